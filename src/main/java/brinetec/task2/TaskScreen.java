/*
 * Scene that lists blacklist entries as TaskPage tiles in a scroll area and lets each entry be
 * deleted. The constructor pushes a tile-layer level, and dispose pops it. update works as a step
 * machine: a pending nextStep moves into currentStep and runs that step's setup once. Step 0
 * builds the list from the current blacklist. While currentStep is 0, each update ticks the layout
 * and resizes the list. A click on a tile reaches TaskCallback, which sends the delete, and
 * TaskItemHandler later refills the list's dataSource. draw reads taskHandle, so step 0's setup
 * must run before the first draw.
 */
package brinetec.task2;

import brinetec.transition.Transition;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class TaskScreen extends Scene {
    public Layout taskData;
    public Listener taskListener;
    public ElasticScrollArea taskHandle;
    public Rect taskArgs;
    public CardSprite renderer;
    public Container taskQueue;
    public TaskScreen() {
        // Pairs with popLayer in dispose, so every constructed screen needs one dispose to keep
        // tile-layer levels balanced.
        this.game.tileLayer.pushLayer();
        taskQueue = this.game.createContainer();
    }

        @Override
        public final Rect findItem(int id)
        {
            // Ids below 1000 map to the layout's rects; any id of 1000 or more yields null.
            if (id < 1000)
                return this.taskData.getRect(id);
            return null;
        }
        @Override
        public final View2 openItem(TextString text,boolean recursive)
        {
            return Scene.openView(this,text,recursive);
        }
        @Override
        public final void dispose()
        {
            // Views are disposed before the layer is popped. The listener is called last and
            // receives this screen.
            this.taskQueue.clear();
            Scene.disposeViews(this);
            this.game.tileLayer.popLayer();
            if(this.taskListener != null)
            {
                this.taskListener.onResult(this);
            }
        }
        @Override
        public final void setCallback(Event callback)
        {
            View2.queueEvent(this,callback);
        }
        @Override
        public final void draw(Canvas2 canvas)
        {
            this.taskData.x = (short)View2.getX(this);
            this.taskData.y = (short)View2.getY(this);
            this.taskData.size = Canvas2.makeRect(this.viewWidth,this.viewHeight);
            // The scroll bound is recomputed from the entry count on every draw, so it follows
            // refills made after a delete.
            int count = this.taskHandle.dataSource.size();
            this.renderer.scrollMax = MathUtil.clamp(count, 0);
            this.taskData.draw(canvas);
            Scene.drawViews(this,canvas);
        }
        @Override
        public final void attachTask(View2 task,Event callback)
        {
            Scene.attachView(this,task,callback);
        }
        @Override
        public final void update()
        {
            // A nextStep of -1 means nothing is pending. Resetting it here makes a step's setup
            // run only once, on the first update after the step is requested.
            if (this.nextStep != -1) {
                this.currentStep = this.nextStep;
                this.nextStep = -1;
                switch (this.currentStep) {
                    case 0: {
                    TaskCallback taskListener = new TaskCallback();
                    taskListener.owner = this;
                    taskListener.stepIndex = 0;
                    // cards receives the entries present at setup time.
                    ObjectList cards = new ObjectList();
                    // The list holds the blacklist entries. TaskItemHandler refills it once a
                    // delete's answer has reloaded the blacklist.
                    cards.addAll(this.game.composeState.blacklist.list);
                    TaskPage pageRenderer = new TaskPage();
                    // The template tile gets its own container, loads item 148 into it and binds
                    // that child. Passing taskListener means every tile the scroll area copies
                    // from this template reports clicks to it.
                    pageRenderer.taskQueue = pageRenderer.game.createContainer();
                    pageRenderer.taskQueue.load(148, -1);
                    pageRenderer.bindData(pageRenderer.taskQueue.getChild(148), taskListener);
                    this.taskHandle = new ElasticScrollArea();
                    Scene.attachView(this, this.taskHandle, null);
                    ElasticScrollArea.init(this.taskHandle, false, cards, pageRenderer, null);
                    // The initial bounds use the full taskArgs rectangle; from then on, update
                    // keeps taskArgs' origin but takes the width and height of rect 79.
                    ElasticScrollArea.setBounds(this.taskHandle, this.taskArgs.x, this.taskArgs.y, this.taskArgs.width, this.taskArgs.height);
                    this.taskHandle.spacing = 2;

                    break;}
                default:
                    break;
                }
            }
            // Per-step work runs on every update, including the one that just ran the setup.
            switch (this.currentStep) {
                case 0: {
                    switch (this.taskData.tick()) {
                        case 34: { // play a sound and leave with a transition
                            this.game.sound.playEffect(0);
                            Transition transition = new Transition();
                            Transition.configure(transition,this,true,6,255,0);
                            parent.showTransition(this,transition);
                            break;
                        }
                        default:
                            break;
                    }
                    // taskHandle is null until step 0's setup has run.
                    if(this.taskHandle != null) {
                        Rect region = this.taskData.getRect(79);
                        View2.setBounds(this.taskHandle, this.taskArgs.x, this.taskArgs.y, region.width, region.height);
                    }
                    break;
                }
                default:
                    break;
            }
            Scene.beginStep(this);
            Scene.endStep(this);
        }
        @Override
        public final void detachTask(View2 task,Event callback)
        {
            Scene.detachView(this,task,callback);
        }
        @Override
        public final boolean isDone()
        {
            return View2.isActive(this);
        }

}

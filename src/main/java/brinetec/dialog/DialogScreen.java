/*
 * Collects one talk text and one event and reports them to its listener when it is released.
 * DialogHandler instances that share this screen can fill the talk and event fields, and draw
 * rebuilds a one-line summary of both into a sprite every frame. update watches the layout's
 * state: one state clears both choices before closing with a fade, and another closes while
 * keeping them. release then passes the pair to handler, releases the owned container and clears
 * the shared tile layer.
 */
package brinetec.dialog;

import brinetec.config.GameState2;
import brinetec.transition.Transition;
import brinetec.event.Event;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class DialogScreen extends Scene
{
    public Layout view;
    public ElasticScrollArea eventPanel;
    public ElasticScrollArea talkPanel;
    public TextString talk;
    public Event event;
    public Listener handler;
    public Container scene;
    public CardSprite list;

    public DialogScreen()
    {
        GameState2 s = GameState2.getInstance();
        // The shared tile layer is reset on creation and cleared again in release.
        s.tileLayer.init();
        scene = s.createContainer();
    }

    @Override
    public Rect getSlot(int i)
    {
        return view.getRect(i);
    }

    @Override
    public View2 createRenderer(TextString v, boolean b)
    {
        return null;
    }

    @Override
    public void release()
    {
        // report only when a talk or an event was chosen
        boolean flag = talk == null;
        flag = flag && event == null;
        if (handler != null && !flag) {
            // The report is skipped only when both are null. Otherwise the list holds two entries,
            // talk first and event second, and either entry may be null.
            ObjectList p = new ObjectList();
            p.add(talk);
            p.add(event);
            handler.handleEvent(p);
        }
        scene.release();
        Scene.dispose(this);
        game.tileLayer.clear();
    }

    @Override
    public void draw(Canvas2 c)
    {
        view.x = (short) View2.getX(this);
        view.y = (short) View2.getY(this);
        view.size = Canvas2.rectOf(this.screenWidth, this.screenHeight);
        TextString temp = new TextString();
        // With no talk, the summary starts with a fixed placeholder text; otherwise it starts with
        // a label followed by the talk.
        if (talk == null) {
            temp.setValue("没有对话");
        } else {
            temp.setValue("对话:");
            temp = temp.append2(talk);
        }
        TextString temp1 = new TextString();
        if (event == null) {
            temp1.setValue("没有事件");
        } else {
            temp1 = event.getMessage();
        }
        // The two halves are joined by a vertical bar, so the talk part comes first, then the bar,
        // then the event's message or placeholder.
        temp = temp.appendString("|").append2(temp1);
        list.text = temp;
        view.draw(c);
        Scene.paintScene(this, c);
    }

    @Override
    public void attach(brinetec.view.Event p)
    {
        View2.attachEvent(this, p);
    }

    @Override
    public void attachChild(View2 v, brinetec.view.Event p)
    {
        Scene.addChild(this, v, p);
    }

    @Override
    public void update()
    {
        Scene.beginUpdate(this);
        switch (view.updateState()) {
        // State 39 drops both choices and falls through to the same closing transition as 57, so
        // release then reports nothing.
        case 39:
            talk = null;
            event = null;
        case 57:
            Transition t = new Transition();
            Transition.setup(t, this, true, 6, 255, 0);
            parent.show(this, t);
        }
        Scene.endUpdate(this);
    }

    @Override
    public void detachChild(View2 v, brinetec.view.Event p)
    {
        Scene.removeChild(this, v, p);
    }

    @Override
    public boolean isReady()
    {
        return View2.checkReady(this);

    }

}

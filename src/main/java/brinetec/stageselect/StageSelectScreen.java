/*
 * Hosts a tab list of three titles and, beside it, the stage scene that matches the chosen title.
 * openStageDialog must run before onUpdate, because it loads layout 171, builds the list, and sets
 * dialog, dialogBounds and maxWidth, which onUpdate reads. The list reports selection changes
 * through StageSelectListener to updateSelection. updateSelection creates each stage on first use,
 * detaches the previous one through switchHandler and shows the new one. All three stages are kept
 * once created and are exited together with this screen.
 */
package brinetec.stageselect;

import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.fo.LadderConfigLookup;
import brinetec.ladder.LadderScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.pvp.PvpScreen;
import brinetec.transition.Transition;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village35.VillageInfoScreen;

public final class StageSelectScreen extends Scene
{
    public SnapScrollArea dialog;
    public Rect dialogBounds;
    public Listener pageHandler;
    public View2 currentHandler;
    public int selectedIndex;
    public int maxWidth;
    public Scene pvpStage;
    public Scene ladderStage;
    public Scene villageStage;
    public Container resources;
    public Layout layout;

    public StageSelectScreen()
    {
        this.currentHandler = (View2)Element.nullElement;
        this.resources = Game.createContainer();
    }

    /**
     * Returns true when handler should be shown. This holds when nothing is current, or when a
     * different view is current, in which case that view is detached and cleared. Returns false
     * when handler is already current, so picking the same title twice changes nothing.
     */
    private boolean switchHandler(View2 handler)
    {
        boolean nullCurrent = true;
        if (this.currentHandler != null)
        {
            if (this.currentHandler != handler)
            {
                Scene.detachChild(this, this.currentHandler, null);
                this.currentHandler = null;
            } else
            {
                nullCurrent = false;
            }
        }
        return nullCurrent;
    }

    @Override
    public final Rect getBounds(int tag)
    {
        return null;
    }

    @Override
    public final View2 findView(TextString text, boolean recursive)
    {
        return Scene.findView(this, text, recursive);
    }

    @Override
    public final void onExit()
    {
        // The scheduler is ticked before any stage exits; stages that were never created are
        // skipped.
        Game.scheduler.tick();
        if (this.villageStage != null)
        {
            this.villageStage.onExit();
        }
        if (this.ladderStage != null)
        {
            this.ladderStage.onExit();
        }
        if (this.pvpStage != null)
        {
            this.pvpStage.onExit();
        }
        this.resources.release();
        if (this.pageHandler != null)
        {
            this.pageHandler.handle(null);
        }
        Scene.exit(this);
    }

    @Override
    public final void onDraw(Canvas2 canvas)
    {
        int flags = Canvas2.pack(this.screenWidth, this.screenHeight);
        this.layout.x = (short)View2.getX(this);
        this.layout.y = (short)View2.getY(this);
        this.layout.size = flags;
        this.layout.render(canvas);
        Scene.draw(this, canvas);
    }

    @Override
    public final void handleEvent(Event event)
    {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 handler, Event event)
    {
        Scene.showView(this, handler, event);
    }

    @Override
    public final void onUpdate()
    {
        Scene.update(this);
        short hit = this.layout.update();
        // Hit 63 shows an ad and hands the parent a Transition started with 255 and 0, the reverse
        // of the 0 and 255 used when the dialog opens.
        switch (hit)
        {
            case 63:
            {
                Game.adManager.show(0);
                Transition t = new Transition();
                Transition.start(t, this, true, 6, 255, 0);
                parent.startTransition(this, t);
                break;
            }
        }
        Rect rect = this.layout.getRect(48);
        // The list only shrinks to follow rect 48 and never grows past maxWidth. For example, with
        // maxWidth 300 a 260-wide rect gives 260, while a 320-wide rect leaves the list at its
        // current width.
        if (rect.width < this.maxWidth)
        {
            this.dialog.width = rect.width;
        }
        // The stage is placed only while this screen is not busy. It goes at the original origin
        // of rect 46 and takes that rect's current size.
        if (!View2.isBusy(this) && this.currentHandler != null)
        {
            Rect r = this.layout.getRect(46);
            View2.layoutAt(this.currentHandler, this.dialogBounds.x, this.dialogBounds.y, r.width, r.height);
        }
        Scene.lateUpdate(this);
    }

    @Override
    public final void onChildEvent(View2 child, Event event)
    {
        Scene.onEvent(this, child, event);
    }

    @Override
    public final boolean isBusy()
    {
        return View2.isBusy(this);
    }

    public final void openStageDialog()
    {
        this.selectedIndex = 0;
        this.pageHandler = null;
        this.resources.load(171, -1);
        this.layout = this.resources.createLayout(171);
        // Page 3 is selected and the layout is stretched to the screen size before rects 46 and 48
        // are read.
        this.layout.page = 3;
        this.layout.setBounds(0, 0, this.width, this.height);
        this.dialogBounds = this.layout.getRect(46);
        Rect listBounds = this.layout.getRect(48);
        StageSelectListener listener = new StageSelectListener();
        listener.screen = this;
        listener.phase = 0;
        ObjectList titles = new ObjectList();
        // updateSelection compares the selected title against these same lookups, so this order
        // decides which list index opens which stage.
        titles.add(LadderConfigLookup.getConfig(1141547));
        titles.add(LadderConfigLookup.getConfig(1141549));
        titles.add(LadderConfigLookup.getConfig(1141550));
        StageEntryPanel entryPanel = new StageEntryPanel();
        entryPanel.resources = Game.createContainer();
        entryPanel.resources.load(171, -1);
        Layout layout = entryPanel.resources.createLayout(171);
        // highlighted is false, so the rows keep the layout width instead of fitting their titles.
        entryPanel.setup(layout, false);
        this.dialog = new SnapScrollArea();
        SnapScrollArea.init(this.dialog, true, titles, entryPanel, listener);
        this.dialog.scrollbarWidth = 0;
        this.dialog.spacing = 1;
        this.dialog.x = listBounds.x;
        this.dialog.y = listBounds.y;
        this.dialog.applyContentSize();
        // maxWidth records the width after applyContentSize; the height is then taken from rect 48
        // instead.
        this.maxWidth = this.dialog.width;
        this.dialog.height = listBounds.height;
        this.dialog.scrollOffset = 0;
        this.dialog.selectedIndex = 0;
        Scene.showView(this, this.dialog, null);
        // The items are synced before updateSelection, so the stage for index 0 is shown as soon
        // as the dialog opens.
        this.dialog.syncItems();
        this.updateSelection();
        // Centers the dialog; for example, a 480-wide screen with a 400-wide layout gives x = 40.
        int x = (this.width - this.layout.width) / 2;
        int y = (this.height - this.layout.height) / 2;
        Transition t = new Transition();
        Transition.start(t, this, false, 6, 0, 255);
        View2.startTransitionAt(this, t, x, y, this.layout.width, this.layout.height);
    }

    public final void updateSelection()
    {
        // Show the stage that matches the selected title, creating it on first use.
        TextString title = (TextString)this.dialog.dataSource.get(this.dialog.selectedIndex);
        // equalsText compares the text, so a title that matches none of the three changes no stage
        // but still updates selectedIndex below.
        if (title.equalsText(LadderConfigLookup.getConfig(1141547)))
        {
            if (this.switchHandler(this.villageStage))
            {
                if (this.villageStage == null)
                {
                    this.villageStage = new VillageInfoScreen();
                }
                this.currentHandler = this.villageStage;
                Scene.showView(this, this.currentHandler, null);
            }
        } else if (title.equalsText(LadderConfigLookup.getConfig(1141549)))
        {
            if (this.switchHandler(this.ladderStage))
            {
                if (this.ladderStage == null)
                {
                    this.ladderStage = new LadderScene();
                }
                this.currentHandler = this.ladderStage;
                Scene.showView(this, this.currentHandler, null);
            }
        } else if (title.equalsText(LadderConfigLookup.getConfig(1141550)))
        {
            if (this.switchHandler(this.pvpStage))
            {
                if (this.pvpStage == null)
                {
                    this.pvpStage = new PvpScreen();
                }
                this.currentHandler = this.pvpStage;
                Scene.showView(this, this.currentHandler, null);
            }
        }
        this.selectedIndex = this.dialog.selectedIndex;
    }
}

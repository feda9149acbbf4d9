/*
 * Notice screen. showNotices loads layout 169, sizes it to the screen and opens the view with a
 * transition, queueing state 0 to fetch notices first or state 1 to use the cached list. update is
 * a small state machine driven by nextState: state 0 sends the request, and the reply handler
 * later sets nextState to 1. State 1 builds a non-horizontal ScrollPanel with one NoticeItemForm
 * per notice in game.dailyState, then watches the layout for event 60, which closes the screen.
 * showNotices must run before update, draw or dispose, since those dereference noticeWidget or
 * uiFactory.
 */
package brinetec.notice.ui;

import brinetec.config.GameState2;
import brinetec.ui.dialog.ScrollPanel;
import brinetec.notice.data.Notice;
import brinetec.notice.data.TextLookup;
import brinetec.notice.net.NoticeRequests;
import brinetec.text.Arranger;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class NoticeScreen extends Scene {
    public ScrollPanel noticeDialog;
    /**
     * Called with null on dispose if set; showNotices resets it to null.
     */
    public Listener pendingAction;
    public Container uiFactory;
    public Layout noticeWidget;

    public NoticeScreen() {
        noticeDialog = null;
        pendingAction = null;
        uiFactory = null;
        noticeWidget = null;
        name = createFormId();
    }

    public static TextString createFormId() {
        return new TextString("ServerNoticeForm");
    }

    @Override
    public final Rect getRect(int key) {
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean isPattern) {
        return Scene.findChild(this, name, isPattern);
    }

    @Override
    public final void dispose() {
        uiFactory.release();
        Scene.releaseChildren(this);
        if (pendingAction != null) {
            pendingAction.onResult(null);
        }
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void addChild(View2 view, Event e) {
        Scene.addChild(this, view, e);
    }

    @Override
    public final void draw(Canvas2 g) {
        // The main layout is drawn first at the screen position, then the children, such as the
        // scroll panel and its rows, are drawn on top.
        noticeWidget.x = (short) View2.getScreenX(this);
        noticeWidget.y = (short) View2.getScreenY(this);
        noticeWidget.alpha = Canvas2.blend(alpha, parentAlpha);
        noticeWidget.draw(g);
        Scene.drawChildren(this, g);
    }

    @Override
    public final void update() {
        Scene.preUpdate(this);
        // -1 means no state change is queued. A queued state is applied once and then cleared, so
        // each case below runs once per queued change.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;
            switch (state) {
                case 0:
                    NoticeRefreshHandler refreshHandler = new NoticeRefreshHandler();
                    refreshHandler.screen = this;
                    NoticeRequests requests = game.mapNodes.noticeRequests;
                    // The handler holds this screen so the reply can move it to state 1.
                    NoticeRequests.requestNotices(refreshHandler);
                    break;
                case 1:
                    ScrollPanel dialog = noticeDialog;
                    // The panel is created, and bounded by the layout's rect 14, only on the first
                    // pass; later reloads reuse it.
                    if (dialog == null) {
                        dialog = new ScrollPanel();
                        dialog.focusable = false;
                        ScrollPanel.setHorizontal(dialog, false);
                        dialog.scrollOffset = 0;
                        dialog.margin = 0;
                        dialog.padding = 0;
                        dialog.spacing = 0;
                        noticeDialog = dialog;
                        Scene.addChild(this, noticeDialog, null);
                        Rect rect = noticeWidget.getRect(14);
                        View2.setBounds(noticeDialog, rect.x, rect.y, rect.width, rect.height);
                    }
                    // Old rows are dropped so a reload does not append a second copy of the list.
                    dialog.children.clear();
                    int count = game.dailyState.notices.size();
                    for (int i = 0; i < count; i++) {
                        Notice info = (Notice) game.dailyState.notices.get(i);
                        NoticeItemForm row = new NoticeItemForm();
                        row.notice = info;
                        GameState2 gameState = GameState2.getInstance();
                        row.panel = gameState.createContainer();
                        // Each row loads its own container, which the row releases in its dispose.
                        row.panel.load(169, -1);
                        row.widget = row.panel.getLayout(169);
                        // Notices without an image use frames 8 and 9. Notices with an image use 5
                        // and 6 and load the image into the ListItem at child 2.
                        if (GameState2.isEmpty(info.image)) {
                            row.widget.page = 8;
                            row.normalFrame = 8;
                            row.highlightFrame = 9;
                        } else {
                            row.widget.page = 5;
                            row.normalFrame = 5;
                            row.highlightFrame = 6;
                            ListItem listItem = (ListItem) row.widget.getChild(2);
                            Sprite cmp = listItem.image;
                            listItem.image = gameState.formationData.loadAvatar(info.image, cmp).process();
                        }
                        row.widget.arrange();
                        // Height after arrange and before any growth below, kept as the lower
                        // bound for the row height.
                        short preLayoutHeight = row.widget.height;
                        ((Label) row.widget.getChild(1)).text = info.subject;
                        // Rect 3 is the description box: its width sets the wrap width and its
                        // height decides whether the row grows.
                        Rect rect2 = row.widget.getRect(3);
                        row.widget.getChild(3);
                        new TextString();
                        CardSprite desc = (CardSprite) row.widget.getChild(3);
                        TextString typeStr = TextLookup.getText(1383008);
                        // date range (or the open-ended label), then the notice body
                        TextString template = ((info.endTime > 0) ?
                                typeStr.appendString(GameState2.formatTime(info.startTime)).appendString("-").appendString(GameState2.formatTime(info.endTime)) :
                                typeStr.appendText(TextLookup.getText(1383010)))
                                .appendString("|").appendText(TextLookup.getText(1383009)).appendText(info.context);
                        Arranger arranger = new Arranger();
                        // Wraps to the description box width, with font, colours, spacing and
                        // alignment copied from the description widget so the measurement uses its
                        // own text settings.
                        arranger.setSize(rect2.width, row.height);
                        arranger.setFont(desc.font, 0, 0, desc.color, desc.outlineColor, desc.lineSpacing, desc.lineSpacing, desc.align);
                        arranger.setText(template);
                        arranger.layout();
                        // grow the row when the wrapped text is taller than its box
                        if (arranger.height > rect2.height) {
                            Layout layout = row.widget;
                            short currentHeight = layout.height;
                            // Example: a box height of 40, wrapped text of 70 and a layout of 100
                            // give 70 - 40 + 100 = 130, so the layout grows by exactly the
                            // overflow.
                            layout.height = (short) (arranger.height - rect2.height + currentHeight);
                        }
                        desc.text = template;
                        // The row view takes the larger of the original and grown layout heights,
                        // so it is never shorter than its arranged layout.
                        row.height = MathUtil.max(preLayoutHeight, row.widget.height);
                        Scene.addChild(noticeDialog, row, null);
                    }
                    break;
            }
        }
        // Only state 1 reacts to layout events; in state 0 the screen just waits, running
        // postUpdate on each update.
        switch (state) {
            case 1:
                switch (noticeWidget.pollEvent()) {
                    // Event 60 plays sound effect 0 and closes the screen through its parent, with
                    // a transition from 255 to 0 that reverses the opening one.
                    case 60:
                        game.sound.playEffect(0);
                        Transition t = new Transition();
                        Transition.setup(t, this, true, 6, 255, 0);
                        parent.closeView(this, t);
                        Scene.postUpdate(this);
                        break;
                    default:
                        Scene.postUpdate(this);
                        break;
                }
                break;
            default:
                Scene.postUpdate(this);
        }
    }

    @Override
    public final void removeChild(View2 view, Event e) {
        Scene.removeChild(this, view, e);
    }

    @Override
    public final boolean isFinished() {
        return View2.checkFinished(this);
    }

    /**
     * Sets the screen up from scratch on each call, creating a fresh container and a layout sized
     * to the screen's current width and height.
     */
    public final void showNotices(boolean isReload) {
        uiFactory = game.createContainer();
        pendingAction = null;
        uiFactory.load(169, -1);
        noticeWidget = uiFactory.getLayout(169);
        noticeWidget.width = (short) width;
        noticeWidget.height = (short) height;
        // state 0 fetches notices from the server first, state 1 shows the cached list
        if (isReload) {
            nextState = 0;
        } else {
            nextState = 1;
        }
        Transition t = new Transition();
        Transition.setup(t, this, false, 6, 0, 255);
        // Opens at the origin with the layout's size, running a transition from 0 to 255.
        View2.open(this, t, 0, 0, noticeWidget.width, noticeWidget.height);
    }

    /** showNotices under the name the menus call. */
    public final void open(boolean isReload) {
        showNotices(isReload);
    }
}

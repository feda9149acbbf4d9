/*
 * Shows the couple's wedding page and lets the player edit its description. buildPage loads the
 * layout, sets the mode icon and start time, adds two scrolling lists of WeddingDetailScreen tiles
 * and asks the server for wedding info. update either handles layout buttons or, while
 * awaitingReply is set, waits for the text-input result in Game.pendingAction. Replies arrive in
 * WeddingResponseHandler, which calls refreshLists to copy the couple's left and right entries
 * into the lists.
 */
package brinetec.wedding3;

import brinetec.wedding2.WeddingApi;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.transition.Transition;
import brinetec.input.TextInput;
import brinetec.player.TextLookupTwo;
import brinetec.marriage.Marriage;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class WeddingScreen extends Scene {
    public TextString weddingData;
    public ObjectList leftItems;
    public ObjectList rightItems;
    public Layout pageRecord;
    public Container viewManager;
    public SnapScrollArea leftPanel;
    public SnapScrollArea rightPanel;
    /**
     * True between opening the text input and receiving its result; layout buttons are ignored
     * meanwhile.
     */
    public boolean awaitingReply;
    public Listener listener;

    public WeddingScreen() {
        this.leftItems = null;
        this.rightItems = null;
        Game.tileLayer.pushLayer();
        viewManager = Game.createContainer();
        // Starts empty, so the first text input opens with no text.
        weddingData = new TextString();
        leftItems = new ObjectList();
        rightItems = new ObjectList();
    }

    @Override
    public final Rect getRegion(int index) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean b) {
        return Scene.findViewIn(this, name, b);
    }

    @Override
    public final void dispose() {
        // Unloads the layout and pops the tile layer pushed in the constructor, then reports null
        // to listener if one is set.
        viewManager.unload();
        Scene.disposeScene(this);
        Game.tileLayer.popLayer();
        if (listener != null) {
            listener.onResult(null);
        }
    }

    @Override
    public final void paint(Canvas2 g) {
        int colors = Canvas2.mixAlpha(alpha, parentAlpha);
        pageRecord.x = (short) View2.screenX(this);
        pageRecord.y = (short) View2.screenY(this);
        pageRecord.alpha = colors;
        pageRecord.paint(g);
        Scene.paintChildren(this, g);
    }

    @Override
    public final void applyEvent(Event event) {
        View2.applyEventTo(this, event);
    }

    @Override
    public final void addChild(View2 src, Event event) {
        Scene.addChildTo(this, src, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Polled on every frame, even while waiting for input, so a button pressed during input is
        // consumed and dropped.
        int action = pageRecord.pollAction();
        if (awaitingReply) {
            switch (Game.pendingAction) {
                // 8 carries the entered text in Game.pendingInput. The value is reset to -1 so the
                // same result is not handled twice.
                case 8:
                    Game.pendingAction = -1;
                    weddingData = Game.pendingInput;
                    // A description over 100 characters is discarded and a popup with text 1456242
                    // is shown instead. Otherwise the text is sent as desc in request 9813 on
                    // user/couple/updateWedding, and its reply refreshes the lists.
                    if (weddingData.length() > 100) {
                        weddingData = new TextString();
                        CardPopup dialog = new CardPopup();
                        dialog.showVariant(TextLookupTwo.lookupTextAlt(1456242), 6, 1, null);
                    } else {
                        WeddingResponseHandler handler = new WeddingResponseHandler();
                        handler.screen = this;
                        WeddingApi weddingApi = Game.mapNodes.weddingApi;
                        TextString data = weddingData;
                        GameState2 gameState2 = GameState2.getInstance();
                        TextString userKey = new TextString("user");
                        TextString coupleKey = new TextString("couple");
                        TextString updateKey = new TextString("updateWedding");
                        DataNode node = new DataNode();
                        node.putText(new TextString("desc"), data);
                        GameState gameState = GameState.getInstance();
                        gameState2.mapNodes.sendRequest(gameState.serverHost, userKey, coupleKey, updateKey, 9813, node, false, true, true, handler);
                    }
                    // Cleared for both outcomes so buttons work again from the next frame.
                    awaitingReply = false;
                    break;
                // 9 ends the input without a result: the text is cleared and nothing is sent.
                case 9:
                    Game.pendingAction = -1;
                    awaitingReply = false;
                    weddingData = new TextString();
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                default:
                    break;
                // 13 closes the page with the same transition setup DivorceScreen closes with.
                case 13:
                    Game.sound.playEffect(0);
                    Transition s = new Transition();
                    Transition.setup(s, this, true, 6, 255, 0);
                    parent.close(this, s);
                    break;
                case 23:
                    // The current text is passed in so editing starts from it. After a send it
                    // holds the sent text, and after a cancel or a too-long entry it is empty.
                    TextInput.open(0, false, weddingData);
                    this.awaitingReply = true;
                    break;
            }
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 src, Event event) {
        Scene.removeChildFrom(this, src, event);
    }

    @Override
    public final boolean handlesInput() {
        return View2.defaultHandlesInput(this);
    }

    /**
     * 创建婚礼页面并且 请求信息
     */
    public final void buildPage() {
        // Clearing listener means dispose reports to no one unless a listener is set after this
        // call.
        listener = null;
        viewManager.load(159, -1);
        pageRecord = viewManager.getLayout(159);
        pageRecord.page = 5;
        // startX and startY give the page size and must be set before buildPage runs.
        pageRecord.width = (short) startX;
        pageRecord.height = (short) startY;
        Button modeIcon1 = (Button) pageRecord.getWidget(18);
        Button modeIcon2 = (Button) pageRecord.getWidget(20);
        Button modeIcon3 = (Button) pageRecord.getWidget(21);
        // wSize 0, 1 or 2 shows one mode icon; other values leave all three as the layout has
        // them.
        switch (Game.lifeSkillState.couple.wSize) {
            case 0:
                modeIcon1.visible = true;
                modeIcon2.visible = false;
                modeIcon3.visible = false;
                break;
            case 1:
                modeIcon1.visible = false;
                modeIcon2.visible = true;
                modeIcon3.visible = false;
                break;
            case 2:
                modeIcon1.visible = false;
                modeIcon2.visible = false;
                modeIcon3.visible = true;
                break;
            default:
                break;
        }
        int month = Marriage.getDayLevel(Game.lifeSkillState.couple.wsTime);
        int day = Marriage.createRingInfo(Game.lifeSkillState.couple.wsTime).getDay();
        int hour = Marriage.createRingInfo(Game.lifeSkillState.couple.wsTime).getHour();
        // Built as month, separator text, day, separator text, hour and ":00", the wedding's
        // start. For example, month 3, day 19 and hour 21 give "3", text, "19", text, "21:00".
        TextString text = TextString.ofInt(month).append2(TextTable.getTextByIndex(922026)).appendInt(day)
                .append2(TextTable.getTextByIndex(922096)).appendInt(hour).appendString(":00");
        ((Label) pageRecord.getWidget(22)).text = text;
        // Each list gets a template tile sized to its layout bounds, 24 for the left list and 25
        // for the right, plus the backing ObjectList it shows; refreshLists fills those lists
        // later.
        Rect bounds = pageRecord.getBounds(24);
        WeddingDetailScreen leftTemplate = new WeddingDetailScreen();
        leftTemplate.init(bounds.width, bounds.height);
        leftPanel = new SnapScrollArea();
        SnapScrollArea.init(leftPanel, false, leftItems, leftTemplate, null);
        View2.setBounds(leftPanel, bounds.x, bounds.y, bounds.width, bounds.height);
        Scene.addChildTo(this, leftPanel, null);
        bounds = pageRecord.getBounds(25);
        WeddingDetailScreen rightTemplate = new WeddingDetailScreen();
        rightTemplate.init(bounds.width, bounds.height);
        rightPanel = new SnapScrollArea();
        SnapScrollArea.init(rightPanel, false, rightItems, rightTemplate, null);
        View2.setBounds(rightPanel, bounds.x, bounds.y, bounds.width, bounds.height);
        Scene.addChildTo(this, rightPanel, null);
        Transition transition = new Transition();
        // Opens with the reverse of the closing transition, 0 to 255, over the full page size.
        Transition.setup(transition, this, false, 6, 0, 255);
        View2.openWith(this, transition, 0, 0, pageRecord.width, pageRecord.height);
        //请求婚礼界面的数据
        WeddingResponseHandler handler = new WeddingResponseHandler();
        handler.screen = this;
        WeddingApi weddingApi = Game.mapNodes.weddingApi;
        // The reply reaches refreshLists through WeddingResponseHandler only when its status is 0.
        WeddingApi.requestInfo(handler, true);
    }

    //用当前的婚礼数据刷新左右两个列表
    public final void refreshLists() {
        // Each list is cleared before adding so repeated replies don't duplicate entries; the
        // panels refresh only after both lists are filled.
        leftItems.clear();
        leftItems.addAll(Game.lifeSkillState.couple.leftEntries);
        rightItems.clear();
        rightItems.addAll(Game.lifeSkillState.couple.rightEntries);
        leftPanel.refresh();
        rightPanel.refresh();
    }

}

/*
 * The village message board scene. draw places the board layout, panelState, at the view's origin
 * and then draws the scene's children. update runs the container, then the scene, then layout.
 * buildMessageList fills one scroll list with a header, a spacer, and a message row plus spacer
 * for each non-blacklisted message in time order. layout runs a three-step machine: step 0 waits
 * for a click on command 24, step 1 waits for the text-input result, and step 2 sends addMsg.
 * After that it drives a pull indicator that, once a drag passes far enough, requests more
 * messages on release.
 */
package brinetec.village39;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollPanel;
import brinetec.input.TextInput;
import brinetec.player.ChatMessage;
import brinetec.player.TextLookupTwo;
import brinetec.village27.NameCardApi;
import brinetec.panel2.ActionPanel;
import brinetec.panel2.CityPanel;
import brinetec.panel2.IdlePanel;
import brinetec.registry.Sorter;
import brinetec.text.Arranger;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScreen extends Scene {
    public Container container;
    /**
     * The text being composed; during step 1 it points at either emptyText or the game's
     * pendingInput.
     */
    public TextString placeholder;
    /**
     * The hint shown in the input box; input equal to it is treated as empty.
     */
    public TextString emptyText;
    public Layout panelState;
    /**
     * Created lazily by the first buildMessageList, so the drag and refresh code checks it for
     * null.
     */
    public ScrollPanel messageList;
    public ImageItem messageView;
    /**
     * The frame the pull indicator grows upward from, anchored at its bottom edge.
     */
    public Rect frameA;
    public Label frameB;
    /**
     * When true, the next layout scrolls the list back to the top and clears the flag.
     */
    public boolean refreshPending;
    /**
     * The id of the first message after sorting, or 0 when none remain; it is sent as lastId with
     * addMsg.
     */
    public int lastId;
    /**
     * Written by mode 1 callbacks and read by mode 2 after the user confirms.
     */
    public ChatMessage selectedMessage;
    /**
     * Set while a drag has passed the full threshold and consumed on release, so a pull sends one
     * request.
     */
    public boolean showMore;

    @Override
    public final void draw(Canvas2 canvas) {
        this.panelState.x = (short) View2.getX(this);
        this.panelState.y = (short) View2.getY(this);
        this.panelState.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
        // Children are drawn after the board layout.
        this.panelState.draw(canvas);
        drawScene(this, canvas);
    }

    @Override
    public final View2 findChild(TextString path, boolean deep) {
        return Scene.findChild(this, path, deep);
    }

    @Override
    public final Rect getRect(int viewId) {
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.deliverEvent(this, event);
    }

    @Override
    public final void attach(View2 child, Event event) {
        Scene.addChild(this, child, event);
    }

    @Override
    public final void detach(View2 child, Event event) {
        Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkActive(this);
    }

    @Override
    public final void update() {
        this.container.update();
        updateScene(this);
        // The frame reaches views through update alone: the board's steps and its rows' buttons run in layout.
        layout();
    }

    /**
     * Rebuilds every row from composeState each call, so callers such as the response handler use
     * it to refresh after any change to messages or the blacklist.
     */
    public final void buildMessageList() {
        VillageCallback deleteCallback;
        Rect r;
        ChatMessage msg;
        ObjectList list;
        // Only the first call creates, configures and places the list; later calls keep its bounds
        // and scroll offset.
        if(messageList == null) {
            messageList = new ScrollPanel();
            messageList.focusable = false;
            ScrollPanel.setHorizontal(messageList, false);
            messageList.scrollOffset = 0;
            messageList.margin = 0;
            messageList.padding = 0;
            messageList.spacing = 0;
            Scene.addChild(this, this.messageList, null);
            r = this.panelState.getRect(18);
            // The list fills rect 18 of the board layout.
            View2.setBounds(this.messageList, r.x, r.y, r.width, r.height);
        }
        // Old rows are dropped first; otherwise each rebuild would append a second copy.
        this.messageList.children.clear();
        ActionPanel actionPanel = new ActionPanel();
        Scene.addChild(this.messageList, actionPanel, null);
        VillageCallback clickCallback = new VillageCallback();
        // Mode 0 makes the header's command 17 reload messages from the server.
        clickCallback.setup(this, 0);
        actionPanel.clickHandler = clickCallback;
        IdlePanel idle = new IdlePanel();
        Scene.addChild(this.messageList, idle, null);
        list = new ObjectList();
        // A copy is filtered so that hiding blacklisted senders never removes anything from
        // composeState.messages.
        list.addAll(Game.composeState.messages);
        if(Game.composeState.blacklist.size() > 0) {
            int i = list.size();
            // walk backwards so removals keep the remaining indices valid
            while(--i >= 0) {
                msg = (ChatMessage) list.get(i);
                // The blacklist holds text ids, so for example user id 1024 is checked as "1024".
                TextString userText = TextString.ofInt(msg.userId);
                if (Game.composeState.blacklist.contains(userText)) {
                    list.remove(msg);
                }
            }
        }
        Sorter.sort(list, new VillageMessageComparator(), false);
        if(list.size() > 0) {
            lastId = ((ChatMessage) list.get(0)).id;
        }else {
            this.lastId = 0;
        }
        int count =  list.size();
        int j = 0;
        while(j < count) {
            msg = (ChatMessage) list.get(j);
            // A new row per message; a row holds its own message, buttons and callbacks.
            CityPanel city = new CityPanel();
            Scene.addChild(this.messageList, city, null);
            city.message = msg;
            TextString text = new TextString();
            TextString time;
            TextString userText;
            short baseY;
            CardSprite contentLabel;
            Label nameLabel;
            Banner avatar;

            // The player's own messages use page 60 with avatar child 16. Everyone else's use page
            // 59 with avatar child 47 and an extra button 28.
            if(msg.userId == GameState2.getInstance().playerData.uid) {
                city.layout.page = 60;
                city.layout.build();
                // This reads the row's parent, so the row is added to the list first.
                city.layout.x = (short) city.parent.baseX;
                // The y before any growth for long text is kept to compare with later.
                baseY = city.layout.y;
                avatar = (Banner) city.layout.getChild(16);
                contentLabel = (CardSprite) city.layout.getChild(14);
                nameLabel = (Label) city.layout.getChild(15);
                r = city.layout.getRect(14);
                // Buttons are attached only when the player views their own board; otherwise they
                // stay null and the row skips its hit tests.
                if (GameState2.getInstance().composeState.profile.uid == GameState2.getInstance().playerData.uid) {
                    city.avatarView = (Button) city.layout.getChild(25);
                }

            } else {
                city.layout.page = 59;
                city.layout.build();
                city.layout.x = (short) city.parent.baseX;
                baseY = city.layout.y;
                avatar = (Banner) city.layout.getChild(47);
                contentLabel = (CardSprite) city.layout.getChild(14);
                nameLabel = (Label) city.layout.getChild(15);
                r = city.layout.getRect(14);
                if (GameState2.getInstance().composeState.profile.uid == GameState2.getInstance().playerData.uid) {
                    city.avatarView = (Button) city.layout.getChild(27);
                    city.actionView = (Button) city.layout.getChild(28);
                }

            }

            // Messages with flag 2 get an empty name line. Otherwise own messages read "[time] "
            // then sender then name, and others read name then "[time] " then sender.
            if(msg.flag != 2) {
                time = new TextString("[").append2(GameState2.formatDayTime(msg.time)).appendString("] ");
                if(msg.sender != null) {
                    time = time.append2(msg.sender);
                }
                if(msg.userId == GameState2.getInstance().playerData.uid) {
                    userText = msg.userName;
                    nameLabel.text = time.append2(userText);
                }else {
                    userText = msg.userName;
                    nameLabel.text = userText.append2(time);
                }
            }else{
                nameLabel.text = new TextString("");
            }


            time = msg.msg;
            // The avatar falls back to the panel table's default avatar.
            avatar.image = GameState2.getInstance().formationData.loadAvatar(msg.avatar, GameState2.getInstance().panelTable.defaultAvatar).process();
            Arranger arranger = new Arranger();
            arranger.setSize(r.width, city.baseY);
            arranger.setConfig(contentLabel.font, 0, 0, contentLabel.paddingLeft, contentLabel.paddingTop, contentLabel.paddingRight, contentLabel.paddingBottom, contentLabel.lineSpacing);
            arranger.setText(time);
            // Measures the message text wrapped to the content rectangle's width.
            arranger.measure();

            // Long text pushes the row down by its overflow. For example, content height 40 and
            // text height 70 move layout.y down by 30.
            if(arranger.height > r.height) {
                city.layout.y += (arranger.height - r.height);
            }

            // Own messages are right-aligned: the label's x becomes rect.x + rect.width - text
            // width. For example, x 50 and width 300 with text 120 wide give x 230.
            if(city.layout.page == 60){
                arranger.alignRight();
                Rect rect = city.layout.getRect(14);
                int oldX = rect.x;
                oldX = oldX + rect.width - arranger.width;
                contentLabel.setRect(city.layout.x, city.layout.y, oldX, rect.y, arranger.width, rect.height);
            }
            contentLabel.text = time;

            // draw writes this into layout.top; because layout.y only grows, it equals the grown
            // y.
            city.baseY = MathUtil.max(baseY, city.layout.y);

            // Mode 1, the blacklist confirmation, goes to command 28. Mode 3, the delete request,
            // goes to commands 25 and 27.
            deleteCallback = new VillageCallback();
            deleteCallback.setup(this, 1);

            VillageCallback replyCallback = new VillageCallback();
            replyCallback.setup(this, 3);

            city.upHandler = replyCallback;
            city.downHandler = deleteCallback;

            // A spacer follows each message row.
            idle = new IdlePanel();
            Scene.addChild(this.messageList, idle, null);
            j++;
        }
    }

    @Override
    public final void layout() {

        // The scene layout runs before the step machine and before the command is read.
        layoutScene(this);

        // nextStep of -1 means no pending change; entry actions for a step run once, on the frame
        // it is applied.
        if(this.nextStep != -1){
            this.currentStep = this.nextStep;
            this.nextStep = -1;
            switch (this.currentStep){
                case 1:
                    // Input opens showing the hint text as its starting value.
                    this.placeholder = this.emptyText;
                    TextInput.show(0, false, this.placeholder);
                    break;
                case 2:
                    VillageMessageHandler go2 = new VillageMessageHandler();
                    go2.screen = this;

                    // The message is posted to the viewed profile's board, with the composed text
                    // and the current lastId. Step 2 has no per-frame case, so the board waits
                    // there until the 9701 response sets step 0.
                    TextString serverId = Game.composeState.profile.serverId;
                    int uid = Game.composeState.profile.uid;
                    TextString msg = placeholder;
                    int lastid = lastId;
                    GameState2 game = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString group = new TextString("nameCard");
                    TextString action = new TextString("addMsg");
                    DataNode params = new DataNode();
                    TextString key = new TextString("");
                    key.setValue("sId2");
                    params.put(key, serverId);
                    key.setValue("uId2");
                    params.put(key, uid);
                    key.setValue("msg");
                    params.put(key, msg);
                    key.setValue("lastId");
                    params.put(key, lastid);
                    game.mapNodes.sendRequest(GameState.getInstance().serverHost, module, group, action, 9701, params, true, true, true, go2);
                    break;
            }
        }

        switch (this.currentStep) {
            case 0:
                int cmd = this.panelState.getCommand();
                if(InputState.isClicked()) {
                    switch (cmd) {
                        case 24:
                            GameState2.getInstance().sound.playEffect(0);
                            TextString uid = TextString.ofInt(GameState2.getInstance().playerData.uid);
                            // If the player's own id is in the viewed profile's blacklist, a
                            // notice is shown and input never opens.
                            if(GameState2.getInstance().composeState.blacklist.contains(uid)) {
                                TextString blackText = TextLookupTwo.lookupTextAlt(1456250);
                                TextString desc = TextLookupTwo.lookupTextAlt(1456249);
                                DialogWindow card = new DialogWindow();
                                card.show(blackText, desc, 6, null);
                            } else {
                                this.nextStep = 1;
                            }
                            break;
                    }
                }
                break;
            case 1:
                // Action 8 carries typed text in pendingInput and action 9 returns to step 0
                // without sending; both reset pendingAction so the result is handled once.
                switch (Game.pendingAction){
                    case 8:
                        Game.pendingAction = -1;
                        this.placeholder = Game.pendingInput;
                        if(this.placeholder.equalsText(this.emptyText)) {
                            // This clears pendingInput itself, since placeholder now refers to
                            // that object.
                            this.placeholder.setValue("");
                        }
                        // Lengths 1 to 128 go to step 2, longer text shows a popup, and empty text
                        // just returns. For example, 129 characters gives the popup and then step
                        // 0.
                        int length = this.placeholder.length();
                        if(length > 0) {
                            if ((length <= 128)) {
                                this.nextStep = 2;
                                // This break leaves the pendingAction switch, skipping the reset
                                // to step 0 below.
                                break;
                            } else {
                                CardPopup card = new CardPopup();
                                card.showVariant(TextLookupTwo.lookupTextAlt(1456242), 6, 1, null);
                            }
                        }
                        this.nextStep = 0;
                        break;

                    case 9:
                        Game.pendingAction = -1;
                        this.nextStep = 0;
                        break;
                }
                break;
        }
        // The drag state is read before finishScene runs.
        boolean touchMove = InputState.isDragged();
        finishScene(this);

        if(this.messageList != null){
            if(this.refreshPending){
                this.messageList.scrollOffset = 0;
                this.refreshPending = false;
            }
        }

        if (this.messageList != null) {
            if(touchMove){
                // Thresholds: below 12 the label is hidden, from 12 to 43 it shows the first text,
                // and from 44 it shows the second text and arms showMore.
                int number = 12;

                if(this.messageList.dragging) {
                    // The scroll offset is divided by 100 before it is compared with the list's
                    // base y minus its content size.
                    int dragOffset = this.messageList.scrollOffset / 100;


                    int rectDistance = this.messageList.baseY - this.messageList.contentSize;
                    if(dragOffset < rectDistance) {

                        this.messageView.visible = true;

                        // For example, with rectDistance -500 and dragOffset -530, distance is 30:
                        // the label shows text 1456248 and the indicator is 30 high.
                        int distance = rectDistance - dragOffset;
                        if (distance < number) {
                            this.frameB.visible = false;
                            // The indicator grows upward from frameA's bottom edge, with its
                            // height equal to distance.
                            this.messageView.setRect(panelState.x, panelState.y, this.frameA.x, (this.frameA.y + this.frameA.height) - distance, this.frameA.width, distance);
                            showMore = false;
                        } else if(distance < number + 32){
                            this.frameB.visible = true;
                            this.messageView.setRect(panelState.x, panelState.y, this.frameA.x, (this.frameA.y + this.frameA.height) - distance, this.frameA.width, distance);
                            this.frameB.text = TextLookupTwo.lookupTextAlt(1456248);
                            showMore = false;
                        } else {
                            this.frameB.visible = true;
                            // Height is capped at 44, so pulling further keeps the indicator the
                            // same size.
                            int offset = MathUtil.min(number + 32, distance);
                            this.messageView.setRect(panelState.x, panelState.y, this.frameA.x, (this.frameA.y + this.frameA.height) - offset, this.frameA.width, offset);
                            this.frameB.text = TextLookupTwo.lookupTextAlt(1456258);

                            //如果有更多
                            showMore = true;
                        }
                    }else{
                        // Not past the content edge, so the indicator is hidden.
                        this.messageView.visible = false;
                    }
                }

            }else{
                this.messageView.visible = false;
                // A release after a full pull requests the next grade of messages once, and
                // clearing showMore prevents a repeat.
                if(showMore){
                    VillageMessageHandler handler = new VillageMessageHandler();
                    handler.screen = this;
                    NameCardApi.getNameCardMessages(handler, GameState2.getInstance().composeState.profile.serverId, GameState2.getInstance().composeState.profile.uid, GameState2.getInstance().composeState.grade + 1);
                    showMore = false;
                    GameState2.getInstance().composeState.hasRank = true;
                }
            }
        }

    }
    public VillageScreen(){
        // The board layout panelState is not built here and must be set before the first draw or
        // buildMessageList.
        this.container = Game.createContainer();
        this.placeholder = new TextString();
        this.emptyText = new TextString();
    }

}

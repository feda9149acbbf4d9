/*
 * Renders one row of an incoming friend-request list for a single player and turns clicks on that
 * row into server requests. The row's widgets live in a Layout attached by bindState. Each frame,
 * draw moves that layout to the tile's current position. It also re-runs onShow whenever the bound
 * player changes, so the avatar, name and sex icon follow whatever setData assigned. update reads
 * which child was clicked and either sends acceptFriend or rejectFriend with the player's uid
 * under "fuid", or opens that player's village map.
 */
package brinetec.friendrequests;

import brinetec.friend.Notifier;
import brinetec.friend.PacketHandler;
import brinetec.base.Element;
import brinetec.pm.VillageMapDialog;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.notice.NoticeResponse;
import brinetec.notice.NoticeTask;
import brinetec.player.PlayerData;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Layout;

public final class FriendAcceptScene extends Tile {
    public Container view;
    public Layout state;
    public PlayerData model;
    /**
     * Holds the uid of the player whose details were last pushed into the widgets, or -1 when
     * onShow last ran with no player; draw compares it with model to decide whether to refresh.
     */
    public int lastStatus;

    @Override
    public final Rect itemAt(int index) { return null; }
    @Override
    public final View2 createSelection(TextString background, boolean cursorMode) { return Scene.createView(this, background, cursorMode); }
    @Override
    public final void release() {
        if (this.view != null) {
            this.view.close();
        }
        Scene.release(this);
    }

    @Override
    public final void setData(Element value) {
        this.model = (PlayerData) value;
    }

    /**
     * Resets the layout to page 0, arranges it, then keeps its arranged left/top as this tile's
     * offsets; draw writes those offsets back every frame, so this must run before draw or update.
     */
    public final void bindState(Layout state) {
        this.state = state;
        this.state.page = 0;
        this.state.arrange();
        this.offsetX = this.state.left;
        this.offsetY = this.state.top;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawScene(this, canvas);

        // Refresh cases: a player different from the one last shown, a player whose uid is
        // negative (the uids match and are below zero), or no player while the widgets still show
        // one. Example: lastStatus 7 and uid 9 refresh; null model with lastStatus -1 does not.
        if (this.model != null) {
            if (this.lastStatus != this.model.uid) {
                onShow();
            }
            else if (this.lastStatus < 0) {
                onShow();
            }
        }
        else if (this.lastStatus >= 0) {
            onShow();
        }

        // The layout draws from its own fields, so the tile's screen position, stored offsets and
        // packed width/height are written into it before every draw.
        this.state.x = (short)View2.getX(this);
        this.state.y = (short)View2.getY(this);
        this.state.left = (short)this.offsetX;
        this.state.top = (short)this.offsetY;
        this.state.size = Canvas2.packSize(this.width, this.height);
        this.state.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int x, int y) { }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 sender, Event event) {
        Scene.dispatchEvent(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // The id returned by pollClicked picks the action, but nothing fires unless InputState
        // also reports a completed click.
        int status = this.state.pollClicked();
        if (InputState.isClicked()) {
            switch (status) {
                case 52:
                    // Accept is refused with the refusal sound (13) when the data store is full.
                    if (GameState.getInstance().dataStore.isFull()) {
                        Game.sound.playEffect(13);
                    }
                    else {
                        Game.sound.playEffect(0);

                        new Notifier();
                        int uid = this.model.uid;
                        PacketHandler handler = new PacketHandler();
                        // The handler receives the uid and is handed to sendRequest as the
                        // request's callback.
                        handler.userId = uid;
                        GameState2 requestState = GameState2.getInstance();
                        TextString module = new TextString("user");
                        TextString group = new TextString("friend");
                        TextString action = new TextString("acceptFriend");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key = key.append("fuid");
                        params.put(key, uid);
                        GameState config = GameState.getInstance();
                        // Sent to the configured server host as user/friend/acceptFriend with code
                        // 573 and a single "fuid" parameter.
                        requestState.mapNodes.sendRequest(config.serverHost, module, group, action, 573, params, false, true, true, handler);
                    }
                    break;
                // Rejecting has no data-store check, unlike accepting.
                case 42:
                    {
                        Game.sound.playEffect(0);

                        new NoticeTask();
                        int uid = this.model.uid;
                        NoticeResponse response = new NoticeResponse();
                        response.noticeType = uid;
                        GameState2 requestState = GameState2.getInstance();
                        TextString module = new TextString("user");
                        TextString group = new TextString("friend");
                        TextString action = new TextString("rejectFriend");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key = key.append("fuid");
                        params.put(key, uid);
                        GameState config = GameState.getInstance();
                        // Same request shape as accept, but with action rejectFriend, code 574 and
                        // a NoticeResponse carrying the uid in noticeType as callback.
                        requestState.mapNodes.sendRequest(config.serverHost, module, group, action, 574, params, false, true, true, response);
                    }
                    break;
                case 53:
                    // Opens the map for this player without playing a click sound.
                    VillageMapDialog.show(null, this.model.uid, null);
                    break;
            }
        }

        Scene.endUpdate(this);
    }

    @Override
    public final void onEvent(View2 sender, Event event) {
        Scene.onEvent(this, sender, event);
    }

    @Override
    public final boolean isVisible() { return View2.isVisible(this); }
    @Override
    public final boolean isSelectable() { return false; }
    @Override
    public final Element getData() { return this.model; }
    @Override
    public final Tile createCopy() {
        // The new row gets its own copy of the layout, bound through bindState, so each list entry
        // positions and fills its own widgets.
        Layout state = this.state.copy();
        FriendAcceptScene scene = new FriendAcceptScene();
        scene.bindState(state);
        return scene;
    }
    @Override
    public final void onHide() { }
    @Override
    public final void onShow() {
        if (this.model == null) {
            this.lastStatus = -1;
        }
        else {
            this.lastStatus = this.model.uid;
            // Forces page 0 again in case the layout was left on another page.
            this.state.page = 0;

            Banner header = (Banner) this.state.getChild(1);
            header.image = Game.formationData.loadAvatar(this.model.avatar, header.image).process();

            CardSprite contentSprite = (CardSprite) this.state.getChild(2);
            contentSprite.text = this.model.getNameWithServer();

            ObjectList slots = this.state.resources.getList(8);

            Counter statusDisplay = (Counter) this.state.getChild(4);
            // sex is used directly as an index into resource list 8, so it must fall within that
            // list's range.
            statusDisplay.image = (Sprite) slots.get(this.model.sex);
        }
    }
}

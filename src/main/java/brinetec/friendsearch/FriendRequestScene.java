/*
 * Renders one row of the friend search results for a single player. It follows the same pattern as
 * the accept row, but its layout is on page 2. Clicks either open a popup at the clicked child's
 * bounds (id 1), send a friend invite unless the data store is full (id 54), or open the village
 * map (id 53). openView loads layout 27 into the row's own container and binds it, while
 * createCopy binds a copy of the layout to a fresh row. draw re-runs onShow whenever the bound
 * player's uid differs from the one last shown.
 */
package brinetec.friendsearch;

import brinetec.base.Element;
import brinetec.pm.VillageMapDialog;
import brinetec.config.GameState;
import brinetec.invite.InviteFriendAction;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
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

public final class FriendRequestScene extends Tile {
    public Container view;
    public Layout state;
    public PlayerData model;
    /**
     * Holds the uid last pushed into the widgets by onShow.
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

    private void bindState(Layout state) {
        this.state = state;
        // This row selects page 2 of layout 27; the search panel loads the same layout id without
        // setting a page.
        this.state.page = 2;
        this.state.arrange();
        this.offsetX = this.state.left;
        this.offsetY = this.state.top;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawScene(this, canvas);

        // Compares uids only; model has to be set by setData before the first draw.
        if (this.lastStatus != this.model.uid) {
            onShow();
        }

        this.state.x = (short)View2.getX(this);
        this.state.y = (short)View2.getY(this);
        this.state.left = (short)this.offsetX;
        this.state.top = (short)this.offsetY;
        // The size is packed from the tile's width and height and written into the layout before
        // drawing.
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

        int status = this.state.pollClicked();
        if (InputState.isClicked()) {
            switch (status) {
                case 1:
                    Game.sound.playEffect(0);
                    // Uses the bounds of the clicked child itself (id 1) so the popup is placed
                    // over that element; 8 is passed through to showAt.
                    Rect bounds = this.state.getBounds(status);
                    new PopupView().showAt(this.model, bounds.x, bounds.y, bounds.width, bounds.height, 8);
                    break;
                case 54:
                    // With a full data store, the refusal sound 13 plays and no invite is sent.
                    if (GameState.getInstance().dataStore.isFull()) {
                        Game.sound.playEffect(13);
                    }
                    else {
                        Game.sound.playEffect(0);
                        new InviteFriendAction();
                        // The invite is sent for the whole player record, not only its uid.
                        InviteFriendAction.sendInvite(this.model);
                    }
                    break;
                case 53:
                    Game.sound.playEffect(0);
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
        Layout state = this.state.copy();
        FriendRequestScene scene = new FriendRequestScene();
        scene.bindState(state);
        return scene;
    }
    @Override
    public final void onHide() { }
    @Override
    public final void onShow() {
        // Records the shown uid first so the next draw does not refresh again. It then fills child
        // 1 with the avatar, child 2 with the name and server, and child 4 with the sex sprite
        // from resource list 8.
        this.lastStatus = this.model.uid;

        Banner header = (Banner) this.state.getChild(1);
        header.image = Game.formationData.loadAvatar(this.model.avatar, header.image).process();

        CardSprite contentSprite = (CardSprite) this.state.getChild(2);
        contentSprite.text = this.model.getNameWithServer();

        ObjectList slots = this.state.resources.getList(8);

        Counter statusDisplay = (Counter) this.state.getChild(4);
        statusDisplay.image = (Sprite) slots.get(this.model.sex);
    }

    /**
     * Each row owns a freshly created container, which release closes.
     */
    public final void openView() {
        this.view = Game.createContainer();
        this.view.load(27, -1);
        this.bindState(this.view.getLayout(27));
    }
}

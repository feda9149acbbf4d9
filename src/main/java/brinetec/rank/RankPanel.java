/*
 * Shows one row of the flower ranking list, bound to a FlowerRank entry through setData. bind
 * attaches a layout and takes its measured size. onShow fills the avatar, name and flower count
 * from the entry. update opens a player info popup when another player's avatar is tapped, and
 * createCopy makes a new row on a copied layout.
 */
package brinetec.rank;

import brinetec.base.Element;
import brinetec.player.FlowerRank;
import brinetec.player.PlayerData;
import brinetec.ui.dialog.Tile;
import brinetec.avatar.AvatarLoadTask;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.popup3.PopupView;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class RankPanel extends Tile {

    @Override
    public final boolean isSelectable() {
        // Rows can't be selected; only the avatar tap in update reacts.
        return false;
    }

    public RankPanel() {
    }

    @Override
    public final void dispose() {
        // Rows made by createCopy never get a container, so scene may be null here.
        if (scene != null) {
            scene.release();
        }
        Scene.defaultDispose(this);
    }

    @Override
    public final void setData(Element element) {
        rankData = (FlowerRank) element;
    }

    @Override
    public final Element getData() {
        return rankData;
    }

    @Override
    public final Tile createCopy() {
        // The copy gets its own layout copy and bind. rankData stays unset until setData is
        // called, and scene stays null.
        Layout view = this.view.copy();
        RankPanel tile = new RankPanel();
        tile.bind(view);
        return tile;
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Unlike RankPage, children are painted first and the layout is drawn after them, sized to
        // this tile's width and height.
        Scene.defaultPaint(this, canvas);
        view.x = (short) View2.getScreenX(this);
        view.y = (short) View2.getScreenY(this);
        view.width = (short) width;
        view.height = (short) height;
        view.alpha = Canvas2.blend(alpha, parentAlpha);
        view.draw(canvas);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int i, int j) {

    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onTouchDown(View2 view2, Event event) {
        Scene.defaultTouchDown(this, view2, event);
    }

    @Override
    public final void onTouchUp(View2 view2, Event event) {
        Scene.defaultTouchUp(this, view2, event);
    }

    @Override
    public final Rect findRect(int i) {
        return null;
    }

    public Banner avatarBanner;
    public FlowerRank rankData;
    public Container scene;
    public Layout view;

    @Override
    public final View2 findView(TextString clsName, boolean flag) {
        return Scene.defaultFindView(this, clsName, flag);
    }

    public final void bind(Layout view) {
        this.view = view;
        // Sets the layout's page to 78 before measuring, so the tile's width and height come from
        // the measured layout.
        this.view.page = 78;
        this.view.measure();
        width = this.view.width;
        height = this.view.height;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        avatarBanner = (Banner) view.findById(84);
        // Loads rankData.avatar with the panel table's default avatar as the second argument, and
        // runs the task at once to get the image.
        AvatarLoadTask bitmapTask = Game.formationData.loadAvatar(rankData.avatar, Game.panelTable.defaultAvatar);
        avatarBanner.image = bitmapTask.process();
        Label label = (Label) view.findById(83);
        label.text = rankData.userName;
        label = (Label) view.findById(82);
        TextString s = TextString.ofInt(rankData.flower);
        label.text = s;
    }

    @Override
    public final void update() {
        int i = view.pollClicked();
        switch (i) {
            default:
                break;

            case 84:
                // Tapping another player's avatar opens their info popup
                if (Game.playerData.uid != rankData.userId) {
                    PlayerData basicUserInfo = new PlayerData();
                    basicUserInfo.uid = rankData.userId;
                    basicUserInfo.userName = rankData.userName;
                    basicUserInfo.avatar = rankData.avatar;
                    // serverId is an int on the entry but text on PlayerData.
                    basicUserInfo.serverId = TextString.ofInt(rankData.serverId);
                    Rect rect = view.getRect(84);
                    // The popup is placed at the avatar's rect in the layout.
                    new PopupView().showAt(basicUserInfo, rect.x, rect.y, rect.width, rect.height, 4);
                }
                break;
        }
        Scene.updateChildren(this);
        Scene.finishUpdate(this);
    }
}

/*
 * Draws one row of the friend village list and reacts to taps on it. A template row is bound to a
 * layout and two listeners. createCopy makes further rows that share those listeners but each get
 * their own layout copy. setData stores the row's VillageEntry and fills the row through onShow.
 * draw copies the row's screen position, size and blended alpha into the layout each frame. update
 * turns a tap into either a player info popup or a call to the back listener.
 */
package brinetec.village40;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layer;
import brinetec.widget.Layout;
import brinetec.worship.WorshipText;

// 好友村庄列表项
public final class VillageWorshipPanel extends Tile {
    // 类型: Layout
    // 功能: 界面样式
    public Layout view;

    // 回调: Listener
    // 功能: 取消
    public Listener onBack;

    // 回调: Listener
    // 功能: 完成
    public Listener onDone;

    // 类型: VillageEntry
    // 功能: 村子数据
    public VillageEntry entry;

    // 类型: Container
    // 功能: 容器
    public Container layout;

    @Override
    public final Rect getRect(final int _id) {
        // Returns null for every id, so callers get no layout rectangles from a row.
        return null;
    }

    @Override
    public final View2 createText(final TextString _text, final boolean _isUI) {
        return Scene.createText(this, _text, _isUI);
    }

    @Override
    public final void dispose() {
        // Rows made by createCopy never set layout, so only the row that loaded the container
        // releases it.
        if (this.layout != null) {
            this.layout.release();
        }
        Scene.dispose(this);
    }

    @Override
    public final void setData(final Element _data) {
        // 获取内容数据
        this.entry = (VillageEntry) _data;

        // 数据显示
        this.onShow();
    }

    @Override
    public final void drawExtra(final Canvas2 _c, final int _r, final int _b) {
    }

    /**
     * 绑定ui到脚本
     *
     * @param _view   - 要绑定的用户界面
     * @param _back   - 回调函数
     * @param _upLink - 回调函数
     */
    public final void bind(final Layout _view, final Listener _back, final Listener _upLink) {
        // 赋值
        this.view = _view;

        this.onBack = _back;
        this.onDone = _upLink;

        // Page 19 is selected before measuring, so the width and height copied below are that
        // page's measured size.
        this.view.page = 19;

        this.view.measure();

        this.width = this.view.width;
        this.height = this.view.height;
    }

    @Override
    public final void draw(final Canvas2 _c) {
        // Position and size are pushed into the layout on every draw, cast to short, so changes
        // made to the tile between frames reach the layout.
        this.view.x = (short) View2.getScreenX(this);
        this.view.y = (short) View2.getScreenY(this);
        this.view.width = (short) this.width;
        this.view.height = (short) this.height;

        this.view.alpha = Canvas2.blend(this.alpha, this.parentAlpha);

        this.view.draw(_c);
    }

    @Override
    public final void handleEvent(final Event _evt) {
        View2.queueEvent(this, _evt);
    }

    @Override
    public final void dispatchEvent(final View2 _view, final Event _evt) {
        Scene.attach(this, _view, _evt);
    }

    @Override
    public final void detach(final View2 _parent, final Event _evt) {
        Scene.detach(this, _parent, _evt);
    }

    @Override
    public final void update() {
        // pollAction runs every frame even without a tap, and its id is acted on only when
        // InputState reports a click.
        final int id = this.view.pollAction();
        if (InputState.isClicked()) {
            switch (id) {
                case 13: // 显示玩家信息
                    final TextString idKey = TextString.ofInt(this.entry.villageId);
                    // The player is found in the data store cache by the village id as text, so
                    // 101 becomes the key "101". If no entry is cached, no popup opens.
                    final PlayerData pd = (PlayerData) GameState.getInstance().dataStore.cache.getByKey(idKey);

                    if (pd != null) {
                        final Rect rt = this.view.getRect(13);
                        final PopupView vdi = new PopupView();
                        vdi.showAt(pd, rt.x, rt.y, rt.width, rt.height, 8);
                    }
                    break;

                case 16:
                    if (this.onBack != null) {
                        // The row's own entry is passed to the back listener, so one listener can
                        // serve every row.
                        this.onBack.onEvent(this.entry);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public final boolean isReady() {
        return View2.checkReady(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.entry;
    }

    @Override
    public final Tile createCopy() {
        // The copy keeps the template's listeners but not its container, so the new row's layout
        // field stays null.
        final Layout lo = this.view.copy();

        final VillageWorshipPanel moi = new VillageWorshipPanel();
        moi.bind(lo, this.onBack, this.onDone);

        return moi;
    }

    @Override
    public final void onHide() {
    }

    @Override
    public final void onShow() {
        // 玩家数据
        final GameState su = GameState.getInstance();
        final int cur = this.height;
        // If the player is missing, the name, reward text and marker keep their old contents, but
        // the button state below is still updated.
        final PlayerData user = su.dataStore.getPlayer(this.entry.villageId);
        final TextString expText =
                TextString.ofInt(this.game.wishState.current.worshipExpFriend);

        if (user != null) {
            // 玩家名称
            ((Label) this.view.getChild(18)).text = user.userName;

            TextString rewardText = WorshipText.getString(1489290);
            // Placeholder 0 of text 1489290 becomes the current level's worshipExpFriend, so a
            // value of 30 puts 30 in the reward line.
            rewardText = rewardText.replaceAll(this.game.placeholder0, expText);
            ((Label) this.view.getChild(19)).text = rewardText;
            ((Layer) this.view.getChild(20)).visible = MathUtil.isEqual(this.animTicks % 2, 0);
        }

        // 是否可膜拜该好友
        int ret = game.wishState.checkWorship(this.entry.villageId);
        ((Button) this.view.getChild(16)).enabled = MathUtil.isEqual(ret, 0);
    }
}

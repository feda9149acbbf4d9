/*
 * Draws one list entry: a laid-out scene graph bound to a PlayerData, showing name, avatar, level,
 * server, distance from the local position and a sex icon. setup must run before draw or
 * createCopy, since both use sceneSprite. refresh finds child views by fixed ids and fills them
 * from the player. Each frame, draw places the sprite on the tile and calls refresh whenever the
 * bound player's uid differs from recordType, or once when the entry becomes empty. It then feeds
 * the avatar loader. recordType holds the uid last shown, with -1 meaning the empty state.
 */
package brinetec.stage3;

import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.location2.LocationTracker;
import brinetec.player.PlayerData;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * 列表层
 *
 */
public final class StageLayer extends Tile {

    /**
     * Optional; release unloads it only when it has been set.
     */
    public Container loader;
    /** 场景图 */
    public Layout sceneSprite;
    /** 角色 */
    public PlayerData player;
    /**
     * Slot passed to setup; createCopy hands it on to the new tile.
     */
    public int slotIndex;
    /** 头像 */
    public Banner header;

    /** 记录角色ID */
    public int recordType;

    @Override
    public Rect getRect(int wnd) {
        return null;
    }

    @Override
    public View2 findView(TextString id, boolean include) {
        return Scene.findView(this, id, include);
    }

    /**
     * 释放
     */
    @Override
    public void release() {
        // 卸载资源
        if (loader != null) {
            loader.unloadAll();
        }

        Scene.unload(this);
    }

    @Override
    public void setData(Element data) {
        // data must be a PlayerData or null; draw sees the change on its next frame by comparing
        // uid with recordType.
        player = (PlayerData) data;
    }

    /**
     * 绘制
     */
    @Override
    public void draw(Canvas2 canvas) {
        // Position and size are copied from the tile every frame, so the sprite follows wherever
        // the container currently places this tile.
        sceneSprite.x = (short) View2.getX(this);
        sceneSprite.y = (short) View2.getY(this);
        sceneSprite.width = (short) width;
        sceneSprite.height = (short) height;
        // The drawn alpha combines the tile's own alpha with the alpha inherited from its parent.
        sceneSprite.alpha = Canvas2.blend(
            alpha, parentAlpha
        );

        // 渲染角色头像
        if (null != player) {
            // A uid differing from the one last shown means the tile now holds another player, so
            // the labels are refilled before drawing.
            if (player.uid != recordType) {
                refresh();
            }

            // The loader gets the current image, and its process() result replaces header.image;
            // this runs on every frame that has a player.
            AvatarLoadTask avatarLoader = game.formationData.loadAvatar(
                player.avatar, header.image
            );
            header.image = avatarLoader.process();
        } else {
            // 重置匹配ID
            if (-1 != recordType) {
                refresh();
            }
        }

        sceneSprite.draw(canvas);
    }

    @Override
    public void drawExtra(Canvas2 canvas, int x, int y) {

    }

    /**
     * The page is set before layout() runs; the tile then takes its width and height from the
     * laid-out sprite.
     */
    public void setup(Layout sprite, int slot) {
        sceneSprite = sprite;
        slotIndex = slot;
        sceneSprite.page = 9;

        sceneSprite.layout();

        // 列表层控件必须设置尺寸
        width = sceneSprite.width;
        height = sceneSprite.height;
    }

    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(
            this, event
        );
    }

    @Override
    public void dispatch(View2 view, Event event) {
        Scene.dispatch(
            this, view, event
        );
    }

    /**
     * 更新
     */
    @Override
    public void update() {

    }

    @Override
    public void dispatchAfter(View2 view, Event event) {
        Scene.dispatchAfter(
            this, view, event
        );
    }

    @Override
    public boolean isReady() {
        return View2.isVisible(
            this
        );
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Element getData() {
        return player;
    }

    /**
     * 创建副本
     */
    @Override
    public Tile createCopy() {
        // 复制场景图
        Layout copy = sceneSprite.copy();

        // 复制实例
        StageLayer stageLayer = new StageLayer();
        // The copy gets its own layout but no player, so on its first draw recordType 0 differs
        // from -1 and refresh puts it in the empty state.
        stageLayer.setup(copy, slotIndex);
        return stageLayer;
    }

    @Override
    public void onHide() {

    }

    @Override
    public void refresh() {
        // 加载数据
        if (null != player) {
            // Storing the uid first keeps draw from calling refresh again for the same player.
            recordType = player.uid;

            // 角色称呼
            Label nameLabel = (Label) (sceneSprite).getChild(
                16
            );
            // 头像
            header = (Banner) (sceneSprite).getChild(
                17
            );
            // 角色等级
            Label levelLabel = (Label) (sceneSprite).getChild(
                13
            );

            // Child 2 is the sex icon, hidden or filled at the end of this method.
            Header icons = (Header) (sceneSprite).getChild(
                2
            );
            // 所属服务器
            Label serverName = (Label) (sceneSprite).getChild(
                14
            );
            Label distLabel = (Label) (sceneSprite).getChild(
                12
            );

            // 距离信息
            int distance = LocationTracker.distance(
                game.location.position.latitude, game.location.position.longitude,
                player.location.latitude, player.location.longitude
            );
            // The distance is shown as a number with an "m" suffix, for example 350 becomes
            // "350m".
            distLabel.text = TextString.ofInt(
                distance
            )
                .appendString("m");

            serverName.text = player.getServerName();

            // userName
            nameLabel.text = player.userName;
            // level
            levelLabel.text = TextString.ofInt(
                player.attributes.get(9)
            );

            // sex 0 hides the icon; any other value is clamped into 1..2 before display, so -3
            // becomes 1 and 5 becomes 2.
            if (0 == player.sex) {
                icons.visible = false;
            } else {
                icons.visible = true;
                byte sexValue = player.sex;
                if (sexValue <= 0) {
                    sexValue = 1;
                } else if (sexValue > 2) {
                    sexValue = 2;
                }

                // The clamped value goes to the icon as text, together with the character '1'.
                icons.setText(
                    TextString.ofInt(sexValue), '1'
                );
            }
        } else {
            // 显示空白状态
            recordType = -1;
            // Only the page is reset here; the labels keep the text of the last player until
            // another player is bound.
            sceneSprite.page = 9;
        }
    }
}

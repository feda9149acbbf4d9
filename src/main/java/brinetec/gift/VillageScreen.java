/*
 * Tile that shows one resource counter: the player's owned count against the counter's value, the
 * resource name, and its sprite, on page 21 of layout 170. init creates and binds a layout, or
 * createCopy binds a copy; setData then supplies the counter and onShow fills in the elements.
 * update calls onShow again whenever the counter object or the owned count in the gift store
 * changes. draw centres the sprite once its image resource is ready.
 */
package brinetec.gift;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.evolve.Counter;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

// 小村庄界面
public final class VillageScreen extends Tile {

    public Layout scene; // 场景
    public Container listView; // 场景列表视图
    /**
     * Holds the owned count read from the gift store at the last onShow; isVillageChanged compares
     * against it.
     */
    public int lastLevel; // 记录上次刷新时的拥有数量
    /**
     * Compared by identity with selectedVillage to notice when a different counter has been
     * assigned.
     */
    public Counter previousVillage; // 记录上次选中的小村子
    public Counter selectedVillage; // 当前选中的小村子
    public Button2 heroSprite; // 精灵

    @Override
    public final void setData(Element data) {
        selectedVillage = (Counter) data;
    }

    @Override
    public final Tile createCopy() {
        // Only the layout carries over to the copy; the counter has to be supplied through
        // setData.
        Layout s = scene.copy();
        VillageScreen screen = new VillageScreen();
        screen.bindScene(s);
        return screen;
    }

    // 显示界面
    @Override
    public final void onShow() {
        // Snapshot taken before reading the count, so the next isVillageChanged returns false
        // until something actually changes.
        previousVillage = selectedVillage;
        if (selectedVillage != null) {
            // 记录上次刷新时的拥有数量
            lastLevel = Game.giftStore.getCount(selectedVillage.id);
            // 界面
            scene.page = 21;
            // 精灵
            heroSprite = (Button2) scene.getElement(2);
            // 编号
            Label numberLabel = (Label) scene.getElement(32);
            // Shows owned over required; for example, 3 owned with a counter value of 10 gives
            // "3/10".
            numberLabel.text = TextString.ofInt(lastLevel).appendString("/").appendInt(selectedVillage.getValue());
            // 名字
            ((Label) scene.getElement(25)).text = Game.buildingNameTable.getName(selectedVillage.id);
            // 精灵
            TextString s = TextString.ofInt(selectedVillage.id);
            heroSprite.image = Game.tileLayer.getDesc(s, null);
            // Clearing inited makes draw centre the new image once its resource finishes loading.
            heroSprite.inited = false;
        }
    }

    // 初始化
    public final void init() {
        // This container belongs to the tile and is released in destroy.
        listView = Game.createContainer();
        // 添加一个界面
        listView.load(170, -1);
        Layout s = listView.getLayout(170);
        // 获得当前的界面
        bindScene(s);
    }

    // 绑定场景
    private void bindScene(Layout s) {
        scene = s;
        scene.page = 21;
        scene.prepare();
        // The tile takes its size from the prepared layout.
        width = scene.width;
        height = scene.height;
    }

    // 销毁对象
    @Override
    public final void destroy() {
        if (listView != null) {
            listView.release();
        }
        Scene.destroyChildren(this);
    }

    @Override
    public final View2 findView(TextString name, boolean recursive) {
        return Scene.findChild(this, name, recursive);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void drawExtra(Canvas2 g, int x, int y) {
    }

    @Override
    public final void draw(Canvas2 g) {
        // Children are drawn before the layout here, so the layout paints over them.
        Scene.drawChildren(this, g);
        // 坐标
        scene.x = (short) View2.screenX(this);
        scene.y = (short) View2.screenY(this);
        scene.width = (short) width;
        scene.height = (short) height;
        // 透明度
        scene.alpha = Canvas2.blendAlpha(alpha, parentAlpha);
        // 英雄
        if (heroSprite != null && !heroSprite.inited) {
            // Centring waits for the image resource to be ready, then runs once because inited is
            // set.
            if (heroSprite.image.resource.isReady()) {
                Rect bound = scene.getRect(2);
                GameState2.centerCameraTopY(heroSprite, bound, 3);
                heroSprite.inited = true;
            }
        }
        // 绘画
        scene.draw(g);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.attach(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // 更新界面
        scene.update();
        // 是否发生改变
        if (isVillageChanged()) {
            // Refreshes the label and sprite when the counter or the owned count has changed.
            onShow();
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.detach(this, view, event);
    }

    @Override
    public final boolean isBlocking() {
        return View2.checkBlocking(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    // 获得选中的数据
    @Override
    public final Element getData() {
        return selectedVillage;
    }

    public final boolean isVillageChanged() {
        // True when a different counter object is set or the store count differs; for example,
        // lastLevel 3 with the store now at 4 returns true.
        return !((previousVillage == selectedVillage) && (lastLevel == Game.giftStore.getCount(selectedVillage.id)));
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }
}

/*
 * Lists the player's villages in a scrollable area, with one VillageUpgradeScreen row per village,
 * on layout 170. The first update loads the layout and sizes it to the view. A pending state of 0
 * builds the scroll area once, then refills it with a sorted copy of the shared village list.
 * State 1 schedules a refill for the next update. The constructor pushes a tile layer and creates
 * a container; destroy releases the container and pops the layer.
 */
package brinetec.gift;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.dragon.TextLookup;
import brinetec.registry.Sorter;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village9.Village;
import brinetec.widget.Container;
import brinetec.widget.Layout;

// 地图界面
public final class MapScreen extends brinetec.scene6.Scene {

    /**
     * Set only on the first update, so draw and getRect depend on update having run at least once.
     */
    public Layout scene; // 界面
    /**
     * Built the first time state 0 runs; later refreshes keep this instance and replace only its
     * data source.
     */
    public ElasticScrollArea handler; // 滚动区域
    public Container panel; // 内部界面
    /**
     * Guards the one-time layout load in update.
     */
    public boolean initialized = false; // 是否初始化

    public MapScreen() {
        GameState2 gameState2 = GameState2.getInstance();
        // Paired with the popLayer call in destroy.
        gameState2.tileLayer.pushLayer();
        // 设置容器
        panel = gameState2.createContainer();
    }

    @Override
    public final void destroy() {
        // 清除容器
        panel.release();
        Scene.destroyChildren(this);
        // Balances the layer pushed in the constructor.
        Game.tileLayer.popLayer();
    }

    @Override
    public final void draw(Canvas2 g) {
        // 坐标
        scene.x = (short) View2.screenX(this);
        scene.y = (short) View2.screenY(this);
        // 透明度
        scene.alpha = Canvas2.blendAlpha(alpha, parentAlpha);
        // 绘画
        scene.draw(g);
        // Children are drawn after the layout, so the scroll area sits on top of it.
        Scene.drawChildren(this, g);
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
        // 首次更新时创建界面
        if (!initialized) {
            initialized = true;
            // The layout is loaded here rather than in the constructor; setBounds below uses this
            // view's current width and height.
            panel.load(170, -1);
            scene = panel.getLayout(170);
            scene.page = 0;
            scene.setBounds(0, 0, width, height);
        }
        Scene.beginUpdate(this);
        // 立即执行的命令
        if (pendingState != -1) {
            state = pendingState;
            pendingState = -1;
            switch (state) {
                case 0: { // 小村子
                    // Building only while handler is null keeps a single scroll area attached
                    // across refreshes.
                    if (handler == null) {
                        VillageSelectAction listener = new VillageSelectAction();
                        listener.screen = this;
                        // With state 1 the listener sends the village-change request when a row's
                        // button is pressed.
                        listener.state = 1;
                        // 获得界面信息
                        Rect bound22 = scene.getRect(22);
                        ObjectList source = new ObjectList();
                        // A template row bound to the listener, handed to the scroll area with an
                        // empty source list that is filled below.
                        VillageUpgradeScreen tile = new VillageUpgradeScreen();
                        // 设置容器
                        tile.panel = tile.Game.createContainer();
                        tile.panel.load(170, -1);
                        // 获得信息
                        tile.bindScene(tile.panel.getLayout(170), listener);
                        handler = new ElasticScrollArea();
                        ElasticScrollArea.init(handler, false, source, tile, null);
                        handler.scrollPosition = 0;
                        handler.spacing = 2;
                        // 设置坐标宽度高度
                        View2.setBounds(handler, bound22.x, bound22.y, bound22.width, bound22.height);
                        Scene.attach(this, handler, null);
                    }
                    // 创建铺展的元素
                    ObjectList villageList = new ObjectList();
                    // The villages are copied into a new list, so sorting does not reorder the
                    // shared game-state list.
                    int length = Game.dragonCloneState.villages.size();
                    for (int i = 0; i < length; ++i) {
                        Village item = (Village) Game.dragonCloneState.villages.get(i);
                        villageList.add(item);
                    }
                    // 对元素进行排序
                    Sorter.sort(villageList, new VillageComparator(), true);
                    // 将源数据放入进去
                    handler.dataSource.clear();
                    handler.dataSource.addAll(villageList);
                    break;
                }
            }
        }
        // 立即跳转到指定命令
        switch (state) {
            case 1: { // 修改当前选中的小村子成功
                // Moves back to state 0 on the next update, which re-sorts and reloads the rows
                // while reusing the existing scroll area.
                pendingState = 0;
                break;
            }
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
    public final View2 findView(TextString name, boolean recursive) {
        // Lookup by name is not supported here and always yields null.
        return null;
    }

    // 获得场景
    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final void setTexture(Element object) {
    }

    @Override
    public final boolean showRefreshButton() {
        return true;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final void reset() {
        // 全局对话框
        DialogWindow dialog = new DialogWindow();
        // 文字
        TextString leftButton = TextLookup.lookup(1396057);
        TextString rightButton = TextLookup.lookup(1396068);
        // 对话框
        dialog.show(leftButton, rightButton, 6, null);
    }

    @Override
    public final int getNextSceneId() {
        return 67;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final Rect getRect(int id) {
        // Delegates to the layout, so this only works after the first update has loaded it.
        return scene.getRect(id);
    }

}

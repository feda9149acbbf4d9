/*
 * Pop-up that shows one pet's info panel and stats panel on page 28 of layout 170. showDialog
 * binds the data, centres the layout and fades it in. update watches for element 42 and fades the
 * dialog out through the parent. destroy releases the container, pops the tile layer pushed by the
 * constructor, and notifies the listener if one is set.
 */
package brinetec.gift;

import brinetec.feeding.StatsPanel;
import brinetec.companion.Pet;
import brinetec.scene.InfoPanel;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageDialogScreen extends Scene {

    public Layout scene; // 界面
    public Pet dialogData; // 对话框显示的宠物信息
    public Container panel; // 内部界面
    /**
     * showDialog resets this to null, so a callback has to be assigned after showDialog for
     * destroy to call it.
     */
    public Listener listener; // 侦听器(结束对话框的时候进行回调)

    public VillageDialogScreen() {
        // Paired with the popLayer call in destroy.
        Game.tileLayer.pushLayer();
        panel = Game.createContainer();
    }

    // 显示对话框
    public final void showDialog(Pet data) {
        dialogData = data;
        listener = null;
        // 设置容器
        panel.load(170, -1);
        scene = panel.getLayout(170);
        // Selects page 28 of layout 170, which holds the dialog's elements.
        scene.page = 28;
        // 获得场景的宽度高度
        scene.width = (short) this.width;
        scene.height = (short) height;
        // 水平精灵视图
        Rect bound41 = scene.getRect(41);
        {
            InfoPanel infoScene = new InfoPanel();
            infoScene.initStage();
            // 绑定数据
            infoScene.setData(data);
            // Each panel is attached first and then sized to the rectangle that the layout
            // reserves for it.
            Scene.attach(this, infoScene, null);
            View2.setBounds(infoScene, bound41.x, bound41.y, bound41.width, bound41.height);
        }
        // 属性面板视图
        Rect bound40 = scene.getRect(40);
        {
            StatsPanel statsPanel = new StatsPanel();
            statsPanel.fillStats(data);
            Scene.attach(this, statsPanel, null);
            View2.setBounds(statsPanel, bound40.x, bound40.y, bound40.width, bound40.height);
        }
        // 元素图标和类别标签
        Label typeTag = (Label) scene.getElement(39);
        typeTag.text = Game.buildingNameTable.getName(data.item.id);
        typeTag.text = Game.texts.get(data.item.type);
        // 居中位置
        int x = (width - scene.width) / 2;
        int y = (height - scene.height) / 2;
        scene.x = (short) x;
        scene.y = (short) y;
        // 开启过度效果
        Transition stageTransition = new Transition();
        // Fades in from opacity 0 to 255 using animation style 6.
        Transition.setup(stageTransition, this, false,// 是否是反过来
                6, // 动画
                0, // 开始不透明度
                255); // 结束不透明度
        // 更新坐标
        View2.startTransition(this, stageTransition, x, y, scene.width, scene.height);
    }

    @Override
    public final void destroy() {
        // 清除容器
        panel.release();
        Scene.destroyChildren(this);
        Game.tileLayer.popLayer();
        if (listener != null) {
            // Called with null; the callback only learns that the dialog has closed.
            listener.handle(null);
        }
    }

    @Override
    public final View2 findView(TextString name, boolean recursive) {
        return Scene.findChild(this, name, recursive);
    }

    @Override
    public final void draw(Canvas2 g) {
        // 坐标
        scene.x = (short) View2.screenX(this);
        // Re-syncs the layout to the view's screen position each frame so it follows the
        // transition.
        scene.y = (short) View2.screenY(this);
        // 透明度
        scene.alpha = Canvas2.blendAlpha(alpha, parentAlpha);
        // 绘画
        scene.draw(g);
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
        Scene.beginUpdate(this);
        // 退出对话框
        switch (scene.update()) {
            case 42: {
                // 发送通知
                Game.sound.playEffect(0);
                // 修改透明度
                Transition stageTransition = new Transition();
                // Uses the reverse flag and goes from 255 to 0, mirroring the fade-in.
                Transition.setup(stageTransition, this, true, 6, 255, 0);
                // 关闭
                parent.dismiss(this, stageTransition);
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
    public final Rect getRect(int id) {
        // No element rectangles are exposed to callers.
        return null;
    }

}

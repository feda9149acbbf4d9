/*
 * Row tile for one village. It shows the village's pet, two required items, two required
 * resources, the strength needed against the player's building points, a selection icon, and
 * button 31, which is enabled only when the village is ready. onShow detaches and disposes the
 * child views and rebuilds them from the current village. draw places the children on layout
 * rectangles every frame, picks the icon frame and tints what is missing. update calls onShow
 * again on changes, forwards button 31 to the listener, and handles taps on regions 30, 28, 27 and
 * 34.
 */
package brinetec.gift;

import brinetec.base.Element;
import brinetec.battle3.HuntScene;
import brinetec.battle3.HuntSubScene;
import brinetec.battle3.HuntTarget;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.evolve.Counter;
import brinetec.geometry.GeometryUtil;
import brinetec.companion.Pet;
import brinetec.roster.Slot;
import brinetec.roster.TileRenderer;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village9.Village;
import brinetec.village9.VillageText;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;

// 小村庄升级场景界面
public final class VillageUpgradeScreen extends Tile {

    public Layout scene; // 界面
    // 小村子场景视图
    public HuntSubScene resource1View; // 小村子道具场景视图1
    /**
     * Each of these child views is replaced, never reused, whenever onShow runs.
     */
    public HuntSubScene resource2View; // 小村子道具场景视图2
    public VillageScreen resource3View; // 小村子攻打资源使用场景视图1
    public VillageScreen resource4View; // 小村子攻打资源使用场景视图2
    public TileRenderer timerView; // 建造活动场景视图
    public ImageItem sprite; // 图片
    public Listener listener; // 监听器
    /**
     * Released in destroy only when set; MapScreen assigns it on the template row, while copies
     * leave it null.
     */
    public Container panel; // 容器
    public Village village; // 小村子
    /**
     * Compared by identity in update to detect that setData supplied another village.
     */
    public Village previousVillage; // 记录上次选中的小村子

    @Override
    public final void setData(Element data) {
        village = (Village) data;
    }

    @Override
    public final Tile createCopy() {
        Layout s = scene.copy();
        VillageUpgradeScreen screen = new VillageUpgradeScreen();
        // The copy shares this row's listener, so every row reports to the same action.
        screen.bindScene(s, listener);
        return screen;
    }

    // 显示界面
    @Override
    public final void onShow() {
        // Snapshot for the identity check in update.
        previousVillage = village;
        // 界面
        scene.page = 22;
        // 升级图标
        sprite = (ImageItem) scene.getElement(34);
        // 建造
        if (timerView != null) {
            Scene.detach(this, timerView, null);
            timerView.dispose();
        }
        Pet pet = new Pet();
        pet.item = Game.petTable.roster.getPetById(village.pId);
        pet.setStarLevel(100);
        pet.setLevel(1);
        Slot eq = new Slot();
        eq.pet = pet;
        eq.kind = 0;
        timerView = new TileRenderer();
        timerView.setData(eq);
        timerView.setupTemp();
        Scene.attach(this, timerView, null);
        timerView.visible = true;
        timerView.onShow();
        // 道具1
        if (resource1View != null) {
            Scene.detach(this, resource1View, null);
            resource1View.dispose();
        }
        HuntTarget dollTarget1 = new HuntTarget();
        dollTarget1.active = true;
        dollTarget1.target = Game.petTable.roster.getPetById(village.itemId1);
        resource1View = new HuntSubScene();
        resource1View.setData(dollTarget1);
        resource1View.loadScene();
        Scene.attach(this, resource1View, null);
        resource1View.visible = true;
        resource1View.onShow();
        // 道具2
        if (resource2View != null) {
            Scene.detach(this, resource2View, null);
            resource2View.dispose();
        }
        HuntTarget tActor2 = new HuntTarget();
        tActor2.active = true;
        tActor2.target = Game.petTable.roster.getPetById(village.itemId2);
        resource2View = new HuntSubScene();
        resource2View.setData(tActor2);
        resource2View.loadScene();
        Scene.attach(this, resource2View, null);
        resource2View.visible = true;
        resource2View.onShow();
        // 资源1
        if (resource3View != null) {
            Scene.detach(this, resource3View, null);
            // Resource views are torn down with destroy, which also releases their own container.
            resource3View.destroy();
        }
        Counter tCounter3 = new Counter();
        tCounter3.id = village.resource1Type;
        // The counter's value is the required minimum, so the resource view shows owned over
        // minimum.
        tCounter3.setValue(village.resource1Min);
        resource3View = new VillageScreen();
        resource3View.setData(tCounter3);
        // init has to run before onShow because onShow reads the layout that init binds.
        resource3View.init();
        Scene.attach(this, resource3View, null);
        resource3View.visible = true;
        resource3View.onShow();
        // 资源2
        if (resource4View != null) {
            Scene.detach(this, resource4View, null);
            resource4View.destroy();
        }
        Counter tCounter4 = new Counter();
        tCounter4.id = village.resource2Type;
        tCounter4.setValue(village.resource2Min);
        resource4View = new VillageScreen();
        resource4View.setData(tCounter4);
        resource4View.init();
        Scene.attach(this, resource4View, null);
        resource4View.visible = true;
        resource4View.onShow();
        // 武力值
        TextString text = new TextString();
        // The colour prefix depends on whether the player has enough strength.
        if (village.hasStrength()) {
            text.setValue("`c996633");
        } else {
            text.setValue("`cff0000");
        }
        // Builds points over requirement; requiredStrength 5 is shown as 5 × 10000 = 50000 after
        // formatting.
        text = text.append2(GameState2.formatMoneyWan(Game.getBuildingPoints()));
        text = text.appendString("`C" + " / ");
        text = text.append2(GameState2.formatMoneyWan(village.requiredStrength * 10000));
        // 文字
        CardSprite cardSprite = (CardSprite) scene.getElement(43);
        cardSprite.text = text;
        // 按钮
        Button button = (Button) scene.getElement(31);
        // Enabled only when all five checks in isReady hold.
        button.enabled = village.isReady();
        button.text = VillageText.getString(1027303);
    }

    // 绑定场景
    public final void bindScene(Layout scene, Listener listener) {
        this.scene = scene;
        this.scene.page = 22;
        this.scene.prepare();
        this.listener = listener;
        width = this.scene.width;
        height = this.scene.height;
    }

    // 销毁对象
    @Override
    public final void destroy() {
        if (panel != null) {
            panel.release();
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
        // 坐标
        scene.x = (short) View2.screenX(this);
        scene.y = (short) View2.screenY(this);
        scene.width = (short) width;
        scene.height = (short) height;
        // 透明度
        scene.alpha = Canvas2.blendAlpha(alpha, parentAlpha);
        // 道具1
        Rect resource1Rect = scene.getRect(28);
        // Subtracting the layout origin turns the rectangle into an offset inside this tile; a
        // rect x of 130 with scene.x at 100 gives 30.
        int x1 = resource1Rect.x - scene.x;
        int y1 = resource1Rect.y - scene.y;
        View2.setBounds(resource1View, x1, y1, resource1Rect.width, resource1Rect.height);
        // 道具2
        Rect resource2Rect = scene.getRect(27);
        int x2 = resource2Rect.x - scene.x;
        int y2 = resource2Rect.y - scene.y;
        View2.setBounds(resource2View, x2, y2, resource2Rect.width, resource2Rect.height);
        // 资源1
        Rect resource3Rect = scene.getRect(23);
        int x3 = resource3Rect.x - scene.x;
        int y3 = resource3Rect.y - scene.y;
        View2.setBounds(resource3View, x3, y3, resource3Rect.width, resource3Rect.height);
        // 资源2
        Rect resource4Rect = scene.getRect(33);
        int x4 = resource4Rect.x - scene.x;
        int y4 = resource4Rect.y - scene.y;
        View2.setBounds(resource4View, x4, y4, resource4Rect.width, resource4Rect.height);
        // 建造
        Rect timerRect = scene.getRect(30);
        int x5 = timerRect.x - scene.x;
        int y5 = timerRect.y - scene.y;
        View2.setBounds(timerView, x5, y5, timerRect.width, timerRect.height);
        // 设置升级图标
        if (village.isReady()) {
            if (village.selected) {
                sprite.frame = 26;
            } else {
                sprite.frame = 25;
            }
        } else {
            if (village.selected) {
                sprite.frame = 24;
            } else {
                sprite.frame = 23;
            }
        }
        // 渲染图片(如果没有道具1)
        if (!village.hasItem1()) {
            // A missing item shows a count of 0, and its sprite is tinted grey once the sprite has
            // been initialised.
            TextString text = TextString.ofInt(0);
            resource1View.label.setText(text, '0');
            if (resource1View.sprite.inited) {
                resource1View.sprite.image.color = Canvas2.argb(200, 128, 128, 128);
            }
        }
        // 渲染图片(如果没有道具2)
        if (!village.hasItem2()) {
            TextString text = TextString.ofInt(0);
            resource2View.label.setText(text, '0');
            if (resource2View.sprite.inited) {
                resource2View.sprite.image.color = Canvas2.argb(200, 128, 128, 128);
            }
        }
        // 渲染图片(如果没有资源1)
        if (!village.hasResource1()) {
            // The resource label keeps its owned/min text; only the sprite is greyed.
            if (resource3View.heroSprite.inited) {
                resource3View.heroSprite.image.color = Canvas2.argb(200, 128, 128, 128);
            }
        }
        // 渲染图片(如果没有资源2)
        if (!village.hasResource2()) {
            if (resource4View.heroSprite.inited) {
                resource4View.heroSprite.image.color = Canvas2.argb(200, 128, 128, 128);
            }
        }
        // 渲染界面
        scene.draw(g);
        // 渲染容器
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
        // 发生改变
        boolean isVillageChanged = false;
        if (village != previousVillage) {
            isVillageChanged = true;
        }
        // 是否发生改变
        isVillageChanged = (isVillageChanged || resource3View.isVillageChanged());
        isVillageChanged = (isVillageChanged || resource4View.isVillageChanged());
        if (isVillageChanged) {
            onShow();
        }
        // 更新界面
        int buttonId = scene.update();
        // Taps are handled only on a click; the region checks below are independent, so
        // overlapping rectangles would each react.
        if (InputState.isClicked()) {
            switch (buttonId) {
                case 31: {
                    if (listener != null) {
                        // Passes this row's village to the listener, which sends the selection
                        // request.
                        listener.handle(village);
                    }
                    break;
                }
            }
            {
                Rect bound = scene.getRect(30);
                // Tapping the pet area opens a hunt view for the displayed pet's item.
                if (GeometryUtil.contains(bound.x, bound.y, bound.width, bound.height, InputState.getCurX(), InputState.getCurY())) {
                    // 得到建造的目标
                    HuntScene huntScene = new HuntScene();
                    huntScene.showHunt(timerView.slot.pet.item);
                }
            }
            {
                Rect bound = scene.getRect(28);
                if (GeometryUtil.contains(bound.x, bound.y, bound.width, bound.height, InputState.getCurX(), InputState.getCurY())) {
                    Pet pet = new Pet();
                    pet.item = Game.petTable.roster.getPetById(village.itemId1); // 该道具的id
                    pet.setStarLevel(100);
                    pet.setLevel(1);
                    // 显示该宠物的对话框
                    new VillageDialogScreen().showDialog(pet);
                }
            }
            {
                Rect bound = scene.getRect(27);
                if (GeometryUtil.contains(bound.x, bound.y, bound.width, bound.height, InputState.getCurX(), InputState.getCurY())) {
                    Pet pet = new Pet();
                    pet.item = Game.petTable.roster.getPetById(village.itemId2); // 该道具的id
                    pet.setStarLevel(100);
                    pet.setLevel(1);
                    // 显示该宠物的对话框
                    new VillageDialogScreen().showDialog(pet);
                }
            }
            {
                Rect bound = scene.getRect(34);
                if (GeometryUtil.contains(bound.x, bound.y, bound.width, bound.height, InputState.getCurX(), InputState.getCurY())) {
                    GameState2 gameState2 = GameState2.getInstance();
                    // 设置为未选中
                    int length = gameState2.dragonCloneState.villages.size();
                    // The loop's local village shadows the field only inside the loop; every
                    // village in the shared list is cleared here.
                    for (int i = 0; i < length; ++i) {
                        Village village = (Village) gameState2.dragonCloneState.villages.get(i);
                        village.selected = false;
                    }
                    // 设置为选中
                    village.selected = true;
                }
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
    public final Element getData() {
        return village;
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }
}

/*
 * Runs an animated sky map scene through numbered modes. Each update moves a pending nextMode into
 * currentMode at most once, runs the setup for the new mode, and then runs that mode's per-tick
 * logic, which sets nextMode to move on. Mode 0 builds the layout and requests a background board
 * and five entry boards, then scales the background once it is visible. Mode 1 passes straight on.
 * Mode 2 places each entry on its matching background sprite as that entry loads. Mode 3 starts a
 * fade effect per entry and waits until no child is busy, and mode 4 spawns clouds and handles
 * clicks. Clicking an entry opens a ShopTabScreen for that entry's index, wired to a
 * DragonVeinMenu handler, and clicking empty space closes it. entries, states and the background's
 * sprite list all share the same indices.
 */
package brinetec.menu;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.cloud.CloudFadeEffect;
import brinetec.cloud.SkyCloudEffectAlt;
import brinetec.graphics.Board;
import brinetec.scene6.Scene;
import brinetec.stageselect.StageSelectScreen;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class SkyBackgroundScreen extends Scene {
    /**
     * Stays null until mode 0 setup runs. draw reads background.root with no null check, so it
     * relies on that setup having happened.
     */
    public Board background = null;
    public Layout skyView;
    public ObjectList entries = null;
    public ShopTabScreen shopWindow;
    public Container scene;
    /**
     * One int per entry: 0 while the entry has not been placed yet, and 1 after mode 2 has moved
     * it onto its slot.
     */
    public IntList states;
    /**
     * Index of the entry whose tab is open, or -1 when none is open. In mode 4 this index decides
     * which entry is drawn enlarged.
     */
    public int hoveredIndex;
    /**
     * Counts update calls. In mode 4 a new cloud is spawned whenever the count is a multiple of
     * 100 and no tab is open.
     */
    public int tickCount;

    public SkyBackgroundScreen() {
        final GameState2 state2 = GameState2.getInstance();
        state2.tileLayer.clear();
        this.scene = state2.createContainer();
        // No entry is highlighted until a click in mode 4 hits one.
        this.hoveredIndex = -1;
    }

    @Override
    public final Rect getRect(final int id) {
        // Rect lookups go to the sky layout, which exists only after mode 0 setup.
        return this.skyView.getRect(id);
    }

    @Override
    public final View2 findChild(final TextString name, final boolean allowDeep) {
        return null;
    }

    @Override
    public final void attachTo(final View2 child, final Event event) {
        brinetec.view.Scene.addChild(this, child, event);
    }

    @Override
    public final void detachFrom(final View2 child, final Event event) {
        brinetec.view.Scene.removeChild(this, child, event);
    }

    @Override
    public final boolean isDone() {
        return View2.isBusy(this);
    }

    @Override
    public final void setTexture(final Element result) {
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    @Override
    public final void dispose() {
        this.scene.dispose();
        brinetec.view.Scene.release(this);
        this.game.tileLayer.popLayer();
    }

    @Override
    public final void reset() {
        // reset does not rebuild this scene. Instead it opens the stage dialog through a new
        // StageSelectScreen.
        new StageSelectScreen().openStageDialog();
    }

    @Override
    public final int getNextSceneId() {
        return -1;
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final void onEvent(final Event event) {
        View2.sendEvent(this, event);
    }

    @Override
    public final void draw(final Canvas2 target) {
        // The background is centred on the screen and drawn only once its root reports visible.
        if (this.background.root.isVisible()) {
            final int centerX = this.screenWidth / 2;
            final int centerY = this.screenHeight / 2;
            this.background.draw(target, centerX, centerY);
        }
        // Entries are drawn only in modes 3 and 4, after mode 2 has placed every one of them.
        // moveTo has already set their positions, so no offset is added.
        switch (this.currentMode) {
            case 3:
            case 4: {
                final int count = this.entries.size();
                for (int i = 0; i < count; ++i) {
                    final Board entry = (Board) this.entries.get(i);
                    entry.draw(target, 0, 0);
                }
                break;
            }
        }
        // Child views, such as the effects and the shop tab, are drawn last so they appear above
        // the background and the entries.
        brinetec.view.Scene.drawChildren(this, target);
    }

    @Override
    public final void update() {
        // Children are updated first, so the busy check in mode 3 sees their state after this
        // tick.
        brinetec.view.Scene.updateChildren(this);
        // A pending mode is taken and then cleared, so the setup below runs once for each
        // transition.
        if (this.nextMode != -1) {
            this.currentMode = this.nextMode;
            this.nextMode = -1;
            switch (this.currentMode) {
                case 0: {
                    // Layout 0xab is added and fetched, then set to page 0 and sized to fill the
                    // screen.
                    this.scene.addLayer(0xab, -1);
                    this.skyView = this.scene.getLayout(0xab);
                    this.skyView.page = 0;
                    this.skyView.setBounds(0, 0, this.screenWidth, this.screenHeight);
                    final TextString spriteName = new TextString();
                    spriteName.setValue("sky_background");
                    this.background = this.game.tileLayer.getDesc(spriteName, null);
                    this.entries = new ObjectList();
                    spriteName.setValue("sky_null");
                    final Board nullBoard = this.game.tileLayer.getDesc(spriteName, null);
                    // Each entry board starts with a random alpha taken from
                    // timeTracker.nextInt(0, 0x80).
                    nullBoard.alpha = (byte) this.game.timeTracker.nextInt(0, 0x80);
                    // The order of the adds fixes each entry's index: 0 for sky_null, 1 for
                    // sky_shop, 2 for sky_baizhanting, 3 for sky_clone and 4 for sky_dragon. Mode
                    // 2 uses that index to pick the background sprite, and it becomes the value a
                    // ShopTabScreen shows.
                    this.entries.add(nullBoard);
                    spriteName.setValue("sky_shop");
                    final Board shopBoard = this.game.tileLayer.getDesc(spriteName, null);
                    shopBoard.alpha = (byte) this.game.timeTracker.nextInt(0, 0x80);
                    this.entries.add(shopBoard);
                    spriteName.setValue("sky_baizhanting");
                    final Board baizhantingBoard = this.game.tileLayer.getDesc(spriteName, null);
                    baizhantingBoard.alpha = (byte) this.game.timeTracker.nextInt(0, 0x80);
                    this.entries.add(baizhantingBoard);
                    spriteName.setValue("sky_clone");
                    final Board cloneBoard = this.game.tileLayer.getDesc(spriteName, null);
                    cloneBoard.alpha = (byte) this.game.timeTracker.nextInt(0, 0x80);
                    this.entries.add(cloneBoard);
                    spriteName.setValue("sky_dragon");
                    final Board dragonBoard = this.game.tileLayer.getDesc(spriteName, null);
                    dragonBoard.alpha = (byte) this.game.timeTracker.nextInt(0, 0x80);
                    this.entries.add(dragonBoard);
                    final int entryCount = this.entries.size();
                    (this.states = new IntList()).setSize(entryCount);
                    for (int j = 0; j < entryCount; ++j) {
                        this.states.set(j, 0);
                    }
                    break;
                }
                case 3: {
                    final int entryCount = this.entries.size();
                    for (int j = 0; j < entryCount; ++j) {
                        final Board entry = (Board) this.entries.get(j);
                        final CloudFadeEffect effect = new CloudFadeEffect();
                        // CloudFadeEffect.setup receives j * 5, which gives 0, 5, 10, 15 and 20
                        // for the five entries, and the same 10000 for each of them.
                        effect.setup(entry, j * 5, 10000);
                        View2.sendEvent(this, effect);
                    }
                    break;
                }
                case 4: {
                    // Entering mode 4 sends three clouds, each set up with a random value from
                    // timeTracker between 10 and the screen width. The timed clouds spawned later
                    // pass 0 instead.
                    for (int i = 0; i < 3; ++i) {
                        final SkyCloudEffectAlt cloudEffect = new SkyCloudEffectAlt();
                        cloudEffect.setup(this, this.game.timeTracker.nextInt(10, this.screenWidth));
                        View2.sendEvent(this, cloudEffect);
                    }
                    break;
                }
            }
        }
        switch (this.currentMode) {
            case 0: {
                // Mode 0 keeps waiting and checks again on every tick until the background is
                // visible.
                if (this.background.root.isVisible()) {
                    final int backgroundHeight = this.background.size.height;
                    final int backgroundWidth = this.background.size.width;
                    // Scales are in ten-thousandths. For example, an 800 x 480 screen and a 1600 x
                    // 1200 background give scaleX 5000 and scaleY 4000, and MathUtil.ratio
                    // combines the two into the background's scale.
                    final int scaleY = this.screenHeight * 10000 / backgroundHeight;
                    final int scaleX = this.screenWidth * 10000 / backgroundWidth;
                    this.background.targetScale = MathUtil.ratio(scaleY, scaleX);
                    this.background.currentScale = this.background.targetScale;
                    this.nextMode = 1;
                    break;
                }
                break;
            }
            case 1: {
                // Mode 1 does nothing except pass control to mode 2 on the next tick.
                this.nextMode = 2;
                break;
            }
            case 2: {
                // Place each entry on its slot in the background once it has loaded
                final int entryCount = this.entries.size();
                boolean allVisible = true;
                for (int i = 0; i < entryCount; ++i) {
                    final int state = this.states.get(i);
                    final Board entry = (Board) this.entries.get(i);
                    // Only entries that are not yet placed are checked. Placed entries keep state
                    // 1 and never set allVisible to false.
                    if (state == 0) {
                        if (entry.root.isVisible()) {
                            this.states.set(i, 1);
                            // Background sprite i is the slot for entry i, so the background needs
                            // at least as many sprites as there are entries.
                            final Board bgSprite = (Board) this.background.sprites.get(i);
                            final Board entrySprite = (Board) entry.sprites.get(0);
                            // Board coordinates are offsets from the centre. For example, on an
                            // 800 px wide screen, a background sprite at x -100 with width 40
                            // gives 400 - 100 + 20 = 320.
                            final int targetX = this.screenWidth / 2 + bgSprite.x + bgSprite.width / 2;
                            final int targetYBase = this.screenHeight / 2 + bgSprite.y + bgSprite.height / 2;
                            // The centre of the entry's first sprite is added to the slot's
                            // centre. For example, an entry sprite at y -30 with height 20 changes
                            // targetY by -20.
                            final int targetY = targetYBase + (entrySprite.y + entrySprite.height / 2);
                            final int finalX = targetX + (entrySprite.x + entrySprite.width / 2);
                            final int finalY = targetY;
                            entry.moveTo(finalX, finalY);
                        } else {
                            allVisible = false;
                        }
                    }
                }
                // Mode 3 begins only after every entry has been placed, which may take several
                // ticks.
                if (allVisible) {
                    this.nextMode = 3;
                    break;
                }
                break;
            }
            case 3: {
                // Mode 4 begins once no child of this scene is busy, meaning the fades sent when
                // mode 3 started no longer keep it busy.
                if (!View2.isBusy(this)) {
                    this.nextMode = 4;
                    break;
                }
                break;
            }
            case 4: {
                // No clouds are spawned while a tab is open.
                if (this.shopWindow == null && this.tickCount % 100 == 0) {
                    final SkyCloudEffectAlt cloudEffect2 = new SkyCloudEffectAlt();
                    cloudEffect2.setup(this, 0);
                    View2.sendEvent(this, cloudEffect2);
                }
                final int entryCount = this.entries.size();
                for (int k = 0; k < entryCount; ++k) {
                    this.entries.get(k);
                }
                boolean clickedAny = false;
                // Each click is tested against the first sprite of every entry, in screen space:
                // the entry's position plus the sprite's offset.
                if (InputState.isClicked()) {
                    // Open the tab for a newly hit entry, close it when nothing was hit
                    boolean found = false;
                    final int count = this.entries.size();
                    for (int i = 0; i < count; ++i) {
                        final Board entry = (Board) this.entries.get(i);
                        final Board boardSprite = (Board) entry.sprites.get(0);
                        if (InputState.hitsCurrent(entry.x + boardSprite.x, entry.y + boardSprite.y, boardSprite.width, boardSprite.height)) {
                            // A hit on the entry whose tab is already open only sets found, so
                            // that tab stays open. A hit on a different entry replaces the tab and
                            // ends the loop at once.
                            if (this.hoveredIndex != i) {
                                this.hoveredIndex = i;
                                final Board hitSprite = (Board) entry.sprites.get(0);
                                // The tab is as wide as the sprite, 60 taller than it, and placed
                                // 40 above it. For example, a sprite at 200, 300 sized 80 x 50
                                // gives a tab at 200, 260 sized 80 x 110.
                                final short w = (short) hitSprite.width;
                                final int h = hitSprite.height + 60;
                                final int cx = entry.x + hitSprite.x;
                                final int cy = entry.y + hitSprite.y - 40;
                                // The tab for any other entry is removed before the new one is
                                // made, so at most one tab is a child at any time.
                                if (this.shopWindow != null) {
                                    brinetec.view.Scene.removeChild(this, this.shopWindow, null);
                                    this.shopWindow = null;
                                }
                                (this.shopWindow = new ShopTabScreen()).setResult(new IntValue());
                                // The value must be set before attachView, because attachView
                                // calls onShow, and onShow reads this value to choose the texts.
                                this.shopWindow.result.value = i;
                                this.shopWindow.scene = this.shopWindow.game.createContainer();
                                this.shopWindow.scene.addLayer(0xac, -1);
                                final Layout layout = this.shopWindow.scene.getLayout(0xac);
                                this.shopWindow.attachView(layout);
                                View2.placeAt(this.shopWindow, cx, cy, w, h);
                                // The handler, in mode 1 with this scene as host, receives the
                                // tab's result when the tab's button is pressed.
                                final DragonVeinMenu handler = new DragonVeinMenu();
                                handler.host = this;
                                handler.mode = 1;
                                this.shopWindow.callback = handler;
                                final Transition t = new Transition();
                                Transition.setup(t, this.shopWindow, false, 6, 0, 255);
                                brinetec.view.Scene.addChild(this, this.shopWindow, t);
                                found = true;
                                break;
                            }
                            found = true;
                        }
                    }
                    clickedAny = found;
                    // A click that hits no entry closes the open tab and clears the highlight.
                    if (!clickedAny && this.shopWindow != null) {
                        brinetec.view.Scene.removeChild(this, this.shopWindow, null);
                        this.shopWindow = null;
                        this.hoveredIndex = -1;
                    }
                }
                // On every tick the open entry is scaled to 10600, 6% larger than the 10000 used
                // for all the other entries.
                for (int i = 0; i < entryCount; ++i) {
                    final Board entry = (Board) this.entries.get(i);
                    if (this.hoveredIndex == i) {
                        entry.currentScale = 10600;
                        entry.targetScale = entry.currentScale;
                    }
                    else {
                        entry.currentScale = 10000;
                        entry.targetScale = entry.currentScale;
                    }
                }
                break;
            }
        }
        ++this.tickCount;
        brinetec.view.Scene.endUpdate(this);
    }
}

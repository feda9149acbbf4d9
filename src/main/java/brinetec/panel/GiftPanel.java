/*
 * Shows layout page 5 on layer 17 and, when cell 19 is clicked, opens a CraftScene that slides
 * down to the centre of the screen, then asks the enclosing VillageScreen to show its popup.
 * Construction, drawing and event queueing follow the same pattern as the other panels: the
 * layout's left and top are saved after build and restored on each draw.
 */
package brinetec.panel;

import brinetec.config.GameState2;
import brinetec.craft.scene.CraftScene;
import brinetec.screen7.VillageScreen;
import brinetec.anim.Clip;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

public final class GiftPanel extends BaseScreen {
    public GiftPanel() {
        this.visible = true;
        GameState2 ctx = GameState2.getInstance();
        this.stage = ctx.createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getLayer(17);
        this.container.page = 5;
        this.container.build();
        this.savedX = this.container.left;
        this.savedY = this.container.top;
    }

    @Override
    public final View2 openChild(TextString title, boolean closeOnly) {
        return null;
    }

    @Override
    public final void clear() {
        this.stage.clear();
    }

    @Override
    public final Rect getRect(int kind) {
        return null;
    }

    @Override
    public final void refresh() {
    }

    @Override
    public final void update() {
        int direction;
        int clickId;
        clickId = this.container.getEventId();
        if (InputState.isClicked()) {
            switch (clickId) {
                case 19: {
                    GameState2 ctx = GameState2.getInstance();
                    ctx.sound.playEffect(0);
                    // Mode 0 with layout page 4 on layer 4 of the scene's own controller; build
                    // must run before the size is read below.
                    CraftScene craft = new CraftScene();
                    craft.mode = 0;
                    craft.controller.setLayer(4, -1);
                    craft.node = craft.controller.getLayer(4);
                    craft.node.page = 4;
                    craft.node.build();
                    // The scene size is the built layout's size, used both for centring and for the
                    // clip bounds.
                    craft.sceneWidth = craft.node.width;
                    craft.sceneHeight = craft.node.height;
                    Clip clip = new Clip();
                    int screenW = ScreenMetrics.getLayoutWidth();
                    // Integer halves of the spare space: a 480 by 320 layout area and a 300 by 200
                    // scene give offsets 90 and 60, and a scene larger than the screen gives
                    // negative offsets.
                    int archiveW = (screenW - craft.sceneWidth) / 2;
                    int screenH = ScreenMetrics.getLayoutHeight();
                    int archiveH = (screenH - craft.sceneHeight) / 2;
                    // slide in from above the screen to the centered position
                    int hiddenY = 0 - craft.sceneHeight;
                    // Start and end rectangles share x and size, so only y changes, from minus the
                    // scene height to the centred archiveH.
                    Clip.initClip(clip, craft, false, 6, archiveW, hiddenY, craft.sceneWidth, craft.sceneHeight, archiveW, archiveH, craft.sceneWidth, craft.sceneHeight);
                    // The clip is attached over the scene's full size starting at 0,0.
                    View2.attachClip(craft, clip, 0, 0, craft.sceneWidth, craft.sceneHeight);
                    // The grandparent must be a VillageScreen, or the cast throws
                    // ClassCastException.
                    VillageScreen scr = (VillageScreen)parent.parent;
                    scr.showPopup();
                    break;
                }
            }
        }
        // Runs on every update, regardless of the click.
        direction = 134217728;
        InputState.isReleased(direction);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The view supplies the position each frame, and the saved offsets undo any change made to
        // left and top since construction.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = Canvas2.createRect(this.width, this.height);
        this.container.left = (short)this.savedX;
        this.container.top = (short)this.savedY;
        this.container.draw(canvas);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }
}

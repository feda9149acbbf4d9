/*
 * A scene that draws its layout at its on-screen position, reveals the model button once its image
 * has loaded, and slides itself off the bottom of the screen when layout action 1 fires. draw
 * keeps the renderer's bounds and alpha in step with the scene every frame, and the model's
 * visible flag makes the camera centering run only once.
 */
package brinetec.screens;

import brinetec.anim.Clip;
import brinetec.building.BuildingType;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class BattleResultScreen extends Scene {

    @Override
    public final void draw(Canvas2 c) {
        this.renderer.x = (short)View2.screenX(this);
        this.renderer.y = (short)View2.screenY(this);
        this.renderer.width = (short)this.width;
        this.renderer.height = (short)this.height;
        this.renderer.alpha = Canvas2.blend(alpha, parentAlpha);
        // Setting visible here makes this block run once: on the first frame after the image
        // loader reports done, the model is centered inside layout rect 10.
        if (!this.model.visible && this.model.image.loader.isDone()) {
            this.model.visible = true;
            // Center the camera on the map once it has loaded
            Rect bed = this.renderer.getRect(10);
            GameState2.centerCameraTopY(this.model, bed, 3);
        }
        this.renderer.draw(c);
    }

    @Override
    public final void onTick() {
        switch (this.renderer.pollAction()) {
            case 1:
                {
                    game.sound.playEffect(0);
                    // Slide the screen out towards the bottom
                    Clip clip = new Clip();
                    int screenH = ScreenMetrics.getLayoutHeight();
                    // The clip keeps x, width and height and moves y from the current position to
                    // the layout height, ending just below the visible area.
                    Clip.init(clip, this, true, 6,
                            this.x, this.y, this.width, this.height,
                            this.x, screenH, this.width, this.height);
                    View2.animate(this, clip);
                    break;
                }
            default:
                break;
        }
    }

    @Override
    public final void removeChild(View2 c, Event l) { Scene.detach(this, c, l); }
    @Override
    public final void addChild(View2 c, Event l) { Scene.attach(this, c, l); }
    @Override
    public final void setListener(Event l) { View2.bindListener(this, l); }
    @Override
    public final boolean isVisible() { return View2.checkVisible(this); }
    @Override
    public final View2 findComponent(TextString name, boolean recursive) { return Scene.find(this, name, recursive); }
    @Override
    public final Rect getCell(int id) { return null; }
    @Override
    public final void release() {
        // view may be null, so it is disposed only when set; children are released afterwards
        // either way.
        if (this.view != null) {
            this.view.dispose();
        }
        Scene.releaseChildren(this);
    }

    public Container view;
    public Layout renderer;
    public BuildingType sceneData;
    public int layoutX;
    public int pageIndex = 0;
    public Button2 model;
}

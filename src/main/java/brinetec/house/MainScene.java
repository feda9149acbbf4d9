/*
 * Top-level house scene that draws a Layout sprite set at the scene's position and then its child
 * views. The constructor empties the shared tile layer before creating the world container.
 * dispose runs a final update pass over the world, the children and the tile layer. update watches
 * the sprite set's state and, on state 23, asks the parent to show this scene with a transition.
 */
package brinetec.house;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class MainScene extends Scene {
    public Layout spriteSet;
    public Listener screen;
    public Container world;

    public MainScene() {
        GameState2 state = GameState2.getInstance();
        // The tile layer is shared state from GameState2, so clearing it removes tiles left there
        // before this scene was built.
        state.tileLayer.clear();
        this.world = state.createContainer();
    }

    @Override
    public final Rect getTile(int index) {
        return this.spriteSet.getTile(index);
    }

    @Override
    public final View2 createChild(TextString tag, boolean deep) {
        return null;
    }

    @Override
    public final void dispose() {
        this.world.update();
        Scene.updateAll(this);
        this.game.tileLayer.update();
    }

    @Override
    public final void render(Canvas2 canvas) {
        this.spriteSet.x = (short) View2.posX(this);
        this.spriteSet.y = (short) View2.posY(this);
        // Combines the scene's own alpha with its parent's, so the sprite set fades along with the
        // parent.
        int scale = Canvas2.mixAlpha(alpha, parentAlpha);
        this.spriteSet.alpha = scale;
        this.spriteSet.render(canvas);
        Scene.renderAll(this, canvas);
    }

    @Override
    public final void addSprite(Event drawable) {
        View2.addSprite(this, drawable);
    }

    @Override
    public final void attachTo(View2 parent, Event child) {
        Scene.attachTo(this, parent, child);
    }

    @Override
    public final void update() {
        // The state check is bracketed by enter and exit.
        Scene.enter(this);
        switch (this.spriteSet.getState()) {
            case 23:
                Transition trans = new Transition();
                // The transition is started on this scene before being handed to the parent's show
                // call.
                Transition.start(trans, this, true, 6, 255, 0);
                parent.show(this, trans);
                break;
        }
        Scene.exit(this);
    }

    @Override
    public final void detach(View2 parent, Event child) {
        Scene.detach(this, parent, child);
    }

    @Override
    public final boolean isReady() {
        return View2.isReady(this);
    }
}

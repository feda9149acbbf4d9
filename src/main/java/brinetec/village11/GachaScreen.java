/*
 * Full-screen view that shows a single pet fragment from a draw; GachaResultHandler fills its
 * layout and fields before opening it. The constructor pushes a tile layer and creates the
 * container. dispose pops that layer and, when screenHandler is set, calls it with null. draw
 * centers the fragment's image once it has loaded, and a tap while the view is not suspended
 * closes it through its parent with a reversed transition.
 */
package brinetec.village11;

import brinetec.config.GameState2;
import brinetec.petfragment.PetSlot;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class GachaScreen extends Scene {
    public PetSlot pet;
    public Layout layout;
    public Container scene;
    /**
     * GachaResultHandler leaves this null, so in that flow dispose calls no handler.
     */
    public Listener screenHandler;
    public Button2 eggView;
    
    public GachaScreen() {
        // This push is matched by the pop in dispose.
        this.game.tileLayer.pushLayer();
        this.scene = this.game.createContainer();
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 findView(TextString name, boolean deep) {
        return Scene.findView(this, name, deep);
    }
    
    @Override
    public final void dispose() {
        this.scene.dispose();
        Scene.detach(this);
        this.game.tileLayer.popLayer();
        if (this.screenHandler != null) {
            this.screenHandler.onResult(null);
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Rect rect;
        
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = Canvas2.makeRect(this.screenWidth, this.screenHeight);
        // Runs once, after the image has loaded: centerCameraTopY positions it within layout rect
        // 49, and only then is it made visible.
        if (!this.eggView.inited && this.eggView.image.image.isLoaded()) {
            rect = this.layout.getRect(49);
            GameState2.centerCameraTopY(this.eggView, rect, 3);
            this.eggView.visible = true;
            this.eggView.inited = true;
        }
        this.layout.draw(canvas);
        Scene.drawChildren(this, canvas);
    }
    
    @Override
    public final void onEvent(Event event) {
        View2.addEvent(this, event);
    }
    
    @Override
    public final void onBind(View2 view, Event event) {
        Scene.bindListener(this, view, event);
    }
    
    @Override
    public final void update() {
        Transition transition;
        
        Scene.beginUpdate(this);
        // a tap closes the screen with a transition
        if (!this.suspended && InputState.isClicked()) {
            transition = new Transition();
            // Closing runs 255 to 0, the reverse of the 0 to 255 used when the view opens.
            Transition.setup(transition, this, true, 6, 255, 0);
            this.parent.close(this, transition);
        }
        Scene.endUpdate(this);
    }
    
    @Override
    public final void onUnbind(View2 view, Event event) {
        Scene.unbindListener(this, view, event);
    }
    
    @Override
    public final boolean isActive() {
        return View2.isVisible(this);
    }
}

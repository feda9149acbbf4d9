/*
 * Full-screen view that shows the first pet from a draw; GachaResultHandler fills it in before it
 * opens. Like GachaScreen, its constructor pushes a tile layer that dispose pops before notifying
 * screenHandler with null. A tap while the view is not suspended closes it with the reversed
 * transition. draw positions the pet image once it loads and, for eggs, sets the overlay's frame.
 */
package brinetec.village11;

import brinetec.config.GameState2;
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

public final class PetResultScreen extends Scene {
    public Layout layout;
    public Listener screenHandler;
    public Button2 eggView;
    public Button2 detailView;
    /**
     * detailView is assigned only when this is true, and draw checks this flag first, so
     * detailView is never read otherwise.
     */
    public boolean isEgg;
    public Container scene;
    
    public PetResultScreen() {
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
        Rect clip;
        
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = Canvas2.makeRect(this.screenWidth, this.screenHeight);
        if (!this.eggView.inited && this.eggView.image.image.isLoaded()) {
            clip = this.layout.getRect(35);
            // Uses centerCameraY with rect 35, where GachaScreen uses centerCameraTopY with rect
            // 49; eggView's visibility is not changed here.
            GameState2.centerCameraY(this.eggView, clip, 3);
            this.eggView.inited = true;
        }
        if ((this.isEgg) && (!this.detailView.inited) && (this.detailView.image.image.isLoaded())) {
            // Frame 3 of the showegg image is selected once, after the image loads.
            this.detailView.image.setFrame(3);
            this.detailView.inited = true;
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
            // 255 to 0 reverses the 0 to 255 used when GachaResultHandler opens the view.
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

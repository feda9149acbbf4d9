/*
 * Scene that shows a viewport layout with four corner buttons and closes itself once the viewport
 * reports state 10. Construction resets the shared tile layer and creates a renderer container.
 * release frees that container, runs the default release and clears the game's tile layer. Each
 * paint moves the viewport to the scene's screen position and alpha before drawing it and the
 * default scene content.
 */
package brinetec.mine2;

import brinetec.config.GameState2;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class GameScreen extends Scene {
   public Layout viewport;
   public Button2 cornerTopLeft;
   public Button2 cornerTopRight;
   public Button2 cornerBottomLeft;
   public Button2 cornerBottomRight;
   public Container renderer;

   public GameScreen() {
      GameState2 state = GameState2.getInstance();
      state.tileLayer.reset();
      this.renderer = state.createContainer();
   }

   @Override
   public final Rect getBounds(int index) {
      return this.viewport.getItemBounds(index);
   }

   @Override
   public final View2 findView(TextString name, boolean create) {
      // Returns null in every case, so no child view can be looked up or created by name.
      return null;
   }

   @Override
   public final void release() {
      this.renderer.release();
      Scene.releaseDefault(this);
      this.game.tileLayer.clear();
   }

   @Override
   public final void paint(Canvas2 canvas) {
      this.viewport.x = (short)View2.getScreenX(this);
      this.viewport.y = (short)View2.getScreenY(this);
      // The viewport's alpha combines the scene's own alpha with its parent's, so a parent fade
      // carries into the layout.
      int color = Canvas2.withAlpha(alpha, parentAlpha);
      this.viewport.alpha = color;
      // the four corner animations start together once the first one is idle
      if (!this.cornerTopLeft.inited && this.cornerTopLeft.image.resource.isReady()) {
         this.cornerTopLeft.image.play(0);
         this.cornerTopLeft.inited = true;
         this.cornerTopRight.image.play(1);
         this.cornerTopRight.inited = true;
         this.cornerBottomLeft.image.play(2);
         this.cornerBottomLeft.inited = true;
         this.cornerBottomRight.image.play(3);
         this.cornerBottomRight.inited = true;
      }

      this.viewport.paint(canvas);
      Scene.paintDefault(this, canvas);
   }

   @Override
   public final void handleEvent(Event event) {
      View2.handleEventDefault(this, event);
   }

   @Override
   public final void onChildEvent(View2 view, Event event) {
      Scene.onChildEventDefault(this, view, event);
   }

   @Override
   public final void update() {
      Scene.updateDefault(this);
      // Polled after the default update; on state 10 the scene asks its parent to close it with a
      // transition, and finishUpdate runs in every case.
      int state = this.viewport.getState();
      switch(state) {
      case 10:
         Transition transition = new Transition();
         Transition.setup(transition, this, true, 6, 255, 0);
         parent.close(this, transition);
         break;
      default:
         break;
      }

      Scene.finishUpdate(this);
   }

   @Override
   public final void onChildAction(View2 view, Event event) {
      Scene.onChildActionDefault(this, view, event);
   }

   @Override
   public final boolean isFinished() {
      return View2.isFinishedDefault(this);
   }
}

/*
 * Runs the invite-code entry page that LoginStepCallback builds and fades in. Each update polls
 * the layout's state: state 41 opens a text input, and its answer (pendingAction 8) is trimmed,
 * lowercased and stored both in the sprite label and in luckyState.inviteCode. State 7 clears the
 * stored code and state 12 keeps it; both fade the scene out and record which exit was taken for
 * dispose. onDraw keeps the layout at the view's position and size and hides the overlay once a
 * code is present.
 */
package brinetec.invite3;

import brinetec.input.TextInput;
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

/**
 * Invite-code entry scene. Leaving through state 7 or 12 fades out first, and the matching handler
 * is called only from dispose, after the fade.
 */
public final class HubScene extends Scene {
   public Layout layer;
   /**
    * Created at construction, but layer, sprite and overlay stay unset until the builder adds slot
    * 166 and creates the layout from it. onDraw and update dereference them without checks, so
    * they must be filled in before the scene is shown.
    */
   public Container animator = this.gameState.createContainer();
   public Label sprite;
   public Label overlay;
   /**
    * Holds 0 until update sees state 7 or 12.
    */
   public int pendingState;
   public Listener nextHandler;
   public Listener retryHandler;

   private void showTransition() {
      Transition transition = new Transition();
      // Fades from 255 to 0 over the same 6 used by the fade-in in LoginStepCallback, which runs
      // from 0 to 255.
      Transition.setup(transition, this, true, 6, 255, 0);
      // The parent closes the scene with this fade, which leads to dispose.
      this.parent.closeWith(this, transition);
   }

   @Override
   public final View2 resolveAsset(TextString path, boolean flag) {
      return Scene.loadAsset(this, path, flag);
   }

   @Override
   public final Rect getChild(int index) {
      return this.layer.getRect(index);
   }

   @Override
   public final boolean isReady() {
      return View2.isActive(this);
   }

   @Override
   public final void dispose() {
      this.animator.release();
      Scene.releaseAll(this);
      // Only update sets pendingState, so a dispose that follows neither state 7 nor 12 calls no
      // handler.
      switch(this.pendingState) {
      case 7:
         if (this.nextHandler != null) {
            this.nextHandler.onInput(null);
         }
         break;
      case 12:
         if (this.retryHandler != null) {
            this.retryHandler.onInput(null);
         }
      }

   }

   @Override
   public final void onDraw(Canvas2 canvas) {
      // Position and viewport size are copied every frame, so the layout follows the view if it
      // moves or is resized.
      this.layer.x = (short)View2.getX(this);
      this.layer.y = (short)View2.getY(this);
      this.layer.size = Canvas2.viewport(this.viewportWidth, this.viewportHeight);
      // the overlay is shown only while no invite code has been entered
      if (this.sprite.text.length() > 0) {
         this.overlay.visible = false;
      } else {
         this.overlay.visible = true;
      }

      this.layer.draw(canvas);
      Scene.layout(this, canvas);
   }

   @Override
   public final void update() {
      Scene.updateScene(this);
      // pendingAction is shared game state, so each case resets it to -1 to consume it once.
      // Otherwise the same answer would be reapplied on every later frame. Action 9 is consumed
      // without changing the text.
      switch(this.gameState.pendingAction) {
      case 8:
         this.gameState.pendingAction = -1;
         // For example, an answer of "  AbC1 " becomes "abc1", and that value goes to both the
         // label and luckyState.
         TextString input = this.gameState.pendingInput.trim();
         this.sprite.text = input.toLowerCase();
         this.gameState.luckyState.inviteCode = this.sprite.text;
         break;
      case 9:
         this.gameState.pendingAction = -1;
      }

      // The state is read after the input answer is applied, so a state change on this frame sees
      // the latest code.
      int state = this.layer.getState();
      switch(state) {
      case 7:
         this.gameState.sound.playEffect(0);
         // Exit 7 drops the stored code, while exit 12 leaves it for the next request.
         this.gameState.luckyState.inviteCode = null;
         this.pendingState = state;
         this.showTransition();
         break;
      case 12:
         this.gameState.sound.playEffect(0);
         this.pendingState = state;
         this.showTransition();
         break;
      // State 41 opens the input for the code (its answer returns as pendingAction 8) and stays on
      // this scene with no transition.
      case 41:
         this.gameState.sound.playEffect(0);
         // The input is prefilled with the code already on the label.
         TextInput.open(0, false, this.sprite.text);
      }

      Scene.finishUpdate(this);
   }

   @Override
   public final void handleEvent(View2 view, Event event) {
      Scene.handleEvent(this, view, event);
   }

   @Override
   public final void notifyEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void handleEndEvent(View2 view, Event event) {
      Scene.handleEndEvent(this, view, event);
   }
}

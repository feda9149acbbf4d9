/*
 * A full-screen choice screen built from UI layout 106. Each update reads the pressed item,
 * records the choice in state and starts a closing transition. dispose then reports that choice
 * through onClose or onAction. setCallback must run before update or draw, because it stores the
 * close listener, loads the layout into scene and opens the screen. The constructor pops the tile
 * layer and dispose pushes it back, so each screen must be disposed once to keep that layer stack
 * balanced.
 */
package brinetec.city3;

import brinetec.transition.Transition;
import brinetec.config.TextTable;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class CityScreen extends Scene {
   public Layout scene;
   public Container uiLayer;
   public Listener onClose;
   public Listener onCancel;
   public Listener onAction;
   /**
    * Holds the choice that closed the screen. 9, 31 and 87 make dispose call onClose, and 64 makes
    * it call onAction. It stays 0 otherwise, and then dispose calls neither.
    */
   public int state;
   public Button firstButton;
   public Button secondButton;

   public CityScreen() {
      game.tileLayer.popLayer();
      this.uiLayer = game.createContainer();
   }

   @Override
   public final void dispose() {
      this.uiLayer.release();
      Scene.dispose(this);
      game.tileLayer.pushLayer();
      // The listeners are called last, after the container is released and the tile layer is
      // pushed back.
      switch (this.state) {
         case 9:
         case 31:
         case 87:
            if (this.onClose != null) {
               this.onClose.onResult(null);
            }
            break;
         case 64:
            if (this.onAction != null) {
               this.onAction.onResult(null);
            }
      
      }
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      switch (this.scene.pollPressed()) {
         case 9:
            this.state = 9;
            this.showDialog();
            game.sound.playEffect(0);
            break;
         case 31:
         // Item 76 is handled exactly like 31, so both end in state 31 and onClose.
         case 76:
            this.state = 31;
            this.showDialog();
            game.sound.playEffect(0);
            break;
         case 64:
            game.sound.playEffect(0);
            // There are three outcomes. A count above zero for 603 closes the screen with state
            // 64. Otherwise a balance at least the revive price calls onCancel and closes only if
            // onCancel is set, leaving state unchanged; for example, price 50 and balance 50
            // counts as affordable. Otherwise sound 13 plays, the popup opens and the screen stays
            // open.
            if (game.giftStore.getCount(603) > 0) {
               this.state = 64;
               this.showDialog();
            } else if (game.seedState.getRevivePrice() <= game.getBalance()) {
               if (this.onCancel != null) {
                  this.onCancel.onResult(null);
                  this.showDialog();
               }
            } else {
               game.sound.playEffect(13);
               TextString message = TextTable.getTextByIndex(922050);
               CardPopup popup = new CardPopup();
               popup.showVariant(message, 6, 1, null);
            }
            break;
         case 87:
            this.state = 87;
            this.showDialog();
            game.sound.playEffect(0);
      }

      Scene.endUpdate(this);
   }

   /**
    * Asks the parent to close this screen with a transition running from 255 to 0, the reverse of
    * the 0 to 255 transition setCallback opens with.
    */
   private void showDialog() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      parent.closeWith(this, transition);
   }

   public final void setCallback(Listener callback) {
      this.onClose = callback;
      this.uiLayer.load(106, -1);
      this.scene = this.uiLayer.getLayout(106);
      this.scene.page = 50;
      // The layout is sized to the scene before View2.openWith, which takes its width and height
      // from it.
      this.scene.setBounds(0, 0, this.sceneWidth, this.sceneHeight);
      Transition t = new Transition();
      Transition.setup(t, this, false, 6, 0, 255);
      View2.openWith(this, t, 0, 0, this.scene.width, this.scene.height);
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final View2 findView(TextString str, boolean b) {
      return Scene.findView(this, str, b);
   }

   @Override
   public final void draw(Canvas2 c) {
      // Each frame the layout is moved to this view's screen position, with the coordinates
      // narrowed to short, before the layout and its child views are drawn.
      int screenX = View2.getScreenX(this);
      int screenY = View2.getScreenY(this);
      int packed = Canvas2.pack(this.viewWidth, this.viewHeight);
      this.scene.x = (short)screenX;
      this.scene.y = (short)screenY;
      this.scene.size = packed;
      this.scene.draw(c);
      Scene.drawChildren(this, c);
   }

   @Override
   public final boolean isOpaque() {
      return View2.isOpaque(this);
   }

   @Override
   public final void handleEvent(Event e) {
      View2.queueEvent(this, e);
   }

   @Override
   public final void onPress(View2 v, Event e) {
      Scene.onPress(this, v, e);
   }

   @Override
   public final void onRelease(View2 v, Event e) {
      Scene.onRelease(this, v, e);
   }
}

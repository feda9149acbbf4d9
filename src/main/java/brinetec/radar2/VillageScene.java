/*
 * Shows the radar upgrade panel. update reads the clicked element: 44 closes the view with a
 * fade-out transition, and 52 tries to raise the radar one level. The upgrade is sent only when
 * the next level's rule allows the player's level and its price fits the amount in attribute 0.
 * Otherwise an error sound plays and a popup shows the text for the failed check. dispose releases
 * the display and reports a null result to the listener, if one is set.
 */
package brinetec.radar2;

import brinetec.radar.RadarLevel;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class VillageScene extends View2 {
   public Container display;
   public Layout layer;
   public Listener listener;
   public GameState2 game;

   public VillageScene() {
      this.game = (GameState2)nullElement;
   }

   /**
    * Builds a transition from 255 to 0 and asks the parent to close this view with it.
    */
   private void attachTransition() {
      Transition transition = new Transition();
      Transition.init(transition, this, true, 6, 255, 0);
      this.parent.closeWith(this, transition);
   }

   @Override
   public final Rect getRect(int id) {
      return this.layer.getElementRect(id);
   }

   @Override
   public final View2 findView(TextString name, boolean deep) {
      return null;
   }

   @Override
   public final void dispose() {
      this.display.release();
      if (this.listener != null) {
         this.listener.onResult(null);
      }

   }

   @Override
   public final void paint(Canvas2 canvas) {
      this.layer.x = (short)getScreenX(this);
      this.layer.y = (short)getScreenY(this);
      this.layer.alpha = Canvas2.mixAlpha(this.parentAlpha, this.alpha);
      this.layer.paint(canvas);
   }

   @Override
   public final void postEvent(Event event) {
      queueEvent(this, event);
   }

   @Override
   public final void update() {
      switch(this.layer.pollClicked()) {
      case 44:
         this.game.sound.playEffect(0);
         this.attachTransition();
         break;
      case 52: {
         // Rules are looked up for the level above the current one, so radar level 2 checks rule
         // 3.
         int nextLevel = this.game.profile.radar.level + 1;
         RadarLevel radarLevel = this.game.profile.radar.rules.getRule(nextLevel);
         int playerLevel = this.game.getLevel();
         // The level check comes first, so a player short of both level and money sees the level
         // message, text 922113.
         if (radarLevel.userLevel <= playerLevel) {
            int money = this.game.playerData.attributes.getAmount(0);
            if (radarLevel.fbPrice <= money) {
               this.game.sound.playEffect(0);
               GameState2 state = GameState2.getInstance();
               TextString module = new TextString("villagecp");
               TextString controller = new TextString("catch2");
               TextString action = new TextString("radaruplevel");
               DataNode params = new DataNode();
               GameState session = GameState.getInstance();
               // Request 1505 is sent without a handler, and the view closes right after sending
               // without waiting for a reply.
               state.mapNodes.sendRequest(session.serverHost, module, controller, action, 1505, params, true, true, true, null);
               this.attachTransition();
               break;
            }

            this.game.sound.playEffect(13);
            TextString message = TextTable.getTextByIndex(922050);
            (new CardPopup()).showVariant(message, 6, 1, null);
            break;
         }

         this.game.sound.playEffect(13);
         TextString message = TextTable.getTextByIndex(922113);
         (new CardPopup()).showVariant(message, 6, 1, null);
         break;
      }
      default:
         break;
      }

   }

   @Override
   public final boolean isDone() {
      return isDoneDefault(this);
   }
}

/*
 * Runs the guild create screen as a small state machine kept in state and pendingState. In state 0
 * it polls the layout for clicks: one closes the screen, one schedules text input for the name,
 * and one validates the name and the player's money before sending the create request whose reply
 * goes to VillageGuildHandler. In state 1 it waits for gameState.taskId to report the input
 * result, shows an accepted name in its label and returns to state 0. The constructor leaves
 * pageView unset, so the caller loads and assigns it before opening.
 */
package brinetec.village13;

import brinetec.guildapi.GuildApi;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.guild.ItemNames;
import brinetec.input.TextInput;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScreen extends View2 {
   public GameState2 gameState = (GameState2)nullElement;
   public Container sceneManager;
   public Layout pageView;
   public TextString guildName;
   /**
    * Called with null after a successful create; may be null.
    */
   public Listener closeListener;
   /**
    * Told with null on dispose when set.
    */
   public Listener guildDialogListener;

   public VillageScreen() {
      this.gameState = GameState2.getInstance();
      this.sceneManager = this.gameState.createContainer();
      this.guildName = new TextString();
      // pendingState 0 makes the first update enter state 0; -1 means no change is pending.
      this.pendingState = 0;
   }

   // shows a popup and returns false when the name is rejected
   private static boolean checkGuildName(TextString name) {
      boolean valid = true;
      // A result of 0 accepts the name; -4 to -1 each show their own popup, -3 and -2 with the
      // numbers 1 and 12 put into the text, and any other value is rejected with no popup.
      switch(GameState2.validateCharset(name)) {
      case -4: {
         TextString message = ItemNames.itemName(1112452);
         (new CardPopup()).showVariant(message, 6, 1, (Listener)null);
         valid = false;
         break;
      }
      case -3: {
         GameState2 state = GameState2.getInstance();
         TextString message = ItemNames.itemName(1112441);
         TextString limit = TextString.ofInt(1);
         message = message.replaceAll(state.placeholder0, limit);
         (new CardPopup()).showVariant(message, 6, 1, (Listener)null);
         valid = false;
         break;
      }
      case -2: {
         GameState2 state = GameState2.getInstance();
         TextString message = ItemNames.itemName(1112453);
         TextString limit = TextString.ofInt(12);
         message = message.replaceAll(state.placeholder0, limit);
         (new CardPopup()).showVariant(message, 6, 1, (Listener)null);
         valid = false;
         break;
      }
      case -1: {
         TextString message = ItemNames.itemName(1112489);
         (new CardPopup()).showVariant(message, 6, 1, (Listener)null);
         valid = false;
         break;
      }
      case 0:
         return true;
      default:
         valid = false;
      }

      return valid;
   }

   @Override
   public final void dispose() {
      this.sceneManager.release();
      if(this.guildDialogListener != null) {
         this.guildDialogListener.onResult((Element)null);
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.pageView.x = (short)View2.getX(this);
      this.pageView.y = (short)View2.getY(this);
      this.pageView.size = Canvas2.packSize(this.width, this.height);
      this.pageView.paint(canvas);
   }

   @Override
   public final void onEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void update() {
      // A requested state takes effect at the start of the next update, and entering state 1 opens
      // text input for guildName once.
      if(this.pendingState >= 0) {
         this.state = this.pendingState;
         this.pendingState = -1;
         switch(this.state) {
         case 1:
            TextInput.open(0, false, this.guildName);
         default:
         }
      }

      switch(this.state) {
      case 0:
         switch(this.pageView.pollClick()) {
         case 1:
            this.gameState.sound.playEffect(0);
            this.openCreateGuildDialog();
            return;
         case 4:
            break;
         case 14:
            // Input opens on the next update through pendingState, not inside this click handling.
            this.pendingState = 1;
         default:
            return;
         }

         // The stored name is validated again on submit, so a name that was never accepted still
         // gets its popup here.
         if(checkGuildName(this.guildName)) {
            // A balance equal to createMoney is enough; only a smaller one shows the popup.
            if(this.gameState.playerData.getMoney() < this.gameState.guilds.createMoney) {
               (new CardPopup()).showVariant(TextTable.getTextByIndex(922066), 6, 1, (Listener)null);
            } else {
               this.gameState.sound.playEffect(0);
               VillageGuildHandler handler = new VillageGuildHandler();
               handler.screen = this;
               GuildApi guildApi = this.gameState.mapNodes.guildApi;
               TextString name = this.guildName;
               GameState2 state = GameState2.getInstance();
               TextString module = new TextString("villagecp");
               TextString category = new TextString("guild");
               TextString action = new TextString("create");
               DataNode params = new DataNode();
               params.put(new TextString("gName"), name);
               GameState config = GameState.getInstance();
               // Sends gName with request code 7001, which VillageGuildHandler matches to close
               // this screen on success.
               state.mapNodes.sendRequest(config.serverHost, module, category, action, 7001, params, true, true, true, handler);
               return;
            }
         }
         break;
      case 1:
         switch(this.gameState.taskId) {
         case 8:
            // On taskId 8 the entered text is read from parentScreen and taskId is reset to -1 so
            // it is read once; a rejected name leaves the old name and its label unchanged.
            TextString entered = (TextString)this.gameState.parentScreen;
            this.gameState.taskId = -1;
            if(checkGuildName(entered)) {
               this.guildName = entered;
               ((Label)this.pageView.findWidget(14)).text = this.guildName;
            }

            this.pendingState = 0;
            return;
         case 9:
            // taskId 9 only returns to state 0, leaving the name as it was.
            this.gameState.taskId = -1;
            this.pendingState = 0;
         default:
         }
      }

   }

   @Override
   public final boolean isFinished() {
      return View2.checkFinished(this);
   }

   @Override
   public final Rect findControl(int id) {
      // Control rects are looked up by id in the page layout.
      return this.pageView.getRect(id);
   }

   @Override
   public final View2 createChild(TextString name, boolean flag) {
      return null;
   }

   // fades this view out and closes it
   public final void openCreateGuildDialog() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      this.parent.close(this, transition);
   }
}

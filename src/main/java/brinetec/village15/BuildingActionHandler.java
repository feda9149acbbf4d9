/*
 * Dispatches touch and confirm callbacks for the village cell screen by the action code set in
 * configure. Codes 1 and 2 come from the plot grid and the cell grid. For those codes, a touched
 * cell is either offered for purchase, offered a cooldown clear, or opens a building panel. Codes
 * 4 and 5 come from confirmation dialogs and send the clear-cooldown or buy-cell request after
 * checking the busy flag and the player's amount of attribute 0. A clear-cooldown reply goes to a
 * ResponseHandler, which may then open the building panel remembered in magicSpaceState.
 */
package brinetec.village15;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.magicspace.net.MagicSpaceMessages;
import brinetec.requests.ServerRequests;
import brinetec.view.Listener;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.TouchEvent;

public final class BuildingActionHandler extends Listener {
   /**
    * Selects the branch of handleTouch; codes other than 1, 2, 4 and 5 do nothing.
    */
   public int actionId;
   public VillageState village;

   public BuildingActionHandler() {
      this.village = (VillageState)nullElement;
   }

   /**
    * Must be called before the handler is attached, since handleTouch reads both fields.
    */
   public final void configure(VillageState village, int actionId) {
      this.village = village;
      this.actionId = actionId;
   }

   @Override
   public final void handleTouch(Element element) {
      GameState2 state = GameState2.getInstance();
      switch (this.actionId) {
      case 1: {
         TouchEvent touch = (TouchEvent)element;
         VillageState village = this.village;
         // Finds the cell lying under the point where the plot was released; a release outside
         // every cell gives null, and nothing happens.
         MagicSpaceEffect effect = (MagicSpaceEffect)village.cellGrid.itemAt(touch.touchX, touch.touchY);
         if (effect != null) {
            village.cellGrid.selectedIndex = effect.timeData.index;
            // A locked cell can only be bought
            if (effect.timeData.state == 0) {
               village.buyCell();
               break;
            }

            PlotPanel plotPanel = (PlotPanel)touch.entry;
            if (effect.mode == 1) {
               // upgradeVillage clears the stored effect and plot panel, so they are stored only
               // after it returns; the 7103 reply then opens the building panel for them.
               village.upgradeVillage();
               village.game.magicSpaceState.localMagicSpaceEffect = effect;
               village.game.magicSpaceState.localPlotPanel = plotPanel;
               break;
            }

            village.openBuildingPanel(effect, plotPanel);
         }
         break;
      }
      case 2: {
         // Only acts when a cell is selected; unlike action 1, nothing is remembered for the
         // reply, so a cooldown cleared from here opens no building panel.
         if (this.village.cellGrid.selectedIndex != -1) {
            state.sound.playEffect(0);
            MagicSpaceEffect effect = (MagicSpaceEffect)this.village.cellGrid.children.get(this.village.cellGrid.selectedIndex);
            if (effect.timeData.state == 0) {
               this.village.buyCell();
               break;
            }

            if (effect.mode == 1) {
               this.village.upgradeVillage();
            }
         }
         break;
      }
      case 4: {
         if (state.isBusy()) {
            ServerRequests requests = state.mapNodes.serverRequests;
            ServerRequests.refreshManor();
            break;
         }

         MagicSpaceEffect effect = (MagicSpaceEffect)this.village.cellGrid.children.get(this.village.cellGrid.selectedIndex);
         int now = state.calendarEnd.now();
         int remaining = effect.timeData.endTime - now;
         // Computed the same way as in upgradeVillage, so the charge checked here matches the
         // amount the dialog showed.
         int cost = state.rules.cellRules.clearCooldownCost(remaining);
         if (state.playerData.attributes.amount(0) < cost) {
            new CardPopup().show(TextTable.get(922050), 6, 1, null);
            break;
         }

         // The request takes a one-based cell number: index 0 is sent as cellIndex 1.
         int cellNumber = effect.timeData.index + 1;
         ResponseHandler responseHandler = new ResponseHandler();
         responseHandler.village = this.village;
         MagicSpaceMessages messages = state.mapNodes.magicSpaceMessages;
         GameState2 sender = GameState2.getInstance();
         TextString module = new TextString("villagecp");
         TextString service = new TextString("magicspace2");
         TextString command = new TextString("clearcd");
         DataNode params = new DataNode();
         TextString key = new TextString();
         key.set("cellIndex");
         params.put(key, cellNumber);
         GameState gameState = GameState.getInstance();
         sender.mapNodes.send(gameState.serverHost, module, service, command, 7103, params, true, true, true, responseHandler);
         break;
      }
      case 5: {
         if (state.isBusy()) {
            ServerRequests requests = state.mapNodes.serverRequests;
            ServerRequests.refreshManor();
            break;
         }

         // Same lookup as buyCell, indexed by the number of cells already open, so the check uses
         // the price the dialog showed.
         int price = state.magicSpaceState.cellFbPrices.get(state.magicSpaceState.openCellCount);
         if (state.playerData.attributes.amount(0) < price) {
            new CardPopup().show(TextTable.get(922050), 6, 1, null);
            break;
         }

         MagicSpaceMessages messages = state.mapNodes.magicSpaceMessages;
         GameState2 sender = GameState2.getInstance();
         TextString module = new TextString("villagecp");
         TextString service = new TextString("magicspace2");
         TextString command = new TextString("buycell");
         DataNode params = new DataNode();
         GameState gameState = GameState.getInstance();
         // No response handler is passed, so nothing in this screen reacts when the purchase reply
         // arrives.
         sender.mapNodes.send(gameState.serverHost, module, service, command, 7100, params, true, true, true, null);
         break;
      }
      default:
         break;
      }
   }
}

/*
 * Handles the clicks on the succession screen, with the behavior chosen by the action number given
 * to setAction. Action 1 copies the pet of the selected CityInfoPanel into the left or right
 * target, depending on pickMode. Actions 2 and 3 check the player's items against a cost scaled by
 * the left target's level, then start succession mode 0 or 1 with a ResetListener, which clears
 * both targets on response 6900.
 */
package brinetec.succession.ui;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.petgift2.PetGiftHelper;
import brinetec.succession.SuccessionText;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Listener;

public final class UpgradeClickHandler extends Listener {
   public int action;
   public SuccessionScreen panel = (SuccessionScreen)UpgradeClickHandler.nullElement;

   @Override
   public final void onClick(Element element) {
      GameState2 state = GameState2.getInstance();
      switch(this.action) {
      case 1: {
         SuccessionScreen screen = this.panel;
         // Every child of the dialog is cast to CityInfoPanel; the one at selectedIndex supplies
         // the pet.
         CityInfoPanel selected = (CityInfoPanel)screen.dialog.children.get(screen.dialog.selectedIndex);
         // Picking the source clears the right target, so a target chosen for an earlier source is
         // dropped. Any other pickMode changes nothing, but the buttons are still refreshed.
         if (screen.pickMode == 1) {
            screen.phase = 2;
            screen.leftTarget = selected.town;
            screen.rightTarget = null;
         } else if (screen.pickMode == 2) {
            screen.phase = 4;
            screen.rightTarget = selected.town;
         }

         screen.updateButtons();
         break;
      }
      case 2: {
         int level = this.panel.leftTarget.getLevel();
         // Integer division floors the level steps: level 25 with a step of 10 and a cost of 3
         // needs 6 items. Both item 3 and item 7 must be covered.
         int firstCost = level / state.shoppingState.costLevelStep * state.shoppingState.firstMaterialCost;
         int secondCost = level / state.shoppingState.costLevelStep * state.shoppingState.secondMaterialCost;
         int firstOwned = state.playerData.items.countOf(3);
         int secondOwned = state.playerData.items.countOf(7);
         if (firstOwned < firstCost) {
            new CardPopup().showVariant(SuccessionText.getText(1406079), 6, 1, null);
            break;
         }

         if (secondOwned < secondCost) {
            new CardPopup().showVariant(SuccessionText.getText(1406079), 6, 1, null);
            break;
         }

         ResetListener listener = new ResetListener();
         listener.screen = this.panel;
         PetGiftHelper.startSuccession(listener, 0, this.panel.leftTarget, this.panel.rightTarget);
         break;
      }
      case 3: {
         // Rounds the level steps up: level 25 with a step of 10 gives (25 + 9) / 10 = 3 steps, so
         // 100 per step costs 300 of item 0.
         int coinCost = (this.panel.leftTarget.getLevel() + state.shoppingState.coinLevelStep - 1) / state.shoppingState.coinLevelStep * state.shoppingState.coinCostPerStep;
         if (state.playerData.items.countOf(0) < coinCost) {
            new CardPopup().showVariant(TextTable.getTextByIndex(922050), 6, 1, null);
            break;
         }

         ResetListener listener = new ResetListener();
         listener.screen = this.panel;
         PetGiftHelper.startSuccession(listener, 1, this.panel.leftTarget, this.panel.rightTarget);
         break;
      }
      default:
         break;
      }

   }

   public final void setAction(SuccessionScreen panel, int action) {
      this.panel = panel;
      this.action = action;
   }
}

/*
 * Routes a tapped list element to the next screen according to mode. Mode 1 opens a TaskScreen for
 * the item, after first building a VillageView on platforms 9 and 29 for a qualifying currency
 * item. Mode 2 initializes a VillageInfoPanel. Other modes do nothing.
 */
package brinetec.screen2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.shop2.CurrencyShopItem;
import brinetec.shop2.ShopItem;
import brinetec.report.TaskScreen;
import brinetec.view.Listener;
import brinetec.village20.VillageInfoPanel;
import brinetec.village20.VillageView;

public final class SceneRouter extends Listener {

   public int mode;


   @Override
   public final void handleEvent(Element element) {
      switch(this.mode) {
      case 1:
         switch(GameState2.getInstance().platformId) {
         case 9:
         case 29:
            // On these platforms the element must be a CurrencyShopItem. The VillageView gets a
            // mode 2 router, and the TaskScreen below still starts afterwards.
            CurrencyShopItem currencyItem = (CurrencyShopItem)element;
            if(currencyItem.dataStore != null && currencyItem.mcardFlag == 1) {
               SceneRouter router = new SceneRouter();
               router.mode = 2;
               new VillageView().setupView(router);
            }
            break;
         default:
            break;
         }

         ShopItem item = (ShopItem)element;
         new TaskScreen().start(item, null);
         break;
      case 2:
         new VillageInfoPanel().initLayout();
         break;
      default:
         break;
      }
   }
}

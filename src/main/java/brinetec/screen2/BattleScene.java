/*
 * Runs a screen that shows the player's progress toward the next entry of goldTradeState.levels,
 * plus a scrolling list of shop items. update builds everything lazily on its first call: it loads
 * layout 63, caches its children, filters the shopState items by platform and hands them to an
 * ElasticScrollArea, along with a tile template and a SceneRouter for the rows. draw then
 * refreshes the level, progress and title text on each frame from playerData attributes. Each
 * update also opens a VillageScreen when the layout reports result 26, and periodically restarts
 * the payment service while no map nodes are pending.
 */
package brinetec.screen2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.shop2.ShopItem;
import brinetec.shop2.TextResource;
import brinetec.shop2.TradeHistory;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.Tile;
import brinetec.transition.Transition;
import brinetec.scene6.Scene;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.village29.VipPanelScreen;
import brinetec.village29.VillageScreen;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;

public final class BattleScene extends Scene {

   /**
    * Set on the first update. Until then draw does nothing, and every widget field below is null.
    */
   public boolean initialized;
   public Container sceneRoot;
   public Layout layer;
   public Rect bounds;
   public ListItem cursor;
   public Header hudLeft;
   public ButtonView hudRight;
   public Header hudTop;
   public ImageItem timer;
   public Header hudBottom;
   public Header hudExtra;
   public Label titleLabel;
   public TextString message;
   /**
    * The next time value, taken from calendarEnd, at which update may call startPayment again.
    */
   public int idleTicks;


   @Override
   public final Rect findTile(int id) {
      return null;
   }

   @Override
   public final View2 openSession(TextString text, boolean flag) {
      return brinetec.view.Scene.open(this, text, flag);
   }

   @Override
   public final void dispose() {
      // sceneRoot is only created in update, so this assumes update has run at least once.
      this.sceneRoot.release();
      brinetec.view.Scene.dispose(this);
   }

   @Override
   public final void setTexture(Element element) {}

   @Override
   public final void draw(Canvas2 canvas) {
      if(this.initialized) {
         Layout layout = this.layer;
         layout.x = (short)View2.getScreenX(this);
         layout.y = (short)View2.getScreenY(this);
         layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
         // Attribute 12 is read as the current level and indexes goldTradeState.levels. The entry
         // at level + 1 holds the threshold for the next level.
         int level = this.game.playerData.attributes.get(12);
         TextString levelText = TextString.ofInt(level);
         this.hudTop.setDigits(levelText, '0');
         int nextLevel = level + 1;
         // When there is no entry past the current level, the bar is filled to the full bounds
         // width, frame 19 is shown and the progress widgets are hidden. With five entries, level
         // 4 gives nextLevel 5, which takes this branch.
         if(nextLevel >= this.game.goldTradeState.levels.size()) {
            this.timer.frame = 19;
            this.cursor.setFill(this.width, this.height, this.bounds.x, this.bounds.y, this.bounds.width, this.bounds.height);
            this.hudLeft.visible = false;
            this.hudRight.visible = false;
         } else {
            this.timer.frame = 18;
            this.hudLeft.visible = true;
            this.hudRight.visible = true;
            int points = this.game.playerData.attributes.get(13);
            // counters.get(1) of the next level's entry is the target that attribute 13 is
            // measured against. With 30 points and 50 needed, the left text reads 30=50 and the
            // bottom text reads 20.
            int needed = ((VipLevelInfo)this.game.goldTradeState.levels.get(nextLevel)).counters.get(1);
            TextString progressText = TextString.ofInt(points).appendString("=").append2(TextString.ofInt(needed));
            this.hudLeft.setDigits(progressText, '0');
            // Fill the progress bar toward the next level
            int fillWidth = MathUtil.scale(points, 0, 12, needed, this.bounds.width);
            this.cursor.setFill(this.width, this.height, this.bounds.x, this.bounds.y, fillWidth, this.bounds.height);
            TextString remainingText = TextString.ofInt(needed - points);
            this.hudBottom.setDigits(remainingText, '0');
            TextString nextLevelText = TextString.ofInt(nextLevel);
            this.hudExtra.setDigits(nextLevelText, '0');
         }

         // The title is rebuilt on each frame by replacing the game's placeholder0 token in text
         // resource 978256 with the value of attribute 0.
         TextString valueText = TextString.ofInt(this.game.playerData.attributes.get(0));
         this.titleLabel.text = this.message.replaceAll(this.game.placeholder0, valueText);
         layout.draw(canvas);
         brinetec.view.Scene.drawChildren(this, canvas);
      }
   }

   @Override
   public final void dispatchEvent(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void addListener(View2 view, Event event) {
      brinetec.view.Scene.add(this, view, event);
   }

   @Override
   public final void update() {
      // All widget lookups happen here once. Each child id is cast to a fixed widget type, so the
      // ids must match what layout 63 contains.
      if(!this.initialized) {
         this.initialized = true;
         this.sceneRoot = this.game.createContainer();
         this.sceneRoot.load(63, -1);
         this.layer = this.sceneRoot.getLayout(63);
         this.layer.width = (short)this.width;
         this.layer.height = (short)this.height;
         this.bounds = this.layer.getBounds(22);
         this.cursor = (ListItem)this.layer.getChild(22);
         this.hudLeft = (Header)this.layer.getChild(21);
         this.hudLeft.color = -1;
         this.hudRight = this.layer.getChild(35);
         this.hudTop = (Header)this.layer.getChild(20);
         this.timer = (ImageItem)this.layer.getChild(25);
         this.hudBottom = (Header)this.layer.getChild(23);
         this.hudBottom.color = -1;
         this.hudExtra = (Header)this.layer.getChild(24);
         this.titleLabel = (Label)this.layer.getChild(5);
         this.message = TextResource.getText(978256);
         Rect listArea = this.layer.getBounds(17);
         TradeHistory history = this.game.shopState;
         GameState2 state = GameState2.getInstance();
         ObjectList items = new ObjectList();
         int itemCount = history.itemList.list.size();

         // Items with mcardFlag 0 are always listed. Any other flag is listed only on platform 9
         // or 29, and then only when the flag is 1 and configData.flagCapL is set.
         for(int i = 0; i < itemCount; ++i) {
            ShopItem item = (ShopItem)history.itemList.getEntry(i);
            if(item.mcardFlag == 0) {
               items.add(item);
            } else {
               // This filter reads platformId from GameState2.getInstance(), while the tile choice
               // below reads this.game.platformId.
               switch(state.platformId) {
               case 9:
               case 29:
                  if(item.mcardFlag == 1 && state.configData.flagCapL) {
                     items.add(item);
                  }
                  break;
               default:
                  break;
               }
            }
         }

         // Mode 1 makes the router start a TaskScreen for a chosen item, as
         // SceneRouter.handleEvent shows.
         SceneRouter router = new SceneRouter();
         router.mode = 1;
         Tile tile;
         // Platforms 0, 9 and 29 render rows with ReplayScene, whose setData casts to
         // CurrencyShopItem; all other platforms use ReplayFallbackScene. Either tile gets
         // attachState before it is handed to the list, so its measured size is already set.
         switch(this.game.platformId) {
         case 0:
         case 9:
         case 29:
            ReplayScene currencyTile = new ReplayScene();
            tile = currencyTile;
            currencyTile.overlay = currencyTile.game.createContainer();
            currencyTile.overlay.load(63, -1);
            currencyTile.attachState(currencyTile.overlay.getLayout(63));
            break;
         default:
            ReplayFallbackScene fallback = new ReplayFallbackScene();
            tile = fallback;
            fallback.overlay = fallback.game.createContainer();
            fallback.overlay.load(63, -1);
            fallback.attachState(fallback.overlay.getLayout(63));
            break;
         }

         ElasticScrollArea list = new ElasticScrollArea();
         ElasticScrollArea.init(list, true, items, tile, router);
         list.scrollPosition = 0;
         list.spacing = 0;
         list.applyContentSize();
         // listWidth is capped at the area width and the list is centered horizontally. For
         // example, an area at x 10 that is 200 wide, holding a list 150 wide, gives x = 10 + 25 =
         // 35.
         int listWidth = list.width;
         if(listWidth > listArea.width) {
            listWidth = listArea.width;
         }

         // Center the list horizontally within its area
         View2.setBounds(list, listArea.x + (listArea.width - listWidth) / 2, listArea.y, listWidth, listArea.height);
         brinetec.view.Scene.add(this, list, null);
      }

      // Children are updated between beginUpdate and endUpdate, and the layer's update result
      // picks the action.
      brinetec.view.Scene.beginUpdate(this);
      switch(this.layer.update()) {
      // Result 26 opens the VIP level panel. It builds a VillageScreen from layout 63, page 20,
      // fills a grid with the level entries, and attaches a Transition over the whole screen.
      case 26:
         this.game.sound.playEffect(0);
         VillageScreen village = new VillageScreen();
         village.nextScene = null;
         village.updater.load(63, -1);
         village.gameState = village.updater.getLayout(63);
         village.gameState.page = 20;
         village.gameState.setBounds(0, 0, village.width, village.height);
         village.villageData = (Header)village.gameState.getChild(32);
         village.villageData.color = -1;
         ObjectList levels = new ObjectList();
         int levelCount = village.game.goldTradeState.levels.size();

         // The loop starts at 1, so entry 0 of levels is not shown in the panel.
         for(int i = 1; i < levelCount; ++i) {
            levels.add((VipLevelInfo)village.game.goldTradeState.levels.get(i));
         }

         VipPanelScreen panelTile = new VipPanelScreen();
         panelTile.animator = panelTile.game.createContainer();
         panelTile.animator.load(63, -1);
         panelTile.bindLayout(panelTile.animator.getLayout(63));
         Rect panelArea = village.gameState.getBounds(31);
         village.panel = new ScrollGridView();
         ScrollGridView.bind(village.panel, true, levels, panelTile, null);
         village.panel.paddingX = 0;
         village.panel.paddingY = 0;
         View2.setBounds(village.panel, panelArea.x, panelArea.y, panelArea.width, panelArea.height);
         brinetec.view.Scene.add(village, village.panel, null);
         // The grid opens on the page that matches the current level from attribute 12.
         village.panel.pageIndex = village.game.playerData.attributes.get(12);
         Transition transition = new Transition();
         Transition.init(transition, village, false, 6, 0, 255);
         View2.attachOverlay(village, transition, 0, 0, village.width, village.height);
         break;
      default:
         break;
      }

      brinetec.view.Scene.endUpdate(this);
      // While no map nodes are pending, startPayment runs at most once per 5 time units. At time
      // 100 with idleTicks 0, it fires and sets idleTicks to 105. Calls at times 101 to 104 are
      // skipped, and time 105 fires again.
      if(this.game.mapNodes.pendingCount() <= 0) {
         int now = this.game.calendarEnd.getTime();
         if(this.idleTicks <= now) {
            now += 5;
            this.idleTicks = now;
            this.game.mapNodes.paymentService.startPayment();
         }
      }

   }

   @Override
   public final void removeListener(View2 view, Event event) {
      brinetec.view.Scene.remove(this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.checkReady(this);
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   @Override
   public final boolean showBackButton() {
      return true;
   }

   @Override
   public final boolean showHomeButton() {
      return true;
   }

   @Override
   public final boolean showRefreshButton() {
      return false;
   }

   @Override
   public final void reset() {}

   @Override
   public final int getNextSceneId() {
      return -1;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }
}

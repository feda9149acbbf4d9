/*
 * Shows the catch-cat event page: a background, two pages of one layout with score fields and
 * buttons, and a text panel filled with the event dates. On its first update the scene builds its
 * layouts, fills the panel, sends a getInfo request whose handler points back to this scene, and
 * sets nextState to 1. Each update applies a pending nextState once the view is not busy. In state
 * 0, draw shows the layouts and update handles presses, which send catch or exchange requests,
 * open a confirm dialog, start CatchCatScene or open CatchCatScene2.
 */
package brinetec.catchcat;

import brinetec.base.Element;
import brinetec.catching.TextLookup;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.graphics.Board;
import brinetec.companion.PetNameLookup;
import brinetec.data.DataNode;
import brinetec.petshop.PetPurchase;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class VillageScene extends brinetec.scene6.Scene {
   /**
    * Shows catchState.endY as digits; it is child 5 of the reward page.
    */
   public Header titleSprite;
   /**
    * Shows catchState.endX as digits; it is child 4 of the main page.
    */
   public Header bannerSprite;
   /**
    * Child 6 of the main page; its text is the event label with date and name tokens replaced.
    */
   public CardSprite panel;
   public Container mainView;
   public Layout mainSprite;
   /**
    * Second layout from the same container, showing page 1 at the same size.
    */
   public Layout rewardSprite;
   public Board background = null;
   /**
    * Set on the first update, which builds everything draw uses; until then draw paints nothing.
    */
   public boolean started;
   /**
    * Set once the background has been scaled; it is drawn only on the frames after that.
    */
   public boolean loaded;
   /**
    * Main-page buttons: A is child 3, B is child 2 and C is child 1, and draw recomputes their
    * visibility every frame.
    */
   public Button buttonA;
   public Button buttonB;
   public Button buttonC;

   @Override
   public final Rect createLayer(int id) {
      return null;
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   @Override
   public final void setTexture(Element texture) {
   }

   @Override
   public final View2 createView(TextString name, boolean flag) {
      return Scene.createViewFor(this, name, flag);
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
      return true;
   }

   @Override
   public final void onShow() {
      Scene.showDefault(this);
      // Pops the tile layer that update marks when it first builds the scene.
      game.tileLayer.popLayer();
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // Nothing is drawn until update has created the layouts and the background.
      if (this.started) {
         if (this.loaded) {
            this.background.draw(canvas, 0, 0);
         } else if (this.background.resource.isLoaded()) {
            this.loaded = true;
            int screenWidth = ScreenMetrics.getLayoutWidth();
            int screenHeight = ScreenMetrics.getLayoutHeight();
            // As on the catch board, the larger ratio times 10000 makes the image cover the layout
            // in both directions.
            int scale = MathUtil.max(screenWidth * 10000 / this.background.image.width, screenHeight * 10000 / this.background.image.height);
            this.background.scaleX = scale;
            this.background.scaleY = this.background.scaleX;
            int centerX = screenWidth / 2;
            int centerY = screenHeight / 2;
            this.background.setPosition(centerX, centerY);
         }

         // Only state 0 draws the layouts; in any other state just the background and the default
         // paint appear.
         switch (this.state) {
         case 0: {
            TextString endYText = TextString.ofInt(game.catchState.endY);
            this.titleSprite.setDigits(endYText, '0');
            TextString endXText = TextString.ofInt(game.catchState.endX);
            this.bannerSprite.setDigits(endXText, '0');
            this.buttonC.visible = false;
            this.buttonB.visible = false;
            int now = game.calendarEnd.now();
            // Both bounds are exclusive: when now equals spanX or spanY, button C stays hidden.
            if (now > game.catchState.spanX && now < game.catchState.spanY) {
               this.buttonC.visible = true;
               // B needs C's window, an endX of zero and an extra above zero.
               if (game.catchState.endX == 0 && game.catchState.extra > 0) {
                  this.buttonB.visible = true;
               }
            }

            this.buttonA.visible = false;
            if (now > game.catchState.offsetX && now < game.catchState.offsetY) {
               this.buttonA.visible = true;
            }

            // Both layouts follow the scene's view offset, cast to short.
            this.mainSprite.x = (short) View2.getOffsetX(this);
            this.mainSprite.y = (short) View2.getOffsetY(this);
            this.mainSprite.alpha = Canvas2.combine(alpha, parentAlpha);
            this.mainSprite.draw(canvas);
            this.rewardSprite.x = (short) View2.getOffsetX(this);
            this.rewardSprite.y = (short) View2.getOffsetY(this);
            this.rewardSprite.alpha = Canvas2.combine(alpha, parentAlpha);
            this.rewardSprite.draw(canvas);
            break;
         }
         default:
            break;
         }

         Scene.paintDefault(this, canvas);
      }
   }

   @Override
   public final void attachListener(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void attachView(View2 view, Event event) {
      Scene.attachDefault(this, view, event);
   }

   @Override
   public final void update() {
      if (!this.started) {
         this.started = true;
         // The mark is taken before any views load; onShow pops the tile layer back.
         game.tileLayer.mark();
         this.mainView = game.createContainer();
         this.mainView.load(158, -1);
         this.mainSprite = this.mainView.createLayout(158);
         this.mainSprite.width = (short) this.width;
         this.mainSprite.height = (short) this.height;
         this.rewardSprite = this.mainView.createLayout(158);
         this.rewardSprite.page = 1;
         this.rewardSprite.width = (short) this.width;
         this.rewardSprite.height = (short) this.height;
         TextString backgroundName = new TextString("bg_zhuanian");
         this.background = game.tileLayer.getDesc(backgroundName, null);
         this.titleSprite = (Header) this.rewardSprite.getChild(5);
         this.bannerSprite = (Header) this.mainSprite.getChild(4);
         this.buttonC = (Button) this.mainSprite.getChild(1);
         this.buttonA = (Button) this.mainSprite.getChild(3);
         this.buttonB = (Button) this.mainSprite.getChild(2);
         this.rewardSprite.getChild(10).visible = false;
         this.rewardSprite.getChild(13).visible = false;
         this.panel = (CardSprite) this.mainSprite.getChild(6);
         // The panel starts as the raw label, and each replaceAll below swaps one token for a
         // number.
         this.panel.text = game.catchState.label;

         // The stored times are in seconds; three zeros turn them into milliseconds.
         DateTime spanStart = DateTime.fromMillis(TextString.ofInt(game.catchState.spanX).appendString("000"));
         // Each date is shifted by the zone offset in hours before its month and day are read;
         // getMonth gets one added before it replaces the month token.
         spanStart.addHours(DateTime.getZoneOffsetHours());
         TextString spanStartMonth = TextString.ofInt(spanStart.getMonth() + 1);
         this.panel.text = this.panel.text.replaceAll(game.startMonthToken, spanStartMonth);
         TextString spanStartDay = TextString.ofInt(spanStart.getDay());
         this.panel.text = this.panel.text.replaceAll(game.startDayToken, spanStartDay);

         DateTime spanEnd = DateTime.fromMillis(TextString.ofInt(game.catchState.spanY).appendString("000"));
         spanEnd.addHours(DateTime.getZoneOffsetHours());
         TextString spanEndMonth = TextString.ofInt(spanEnd.getMonth() + 1);
         this.panel.text = this.panel.text.replaceAll(game.endMonthToken, spanEndMonth);
         TextString spanEndDay = TextString.ofInt(spanEnd.getDay());
         this.panel.text = this.panel.text.replaceAll(game.endDayToken, spanEndDay);

         DateTime offsetStart = DateTime.fromMillis(TextString.ofInt(game.catchState.offsetX).appendString("000"));
         offsetStart.addHours(DateTime.getZoneOffsetHours());
         TextString offsetStartMonth = TextString.ofInt(offsetStart.getMonth() + 1);
         this.panel.text = this.panel.text.replaceAll(game.exchangeStartMonthToken, offsetStartMonth);
         TextString offsetStartDay = TextString.ofInt(offsetStart.getDay());
         this.panel.text = this.panel.text.replaceAll(game.exchangeStartDayToken, offsetStartDay);

         DateTime offsetEnd = DateTime.fromMillis(TextString.ofInt(game.catchState.offsetY).appendString("000"));
         offsetEnd.addHours(DateTime.getZoneOffsetHours());
         TextString offsetEndMonth = TextString.ofInt(offsetEnd.getMonth() + 1);
         this.panel.text = this.panel.text.replaceAll(game.exchangeEndMonthToken, offsetEndMonth);
         TextString offsetEndDay = TextString.ofInt(offsetEnd.getDay());
         this.panel.text = this.panel.text.replaceAll(game.exchangeEndDayToken, offsetEndDay);

         // frameCount / 60 fills the duration token; for example, 7200 gives 120.
         TextString duration = TextString.ofInt(game.catchState.frameCount / 60);
         this.panel.text = this.panel.text.replaceAll(game.durationToken, duration);
         TextString nameToken = new TextString("$A");
         // The $A token becomes the building name looked up by gridCol.
         TextString itemName = game.buildingNameTable.getName(game.catchState.gridCol);
         this.panel.text = this.panel.text.replaceAll(nameToken, itemName);
         // State 1 takes effect on the next update in which the view is not busy; draw and presses
         // act only in state 0.
         this.nextState = 1;
         ServerResponseHandler handler = new ServerResponseHandler();
         handler.villageScene = this;
         GameState2 gameState2 = GameState2.getInstance();
         TextString module = new TextString("villagecp");
         TextString game2 = new TextString("mg_catchcat");
         TextString action = new TextString("getInfo");
         DataNode params = new DataNode();
         GameState gameState = GameState.getInstance();
         // The getInfo request uses code 10500 and the handler that points back to this scene.
         gameState2.mapNodes.sendRequest(gameState.serverHost, module, game2, action, 10500, params, false, true, true, handler);
      }

      Scene.beginTick(this);
      // Pending state changes and presses wait while the view is busy.
      if (!View2.isBusy(this)) {
         if (this.nextState >= 0) {
            this.state = this.nextState;
            this.nextState = -1;
         }

         switch (this.state) {
         case 0:
            switch (this.mainSprite.getPressedId()) {
            case 1: {
               // With endX at zero or below, an error sound and a popup replace the game.
               if (game.catchState.endX <= 0) {
                  game.sound.playEffect(13);
                  TextString message = TextLookup.getText(1306806);
                  (new CardPopup()).showVariant(message, 6, 1, null);
                  break;
               }

               game.sound.playEffect(0);
               // A startX of zero starts CatchCatScene here; any other value sends a catch request
               // with code 10502 and no handler.
               if (game.catchState.startX == 0) {
                  (new CatchCatScene()).setup();
                  break;
               }

               GameState2 gameState2 = GameState2.getInstance();
               TextString module = new TextString("villagecp");
               TextString game2 = new TextString("mg_catchcat");
               TextString action = new TextString("catch");
               DataNode params = new DataNode();
               GameState gameState = GameState.getInstance();
               gameState2.mapNodes.sendRequest(gameState.serverHost, module, game2, action, 10502, params, true, true, true, null);
               break;
            }
            case 2:
               // Press 2 acts only when extra is above zero. The message reuses startMonthToken as
               // the slot for gridRow, and confirming runs a CatchCatTask with action 2.
               if (game.catchState.extra > 0) {
                  game.sound.playEffect(0);
                  TextString count = TextString.ofInt(game.catchState.gridRow);
                  TextString message = TextLookup.getText(1306812).replaceAll(game.startMonthToken, count);
                  DialogWindow dialog = new DialogWindow();
                  TextString title = TextLookup.getText(1306817);
                  CatchCatTask task = new CatchCatTask();
                  task.setup(null, 2);
                  dialog.showWithCancel(title, message, 6, task, null);
               }
               break;
            case 3: {
               game.sound.playEffect(0);
               // An endY of zero shows a popup instead of trying an exchange.
               if (game.catchState.endY == 0) {
                  TextString message = TextLookup.getText(1306816);
                  (new CardPopup()).showVariant(message, 6, 1, null);
                  break;
               }

               // Only slotWidth 0 allows an exchange. With the pet storage full, it goes
               // through PetPurchase instead of the request.
               if (game.catchState.slotWidth == 0) {
                  if (game.petTable.petList.isFull()) {
                     (new PetPurchase()).buy(1, PetNameLookup.lookupName(1340914), null, null);
                     break;
                  }

                  ServerResponseHandler handler = new ServerResponseHandler();
                  handler.villageScene = this;
                  GameState2 gameState2 = GameState2.getInstance();
                  TextString module = new TextString("villagecp");
                  TextString game2 = new TextString("mg_catchcat");
                  TextString action = new TextString("exchange");
                  DataNode params = new DataNode();
                  GameState gameState = GameState.getInstance();
                  gameState2.mapNodes.sendRequest(gameState.serverHost, module, game2, action, 10505, params, true, true, true, handler);
                  break;
               }

               // Any slotWidth other than 0 ends in this popup.
               TextString message = TextLookup.getText(1306815);
               (new CardPopup()).showVariant(message, 6, 1, null);
               break;
            }
            case 7: {
               // Builds and opens the board scene directly. pathQueue and the tile sizes must be
               // set before initBoard, which clears the queue and lays the tiles out from those
               // sizes.
               CatchCatScene2 catchScene = new CatchCatScene2();
               catchScene.tileWidth = 33;
               catchScene.tileHeight = 21;
               // The first board starts with 20 random blocked tiles.
               catchScene.catchCount = 20;
               catchScene.scene = catchScene.game.createContainer();
               catchScene.scene.load(158, -1);
               catchScene.sprite = catchScene.scene.createLayout(158);
               catchScene.sprite.page = 1;
               catchScene.sprite.width = (short) catchScene.width;
               catchScene.sprite.height = (short) catchScene.height;
               catchScene.sprite.getChild(9).visible = false;
               catchScene.sprite.getChild(5).visible = false;
               catchScene.sprite.getChild(8).visible = false;
               catchScene.sprite.getChild(13).visible = false;
               catchScene.pathQueue = new ObjectList();
               TextString mapName = new TextString("bg_zhuanian");
               catchScene.mapView = catchScene.game.tileLayer.getDesc(mapName, null);
               TextString fxName = new TextString("zhuanian");
               catchScene.fxView = catchScene.game.tileLayer.getDesc(fxName, null);
               // The cat view is loaded by index 10401 rather than by name.
               catchScene.boardView = catchScene.game.tileLayer.getDescByIndex(10401, null);
               catchScene.initBoard();
               Transition transition = new Transition();
               // The opening transition passes 6, 0, 255; CatchCatScene2 passes 1, 255, 0 when it
               // closes.
               Transition.init(transition, catchScene, false, 6, 0, 255);
               // Opened centred at half the width and height, covering the scene's full size.
               View2.open(catchScene, transition, catchScene.width / 2, catchScene.height / 2, catchScene.width, catchScene.height);
               break;
            }
            default:
               break;
            }
            break;
         default:
            break;
         }
      }

      Scene.endTick(this);
   }

   @Override
   public final void detachView(View2 view, Event event) {
      Scene.detachDefault(this, view, event);
   }

   @Override
   public final boolean isReady() {
      return View2.isBusy(this);
   }

   @Override
   public final void reset() {
      (new CatchCatScene()).setup();
   }

   /**
    * Returns -1, so this scene names no next scene.
    */
   @Override
   public final int getNextSceneId() {
      return -1;
   }

   /**
    * Always false, so the scene never reports itself finished.
    */
   @Override
   public final boolean isFinished() {
      return false;
   }
}

/*
 * Runs the fight enrollment screen; the constructor pushes a tile layer and close pops it. The
 * first update loads layout 163 and the background. Until massStart, a pending-state switch first
 * sends the join request in state 0. Once VillageResponseHandler sets pendingState to 1, it builds
 * the status texts, countdown labels and a scrollable list of reward tiers. In state 1 each update
 * sends enroll with code 10301 when the layout's update returns 2. draw refreshes the countdowns
 * from calendarEnd each frame and scales the background once.
 */
package brinetec.village21;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.fight3.FightRequests;
import brinetec.base.Element;
import brinetec.tournament.RewardTier;
import brinetec.tournament.TextLookup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageWidget;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageScreen extends brinetec.scene6.Scene {

   public Layout screenRoot;
   public Container resources;
   /**
    * reviewLabel and reportLabel stay null until state 1 builds the view, and draw skips their
    * countdowns until then.
    */
   public Label reviewLabel;
   public Label reportLabel;
   public ElasticScrollArea joinTask;
   /**
    * Guards the one-time layout load in update.
    */
   public boolean initialized = false;
   public Listener dialog;
   public ImageWidget background;


   public VillageScreen() {
      GameState2 instance = GameState2.getInstance();
      // The layer pushed here is undone only by close.
      instance.tileLayer.pushLayer();
      this.resources = instance.createContainer();
   }

   @Override
   public final Rect getItem(int index) {
      // screenRoot is null until the first update, so items cannot be read before then.
      return this.screenRoot.getRect(index);
   }

   @Override
   public final View2 createView(TextString name, boolean flag) {
      return null;
   }

   @Override
   public final void close() {
      if(this.dialog != null) {
         this.dialog.cancel(null);
      }

      this.resources.dispose();
      Scene.dispose(this);
      this.game.tileLayer.popLayer();
   }

   @Override
   public final void setTexture(Element element) {}

   @Override
   public final void draw(Canvas2 canvas) {
      // Uses screenRoot and background, both set by the first update, so update must run before
      // draw.
      this.screenRoot.x = (short)View2.getX(this);
      this.screenRoot.y = (short)View2.getY(this);
      this.screenRoot.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
      int now = this.game.calendarEnd.getTime();
      if(this.reviewLabel != null) {
         TextString reviewFormat = TextLookup.lookupText(1326857);
         // Clamped at 0, so the countdown reads zero once massStart has passed.
         TextString reviewTime = TextString.formatTime(MathUtil.max(0, this.game.newFightState.massStart - now), 1, 3);
         TextString reviewText = reviewFormat.replaceAll(this.game.placeholder0, reviewTime);
         this.reviewLabel.text = reviewText;
      }

      if(this.reportLabel != null) {
         Button enrollButton = (Button)this.screenRoot.findWidget(2);
         // Example: enrollEnd 1000 and now 940 give 60 to format; now 1001 gives -1 and the fixed
         // text.
         int remaining = this.game.newFightState.enrollEnd - now;
         // Once enrollEnd has passed, fixed text is shown and enroll stays disabled.
         if(remaining < 0) {
            this.reportLabel.text = TextLookup.lookupText(1326855);
            enrollButton.enabled = false;
         } else {
            TextString reportFormat = TextLookup.lookupText(1326869);
            TextString reportTime = TextString.formatTime(remaining, 1, 3);
            TextString reportText = reportFormat.replaceAll(this.game.placeholder0, reportTime);
            this.reportLabel.text = reportText;
            // Before the deadline, the enroll button's enabled state is derived from enrolled
            // through MathUtil.negate.
            enrollButton.enabled = MathUtil.negate(this.game.newFightState.enrolled);
         }
      }

      // scale the picture to the screen once its image has loaded
      if(!this.background.scaled && this.background.image.texture.isLoaded()) {
         // The flag makes the scale get computed only once, at the first frame the texture reports
         // loaded.
         this.background.scaled = true;
         // Example: an 800x480 screen and a 400x300 image give 800*10000/400 = 20000 and
         // 480*10000/300 = 16000; the larger, 20000, is set on both axes, so the aspect ratio is
         // kept. Integer division truncates, and a zero bounds width or height would divide by
         // zero.
         int scale = MathUtil.max(this.width * 10000 / this.background.image.bounds.width, this.height * 10000 / this.background.image.bounds.height);
         this.background.image.scaleX = scale;
         this.background.image.scaleY = this.background.image.scaleX;
      }

      this.screenRoot.paint(canvas);
      Scene.paintChildren(this, canvas);
   }

   @Override
   public final void bindListener(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void bind(View2 view, Event event) {
      Scene.addChild(this, view, event);
   }

   @Override
   public final void update() {
      if(!this.initialized) {
         this.initialized = true;
         // Layout 163 is loaded into this screen's own container, so the dispose in close frees
         // it.
         this.resources.load(163, -1);
         this.screenRoot = this.resources.getLayout(163);
         // The screen uses page 0 of layout 163, while VillageInfoPanel uses page 6 of the same
         // layout.
         this.screenRoot.page = 0;
         this.screenRoot.setBounds(0, 0, this.width, this.height);
         this.background = (ImageWidget)this.screenRoot.findWidget(33);
         // Cleared so that draw rescales once the newly named background image has loaded.
         this.background.scaled = false;
         this.background.image = this.game.tileLayer.getDesc(this.game.newFightState.backgroundName, null);
      }

      int now = this.game.calendarEnd.getTime();
      int endTime = this.game.newFightState.massStart;
      // Past massStart the state machine is skipped. With enrolled set, dialog 54 is opened.
      if(endTime - now < 0) {
         if(this.game.newFightState.enrolled) {
            this.game.dialogLayer.createScene(54, 1, false);
         }

      } else {
         Scene.beginUpdate(this);
         // pendingState is consumed once: it becomes state and is reset to -1, so the setup below
         // runs a single time per transition.
         if(this.pendingState != -1) {
            this.state = this.pendingState;
            this.pendingState = -1;
            switch(this.state) {
               case 0:
                  // State 0 asks for fight info with canJoin set, using request code 10300, the
                  // code on which VillageResponseHandler sets pendingState to 1.
                  VillageResponseHandler joinHandler = new VillageResponseHandler();
                  joinHandler.screen = this;
                  FightRequests requests = this.game.mapNodes.fightJoinRequests;
                  FightRequests.requestFightJoin(joinHandler, true);
                  break;
               case 1:
                  this.updateStatusLabel();
                  TextString gemFormat = TextLookup.lookupText(1326860);
                  TextString gems = TextString.ofInt(this.game.newFightState.diamondReward);
                  TextString gemText = gemFormat.replaceAll(this.game.placeholder0, gems);
                  ((CardSprite)this.screenRoot.findWidget(1)).text = gemText;
                  TextString endFormat = TextLookup.lookupText(1326873);
                  // The end text shows massStart as a day and time, the same value the review
                  // countdown counts down to.
                  TextString endDay = Game.formatDayTime(endTime);
                  TextString endText = endFormat.replaceAll(this.game.placeholder0, endDay);
                  ((Label)this.screenRoot.findWidget(5)).text = endText;
                  this.reviewLabel = (Label)this.screenRoot.findWidget(6);
                  this.reportLabel = (Label)this.screenRoot.findWidget(7);
                  Rect listArea = this.screenRoot.getRect(3);
                  ObjectList tiers = new ObjectList();

                  // Takes exactly the first three tiers, so finalsList must hold at least three.
                  for(int tierIndex = 0; tierIndex < 3; ++tierIndex) {
                     tiers.add((RewardTier)this.game.newFightState.finalsList.getAt(tierIndex));
                  }

                  // Swapping puts the second tier first: tiers A, B, C are listed as B, A, C.
                  tiers.swap(0, 1);
                  // A single panel, loaded into its own container and laid out from page 6 of
                  // layout 163, is passed to the scroll area together with the three tiers.
                  VillageInfoPanel panel = new VillageInfoPanel();
                  panel.pageLayer = panel.game.createContainer();
                  panel.pageLayer.load(163, -1);
                  panel.setLayout(panel.pageLayer.getLayout(163));
                  this.joinTask = new ElasticScrollArea();
                  ElasticScrollArea.init(this.joinTask, true, tiers, panel, null);
                  this.joinTask.scrollPosition = 0;
                  this.joinTask.spacing = 23;
                  View2.setBounds(this.joinTask, listArea.x, listArea.y, listArea.width, listArea.height);
                  Scene.addChild(this, this.joinTask, null);
                  break;
               default:
                  break;
            }
         }

         switch(this.state) {
            case 1:
               // A return of 2, the id draw uses for the enroll button, sends the enroll request;
               // any other value does nothing this frame.
               switch(this.screenRoot.update()) {
                  case 2:
                     VillageResponseHandler enrollHandler = new VillageResponseHandler();
                     enrollHandler.screen = this;
                     FightRequests requests = this.game.mapNodes.fightJoinRequests;
                     GameState2 instance = GameState2.getInstance();
                     TextString module = new TextString("villagecp ");
                     TextString controller = new TextString("newfight");
                     TextString action = new TextString("enroll");
                     DataNode params = new DataNode();
                     GameState gameState = GameState.getInstance();
                     // Enroll sends an empty parameter node with code 10301, the code
                     // VillageResponseHandler answers with a message or a confirmation dialog.
                     instance.mapNodes.sendRequest(gameState.serverHost, module, controller, action, 10301, params, true, true, true, enrollHandler);
                     break;
                  default:
                     break;
               }
               break;
            default:
               break;
         }

         Scene.endUpdate(this);
      }
   }

   @Override
   public final void unbind(View2 view, Event event) {
      Scene.removeChild(this, view, event);
   }

   @Override
   public final boolean isVisible() {
      return View2.isShown(this);
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   @Override
   public final boolean isActive() {
      return true;
   }

   @Override
   public final boolean isOpaque() {
      return true;
   }

   @Override
   public final boolean isInteractive() {
      return true;
   }

   @Override
   public final void showHelp() {
      TextString title = TextTable.getTextByIndex(922006);
      TextString helpText = this.game.newFightState.description;
      (new DialogWindow()).show(title, helpText, 6, null);
   }

   @Override
   public final int getNextSceneId() {
      return -1;
   }

   @Override
   public final boolean isFinished() {
      return false;
   }

   /**
    * With enrolled set, a fixed text is shown. Otherwise the entry count is shown.
    */
   public final void updateStatusLabel() {
      // Called when state 1 is built and again after a successful enroll reply; widget 4 holds the
      // text.
      Label statusLabel = (Label)this.screenRoot.findWidget(4);
      if(this.game.newFightState.enrolled) {
         statusLabel.text = TextLookup.lookupText(1326864);
      } else {
         TextString countFormat = TextLookup.lookupText(1326850);
         TextString count = TextString.ofInt(this.game.newFightState.enrollCount);
         statusLabel.text = countFormat.replaceAll(this.game.placeholder0, count);
      }
   }
}

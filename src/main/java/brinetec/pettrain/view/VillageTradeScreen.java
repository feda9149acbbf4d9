/*
 * Drives a village trade screen through four modes kept in the inherited mode field: choosing and
 * sending a trade (0), counting down a running trade (1), claiming its award (2), and waiting for
 * tradeState to report a trade phase (3). initialize binds the widgets of layout 91, requests the
 * player's current trade and queues mode 3. Each tick applies any queued pendingMode, which calls
 * setPanelState to show that mode's widgets, then reacts to the layout item selected in the
 * current mode. The send and claim paths write game.tradeState directly, and mode 3 reads it back
 * to pick a mode. onFinish reports the last action's code to the listener given to initialize.
 */
package brinetec.pettrain.view;

import brinetec.condition.AddProgressGoal;
import brinetec.condition.TrainGoal;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.quest.QuestEntry;
import brinetec.scripts.NpcScript;
import brinetec.player.PlayerData;
import brinetec.popup2.AnchoredPopup;
import brinetec.tradenet.TradeProtocol;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.Quest;
import brinetec.registry.Sorter;
import brinetec.data.DataNode;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.trade.ItemLookup;
import brinetec.trade.TradeNpc;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * Widgets are children of layout 91 reached by fixed indexes: 1 background, 2 list area, 3
 * selection picture, 4 to 6, 9 and 10 NPC toggles, 11 to 15 NPC pictures, 16 to 20 their names,
 * and 26 to 42 labels and buttons. Items 21 to 25, 32 to 36 and 44 are the ids tick reads back
 * from getSelected.
 */
public final class VillageTradeScreen extends Scene {
   public Button2 tradeSelectLabel;
   public Button2 tradeSlot0;
   public Button2 tradeSlot1;
   public Button2 tradeSlot2;
   public Button2 tradeSlot3;
   public Button2 tradeSlot4;
   public Rect selectLabelBounds;
   public Rect tradeSlot0Bounds;
   public Rect tradeSlot1Bounds;
   public Rect tradeSlot2Bounds;
   public Rect tradeSlot3Bounds;
   public Rect tradeSlot4Bounds;
   /**
    * Set to 1 after a trade is sent and to 2 after an award is claimed.
    */
   public int tradeStep;
   /**
    * Scroll list over tradeState.tradeUserIds; it is made active only in panel states 2 and 3, and
    * only when that list has entries.
    */
   public ElasticScrollArea tradePanel;
   /**
    * Code handed to the listener by onFinish: 1 after sending a trade, 2 after claiming; while it
    * stays 0 nothing is reported.
    */
   public int pendingResult;
   /**
    * Layout 91 taken from uiLayer in initialize; every widget field of this class is one of its
    * children.
    */
   public Layout scene;
   /**
    * Receives pendingResult when the scene finishes; when null, no result is delivered.
    */
   public Listener listener;
   public Button2 background;
   /**
    * Latched true once the background scale is computed, so draw computes it only once.
    */
   public boolean scaleComputed;
   public Label countdownLabel;
   public Label goldCostLabel;
   public Label itemCostLabel;
   public Label quantityLabel;
   public CardSprite idleText;
   public CardSprite emptyMessage;
   public Label needText;
   public Label ownerLabel;
   public Label actionLabelTwo;
   public Label targetLabel;
   public CardSprite costText;
   /**
    * Template with placeholders 0, 1 and 2 for the building name, the money income and the
    * reputation income; both showTradeOffer and selectTrade fill it.
    */
   public TextString titleText;
   public Label hintText;
   /**
    * Picked in setPanelState: text 1429140 below 20 trades, 1429149 from 20 on; placeholder 0
    * receives tradeTimes.
    */
   public TextString hintTemplate;
   public Button sendTradeButton;
   public Button claimAwardButton;
   public Button confirmButton;
   /**
    * Container that loads layout 91; onFinish updates it before finishing the scene.
    */
   public Container uiLayer;

   /**
    * Widgets are bound later by initialize, which must run before tick or draw because both
    * dereference those fields.
    */
   public VillageTradeScreen() {
      super();
      this.name = game.tradeSubScreenName;
      this.uiLayer = game.createContainer();
   }

   /**
    * Shows a popup beside layout item itemId with the income of the NPC at npcIndex in tradeNpcs,
    * titled with the name of buildingId. The popup is placed within screenWidth and its timer
    * starts at 90.
    */
   private void showTradeOffer(int itemId, int npcIndex, int buildingId) {
      Rect bounds = this.scene.getItemBounds(itemId);
      TradeNpc npc = (TradeNpc)game.tradeState.tradeNpcs.get(npcIndex);
      new TextString();
      TextString name = game.buildingNameTable.getName(buildingId);
      TextString text = this.titleText.replaceAll(game.placeholder0, name);
      // The base is multiplied by the NPC ratio before the integer division by 100: tradeBaseMoney
      // 1000 with incomeRatioMoney 150 gives 1500, and a base of 10 with a ratio of 33 gives 3.
      TextString money = TextString.ofInt(game.tradeState.tradeBaseMoney * npc.incomeRatioMoney / 100);
      text = text.replaceAll(game.placeholder1, money);
      int reputation = game.tradeState.tradeBaseReputation;
      // Same rule for reputation: tradeBaseReputation 200 with incomeRatioRep 50 gives 100.
      TextString reputationText = TextString.ofInt(npc.incomeRatioRep * reputation / 100);
      text = text.replaceAll(game.placeholder2, reputationText);
      AnchoredPopup popup = new AnchoredPopup();
      popup.placeNear(text, bounds.x, bounds.y, bounds.width, bounds.height, 0x10, this.screenWidth);
      popup.timer = 90;
   }

   /**
    * Rebuilds the lower panel for one state: 1 idle with the send button, 2 claim, 3 countdown
    * with the speed-up button; any other value, such as the -1 used by initialize, leaves every
    * state widget hidden. Everything is hidden first so that a state shows only its own widgets.
    */
   private void setPanelState(int state) {
      this.idleText.visible = false;
      this.emptyMessage.visible = false;
      this.needText.visible = false;
      this.ownerLabel.visible = false;
      this.actionLabelTwo.visible = false;
      this.targetLabel.visible = false;
      this.hintText.visible = false;
      this.sendTradeButton.visible = false;
      this.claimAwardButton.visible = false;
      this.confirmButton.visible = false;
      this.countdownLabel.visible = false;
      this.goldCostLabel.visible = false;
      this.itemCostLabel.visible = false;
      this.quantityLabel.visible = false;
      // States 2 and 3 set tradePanel.active without this check, so they need initialize to have
      // created the list already.
      if(this.tradePanel != null) {
         this.tradePanel.active = false;
      }

      // Re-applying the selection also re-decides buttons 35 and 36 from the current mode; tick
      // sets mode before calling this, so mode 0 gets them back and the other modes hide them.
      this.selectTrade(game.tradeState.npcId);
      switch(state) {
      case 1:
         this.idleText.visible = true;
         this.sendTradeButton.visible = true;
         // The idle state has no invitee list, so ids left from a previous trade are dropped.
         game.tradeState.tradeUserIds.clear();
         break;
      case 2: {
         this.claimAwardButton.visible = true;
         this.actionLabelTwo.visible = true;
         TextString stateText = game.texts.strings.claimStateText;
         this.actionLabelTwo.text = stateText;
         this.targetLabel.visible = true;
         TextString stateHint = game.texts.strings.claimStateHint;
         this.targetLabel.text = stateHint;
         this.needText.visible = true;
         this.ownerLabel.visible = true;
         this.quantityLabel.visible = true;
         // Number of invited users, shown in quantityLabel; with none, an empty message is shown
         // instead of the list and hint.
         int entryCount = game.tradeState.tradeUserIds.size();
         this.quantityLabel.text = TextString.ofInt(entryCount);
         if(entryCount <= 0) {
            this.emptyMessage.visible = true;
            TextString message = ItemLookup.lookup(1429145);
            this.emptyMessage.text = message;
         } else {
            this.tradePanel.active = true;
            this.hintText.visible = true;
            this.hintTemplate = ItemLookup.lookup(1429140);
            // Twenty or more trades switches to a second hint text; both take tradeTimes in
            // placeholder 0.
            if(game.tradeState.tradeTimes >= 20) {
               this.hintTemplate = ItemLookup.lookup(1429149);
            }

            TextString quantityText = TextString.ofInt(game.tradeState.tradeTimes);
            this.hintText.text = this.hintTemplate.replaceAll(game.placeholder0, quantityText);
         }

         // Rewards come from tradeState's calc methods and are shown whether or not any invitees
         // exist.
         TextString goldText = TextString.ofInt(game.tradeState.calcMoneyReward());
         this.goldCostLabel.text = goldText;
         this.goldCostLabel.visible = true;
         TextString itemText = TextString.ofInt(game.tradeState.calcReputationReward());
         this.itemCostLabel.text = itemText;
         this.itemCostLabel.visible = true;
         break;
      }
      // Countdown state: countdownLabel is made visible here, but its text is written each tick by
      // mode 1.
      case 3: {
         this.countdownLabel.visible = true;
         this.confirmButton.visible = true;
         this.actionLabelTwo.visible = true;
         TextString stateText = ItemLookup.lookup(1429147);
         this.actionLabelTwo.text = stateText;
         this.targetLabel.visible = true;
         TextString stateHint = ItemLookup.lookup(1429148);
         this.targetLabel.text = stateHint;
         int count = game.tradeState.tradeUserIds.size();
         this.quantityLabel.text = TextString.ofInt(count);
         TextString goldText = TextString.ofInt(game.tradeState.calcMoneyReward());
         this.goldCostLabel.text = goldText;
         this.goldCostLabel.visible = true;
         TextString itemText = TextString.ofInt(game.tradeState.calcReputationReward());
         this.itemCostLabel.text = itemText;
         this.itemCostLabel.visible = true;
         this.needText.visible = true;
         this.ownerLabel.visible = true;
         this.quantityLabel.visible = true;
         int entryCount = game.tradeState.tradeUserIds.size();
         this.quantityLabel.text = TextString.ofInt(entryCount);
         // With no invitees the break skips the list and hint; the reward labels were already
         // filled above.
         if(entryCount <= 0) {
            this.emptyMessage.visible = true;
            TextString message = game.texts.strings.noEntriesText;
            this.emptyMessage.text = message;
            break;
         }

         this.tradePanel.active = true;
         this.hintText.visible = true;
         this.hintTemplate = ItemLookup.lookup(1429140);
         if(game.tradeState.tradeTimes >= 20) {
            this.hintTemplate = ItemLookup.lookup(1429149);
         }

         TextString quantityText = TextString.ofInt(game.tradeState.tradeTimes);
         this.hintText.text = this.hintTemplate.replaceAll(game.placeholder0, quantityText);
         break;
      }
      default:
         break;
      }
   }

   /**
    * Starts the closing transition through the parent, configured like initialize's opening one
    * but with the flag true and the values 255 and 0 swapped.
    */
   private void switchScreen() {
      Transition transition = new Transition();
      Transition.configure(transition, this, true, 6, 255, 0);
      this.parent.startTransition(this, transition);
   }

   @Override
   public final Rect getBounds(int itemId) {
      // Item ids are layout 91 ids, for example 2 for the list area.
      return this.scene.getItemBounds(itemId);
   }

   @Override
   public final View2 findChild(TextString name, boolean recursive) {
      return Scene.findChild(this, name, recursive);
   }

   @Override
   public final void onFinish() {
      this.uiLayer.update();
      Scene.onFinish(this);
      if(this.pendingResult > 0 && this.listener != null) {
         IntValue result = new IntValue();
         result.value = this.pendingResult;
         this.listener.onResult(result);
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {
      // scale the background to its slot once its texture has loaded
      if(!this.scaleComputed && this.background.image.texture.isLoaded()) {
         this.scaleComputed = true;
         Rect bounds = this.scene.getItemBounds(1);
         // Scale is slot size over image size times 10000 in integer math: a slot 480 high on an
         // image 960 high gives scaleY 5000.
         this.background.image.scaleY = bounds.height * 10000 / this.background.image.size.height;
         this.background.image.scaleX = bounds.width * 10000 / this.background.image.size.width;
      }

      // These checks run every frame; a picture stays visible once shown until selectTrade hides
      // the selection picture again for a new NPC.
      if(!this.tradeSlot0.visible && this.tradeSlot0.image.texture.isLoaded()) {
         this.tradeSlot0.visible = true;
      }

      if(!this.tradeSlot1.visible && this.tradeSlot1.image.texture.isLoaded()) {
         this.tradeSlot1.visible = true;
      }

      if(!this.tradeSlot2.visible && this.tradeSlot2.image.texture.isLoaded()) {
         this.tradeSlot2.visible = true;
      }

      if(!this.tradeSlot3.visible && this.tradeSlot3.image.texture.isLoaded()) {
         this.tradeSlot3.visible = true;
      }

      if(!this.tradeSlot4.visible && this.tradeSlot4.image.texture.isLoaded()) {
         this.tradeSlot4.visible = true;
      }

      if(!this.tradeSelectLabel.visible && this.tradeSelectLabel.image.texture.isLoaded()) {
         this.tradeSelectLabel.visible = true;
      }

      // Every frame re-places each picture against the slot bounds saved by initialize.
      GameState2.centerCameraTopY(this.tradeSlot0, this.tradeSlot0Bounds, 3);
      GameState2.centerCameraTopY(this.tradeSlot1, this.tradeSlot1Bounds, 3);
      GameState2.centerCameraTopY(this.tradeSlot2, this.tradeSlot2Bounds, 3);
      GameState2.centerCameraTopY(this.tradeSlot3, this.tradeSlot3Bounds, 3);
      GameState2.centerCameraTopY(this.tradeSlot4, this.tradeSlot4Bounds, 3);
      GameState2.centerCameraTopY(this.tradeSelectLabel, this.selectLabelBounds, 3);
      // The layout follows this view's position and gets a size derived from the view dimensions
      // before drawing; Scene.refresh runs only after it has drawn.
      int anchor = Canvas2.computeOffset(this.viewWidth, this.viewHeight);
      this.scene.x = (short)View2.getX(this);
      this.scene.y = (short)View2.getY(this);
      this.scene.size = anchor;
      this.scene.draw(canvas);
      Scene.refresh(this, canvas);
   }

   @Override
   public final void dispatchEvent(Event event) {
      // Events are queued rather than handled here; handleAction and handleRelease pass them on to
      // the base scene.
      View2.queueEvent(this, event);
   }

   /**
    * Must run once before the scene ticks or draws: it binds every widget, fills the NPC slots,
    * builds the list and starts the opening transition. It sends the getmytrade request with id
    * 5500 and queues mode 3, so tick waits in mode 3 until tradeState.isAward is no longer -1.
    */
   public final void initialize(Listener listener) {
      this.listener = listener;
      this.uiLayer.loadLayout(91, -1);
      this.scene = this.uiLayer.getLayout(91);
      // The layout is stretched to the screen size, narrowed to short.
      this.scene.width = (short)this.screenWidth;
      this.scene.height = (short)this.screenHeight;
      this.pendingMode = 3;
      TradeProtocol protocol = game.mapNodes.tradeProtocol;
      GameState2 session = GameState2.getInstance();
      TextString module = new TextString("villagecp");
      TextString controller = new TextString("trade");
      TextString action = new TextString("getmytrade");
      DataNode params = new DataNode();
      GameState host = GameState.getInstance();
      // The request carries an empty DataNode; the send and claim requests use ids 5501 and 5503
      // and pass true where this one passes false.
      session.mapNodes.send(host.serverHost, module, controller, action, 5500, params, false, true, true, null);
      this.background = (Button2)this.scene.getChild(1);
      TextString backgroundName = new TextString("bg_trade");
      // Background image is looked up by name; draw scales it to item 1 once its texture is
      // loaded.
      this.background.image = game.tileLayer.getDesc(backgroundName, null);
      this.sendTradeButton = (Button)this.scene.getChild(34);
      this.claimAwardButton = (Button)this.scene.getChild(33);
      this.confirmButton = (Button)this.scene.getChild(32);
      this.countdownLabel = (Label)this.scene.getChild(26);
      this.goldCostLabel = (Label)this.scene.getChild(27);
      this.itemCostLabel = (Label)this.scene.getChild(28);
      this.quantityLabel = (Label)this.scene.getChild(29);
      this.idleText = (CardSprite)this.scene.getChild(37);
      this.emptyMessage = (CardSprite)this.scene.getChild(38);
      this.needText = (Label)this.scene.getChild(39);
      this.ownerLabel = (Label)this.scene.getChild(40);
      this.actionLabelTwo = (Label)this.scene.getChild(41);
      this.targetLabel = (Label)this.scene.getChild(42);
      this.costText = (CardSprite)this.scene.getChild(31);
      this.titleText = ItemLookup.lookup(1429138);
      this.hintText = (Label)this.scene.getChild(30);
      this.tradeSelectLabel = (Button2)this.scene.getChild(3);
      // Slot bounds are saved once here and reused by draw every frame.
      this.selectLabelBounds = this.scene.getItemBounds(3);
      this.tradeSlot0Bounds = this.scene.getItemBounds(11);
      this.tradeSlot1Bounds = this.scene.getItemBounds(12);
      this.tradeSlot2Bounds = this.scene.getItemBounds(13);
      this.tradeSlot3Bounds = this.scene.getItemBounds(14);
      this.tradeSlot4Bounds = this.scene.getItemBounds(15);

      // This loop needs at least five entries in tradeState.tradeNpcs. Slot i uses child 11+i, and its
      // name label is child 16+i, named from the NPC id. Slot 0 keeps the default label, child 16.
      for(int index = 0; index < 5; ++index) {
         // Each NPC picture is looked up by npc.id and starts disabled and hidden until draw sees
         // its texture loaded.
         TradeNpc npc = (TradeNpc)game.tradeState.tradeNpcs.get(index);
         Label nameLabel = (Label)this.scene.getChild(16);
         switch(index) {
         case 0:
            this.tradeSlot0 = (Button2)this.scene.getChild(11);
            this.tradeSlot0.image = game.tileLayer.getDescByIndex(npc.id, null);
            this.tradeSlot0.enabled = false;
            this.tradeSlot0.visible = false;
            break;
         case 1:
            nameLabel = (Label)this.scene.getChild(17);
            this.tradeSlot1 = (Button2)this.scene.getChild(12);
            this.tradeSlot1.image = game.tileLayer.getDescByIndex(npc.id, null);
            this.tradeSlot1.enabled = false;
            this.tradeSlot1.visible = false;
            break;
         case 2:
            nameLabel = (Label)this.scene.getChild(18);
            this.tradeSlot2 = (Button2)this.scene.getChild(13);
            this.tradeSlot2.image = game.tileLayer.getDescByIndex(npc.id, null);
            this.tradeSlot2.enabled = false;
            this.tradeSlot2.visible = false;
            break;
         case 3:
            nameLabel = (Label)this.scene.getChild(19);
            this.tradeSlot3 = (Button2)this.scene.getChild(14);
            this.tradeSlot3.image = game.tileLayer.getDescByIndex(npc.id, null);
            this.tradeSlot3.enabled = false;
            this.tradeSlot3.visible = false;
            break;
         case 4:
            nameLabel = (Label)this.scene.getChild(20);
            this.tradeSlot4 = (Button2)this.scene.getChild(15);
            this.tradeSlot4.image = game.tileLayer.getDescByIndex(npc.id, null);
            this.tradeSlot4.enabled = false;
            this.tradeSlot4.visible = false;
            break;
         default:
            break;
         }

         nameLabel.text = game.buildingNameTable.getName(npc.id);
      }

      // The row template loads layout 91 in its own container. The scroll area renders
      // tradeState.tradeUserIds through it.
      PetTrainPanel panel = new PetTrainPanel();
      panel.updater = panel.game.createContainer();
      panel.updater.loadLayout(91, -1);
      panel.stateData = panel.updater.getLayout(91);
      panel.bind(panel.stateData);
      this.tradePanel = new ElasticScrollArea();
      ElasticScrollArea.init(this.tradePanel, false, game.tradeState.tradeUserIds, panel, null);
      this.tradePanel.spacing = -1;
      Rect panelBounds = this.scene.getItemBounds(2);
      // The list fills layout item 2 and is added to this scene as a child view.
      View2.setBounds(this.tradePanel, panelBounds.x, panelBounds.y, panelBounds.width, panelBounds.height);
      Scene.addView(this, this.tradePanel, null);
      // -1 leaves every state widget hidden until mode 3 picks a state. It also redraws the
      // selection from tradeState.npcId, which must already be 161 to 165.
      this.setPanelState(-1);
      // Opening transition over the whole screen, the counterpart of the one in switchScreen.
      Transition transition = new Transition();
      Transition.configure(transition, this, false, 6, 0, 255);
      View2.applyTransition(this, transition, 0, 0, this.screenWidth, this.screenHeight);
   }

   @Override
   public final void handleAction(View2 view, Event event) {
      Scene.handleAction(this, view, event);
   }

   @Override
   public final void tick() {
      Scene.tick(this);
      // While tradeState.tradeLoaded is set, every tick forces mode 3 again. The flag is cleared only once
      // mode 3 sees a known phase, so a refresh restarts the choice of mode.
      if(game.tradeState.tradeLoaded) {
         this.pendingMode = 3;
      }

      if(this.pendingMode >= 0) {
         this.mode = this.pendingMode;
         this.pendingMode = -1;
         // Mode 0 uses panel state 1, mode 1 state 3 and mode 2 state 2; mode 3 changes no
         // widgets.
         switch(this.mode) {
         case 0:
            this.setPanelState(1);
            break;
         case 1:
            this.setPanelState(3);
            break;
         case 2:
            this.setPanelState(2);
            break;
         default:
            break;
         }
      }

      switch(this.mode) {
      case 0:
         // Items 21 to 25 show the offer of NPC index 0 to 4 for building 161 to 165; the same
         // five cases are handled in modes 0, 1 and 2.
         switch(this.scene.getSelected()) {
         case 21:
            this.showTradeOffer(21, 0, 161);
            break;
         case 22:
            this.showTradeOffer(22, 1, 162);
            break;
         case 23:
            this.showTradeOffer(23, 2, 163);
            break;
         case 24:
            this.showTradeOffer(24, 3, 164);
            break;
         case 25:
            this.showTradeOffer(25, 4, 165);
            break;
         // Send: plays a sound, gathers invitees, sends sendtrade, updates training goals and
         // starts the countdown, then closes the screen with pendingResult 1. pendingMode 1 is
         // queued as well, but switchScreen begins closing in this same tick.
         case 34: {
            game.sound.playEffect(0);
            this.pendingMode = 1;
            GameState state = GameState.getInstance();
            ObjectList friends = new ObjectList();
            // The cached player list is sorted with TradeSortComparator before candidates are
            // taken from its front.
            friends.addAll(state.dataStore.cache.list);
            Sorter.sort(friends, new TradeSortComparator(), true);
            int friendCount = friends.size();
            TextString separator = new TextString(":");
            ObjectList candidates = new ObjectList();

            for(int index = 0; index < friendCount; ++index) {
               PlayerData friend = (PlayerData)friends.get(index);
               candidates.add(TextString.ofInt(friend.uid).append2(separator).append2(friend.serverId));
               // The check follows the add, so up to tradeInviteUserNum + 2 sorted players become
               // candidates: with tradeInviteUserNum 2, indexes 0 to 3 are added and the loop
               // stops at 3. Each candidate reads uid, a colon, then serverId.
               if(index > game.tradeState.tradeInviteUserNum) {
                  break;
               }
            }

            // join randomly picked candidates into a comma separated list
            TextString uids = new TextString();
            TextString comma = new TextString(",");
            int remaining = candidates.size();
            int picked = 0;
            // Candidates are drawn without replacement, so no "uid:serverId" pair repeats. At most
            // tradeInviteUserNum pairs are joined. A comma is added only when another draw follows, so the
            // list never ends with one. Example: candidates a, b and c with tradeInviteUserNum 2 give two
            // of them, such as "c,a". With no candidates the list stays empty. With tradeInviteUserNum of
            // zero or less, one pair is still taken when any candidate exists.
            while(remaining > 0) {
               ++picked;
               int pick = game.random.nextInt(0, remaining);
               uids = uids.append2((TextString)candidates.get(pick));
               candidates.removeAt(pick);
               remaining = candidates.size();
               if(picked >= game.tradeState.tradeInviteUserNum) {
                  break;
               }

               if(remaining > 0) {
                  uids = uids.append2(comma);
               }
            }

            TradeProtocol protocol = game.mapNodes.tradeProtocol;
            GameState2 session = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("trade");
            TextString action = new TextString("sendtrade");
            DataNode params = new DataNode();
            new TextString();
            TextString key = new TextString("opdate");
            // opdate carries the session clock time, fuids the joined candidate list and sid the
            // player's server id.
            params.put(key, session.calendarEnd.getTime());
            key.setValue("fuids");
            params.put(key, uids);
            key.setValue("sid");
            params.put(key, session.playerData.serverId);
            GameState host = GameState.getInstance();
            session.mapNodes.send(host.serverHost, module, controller, action, 5501, params, true, true, true, null);
            game.dialogLayer.createScene(game.dialogLayer.pendingSceneType, 1, true);
            // Training goals (mode 260) are checked in three mission collections, each walked from
            // last to first. A ready goal in a guide marks that quest completed; in active groups
            // only isReady is called; a view entry with any ready goal is saved once.
            GuideManager missions = game.missionState;

            for(int groupIndex = missions.guides.size() - 1; groupIndex >= 0; --groupIndex) {
               Quest quest = (Quest)missions.guides.get(groupIndex);
               int conditionCount = quest.conditions.size();

               for(int conditionIndex = 0; conditionIndex < conditionCount; ++conditionIndex) {
                  ActionParser condition = (ActionParser)quest.conditions.get(conditionIndex);
                  if(condition.mode == 260 && ((TrainGoal)condition).isReady()) {
                     quest.completed = true;
                  }
               }
            }

            for(int groupIndex = missions.activeGroups.size() - 1; groupIndex >= 0; --groupIndex) {
               NpcScript script = (NpcScript)missions.activeGroups.get(groupIndex);
               int taskCount = script.tasks.size();

               for(int taskIndex = 0; taskIndex < taskCount; ++taskIndex) {
                  ActionParser task = (ActionParser)script.tasks.get(taskIndex);
                  if(task.mode == 260) {
                     ((TrainGoal)task).isReady();
                  }
               }
            }

            for(int groupIndex = missions.viewGroups.size() - 1; groupIndex >= 0; --groupIndex) {
               QuestEntry entry = (QuestEntry)missions.viewGroups.get(groupIndex);
               int conditionCount = entry.conditions.size();
               boolean changed = false;

               for(int conditionIndex = 0; conditionIndex < conditionCount; ++conditionIndex) {
                  ActionParser condition = (ActionParser)entry.conditions.get(conditionIndex);
                  if(condition.mode == 260 && ((TrainGoal)condition).isReady()) {
                     changed = true;
                  }
               }

               if(changed) {
                  entry.save(true);
               }
            }

            // The countdown runs tradeState.tradeTime seconds from now. Phase 0 with a non-zero endTime
            // is what mode 3 reads as a running trade when the screen opens again.
            int now = game.calendarEnd.getTime();
            // Example: a clock of 1000 with tradeTime 3600 gives endDate 4600, which mode 1 then
            // counts down to.
            game.tradeState.endDate = now + game.tradeState.tradeTime;
            game.tradeState.isAward = 0;
            this.tradeStep = 1;
            game.tradeState.tradeUserIds.clear();
            this.pendingResult = 1;
            this.switchScreen();
            break;
         }
         // Extra trade option: the confirmation shows a price that grows with each NPC refresh.
         case 35: {
            TradeActionHandler handler = new TradeActionHandler();
            handler.setTradeAction(this, 1);
            // Example: fbPrice 60, refreshNpcTimes 2 and fbPriceSpan 30 show 120. Button 35 gives the
            // handler action 1, button 36 action 2 and the speed-up action 0.
            TextString amount = TextString.ofInt(game.tradeState.fbPrice + game.tradeState.refreshNpcTimes * game.tradeState.fbPriceSpan);
            TextString message = ItemLookup.lookup(1429144).replaceAll(game.placeholder0, amount);
            new DialogWindow().showWithCancel(game.texts.strings.extraTradeTitle, message, 6, handler, null);
            break;
         }
         // High NPC option: the confirmation shows the flat fbPriceHighNpc price. selectTrade
         // shows this button only for NPCs other than 165 and only when the player's VIP level
         // allows it.
         case 36: {
            TradeActionHandler handler = new TradeActionHandler();
            handler.setTradeAction(this, 2);
            TextString amount = TextString.ofInt(game.tradeState.fbPriceHighNpc);
            TextString message = ItemLookup.lookup(1429146).replaceAll(game.placeholder0, amount);
            new DialogWindow().showWithCancel(ItemLookup.lookup(1429139), message, 6, handler, null);
            break;
         }
         // Item 44 closes the screen in modes 0 to 2 without changing pendingResult, so onFinish
         // still reports a code set earlier, such as 2 after a claim.
         case 44:
            game.sound.playEffect(0);
            this.switchScreen();
            break;
         default:
            break;
         }
         break;
      // Countdown mode: each tick rebuilds the remaining time from endDate and the clock, and
      // queues mode 2 once none is left.
      case 1: {
         int now = game.calendarEnd.getTime();
         int secondsLeft = game.tradeState.endDate - now;
         if(secondsLeft > 0) {
            // Example: 3725 seconds left give hours 1, minutes (3725 - 3600) / 60 = 2 and seconds
            // 3725 % 60 = 5, shown as 01:02:05.
            int hours = secondsLeft / 3600;
            int minutes = (secondsLeft - hours * 3600) / 60;
            int seconds = secondsLeft % 60;
            TextString hoursText = TextString.ofInt(hours).padLeftWith(2, '0');
            TextString minutesText = TextString.ofInt(minutes).padLeftWith(2, '0');
            TextString secondsText = TextString.ofInt(seconds).padLeftWith(2, '0');
            TextString colon = TextString.ofChar(':');
            TextString time = (new TextString()).append2(hoursText).append2(colon).append2(minutesText).append2(colon).append2(secondsText);
            this.countdownLabel.text = time;
         } else {
            // Zero seconds left counts as finished, so the claim state follows on the next tick.
            this.pendingMode = 2;
         }

         switch(this.scene.getSelected()) {
         case 21:
            this.showTradeOffer(21, 0, 161);
            break;
         case 22:
            this.showTradeOffer(22, 1, 162);
            break;
         case 23:
            this.showTradeOffer(23, 2, 163);
            break;
         case 24:
            this.showTradeOffer(24, 3, 164);
            break;
         case 25:
            this.showTradeOffer(25, 4, 165);
            break;
         // Speed-up: the price comes from petRuleConfig's cost rule for the seconds still left at
         // the moment of the click, and the handler gets action 0.
         case 32: {
            game.sound.playEffect(0);
            TradeActionHandler handler = new TradeActionHandler();
            handler.setTradeAction(this, 0);
            int current = game.calendarEnd.getTime();
            int remaining = game.tradeState.endDate - current;
            TextString cost = TextString.ofInt(game.petRuleConfig.cost.computeCost(remaining));
            TextString message = ItemLookup.lookup(1429141).replaceAll(game.placeholder0, cost);
            new DialogWindow().showWithCancel(game.texts.strings.speedUpTitle, message, 6, handler, null);
            break;
         }
         case 44:
            game.sound.playEffect(0);
            this.switchScreen();
            break;
         default:
            break;
         }
         break;
      }
      case 2:
         switch(this.scene.getSelected()) {
         case 21:
            this.showTradeOffer(21, 0, 161);
            break;
         case 22:
            this.showTradeOffer(22, 1, 162);
            break;
         case 23:
            this.showTradeOffer(23, 2, 163);
            break;
         case 24:
            this.showTradeOffer(24, 3, 164);
            break;
         case 25:
            this.showTradeOffer(25, 4, 165);
            break;
         // Claim: progress goals (mode 270) receive tradeTimes in the same three collections the
         // send path walks, then gettradeaward is sent with id 5503 and a popup shows the money
         // and reputation rewards.
         case 33: {
            game.sound.playEffect(0);
            GuideManager missions = game.missionState;
            // Read before tradeTimes is reset below, so the goals receive this trade's count.
            int quantity = game.tradeState.tradeTimes;

            for(int groupIndex = missions.guides.size() - 1; groupIndex >= 0; --groupIndex) {
               Quest quest = (Quest)missions.guides.get(groupIndex);
               int conditionCount = quest.conditions.size();

               for(int conditionIndex = 0; conditionIndex < conditionCount; ++conditionIndex) {
                  ActionParser condition = (ActionParser)quest.conditions.get(conditionIndex);
                  if(condition.mode == 270 && ((AddProgressGoal)condition).addProgress(quantity)) {
                     quest.completed = true;
                  }
               }
            }

            for(int groupIndex = missions.activeGroups.size() - 1; groupIndex >= 0; --groupIndex) {
               NpcScript script = (NpcScript)missions.activeGroups.get(groupIndex);
               int taskCount = script.tasks.size();

               for(int taskIndex = 0; taskIndex < taskCount; ++taskIndex) {
                  ActionParser task = (ActionParser)script.tasks.get(taskIndex);
                  if(task.mode == 270) {
                     ((AddProgressGoal)task).addProgress(quantity);
                  }
               }
            }

            for(int groupIndex = missions.viewGroups.size() - 1; groupIndex >= 0; --groupIndex) {
               QuestEntry entry = (QuestEntry)missions.viewGroups.get(groupIndex);
               int conditionCount = entry.conditions.size();
               boolean changed = false;

               for(int conditionIndex = 0; conditionIndex < conditionCount; ++conditionIndex) {
                  ActionParser condition = (ActionParser)entry.conditions.get(conditionIndex);
                  if(condition.mode == 270 && ((AddProgressGoal)condition).addProgress(quantity)) {
                     changed = true;
                  }
               }

               if(changed) {
                  entry.save(true);
               }
            }

            TradeProtocol protocol = game.mapNodes.tradeProtocol;
            GameState2 session = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString controller = new TextString("trade");
            TextString action = new TextString("gettradeaward");
            DataNode params = new DataNode();
            GameState host = GameState.getInstance();
            session.mapNodes.send(host.serverHost, module, controller, action, 5503, params, true, true, true, null);
            // Computed before the counters are cleared further down, so the popup shows the
            // finished trade's rewards.
            int goldCost = game.tradeState.calcMoneyReward();
            int itemCost = game.tradeState.calcReputationReward();
            CardPopup popup = new CardPopup();
            TextString template = ItemLookup.lookup(1429142);
            TextString goldText = TextString.ofInt(goldCost);
            TextString message = template.replaceAll(game.placeholder0, goldText);
            TextString itemText = TextString.ofInt(itemCost);
            popup.showVariant(message.replaceAll(game.placeholder1, itemText), 6, 1, null);
            // Returns to idle: mode 0 on the next tick, isAward 1, counters zeroed, selection back
            // to 161 and pendingResult 2 for the listener. Unlike sending, the screen stays open.
            this.pendingMode = 0;
            game.tradeState.tradeUserIds.clear();
            game.tradeState.isAward = 1;
            game.tradeState.tradeTimes = 0;
            game.tradeState.refreshNpcTimes = 0;
            this.tradeStep = 2;
            this.selectTrade(161);
            this.pendingResult = 2;
            break;
         }
         case 44:
            game.sound.playEffect(0);
            this.switchScreen();
            break;
         default:
            break;
         }
         break;
      // Waiting mode: nothing happens while isAward is -1.
      case 3:
         // choose the starting mode from the trade phase once it is known
         if(game.tradeState.isAward != -1) {
            if(game.tradeState.isAward == 0) {
               // isAward 0 with endDate 0 gives mode 0; an endDate already past gives mode 2; an
               // endDate equal to now or later gives mode 1, which moves on to 2 when no time is
               // left. isAward 1 gives mode 0.
               if(game.tradeState.endDate == 0) {
                  this.pendingMode = 0;
               } else {
                  int now = game.calendarEnd.getTime();
                  if(game.tradeState.endDate - now < 0) {
                     this.pendingMode = 2;
                  } else {
                     this.pendingMode = 1;
                  }
               }
            } else if(game.tradeState.isAward == 1) {
               this.pendingMode = 0;
            }

            // Any other isAward value also clears the flag but queues no mode, so the screen stays
            // in mode 3.
            game.tradeState.tradeLoaded = false;
         }
         break;
      default:
         break;
      }

      Scene.afterTick(this);
   }

   /**
    * Checks the toggle for tradeId and unchecks the rest, stores tradeId in tradeState.npcId,
    * swaps the selection picture, re-decides buttons 35 and 36 and rewrites costText. tradeId must
    * be 161 to 165, since it also indexes tradeNpcs at tradeId - 161.
    */
   public final void selectTrade(int tradeId) {
      Button button = (Button)this.scene.getChild(4);
      button.checked = false;
      if(tradeId == 161) {
         button.checked = true;
      }

      button = (Button)this.scene.getChild(5);
      button.checked = false;
      if(tradeId == 162) {
         button.checked = true;
      }

      button = (Button)this.scene.getChild(6);
      button.checked = false;
      if(tradeId == 163) {
         button.checked = true;
      }

      button = (Button)this.scene.getChild(9);
      button.checked = false;
      if(tradeId == 164) {
         button.checked = true;
      }

      button = (Button)this.scene.getChild(10);
      button.checked = false;
      if(tradeId == 165) {
         button.checked = true;
      }

      game.tradeState.npcId = tradeId;
      // The new picture stays hidden until draw sees its texture loaded.
      this.tradeSelectLabel.image = game.tileLayer.load(game.tradeState.npcId, null);
      this.tradeSelectLabel.visible = false;
      // NPC 165 never shows the extra options; other NPCs show button 35, and button 36 only when
      // counter 18 of the VIP entry for the level in attribute 12 is non-zero.
      if(game.tradeState.npcId == 165) {
         ((Button)this.scene.getChild(36)).visible = false;
         ((Button)this.scene.getChild(35)).visible = false;
      } else {
         button = (Button)this.scene.getChild(36);
         int vipLevel = game.playerData.attributes.get(12);
         button.visible = ((VipLevelInfo)game.goldTradeState.levels.get(vipLevel)).counters.get(18) != 0;
         ((Button)this.scene.getChild(35)).visible = true;
      }

      // Outside mode 0 both option buttons stay hidden whatever the NPC.
      if(this.mode != 0) {
         ((Button)this.scene.getChild(36)).visible = false;
         ((Button)this.scene.getChild(35)).visible = false;
      }

      // Example: tradeId 163 reads tradeNpcs entry 2.
      int npcIndex = tradeId - 161;
      TradeNpc npc = (TradeNpc)game.tradeState.tradeNpcs.get(npcIndex);
      TextString name = game.buildingNameTable.getName(tradeId);
      TextString text = this.titleText.replaceAll(game.placeholder0, name);
      // Same text as the showTradeOffer popup, kept in costText for the current selection.
      TextString money = TextString.ofInt(game.tradeState.tradeBaseMoney * npc.incomeRatioMoney / 100);
      text = text.replaceAll(game.placeholder1, money);
      int reputation = game.tradeState.tradeBaseReputation;
      TextString reputationText = TextString.ofInt(npc.incomeRatioRep * reputation / 100);
      text = text.replaceAll(game.placeholder2, reputationText);
      this.costText.text = text;
   }

   @Override
   public final void handleRelease(View2 view, Event event) {
      Scene.handleRelease(this, view, event);
   }

   @Override
   public final boolean isFinished() {
      return View2.isFinished(this);
   }
}

/*
 * Runs a fragment draw screen driven by a phase number. On its first call, update builds the
 * layout 165 widgets and child views; on later calls, while the scene is not blocked, it copies
 * nextPhase into phase, sets up that phase, then polls the clicked widget id for the current
 * phase. Phase 1 reads game.roleSkill.status, rebuilds the skill grid, hand row, drawn-slot view
 * and deck row from the roleSkill lists, and picks the next phase. Clicks in phases 6, 7 and 10
 * send villagecp roleskill requests through mapNodes with a MessageHandler bound to this scene.
 * The public methods chooseNextStep and onFlowEnd also set nextPhase.
 */
package brinetec.battle;

import brinetec.action.ProgressTask;
import brinetec.action.SpawnAction;
import brinetec.action.StepTask;
import brinetec.action.TurnAction;
import brinetec.action.WaveAction;
import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.view.Scene;
import brinetec.skill.RoleSkillData;
import brinetec.skill.SkillSlot;
import brinetec.skill.SkillText;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.village3.VillageRequests;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class FragmentDrawScreen extends brinetec.scene6.Scene {
   /**
    * Set on the first update, which only builds the layout; phases are applied and clicks polled
    * from the next update on.
    */
   public boolean initialized;
   /**
    * Layout rect 22. draw uses it to place and fit the background image.
    */
   public Rect boardLayout;
   /**
    * When set, dispose hands it a null event before anything is released.
    */
   public Listener pendingTask;
   /**
    * Rect 14 for a status 0 setup, rect 5 otherwise. buildHandPanel narrows it in place to the
    * hand row, so each caller reads it from sceneRoot again just before building the hand.
    */
   public Rect fragmentLayout;
   /**
    * View for the slot drawn beyond holdNum, bounded to rect 18. Phase 1 replaces it for statuses
    * 2, 3 and 4, and collectSelectedCards and phase 8 read its slot.
    */
   public SkillLevelTask pendingDraw;
   /**
    * Holds the state of every hand slot, plus the drawn slot in phase 8, captured when phase 6 or
    * 8 is entered.
    */
   public IntList selectedIds;
   /**
    * Layout rect 39, read again by buildDrawPanel on each rebuild.
    */
   public Rect drawLayout;
   /**
    * Rect 4. Phase 6 uses its size and x to pin titleLabel near the bottom edge.
    */
   public Rect discardLayout;
   /**
    * Rect 1. Phase 6 uses its size and x to pin messageLabel near the bottom edge.
    */
   public Rect countLayout;
   /**
    * Widget 1. Its frame is set to 24, 25 or 26 depending on the phase.
    */
   public ImageItem messageLabel;
   /**
    * Widget 4, whose text holds the prompt for the current phase.
    */
   public CardSprite titleLabel;
   /**
    * Grid built from roleSkill.getSkillList(); actions 6 and 27 turn its pages.
    */
   public ScrollGridView drawPanel;
   /**
    * Row built from reserveList. chooseNextStep refills its data list without rebuilding the
    * views.
    */
   public ElasticScrollArea handPanel;
   /**
    * Deck row built from poolList by rebuildDeck. The constructor gives it an empty list, so the
    * size checks in dispatchAction and phase 13 work before the first rebuild.
    */
   public ElasticScrollArea tilePanel;
   public SkillSlot pendingCard;
   /**
    * Second card view, bounded to rect 16. Once a deal has happened, its scrollOffset is 192 minus
    * poolNum.
    */
   public BattleScene bottomCardView;
   /**
    * Widget 37, fetched during setup.
    */
   public Button cardGrid;
   /**
    * Card view bounded to rect 3. Its scrollOffset is 192 or poolNum, so with the bottom view the
    * two offsets sum to 192 (poolNum 40 gives 40 and 152).
    */
   public BattleScene topCardView;
   /**
    * Child scene with its own copy of layout 165. draw copies roleSkill.energy into its state
    * every frame, and phases toggle held.
    */
   public StageScene slotPanel;
   /**
    * Widget 6, made visible during setup.
    */
   public ButtonView drawButton;
   /**
    * Widget 27, made visible during setup.
    */
   public ButtonView changeButton;
   /**
    * Layout 165 from assets. It is null until the first update, and the layout, draw and click
    * code all read it.
    */
   public Layout sceneRoot;
   /**
    * Widget 22. It stays hidden until draw sees its texture loaded.
    */
   public Button2 backgroundImage;
   /**
    * Container that owns layout 165; dispose releases it.
    */
   public Container assets;

   public FragmentDrawScreen() {
      // The tile layer pushed here is popped at the end of dispose, so each screen must be
      // disposed exactly once to keep the layer stack balanced.
      GameState2 gameState = GameState2.getInstance();
      gameState.tileLayer.pushLayer();
      assets = gameState.createContainer();
      selectedIds = new IntList();
      name = gameState.beastlordSkillName;
      tilePanel = new ElasticScrollArea();
      // Starts the deck row with an empty list, so dispatchAction action 37 can reach the preview
      // prompt before any deck is built.
      tilePanel.dataSource = new ObjectList();
   }

   @Override
   public final Rect getLayout(int id) {
      // sceneRoot is assigned in the first update, so this only works after update has run once.
      return sceneRoot.getRect(id);
   }

   @Override
   public final View2 createCanvas(TextString text, boolean flag) {
      // This screen supplies no canvas of its own.
      return null;
   }

   @Override
   public final void setTexture(Element element) {
   }

   @Override
   public final void dispose() {
      // Teardown runs in a fixed order: notify the pending listener, release assets, detach the
      // child views, then pop the tile layer pushed by the constructor.
      if(pendingTask != null) {
         pendingTask.handle((Event)null);
      }

      assets.release();
      Scene.removeAll(this);
      game.tileLayer.popLayer();
   }

   @Override
   public final void draw(Canvas2 canvas) {
      // Moves the root layout to this view's origin every frame, so the screen follows any offset
      // applied to the scene.
      sceneRoot.x = (short)View2.getOriginX(this);
      sceneRoot.y = (short)View2.getOriginY(this);
      // The root's alpha combines this scene's alpha with the parent's.
      sceneRoot.alpha = Canvas2.mixColor(alpha, parentAlpha);
      // Mirrors the current energy into the slot panel each frame, so it needs no separate
      // refresh.
      slotPanel.state = game.roleSkill.energy;
      // scale the background once its texture is loaded
      if(!backgroundImage.visible && backgroundImage.image.texture.isLoaded()) {
         backgroundImage.visible = true;
         // The image is anchored at x 0 and half the board height.
         int centerY = boardLayout.height / 2;
         backgroundImage.image.moveTo(0, centerY);
         // The char literal is 10000, so both ratios are in ten-thousandths and the smaller one
         // fits the whole image. Example: board 600x400 and image 1200x400 give 5000 and 10000, so
         // the scale is 5000.
         int scale = MathUtil.min(boardLayout.height * '\u2710' / backgroundImage.image.height, boardLayout.width * '\u2710' / backgroundImage.image.width);
         backgroundImage.image.scaleX = scale;
         // Both axes get the same value, which keeps the aspect ratio.
         backgroundImage.image.scaleY = backgroundImage.image.scaleX;
      }

      // The root layout is drawn first and the child views over it, so the card views, panels and
      // drawn slot appear on top.
      sceneRoot.draw(canvas);
      Scene.drawChildren(this, canvas);
   }

   @Override
   public final void onAction(Event event) {
      // Actions sent to this scene are queued on it rather than run at once.
      View2.queueEvent(this, event);
   }

   @Override
   public final void onChildAction(View2 child, Event event) {
      Scene.addChild(this, child, event);
   }

   @Override
   public final void onChildEnd(View2 child, Event event) {
      Scene.removeChild(this, child, event);
   }

   @Override
   public final void update() {
      // The first call only builds the layout and child views; phases are applied from the next
      // call on.
      Scene.beginUpdate(this);
      if(!this.initialized) {
         this.initialized = true;
         // Layout 165 is loaded into this scene's container with page 1 and the full screen as
         // bounds; every rect and widget id below refers to it.
         this.assets.load(165, -1);
         this.sceneRoot = this.assets.getLayout(165);
         this.sceneRoot.page = 1;
         this.sceneRoot.setBounds(0, 0, this.screenWidth, this.screenHeight);
         this.messageLabel = (ImageItem)this.sceneRoot.getWidget(1);
         this.titleLabel = (CardSprite)this.sceneRoot.getWidget(4);
         this.cardGrid = (Button)this.sceneRoot.getWidget(37);
         this.discardLayout = this.sceneRoot.getRect(4);
         this.countLayout = this.sceneRoot.getRect(1);
         this.drawButton = this.sceneRoot.getWidget(6);
         this.changeButton = this.sceneRoot.getWidget(27);
         this.changeButton.visible = true;
         this.drawButton.visible = true;
         this.fragmentLayout = this.sceneRoot.getRect(14);
         // Both card views are started, given offset 0, attached as children, then bounded to
         // their rects (3 and 16).
         this.topCardView = new BattleScene();
         this.topCardView.start();
         this.topCardView.scrollOffset = 0;
         Scene.addChild(this, this.topCardView, null);
         Rect topRect = this.sceneRoot.getRect(3);
         View2.setBounds(this.topCardView, topRect.x, topRect.y, topRect.width, topRect.height);
         this.bottomCardView = new BattleScene();
         this.bottomCardView.start();
         this.bottomCardView.scrollOffset = 0;
         this.bottomCardView.setData(null);
         Scene.addChild(this, this.bottomCardView, null);
         Rect bottomRect = this.sceneRoot.getRect(16);
         View2.setBounds(this.bottomCardView, bottomRect.x, bottomRect.y, bottomRect.width, bottomRect.height);
         // Action id 95 is what the slot panel reports through this listener.
         VillageTask slotListener = new VillageTask();
         slotListener.configure(this, 95);
         this.slotPanel = new StageScene();
         StageScene panel = this.slotPanel;
         // held stays true while the panel builds its view and resets, then is cleared. Phases
         // later set it again.
         panel.held = true;
         panel.renderer = panel.game.createContainer();
         panel.renderer.load(165, -1);
         panel.setView(panel.renderer.getLayout(165));
         this.slotPanel.menu = slotListener;
         this.slotPanel.state = 0;
         Scene.addChild(this, this.slotPanel, null);
         Rect slotRect = this.sceneRoot.getRect(8);
         View2.setBounds(this.slotPanel, slotRect.x, slotRect.y, slotRect.width, slotRect.height);
         this.slotPanel.reset();
         this.slotPanel.held = false;
         this.boardLayout = this.sceneRoot.getRect(22);
         this.backgroundImage = (Button2)this.sceneRoot.getWidget(22);
         // Image index 527 from the tile layer. Visibility stays off until draw finds the texture
         // loaded and scales it.
         this.backgroundImage.image = this.game.tileLayer.getDescByIndex(527, null);
         this.backgroundImage.visible = false;
      } else {
         // While the scene is blocked, no phase change or click is processed; the frame only ends
         // the update.
         if(!View2.isBlocked(this)) {
            // apply a pending phase change once
            if(this.nextPhase != -1) {
               this.phase = this.nextPhase;
               this.nextPhase = -1;
               // Phase 0 may show the guide intro, phase 1 deals according to status, and phases 6
               // to 15 set up prompts and actions.
               switch(this.phase) {
               case 0:
                  // The intro step only runs for a guided first visit (status 0). Its listener
                  // action 35 receives the callback; every other case moves straight to phase 1.
                  if(this.game.roleSkill.isGuide) {
                     if(this.game.roleSkill.status == 0) {
                        VillageTask guideListener = new VillageTask();
                        guideListener.configure(this, 35);
                        // placeholder1 is replaced by the player's user name in text 958201.
                        TextString introText = SkillText.getSkillName(958201).replaceAll(this.game.placeholder1, this.game.playerData.userName);
                        StepTask introStep = new StepTask();
                        introStep.setup(introText, (ObjectList)null);
                        View2.queueEvent(this.game.overlay, introStep);
                        introStep.callback = guideListener;
                     } else {
                        this.nextPhase = 1;
                     }
                  } else {
                     this.nextPhase = 1;
                  }
                  break;
               case 1:
                  // Each status rebuilds the panels from roleSkill and then chooses the next
                  // phase. Any other status leaves nextPhase at -1, so the screen stays in phase
                  // 1.
                  switch(this.game.roleSkill.status) {
                  case 0: {
                     // With nothing held yet, it starts a village request and sets no phase, so
                     // the screen waits in phase 1 for that handler.
                     if(this.game.roleSkill.holdList.size() == 0) {
                        MessageHandler handler = new MessageHandler();
                        handler.scene = this;
                        VillageRequests.startVillage(handler);
                        break;
                     }

                     this.fragmentLayout = this.sceneRoot.getRect(14);
                     this.buildDrawPanel();
                     // The old reserveList is cleared before it is replaced by the panel slots
                     // built from holdList.
                     this.game.roleSkill.reserveList.clear();
                     RoleSkillData skillData = this.game.roleSkill;
                     skillData.reserveList = RoleSkillData.buildPanelSlots(this.game.roleSkill.holdList);
                     this.buildHandPanel();
                     // Before the first deal, the top card view shows the full 192 and the bottom
                     // one keeps 0.
                     this.topCardView.scrollOffset = 192;
                     this.topCardView.setData(null);
                     this.nextPhase = 6;
                     break;
                  }
                  case 1: {
                     // Rect 5 is used for every status after 0. Any discardable group leads to the
                     // discard prompt (9), otherwise to the draw prompt (7).
                     this.fragmentLayout = this.sceneRoot.getRect(5);
                     this.buildDrawPanel();
                     this.game.roleSkill.reserveList.clear();
                     RoleSkillData skillData = this.game.roleSkill;
                     skillData.reserveList = RoleSkillData.buildPanelSlots(this.game.roleSkill.holdList);
                     this.buildHandPanel();
                     this.topCardView.scrollOffset = 192;
                     this.topCardView.setData(null);
                     if(this.hasDiscardable()) {
                        this.nextPhase = 9;
                     } else {
                        this.nextPhase = 7;
                     }
                     break;
                  }
                  case 2: {
                     // The last held slot goes to pendingDraw, and the hand row is built from a
                     // copy of holdList without its last entry. With holdNum 8 and 9 held, slot 8
                     // is shown apart and 8 slots form the row.
                     this.prepareRedraw();
                     int lastIndex = this.game.roleSkill.holdList.size() - 1;
                     this.fragmentLayout = this.sceneRoot.getRect(5);
                     this.buildDrawPanel();
                     ObjectList heldCopy = new ObjectList();
                     heldCopy.addAll(this.game.roleSkill.holdList);
                     // The last entry is dropped whether or not prepareRedraw found a slot beyond
                     // holdNum.
                     heldCopy.removeAt(lastIndex);
                     this.game.roleSkill.reserveList.clear();
                     RoleSkillData skillData = this.game.roleSkill;
                     skillData.reserveList = RoleSkillData.buildPanelSlots(heldCopy);
                     this.buildHandPanel();
                     // Offsets split 192 between the views: poolNum 30 gives 30 on top and 162
                     // below.
                     this.topCardView.scrollOffset = this.game.roleSkill.poolNum;
                     int bottomOffset = 192 - this.game.roleSkill.poolNum;
                     this.bottomCardView.scrollOffset = bottomOffset;
                     this.topCardView.setData(null);
                     this.nextPhase = 8;
                     break;
                  }
                  case 3: {
                     // Same drawn-slot setup as prepareRedraw, but here the hand row keeps every
                     // held slot, including the last one.
                     if(this.pendingDraw != null) {
                        Scene.removeChild(this, this.pendingDraw, null);
                     }

                     this.pendingDraw = new SkillLevelTask();
                     this.pendingDraw.start();
                     VillageTask drawListener = new VillageTask();
                     drawListener.configure(this, 1);
                     this.pendingDraw.clickHandler = drawListener;
                     int heldCount = this.game.roleSkill.holdList.size();
                     if(heldCount > this.game.roleSkill.holdNum) {
                        --heldCount;
                        SkillSlot lastSlot = (SkillSlot)this.game.roleSkill.holdList.get(heldCount);
                        SkillSlot drawnSlot = new SkillSlot();
                        drawnSlot.copyFrom(lastSlot);
                        drawnSlot.state = 2;
                        this.pendingDraw.setData(drawnSlot);
                        Rect drawRect = this.sceneRoot.getRect(18);
                        View2.setBounds(this.pendingDraw, drawRect.x, drawRect.y, drawRect.width, drawRect.height);
                        Scene.addChild(this, this.pendingDraw, null);
                     }

                     this.fragmentLayout = this.sceneRoot.getRect(5);
                     this.buildDrawPanel();
                     this.game.roleSkill.reserveList.clear();
                     RoleSkillData skillData = this.game.roleSkill;
                     skillData.reserveList = RoleSkillData.buildPanelSlots(this.game.roleSkill.holdList);
                     this.buildHandPanel();
                     this.topCardView.scrollOffset = this.game.roleSkill.poolNum;
                     int bottomOffset = 192 - this.game.roleSkill.poolNum;
                     this.bottomCardView.scrollOffset = bottomOffset;
                     this.topCardView.setData(null);
                     // Order of checks: discardable group first (9), then a draw is possible only
                     // with times left and poolNum above 0 (7); every other case goes to 10.
                     if(this.hasDiscardable()) {
                        this.nextPhase = 9;
                     } else if(this.game.roleSkill.times > 0) {
                        if(this.game.roleSkill.poolNum > 0) {
                           this.nextPhase = 7;
                        } else {
                           this.nextPhase = 10;
                        }
                     } else {
                        this.nextPhase = 10;
                     }
                     break;
                  }
                  case 4: {
                     // Its result decides the next phase: a slot beyond holdNum leads to 8,
                     // otherwise 7.
                     boolean hasExtra = this.prepareRedraw();
                     this.fragmentLayout = this.sceneRoot.getRect(5);
                     this.buildDrawPanel();
                     this.game.roleSkill.reserveList.clear();
                     RoleSkillData skillData = this.game.roleSkill;
                     skillData.reserveList = RoleSkillData.buildPanelSlots(this.game.roleSkill.holdList);
                     this.buildHandPanel();
                     this.topCardView.scrollOffset = this.game.roleSkill.poolNum;
                     int bottomOffset = 192 - this.game.roleSkill.poolNum;
                     this.bottomCardView.scrollOffset = bottomOffset;
                     this.topCardView.setData(null);
                     int poolCount = this.game.roleSkill.poolList.size();

                     // Every pool slot gets state 2 before the deck row is rebuilt unrevealed.
                     for(int index = 0; index < poolCount; ++index) {
                        SkillSlot poolSlot = (SkillSlot)this.game.roleSkill.poolList.get(index);
                        poolSlot.state = 2;
                     }

                     this.rebuildDeck(false);
                     if(hasExtra) {
                        this.nextPhase = 8;
                     } else {
                        this.nextPhase = 7;
                     }
                     break;
                  }
                  case 5: {
                     this.buildDrawPanel();
                     // With an empty pool, status 5 goes straight to the empty-pool phase 12.
                     if(this.game.roleSkill.poolList.size() == 0) {
                        this.nextPhase = 12;
                        break;
                     }

                     this.fragmentLayout = this.sceneRoot.getRect(5);
                     this.game.roleSkill.reserveList.clear();
                     // The hand row is built from holdList with every slot set to state 2.
                     this.game.roleSkill.reserveList.addAll(this.game.roleSkill.holdList);
                     int reserveCount = this.game.roleSkill.reserveList.size();

                     for(int index = 0; index < reserveCount; ++index) {
                        SkillSlot reserveSlot = (SkillSlot)this.game.roleSkill.reserveList.get(index);
                        reserveSlot.state = 2;
                     }

                     RoleSkillData skillData = this.game.roleSkill;
                     skillData.reserveList = RoleSkillData.buildPanelSlots(this.game.roleSkill.reserveList);
                     this.buildHandPanel();
                     ObjectList newPool = new ObjectList();
                     // The new pool has five positions. Each hdlIndexList entry is a position 0 to
                     // 4, held as text, that pairs by index with the discardList entry.
                     newPool.setSize(5);
                     int discardCount = this.game.roleSkill.hdlIndexList.size();

                     // put each discarded slot back at its recorded position
                     for(int index = 0; index < discardCount; ++index) {
                        int position = ((TextString)this.game.roleSkill.hdlIndexList.get(index)).toInt();
                        SkillSlot discarded = (SkillSlot)this.game.roleSkill.discardList.get(index);
                        // Example: hdlIndexList "0","3" puts discardList[0] at 0 and
                        // discardList[1] at 3, leaving 1, 2 and 4 empty.
                        newPool.set(position, discarded);
                        discarded.state = 2;
                     }

                     int poolSize = newPool.size();

                     for(int index = 0; index < poolSize; ++index) {
                        SkillSlot poolSlot = (SkillSlot)newPool.get(index);
                        // Empty positions get a placeholder slot with index 0 and state 0, so the
                        // deck row holds five slots.
                        if(poolSlot == null) {
                           SkillSlot emptySlot = new SkillSlot();
                           emptySlot.setIndex(0);
                           emptySlot.state = 0;
                           newPool.set(index, emptySlot);
                        }
                     }

                     // The old pool contents are replaced by the five rebuilt positions before the
                     // deck is redrawn.
                     this.game.roleSkill.poolList.clear();
                     this.game.roleSkill.poolList.addAll(newPool);
                     this.rebuildDeck(false);
                     this.topCardView.scrollOffset = this.game.roleSkill.poolNum;
                     int bottomOffset = 192 - this.game.roleSkill.poolNum;
                     this.bottomCardView.scrollOffset = bottomOffset;
                     this.topCardView.setData(null);
                     this.nextPhase = 11;
                     break;
                  }
                  default:
                     break;
                  }
                  break;
               case 2:
                  this.sceneRoot.page = 1;
                  break;
               case 6: {
                  this.titleLabel.visible = true;
                  // Example: screenHeight 640 and a 40 high rect give y 596, four pixels above the
                  // bottom edge.
                  int titleY = this.screenHeight - this.discardLayout.height - 4;
                  this.titleLabel.place(this.screenWidth, this.screenHeight, this.discardLayout.x, titleY, this.discardLayout.width, this.discardLayout.height);
                  this.messageLabel.visible = true;
                  int messageY = this.screenHeight - this.countLayout.height - 4;
                  this.messageLabel.place(this.screenWidth, this.screenHeight, this.countLayout.x, messageY, this.countLayout.width, this.countLayout.height);
                  this.slotPanel.held = false;
                  if(this.game.roleSkill.status > 0) {
                     this.messageLabel.frame = 24;
                     TextString remainingText = (new TextString("您还有$0次抽取碎片的机会，选择您要舍弃的碎片点击“舍弃并抽取”。")).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.roleSkill.times));
                     this.titleLabel.text = remainingText;
                  } else {
                     this.messageLabel.frame = 25;
                     this.titleLabel.text = new TextString("在开始抽取碎片之前，您有机会换掉你觉得不需要的碎片，选择任意个碎片点击“换牌”。");
                  }

                  this.messageLabel.frame = 25;
                  this.titleLabel.text = SkillText.getSkillName(958185);
                  // selectedIds is refilled with each hand slot's state, in hand order.
                  this.selectedIds.clear();
                  int handCount = this.handPanel.dataSource.size();

                  for(int index = 0; index < handCount; ++index) {
                     SkillSlot handSlot = (SkillSlot)this.handPanel.dataSource.get(index);
                     this.selectedIds.add(handSlot.state);
                  }

                  if(this.game.roleSkill.isGuide) {
                     ObjectList highlightRects = new ObjectList();

                     // In guided mode, hand views from index 6 up to holdNum - 1 and layout rect 9
                     // are highlighted. In phase 6, click id 9 sends the change request.
                     for(int index = 6; index < this.game.roleSkill.holdNum; ++index) {
                        SkillLevelTask itemView = (SkillLevelTask)this.handPanel.children.get(index);
                        Rect itemRect = new Rect();
                        itemRect.x = View2.getAbsoluteX(itemView, 0);
                        itemRect.y = View2.getAbsoluteY(itemView, 0);
                        itemRect.width = itemView.screenWidth;
                        itemRect.height = itemView.screenHeight;
                        highlightRects.add(itemRect);
                     }

                     highlightRects.add(this.sceneRoot.getRect(9));
                     TextString guideText = SkillText.getSkillName(958202);
                     StepTask guideStep = new StepTask();
                     guideStep.setup(guideText, highlightRects);
                     View2.queueEvent(this.game.overlay, guideStep);
                  }
                  break;
               }
               case 7: {
                  this.titleLabel.visible = true;
                  this.messageLabel.visible = true;
                  // held is true on the slot panel during the draw prompt. Guided mode highlights
                  // rect 10, the id this phase treats as the draw click.
                  this.slotPanel.held = true;
                  this.messageLabel.frame = 24;
                  this.titleLabel.text = SkillText.getSkillName(958186).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.roleSkill.times));
                  if(this.game.roleSkill.isGuide) {
                     ObjectList highlightRects = new ObjectList();
                     highlightRects.add(this.sceneRoot.getRect(10));
                     // In texts 958186 and 958203, the remaining draw count replaces the
                     // placeholder.
                     TextString guideText = SkillText.getSkillName(958203).replaceAll(this.game.placeholder1, TextString.ofInt(this.game.roleSkill.times));
                     StepTask guideStep = new StepTask();
                     guideStep.setup(guideText, highlightRects);
                     View2.queueEvent(this.game.overlay, guideStep);
                  }
                  break;
               }
               case 8: {
                  this.slotPanel.held = false;
                  this.titleLabel.visible = true;
                  this.messageLabel.visible = false;
                  this.titleLabel.text = SkillText.getSkillName(958187);
                  this.selectedIds.clear();
                  int handCount = this.handPanel.dataSource.size();

                  for(int index = 0; index < handCount; ++index) {
                     SkillSlot handSlot = (SkillSlot)this.handPanel.dataSource.get(index);
                     this.selectedIds.add(handSlot.state);
                  }

                  // The drawn slot's state is added after the hand states, so the last entry
                  // belongs to pendingDraw.
                  this.selectedIds.add(this.pendingDraw.slot.state);
                  if(this.game.roleSkill.isGuide) {
                     ObjectList highlightRects = new ObjectList();
                     // In guided mode, hand view 7 and the drawn slot view are highlighted
                     // together.
                     SkillLevelTask firstView = (SkillLevelTask)this.handPanel.children.get(7);
                     Rect firstRect = new Rect();
                     firstRect.x = View2.getAbsoluteX(firstView, 0);
                     firstRect.y = View2.getAbsoluteY(firstView, 0);
                     firstRect.width = firstView.screenWidth;
                     firstRect.height = firstView.screenHeight;
                     highlightRects.add(firstRect);
                     SkillLevelTask secondView = this.pendingDraw;
                     Rect secondRect = new Rect();
                     secondRect.x = View2.getAbsoluteX(secondView, 0);
                     secondRect.y = View2.getAbsoluteY(secondView, 0);
                     secondRect.width = secondView.screenWidth;
                     secondRect.height = secondView.screenHeight;
                     highlightRects.add(secondRect);
                     TextString guideText = SkillText.getSkillName(958204).replaceAll(this.game.placeholder1, TextString.ofInt(this.game.roleSkill.times));
                     StepTask guideStep = new StepTask();
                     guideStep.setup(guideText, highlightRects);
                     View2.queueEvent(this.game.overlay, guideStep);
                  }
                  break;
               }
               case 9: {
                  this.messageLabel.visible = false;
                  this.titleLabel.visible = true;
                  this.titleLabel.text = SkillText.getSkillName(958188);
                  this.slotPanel.held = false;
                  if(this.game.roleSkill.isGuide) {
                     ObjectList highlightRects = new ObjectList();
                     // In guided mode, hand view 1 is highlighted for the discard prompt.
                     SkillLevelTask itemView = (SkillLevelTask)this.handPanel.children.get(1);
                     Rect itemRect = new Rect();
                     itemRect.x = View2.getAbsoluteX(itemView, 0);
                     itemRect.y = View2.getAbsoluteY(itemView, 0);
                     itemRect.width = itemView.screenWidth;
                     itemRect.height = itemView.screenHeight;
                     highlightRects.add(itemRect);
                     TextString guideText = SkillText.getSkillName(958205).replaceAll(this.game.placeholder1, TextString.ofInt(this.game.roleSkill.times));
                     StepTask guideStep = new StepTask();
                     guideStep.setup(guideText, highlightRects);
                     View2.queueEvent(this.game.overlay, guideStep);
                  }
                  break;
               }
               case 10:
                  this.messageLabel.visible = true;
                  this.messageLabel.frame = 26;
                  this.titleLabel.visible = true;
                  this.titleLabel.text = SkillText.getSkillName(958189);
                  // Phase 10 is the out-of-draws state. Its clicks are id 11 (HDLInit request) and
                  // id 12 (buy more draws).
                  this.slotPanel.held = true;
                  break;
               case 11:
                  ((Label)this.sceneRoot.getWidget(13)).visible = true;
                  this.messageLabel.visible = false;
                  this.slotPanel.held = false;
                  break;
               case 12: {
                  Label emptyLabel = (Label)this.sceneRoot.getWidget(13);
                  emptyLabel.visible = true;
                  emptyLabel.text = SkillText.getSkillName(958191);
                  this.messageLabel.visible = false;
                  this.titleLabel.visible = false;
                  if(this.handPanel != null) {
                     // Both rows lose their items, so no card remains on screen. The dialog's
                     // listener reports action 34.
                     this.handPanel.dataSource.clear();
                  }

                  if(this.tilePanel != null) {
                     this.tilePanel.dataSource.clear();
                  }

                  VillageTask emptyListener = new VillageTask();
                  emptyListener.configure(this, 34);
                  TextString emptyTitle = SkillText.getSkillName(958199);
                  (new DialogWindow()).show(emptyTitle, emptyLabel.text, 6, emptyListener);
                  break;
               }
               case 13: {
                  this.titleLabel.visible = true;
                  this.messageLabel.visible = false;
                  // The deck is rebuilt revealed (state 5), then synced and laid out before the
                  // progress action is sized from it.
                  this.rebuildDeck(true);
                  this.tilePanel.syncItems();
                  this.tilePanel.layoutItems();
                  ProgressTask progress = new ProgressTask();
                  progress.scene = this;
                  // One progress step per deck item; the listener reports action 25 when it ends.
                  progress.total = this.tilePanel.dataSource.size();
                  VillageTask progressListener = new VillageTask();
                  progressListener.configure(this, 25);
                  progress.callback = progressListener;
                  View2.queueEvent(this, progress);
                  break;
               }
               case 14: {
                  ((Label)this.sceneRoot.getWidget(13)).visible = false;
                  this.messageLabel.visible = false;
                  this.titleLabel.visible = false;
                  // The deck is rebuilt revealed before the wave action runs; its listener reports
                  // action 27.
                  this.rebuildDeck(true);
                  WaveAction wave = new WaveAction();
                  wave.owner = this;
                  VillageTask waveListener = new VillageTask();
                  waveListener.configure(this, 27);
                  wave.callback = waveListener;
                  View2.queueEvent(this, wave);
                  break;
               }
               case 15:
                  ((Label)this.sceneRoot.getWidget(13)).visible = false;
                  this.messageLabel.visible = false;
                  this.titleLabel.visible = true;
                  this.titleLabel.text = SkillText.getSkillName(958190);
                  break;
               default:
                  break;
               }
            }

            // handle clicks for the current phase
            switch(this.phase) {
            case 6: {
               // Each click is first passed to dispatchAction for the shared ids, then checked for
               // this phase's own id.
               int clickedId = this.sceneRoot.pollClick();
               this.dispatchAction(clickedId);
               switch(clickedId) {
               case 9: {
                  // Each selected slot gets state 1, and the names are joined with commas: slots A
                  // and B send "A,B".
                  ObjectList selected = this.collectSelectedCards();
                  int selectedCount = selected.size();
                  TextString changes = new TextString();

                  for(int index = 0; index < selectedCount; ++index) {
                     SkillSlot slot = (SkillSlot)selected.get(index);
                     slot.state = 1;
                     if(index > 0) {
                        changes = changes.appendString(",");
                     }

                     changes = changes.appendString(slot.getName());
                  }

                  MessageHandler handler = new MessageHandler();
                  handler.scene = this;
                  GameState2 gameState = GameState2.getInstance();
                  TextString module = new TextString("villagecp");
                  TextString category = new TextString("roleskill");
                  TextString action = new TextString("change");
                  DataNode params = new DataNode();
                  TextString key = new TextString();
                  key.setValue("changes");
                  params.put(key, changes);
                  GameState state = GameState.getInstance();
                  // Request code 10601 with param "changes". The reply goes to a MessageHandler
                  // bound to this scene.
                  gameState.mapNodes.request(state.serverHost, module, category, action, 10601, params, true, true, true, handler);
                  break;
               }
               default:
                  break;
               }
               break;
            }
            case 7: {
               int clickedId = this.sceneRoot.pollClick();
               this.dispatchAction(clickedId);
               switch(clickedId) {
               case 10: {
                  this.game.sound.playEffect(0);
                  // With no pool left, no request is sent and the screen moves to phase 10.
                  if(this.game.roleSkill.poolNum == 0) {
                     this.nextPhase = 10;
                     break;
                  }

                  MessageHandler handler = new MessageHandler();
                  handler.scene = this;
                  GameState2 gameState = GameState2.getInstance();
                  TextString module = new TextString("villagecp");
                  TextString category = new TextString("roleskill");
                  TextString action = new TextString("draw");
                  DataNode params = new DataNode();
                  GameState state = GameState.getInstance();
                  // Draw request, code 10602, with no params.
                  gameState.mapNodes.request(state.serverHost, module, category, action, 10602, params, true, true, true, handler);
                  break;
               }
               default:
                  break;
               }
               break;
            }
            case 8:
               this.dispatchAction(this.sceneRoot.pollClick());
               break;
            case 9:
               this.dispatchAction(this.sceneRoot.pollClick());
               break;
            case 10: {
               int clickedId = this.sceneRoot.pollClick();
               this.dispatchAction(clickedId);
               switch(clickedId) {
               case 11: {
                  MessageHandler handler = new MessageHandler();
                  handler.scene = this;
                  GameState2 gameState = GameState2.getInstance();
                  TextString module = new TextString("villagecp");
                  TextString category = new TextString("roleskill");
                  TextString action = new TextString("HDLInit");
                  DataNode params = new DataNode();
                  GameState state = GameState.getInstance();
                  // HDLInit request, code 10607, with no params.
                  gameState.mapNodes.request(state.serverHost, module, category, action, 10607, params, true, true, true, handler);
                  break;
               }
               case 12: {
                  // Buying is refused while poolNum is below fbTimes; the refusal text shows
                  // fbTimes.
                  if(this.game.roleSkill.poolNum < this.game.roleSkill.fbTimes) {
                     TextString purchaseTitle = this.game.texts.titles.purchase;
                     TextString limitText = SkillText.getSkillName(958206).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.roleSkill.fbTimes));
                     (new DialogWindow()).show(purchaseTitle, limitText, 6, null);
                     break;
                  }

                  int gold = this.game.getGold();
                  RoleSkillData skillData = this.game.roleSkill;
                  int basePrice = skillData.fbPrice;
                  int priceSpan = skillData.fbPriceSpan;
                  // The price grows with each purchase: fbPrice 100, span 50 and 2 earlier buys
                  // give 200.
                  int price = basePrice + skillData.buyTimes * priceSpan;
                  if(gold >= price) {
                     VillageTask buyListener = new VillageTask();
                     buyListener.configure(this, 14);
                     TextString purchaseTitle = this.game.texts.titles.purchase;
                     TextString buyText = SkillText.getSkillName(958192).replaceAll(this.game.placeholder0, TextString.ofInt(price)).replaceAll(this.game.placeholder1, TextString.ofInt(this.game.roleSkill.fbTimes));
                     (new DialogWindow()).showWithCancel(purchaseTitle, buyText, 6, buyListener, null);
                     break;
                  }

                  TextString lackText = TextTable.getTextByIndex(922050);
                  (new CardPopup()).showVariant(lackText, 6, 1, null);
                  break;
               }
               default:
                  break;
               }
               break;
            }
            case 11:
               this.dispatchAction(this.sceneRoot.pollClick());
               break;
            case 12:
               this.dispatchAction(this.sceneRoot.pollClick());
               break;
            default:
               break;
            }
         }

         Scene.endUpdate(this);
      }
   }

   /**
    * Handles click ids shared by phases 6 to 12; any other id, including a poll with no click,
    * does nothing.
    */
   private void dispatchAction(int actionId) {
      boolean confirmPurchase = false;
      switch(actionId) {
      case 6:
         this.game.sound.playEffect(0);
         this.drawPanel.previousPage();
         break;
      case 25:
         this.game.sound.playEffect(0);
         // Action 25 opens dialog scene 60 on the dialog layer.
         this.game.dialogLayer.createScene(60, 1, true);
         break;
      case 27:
         this.game.sound.playEffect(0);
         this.drawPanel.nextPage();
         break;
      case 37:
         this.game.sound.playEffect(0);
         // Statuses 0, 2 and 4 show text 958200 and status 5 shows 958207. Other statuses refuse
         // during phase 10 or while the deck row has items; otherwise they offer the paid preview.
         switch(this.game.roleSkill.status) {
         case 0:
         case 2:
         case 4: {
            TextString message = SkillText.getSkillName(958200);
            CardPopup popup = new CardPopup();
            popup.showVariant(message, 6, 1, null);
            return;
         }
         case 5: {
            TextString message = SkillText.getSkillName(958207);
            CardPopup popup = new CardPopup();
            popup.showVariant(message, 6, 1, null);
            return;
         }
         default:
            switch(this.phase) {
            case 10: {
               TextString message = SkillText.getSkillName(958207);
               CardPopup popup = new CardPopup();
               popup.showVariant(message, 6, 1, null);
               return;
            }
            default:
               if(this.tilePanel == null) {
                  confirmPurchase = true;
               } else if(this.tilePanel.dataSource.size() == 0) {
                  confirmPurchase = true;
               } else {
                  TextString message = SkillText.getSkillName(958207);
                  CardPopup popup = new CardPopup();
                  popup.showVariant(message, 6, 1, null);
               }

               if(confirmPurchase) {
                  // The preview costs previewFbPrice and covers at most five pool slots: poolNum 3
                  // shows 3, poolNum 12 shows 5.
                  if(this.game.getGold() >= this.game.roleSkill.previewFbPrice) {
                     VillageTask previewListener = new VillageTask();
                     // The preview confirm listener reports action 17.
                     previewListener.configure(this, 17);
                     TextString previewTitle = this.game.texts.titles.preview;
                     TextString previewText = SkillText.getSkillName(958193).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.roleSkill.previewFbPrice)).replaceAll(this.game.placeholder1, TextString.ofInt(MathUtil.min(5, this.game.roleSkill.poolNum)));
                     (new DialogWindow()).showWithCancel(previewTitle, previewText, 6, previewListener, null);
                  } else {
                     TextString lackText = TextTable.getTextByIndex(922050);
                     (new CardPopup()).showVariant(lackText, 6, 1, null);
                  }
               }
               return;
            }
         }
      case 43: {
         this.game.sound.playEffect(0);
         // Action 43 presents a full-screen layout 165 view on page 44, with its bounds taken from
         // rect 42, through a transition.
         ArrowScene arrowScene = new ArrowScene();
         arrowScene.menu = null;
         arrowScene.renderer.load(165, -1);
         arrowScene.view = arrowScene.renderer.getLayout(165);
         arrowScene.view.page = 44;
         arrowScene.view.setBounds(0, 0, arrowScene.screenWidth, arrowScene.screenHeight);
         arrowScene.bounds = arrowScene.view.getRect(42);
         Transition transition = new Transition();
         Transition.prepare(transition, arrowScene, false, 6, 0, 255);
         View2.present(arrowScene, transition, 0, 0, arrowScene.screenWidth, arrowScene.screenHeight);
         break;
      }
      default:
         break;
      }

   }

   /**
    * Builds the deck row from poolList in reverse order, so pool [a,b,c] shows as c,b,a. With
    * reveal set, each pool slot's state becomes 5 first.
    */
   public final void rebuildDeck(boolean reveal) {
      this.sceneRoot.page = 1;
      Rect deckRect = this.sceneRoot.getRect(7);
      ObjectList deckItems = new ObjectList();

      for(int index = this.game.roleSkill.poolList.size() - 1; index >= 0; --index) {
         SkillSlot poolSlot = (SkillSlot)this.game.roleSkill.poolList.get(index);
         if(reveal) {
            poolSlot.state = 5;
         }

         deckItems.add(poolSlot);
      }

      // Any old deck row is detached before the new one is attached, so only one deck row is a
      // child at a time.
      if(this.tilePanel != null) {
         Scene.removeChild(this, this.tilePanel, null);
         this.tilePanel = null;
      }

      VillageTask deckListener = new VillageTask();
      // Deck item clicks report action 2.
      deckListener.configure(this, 2);
      SkillLevelTask itemTemplate = new SkillLevelTask();
      itemTemplate.start();
      this.tilePanel = new ElasticScrollArea();
      Scene.addChild(this, this.tilePanel, null);
      ElasticScrollArea.init(this.tilePanel, true, deckItems, itemTemplate, deckListener);
      ElasticScrollArea.place(this.tilePanel, deckRect.x, deckRect.y, deckRect.width, deckRect.height);
      this.tilePanel.spacing = 0;
      this.tilePanel.scrollPosition = 0;
   }

   /**
    * The deal after a change ends in close (action 30), with the next phase already chosen: the
    * screen stays, and leaves by the scene bar's home and back buttons like the other scenes.
    */
   @Override
   public final void close() {
   }

   @Override
   public final boolean isBusy() {
      // The screen counts as busy exactly while View2 reports it blocked.
      return View2.isBlocked(this);
   }

   @Override
   public final Element getTexture() {
      return null;
   }

   @Override
   public final boolean showBackButton() {
      // The scene bar hides back and shows home and refresh for this screen.
      return false;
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
   public final void reset() {
      // A reset request only shows notice 958184, and only while the scene is not blocked.
      if(!View2.isBlocked(this)) {
         TextString noticeTitle = this.game.texts.titles.noticeTitle;
         TextString noticeText = SkillText.getSkillName(958184);
         (new DialogWindow()).show(noticeTitle, noticeText, 6, null);
      }

   }

   @Override
   public final int getNextSceneId() {
      // Scene id 4 is reported as the next scene.
      return 4;
   }

   @Override
   public final boolean isFinished() {
      return true;
   }

   private boolean hasDiscardable() {
      // True when collectTriples finds at least one group in reserveList.
      return RoleSkillData.collectTriples(this.game.roleSkill.reserveList).size() > 0;
   }

   public final void showReturnDialog() {
      // Both labels are hidden before the spawn action runs on this scene.
      this.messageLabel.visible = false;
      this.titleLabel.visible = false;
      SpawnAction spawn = new SpawnAction();
      spawn.owner = this;
      View2.queueEvent(this, spawn);
   }

   /**
    * Rebuilds reserveList from holdList, copies it into the hand row's list, and sets nextPhase by
    * status. Example: status 3, no group, times 0 gives 10.
    */
   public final void chooseNextStep() {
      RoleSkillData skillData = this.game.roleSkill;
      skillData.reserveList = RoleSkillData.buildPanelSlots(this.game.roleSkill.holdList);
      // Only the data list is refilled, so handPanel must already exist.
      this.handPanel.dataSource.clear();
      this.handPanel.dataSource.addAll(this.game.roleSkill.reserveList);
      // Status 0 returns to the change prompt (6). Otherwise a discardable group wins (9), status
      // 5 goes to 11, and a draw (7) needs poolNum above 0 plus, from status 2 on, times above 0.
      if(this.game.roleSkill.status > 0) {
         if(this.hasDiscardable()) {
            this.nextPhase = 9;
         } else if(this.game.roleSkill.status == 5) {
            this.nextPhase = 11;
         } else if(this.game.roleSkill.status < 2) {
            if(this.game.roleSkill.poolNum == 0) {
               this.nextPhase = 10;
            } else {
               this.nextPhase = 7;
            }
         } else if(this.game.roleSkill.times > 0) {
            if(this.game.roleSkill.poolNum == 0) {
               this.nextPhase = 10;
            } else {
               this.nextPhase = 7;
            }
         } else {
            this.nextPhase = 10;
         }
      } else {
         this.nextPhase = 6;
      }

   }

   public final void showRedrawDialog() {
      // The title is hidden while the turn action runs; its listener reports action 10.
      this.titleLabel.visible = false;
      TurnAction turn = new TurnAction();
      turn.owner = this;
      View2.queueEvent(this, turn);
      VillageTask turnListener = new VillageTask();
      turnListener.configure(this, 10);
      turn.callback = turnListener;
   }

   /**
    * Start hook of GameFlowTask, the animated form of the status 0 setup: the draw panel and an
    * empty hand row on rect 14 are built, so the flow can wait for the panel to slide in.
    */
   public final void onFlowStart() {
      this.fragmentLayout = this.sceneRoot.getRect(14);
      this.buildDrawPanel();
      this.game.roleSkill.reserveList.clear();
      this.buildHandPanel();
   }

   /**
    * End hook of GameFlowTask: rigList now holds the dealt slots, which the redraw action moves
    * into the hand one by one; phase 6 follows once the scene is no longer busy.
    */
   public final void onFlowEnd() {
      this.showRedrawDialog();
      this.nextPhase = 6;
   }

   /**
    * Returns the slots in state 4: hand slots in row order, then the drawn slot if there is one.
    */
   public final ObjectList collectSelectedCards() {
      ObjectList selected = new ObjectList();
      int handCount = this.handPanel.dataSource.size();

      for(int index = 0; index < handCount; ++index) {
         SkillSlot handSlot = (SkillSlot)this.handPanel.dataSource.get(index);
         if(handSlot.state == 4) {
            selected.add(handSlot);
         }
      }

      if(this.pendingDraw != null && this.pendingDraw.slot.state == 4) {
         selected.add(this.pendingDraw.slot);
      }

      return selected;
   }

   public final void buildDrawPanel() {
      // Replaces any existing grid with a new one bound to the current skill list; item clicks
      // report action 0.
      this.sceneRoot.page = 1;
      this.drawLayout = this.sceneRoot.getRect(39);
      ObjectList skills = this.game.roleSkill.getSkillList();
      if(this.drawPanel != null) {
         Scene.removeChild(this, this.drawPanel, null);
         this.drawPanel = null;
      }

      VillageTask panelListener = new VillageTask();
      panelListener.configure(this, 0);
      SkillInfoTask itemTemplate = new SkillInfoTask();
      itemTemplate.start();
      this.drawPanel = new ScrollGridView();
      Scene.addChild(this, this.drawPanel, null);
      ScrollGridView.bind(this.drawPanel, true, skills, itemTemplate, panelListener);
      ElasticScrollArea.place(this.drawPanel, this.drawLayout.x, this.drawLayout.y, this.drawLayout.width, this.drawLayout.height);
      // The starting scroll offset is 100 times the grid's screen width.
      this.drawPanel.scrollOffset = this.drawPanel.screenWidth * 100;
   }

   public final void buildHandPanel() {
      this.sceneRoot.page = 1;
      // center the hand row, 46 pixels per held slot
      int rowWidth = this.game.roleSkill.holdNum * 46;
      // Example: rect width 460 and holdNum 8 give a 368 wide row, moved right by 46.
      this.fragmentLayout.x += (this.fragmentLayout.width - rowWidth) / 2;
      this.fragmentLayout.width = rowWidth;
      ObjectList handItems = new ObjectList();
      // The panel gets a new list holding reserveList's slots, not reserveList itself; item clicks
      // report action 1.
      handItems.addAll(this.game.roleSkill.reserveList);
      if(this.handPanel != null) {
         Scene.removeChild(this, this.handPanel, null);
         this.handPanel = null;
      }

      this.handPanel = new ElasticScrollArea();
      Scene.addChild(this, this.handPanel, null);
      VillageTask handListener = new VillageTask();
      handListener.configure(this, 1);
      SkillLevelTask itemTemplate = new SkillLevelTask();
      itemTemplate.start();
      ElasticScrollArea.init(this.handPanel, true, handItems, itemTemplate, handListener);
      ElasticScrollArea.place(this.handPanel, this.fragmentLayout.x, this.fragmentLayout.y, this.fragmentLayout.width, this.fragmentLayout.height);
      this.handPanel.spacing = 0;
      this.handPanel.scrollPosition = 0;
      // Items are synced before layout so the row reflects the new list on its first frame.
      this.handPanel.syncItems();
      this.handPanel.layoutItems();
   }

   /**
    * Always swaps in a fresh drawn-slot view. The view is attached only when holdList exceeds
    * holdNum, and the return value says whether it was.
    */
   private boolean prepareRedraw() {
      boolean hasExtra = false;
      if(this.pendingDraw != null) {
         Scene.removeChild(this, this.pendingDraw, null);
      }

      this.pendingDraw = new SkillLevelTask();
      this.pendingDraw.start();
      VillageTask drawListener = new VillageTask();
      drawListener.configure(this, 1);
      this.pendingDraw.clickHandler = drawListener;
      int heldCount = this.game.roleSkill.holdList.size();
      // the slot beyond the hold limit is the freshly drawn one
      if(heldCount > this.game.roleSkill.holdNum) {
         hasExtra = true;
         --heldCount;
         SkillSlot lastSlot = (SkillSlot)this.game.roleSkill.holdList.get(heldCount);
         SkillSlot drawnSlot = new SkillSlot();
         // The view gets a new slot copied from the last held one with state 2. With holdNum 8 and
         // 9 held, index 8 is used; with 8 held, nothing is attached.
         drawnSlot.copyFrom(lastSlot);
         drawnSlot.state = 2;
         this.pendingDraw.setData(drawnSlot);
         Rect drawRect = this.sceneRoot.getRect(18);
         View2.setBounds(this.pendingDraw, drawRect.x, drawRect.y, drawRect.width, drawRect.height);
         Scene.addChild(this, this.pendingDraw, null);
      }

      return hasExtra;
   }
}

/*
 * Shows a ladder opponent before a battle: a three-column grid of the opponent's pets, win and
 * loss reward lists, and labels for rank, name, level, search cost and cup points. Update works as
 * a small state machine. A pendingStep other than -1 is moved into currentStep and run once. Step
 * 0 builds or refreshes the widgets from game.battle, and step 1 sends a village request. While
 * step 0 is current, layout state 7 sends an attack request, state 8 checks charges and gold
 * before setting step 1, and state 61 closes the form. LadderMessageHandler receives the replies
 * and either sets pendingStep back to 0 or closes the form.
 */
package brinetec.pricing;

import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.formation.FormationScreen;
import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.config.TextTable;
import brinetec.player.PlayerData2;
import brinetec.data.DataNode;
import brinetec.ladderapi.ServerRequests;
import brinetec.ranking.Strings;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.ui.dialog.PageGridView;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.CardPopup;
import brinetec.widget.NumberLabel;
import brinetec.widget.TextLabel;
import brinetec.widget.Container;
import brinetec.widget.ValueLabel;
import brinetec.widget.Layout;

public final class LadderOpponentForm extends Scene {
   /**
    * Called last in release, after the UI root and the children are released; it may be null.
    */
   public Listener returnScene;
   public Layout layout;
   public Container uiRoot;
   public ElasticScrollArea leftPanel;
   public ElasticScrollArea rightPanel;
   /**
    * Created on the first run of step 0 and reused afterwards; later runs only replace its page
    * source.
    */
   public PageGridView cardView = (PageGridView)nullElement;
   /**
    * Holds one entry per opponent pet slot, in grid cell order. Null entries mark empty cells.
    */
   public ObjectList gridItems = null;

   public LadderOpponentForm() {
      super.name = new TextString("LadderOpponentForm");
      this.gridItems = new ObjectList();
   }

   @Override
   public final Rect getBounds(int index) {
      return null;
   }

   @Override
   public final View2 createView(TextString tag, boolean forceNew) {
      return Scene.findChild(this, tag, forceNew);
   }

   @Override
   public final void release() {
      // Releases this form's widgets before returnScene runs, so the scene that returns never sees
      // this form's UI still alive.
      this.uiRoot.dispose();
      Scene.releaseAll(this);
      if (this.returnScene != null) {
         this.returnScene.invoke(null);
      }

   }

   @Override
   public final void paint(Canvas2 g) {
      this.layout.x = (short)View2.getX(this);
      this.layout.y = (short)View2.getY(this);
      this.layout.size = Canvas2.combine(super.screenWidth, super.screenHeight);
      this.layout.draw(g);
      Scene.paintChildren(this, g);
   }

   @Override
   public final void onAttach(Event effect) {
      View2.queueEvent(this, effect);
   }

   @Override
   public final void dispatchEvent(View2 v, Event effect) {
      Scene.addChild(this, v, effect);
   }

   @Override
   public final void update() {
      Scene.beginUpdate(this);
      // pendingStep is a one-shot trigger. It is reset to -1 here, so each requested step runs
      // once. currentStep keeps the step for the input handling below.
      if (super.pendingStep != -1) {
         super.currentStep = super.pendingStep;
         super.pendingStep = -1;
         switch(super.currentStep) {
         case 0: {
            int count = this.game.battle.opponent.pets.size();
            this.gridItems.clear();
            // The list is grown to count entries so that set can write by slot index instead of
            // appending.
            this.gridItems.ensureSize(count);

            for(int i = 0; i < count; ++i) {
               PlayerData2 opponent = (PlayerData2)this.game.battle.opponent.pets.get(i);
               // Each pet goes to the cell FormationScreen.toSlotIndex gives for its index. A null
               // pet leaves an empty cell, which LadderOpponentPanel.refresh draws with its
               // level-cap pages.
               int gridIndex = FormationScreen.toSlotIndex(i);
               if (opponent == null) {
                  this.gridItems.set(gridIndex, (Object)null);
               } else {
                  this.gridItems.set(gridIndex, opponent.baseInfo);
               }
            }

            // Swapping iter and iter+2 in each group of three reverses every row. With count 6,
            // entries 0 and 2 swap, then 3 and 5. LadderOpponentPanel.getLevelCap undoes this
            // mirror.
            for(int iter = 0; iter < count; iter += 3) {
               this.gridItems.swap(iter, iter + 2);
            }

            // The panel serves as the template tile. bindLayout packs layout 38 and copies its
            // size into width and height, which the cell rects below use.
            LadderOpponentPanel panel = new LadderOpponentPanel();
            panel.container = panel.game.createContainer();
            panel.container.setLayoutId(38, -1);
            panel.bindLayout(panel.container.getLayout(38));
            Rect viewBounds = this.layout.getChildBounds(6);
            ObjectList cellRects = new ObjectList();
            // three columns and rows, with the free space split into equal gaps
            int rowGap = (viewBounds.height - panel.height * 3) / 4;
            int colGap = (viewBounds.width - panel.width * 3) / 4;
            int itemCount = this.gridItems.size();

            for(int card = 0; card < itemCount; ++card) {
               Rect cell = new Rect();
               cellRects.add(cell);
               // Cells are placed left to right, then top to bottom, relative to the view's
               // origin. Card 4 falls in column 1, row 1.
               cell.x = card % 3 * (panel.width + colGap);
               cell.y = card / 3 * (panel.height + rowGap);
               cell.width = panel.width;
               cell.height = panel.height;
            }

            // The grid view is built only once. On later runs the new template panel is not bound,
            // so only its container is disposed.
            if (this.cardView == null) {
               ObjectList pages = new ObjectList();
               this.cardView = new PageGridView();
               PageGridView.bind(this.cardView, pages, panel, null, cellRects);
               View2.layoutAt(this.cardView, viewBounds.x, viewBounds.y, viewBounds.width, viewBounds.height);
               Scene.addChild(this, this.cardView, null);
            } else {
               panel.container.dispose();
            }

            // The whole page source is replaced, so no cell of an earlier opponent remains.
            this.cardView.pageSource.clear();
            this.cardView.pageSource.addAll(this.gridItems);
            if (this.leftPanel == null) {
               // The win-reward list is built once, inside layout child 39. Its data source is
               // refilled on every run of step 0.
               Rect leftBounds = this.layout.getChildBounds(39);
               ObjectList leftItems = new ObjectList();
               PriceChangeView leftView = new PriceChangeView();
               leftView.open();
               this.leftPanel = new ElasticScrollArea();
               ElasticScrollArea.init(this.leftPanel, false, leftItems, leftView, null);
               this.leftPanel.scrollPosition = 0;
               this.leftPanel.spacing = 0;
               View2.layoutAt(this.leftPanel, leftBounds.x, leftBounds.y, leftBounds.width, leftBounds.height);
               Scene.addChild(this, this.leftPanel, null);
            }

            this.leftPanel.dataSource.clear();
            this.leftPanel.dataSource.addAll(this.game.battle.rewards.winRewards);
            if (this.rightPanel == null) {
               // The loss-reward list is built the same way, inside layout child 40.
               Rect rightBounds = this.layout.getChildBounds(40);
               ObjectList rightItems = new ObjectList();
               PriceChangeView rightView = new PriceChangeView();
               rightView.open();
               this.rightPanel = new ElasticScrollArea();
               ElasticScrollArea.init(this.rightPanel, false, rightItems, rightView, null);
               this.rightPanel.scrollPosition = 0;
               this.rightPanel.spacing = 0;
               View2.layoutAt(this.rightPanel, rightBounds.x, rightBounds.y, rightBounds.width, rightBounds.height);
               Scene.addChild(this, this.rightPanel, null);
            }

            this.rightPanel.dataSource.clear();
            this.rightPanel.dataSource.addAll(this.game.battle.rewards.lossRewards);
            ValueLabel rankLabel = (ValueLabel)this.layout.findWidget(14);
            // The rank name comes from the level entry that matches the opponent's cup count.
            rankLabel.text = this.game.battle.levelFor(this.game.battle.opponent.cup).name;
            ((TextLabel)this.layout.findWidget(15)).text = this.game.battle.opponent.userName;
            ((TextLabel)this.layout.findWidget(13)).text = TextString.ofInt(this.game.battle.opponent.userLevel);
            NumberLabel costLabel = (NumberLabel)this.layout.findWidget(33);
            costLabel.index = -1;
            // The cost shown is the current level's goldSearch, the same value that state 8
            // compares with the player's gold.
            costLabel.setText(TextString.ofInt(this.game.battle.currentLevel().goldSearch), '0');
            TextString pointsText = TextString.ofInt(this.game.battle.opponent.cup);
            NumberLabel pointsLabel = (NumberLabel)this.layout.findWidget(88);
            pointsLabel.index = -1;
            pointsLabel.setText(pointsText, '0');
            break;
         }
         case 1: {
            // Step 1 is set by state 8 below once its checks pass. The reply goes to a
            // LadderMessageHandler bound to this form.
            LadderMessageHandler handler = new LadderMessageHandler();
            handler.ladderScene = this;
            ServerRequests requests = this.game.mapNodes.villageServerRequests;
            ServerRequests.sendVillageRequest(handler);
            break;
         }
         default:
            break;
         }
      }

      // Buttons are read only while step 0 is current. After step 1 runs, currentStep stays 1
      // until a successful 11101 reply sets pendingStep to 0 again.
      switch(super.currentStep) {
      case 0:
         switch(this.layout.getState()) {
         case 7: {
            this.game.ads.play(0);
            LadderMessageHandler handler = new LadderMessageHandler();
            handler.ladderScene = this;
            ServerRequests requests = this.game.mapNodes.villageServerRequests;
            int opponentUserId = this.game.battle.opponent.userId;
            int opponentServerId = this.game.battle.opponent.serverId;
            GameState2 state = GameState2.getInstance();
            TextString module = new TextString("villagecp");
            TextString group = new TextString("ladder");
            TextString action = new TextString("attack");
            GameState netConfig = GameState.getInstance();
            // The attack parameters carry the opponent's user id and server id, plus isNPC only
            // when the battle has an npcFlag.
            DataNode params = new DataNode();
            TextString key = new TextString();
            key.setValue("oppuId");
            params.putInt(key, opponentUserId);
            key.setValue("oppsId");
            params.putInt(key, opponentServerId);
            if (state.battle.npcFlag != null) {
               key.setValue("isNPC");
               params.put(key, state.battle.npcFlag);
            }
            // Uses reply code 11102. LadderMessageHandler answers it by loading the battle,
            // dispatching a LadderResult and closing this form.
            state.mapNodes.send(netConfig.serverHost, module, group, action, 11102, params, true, true, true, handler);
            break;
         }
         case 8:
            this.game.ads.play(0);
            // A search needs at least one remaining time and gold of at least goldSearch. For
            // example, 500 gold against a cost of 600 shows a popup and leaves the step unchanged.
            if (this.game.battle.times > 0) {
               if (this.game.getGold() >= this.game.battle.currentLevel().goldSearch) {
                  super.pendingStep = 1;
               } else {
                  TextString message = TextTable.getTextByIndex(922066);
                  (new CardPopup()).showVariant(message, 6, 1, null);
               }
            } else {
               // With no times left, a popup is shown and the gold check is skipped.
               TextString message = Strings.getString(943158);
               (new CardPopup()).showVariant(message, 6, 1, null);
            }
            break;
         case 61:
            this.game.ads.play(0);
            this.closeWithFade();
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

   @Override
   public final void onChildDetached(View2 v, Event effect) {
      Scene.removeChild(this, v, effect);
   }

   @Override
   public final boolean isDone() {
      return View2.checkDone(this);
   }

   /**
    * Public because LadderMessageHandler closes the form through it after a battle result. The
    * fade runs from 255 to 0 and the parent receives the transition.
    */
   public final void closeWithFade() {
      Transition transition = new Transition();
      Transition.setup(transition, this, true, 6, 255, 0);
      this.parent.close(this, transition);
   }
}

/*
 * A scene where the player picks one of five bonus NPCs, ids 166 to 170, and spends money to add
 * experience to a pet. refreshView fills the layout from plot, game.magicSpaceState and the
 * current money. update maps layout actions to tooltips, an NPC refresh confirmation handled by
 * VillageRefreshTask, or the experience grant, which changes the pet locally, sends request 7102
 * and closes the panel. entity, plot, levelText, countText, iconBounds and refresher are never
 * assigned here, so they must be set before refreshView or update runs. The constructor resets the
 * shared tileLayer and release clears it.
 */
package brinetec.village15;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.requests.ServerRequests;
import brinetec.popup2.AnchoredPopup;
import brinetec.companion.Pet;
import brinetec.companion.PetNameLookup;
import brinetec.magicspace.CellKeys;
import brinetec.magicspace.ItemLevel;
import brinetec.magicspace.NpcEntry;
import brinetec.magicspace.net.MagicSpaceMessages;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.registry.ObjectRegistry;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class VillagePanel extends Scene {
   public Layout entity;
   public Pet plot;
   public int cellIndex;
   public TextString levelText;
   public TextString countText;
   public Rect iconBounds;
   public VillageState refresher;
   public Container sceneRoot;

   public VillagePanel() {
      // Reset shared board pool
      game.tileLayer.reset();
      this.sceneRoot = game.createContainer();
   }

   /**
    * Adds offset to the active pet's experience and moves up one level while the total covers the
    * current level's requirement, returning the level and the leftover. E.g. level 3 with 40 exp
    * and offset 100, needing 80 at level 3 and 120 at level 4: 140 covers 80, giving level 4 with
    * 60, and 60 is below 120, so it stops.
    */
   private IntList findPosition(int petId, int offset) {
      Pet pet = game.petTable.petList.findActive(petId);
      // Returns [newLevel, remainingExp]
      IntList result = new IntList();
      int currentExp = pet.getExp();
      int currentLevel = pet.getLevel();
      int remainingExp = currentExp + offset;

      while (true) {
         int expNeeded = game.petTable.roster.getStatsAt(currentLevel).getThirdStat();
         if (remainingExp < expNeeded) {
            break;
         }

         currentLevel += 1;
         remainingExp -= expNeeded;
      }

      result.add(currentLevel);
      result.add(remainingExp);
      return result;
   }

   /**
    * npcIndex must be a valid index into npcs. The tooltip is the NPC's name, a bar, then
    * countText localized with the bonus for bonusType, placed near the rect of sprite spriteId
    * with a timer of 90.
    */
   private void showCellTooltip(int spriteId, int npcIndex, int bonusType) {
      game.sound.playEffect(0);
      TextString separator = new TextString("|");
      Rect rect = this.entity.getRect(spriteId);
      NpcEntry npc = (NpcEntry)game.magicSpaceState.npcs.get(npcIndex);
      TextString currencyText = game.textTable.getTextByIndex(npc.id).append2(separator);
      TextString currencyArg = TextString.ofInt(this.findBonusByType(bonusType));
      TextString tooltip = currencyText.append2(this.countText.localize(game.locale, currencyArg));
      AnchoredPopup popup = new AnchoredPopup();
      popup.placeNear(tooltip, rect.x, rect.y, rect.width, rect.height, 16, this.width);
      popup.timer = 90;
   }

   /**
    * Uses the first ItemLevel whose inclusive [levelStart, levelEnd] contains the current money. It
    * returns 0 when no range matches, or when bonusType is outside 166-170, because the loop stops
    * at the first match either way.
    */
   private int findBonusByType(int bonusType) {
      int money = game.getMoney();
      int count = game.magicSpaceState.items.size();

      for(int index = 0; index < count; ++index) {
         ItemLevel item = (ItemLevel)game.magicSpaceState.items.get(index);
         if (money >= item.levelStart && money <= item.levelEnd) {
            switch(bonusType) {
               case 166:
                  return item.exp1;
               case 167:
                  return item.exp2;
               case 168:
                  return item.exp3;
               case 169:
                  return item.exp4;
               case 170:
                  return item.exp5;
            }

            break;
         }
      }

      return 0;
   }

   @Override
public final Rect getBounds(int boundsType) {
      return null;
   }

   @Override
   public final View2 findChild(TextString name, boolean recursive) {
      return Scene.findChild(this, name, recursive);
   }

   @Override
public final void release() {
      // The container is released first, then the scene's children, then the shared tile layer the
      // constructor reset.
      this.sceneRoot.release();
      Scene.release(this);
      game.tileLayer.clear();
   }

   @Override
   public final void draw(Canvas2 canvas) {
      this.entity.x = (short)View2.getX(this);
      this.entity.y = (short)View2.getY(this);
      this.entity.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
      // The layout is drawn before Scene.draw so child panels such as the PlotPanel from
      // refreshView appear on top.
      this.entity.draw(canvas);
      Scene.draw(this, canvas);
   }

   @Override
   public final void addEvent(Event event) {
      View2.addEvent(this, event);
   }

   @Override
   public final void addEventTo(View2 child, Event action) {
      Scene.addEventTo(this, child, action);
   }

   @Override
   public final void update() {
      Scene.preUpdate(this);
      int action = this.entity.getAction();
      switch(action) {
         // Both close actions fade the panel out, hand it to the parent to close and clear the
         // selection in refresher.
         case 2:
         case 39:
            game.sound.playEffect(0);
            Transition transition = new Transition();
            Transition.start(transition, this, true, 6, 255, 0);
            parent.closeChild(this, transition);
            this.refresher.clearSelection();
            break;
         case 24:
            // Actions 24 to 27 and 29 map to buttons 11, 12, 13, 16 and 17, NPC indexes 0 to 4 and
            // bonus types 166 to 170.
            this.showCellTooltip(11, 0, 166);
            break;
         case 25:
            this.showCellTooltip(12, 1, 167);
            break;
         case 26:
            this.showCellTooltip(13, 2, 168);
            break;
         case 27:
            this.showCellTooltip(16, 3, 169);
            break;
         case 29:
            this.showCellTooltip(17, 4, 170);
            break;
         case 34:
            // With pending events it only plays sound 13 and calls refreshManor, here and in
            // action 38.
            if (game.hasPendingEvents()) {
               game.sound.playEffect(13);
               ServerRequests requests = game.mapNodes.serverRequests;
               ServerRequests.refreshManor();
            } else if (game.magicSpaceState.npcId != 170) {
               int baseBonus = this.findBonusByType(game.magicSpaceState.npcId + 1);
               IntList result = this.findPosition(this.plot.petId, baseBonus);
               int newLevel = result.get(0);
               int remainingExp = result.get(1);
               if (newLevel > game.getMoney()) {
                  game.sound.playEffect(13);
                  TextString hint = PetNameLookup.lookupName(1340927);
                  CardPopup message = new CardPopup();
                  message.showVariant(hint, 6, 1, null);
               } else {
                  game.sound.playEffect(0);
                  VillageRefreshTask onConfirm = new VillageRefreshTask();
                  onConfirm.owner = this;
                  // Mode 3 is the only mode VillageRefreshTask acts on.
                  onConfirm.mode = 3;
               int magicCost = game.magicSpaceState.fbPrice + game.magicSpaceState.fbPriceSpan * game.magicSpaceState.refreshNpcTimes;
               TextString costText = TextString.ofInt(magicCost > game.magicSpaceState.fbPriceMax ? game.magicSpaceState.fbPriceMax : magicCost);
               TextString confirmText = CellKeys.cellKey(1228599).localize(game.locale, costText);
               DialogWindow dialog = new DialogWindow();
               dialog.showWithCancel(game.tileLayer.strings.confirmTitle, confirmText, 6, onConfirm, null);
               }
            }
            break;
         case 38:
            if (game.hasPendingEvents()) {
               game.sound.playEffect(13);
               ServerRequests requests = game.mapNodes.serverRequests;
               ServerRequests.refreshManor();
            } else {
               int baseBonus = this.findBonusByType(game.magicSpaceState.npcId);
               IntList result = this.findPosition(this.plot.petId, baseBonus);
               int newLevel = result.get(0);
               int remainingExp = result.get(1);
               // Both checks return without reaching Scene.postUpdate.
               if (newLevel > game.petRuleConfig.maxLevel) {
                  TextString maxLevelMsg = PetNameLookup.lookupName(1340916);
                  CardPopup popup = new CardPopup();
                  popup.showVariant(maxLevelMsg, 6, 1, null);
                  return;
               }

               if (newLevel > game.getMoney()) {
                  game.sound.playEffect(13);
                  TextString hint = PetNameLookup.lookupName(1340927);
                  CardPopup popup = new CardPopup();
                  popup.showVariant(hint, 6, 1, null);
                  return;
               }

               game.sound.playEffect(0);
               boolean levelChanged = false;
               // The level is set only when it changes, and upLevelExp is then reset to the
               // requirement of the new level.
               if (this.plot.getLevel() != newLevel) {
                  this.plot.setLevel(newLevel);
                  levelChanged = true;
               }

               int baseBonus2 = this.findBonusByType(game.magicSpaceState.npcId);
               CardPopup popup = new CardPopup();
               TextString message = CellKeys.cellKey(1228602).append2(TextString.ofInt(baseBonus2));
               if (levelChanged) {
                  TextString levelKey = CellKeys.cellKey(1228606);
                  message = message.append2(levelKey).append2(TextString.ofInt(newLevel));
                  int plotLevel = this.plot.getLevel();
                  int expNeeded = game.petTable.roster.getStatsAt(plotLevel).getThirdStat();
                  this.plot.setUpLevelExp(expNeeded);
               }

               popup.showVariant(message, 6, 1, null);
               // Selection returns to NPC 166 after each grant.
               game.magicSpaceState.npcId = 166;
               MagicSpaceMessages magicspace = game.mapNodes.magicSpaceMessages;
               int plotId = this.plot.petId;
               int idx = this.cellIndex;
               GameState2 gameState2 = GameState2.getInstance();
               TextString ns = new TextString("villagecp");
               TextString magicspace2 = new TextString("magicspace2");
               TextString cmd = new TextString("addExpByMagic");
               DataNode params = new DataNode();
               TextString key = new TextString();
               key.setValue("cellIndex");
               params.put(key, idx);
               key.setValue("mypId");
               params.put(key, plotId);
               // The pet is looked up again through GameState2; when its battleId matches no
               // building, the buildings key is left out of the request.
               Pet pet = gameState2.petTable.petList.findActive(plotId);
               Building building = gameState2.buildingState.findById(pet.battleId);
               if (building != null) {
                   ObjectRegistry workers = gameState2.buildingState.findWorkersAt(building, building.x, building.y);
                   BuildingManager manager = gameState2.buildingState;
                   DataNode buildingNode = BuildingManager.buildRequest(building.buildingId, workers);
                   DataArray buildingList = new DataArray();
                   buildingList.add(buildingNode);
                  key.setValue("buildings");
                  params.put(key, buildingList);
               }

               GameState gameState = GameState.getInstance();
               int requestCode = 7102;
               // No response handler is passed, so the counter bump, guide refresh and close below
               // run right away, not after the server answers.
               gameState2.mapNodes.sendRequest(gameState.serverHost, ns, magicspace2, cmd, requestCode, params, true, true, true, null);
            // Activity progress goes up by one per grant and missions refresh before the panel
            // closes.
            game.activity.addProgress(game.activity.magicspaceKey, 1);
            game.missionState.refresh();
               Transition closing = new Transition();
               Transition.start(closing, this, true, 6, 255, 0);
               parent.closeChild(this, closing);
            this.refresher.clearSelection();
         }
      }

      Scene.postUpdate(this);
   }

   @Override
   public final void removeEventFrom(View2 child, Event action) {
      Scene.removeEventFrom(this, child, action);
   }

   @Override
   public final boolean isVisible() {
      return View2.isVisible(this);
   }

   public final void refreshView() {
      Rect rect = this.entity.getRect(7);
      // A new PlotPanel for the pet is created, added as a child and placed in rect 7 on each
      // call.
      PlotPanel panel = new PlotPanel();
      panel.createScene();
      panel.setData(this.plot);
      Scene.addEventTo(this, panel, null);
      View2.setBounds(panel, rect.x, rect.y, rect.width, rect.height);
      Label nameNode = (Label)this.entity.getChild(10);
      TextString nameText = game.textTable.getTextByIndex(this.plot.item.id);
      nameNode.text = nameText;
      int currentExp = this.plot.getExp();
      int upLevelExp = this.plot.getUpLevelExp();
      ListItem icon = (ListItem)this.entity.getChild(8);
      Header progressText = (Header)this.entity.getChild(9);
      // An upLevelExp of 0 or less gives an empty bar without calling scale.
      int barWidth = upLevelExp > 0 ? MathUtil.scale(currentExp, 0, 10, upLevelExp, this.iconBounds.width) : 0;
      icon.setGauge(this.entity.width, this.entity.height, this.iconBounds.x, this.iconBounds.y, barWidth, this.iconBounds.height);
      TextString progressLabel = TextString.ofInt(currentExp).appendString(":=:").appendInt(upLevelExp);
      progressText.setText(progressLabel, '0');
      // npcId must be 166 to 170, so the index lands in 0 to 4 within npcs.
      int actionIndex = game.magicSpaceState.npcId - 166;
      NpcEntry npc = (NpcEntry)game.magicSpaceState.npcs.get(actionIndex);
      Label levelLabel = (Label)this.entity.getChild(32);
      TextString npcName = game.textTable.getTextByIndex(npc.id);
      levelLabel.text = this.levelText.localize(game.locale, npcName);
      int baseBonus = this.findBonusByType(game.magicSpaceState.npcId);
      Label countLabel = (Label)this.entity.getChild(33);
      TextString bonusText = TextString.ofInt(baseBonus);
      countLabel.text = this.countText.localize(game.locale, bonusText);
      // When npcId is 166 to 170, exactly one of the five buttons ends up checked; any other id
      // leaves all of them unchecked.
      Button btn1 = (Button)this.entity.getChild(11);
      btn1.checked = false;
      if (game.magicSpaceState.npcId == 166) {
         btn1.checked = true;
      }

      Button btn2 = (Button)this.entity.getChild(12);
      btn2.checked = false;
      if (game.magicSpaceState.npcId == 167) {
         btn2.checked = true;
      }

      Button btn3 = (Button)this.entity.getChild(13);
      btn3.checked = false;
      if (game.magicSpaceState.npcId == 168) {
         btn3.checked = true;
      }

      Button btn4 = (Button)this.entity.getChild(16);
      btn4.checked = false;
      if (game.magicSpaceState.npcId == 169) {
         btn4.checked = true;
      }

      Button btn5 = (Button)this.entity.getChild(17);
      btn5.checked = false;
      if (game.magicSpaceState.npcId == 170) {
         btn5.checked = true;
      }
   }
}

/*
 * Handles arena server replies by their code and acts on the ArenaScene held in controller. Code
 * 2002 reloads arena data, 2004 resets a challenge cooldown and may start the pending challenge,
 * 2005 applies a battle result to counters, quest goals and activity progress, 2012 raises the
 * fight counts, and 2013 starts a battle for the selected history entry from the reply's "file"
 * node. onStep does nothing.
 */
package brinetec.arena;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.combat.BattleSimulator;
import brinetec.condition.MultiGoal;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.Quest;
import brinetec.model.ScreenModelC;
import brinetec.scripts.NpcScript;
import brinetec.result2.ProfileScreen;
import brinetec.quest.QuestEntry;
import brinetec.ranking.Strings;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class PacketHandler extends Action {
   /**
    * Scene that every handled reply acts on; it starts as nullElement and must be set before a
    * reply arrives.
    */
   public ArenaScene controller = (ArenaScene)nullElement;
   /**
    * When true, a successful 2004 reply goes straight on to challenging the pending opponent.
    */
   public boolean enabled;

   @Override
   public final void onStep(int step) {
   }

   @Override
   public final void onResponse(Response response) {
      // Every reply is cast to ScreenModelC, so any other Response type throws here.
      ScreenModelC message = (ScreenModelC)response;
      switch(message.code) {
         case 2002:
            this.controller.loadArenaData(message);
            return;
         case 2003:
         case 2006:
         case 2007:
         case 2008:
         case 2009:
         case 2010:
         case 2011:
         // Codes without their own case, including 2003 and 2006 to 2011, do nothing.
         default:
            break;
         case 2004:
            ArenaScene scene = this.controller;
            boolean startNow = this.enabled;
            // A non-negative status counts as success, and cdEndTime is set to the current
            // calendar time.
            if(message.status >= 0) {
               scene.arenaData.cdEndTime = scene.game.calendarEnd.currentTime();
               if(startNow) {
                  scene.challengeOpponent(scene.pendingOpponent);
               }
            } else {
               // On failure the reply's path text is shown as the message under an empty title.
               DialogWindow dialog = new DialogWindow();
               TextString title = new TextString("");
               TextString text = message.path;
               dialog.show(title, text, 3, null);
            }

            // state becomes 1 after success and failure alike.
            scene.state = 1;
            return;
         case 2005:
            // A negative status skips the whole case; status 10001 is a success that only shows a
            // popup and reloads the arena data.
            boolean succeeded = response.status >= 0;
            if(succeeded) {
               boolean limitReached = response.status == 10001;
               if(limitReached) {
                  CardPopup popup = new CardPopup();
                  new TextString();
                  popup.showVariant(Strings.getString(943168), 6, 2, null);
                  this.controller.loadArenaData(message);
               } else {
                  // Any other success parses the "result" node into a fresh ProfileScreen whose
                  // stats start as a new LevelSlot, and its gridY and gridX then feed counters 6
                  // and 3.
                  ProfileScreen result = new ProfileScreen();
                  result.stats = new LevelSlot();
                  TextString resultKey = new TextString("result");
                  DataNode resultNode = message.controller.getNode(resultKey);
                  result.loadData(resultNode);
                  GameState2 gameState = GameState2.getInstance();
                  gameState.addCounter(6, result.stats.gridY);
                  gameState.addCounter(3, result.stats.gridX);
                  boolean goldTrading = gameState.goldTradeState.getCurrent().isActive();
                  boolean inWindow = gameState.isInWindow(gameState.calendarEnd.currentTime());
                  // The non-short-circuit or computes both flags, and the event is flagged when
                  // either one is true.
                  BattleSimulator.dispatchBattleEvent(result, null, goldTrading | inWindow);
                  this.controller.loadArenaData(message);
                  // Each of the three loops below walks its list from the end, and only conditions
                  // or tasks with mode 10 are cast to MultiGoal and advanced with the same success
                  // flag.
                  GuideManager guideManager = this.controller.game.missionState;
                  boolean success = result.info.visible;

                  int index;
                  for(index = guideManager.guides.size() - 1; index >= 0; --index) {
                     Quest quest = (Quest)guideManager.guides.get(index);
                     int conditionCount = quest.conditions.size();

                     for(int position = 0; position < conditionCount; ++position) {
                        ActionParser condition = (ActionParser)quest.conditions.get(position);
                        if(condition.mode == 10) {
                           MultiGoal goal = (MultiGoal)condition;
                           if(goal.advanceIf(success)) {
                              // completed is only ever set to true here, never cleared, and a
                              // single advancing goal is enough.
                              quest.completed = true;
                           }
                        }
                     }
                  }

                  for(index = guideManager.activeGroups.size() - 1; index >= 0; --index) {
                     NpcScript script = (NpcScript)guideManager.activeGroups.get(index);
                     int taskCount = script.tasks.size();

                     for(int position = 0; position < taskCount; ++position) {
                        ActionParser task = (ActionParser)script.tasks.get(position);
                        if(task.mode == 10) {
                           MultiGoal goal = (MultiGoal)task;
                           // The result of advanceIf is ignored for script tasks, so nothing is
                           // marked or saved.
                           goal.advanceIf(success);
                        }
                     }
                  }

                  for(index = guideManager.viewGroups.size() - 1; index >= 0; --index) {
                     QuestEntry entry = (QuestEntry)guideManager.viewGroups.get(index);
                     int entryConditionCount = entry.conditions.size();
                     boolean advanced = false;

                     for(int position = 0; position < entryConditionCount; ++position) {
                        ActionParser condition = (ActionParser)entry.conditions.get(position);
                        if(condition.mode == 10) {
                           MultiGoal goal = (MultiGoal)condition;
                           if(goal.advanceIf(success)) {
                              advanced = true;
                           }
                        }
                     }

                     // An entry is saved once even when several of its goals advanced.
                     if(advanced) {
                        entry.save(true);
                     }
                  }

                  // One arena activity step is counted for each successful result whose status is
                  // not 10001.
                  gameState.activity.addProgress(gameState.activity.arenaKey, 1);
               }
            }

            return;
         case 2012:
            ArenaScene arenaScene = this.controller;
            if(message.status >= 0) {
               ArenaData arenaData = arenaScene.arenaData;
               // Both counters rise by one before the header labels are refreshed to show them.
               ++arenaData.overFightTimes;
               ++arenaData.addedFightTimes;
               arenaScene.refreshHeaderLabels();
            }
            return;
         case 2013:
            ArenaScene owner = this.controller;
            DataNode data = message.controller;
            // The "file" node must be stored on selectedHistory before startBattle, which is
            // passed that same object.
            SettingsData settings = owner.selectedHistory;
            TextString fileKey = new TextString();
            fileKey.setValue("file");
            settings.params = data.getNode(fileKey);
            ArenaScene.startBattle(owner.selectedHistory);
            return;
      }

   }
}

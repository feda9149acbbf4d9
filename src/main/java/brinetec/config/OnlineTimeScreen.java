/*
 * Draws this top-level scene each frame and runs its per-tick update, with every step reading and
 * writing the shared GameState2 held in Game. Drawing renders the children, then the cursor
 * overlay, the busy overlay shown while server requests are pending, and a boxed label beside a
 * requested highlight area. Updating keeps the anti-addiction online-time total and saves it to a
 * file. It also places guide hints on screen and grants a mission group's reward once all its
 * tasks are ready. It sends the daily activity request and steps the day-rollover states, and it
 * blocks input while requests are pending.
 */
package brinetec.config;

import brinetec.activity.ActivityManager;
import brinetec.condition.MarchGoal;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.task.BaseTask;
import brinetec.graphics.Board;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.MissionRewardTask;
import brinetec.guide2.Quest;
import brinetec.island.IslandScene;
import brinetec.island.VillageScene;
import brinetec.home2.MapScreen;
import brinetec.requests.ServerRequests;
import brinetec.scripts.NpcScript;
import brinetec.resource.ResourceBuffer;
import brinetec.taskrunner.ListTaskRunner;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class OnlineTimeScreen extends Scene {
   /**
    * Filled on the first draw from descriptor index 7 of the tile layer, then drawn over the whole
    * scene on frames where requests are pending and busyDepth is positive.
    */
   public Board fadeLayer = null;
   /**
    * Set back to 0 whenever no request is pending; while requests are pending and busy it is
    * incremented only if negative, so a negative value counts up toward zero.
    */
   public int elapsedTicks;
   /**
    * When set, drawn after the scene with the current cursor position.
    */
   public Tile hudOverlay;

   @Override
   public final Rect createHint(int id) {
      return null;
   }

   @Override
   public final View2 findWidget(TextString name, boolean recursive) {
      return findChild(this, name, recursive);
   }

   @Override
   public final void onRelease() {
      release(this);
   }

   @Override
   public final void draw(Canvas2 canvas) {
      GameState2 g = Game;
      int x2;
      int y2;
      // keepTooltip lets the active tooltip survive one frame; otherwise it is cleared before
      // drawing. After drawScene, whatever nextTooltip holds becomes the active tooltip, and
      // nextTooltip is emptied for the next frame.
      if (g.keepTooltip) {
         g.keepTooltip = false;
      } else {
         g.activeTooltip = null;
      }

      drawScene(this, canvas);
      g.activeTooltip = g.nextTooltip;
      g.nextTooltip = null;
      if (this.hudOverlay != null) {
         x2 = InputState.getCurX();
         y2 = InputState.getCurY();
         this.hudOverlay.drawExtra(canvas, x2, y2);
      }

      // The descriptor is looked up only while the field is null, so later frames reuse the cached
      // board.
      if (this.fadeLayer == null) {
         g.tileLayer.getDescByIndex(7, null);
         this.fadeLayer = g.tileLayer.getDescByIndex(7, null);
      }

      // step is called only after the layer is drawn, so it advances only on frames where the
      // layer is shown.
      if (g.mapNodes.busyDepth > 0 && g.mapNodes.pendingCount() > 0) {
         this.fadeLayer.draw(canvas, 0, 0, width, height);
         this.fadeLayer.step();
      }

      // Highlighted area with its label placed on the requested side
      if (g.highlightRequested) {
         // highlightFrames is 0 on the first requested frame, so nothing is drawn then. Example:
         // frame one draws nothing and the count becomes 1; frame two, if still requested, draws
         // the area and label.
         if (g.highlightFrames > 0 && g.highlightRect != null) {
            g.missionState.drawCentered(canvas, g.highlightRect.x, g.highlightRect.y, g.highlightRect.width, g.highlightRect.height, -1);
            int x;
            int y;
            if (g.highlightLabel != null) {
               // Anchor 4 passes 0 as the horizontal span, so only the rect's left x is used.
               // Anchor 8 starts from the right edge. Anchor 16 passes 0 as the vertical span.
               // Anchor 32 starts from the bottom edge. Any other value aligns within the whole
               // rect with flag 3.
               switch(g.highlightAnchor) {
               case 4:
                  x = MathUtil.alignX(g.highlightLabel.width, g.highlightRect.x, 0, 10);
                  y = MathUtil.alignY(g.highlightLabel.height, g.highlightRect.y, g.highlightRect.height, 10);
                  break;
               case 8:
                  x2 = g.highlightRect.x + g.highlightRect.width;
                  x = MathUtil.alignX(g.highlightLabel.width, x2, g.highlightRect.width, 6);
                  y = MathUtil.alignY(g.highlightLabel.height, g.highlightRect.y, g.highlightRect.height, 6);
                  break;
               case 16:
                  x = MathUtil.alignX(g.highlightLabel.width, g.highlightRect.x, g.highlightRect.width, 33);
                  y = MathUtil.alignY(g.highlightLabel.height, g.highlightRect.y, 0, 33);
                  break;
               case 32:
                  y2 = g.highlightRect.y + g.highlightRect.height;
                  x = MathUtil.alignX(g.highlightLabel.width, g.highlightRect.x, g.highlightRect.width, 17);
                  y = MathUtil.alignY(g.highlightLabel.height, y2, g.highlightRect.height, 17);
                  break;
               default:
                  x = MathUtil.alignX(g.highlightLabel.width, g.highlightRect.x, g.highlightRect.width, 3);
                  y = MathUtil.alignY(g.highlightLabel.height, g.highlightRect.y, g.highlightRect.height, 3);
               }

               // The backdrop is 3 pixels larger on every side. For example, a 100x20 label placed
               // at (50,40) gets a 106x26 box at (47,37).
               canvas.fillRect(x - 3, y - 3, g.highlightLabel.width + 6, g.highlightLabel.height + 6, -16777216);
               g.highlightLabel.draw(canvas, x, y);
            }
         }

         // The request flag is cleared every frame, so the highlight stays on screen only while
         // something sets it again before each draw; when it is not set, the frame count drops
         // back to 0.
         g.highlightRequested = false;
         g.buildingState.dirty = true;
         ++g.highlightFrames;
      } else {
         g.highlightFrames = 0;
      }

   }

   @Override
   public final void onInput(Event event) {
      View2.queueEvent(this, event);
   }

   @Override
   public final void handleEvent(View2 sender, Event event) {
      routeEvent(this, sender, event);
   }

   @Override
   public final void update() {
      GameState2 g = Game;
      int value;
      TextString text;
      // Anti-addiction: accumulate online time and warn at full hours
      if (!g.antiAddictionOff && g.eventIndex == 2) {
         ResourceBuffer buffer;
         int now;
         // A lastTick of 0 means nothing has been restored yet. The two ints are read in the order
         // they are saved, and each read is bounded by a 4-byte check, so a short file leaves that
         // field unchanged. Because lastTick becomes now below, this load runs on the first
         // qualifying tick only, unless now is 0.
         if (g.lastTick == 0) {
            text = g.getSaveFileName();
            buffer = new ResourceBuffer();
            buffer.mode = 2;
            if (buffer.load(text)) {
               value = buffer.size();
               if (buffer.readPos + 4 <= value) {
                  g.onlineSeconds = buffer.readInt();
               }

               if (buffer.readPos + 4 <= value) {
                  g.lastTick = buffer.readInt();
               }
            }
         }

         // Gaps of up to 60 seconds add to the total, and longer gaps subtract. Example: lastTick
         // 1000 and now 1030 add 30; now 5000 gives 4000, which subtracts and clamps the total to
         // 0 when it was smaller. With no restored lastTick, the gap equals now and so also
         // subtracts.
         now = g.calendarEnd.getSeconds();
         value = now - g.lastTick;
         if (value > 60) {
            g.onlineSeconds -= value;
         } else {
            g.onlineSeconds += value;
         }

         if (g.onlineSeconds < 0) {
            g.onlineSeconds = 0;
         }

         g.lastTick = now;
         EventTask action;
         TextString title;
         TextString message;
         DialogWindow dialog;
         // Warnings match exact totals. lastWarnTick stops a dialog from repeating when update
         // runs again within the same second and the total stays on the mark.
         switch(g.onlineSeconds) {
         case 3600:
         case 7200:
            if (g.lastWarnTick != g.lastTick) {
               g.lastWarnTick = g.lastTick;
               title = new TextString("防沉迷");
               message = new TextString("您累计在线时间已满$0小时。");
               // For 7200 seconds this gives 2, which replaces the placeholder token in the
               // message.
               value = g.onlineSeconds / 3600;
               text = TextString.valueOf(value);
               TextString formatted = message.replace(g.placeholderToken, text);
               dialog = new DialogWindow();
               dialog.showCentered(title, formatted, null);
            }
            break;
         case 10800:
            if (g.lastWarnTick != g.lastTick) {
               g.lastWarnTick = g.lastTick;
               title = new TextString("防沉迷");
               message = new TextString("您累计在线时间已满3小时，请您下线休息，做适当身体活动。");
               // The three-hour dialog gets an EventTask initialised with 11 as its action, where
               // the hourly dialogs pass null.
               action = new EventTask();
               action.init(11);
               dialog = new DialogWindow();
               dialog.showCentered(title, message, action);
            }
         default:
            break;
         }

         // Persist the online time once a minute
         if (g.onlineSeconds % 60 == 1 && g.lastSaveTick != g.lastTick) {
            g.lastSaveTick = g.lastTick;
            buffer = new ResourceBuffer();
            buffer.mode = 2;
            buffer.writeInt(g.onlineSeconds);
            buffer.writeInt(g.lastTick);
            buffer.save(g.getSaveFileName());
         }
      }

      // Guide hints are enabled only for levels 1 to 4, with the sub layer empty and exactly one
      // child in the dialog layer.
      if (g.playerData.getLevel() > 0 && g.playerData.getLevel() < 5 && g.subLayer.children.size() <= 0 && g.dialogLayer.children.size() == 1) {
         g.guideHintActive = true;
      } else {
         g.guideHintActive = false;
      }

      updateChildren(this);
      // Point the player at the next step of the active guide
      if (Game.guideHintActive && Game.farmLayer.children.size() <= 0) {
         Quest quest = Game.missionState.firstActiveGuide();
         if (quest != null) {
            ActionParser condition = quest.firstUnmetCondition();
            if (condition != null) {
               VillageScene village;
               brinetec.village.VillageScene menu;
               Rect rect;
               // Mode 40 is handled as a MarchGoal. Modes 50, 65 and 183 point at menu hotspot 10.
               // Mode 180 does the same, or falls back to the map when no village view exists. Any
               // other mode places no hint.
               switch(condition.mode) {
               case 40:
                  village = (VillageScene)findChild(Game.dialogLayer, Game.farmWorldViewName, true);
                  if (village != null) {
                     MarchGoal goal = (MarchGoal)condition;
                     // While fewer buildings of the target exist than required, the hint points at
                     // the menu hotspot. Once enough exist, it points at a matching entity in the
                     // village instead.
                     if (Game.buildingState.getCount(goal.target) < goal.count) {
                        menu = (brinetec.village.VillageScene)findChild(Game.dialogLayer, Game.menuViewName, true);
                        if (menu != null && menu.bottomPanel.visible) {
                           text = TextTable.getTextByIndex(922127);
                           rect = menu.getHotspotRect(10);
                           Game.setScreenInfo(rect, 4, text);
                        }
                     } else {
                        int targetId = goal.target;
                        if (village.Game.farmLayer.children.size() <= 0) {
                              // Scan each row from the end and mark its last matching entity
                              for(int row = village.cellGrid.size() - 1; row >= 0; --row) {
                                 ObjectList cells = (ObjectList)village.cellGrid.get(row);
                                 int col = cells.size();

                                 while(true) {
                                       --col;
                                    if (col < 0) {
                                          break;
                                    }

                                    BaseTask aiEntity = (BaseTask)cells.get(col);
                                    if (aiEntity != null && aiEntity.building != null && aiEntity.building.type.count == targetId && aiEntity.isActive()) {
                                          // When the camera is zoomed away from its base,
                                          // setZoom(100, 100) is called before the entity's
                                          // coordinates are converted to screen positions.
                                          if (village.camera.zoom != village.camera.baseZoom) {
                                             village.setZoom(100, 100);
                                          }

                                          value = village.camera.toScreenX(aiEntity.x);
                                          int screenY = village.camera.toScreenY(aiEntity.y);
                                          int centerX = ScreenMetrics.getWidth() / 2;
                                          int centerY = ScreenMetrics.getHeight() / 2;
                                          int scaledX = MathUtil.scale(value, centerX, 1024, 1);
                                          int scaledY = MathUtil.scale(screenY, centerY, 1024, 1);
                                          int offsetX = village.camera.offsetX(scaledX);
                                          int offsetY = village.camera.offsetY(scaledY);
                                          // The parent scene is shifted so the converted entity
                                          // position lands at the screen centre, moved a further
                                          // 50 left and 200 up.
                                          IslandScene view = (IslandScene)village.parent;
                                          view.x = centerX - offsetX - 50;
                                          view.y = centerY - offsetY - 200;
                                          // An 80x40 box spans the entity's position from x-40 to
                                          // x+40 and y-20 to y+20. Only its corner is converted to
                                          // screen space; width and height stay unscaled.
                                          Rect hintRect = new Rect();
                                          hintRect.x = aiEntity.x - 40;
                                          hintRect.y = aiEntity.y - 20;
                                          hintRect.width = 80;
                                          hintRect.height = 40;
                                          hintRect.x = village.camera.toScreenX(hintRect.x);
                                          hintRect.y = village.camera.toScreenY(hintRect.y);
                                          TextString name = aiEntity.getName();
                                          village.Game.setScreenInfo(hintRect, 16, name);
                                          break;
                                    }
                                 }
                              }
                        }
                     }
                  }
                  break;
               case 50:
               case 65:
               case 183:
                  village = (VillageScene)findChild(Game.dialogLayer, Game.farmWorldViewName, true);
                  if (village != null) {
                     menu = (brinetec.village.VillageScene)findChild(Game.dialogLayer, Game.menuViewName, true);
                     if (menu != null && menu.bottomPanel.visible) {
                        text = TextTable.getTextByIndex(922127);
                        rect = menu.getHotspotRect(10);
                        Game.setScreenInfo(rect, 4, text);
                     }
                  }
                  break;
               case 180:
                  village = (VillageScene)findChild(Game.dialogLayer, Game.farmWorldViewName, true);
                  if (village != null) {
                     menu = (brinetec.village.VillageScene)findChild(Game.dialogLayer, Game.menuViewName, true);
                     if (menu != null && menu.bottomPanel.visible) {
                        text = TextTable.getTextByIndex(922127);
                        rect = menu.getHotspotRect(10);
                        Game.setScreenInfo(rect, 4, text);
                     }
                  } else if (!Game.profile.mapState.visited) {
                     MapScreen mapScreen = (MapScreen)findChild(Game.dialogLayer, Game.mapViewName, true);
                     if (mapScreen != null) {
                        text = TextTable.getTextByIndex(922128);
                        rect = mapScreen.getBounds(14);
                        Game.setScreenInfo(rect, 4, text);
                     }
                  }
               }
            }
         } else if (Game.missionState.doneGuides.size() > 0) {
            brinetec.village.VillageScene menu = (brinetec.village.VillageScene)findChild(Game.dialogLayer, Game.menuViewName, true);
            if (menu != null && menu.bottomPanel.visible) {
               text = TextTable.getTextByIndex(922129);
               Rect rect = menu.getHotspotRect(1000);
               Game.setScreenInfo(rect, 4, text);
            }
         }
      }

      if (Game.eventIndex == 2) {
         // State 0 moves to 1 once the current time passes dayEndTime; every other state is left
         // alone here.
         switch(Game.pendingEvents) {
         case 0:
            if (Game.calendarEnd.getSeconds() > Game.dayEndTime) {
               Game.pendingEvents = 1;
            }
         default:
            break;
         }

         // Mission rewards, activity requests and day-rollover steps all wait until the dialog
         // layer is not busy.
         if (!View2.isBusy(Game.dialogLayer)) {
            GuideManager guides = Game.missionState;
            // Only the first group whose tasks all report ready is handled per tick. The break
            // right after removing it keeps the loop from running past the shortened list.
            if (guides.active && guides.initialized) {
               value = guides.activeGroups.size();
               for(int i = 0; i < value; ++i) {
                  NpcScript script = (NpcScript)guides.activeGroups.get(i);
                  boolean allMet = true;
                  int taskCount = script.tasks.size();

                  for(int j = 0; j < taskCount; ++j) {
                     if (!((ActionParser)script.tasks.get(j)).isReady()) {
                        allMet = false;
                        break;
                     }
                  }

                  if (allMet) {
                     // Guides are reset and deactivated and the group is dropped before its reward
                     // runs, so the same group cannot complete twice.
                     guides.app.screen.reset();
                     guides.setActive(false);
                     guides.app.buildingState.dirty = false;
                     guides.activeGroups.remove(script);
                     MissionRewardTask task = new MissionRewardTask();
                     task.owner = guides;
                     task.mode = 4;
                     ListTaskRunner runner = new ListTaskRunner();
                     runner.context = script;
                     runner.callback = task;
                     runner.runNext();
                     break;
                  }
               }
            }

            ActivityManager activity;
            GameState2 instance;
            if (Game.configData.flagQ) {
               activity = Game.activity;
               instance = GameState2.getInstance();
               // Once loaded, rewardLevel holds the seconds left until dayEndTime, clamped at 0.
               // Example: dayEndTime 86400 and now 86000 give 400.
               if (activity.loaded) {
                  value = instance.calendarEnd.getSeconds();
                  activity.rewardLevel = instance.dayEndTime - value;
                  if (activity.rewardLevel < 0) {
                     activity.rewardLevel = 0;
                  }
               } else {
                  ActivityManager pending = instance.activity;
                  GameState2 current = GameState2.getInstance();
                  if (current.hasPendingEvents()) {
                     ServerRequests requests = current.mapNodes.serverRequests;
                     ServerRequests.refreshManor();
                  } else {
                     // loaded is set before the request is sent, so the create request goes out
                     // only once. It carries the current seconds as opdate with request id 1091.
                     pending.loaded = true;
                     value = current.calendarEnd.getSeconds();
                     ServerRequests requests = current.mapNodes.serverRequests;
                     GameState2 sender = GameState2.getInstance();
                     TextString module = new TextString("villagecp");
                     TextString target = new TextString("dailytarget");
                     TextString command = new TextString("create");
                     DataNode params = new DataNode();
                     TextString key = new TextString();
                     key.setValue("opdate");
                     params.put(key, value);
                     GameState state = GameState.getInstance();
                     sender.mapNodes.sendRequest(state.serverHost, module, target, command, 1091, params, true, true, false, null);
                  }
               }
            }

            // State 3 resets the day, clears busyDepth, rebuilds scene 4 and shows a notice card,
            // then moves to 4. On the next qualifying tick, state 4 refreshes missions and returns
            // to 0.
            switch(Game.pendingEvents) {
            case 3:
               Game.pendingEvents = 4;
               Game.resetDay();
               Game.mapNodes.busyDepth = 0;
               Game.dialogLayer.createScene(4, 1, true);
               TextString notice = TextTable.getTextByIndex(922090);
               (new CardPopup()).show(notice);
               break;
            case 4:
               Game.pendingEvents = 0;
               Game.missionState.refresh();
               break;
            default:
               break;
            }
         }
      }

      // Input is deactivated on every tick in which requests are pending and busyDepth is
      // positive.
      if (Game.mapNodes.pendingCount() > 0) {
         if (Game.mapNodes.busyDepth > 0) {
            InputState.deactivate();
            if (this.elapsedTicks < 0) {
               ++this.elapsedTicks;
            }
         }
      } else {
         this.elapsedTicks = 0;
      }

      finishUpdate(this);
   }

   @Override
   public final void afterEvent(View2 sender, Event event) {
      afterRoute(this, sender, event);
   }

   @Override
   public final boolean isBlocked() {
      // The scene reports blocked whenever it is busy as a view.
      return View2.isBusy(this);
   }
}

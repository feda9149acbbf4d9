/*
 * Connects platform callbacks to the game loop. Outside code posts numbered commands, with or
 * without data, into a first-in-first-out queue, and each processCommands call takes at most one
 * of them. Some commands also act at the moment they are posted: text for 8 is masked against the
 * word filter, 16 schedules local reminder notices and is never queued, 17 may exit through the
 * SDK, and 18/19 pause or resume sound. After the command, each processCommands call may rebuild
 * the whole GameState2 when tempText is set, recomputes calendarEnd, runs the net handlers queued
 * by sendRequest and updates the scene that drawFrame paints. showLogo binds gameState to the
 * singleton and opens the first scene.
 */
package brinetec.resconfig;

import brinetec.base.Element;
import brinetec.billing.BillingHelper;
import brinetec.billing.ProductInfo;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.building.TextLookup;
import brinetec.slot3.Slot;
import brinetec.condition.IncrementGoal;
import brinetec.condition.UpgradeGoal;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.config.WordFilter;
import brinetec.cooldown.CooldownState;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.gacha2.GachaSlot;
import brinetec.gacha2.GachaState;
import brinetec.gacha2.GachaText;
import brinetec.location2.GeoPoint;
import brinetec.location2.LocationHelper;
import brinetec.location2.LocationModule;
import brinetec.login5.LoginResultHandler;
import brinetec.magicspace.Cell;
import brinetec.magicspace.CellKeys;
import brinetec.magicspace.MagicSpace;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.net.Request;
import brinetec.netresponse.ClosePanelHandler;
import brinetec.netresponse.NetHandler;
import brinetec.netresponse.ResponseHandler;
import brinetec.notice.NoticeScheduler;
import brinetec.scripts.NpcScript;
import brinetec.companion.Item;
import brinetec.companion.Pet;
import brinetec.companion.PetManager;
import brinetec.companion.PetNameLookup;
import brinetec.nodes.CropInputNode;
import brinetec.nodes.SettlementNode;
import brinetec.guide2.ActionParser;
import brinetec.guide2.GuideManager;
import brinetec.guide2.Quest;
import brinetec.quest.QuestEntry;
import brinetec.radar.RadarState;
import brinetec.sdk.ChannelBase;
import brinetec.sdk.LoginResult;
import brinetec.session.SessionFlush;
import brinetec.shop2.CurrencyShopItem;
import brinetec.shop2.TradeHistory;
import brinetec.trade.ItemLookup;
import brinetec.trade.TradeState;
import brinetec.travel.TravelLookup;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.GameConfig;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.LongCounter;
import brinetec.util.ObjectList;
import brinetec.util.ScreenMetrics;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.village4.PetCell;
import brinetec.village4.VillageData;

/**
 * The reset paths in processCommands set gameState to null, call GameState2.reset() and then fetch
 * GameState2.getInstance() again. Any reference taken from the field before a reset keeps pointing
 * at the old state.
 */
public final class GameScreen extends Element {
  /**
   * Starts as Element.nullElement. showLogo assigns the real singleton, and the reset paths in
   * processCommands reassign it.
   */
  public GameState2 gameState = (GameState2) Element.nullElement;
  /**
   * Net count of setVisible(true) minus setVisible(false) calls. A positive value enables the
   * download overlay in drawFrame and the second text line in drawLoading.
   */
  public int pauseCount;
  /**
   * Built from downloading.pak the first time the overlay is due, then reused on every later
   * overlay frame.
   */
  public Board downloadView = null;
  /**
   * Counts overlay-eligible frames up to 181 and then stops. Every setVisible call resets it to 0,
   * which restarts the delay.
   */
  public int frameCounter;
  /**
   * Each entry is a Slot. active marks a command posted with data, count holds the command id and
   * owner holds the data.
   */
  public ObjectList pendingCommands;

  public GameScreen() {
    pendingCommands = null;
    pendingCommands = new ObjectList();
  }

  /**
   * Stores cfg into gameState.cfgSlotR and returns true only when it differs from the stored
   * value. Null on both sides counts as equal and null on one side as different. For example, a
   * stored "a" with cfg "a" returns false, and a stored null with cfg "b" returns true.
   */
  private boolean updateUser(TextString cfg) {
    boolean changed = false;
    if (gameState.cfgSlotR != null || cfg != null) {
      boolean differs;
      if (gameState.cfgSlotR == null) {
        differs = true;
      } else {
        differs = false;
      }
      if (!differs && cfg == null) {
        differs = true;
      }
      // This is reached only with both values non-null, so equalsText is never called on null.
      if (!differs && !gameState.cfgSlotR.equalsText(cfg)) {
        differs = true;
      }
      if (differs) {
        gameState.cfgSlotR = cfg;
        changed = true;
      }
    }
    return changed;
  }

  /**
   * Resets frame timing, grows an empty GameConfig pool to two entries, binds gameState and opens
   * the opening scene.
   */
  public final void showLogo() {
    GameConfig.resetFrameMillis();
    ObjectList pool = GameConfig.getPool();
    if (pool.size() == 0) {
      pool.setSize(2);
    }
    gameState = GameState2.getInstance();
    TextString logo = new TextString("Logo");
    // A channel that supports Logo gets scene 0. Otherwise the platform picks the scene: platforms
    // 1 and 10 share 16, platform 2 uses 17, platform 15 uses 18 and any other platform uses 1.
    if (gameState.userConfig.supportsFunction(logo)) {
      gameState.dialogLayer.createScene(0, 1, true);
    } else {
      switch (gameState.platformId) {
        case 1:
        case 10:
          gameState.dialogLayer.createScene(16, 1, true);
          break;
        case 2:
          gameState.dialogLayer.createScene(17, 1, true);
          break;
        case 15:
          gameState.dialogLayer.createScene(18, 1, true);
          break;
        default:
          gameState.dialogLayer.createScene(1, 1, true);
          break;
      }
    }
    SessionFlush.flush();
  }

  /**
   * The slot is queued with active false and a null owner. processCommands therefore takes its
   * data-less branch, which stores null as parentScreen, sets taskId to -2 and puts commandId into
   * selectedPetIndex.
   */
  public final void postCommand(int commandId) {
    if (gameState != null) {
      Slot slot = new Slot();
      slot.active = false;
      slot.count = commandId;
      slot.owner = null;
      pendingCommands.add(slot);
    }
  }

  /**
   * Runs the immediate side effects of some command ids on the caller's path, then queues the
   * command with its data for processCommands. For command 8 the queued data may be a masked copy
   * of the text. Command 16 returns from inside its switch, so it never reaches the queue.
   */
  public final void postCommandWithData(int commandId, Element data) {
    if (gameState != null) {
      Slot slot = new Slot();
      slot.active = true;
      slot.count = commandId;
      switch (commandId) {
        // While isInitialized is false, command 8 only sets it and queues the text unfiltered.
        // Once it is set, each later command 8 goes through the word filter.
        case 8:
          if (gameState.isInitialized) {
            TextString text = (TextString) data;
            data = text;
            WordFilter wordFilter = gameState.wordFilter;
            // Filtering runs only when a sensitive-word list exists and the text is non-null and
            // non-empty.
            if (wordFilter.sensitiveWordList != null && data != null && text.length() > 0) {
              TextString emptyText = new TextString();
              int badCount = wordFilter.badFlagList.size();
              // Bad-flag strings are removed only from a working copy used for matching. A
              // sensitive word split up by those strings is still detected, while the text that is
              // queued keeps them.
              TextString replaced = text;
              for (int i = 0; i < badCount; i++) {
                replaced = replaced.replaceAll((TextString) wordFilter.badFlagList.get(i), emptyText);
              }
              ObjectList matches = new ObjectList();
              int sensitiveCount = wordFilter.sensitiveWordList.size();
              for (int i = 0; i < sensitiveCount; i++) {
                TextString sensitiveWord = (TextString) wordFilter.sensitiveWordList.get(i);
                if (replaced.indexOfText(sensitiveWord) >= 0) {
                  matches.add(sensitiveWord);
                }
              }
              // An empty match list becomes null so that the masking loop below is skipped.
              if (matches.size() <= 0) {
                matches = null;
              }
              if (matches != null) {
                TextString star = new TextString("*");
                int matchCount = matches.size();
                for (int i = 0; i < matchCount; i++) {
                  TextString match = (TextString) matches.get(i);
                  int matchLen = match.length();
                  // Masking replaces every occurrence of each single character of a matched word
                  // anywhere in the text, not only inside the word. For example, the match ab
                  // turns abacus into ***cus.
                  for (int k = 0; k < matchLen; k++) {
                    text = text.replaceAll(match.substring(k, k + 1), star);
                    // Keeps the masked text as the data that is queued at the end of the method.
                    data = text;
                  }
                }
              }
            }
          } else {
            gameState.isInitialized = true;
          }
          break;
        // Only with eventIndex 2 does this schedule reminders. Each enabled reminder passes a time
        // and a text to applyBuildings, followed by NoticeScheduler.commit. Any other eventIndex
        // does nothing. Both paths return without queuing the command.
        case 16:
          switch (gameState.eventIndex) {
            case 2:
              GameState2 state = gameState;
              {
                BuildingManager buildingState = state.buildingState;
                GameState2 gameA = GameState2.getInstance();
                if (gameA.friendList.openRemindHarvest) {
                  GameState2 gameB = GameState2.getInstance();
                  int now = gameB.calendarEnd.getUnixTime();
                  // limit starts as the seconds left before int overflow, so now + limit at the
                  // end can reach at most Integer.MAX_VALUE.
                  int limit = Integer.MAX_VALUE - now;
                  ObjectList producers = buildingState.getProducers();
                  int producerCount = producers.size();
                  int idx = 0;
                  // Each confirmed node with targets computes its own value, which is capped at
                  // the running limit. Other nodes keep the limit as it is. limit therefore ends
                  // as the smallest number of seconds until any producer finishes.
                  while (idx < producerCount) {
                    SettlementNode node = (SettlementNode) producers.get(idx);
                    int value;
                    if (!node.confirmed || node.targetIds.size() <= 0) {
                      value = limit;
                    } else {
                      int ratio = node.totalInfluRatio;
                      int yield = gameB.petTable.petList.calcTotalValue(node.targetIds);
                      // perCycle is yield raised by ratio percent. For example, ratio 20 and yield
                      // 50 give 20*50/100 + 50 = 60.
                      int perCycle = ratio * yield / 100 + yield;
                      int remain = node.getOffset(node.level) - gameB.petTable.petList.calcExpValueFor(node);
                      // Treats perCycle as the amount gained per 3600 seconds and computes
                      // remain*3600/perCycle in two parts: whole cycles, then the leftover
                      // fraction. For example, remain 150 and perCycle 60 give 2*3600 = 7200, plus
                      // 30*3600/60 = 1800, for 9000 seconds.
                      int hours = remain / perCycle * 3600;
                      value = remain % perCycle * 3600 / perCycle + hours;
                      if (value >= limit) {
                        value = limit;
                      }
                    }
                    idx++;
                    limit = value;
                  }
                  // With no confirmed producer, the time passed is now + (MAX_VALUE - now), which
                  // is Integer.MAX_VALUE.
                  gameA.applyBuildings(now + limit, TextLookup.getText(969235));
                  NoticeScheduler.commit();
                }
                // Collects every building whose type kind is 3 and casts each to CropInputNode.
                // The earliest finishTime among those holding a crop becomes the absolute reminder
                // time, and with none the value is Integer.MAX_VALUE.
                if (gameA.friendList.openRemindGrain) {
                  int limit = Integer.MAX_VALUE;
                  ObjectList buildingList = new ObjectList();
                  int buildingTotal = buildingState.buildings.size();
                  for (int idx = 0; idx < buildingTotal; idx++) {
                    Building building = (Building) buildingState.buildings.get(idx);
                    if (building.type.kind == 3) {
                      buildingList.add(building);
                    }
                  }
                  int count = buildingList.size();
                  for (int idx = 0; idx < count; idx++) {
                    CropInputNode crop = (CropInputNode) buildingList.get(idx);
                    limit = crop.crop != null && crop.finishTime < limit ? crop.finishTime : limit;
                  }
                  gameA.applyBuildings(limit, TextLookup.getText(969235));
                  NoticeScheduler.commit();
                }
                VillageData breedData = state.breedData;
                GameState2 gameB2 = GameState2.getInstance();
                if (gameB2.configData.flagCapA && gameB2.friendList.openRemindEgg) {
                  int limit = Integer.MAX_VALUE;
                  PetCell petCell = null;
                  int cellCount = breedData.cells.size();
                  int idx = 0;
                  // Finds the active cell with the earliest cooldown end. When a cell is inactive
                  // or not earlier, the previous best cell and time are kept, so on ties the first
                  // such cell wins.
                  while (idx < cellCount) {
                    PetCell cell = (PetCell) breedData.cells.get(idx);
                    int endTime;
                    if (!cell.isActive() || (endTime = cell.getCdEndTime()) >= limit) {
                      cell = petCell;
                      endTime = limit;
                    }
                    idx++;
                    limit = endTime;
                    petCell = cell;
                  }
                  // The notice is sent only if some active cell ended before Integer.MAX_VALUE.
                  // Its text gets placeholder0 replaced by the name of that cell's pet.
                  if (petCell != null) {
                    TextString petText = brinetec.village4.TextLookup.getText(964213);
                    int petId = petCell.getPId();
                    Item item = gameB2.petTable.roster.getPetById(petId);
                    TextString itemName = gameB2.buildingNameTable.getName(item.nameId);
                    TextString msg = petText.replaceAll(gameB2.placeholder0, itemName);
                    gameB2.applyBuildings(petCell.getCdEndTime(), msg);
                    NoticeScheduler.commit();
                  }
                }
                MagicSpace magic = state.magicSpaceState;
                if (magic.gameState.configData.flagX && magic.gameState.friendList.openRemindMagic) {
                  int limit = Integer.MAX_VALUE;
                  // Scans the first openCellCount cells as kept by MagicSpace, not cells.size().
                  for (int idx = 0; idx < magic.openCellCount; idx++) {
                    Cell cell = (Cell) magic.cells.get(idx);
                    if (cell.endTime < limit) {
                      limit = cell.endTime;
                    }
                  }
                  TextString cellText = CellKeys.cellKey(1228604);
                  magic.gameState.applyBuildings(limit, cellText);
                  NoticeScheduler.commit();
                }
                RadarState radar = state.profile.radar;
                GameState2 gameC = GameState2.getInstance();
                if (gameC.friendList.openRemindRadar) {
                  TextString travelText = TravelLookup.getText(1232631);
                  gameC.applyBuildings(radar.cdEndTime, travelText);
                  NoticeScheduler.commit();
                }
                PetManager petManager = state.petTable;
                GameState2 gameD = GameState2.getInstance();
                // The feed reminder uses the earliest cdEndTime among pets that are in formation,
                // or Integer.MAX_VALUE if there are none.
                if (gameD.friendList.openRemindFeed) {
                  int limit = Integer.MAX_VALUE;
                  ObjectList pets = petManager.petList.activePets.list;
                  int petTotal = pets.size();
                  for (int idx = 0; idx < petTotal; idx++) {
                    Pet pet = (Pet) pets.get(idx);
                    limit = pet.isFormation() && pet.cdEndTime < limit ? pet.cdEndTime : limit;
                  }
                  gameD.applyBuildings(limit, PetNameLookup.lookupName(1340909));
                  NoticeScheduler.commit();
                }
                CooldownState hunt = state.huntState;
                GameState2 gameE = GameState2.getInstance();
                if (gameE.configData.flagB && gameE.friendList.openRemindHunter) {
                  TextString huntText = GameState2.getInstance().netRequest.resourceLookup.lookup(1129524);
                  gameE.applyBuildings(hunt.cdEndTime, huntText);
                  NoticeScheduler.commit();
                }
                GachaState worship = state.worshipState;
                GameState2 gameF = GameState2.getInstance();
                // Uses the earliest freeTime across all slots, or Integer.MAX_VALUE when there are
                // no slots.
                if (gameF.configData.flagCapJ && gameF.friendList.openRemindHunter) {
                  int limit = Integer.MAX_VALUE;
                  int slotCount = worship.slots.size();
                  for (int idx = 0; idx < slotCount; idx++) {
                    GachaSlot gachaSlot = (GachaSlot) worship.slots.get(idx);
                    limit = limit > gachaSlot.freeTime ? gachaSlot.freeTime : limit;
                  }
                  gameF.applyBuildings(limit, GachaText.textById(1092408));
                  NoticeScheduler.commit();
                }
                TradeState trade = state.tradeState;
                GameState2 gameG = GameState2.getInstance();
                if (gameG.configData.flagF && gameG.friendList.openRemindTrade) {
                  TextString tradeText = ItemLookup.lookup(1429143);
                  gameG.applyBuildings(trade.endDate, tradeText);
                  NoticeScheduler.commit();
                }
                // Two fixed notices are scheduled each time this branch runs: 604800 seconds (7
                // days) and 1296000 seconds (15 days) after calendarEnd.
                state.applyBuildings(state.calendarEnd.getUnixTime() + 604800, TextTable.getTextByIndex(922142));
                NoticeScheduler.commit();
                state.applyBuildings(state.calendarEnd.getUnixTime() + 1296000, TextTable.getTextByIndex(922143));
                NoticeScheduler.commit();
              }
              return;
            default:
              return;
          }
        // Acts only when the channel supports ShowPausePage. With eventIndex 2, the SDK exit fires
        // when GameState's state is 31 or less, or above 31 when gift store count 12 is zero or
        // less. Any other eventIndex always fires it. The command is still queued afterwards.
        case 17:
          TextString pauseName = new TextString("ShowPausePage");
          if (gameState.userConfig.supportsFunction(pauseName)) {
            switch (gameState.eventIndex) {
              case 2:
                if (31 < GameState.getInstance().state) {
                  if (gameState.giftStore.getCount(12) <= 0) {
                    ChannelBase channel = gameState.userConfig;
                    ChannelBase.onSdkExit();
                  }
                } else {
                  ChannelBase channel = gameState.userConfig;
                  ChannelBase.onSdkExit();
                }
                break;
              default:
                ChannelBase channel = gameState.userConfig;
                ChannelBase.onSdkExit();
                break;
            }
          }
          break;
        case 18:
          // Sound pauses on 18 and resumes on 19 only when sound.musicOn is set.
          if (gameState.sound.musicOn) {
            SoundPlayer.pauseSound();
          }
          break;
        case 19:
          if (gameState.sound.musicOn) {
            SoundPlayer.resumeSound();
          }
          break;
        default:
          break;
      }
      slot.owner = data;
      pendingCommands.add(slot);
    }
  }

  /**
   * Paints the main scene every frame. The overlay is considered only when pauseCount is positive
   * and mapNodes is not both busy (busyDepth above 0) and connected. The first 181 such frames
   * only count up, so short pauses show nothing. After that, the overlay is drawn full-screen and
   * advanced once per frame. Without state the canvas is just cleared.
   */
  public final void drawFrame(Canvas2 canvas) {
    if (gameState != null) {
      gameState.mainSceneLayer.draw(canvas);
      if ((gameState.mapNodes.busyDepth > 0 && gameState.mapNodes.connected ? 1 : 0) == 0 && pauseCount > 0) {
        if (frameCounter > 180) {
          if (downloadView == null) {
            TextString downloadName = new TextString("downloading.pak");
            Music music = new Music();
            music.setPath(downloadName);
            downloadView = Board.create(music);
          }
          int screenWidth = ScreenMetrics.getLayoutWidth();
          int screenHeight = ScreenMetrics.getLayoutHeight();
          downloadView.draw(canvas, 0, 0, screenWidth, screenHeight);
          downloadView.advance();
        } else {
          frameCounter++;
        }
      }
    } else {
      canvas.clear(-16777216);
    }
  }

  /**
   * Defers the request. A ClosePanelHandler holding it is pushed onto listStack and runs during
   * the net-handler step of a later processCommands call.
   */
  public final void sendRequest(Request request) {
    ClosePanelHandler handler = new ClosePanelHandler();
    handler.request = request;
    gameState.listStack.add(handler);
  }

  /**
   * Same deferral as sendRequest, but a ResponseHandler carries both the request and its response
   * data.
   */
  public final void sendRequestWithData(Request request, DataNode data) {
    ResponseHandler handler = new ResponseHandler();
    handler.request = request;
    handler.response = data;
    gameState.listStack.add(handler);
  }

  @Override
  public final void setVisible(boolean visible) {
    if (visible) {
      pauseCount++;
    } else {
      pauseCount--;
    }
    // Resetting here makes the 180-frame delay in drawFrame start over after each visibility
    // change.
    frameCounter = 0;
  }

  /**
   * Takes at most one queued command per call, then runs the per-frame steps in order: a state
   * rebuild if tempText is set, the calendarEnd refresh, deferred net handlers and the scene
   * update. Always returns 0.
   */
  public final int processCommands() {
    InputState.isPressed(4);
    if (pendingCommands.size() > 0) {
      Slot slot = (Slot) pendingCommands.get(0);
      pendingCommands.removeAt(0);
      if (slot.active) {
        int commandId = slot.count;
        Element data = slot.owner;
        if (gameState != null) {
          switch (commandId) {
            case 0:
              // Only a command 0 arriving while pendingPetCount is not 2 stores the GeoPoint.
              // Repeats are ignored until the data-less command 0 sets pendingPetCount back to 0.
              if (gameState.pendingPetCount != 2) {
                gameState.pendingPetCount = 2;
                if (gameState.sceneRecord != null) {
                  LocationHelper sceneRecord = gameState.sceneRecord;
                  LocationHelper.notifyLocationOn();
                }
                gameState.playerData.location = (GeoPoint) data;
              }
              break;
            // data is an IntValue id. Each mode-230 goal in quests, active NPC groups and viewed
            // entries gets addProgress(id). A quest is marked completed, or a viewed entry saved,
            // when any of its goals returns true. taskId and parentScreen are left unchanged.
            case 11:
              if (data != null) {
                IntValue intValue = (IntValue) data;
                {
                  GuideManager guides = gameState.missionState;
                  int id = intValue.value;
                  for (int i = guides.guides.size() - 1; i >= 0; i--) {
                    Quest quest = (Quest) guides.guides.get(i);
                    int conditionCount = quest.conditions.size();
                    for (int j = 0; j < conditionCount; j++) {
                      ActionParser parser = (ActionParser) quest.conditions.get(j);
                      if (parser.mode == 230 && ((IncrementGoal) parser).addProgress(id)) {
                        quest.completed = true;
                      }
                    }
                  }
                  for (int i = guides.activeGroups.size() - 1; i >= 0; i--) {
                    NpcScript npc = (NpcScript) guides.activeGroups.get(i);
                    int taskCount = npc.tasks.size();
                    for (int j = 0; j < taskCount; j++) {
                      ActionParser parser = (ActionParser) npc.tasks.get(j);
                      if (parser.mode == 230) {
                        ((IncrementGoal) parser).addProgress(id);
                      }
                    }
                  }
                  for (int i = guides.viewGroups.size() - 1; i >= 0; i--) {
                    QuestEntry entry = (QuestEntry) guides.viewGroups.get(i);
                    int condCount = entry.conditions.size();
                    boolean anyMet = false;
                    for (int j = 0; j < condCount; j++) {
                      ActionParser parser = (ActionParser) entry.conditions.get(j);
                      // addProgress is evaluated before the result is combined, so every mode-230
                      // goal still advances after one has already returned true.
                      anyMet = parser.mode == 230 && ((IncrementGoal) parser).addProgress(id) ? true : anyMet;
                    }
                    if (anyMet) {
                      entry.save(true);
                    }
                  }
                }
                // Shows a popup whose text 1392032 has placeholder0 replaced by the id.
                TextString title = GameState2.getInstance().netRequest.resourceLookup.lookup(1392032);
                TextString idText = TextString.ofInt(intValue.value);
                TextString msg = title.replaceAll(gameState.placeholder0, idText);
                new CardPopup().showVariant(msg, 6, 1, null);
              }
              break;
            // data is a list of ProductInfo. Each product whose productId matches a shop item
            // copies its title, description, price, currency and type into that item and keeps the
            // ProductInfo itself as dataStore. Products without a matching item are skipped.
            // Billing is connected afterwards.
            case 12:
              {
                ObjectList products = (ObjectList) data;
                TradeHistory tradeHistory = gameState.shopState;
                int productCount = products.size();
                for (int i = 0; i < productCount; i++) {
                  ProductInfo product = (ProductInfo) products.get(i);
                  CurrencyShopItem shopItem = (CurrencyShopItem) tradeHistory.itemList.getByKey(product.productId);
                  if (shopItem != null) {
                    shopItem.itemName = product.title;
                    // Only the text before the first newline becomes the description. For example,
                    // "Gold\nBonus" gives "Gold".
                    shopItem.itemDesc = (TextString) product.description.split('\n').get(0);
                    // On platform 29 the item keeps the price it already had, and every other
                    // platform takes the product's price.
                    switch (GameState2.getInstance().platformId) {
                      case 29:
                        break;
                      default:
                        shopItem.itemPrice = product.price;
                        break;
                    }
                    shopItem.extraPrice = product.currency;
                    shopItem.currencyType = product.type;
                    shopItem.dataStore = product;
                  }
                }
                BillingHelper.connectBilling();
                break;
              }
            // The same data is queued on GameState's pendingTasks and stored as parentScreen.
            case 13:
              GameState.getInstance().pendingTasks.add(data);
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
            // Works like command 11, but for mode-240 goals, which call advance() with no
            // argument. There is no data and no popup.
            case 15:
              {
                GuideManager guides = gameState.missionState;
                for (int i = guides.guides.size() - 1; i >= 0; i--) {
                  Quest quest = (Quest) guides.guides.get(i);
                  int conditionCount = quest.conditions.size();
                  for (int j = 0; j < conditionCount; j++) {
                    ActionParser parser = (ActionParser) quest.conditions.get(j);
                    if (parser.mode == 240 && ((UpgradeGoal) parser).advance()) {
                      quest.completed = true;
                    }
                  }
                }
                for (int i = guides.activeGroups.size() - 1; i >= 0; i--) {
                  NpcScript npc = (NpcScript) guides.activeGroups.get(i);
                  int taskCount = npc.tasks.size();
                  for (int j = 0; j < taskCount; j++) {
                    ActionParser parser = (ActionParser) npc.tasks.get(j);
                    if (parser.mode == 240) {
                      ((UpgradeGoal) parser).advance();
                    }
                  }
                }
                for (int i = guides.viewGroups.size() - 1; i >= 0; i--) {
                  QuestEntry entry = (QuestEntry) guides.viewGroups.get(i);
                  int condCount = entry.conditions.size();
                  boolean anyMet = false;
                  for (int j = 0; j < condCount; j++) {
                    ActionParser parser = (ActionParser) entry.conditions.get(j);
                    anyMet = parser.mode == 240 && ((UpgradeGoal) parser).advance() ? true : anyMet;
                  }
                  if (anyMet) {
                    entry.save(true);
                  }
                }
                break;
              }
            // The SDK exit for 17 already ran in postCommandWithData. Here nothing is recorded,
            // and taskId keeps its earlier value.
            case 17:
              break;
            // Records only the id. parentScreen keeps its previous value.
            case 25:
              gameState.taskId = commandId;
              break;
            // Login result from the platform. On platform 11 it is only recorded. Otherwise, with
            // a cache store present, a channel that supports ChangeUINInPlatform rebuilds the
            // state for the user when the user id changed, and always on platform 15. A channel
            // without that function just takes the new id.
            case 70:
              if (gameState.platformId == 11) {
                // skip
              } else {
                LoginResult result = (LoginResult) data;
                {
                  GameState game = GameState.getInstance();
                  if (game.cacheStore != null) {
                    TextString changeName = new TextString("ChangeUINInPlatform");
                    if (gameState.userConfig.supportsFunction(changeName)) {
                      if (!game.cacheStore.userId.equalsText(result.userId) || gameState.platformId == 15) {
                        // Disconnects before the old state is dropped and clears the queue, so
                        // that no leftover command runs against the fresh state. Then the state is
                        // reset, timing restarted and the new instance seeded from the cache store
                        // before scene 13 opens.
                        gameState.mapNodes.disconnect();
                        pendingCommands.clear();
                        gameState = null;
                        GameState2.reset();
                        GameConfig.resetFrameMillis();
                        gameState = GameState2.getInstance();
                        game.cacheStore.userId = result.userId;
                        gameState.magicState.store = game.cacheStore;
                        gameState.cfgSlotR = game.cacheStore.userId;
                        gameState.eventIndex = 1;
                        gameState.friendList.loginPassage = 2;
                        gameState.dialogLayer.createScene(13, 0, true);
                      }
                    } else {
                      game.cacheStore.userId = result.userId;
                    }
                  }
                }
              }
              // After a rebuild, these writes land on the fresh state.
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
            // With eventIndex 2, a logged-in channel re-syncs cfgSlotR from the cached id. A
            // logged-out one marks loggingOut, drops eventIndex to 0 and sets tempText, which
            // triggers the rebuild further down in this same call. The id is not recorded.
            case 71:
              switch (gameState.eventIndex) {
                case 2:
                  {
                    GameState game = GameState.getInstance();
                    if (gameState.userConfig.isLoggedIn()) {
                      updateUser(game.cacheStore.userId);
                    } else {
                      game.loggingOut = true;
                      gameState.eventIndex = 0;
                      gameState.tempText = TextTable.getTextByIndex(922008);
                    }
                  }
                default:
                  break;
              }
              break;
            // Like 71, but a changed user id leads to a full rebuild with scene 13 when
            // ChangeUINInPlatform is supported, and to the logout path when it is not. An
            // unchanged id does nothing.
            case 72:
              switch (gameState.eventIndex) {
                case 2:
                  {
                    GameState game = GameState.getInstance();
                    if (gameState.userConfig.isLoggedIn()) {
                      if (updateUser(game.cacheStore.userId)) {
                        TextString changeName = new TextString("ChangeUINInPlatform");
                        if (gameState.userConfig.supportsFunction(changeName)) {
                          gameState.mapNodes.disconnect();
                          pendingCommands.clear();
                          gameState = null;
                          GameState2.reset();
                          GameConfig.resetFrameMillis();
                          gameState = GameState2.getInstance();
                          gameState.cfgSlotR = game.cacheStore.userId;
                          gameState.magicState.store = game.cacheStore;
                          gameState.eventIndex = 1;
                          gameState.friendList.loginPassage = 2;
                          gameState.dialogLayer.createScene(13, 1, true);
                        } else {
                          game.loggingOut = true;
                          gameState.eventIndex = 0;
                          gameState.tempText = TextTable.getTextByIndex(922008);
                        }
                      }
                    } else {
                      game.loggingOut = true;
                      gameState.eventIndex = 0;
                      gameState.tempText = TextTable.getTextByIndex(922008);
                    }
                  }
                default:
                  break;
              }
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
            // With eventIndex 1 or 2, this takes the same logout path that 71 uses for a
            // logged-out channel.
            case 73:
              switch (gameState.eventIndex) {
                case 1:
                case 2:
                  GameState.getInstance().loggingOut = true;
                  gameState.eventIndex = 0;
                  gameState.tempText = TextTable.getTextByIndex(922008);
                  break;
                default:
                  break;
              }
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
            case 74:
              if (GameState.getInstance().loggingOut) {
                // Reads this command's data. It must be a list whose first two items are the
                // account and password texts. It is also stored as parentScreen below.
                ObjectList args = (ObjectList) data;
                TextString arg1 = (TextString) args.get(0);
                TextString arg2 = (TextString) args.get(1);
                // The credentials are saved to friendList before the reconnect, then the login
                // runs through a fresh connection: disconnect, then ensureConnection.
                gameState.friendList.lastUid = arg1;
                gameState.friendList.lastPsd = arg2;
                gameState.friendList.save();
                LoginResultHandler loginHandler = new LoginResultHandler();
                loginHandler.flow = null;
                gameState.mapNodes.disconnect();
                gameState.mapNodes.ensureConnection();
                gameState.mapNodes.accountApi.login(loginHandler, 13, arg1, arg2);
              }
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
            case 8:
            case 9:
              // Some screens read the text input's answer (8 with the text typed, 9 dismissed) under these names.
              gameState.pendingAction = commandId;
              gameState.pendingInput = (TextString) data;
              gameState.pendingResult = commandId;
              gameState.pendingValue = (TextString) data;
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
            // Any other id only records itself and its data for the screens that read taskId and
            // parentScreen.
            default:
              gameState.taskId = commandId;
              gameState.parentScreen = data;
              break;
          }
        }
      } else {
        // Data-less commands from postCommand arrive here with a null owner, so module is null.
        LocationModule module = (LocationModule) slot.owner;
        int commandIdOff = slot.count;
        if (gameState != null) {
          switch (commandIdOff) {
            case 0:
              // Clearing pendingPetCount lets the next command 0 that carries data store a
              // location again.
              gameState.pendingPetCount = 0;
              if (gameState.sceneRecord != null) {
                LocationHelper sceneRecord = gameState.sceneRecord;
                LocationHelper.notifyLocationOn();
              }
              break;
            default:
              break;
          }
          gameState.parentScreen = module;
          gameState.taskId = -2;
          gameState.selectedPetIndex = commandIdOff;
        }
      }
    }
    // A non-null tempText, set for instance by the logout paths above, rebuilds the state in the
    // same call. The text is copied first because the old state is dropped, and it is shown in a
    // popup if it is non-empty.
    if (gameState.tempText != null) {
      TextString restartText = new TextString().append2(gameState.tempText);
      gameState.mapNodes.disconnect();
      pendingCommands.clear();
      gameState = null;
      GameState2.reset();
      GameConfig.resetFrameMillis();
      gameState = GameState2.getInstance();
      {
        GameState game = GameState.getInstance();
        TextString logoutName = new TextString("Logout");
        boolean logoutFlag = gameState.userConfig.supportsFunction(logoutName) && !gameState.userConfig.isLoggedIn();
        // Without a server host, with a Logout-capable channel that is logged out, or with a
        // pending logout, the game returns to scene 1. Platform 11 also returns to scene 1 and
        // marks loggingOut. Every other platform resumes in scene 13 with the saved retry count,
        // session key and cache store.
        if (GameState2.isEmpty(game.serverHost)) {
          game.firstRun = true;
          gameState.playerData.retryCount = game.retryCount;
          gameState.playerData.serverId = game.sessionKey;
          gameState.dialogLayer.createScene(1, 1, true);
        } else if (logoutFlag) {
          game.firstRun = true;
          gameState.dialogLayer.createScene(1, 1, true);
        } else if (game.loggingOut) {
          game.firstRun = true;
          gameState.dialogLayer.createScene(1, 1, true);
        } else {
          switch (gameState.platformId) {
            case 11:
              game.loggingOut = true;
              game.firstRun = true;
              gameState.dialogLayer.createScene(1, 1, true);
              break;
            default:
              game.firstRun = false;
              gameState.playerData.retryCount = game.retryCount;
              gameState.playerData.serverId = game.sessionKey;
              gameState.magicState.store = game.cacheStore;
              gameState.dialogLayer.createScene(13, 1, true);
              break;
          }
        }
        if (restartText.length() > 0) {
          new CardPopup().show(restartText);
        }
      }
    }
    {
      // calendarEnd is rebuilt on every call. It is a fresh local DateTime when calendarNow is
      // unset, and otherwise calendarNow's date moved by LongCounter.compare of the current and
      // calendarTemp dates in milliseconds. The reminder times in postCommandWithData read this
      // value.
      GameState2 gs = gameState;
      GameState2 gs2 = gameState;
      DateTime calendarNow = gameState.calendarNow;
      DateTime newEnd;
      if (calendarNow == null) {
        newEnd = new DateTime();
      } else {
        DateTime now = new DateTime();
        newEnd = new DateTime();
        newEnd.setDate(calendarNow.getDate());
        newEnd.addMillis(LongCounter.compare(now.getDate(), gs2.calendarTemp.getDate()));
      }
      gs.calendarEnd = newEnd;
    }
    // Handlers are moved to a copy and listStack is cleared before any of them runs. A handler
    // that queues another request therefore adds it for the next call instead of lengthening this
    // loop.
    int listSize = gameState.listStack.size();
    if (listSize > 0) {
      ObjectList copy = new ObjectList();
      copy.addAll(gameState.listStack);
      gameState.listStack.clear();
      for (int i = 0; i < listSize; i++) {
        ((NetHandler) copy.get(i)).execute();
      }
    }
    // Input enabled state is saved before the scene update and restored after it, so any change
    // the update makes to it does not last past this frame.
    boolean enabled = InputState.isEnabled();
    // The root has no parent to run the events queued on it (a pet's breeding animation).
    brinetec.view.View2.runEvents(gameState.mainSceneLayer);
    gameState.mainSceneLayer.update();
    InputState.setEnabled(enabled);
    return 0;
  }

  /**
   * Clears the screen, then centres text 922012 in the full layout. When pauseCount is positive,
   * text 922055 is drawn as well, with a different final drawText argument.
   */
  public final void drawLoading(Canvas2 canvas) {
    canvas.clear(-16777216);
    int screenWidth = ScreenMetrics.getLayoutWidth();
    int screenHeight = ScreenMetrics.getLayoutHeight();
    Canvas2.setTextSize(14);
    canvas.drawText(TextTable.getTextByIndex(922012), -1, 0, 0, 0, screenWidth, screenHeight, 0, 40);
    if (pauseCount > 0) {
      canvas.drawText(TextTable.getTextByIndex(922055), -1, 0, 0, 0, screenWidth, screenHeight, 0, 36);
    }
  }
}

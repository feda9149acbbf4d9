/*
 * Reacts to events from the village8 VillageScreen in one of two modes set through
 * setScreenAndMode. In mode 1 the event is a RewardEntry and, while the activity's rewardLevel is
 * positive, its index picks a destination. Most entries first check a config flag, a counter
 * limit, the active pet list or CardScreen.checkPending(), then close the screen and open a dialog
 * scene or a screen. A failed check shows a CardPopup with the matching text, though some failed
 * checks do nothing at all. In mode 3 the event is a TaskState, and a timed hint popup is placed
 * beside that entry's tile in the screen's tooltip.
 */
package brinetec.village8;

import brinetec.contract.ContractScreen;
import brinetec.contract.ContractState;
import brinetec.config.GameState2;
import brinetec.actors.ActorState;
import brinetec.actors.StateQueues;
import brinetec.actors.TradeActor;
import brinetec.goldtrade.VillageTradeScreen;
import brinetec.pp.MapScene;
import brinetec.base.Element;
import brinetec.companion.Pet;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.activity.RewardEntry;
import brinetec.island.ManorTask;
import brinetec.island.VillageScene;
import brinetec.villageupgrade.TaskState;
import brinetec.popup2.AnchoredPopup;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.furnacescene.VillageScreen;
import brinetec.vip.VipLevelInfo;
import brinetec.worship.WorshipData;

/**
 * Listener for the entries of a {@link brinetec.village8.VillageScreen}: opens what a clicked entry
 * leads to, or shows why it cannot be opened yet.
 */
public final class ActionHandler extends Listener {
    /**
     * In mode 1 this screen is closed before navigating; in mode 3 it supplies the tooltip tiles,
     * layout width and reward summary. It must be set through setScreenAndMode before any event
     * arrives.
     */
    public brinetec.village8.VillageScreen screen;

    /**
     * Current operating mode.
     */
    public int mode;

    public ActionHandler() {
        // Holds the cast nullElement until setScreenAndMode assigns the real screen.
        screen = (brinetec.village8.VillageScreen) nullElement;
    }

    /**
     * Show first warning popup.
     */
    private static void showFirstWarning() {
        // Used when no pet is active (entries 3, 13 and 18); its text comes from PetNameLookup
        // rather than TextTable.
        TextString name = brinetec.companion.PetNameLookup.lookupName(1340929);
        new CardPopup().showVariant(name, 6, 1, null);
    }

    /**
     * Show second warning popup.
     */
    private static void showSecondWarning() {
        // Used by every entry whose config flag is false.
        TextString name = brinetec.config.TextTable.getTextByIndex(922035);
        new CardPopup().showVariant(name, 6, 1, null);
    }

    /**
     * Configure screen and mode.
     */
    public final void setScreenAndMode(brinetec.village8.VillageScreen screen, int mode) {
        this.screen = screen;
        this.mode = mode;
    }

    /**
     * Handle click events.
     */
    @Override
    public final void onEvent(Element event) {
        // Assigned only in mode 1; mode 3 reads everything from the screen.
        GameState2 game;

        // Only modes 1 and 3 have branches; with any other mode the event is ignored.
        switch (mode) {
            case 1:
                // In mode 1 the event must be a RewardEntry, or this cast throws.
                RewardEntry reward = (RewardEntry) event;

                game = GameState2.getInstance();
                // While the day's target runs out (rewardLevel zero or below), no entry reacts, not
                // even with a popup.
                if (game.activity.rewardLevel > 0) {
                    // An index outside 0 to 24 matches no case and does nothing.
                    switch (reward.index) {
                        case 0: {
                            // Counter 12 selects the VipLevelInfo row. Remaining offers are
                            // getRefreshTimes() minus counter 16, e.g. limit 3 with 3 used gives 0,
                            // and that shows a popup instead of the mission screen.
                            int vipLevel = game.playerData.attributes.get(12);
                            VipLevelInfo vipInfo = (VipLevelInfo) game.
                                    goldTradeState.entries.get(vipLevel);

                            int usedFree = game.playerData.attributes.get(16);
                            int delta = vipInfo.getRefreshTimes() - usedFree;
                            if (delta > 0) {
                                // The screen is closed and the MissionScreen created and staged
                                // only when an offer remains.
                                screen.close();
                                brinetec.lotteryscreen.MissionScreen mission2 = new brinetec.lotteryscreen.MissionScreen();
                                mission2.initStage();
                            } else {
                                TextString name = brinetec.activity.ItemNames.nameOf(1012289);
                                new CardPopup().showVariant(name, 6, 1, null);
                            }
                            break;
                        }
                        // Entries 1 and 2 only close the screen and open nothing else.
                        case 1:
                            screen.close();
                            break;
                        case 2:
                            screen.close();
                            break;
                        case 3:
                            // Entry 3 needs at least one active pet. If the first checkPending()
                            // is false, nothing happens and the screen stays open. If only the
                            // second one fails, the screen is closed and nothing opens. On
                            // success, contract scene 21 gets a state with no list, no pet and the
                            // value 5.
                            if (game.petTable.petList.activePets.list.size() > 0) {
                                boolean side = brinetec.scodescreen.CardScreen.checkPending();
                                if (side) {
                                    screen.close();

                                    // checked again after closing the screen
                                    side = brinetec.scodescreen.CardScreen.checkPending();

                                    if (side) {
                                        ContractScreen contractScreen
                                                = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
                                        ContractState contractState = new ContractState();
                                        contractState.set(null, null, 5);
                                        contractScreen.attach(contractState);
                                    }
                                }
                            } else {
                                showFirstWarning();
                            }
                            break;
                        case 4:
                            // Entry 4 applies the trade screen's remaining-trade rule, daily buy
                            // count minus counter 14; e.g. a limit of 5 with 5 used gives 0 and a
                            // popup instead of the trade screen.
                            if (game.configData.flagK) {
                                int vipLevel = game.playerData.attributes.get(12);
                                VipLevelInfo vipInfo = (VipLevelInfo) game.
                                        goldTradeState.entries.get(vipLevel);
                                int usedExchange = game.playerData.attributes.get(14);
                                int diff = vipInfo.getDailyBuyCount()
                                        - usedExchange;
                                if (diff > 0) {
                                    screen.close();
                                    VillageTradeScreen tradeScreen = new VillageTradeScreen();
                                    tradeScreen.open();
                                } else {
                                    TextString name = brinetec.activity.ItemNames.nameOf(1012291);
                                    new CardPopup().showVariant(name, 6, 1, null);
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 5:
                            // Entries 5 and 6 behave the same way: with flagE set they open dialog
                            // scene 6.
                            if (game.configData.flagE) {
                                screen.close();
                                game.dialogLayer.createScene(6, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 6: {
                            if (game.configData.flagE) {
                                screen.close();
                                game.dialogLayer.createScene(6, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        }
                        case 7:
                            // With flagH set, dialog scene 41 opens.
                            if (game.configData.flagH) {
                                screen.close();
                                game.dialogLayer.createScene(41, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 8:
                            // With flagCapJ set but checkPending() false, nothing happens and the
                            // screen stays open.
                            if (game.configData.flagCapJ) {
                                boolean side = brinetec.scodescreen.CardScreen.checkPending();
                                if (side) {
                                    screen.close();
                                    game.dialogLayer.createScene(39, 1, false);
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        // Entry 9 has no check and always opens dialog scene 5.
                        case 9: {
                            screen.close();
                            game.dialogLayer.createScene(5, 1, false);
                            break;
                        }
                        case 10: {
                            boolean active = game.configData.flagG;
                            if (active) {
                                boolean canFight = brinetec.scodescreen.CardScreen.checkPending();
                                // Both a true checkPending() and an active pet are needed;
                                // otherwise nothing happens and no popup shows, unlike entry 3's
                                // pet warning.
                                if (canFight && game.petTable.petList.activePets.list.size() > 0) {
                                    screen.close();

                                    ObjectList src = game.petTable.petList.activePets.list;
                                    // The active pet list is copied into a new ObjectList so the
                                    // contract state holds its own list; the copy's first pet is
                                    // passed as the selected pet, with the value 8.
                                    ObjectList dup = new ObjectList();
                                    dup.addAll(src);
                                    Pet pet = (Pet) dup.get(0);

                                    ContractScreen contractScreen
                                            = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
                                    ContractState contractState = new ContractState();
                                    contractState.set(dup, pet, 8);
                                    contractScreen.attach(contractState);
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        }
                        case 11:
                            // With flagJ set, dialog scene 36 opens.
                            if (game.configData.flagJ) {
                                screen.close();
                                game.dialogLayer.createScene(36, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 12: {
                            // Dialog 36 and the task dialog are separate flags; this one needs
                            // flagF (trade).
                            if (game.configData.flagF) {
                                screen.close();
                                // The task is bound to the scene found under farmWorldViewName,
                                // set up with 16, then handed to the trade screen.
                                VillageScene villageScene = (VillageScene) Scene.find(game.dialogLayer,
                                        game.farmWorldViewName, true);
                                ManorTask task = new ManorTask();
                                task.setup(villageScene, 16);
                                brinetec.pettrain.view.VillageTradeScreen myScreen2 = new brinetec.pettrain.view.VillageTradeScreen();
                                myScreen2.initialize(task);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        }
                        case 13:
                            if (game.configData.flagM) {
                                // Entry 13 works like entry 3 with flagM added, but calls
                                // checkPending() only once and passes 0 to the contract state.
                                if (game.petTable.petList.activePets.list.size() > 0) {
                                    boolean side = brinetec.scodescreen.CardScreen.checkPending();
                                    if (side) {
                                        screen.close();

                                        ContractScreen contractScreen
                                                = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
                                        ContractState contractState = new ContractState();
                                        contractState.set(null, null, 0);
                                        contractScreen.attach(contractState);
                                    }
                                } else {
                                    showFirstWarning();
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 14:
                            screen.close();
                            // Entry 14 always opens the mana trade; no flag or count is checked.
                            new brinetec.village7.VillageScene().open();
                            break;
                        case 15:
                            // Entry 15 needs timedScreenUnlocked, and it opens the timed screen
                            // only while the rule is open.
                            if (game.configData.timedScreenUnlocked) {
                                if (game.petRuleConfig.rule.isOpen()) {
                                    screen.close();
                                    new brinetec.timed.TimedScreen().initView();
                                } else {
                                    // Otherwise the wait is rule.limit minus the calendar's now,
                                    // floored at 0; e.g. limit 1000 at now 400 gives 600, and at
                                    // now 1200 gives 0. The wait is formatted into placeholder0 of
                                    // the popup text.
                                    int currTime = game.calendarEnd.now();
                                    int startTime = game.petRuleConfig.rule.limit;
                                    int delta = startTime - currTime;
                                    if (delta < 0) {
                                        delta = 0;
                                    }

                                    TextString name = brinetec.activity.ItemNames.nameOf(1012287);
                                    TextString tail = TextString.formatTime(delta, 1, 3);
                                    name = name.replaceAll(game.placeholder0, tail);

                                    new CardPopup().showVariant(name, 6, 1, null);
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 16: {
                            VillageScene villageScene = (VillageScene) Scene.find(game.dialogLayer,
                                    game.farmWorldViewName, true);
                            StateQueues effects = villageScene.effects;

                            // Finding a TradeActor of kind 1 at state 0 (still walking, not yet met)
                            // in any queue only closes the menu; otherwise a popup explains why.
                            int count = effects.queues.size();
                            boolean found = false;

                            // looks for an actor of kind 1 whose state is 0
                            int i = 0;
                            loop:
                            while (i < count) {
                                ObjectList list = (ObjectList) effects.queues.get(i);
                                // Each queue is scanned from its last element to its first, and
                                // the labelled break leaves both loops at the first match.
                                for (int j = list.size() - 1; j >= 0; j--) {
                                    ActorState actor = (ActorState) list.get(j);
                                    // Here elapsed selects the kind: only value 1 is cast to
                                    // TradeActor, and all other values are skipped.
                                    switch (actor.elapsed) {
                                        case 1: {
                                            TradeActor actor2 = (TradeActor) actor;
                                            if (actor2.actor.state == 0) {
                                                found = true;
                                                break loop;
                                            }
                                            break;
                                        }
                                    }
                                }

                                i++;
                            }
                            if (found) {
                                screen.close();
                            } else {
                                TextString name = brinetec.activity.ItemNames.nameOf(1012293);
                                new CardPopup().showVariant(name, 6, 1, null);
                            }
                            break;
                        }
                        case 17:
                            // With flagO set, dialog scene 31 opens.
                            if (game.configData.flagO) {
                                screen.close();
                                game.dialogLayer.createScene(31, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 18:
                            // Entry 18 follows entry 10's pattern with flagA, but it warns when no
                            // pet is active and passes the value 2.
                            if (game.configData.flagA) {
                                if (game.petTable.petList.activePets.list.size() > 0) {
                                    boolean side = brinetec.scodescreen.CardScreen.checkPending();
                                    if (side) {
                                        screen.close();

                                        ObjectList src = game.petTable.petList.activePets.list;
                                        ObjectList dup = new ObjectList();
                                        dup.addAll(src);
                                        Pet pet = (Pet) dup.get(0);

                                        ContractScreen contractScreen
                                                = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
                                        ContractState contractState = new ContractState();
                                        contractState.set(dup, pet, 2);
                                        contractScreen.attach(contractState);
                                    }
                                } else {
                                    showFirstWarning();
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 19:
                            if (game.configData.flagU) {
                                // Entry 19 needs wishState.current. The remaining worship count is
                                // getFriendWorshipNum() minus wTimes, floored at 0. For example,
                                // 10 with 7 used gives 3 and opens dialog scene 30, while 10 with
                                // 10 used gives 0 and shows a popup.
                                if (game.wishState.current != null) {
                                    WorshipData worship = game.wishState;
                                    int maxValue = worship.getFriendWorshipNum();
                                    int spread = worship.wTimes;
                                    int delta = maxValue - spread;
                                    if (delta < 0) {
                                        delta = 0;
                                    }

                                    if (delta > 0) {
                                        screen.close();
                                        game.dialogLayer.createScene(30, 1, false);
                                    } else {
                                        TextString name = brinetec.worship.WorshipText.getString(1489294);
                                        new CardPopup().showVariant(name, 6, 1, null);
                                    }
                                } else {
                                    TextString name = brinetec.activity.ItemNames.nameOf(1012292);
                                    new CardPopup().showVariant(name, 6, 1, null);
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 20:
                            if (game.configData.flagU) {
                                // Entry 20 has the same flag and current checks as entry 19 but
                                // reads its remaining count from getRemainingFriendWorship().
                                if (game.wishState.current != null) {
                                    // The map scene opens with a null list, and only while
                                    // getRemainingFriendWorship() is above 0.
                                    if (game.wishState.getRemainingFriendWorship() > 0) {
                                        screen.close();
                                        MapScene.openScene((ObjectList) null);
                                    } else {
                                        TextString name = brinetec.worship.WorshipText.getString(1489302);
                                        new CardPopup().showVariant(name, 6, 1, null);
                                    }
                                } else {
                                    TextString name = brinetec.worship.WorshipText.getString(1489287);
                                    new CardPopup().showVariant(name, 6, 1, null);
                                }
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 21: {
                            // With flagX set, dialog scene 26 opens.
                            if (game.configData.flagX) {
                                screen.close();
                                game.dialogLayer.createScene(26, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        }
                        case 22:
                            // Entries 22 and 23 behave the same way: with flagT set they open
                            // dialog scene 8.
                            if (game.configData.flagT) {
                                screen.close();
                                game.dialogLayer.createScene(8, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 23:
                            if (game.configData.flagT) {
                                screen.close();
                                game.dialogLayer.createScene(8, 1, false);
                            } else {
                                showSecondWarning();
                            }
                            break;
                        case 24:
                            // With flagW set, this opens the furnacescene VillageScreen, not the
                            // village8 screen this handler serves.
                            if (game.configData.flagW) {
                                screen.close();
                                VillageScreen.openVillage();
                            } else {
                                showSecondWarning();
                            }
                            break;
                    }
                }
                break;
            case 3: { // shows a hint next to the entry's tile
                TaskState state = (TaskState) event;

                // state.level indexes the tooltip's children and must name an existing Tile.
                Tile button = (Tile) screen.tooltip.children.get(state.level);
                int x = View2.screenX(button);
                int y = View2.screenY(button);

                int maxWidth = screen.layout.width;
                int w = maxWidth;
                // The popup width is two thirds of the layout width; multiplying before dividing
                // keeps precision, e.g. 101 gives 202 / 3 = 67, where dividing first would give
                // 66.
                w = w * 2 / 3;

                TextString desc = screen.buildRewardSummary(state);
                AnchoredPopup popup = new AnchoredPopup();
                // The popup is placed from the tile's screen position and height, with 44 and 16
                // passed as given; its timer then starts at 90.
                popup.placeNear(desc, x, y, 44, button.height, 16, w);
                popup.timer = 90;
                break;
            }
        }
    }
}

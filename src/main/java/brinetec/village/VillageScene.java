/*
 * Keeps the village overlay current: counters, hint lists, a message ticker and two pop-up menus
 * opened from the top bar. initLayout must run first, because it loads layout 19, binds its
 * widgets and creates the four scroll panels that update and draw use. Each update picks the VIP
 * row, handles the button tapped on the layout, grants timed mana and reports it to the server,
 * advances finished guides and queues ticker messages. It then recomputes dozens of boolean flags.
 * Each panel's list is rebuilt only when one of its flags changed. draw writes the counters,
 * scrolls the ticker and places the menus beside the top bar every frame.
 */
package brinetec.village;

import brinetec.transition.Transition;
import brinetec.anim.MoveAction;
import brinetec.effect.ColorEffect;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.dialog.TextCell;
import brinetec.graphics.Board;
import brinetec.menu.ActionHandler;
import brinetec.widget.ButtonView;
import brinetec.widget.ImageItem;
import brinetec.widget.Banner;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.widget.NumberLabel;
import brinetec.widget.ProgressBar;
import brinetec.widget.TextWidget;
import brinetec.proposal.ui.ProposalTimerWidget;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.view.Listener;
import brinetec.village37.ConfigState;
import brinetec.village37.FramedPanel;
import brinetec.village37.HorizontalSlot;
import brinetec.village37.ItemPanel;
import brinetec.village37.PageView;
import brinetec.village37.SlotEntry;
import brinetec.village37.VerticalSlot;
import brinetec.vip.VipLevelInfo;

/**
 * The village scene: resource counters, the hint, notice and hotspot panels,
 * the message ticker and the pop-up menus opened from the top bar.
 */
public final class VillageScene extends Scene {
    public NumberLabel pumpkinSlot;
    public NumberLabel cropSlot;
    public NumberLabel seedSlot;
    public boolean lowFriendFlag;
    public boolean questPanelFlag;
    public boolean eventPanelFlag;
    public boolean harvestReadyFlag;
    public boolean contestActiveFlag;
    public boolean tutorialFlag;
    public boolean giftReadyFlag;
    public boolean rankRewardFlag;
    public boolean guildRequestFlag;
    public boolean storageFullFlag;
    public boolean manaHintFlag;
    public boolean raidActiveFlag;
    public boolean raidWaitingFlag;
    public boolean boostActiveFlag;
    public boolean manaLowFlag;
    public boolean idleFlag;
    public boolean seasonFlag;
    public boolean dailyEventFlag;
    public boolean scheduleFlag;
    public boolean tradeNotice;
    public boolean cityNoticeFlag;
    public boolean cityAlertFlag;
    public boolean guideFallbackFlag;
    public boolean shopNoticeFlag;
    public boolean festivalFlag;
    public boolean newsFlag;
    public NumberLabel fieldSlot;
    public NumberLabel barnSlot;
    public ImageItem coinCounter;
    public TextWidget coinLabel;
    public ButtonView timerLabel;
    public ButtonView goldLabel;
    public ButtonView gemLabel;
    public ButtonView alertBadge;
    public ButtonView reportBadge;
    public ButtonView messageBadge;
    public Rect topBar;
    public Rect bottomBar;
    /**
     * Reset to -1 at the start of each update. A tap on the scene closes the open menus only while
     * this is still negative.
     */
    public int activeAction;
    /**
     * The row of goldTradeState.levels indexed by attribute 12, looked up again on every update.
     * refreshFlags reads the daily food and storage limits from it, and update uses it for the
     * extra-slot badge.
     */
    public VipLevelInfo vipLevelInfo;
    public boolean harvestNotice;
    public boolean foodNotice;
    public boolean guardNotice;
    public boolean upgradeNotice;
    public boolean storageNotice;
    public boolean requestNotice;
    public boolean manaNotice;
    public boolean rivalNotice;
    public boolean offlineNotice;
    public boolean settingNotice;
    public boolean musicSetting;
    public Layout villageView;
    public boolean shopSetting;
    public boolean weatherNotice;
    public boolean wishNotice;
    public boolean bankNotice;
    public boolean tournamentFlag;
    public boolean expansionNotice;
    public boolean nightNotice;
    public boolean dayNotice;
    public boolean friendSeasonFlag;
    public boolean friendAcceptFlag;
    public boolean friendReadyFlag;
    public boolean cardReadyFlag;
    public boolean marketFlag;
    public boolean cardNoticeFlag;
    public boolean marriageFlag;
    public boolean questFlag;
    public boolean eventFlag;
    /**
     * The overlay is drawn over rect 83 only when this is set and overlayText is non-null.
     */
    public boolean overlayVisible;
    public TextString overlayText;
    /**
     * Created only when initLayout is called with full set. It then covers rect 83 of the layout.
     */
    public ProposalTimerWidget proposalTimer;
    public boolean fullLayout;
    public int pendingAction;
    public Listener callback;
    /**
     * Passed to the goods screen as its popup listener when showItemDialog builds that screen.
     */
    public Listener dialogView;
    /** The view a menu entry opened over the scene; the next menu pick dismisses it. */
    public View2 target;
    /**
     * Called with a null event whenever the layout reports a tapped button id above 0, before the
     * id is handled.
     */
    public Listener actionCallback;
    /**
     * Vertical hint list of IntValue codes, rebuilt by refreshFlags and right-aligned in rect 21.
     * draw looks for the cell with code 5 to highlight open tasks.
     */
    public ElasticScrollArea mainPanel;
    /**
     * Horizontal menu opened by button 13. It is non-null only while the menu is open, and
     * closeDialogs clears it.
     */
    public HorizontalSlot popupPanel;
    /**
     * Vertical menu opened together with popupPanel. A non-null value also suppresses the task
     * highlight in draw.
     */
    public VerticalSlot infoPanel;
    /**
     * Shows missionState.doneGuides. Its height is clamped to activeLayer on every update, and
     * getHotspotRect addresses its children by index from 1000.
     */
    public ElasticScrollArea bottomPanel;
    /**
     * Notice list rebuilt in update from the world boss, friend window and contest flags, and
     * placed in rect 14.
     */
    public ElasticScrollArea rightPanel;
    /**
     * Entry list of ConfigState items (mentor, market, marriage), right-aligned in rect 36.
     * getHotspotRect finds its cells by version from 2000.
     */
    public ElasticScrollArea leftPanel;
    public Rect bgLayer;
    public Rect cloudLayer;
    /**
     * Points at dayLayer while the VIP row grants the extra slot, and at nightLayer otherwise. It
     * caps the height of bottomPanel.
     */
    public Rect activeLayer;
    /**
     * Both layers have their heights snapped in initLayout to a value of the form rows × 48 − 4.
     */
    public Rect dayLayer;
    public Rect nightLayer;
    public Banner hudPanel;
    /**
     * Rect 4 of the layout. draw turns it into a position relative to villageView and uses its
     * width and height for the progress bar.
     */
    public Rect screenRect;
    public ProgressBar cityButton;
    public NumberLabel toolbarSlot;
    /**
     * Reused entry lists for the two menus of button 13. Both are cleared and refilled each time
     * the menus open, so stale entries do not carry over.
     */
    public ObjectList mainBatch = null;
    public ObjectList secondaryBatch = null;
    /**
     * Loaded once in the constructor, advanced in every update and drawn at up to two places in
     * draw: over rect 19 and over the task hint cell.
     */
    public Board particleEffect = null;
    /**
     * Holds the layouts loaded by initLayout. release unloads everything it holds before detaching
     * the children.
     */
    public Container renderer;
    public TextString vipLabel;
    /**
     * Set true by the constructor. The alert badge can show only while this is set and
     * friendSeason.count is above 0.
     */
    public boolean initialized;
    /**
     * Membership state read once at construction. While it is true, refreshFlags treats the guild
     * request hint as always eligible and skips the count and cooldown checks.
     */
    public boolean initializedFlag;
    /** Set by the constructor: the village takes all input while it is shown. */
    public boolean blocksInput;
    /** The root scene the village stands on. */
    public Scene scene;

    /**
     * Prepares only the non-layout state: the containers, the two menu lists, the effect and the
     * quest and event flags. The panels and widgets stay null until initLayout runs.
     */
    public VillageScene() {
        blocksInput = true;
        scene = Game.mainSceneLayer;
        renderer = Game.createContainer();
        mainBatch = new ObjectList();
        secondaryBatch = new ObjectList();
        vipLabel = new TextString("VIP");
        TextString effectName = new TextString("zhushouxiaoguo");
        particleEffect = Game.tileLayer.getDesc(effectName, null);
        // Both flags are computed here so that the first refreshFlags pass compares them with real
        // values. Later they change only through updateQuestState and updateEventState.
        refreshQuestFlag();
        refreshEventFlag();
        initialized = true;
        initializedFlag = Game.membership.isMember();
    }

    /**
     * Recomputes every hint flag of the main panel and rebuilds the panel
     * when any of them changed.
     */
    private void refreshFlags() {
        // While the hint panel is hidden nothing is recomputed, so every flag keeps its last
        // value. The first pass after the panel reappears rebuilds the list only if something
        // differs.
        if (mainPanel.visible) {
            // One clock reading shared by most blocks below. Some blocks read their own clock from
            // another state object instead.
            int now = Game.calendarEnd.now();
            brinetec.skill.RoleSkillData roleSkillData = Game.roleSkill;
            // Every block below follows one pattern: compute the new value, compare it with the
            // stored field, store it and mark the pass as changed. The list is rebuilt once at the
            // end.
            boolean changed = false;

            boolean newDayNotice = GameState2.getInstance().configData.flagCapQ;
            if (newDayNotice != dayNotice) {
                dayNotice = newDayNotice;
                changed = true;
            }

            boolean newNightNotice = Game.activity.isActive();
            if (newNightNotice != nightNotice) {
                nightNotice = newNightNotice;
                changed = true;
            }

            {
                brinetec.catching.CatchState catchState = Game.catchState;
                boolean newExpansionNotice;
                int lastTick;
                // The clock is read only when slotWidth is 0, because && stops early. Both bounds
                // are exclusive. Example: spanX 100 and offsetY 200 show the hint at 150, but not
                // at 100 or at 200.
                if (catchState.slotWidth == 0 && (lastTick = catchState.game.calendarEnd.now()) > catchState.spanX && lastTick < catchState.offsetY) {
                    newExpansionNotice = true;
                } else {
                    newExpansionNotice = false;
                }
                if (newExpansionNotice != expansionNotice) {
                    expansionNotice = newExpansionNotice;
                    changed = true;
                }
            }

            {
                brinetec.reward2.RewardManager rewardManager = Game.rewardManager;
                boolean newHarvestNotice;
                // Shown while the reward manager is active or still holds at least one entry.
                // Hidden only when both are false.
                if (rewardManager.active) {
                    newHarvestNotice = true;
                } else if (rewardManager.entries.size() > 0) {
                    newHarvestNotice = true;
                } else {
                    newHarvestNotice = false;
                }
                if (newHarvestNotice != harvestNotice) {
                    harvestNotice = newHarvestNotice;
                    changed = true;
                }
            }

            {
                int limit = Game.playerData.attributes.get(16);
                // The hint shows while some daily allowance remains. Example: limit 5 with stat 16
                // at 3 leaves 2 and shows it. At 5 it is hidden. vipLevelInfo must already be set
                // by update() before this runs.
                boolean newFoodNotice = vipLevelInfo.getRefreshTimes() - limit > 0;
                if (newFoodNotice != foodNotice) {
                    foodNotice = newFoodNotice;
                    changed = true;
                }
            }

            // A block guarded by a config flag is skipped entirely while that flag is off. Its
            // notice then keeps whatever value it last had and is not reset to false.
            if (Game.configData.flagU) {
                boolean newGuardNotice;
                // Needs a current wish target and fewer than the allowed number of worships so
                // far. Example: wTimes 2 with getFriendWorshipNum 3 shows it, and 3 of 3 hides it.
                if (Game.wishState.current != null && Game.wishState.wTimes < Game.wishState.getFriendWorshipNum()) {
                    newGuardNotice = true;
                } else {
                    newGuardNotice = false;
                }
                if (newGuardNotice != guardNotice) {
                    guardNotice = newGuardNotice;
                    changed = true;
                }
            }

            if (Game.configData.flagH) {
                boolean newUpgradeNotice = Game.arenaState.data.isAward == 1;
                if (newUpgradeNotice != upgradeNotice) {
                    upgradeNotice = newUpgradeNotice;
                    changed = true;
                }
            }

            if (Game.configData.flagK) {
                int ramReserve = Game.playerData.attributes.get(14);
                // Same rule as the food hint, with attribute 14 as the count already used.
                // Example: a daily buy count of 3 with attribute 14 at 1 leaves 2 and shows the
                // hint, while 3 leaves 0 and hides it.
                boolean newStorageNotice = vipLevelInfo.getDailyBuyCount() - ramReserve > 0;
                if (newStorageNotice != storageNotice) {
                    storageNotice = newStorageNotice;
                    changed = true;
                }
            }

            {
                brinetec.reward.DailyReward dailyReward = Game.loginRewardState.findTodayReward();
                boolean newRequestNotice;
                // Shown when today's reward is unclaimed, or when it is claimed but later days
                // remain in the list. Example: a list of 7 entries with dayIndex 2 claimed gives 3
                // < 7, so it is shown; dayIndex 6 gives 7, so it is hidden. No entry for today
                // hides it.
                if (dailyReward != null) {
                    if (!dailyReward.claimed) {
                        newRequestNotice = true;
                    } else {
                        newRequestNotice = false;
                    }
                    if (!newRequestNotice && dailyReward.dayIndex + 1 < Game.loginRewardState.dailyList.size()) {
                        newRequestNotice = true;
                    }
                } else {
                    newRequestNotice = false;
                }
                if (newRequestNotice != requestNotice) {
                    requestNotice = newRequestNotice;
                    changed = true;
                }
            }

            {
                boolean newDailyEventFlag;
                // The window is half-open: now equal to start shows the hint, and now equal to end
                // hides it.
                if (now >= Game.events.dailyWindow.start() && now < Game.events.dailyWindow.end()) {
                    newDailyEventFlag = true;
                } else {
                    newDailyEventFlag = false;
                }
                if (newDailyEventFlag != dailyEventFlag) {
                    dailyEventFlag = newDailyEventFlag;
                    changed = true;
                }
            }

            {
                brinetec.reward.DailyReward dailyBoost = Game.redPacketData.getTodayEntry();
                boolean newBoostActiveFlag;
                // Needs an entry for today that is not yet claimed. A missing entry counts as
                // nothing to claim.
                if (dailyBoost != null && !dailyBoost.claimed) {
                    newBoostActiveFlag = true;
                } else {
                    newBoostActiveFlag = false;
                }
                if (newBoostActiveFlag != boostActiveFlag) {
                    boostActiveFlag = newBoostActiveFlag;
                    changed = true;
                }
            }

            {
                boolean newManaNotice = Game.petRuleConfig.mana.regen.isReady();
                if (newManaNotice != manaNotice) {
                    manaNotice = newManaNotice;
                    changed = true;
                }
            }

            if (Game.configData.flagH) {
                boolean newRivalNotice;
                // Needs at least one available fight and a cooldown end that is not after now. A
                // cdEndTime equal to now already counts as expired.
                if (Game.arenaState.data.getAvailableFights() > 0 && Game.arenaState.data.cdEndTime <= now) {
                    newRivalNotice = true;
                } else {
                    newRivalNotice = false;
                }
                if (newRivalNotice != rivalNotice) {
                    rivalNotice = newRivalNotice;
                    changed = true;
                }
            }

            {
                boolean newOfflineNotice;
                // Hidden only while offline earnings are pending and readyTime is still ahead. In
                // every other case, including when nothing is pending, the hint shows. Example:
                // with readyTime 500 and a pending state, now 499 hides it and 500 shows it.
                if (Game.offline.state.pending && now < Game.offline.state.readyTime) {
                    newOfflineNotice = false;
                } else {
                    newOfflineNotice = true;
                }
                if (newOfflineNotice != offlineNotice) {
                    offlineNotice = newOfflineNotice;
                    changed = true;
                }
            }

            if (Game.configData.friendsEnabled) {
                boolean newLowFriendFlag;
                // Shown while the cached list holds 0 or 1 entries.
                if (GameState.getInstance().dataStore.cache.list.size() < 2) {
                    newLowFriendFlag = true;
                } else {
                    newLowFriendFlag = false;
                }
                if (newLowFriendFlag != lowFriendFlag) {
                    lowFriendFlag = newLowFriendFlag;
                    changed = true;
                }
            }

            {
                boolean newSettingNotice = Game.configData.flagS;
                if (newSettingNotice != settingNotice) {
                    settingNotice = newSettingNotice;
                    changed = true;
                }
            }

            {
                // Copies the result that refreshQuestFlag last stored. This pass does not
                // re-evaluate the sale goals.
                boolean newQuestPanelFlag = this.questFlag;
                if (newQuestPanelFlag != questPanelFlag) {
                    questPanelFlag = newQuestPanelFlag;
                    changed = true;
                }
            }

            {
                boolean newEventPanelFlag = this.eventFlag;
                if (newEventPanelFlag != eventPanelFlag) {
                    eventPanelFlag = newEventPanelFlag;
                    changed = true;
                }
            }

            {
                boolean newSeasonFlag;
                // Needs the season window to be open (half-open) and the seed reward not yet
                // taken.
                if (now >= Game.events.seasonWindow.start()
                        && now < Game.events.seasonWindow.end()
                        && !Game.seedData.isReward) {
                    newSeasonFlag = true;
                } else {
                    newSeasonFlag = false;
                }
                if (newSeasonFlag != seasonFlag) {
                    seasonFlag = newSeasonFlag;
                    changed = true;
                }
            }

            {
                boolean newRaidActiveFlag;
                // True while the fortune-god draws' start + duration still lies after now and draws
                // remain. Example: start 100, duration 50 at now 149 gives 1 (> 0) and shows the hint.
                // At now 150 it is hidden.
                if (Game.playerData.energy + Game.caiShenState.extraCount - now > 0
                        && Game.caiShenState.usedDraws < Game.caiShenState.maxDraws) {
                    newRaidActiveFlag = true;
                } else {
                    newRaidActiveFlag = false;
                }
                if (newRaidActiveFlag != raidActiveFlag) {
                    raidActiveFlag = newRaidActiveFlag;
                    changed = true;
                }
            }

            {
                boolean newRaidWaitingFlag;
                // Reads raidActiveFlag as set by the block just above in this same pass. Moving
                // this block ahead of it would make it use the previous pass's value.
                if (now >= Game.events.raidWindow.start()
                        && now < Game.events.raidWindow.end()
                        && !raidActiveFlag) {
                    newRaidWaitingFlag = true;
                } else {
                    newRaidWaitingFlag = false;
                }
                if (newRaidWaitingFlag != raidWaitingFlag) {
                    raidWaitingFlag = newRaidWaitingFlag;
                    changed = true;
                }
            }

            {
                boolean newIdleFlag;
                // Depends on both raid flags from this pass, so it must stay after them. The
                // rating test is inclusive: fightForce equal to minRating qualifies.
                if (!raidActiveFlag && !raidWaitingFlag && Game.playerData.fightForce >= Game.idleReward.minRating) {
                    newIdleFlag = true;
                } else {
                    newIdleFlag = false;
                }
                if (newIdleFlag != idleFlag) {
                    idleFlag = newIdleFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagT) {
                boolean newFlag;
                // Needs an escort record with a non-zero npcId and remaining time above 0 at now.
                if (Game.escortState.escortRecord.npcId != 0 && Game.escortState.escortRecord.getRemaining(now) > 0) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != contestActiveFlag) {
                    contestActiveFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagT) {
                boolean newFlag;
                // Reads contestActiveFlag from the block above, so this hint is forced off while
                // an escort runs. Otherwise it shows when escorts remain and the cooldown is not
                // positive, or when robs remain and a finished escort record exists. Example:
                // escortTimes 2 of 3 with cooldown 0 shows it.
                if (!contestActiveFlag) {
                    if (Game.escortState.escortTimes < Game.escortState.settings.escortTimes && Game.escortState.getCooldownLeft(now) <= 0) {
                        newFlag = true;
                    } else {
                        newFlag = false;
                    }
                    if (!newFlag && Game.escortState.robTimes < Game.escortState.settings.robbedTimes
                            && Game.escortState.escortRecord.npcId != 0 && Game.escortState.escortRecord.getRemaining(now) <= 0) {
                        newFlag = true;
                    }
                } else {
                    newFlag = false;
                }
                if (newFlag != harvestReadyFlag) {
                    harvestReadyFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagCapN) {
                boolean newFlag;
                // Hidden only while the guide sits at step 1 and its time is still ahead. Every
                // other step shows it.
                if (Game.guide.step == 1 && Game.guide.time > now) {
                    newFlag = false;
                } else {
                    newFlag = true;
                }
                if (newFlag != tutorialFlag) {
                    tutorialFlag = newFlag;
                    changed = true;
                }
            } else if (Game.configData.flagCapJ && true != guideFallbackFlag) {
                guideFallbackFlag = true;
                changed = true;
            }

            if (Game.configData.flagCapJ) {
                brinetec.gacha2.GachaState gachaManager = Game.worshipState;
                int gachaNow = GameState2.getInstance().calendarEnd.now();
                // The scan stops at the first slot whose freeTime has been reached. The alert flag
                // and the notice flag always come out opposite, so an empty slot list raises the
                // notice and clears the alert.
                int n = gachaManager.slots.size();
                boolean slotReady = false;
                for (int i = 0; i < n; i++) {
                    if (gachaNow >= ((brinetec.gacha2.GachaSlot) gachaManager.slots.get(i)).freeTime) {
                        slotReady = true;
                        break;
                    }
                }
                boolean newAlertFlag;
                boolean newNoticeFlag;
                if (slotReady) {
                    newAlertFlag = true;
                    newNoticeFlag = false;
                } else {
                    newAlertFlag = false;
                    newNoticeFlag = true;
                }
                if (newNoticeFlag != cityNoticeFlag) {
                    cityNoticeFlag = newNoticeFlag;
                    changed = true;
                }
                if (newAlertFlag != cityAlertFlag) {
                    cityAlertFlag = newAlertFlag;
                    changed = true;
                }
            }

            if (Game.configData.shopExchangeEnabled) {
                boolean newFlag;
                // Shown until the exchange shop has been visited.
                if (Game.shopExchange.visited) {
                    newFlag = false;
                } else {
                    newFlag = true;
                }
                if (newFlag != shopNoticeFlag) {
                    shopNoticeFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.festivalEnabled) {
                boolean newFlag;
                // Hidden while the festival is active and either its end has passed or the end
                // lies more than 86400 past now. Shown otherwise, including when it is inactive.
                // Example: endTime 100000 with now 10000 gives 96400 < 100000, so it is hidden;
                // now 20000 gives 106400, so it is shown.
                if (Game.festival.active && (now >= Game.festival.endTime || 86400 + now < Game.festival.endTime)) {
                    newFlag = false;
                } else {
                    newFlag = true;
                }
                if (newFlag != festivalFlag) {
                    festivalFlag = newFlag;
                    changed = true;
                }
            }

            {
                boolean newFlag;
                if (Game.news.read) {
                    newFlag = false;
                } else {
                    newFlag = true;
                }
                if (newFlag != newsFlag) {
                    newsFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagC) {
                boolean newFlag;
                // Any value of 0 or more shows the hint. Only a negative pending count hides it.
                if (Game.gifts.pending >= 0) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != giftReadyFlag) {
                    giftReadyFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagX) {
                brinetec.magicspace.MagicSpace magicSpace = Game.magicSpaceState;
                int spaceNow = magicSpace.gameState.calendarEnd.now();
                boolean cellExpired = false;
                // Only the first openCellCount cells are scanned. A cell counts as expired only
                // once its endTime is strictly before now.
                for (int i = 0; i < magicSpace.openCellCount; i++) {
                    if (((brinetec.magicspace.Cell) magicSpace.cells.get(i)).endTime < spaceNow) {
                        cellExpired = true;
                        break;
                    }
                }
                boolean newFlag;
                if (cellExpired) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != rankRewardFlag) {
                    rankRewardFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.membershipEnabled) {
                GameState2 gameState2 = GameState2.getInstance();
                boolean eligible;
                if (initializedFlag) {
                    eligible = true;
                } else {
                    // Eligible when the count is under the limit and the cooldown is strictly
                    // negative; a cooldown of exactly 0 still blocks it.
                    int limit = gameState2.membership.limit();
                    eligible = gameState2.membership.count() < limit && gameState2.membership.cooldown() < 0;
                }
                boolean newFlag;
                if (eligible) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != guildRequestFlag) {
                    guildRequestFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagCapB) {
                boolean newFlag;
                // Shown when storage is over capacity, or while it is not yet upgraded. The second
                // test only runs when the first is false.
                if (Game.storage.used > Game.storage.capacity) {
                    newFlag = true;
                } else if (!Game.storage.isUpgraded()) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != storageFullFlag) {
                    storageFullFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagCapA) {
                boolean newFlag;
                if (Game.breedData.hasReadyCell(now)) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != manaHintFlag) {
                    manaHintFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagCapE) {
                int limit = Game.mineState.getMineNumMax();
                int bought = Game.mineState.dataStore.get(7);
                boolean newFlag;
                // Shown while the mine flag is set, or while stored count 7 is below
                // getMineNumMax. Example: a maximum of 3 with 2 bought shows it; 3 bought with the
                // flag clear hides it.
                if (Game.mineState.mineFlag) {
                    newFlag = true;
                } else if (bought < limit) {
                    newFlag = true;
                } else {
                    newFlag = false;
                }
                if (newFlag != manaLowFlag) {
                    manaLowFlag = newFlag;
                    changed = true;
                }
            }

            if (Game.configData.flagCapF) {
                brinetec.schedule.LevelSchedule levelSchedule = Game.gemMachineState;
                GameState2 gameState2 = GameState2.getInstance();
                boolean newScheduleFlag;
                // This check changes levelSchedule. Reaching a new stage records that stage, sets
                // firstTime only when lastExp was 0, saves the current experience and shows the
                // hint. Later passes take the else branch, so the stage's first sighting happens
                // only once.
                if (gameState2.configData.flagCapF) {
                    brinetec.schedule.LevelEntry schedule = levelSchedule.findCurrentLevel();
                    if (schedule != null) {
                        if (levelSchedule.lastStage < schedule.level) {
                            levelSchedule.lastStage = schedule.level;
                            if (levelSchedule.lastExp == 0) {
                                levelSchedule.firstTime = true;
                            } else {
                                levelSchedule.firstTime = false;
                            }
                            levelSchedule.lastExp = gameState2.getExperience();
                            newScheduleFlag = true;
                        } else {
                            int previousLevel = brinetec.schedule.LevelSchedule.levelOf(levelSchedule.lastExp);
                            // Shown while fewer levels were gained since the saved experience than
                            // the stage spans. Example: level 10 with levelEnd 15 spans 5; a rise
                            // from level 10 to 13 (3) shows it, and a rise to 15 (5) hides it.
                            if (brinetec.schedule.LevelSchedule.levelOf(gameState2.getExperience()) - previousLevel < schedule.levelEnd - schedule.level) {
                                newScheduleFlag = true;
                            } else {
                                newScheduleFlag = false;
                            }
                        }
                    } else {
                        newScheduleFlag = false;
                    }
                } else {
                    newScheduleFlag = false;
                }
                if (newScheduleFlag != scheduleFlag) {
                    scheduleFlag = newScheduleFlag;
                    changed = true;
                }
            }

            if (Game.configData.csFightEnabled) {
                brinetec.csfight.CsFightData fightData = Game.csFight;
                boolean newFlag;
                // Shown only when the enemy page is empty and attempts remain. An empty page with
                // leftTimes 0 hides it.
                if (fightData.enemyPage.enemies.size() > 0) {
                    newFlag = false;
                } else if (fightData.enemyPage.leftTimes <= 0) {
                    newFlag = false;
                } else {
                    newFlag = true;
                }
                if (newFlag != tradeNotice) {
                    tradeNotice = newFlag;
                    changed = true;
                }
            }

            {
                boolean newShopSetting = Game.shop.hasNew;
                if (newShopSetting != shopSetting) {
                    shopSetting = newShopSetting;
                    changed = true;
                }
            }

            {
                // The task highlight in draw depends on this flag too, because it adds code 5,
                // which draw searches for.
                boolean newMusicSetting = Game.configData.flagQ;
                if (newMusicSetting != musicSetting) {
                    musicSetting = newMusicSetting;
                    changed = true;
                }
            }

            {
                // Stays on until now reaches registerDate + 259200. Example: registerDate 1000
                // shows it at now 260199 (difference 1) and hides it at 260200 (difference 0).
                boolean newWeatherNotice = Game.playerData.registerDate + 259200 - now > 0;
                if (newWeatherNotice != weatherNotice) {
                    weatherNotice = newWeatherNotice;
                    changed = true;
                }
            }

            {
                brinetec.marriage.Marriage marriage = Game.lifeSkillState;
                int marriageInfo;
                // Only the first record is classified. The value 1 to 4 names which ring-type set
                // holds its type, 0 means no record but open proposals, and -1 means neither. A
                // record whose type is in no set also yields -1.
                if (marriage.getMyRecords().size() > 0) {
                    brinetec.marriage.RingEntry ringEntry = (brinetec.marriage.RingEntry) marriage.getMyRecords().get(0);
                    if (marriage.firstRingTypes.contains(ringEntry.type)) {
                        marriageInfo = 1;
                    } else if (marriage.secondRingTypes.contains(ringEntry.type)) {
                        marriageInfo = 2;
                    } else if (marriage.thirdRingTypes.contains(ringEntry.type)) {
                        marriageInfo = 3;
                    } else if (marriage.fourthRingTypes.contains(ringEntry.type)) {
                        marriageInfo = 4;
                    } else {
                        marriageInfo = -1;
                    }
                } else if (marriage.proposes.size() > 0) {
                    marriageInfo = 0;
                } else {
                    marriageInfo = -1;
                }

                // Only the sign of marriageInfo matters here: any value from 0 up shows the hint.
                boolean newWishNotice = MathUtil.isAtLeast(marriageInfo, 0);
                if (newWishNotice != wishNotice) {
                    wishNotice = newWishNotice;
                    changed = true;
                }
            }

            {
                boolean newBankNotice = Game.lifeSkillState.getMyRecords().size() > 0;
                if (newBankNotice != bankNotice) {
                    bankNotice = newBankNotice;
                    changed = true;
                }
            }

            {
                brinetec.tournament.TournamentEvent tournamentEvent = Game.newFightState;
                boolean newTournamentFlag;
                if (tournamentEvent.open) {
                    int tournamentNow = GameState2.getInstance().calendarEnd.now();
                    int breakEnd = tournamentEvent.endTime;
                    // Hidden between round1End and endTime. Outside that span an enrolled player
                    // sees it only from round16Time on, while a player who is not enrolled sees it
                    // at once. Example: round1End 100 and endTime 200 hide it at 150.
                    if (!(tournamentNow >= tournamentEvent.round1End && tournamentNow < breakEnd)) {
                        if (tournamentEvent.enrolled) {
                            if (GameState2.getInstance().calendarEnd.now() >= tournamentEvent.round16Time) {
                                newTournamentFlag = true;
                            } else {
                                newTournamentFlag = false;
                            }
                        } else {
                            newTournamentFlag = true;
                        }
                    } else {
                        newTournamentFlag = false;
                    }
                } else {
                    newTournamentFlag = false;
                }
                if (newTournamentFlag != tournamentFlag) {
                    tournamentFlag = newTournamentFlag;
                    changed = true;
                }
            }

            // Each set flag adds one IntValue code. The order of these tests is the order of the
            // hint cells on screen, so reordering them moves the hints.
            if (changed) {
                ObjectList newList = new ObjectList();
                if (dayNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 43;
                    newList.add(temp);
                }
                if (nightNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 42;
                    newList.add(temp);
                }
                if (expansionNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 41;
                    newList.add(temp);
                }
                if (weatherNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 37;
                    newList.add(temp);
                }
                if (bankNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 40;
                    newList.add(temp);
                }
                if (tournamentFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 39;
                    newList.add(temp);
                }
                if (wishNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 38;
                    newList.add(temp);
                }
                if (shopSetting) {
                    IntValue temp = new IntValue();
                    temp.value = 36;
                    newList.add(temp);
                }
                if (shopNoticeFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 32;
                    newList.add(temp);
                }
                if (festivalFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 33;
                    newList.add(temp);
                }
                if (newsFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 35;
                    newList.add(temp);
                }
                if (cityNoticeFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 31;
                    newList.add(temp);
                }
                if (cityAlertFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 34;
                    newList.add(temp);
                }
                if (tradeNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 30;
                    newList.add(temp);
                }
                if (harvestNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 29;
                    newList.add(temp);
                }
                if (dailyEventFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 27;
                    newList.add(temp);
                }
                if (requestNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 4;
                    newList.add(temp);
                }
                if (raidActiveFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 21;
                    newList.add(temp);
                }
                if (questPanelFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 10;
                    newList.add(temp);
                }
                if (eventPanelFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 11;
                    newList.add(temp);
                }
                if (boostActiveFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 23;
                    newList.add(temp);
                }
                if (seasonFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 26;
                    newList.add(temp);
                }
                if (raidWaitingFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 22;
                    newList.add(temp);
                }
                if (idleFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 25;
                    newList.add(temp);
                }
                if (scheduleFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 28;
                    newList.add(temp);
                }
                if (foodNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 0;
                    newList.add(temp);
                }
                if (manaNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 3;
                    newList.add(temp);
                }
                if (upgradeNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 1;
                    newList.add(temp);
                }
                if (offlineNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 6;
                    newList.add(temp);
                }
                if (storageFullFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 19;
                    newList.add(temp);
                }
                if (guildRequestFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 18;
                    newList.add(temp);
                }
                if (manaLowFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 24;
                    newList.add(temp);
                }
                if (rivalNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 7;
                    newList.add(temp);
                }
                if (rankRewardFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 17;
                    newList.add(temp);
                }
                if (manaHintFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 20;
                    newList.add(temp);
                }
                if (lowFriendFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 8;
                    newList.add(temp);
                }
                if (guardNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 15;
                    newList.add(temp);
                }
                if (giftReadyFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 16;
                    newList.add(temp);
                }
                if (contestActiveFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 13;
                    newList.add(temp);
                }
                if (harvestReadyFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 12;
                    newList.add(temp);
                }
                if (tutorialFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 14;
                    newList.add(temp);
                }
                if (guideFallbackFlag) {
                    IntValue temp = new IntValue();
                    temp.value = 14;
                    newList.add(temp);
                }
                if (storageNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 2;
                    newList.add(temp);
                }
                if (settingNotice) {
                    IntValue temp = new IntValue();
                    temp.value = 9;
                    newList.add(temp);
                }
                if (musicSetting) {
                    IntValue temp = new IntValue();
                    temp.value = 5;
                    newList.add(temp);
                }
                // measure computes contentSize. The panel is then given that size or the width of
                // rect 21, whichever is smaller, and is pushed to the rect's right edge. Example:
                // rect x 400 and width 300 with content 180 give width 180 at x 520.
                mainPanel.dataSource = newList;
                mainPanel.measure();
                Rect relRect = villageView.rect(21);
                int chW = relRect.width;
                if (chW > mainPanel.contentSize) {
                    chW = mainPanel.contentSize;
                }
                int left = relRect.x + relRect.width - chW;
                // The layout's rects stand where draw last put it (villageView at the scene's
                // screen place, off to the right while the scene slides in): the bar is the scene's.
                View2.setBounds(mainPanel, left - villageView.x, relRect.y - villageView.y, chW, relRect.height);
            }
        }
    }

    /**
     * Maps a hotspot id to a screen rect. Ids below 1000 are layout rects. From 1000 the id
     * indexes a bottomPanel child, so id − 1000 must be below its child count. From 2000 the id is
     * compared with the versions of leftPanel items (2034 finds the mentor entry, version 34).
     * With no match, or an empty panel, it returns null.
     */
    @Override
    public final Rect getHotspotRect(int type) {
        Rect rect;
        if (type < 1000) {
            rect = this.villageView.rect(type);
        } else {
            if (type < 2000) {
                if (this.bottomPanel.children.size() > 0) {
                    // The index is not range-checked; only emptiness is tested above.
                    View2 child = (View2) this.bottomPanel.children.get(type - 1000);
                    rect = new Rect();
                    rect.x = View2.absoluteX(child, 0);
                    rect.y = View2.absoluteY(child, 0);
                    rect.width = child.width;
                    rect.height = child.height;
                    return rect;
                }
            } else {
                int count = this.leftPanel.children.size();
                if (count > 0) {
                    int id = type - 2000;
                    for (int i = 0; i < count; i++) {
                        ItemPanel item = (ItemPanel) this.leftPanel.children.get(i);
                        if (item.data.version == id) {
                            rect = new Rect();
                            rect.x = View2.absoluteX(item, 0);
                            rect.y = View2.absoluteY(item, 0);
                            rect.width = item.width;
                            rect.height = item.height;
                            return rect;
                        }
                    }
                }
            }
            rect = null;
        }
        return rect;
    }

    @Override
    public final View2 createChildView(TextString key, boolean create) {
        return Scene.lookupChild(this, key, create);
    }

    @Override
    public final void release() {
        this.renderer.unloadAll();
        Scene.releaseChildren(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The combined alpha of this scene and its parent is given to the layout, so the whole
        // overlay fades with its parent.
        int background = Canvas2.gradient(alpha, parentAlpha);
        // The layout is moved to the scene's absolute place on every frame. Other code subtracts
        // villageView.x and y to turn layout rects into scene-relative positions.
        villageView.x = (short) View2.absoluteLeft(this);
        villageView.y = (short) View2.absoluteTop(this);
        villageView.alpha = background;
        int progress = Game.playerData.attributes.get(1);
        int level = Game.getLevel();
        // The fill value comes from MathUtil.scale over attribute 1, the cap for the current level
        // and the width of rect 4. bx and by below make the rect relative to the layout.
        int blend = MathUtil.scale(progress, 0, 7, Game.levels.energyCap(level), screenRect.width);
        int bx = screenRect.x - villageView.x;
        int by = screenRect.y - villageView.y;
        cityButton.place(villageView.width, villageView.height, bx, by, blend, screenRect.height);

        // Counters
        TextString levelText = TextString.ofInt(level);
        // Attributes 3 and 2 go through formatMoneyWanAlt, attribute 6 through formatMoneyUnit,
        // and attributes 0 and 4 and the level are shown as plain integers.
        toolbarSlot.setText(levelText, '0');
        TextString coinText = GameState2.formatMoneyWanAlt(Game.playerData.attributes.get(3));
        pumpkinSlot.setText(coinText, '0');
        TextString goldText = GameState2.formatMoneyWanAlt(Game.playerData.attributes.get(2));
        cropSlot.setText(goldText, '0');
        TextString energyText = TextString.ofInt(Game.playerData.attributes.get(0));
        seedSlot.setText(energyText, '0');
        TextString couponText = TextString.ofInt(Game.playerData.attributes.get(4));
        fieldSlot.setText(couponText, '0');
        TextString timeText = GameState2.formatMoneyUnit(Game.playerData.attributes.get(6));
        barnSlot.setText(timeText, '0');

        brinetec.production.ProductionRates timer = Game.rates;
        int total = timer.baseRate + timer.bonusRate + timer.itemBuff.amount;
        int sum = timer.vipBuff.rate + total;
        // The rate indicator shows only when base, bonus, item buff and VIP buff add up to more
        // than 0.
        timerLabel.visible = MathUtil.isAbove(sum, 0);

        // Frame 16 is used when no guide is visible; the particle effect is drawn over rect 19
        // only on that frame. Frame 17 shows the guide count and hides the counter when that count
        // is 0.
        if (!Game.missionState.hasVisibleGuide) {
            coinCounter.frame = 16;
            coinCounter.visible = true;
        } else {
            coinCounter.frame = 17;
            int coinAmount = Game.missionState.guides.size();
            if (coinAmount > 0) {
                coinCounter.visible = true;
                coinLabel.text = TextString.ofInt(coinAmount);
            } else {
                coinCounter.visible = false;
            }
        }
        goldLabel.visible = Game.missionState.pendingUpdate;

        if (!gemLabel.visible) {
            gemLabel.visible = Game.buildingState.hasRecords();
        }

        // Scrolling message ticker
        if (mainPanel != null && mainPanel.visible) {
            brinetec.popup.PopupMessageStore slot = Game.personalMessageState.popupStore;
            int slotX = bottomBar.x;
            int slotY = bottomBar.y;
            int slotW = bottomBar.width;
            int slotH = bottomBar.height;
            // The message is chosen in update; draw only shows and scrolls it, one pixel per
            // frame.
            if (slot.current != null) {
                canvas.fillRect(slotX, slotY, slotW, slotH, Integer.MIN_VALUE);
                // On the first frame of a message the text block is built and its x (held in
                // messageCount) starts at the bar's right edge. Example: a bar at x 0 with width
                // 480 starts the text at 480.
                if (slot.textBlock == null) {
                    slot.messageCount = Integer.MAX_VALUE;
                    int scrollStart = slotX + slotW;
                    if (slot.messageCount > scrollStart) {
                        slot.messageCount = scrollStart;
                    }
                    slot.scrollY = slotY;
                    slot.textBlock = new brinetec.text.Arranger();
                    slot.textBlock.setArea(Integer.MAX_VALUE, slotH);
                    slot.textBlock.setStyle(slotH, 0, 0, -1, -16777216, 495, 3, 14);
                    slot.textBlock.setText(slot.current.message);
                    slot.textBlock.layout();
                    // The measured width is widened by 2, and the end test below uses that widened
                    // width.
                    slot.textBlock.width += 2;
                }
                canvas.save();
                // Clipping keeps the scrolling text inside the bar, since it starts right of the
                // bar and ends left of it.
                canvas.clipRect(slotX, slotY, slotW, slotH);
                slot.textBlock.draw(canvas, slot.messageCount, slot.scrollY);
                canvas.restore();

                // The message is finished once its right end passes the bar's left edge. It is
                // stamped shownAt and cleared so that update can pick the next one. Example: at
                // bar x 0 and width 200, it ends when x reaches −201, 681 frames after starting at
                // 480.
                if (slot.messageCount + slot.textBlock.width < slotX) {
                    slot.current.shownAt = slot.game.calendarEnd.now();
                    slot.current = null;
                    slot.textBlock = null;
                } else {
                    slot.messageCount--;
                }
            }
        }

        villageView.draw(canvas);

        if (bottomPanel.visible && coinCounter.frame == 16) {
            Rect counterRect = villageView.rect(19);
            int centerX = counterRect.x + counterRect.width / 2;
            int top = counterRect.y;
            int centerY = counterRect.height / 2 + top;
            particleEffect.draw(canvas, centerX, centerY);
        }

        // Both menus are re-anchored on every frame. popupPanel sits left of the top bar, centred
        // vertically on it; infoPanel sits above it, centred horizontally. Example: a bar at x
        // 600, y 20 and height 40 with a popup of width 200 and height 60 puts the popup at x 400,
        // y 10.
        if (popupPanel != null) {
            popupPanel.x = topBar.x - popupPanel.width;
            popupPanel.y = topBar.y - (popupPanel.height - topBar.height) / 2;
        }
        if (infoPanel != null) {
            infoPanel.x = topBar.x - (infoPanel.width - topBar.width) / 2;
            infoPanel.y = topBar.y - infoPanel.height;
        }

        Scene.drawChildren(this, canvas);

        // Highlight the task hint while an open task is waiting
        if (infoPanel == null && mainPanel != null && mainPanel.visible && musicSetting) {
            brinetec.task.TaskBoard tasks = Game.tasks;
            tasks.refresh();
            int taskCount = tasks.list.items.size();
            boolean openTask = false;
            for (int i = 0; i < taskCount; i++) {
                if (((brinetec.mission.MissionEntry) tasks.list.get(i)).state == 1) {
                    openTask = true;
                    break;
                }
            }
            if (openTask) {
                int cellCount = mainPanel.children.size();
                PageView hintCell = null;
                for (int i = 0; i < cellCount; i++) {
                    PageView candidate = (PageView) mainPanel.children.get(i);
                    if (candidate.data.value == 5) {
                        hintCell = candidate;
                        break;
                    }
                }
                if (hintCell != null) {
                    int centerX = View2.absoluteX(hintCell, 0) + hintCell.width / 2;
                    int top = View2.absoluteY(hintCell, 0);
                    int centerY = hintCell.height / 2 + top;
                    particleEffect.draw(canvas, centerX, centerY);
                }
            }
        }

        if (overlayVisible && overlayText != null) {
            Rect overlayRect = villageView.rect(83);
            canvas.fillRect(overlayRect.x, overlayRect.y, overlayRect.width, overlayRect.height, -939524096);
            Canvas2.setFontSize(14);
            canvas.drawText(overlayText, -1, 0, overlayRect.x, overlayRect.y, overlayRect.width, overlayRect.height, 0, 3);
        }
    }

    @Override
    public final void onResult(Event action) {
        View2.runAction(this, action);
    }

    @Override
    public final void onChildEvent(View2 child, Event action) {
        Scene.attach(this, child, action);
    }

    @Override
    public final void update() {
        // Stays 1 unless the left-panel block below replaces it with its own change flag. As a
        // result, a change in the market flag alone still forces a rebuild.
        int leftChanged = 1;
        boolean mentorReady = false;
        int vipLevel = Game.playerData.attributes.get(12);
        // vipLevelInfo must be set before refreshFlags() below, which reads the daily food and
        // storage limits from it.
        vipLevelInfo = (VipLevelInfo) Game.goldTradeState.levels.get(vipLevel);
        activeAction = -1;

        // beforeUpdate and afterUpdate bracket the particle tick and the bottom panel sizing; the
        // input handling below runs after both.
        Scene.beforeUpdate(this);

        particleEffect.tick();

        if (reportBadge != null) {
            reportBadge.visible = vipLevelInfo.hasExtraSlot();
            if (reportBadge.visible) {
                activeLayer = dayLayer;
            } else {
                activeLayer = nightLayer;
            }
        } else {
            activeLayer = nightLayer;
        }

        if (bottomPanel.visible) {
            bottomPanel.measure();
            // The hotspot list is limited to the current layer's height. Example: content 300 in a
            // layer 236 high gives a height of 236, and content 100 gives 100.
            if (bottomPanel.contentSize > activeLayer.height) {
                bottomPanel.height = activeLayer.height;
            } else {
                bottomPanel.height = bottomPanel.contentSize;
            }
            pendingAction = 0;
            boolean placementActive = Game.missionState.active;
            if (pendingAction > 0) {
                Rect rect = getHotspotRect(pendingAction);
                Game.setScreenInfo(rect, 4, null);
            }
        }

        Scene.afterUpdate(this);
        // Input, mana, guides and ticker selection are handled only while the scene is open.
        // refreshFlags and the panel rebuilds below run in either case.
        if (!View2.isClosed(this)) {
            if (initialized) {
                if (Game.friendSeason.count > 0) {
                    alertBadge.visible = true;
                } else {
                    alertBadge.visible = false;
                }
            } else {
                alertBadge.visible = false;
            }

            int now = Game.calendarEnd.now();
            int actionId = villageView.takeAction();
            // The deactivation happens before the outside-tap test below, for both a pressed
            // button and any touch on the layout.
            if (actionId > 0 || villageView.touches().size() > 0) {
                InputState.deactivate();
            }

            // Tap to close any open dialogs
            if (activeAction < 0 && InputState.isClicked()) {
                closeDialogs();
            }

            if (actionId > 0 && actionCallback != null) {
                actionCallback.onEvent(null);
            }

            // Each case handles the button id that takeAction returned for this frame. An id of 0
            // or below matches no case.
            switch (actionId) {
                case 6: {
                    int energy = Game.playerData.attributes.get(3);
                    Rect rect = villageView.rect(6);
                    TextString str = Game.texts.strings.energyFormat.replaceAll(Game.placeholder0, TextString.ofInt(energy));
                    brinetec.popup2.AnchoredPopup popEffect = new brinetec.popup2.AnchoredPopup();
                    popEffect.placeNear(str, rect.x, rect.y, rect.width, rect.height, 32, width);
                    // Info popups anchor to the tapped button's rect and are given a timer of 90.
                    // Cases 9, 11 and 28 repeat this pattern with other text.
                    popEffect.timer = 90;
                    break;
                }

                case 9: {
                    int gold = Game.playerData.attributes.get(2);
                    Rect rect = villageView.rect(9);
                    TextString str = brinetec.lookup2.ResourceLookup.lookup(1280776).replaceAll(Game.placeholder0, TextString.ofInt(gold));
                    brinetec.popup2.AnchoredPopup popEffect = new brinetec.popup2.AnchoredPopup();
                    popEffect.placeNear(str, rect.x, rect.y, rect.width, rect.height, 32, width);
                    popEffect.timer = 90;
                    break;
                }

                case 10: {
                    Game.sound.playEffect(0);
                    brinetec.combat2.CombatScreen menu = new brinetec.combat2.CombatScreen();
                    menu.callback = null;
                    // The screen loads layout 79. Its single message sits in a wrap-enabled
                    // SnapScrollArea inside rect 20, and the whole screen fades in from 0 to 255.
                    menu.resources.load(79, -1);
                    menu.state = menu.resources.get(79);
                    menu.state.width = (short) menu.width;
                    menu.state.height = (short) menu.height;
                    menu.anchor = menu.state.rect(6);
                    Rect mainRect = menu.state.rect(20);

                    brinetec.combat2.CombatScreenStep panelA = new brinetec.combat2.CombatScreenStep();
                    panelA.screen = menu;
                    panelA.step = 0;

                    ObjectList labelsA = new ObjectList();
                    labelsA.add(brinetec.guide2.MessageText.findMessage(1420086));
                    TextCell itemsA = new TextCell();
                    itemsA.setWrap(true);
                    menu.viewport = new SnapScrollArea();
                    SnapScrollArea.init(menu.viewport, true, labelsA, itemsA, panelA);
                    menu.viewport.spacing = 0;
                    menu.viewport.orientation = 1;
                    menu.viewport.x = mainRect.x;
                    menu.viewport.y = mainRect.y;
                    menu.viewport.measure();
                    menu.scrollLimit = menu.viewport.width;
                    menu.viewport.height = mainRect.height;
                    menu.viewport.scrollOffset = 0;
                    menu.viewport.selectedIndex = 0;

                    Scene.attach(menu, menu.viewport, null);
                    menu.selectTeam();

                    Transition viewEffect = new Transition();
                    Transition.init(viewEffect, menu, false, 6, 0, 255);
                    View2.runActionIn(menu, viewEffect, 0, 0, menu.width, menu.height);
                    break;
                }

                case 11: {
                    Game.sound.playEffect(0);
                    TextString s1 = TextString.ofInt(Game.friendSeason.count);
                    TextString s2 = TextString.ofInt(Game.friendSeason.total());
                    TextString str = brinetec.lookup2.ResourceLookup.lookup(1280777).replace(Game.placeholder1, s1).replace(Game.placeholder2, s2);
                    Rect rect = villageView.rect(11);
                    brinetec.popup2.AnchoredPopup popEffect = new brinetec.popup2.AnchoredPopup();
                    popEffect.placeNear(str, rect.x, rect.y, rect.width, rect.height, 8, width);
                    popEffect.timer = 90;
                    break;
                }

                case 12: {
                    Game.sound.playEffect(0);
                    brinetec.profile.MainScene.broadcastCityLevel(Game.playerData.serverId, Game.playerData.uid);
                    break;
                }

                case 13: {
                    Game.sound.playEffect(0);
                    if (this.popupPanel == null) {
                        closeDialogs();

                        // Entries 5 and 13 are always present, and config flags add entries 10,
                        // 16, 11 and 17. ActionHandler tag 0 routes picks back to this scene.
                        mainBatch.clear();
                        IntValue first = new IntValue();
                        first.value = 5;
                        mainBatch.add(first);
                        IntValue second = new IntValue();
                        second.value = 13;
                        mainBatch.add(second);
                        if (Game.configData.flagN) {
                            IntValue entry = new IntValue();
                            entry.value = 10;
                            mainBatch.add(entry);
                        }
                        if (Game.configData.flagG) {
                            IntValue entry = new IntValue();
                            entry.value = 16;
                            mainBatch.add(entry);
                        }
                        if (Game.configData.flagJ) {
                            IntValue entry = new IntValue();
                            entry.value = 11;
                            mainBatch.add(entry);
                        }
                        if (Game.configData.flagO) {
                            IntValue entry = new IntValue();
                            entry.value = 17;
                            mainBatch.add(entry);
                        }

                        ActionHandler handler = new ActionHandler();
                        handler.setup(this, 0);
                        this.popupPanel = new HorizontalSlot();
                        this.popupPanel.x = topBar.x - this.popupPanel.width;
                        this.popupPanel.y = topBar.y - (this.popupPanel.height - topBar.height) / 2;
                        Scene.attach(this, this.popupPanel, null);

                        HorizontalSlot popup = this.popupPanel;
                        ObjectList items = mainBatch;
                        SlotEntry content = new SlotEntry();
                        content.create();

                        popup.scrollArea = new ElasticScrollArea();
                        ElasticScrollArea.init(popup.scrollArea, true, items, content, handler);
                        popup.scrollArea.spacing = 0;
                        popup.scrollArea.orientation = 4;
                        popup.scrollArea.measure();
                        popup.scrollArea.height = popup.layout.height;
                        Rect bRect = popup.layout.rect(3);
                        popup.scrollArea.x = bRect.x;

                        ColorEffect c1 = new ColorEffect();
                        // The menu grows from the frame's width to the content width plus the
                        // frame's width outside rect 3. Example: content 300, layout width 120 and
                        // rect width 100 give 320.
                        int endWidth = popup.scrollArea.contentSize + popup.layout.width - bRect.width;
                        ColorEffect.init(c1, popup, 6, popup.layout.width, popup.layout.height, endWidth, popup.layout.height);
                        View2.runAction(popup, c1);

                        Transition a1 = new Transition();
                        Transition.init(a1, popup, false, 6, 0, 255);
                        View2.runAction(popup, a1);
                        Scene.attach(popup, popup.scrollArea, null);

                        this.secondaryBatch.clear();
                        IntValue infoNote = new IntValue();
                        infoNote.value = 43;
                        this.secondaryBatch.add(infoNote);
                        IntValue infoNote2 = new IntValue();
                        infoNote2.value = 9;
                        this.secondaryBatch.add(infoNote2);
                        IntValue infoNote3 = new IntValue();
                        infoNote3.value = 19;
                        this.secondaryBatch.add(infoNote3);
                        IntValue infoNote4 = new IntValue();
                        infoNote4.value = 14;
                        this.secondaryBatch.add(infoNote4);
                        // Entry 22 needs a platform other than 11, a paused game state and a state
                        // value above 31. tryOpenFarmPanel runs before that state is tested.
                        if (Game.platform != 11) {
                            GameState l1 = GameState.getInstance();
                            if (l1.paused) {
                                GameState2.tryOpenFarmPanel();
                                if (31 < l1.state) {
                                    IntValue infoNote5 = new IntValue();
                                    infoNote5.value = 22;
                                    this.secondaryBatch.add(infoNote5);
                                }
                            }
                        }

                        // Each listed platform adds its own entries; any other platform adds none.
                        switch (Game.platform) {
                            case 2: {
                                IntValue infoNote6 = new IntValue();
                                infoNote6.value = 24;
                                this.secondaryBatch.add(infoNote6);
                                break;
                            }

                            case 3: {
                                IntValue infoNote7 = new IntValue();
                                infoNote7.value = 25;
                                this.secondaryBatch.add(infoNote7);
                                IntValue infoNote8 = new IntValue();
                                infoNote8.value = 32;
                                this.secondaryBatch.add(infoNote8);
                                break;
                            }

                            case 5: {
                                IntValue infoNote9 = new IntValue();
                                infoNote9.value = 26;
                                this.secondaryBatch.add(infoNote9);
                                break;
                            }

                            case 11: {
                                IntValue infoNote10 = new IntValue();
                                infoNote10.value = 38;
                                this.secondaryBatch.add(infoNote10);
                                break;
                            }

                            case 12: {
                                IntValue infoNote11 = new IntValue();
                                infoNote11.value = 31;
                                this.secondaryBatch.add(infoNote11);
                                break;
                            }

                            case 15: {
                                IntValue infoNote12 = new IntValue();
                                infoNote12.value = 8;
                                this.secondaryBatch.add(infoNote12);
                                break;
                            }

                            case 21: {
                                IntValue infoNote13 = new IntValue();
                                infoNote13.value = 39;
                                this.secondaryBatch.add(infoNote13);
                                break;
                            }

                            default:
                                break;
                        }

                        ActionHandler infoHandler = new ActionHandler();
                        infoHandler.setup(this, 0);
                        this.infoPanel = new VerticalSlot();
                        this.infoPanel.x = topBar.x - (this.infoPanel.width - topBar.width) / 2;
                        this.infoPanel.y = topBar.y - this.infoPanel.height;
                        Scene.attach(this, this.infoPanel, null);

                        VerticalSlot info = this.infoPanel;
                        ObjectList infoItems = this.secondaryBatch;
                        int endYVal = topBar.y;
                        SlotEntry infoContent = new SlotEntry();
                        infoContent.create();

                        info.scrollArea = new ElasticScrollArea();
                        ElasticScrollArea.init(info.scrollArea, false, infoItems, infoContent, infoHandler);
                        info.scrollArea.spacing = 0;
                        info.scrollArea.orientation = 4;
                        info.scrollArea.measure();
                        info.scrollArea.width = info.layout.width;
                        Rect iRect = info.layout.rect(4);
                        info.scrollArea.y = iRect.y;

                        ColorEffect c2 = new ColorEffect();
                        // The grown height is capped at topBar.y, the space above the bar.
                        // Example: content 400, layout height 80 and rect 4 height 60 give 420, so
                        // a bar at y 300 caps it at 300.
                        int endY = info.scrollArea.contentSize + info.layout.height - iRect.height;
                        int endY2 = endY <= endYVal ? endY : endYVal;
                        ColorEffect.init(c2, info, 6, info.layout.width, info.layout.height, info.layout.width, endY2);
                        View2.runAction(info, c2);

                        Transition a2 = new Transition();
                        Transition.init(a2, info, false, 6, 0, 255);
                        View2.runAction(info, a2);
                        Scene.attach(info, info.scrollArea, null);
                        break;
                    }
                    // Reached only when popupPanel already exists. Both menus then close, unless
                    // that panel has already closed.
                    if (!View2.isClosed(this.popupPanel)) {
                        closeDialogs();
                    }
                    break;
                }

                case 15: {
                    Game.sound.playEffect(0);
                    new brinetec.screen7.VillageScreen().openWindow();
                    break;
                }

                case 26:
                case 38: {
                    // shop/payment popup chain
                    Game.sound.playEffect(0);
                    boolean ok2;
                    // On platform 9 the recharge path needs a non-empty shop list whose first item
                    // has a dataStore. Otherwise a message popup appears instead; every other
                    // platform goes straight to checkRechargeTarget.
                    switch (Game.platform) {
                        case 9:
                            ok2 = Game.shopState.itemList.size() > 0 && ((brinetec.shop2.CurrencyShopItem) Game.shopState.itemList.getAt(0)).dataStore != null;
                            break;

                        default:
                            ok2 = true;
                            break;
                    }
                    if (!ok2) {
                        TextString msg = brinetec.monthcard.StringTable.lookupText(1318847);
                        new CardPopup().showVariant(msg, 6, 1, null);
                        break;
                    }
                    brinetec.shop2.TradeHistory.checkRechargeTarget();
                    break;
                }

                case 27: {
                    Game.sound.playEffect(0);
                    new brinetec.visit.VillageScene().open();
                    break;
                }

                case 28: {
                    int energy = Game.playerData.attributes.get(1);
                    int cur = Game.playerData.attributes.get(6);
                    int today = Game.getLevel();
                    int dailyLimit = Game.levels.energyCap(today);
                    TextString s1 = brinetec.lookup2.ResourceLookup.lookup(1280775);
                    TextString s2 = TextString.ofInt(energy);
                    // The three placeholders receive attribute 1, the cap for the current level
                    // and attribute 6, in that order.
                    TextString s3 = s1.replace(Game.placeholder1, s2);
                    TextString s4 = TextString.ofInt(dailyLimit);
                    TextString s5 = s3.replace(Game.placeholder2, s4);
                    TextString s6 = TextString.ofInt(cur);
                    TextString str = s5.replace(Game.placeholder3, s6);
                    Rect rect = villageView.rect(28);
                    brinetec.popup2.AnchoredPopup popEffect = new brinetec.popup2.AnchoredPopup();
                    popEffect.placeNear(str, rect.x, rect.y, rect.width, rect.height, 8, width);
                    popEffect.timer = 90;
                    break;
                }

                case 32:
                case 33:
                case 34: {
                    Game.sound.playEffect(0);
                    break;
                }

                case 37: {
                    Game.sound.playEffect(0);
                    brinetec.pp.MapScene.openScene((ObjectList) null);
                    break;
                }

                case 39: {
                    Game.sound.playEffect(0);
                    // The island scene is looked up with create set, so it exists before the
                    // sequence begins on it; the sequence then runs on this scene.
                    brinetec.island.VillageScene targetScene = (brinetec.island.VillageScene) Scene.lookupChild(Game.mainSceneLayer, Game.islandKey, true);
                    brinetec.buildings.RobSequence seq = new brinetec.buildings.RobSequence();
                    seq.begin(targetScene);
                    View2.runAction(this, seq);
                    break;
                }

                default:
                    break;
            }

            // Background work runs only while no game events are pending.
            if (!Game.hasPendingEvents()) {
                // Friend requests are sent once per run; the sent flag stops any later resend.
                if (!Game.friendRequests.sent) {
                    Game.friendRequests.sent = true;
                    Game.friendRequests.send();
                }

                // Mana regeneration since the last tick
                int delta = now - Game.playerData.manaLastGetDate;
                int totalReward = 0;
                // Whole regeneration intervals are counted, and delta keeps the leftover. The
                // interval must be positive or this loop cannot end. Example: interval 300 and
                // amount 1, with a last grant at 1000 and now 1750, give 2 mana and a remainder of
                // 150.
                while (delta >= Game.petRuleConfig.mana.regen.interval) {
                    delta -= Game.petRuleConfig.mana.regen.interval;
                    totalReward += Game.petRuleConfig.mana.regen.amount;
                }
                if (totalReward > 0) {
                    int current = Game.playerData.attributes.get(4);
                    int cap = Game.playerData.attributes.get(19);
                    int updated;
                    // Mana is raised at most up to the cap in attribute 19. Example: current 9,
                    // cap 10 and a reward of 2 give an income of 1; at or above the cap the income
                    // is 0.
                    if (current < cap) {
                        updated = totalReward + current;
                        if (updated > cap) {
                            updated = cap;
                        }
                    } else {
                        updated = current;
                    }
                    int income = updated - current;
                    Game.addMana(income);
                    // The timestamp moves forward by whole intervals even when the cap absorbed
                    // the reward. The remainder (150 in the example, giving 1600) counts toward
                    // the next grant.
                    Game.playerData.manaLastGetDate = now - delta;
                    brinetec.requests.ServerRequests serverRequests = Game.mapNodes.serverRequests;
                    int opDate = Game.playerData.manaLastGetDate;
                    GameState2 gameState2 = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("user");
                    TextString op = new TextString("manaFree");
                    brinetec.data.DataNode data = new brinetec.data.DataNode();
                    TextString key = new TextString();
                    key.set("income");
                    data.put(key, income);
                    key.set("opdate");
                    data.put(key, opDate);
                    GameState state = GameState.getInstance();
                    // The server gets the same income and timestamp that were applied locally.
                    gameState2.mapNodes.send(state.serverHost, module, controller, op, 1090, data, true, true, false, null);
                }

                brinetec.guide2.GuideManager guideManager = Game.missionState;
                if (guideManager.active) {
                    guideManager.refresh();
                    int n = guideManager.guides.size();
                    // At most one finished guide is handled per update, because every path that
                    // handles one breaks the loop. Mission 51000 is only removed; others
                    // deactivate the manager and open the map when the quest is visible.
                    for (int i = 0; i < n; i++) {
                        brinetec.guide2.Quest quest = (brinetec.guide2.Quest) guideManager.guides.get(i);
                        if (!quest.allConditionsMet()) continue;
                        if (quest.missionId == 51000) {
                            guideManager.guides.remove(quest);
                            break;
                        }

                        guideManager.setActive(false);
                        guideManager.guides.remove(quest);

                        brinetec.guide2.QuestEventTask task = new brinetec.guide2.QuestEventTask();
                        task.setup(guideManager, 1);
                        if (!quest.visible) {
                            new brinetec.combat2.MapScene();
                            break;
                        }
                        new brinetec.combat2.MapScene().showMap(2, quest, task);
                        break;
                    }
                }

                Game.mapNodes.pendingCount();
                // Ticker work waits until no network requests are pending.
                if (mainPanel != null && mainPanel.visible && Game.mapNodes.pendingCount() <= 0) {
                    brinetec.popup.PopupMessageStore slot = Game.personalMessageState.popupStore;
                    int tickerNow = slot.game.calendarEnd.now();
                    // A new message request goes out at most once every 60 clock units.
                    if (slot.nextRequestTime <= tickerNow) {
                        slot.nextRequestTime = tickerNow + 60;
                        brinetec.pmdispatch.PmPacketHandler m1 = slot.game.mapNodes.pmPacketHandler;
                        brinetec.pmdispatch.PmPacketHandler.requestNewPm();
                    }
                    if (slot.current == null) {
                        int n = slot.messages.size();
                        for (int i = 0; i < n; i++) {
                            brinetec.popup.PopupMessage pm = (brinetec.popup.PopupMessage) slot.messages.get(i);
                            // A message becomes eligible 10 units after it was last shown,
                            // provided canShow allows it. Example: shownAt 100 qualifies at 110.
                            // The first eligible message is taken, then the list is saved.
                            if (pm.shownAt + 10 <= tickerNow && pm.canShow()) {
                                slot.current = pm;
                                slot.saveMessages();
                                break;
                            }
                        }
                    }
                }
            }
        }

        // Runs after vipLevelInfo is set at the top of update, and after any input handling this
        // frame.
        refreshFlags();
        if (rightPanel.visible) {
            int now = Game.calendarEnd.now();
            boolean changed = false;
            // An open world boss with id 10842 raises the accept flag, and id 10841 raises the season
            // flag. The block below then makes the two exclusive.
            if (Game.redPacketState.isAvailable()
                    && MathUtil.isSame(Game.redPacketState.bossId, 10842)) {
                if (friendAcceptFlag != true) {
                    friendAcceptFlag = true;
                    changed = true;
                }
            }
            if (Game.redPacketState.isAvailable()
                    && MathUtil.isSame(Game.redPacketState.bossId, 10841)) {
                if (friendSeasonFlag != true) {
                    friendSeasonFlag = true;
                    changed = true;
                }
            }
            if (Game.redPacketState.isAvailable()) {
                boolean newSeasonRequest;
                boolean newSeasonAccept;
                // While the world boss is open, exactly one of friendSeasonFlag and
                // friendAcceptFlag ends up true, chosen by whether the boss id is 10842. This
                // overrides the two blocks above. While it is closed, both keep their
                // last values.
                if (Game.redPacketState.bossId == 10842) {
                    newSeasonRequest = false;
                    newSeasonAccept = true;
                } else {
                    newSeasonRequest = true;
                    newSeasonAccept = false;
                }
                if (newSeasonRequest != friendSeasonFlag) {
                    friendSeasonFlag = newSeasonRequest;
                    changed = true;
                }
                if (newSeasonAccept != friendAcceptFlag) {
                    friendAcceptFlag = newSeasonAccept;
                    changed = true;
                }
            }
            {
                boolean newReadyFlag;
                if (now >= Game.events.friendWindow.start()
                        && now < Game.events.friendWindow.end()) {
                    newReadyFlag = true;
                } else {
                    newReadyFlag = false;
                }
                if (newReadyFlag != friendReadyFlag) {
                    friendReadyFlag = newReadyFlag;
                    changed = true;
                }
            }
            {
                brinetec.contest.ContestConfig pvpScene = Game.contest;
                boolean active;
                if (pvpScene.open) {
                    int pvpNow = GameState2.getInstance().calendarEnd.now();
                    boolean closed;
                    // The master fight card is off before enrolment opens and from the final's
                    // end until the contest's end.
                    if (pvpNow < pvpScene.enrollTime) {
                        closed = true;
                    } else {
                        int breakEnd = pvpScene.endTime;
                        closed = pvpNow >= pvpScene.time1End && pvpNow < breakEnd;
                    }
                    if (!closed) {
                        GameState2 state2 = GameState2.getInstance();
                        int ownLevel = state2.getLevel();
                        // The group list must be non-empty. Its first group gives the lowest level
                        // and its last group the highest. Example: groups 20–39 and 40–59 put a
                        // level 15 player outside.
                        int lastIndex = pvpScene.groups.size() - 1;
                        brinetec.contest.RankGroup rank0 = (brinetec.contest.RankGroup) pvpScene.groups.get(0);
                        brinetec.contest.RankGroup rank1 = (brinetec.contest.RankGroup) pvpScene.groups.get(lastIndex);
                        boolean outside;
                        if (ownLevel < rank0.minLevel) {
                            outside = true;
                        } else if (ownLevel > rank1.maxLevel) {
                            outside = true;
                        } else {
                            int rank;
                            boolean inGroup;
                            if (pvpScene.group != null && (rank = GameState2.getInstance().playerData.getLevel()) >= pvpScene.group.minLevel && rank <= pvpScene.group.maxLevel) {
                                inGroup = true;
                            } else {
                                inGroup = false;
                            }
                            // A player outside the current group, or who has not joined by the
                            // deadline, sees the card only from the finals' first round on.
                            outside = !inGroup || (!pvpScene.enrolled && state2.calendarEnd.now() > pvpScene.enrollEndTime);
                        }
                        if (outside) {
                            if (GameState2.getInstance().calendarEnd.now() >= pvpScene.time16) {
                                active = true;
                            } else {
                                active = false;
                            }
                        } else {
                            active = true;
                        }
                    } else {
                        active = false;
                    }
                } else {
                    active = false;
                }
                if (active != cardReadyFlag) {
                    cardReadyFlag = active;
                    changed = true;
                }
            }
            // The notice list is rebuilt only on change, in the order 42, 36, 40, 37. Its height
            // is capped to the content and to the height of rect 14.
            if (changed) {
                ObjectList labels = new ObjectList();
                if (cardReadyFlag) {
                    IntValue item = new IntValue();
                    item.value = 42;
                    labels.add(item);
                }
                if (friendSeasonFlag) {
                    IntValue item = new IntValue();
                    item.value = 36;
                    labels.add(item);
                }
                if (friendAcceptFlag) {
                    IntValue item = new IntValue();
                    item.value = 40;
                    labels.add(item);
                }
                if (friendReadyFlag) {
                    IntValue item = new IntValue();
                    item.value = 37;
                    labels.add(item);
                }
                rightPanel.dataSource = labels;
                rightPanel.measure();
                Rect bub = villageView.rect(14);
                int maxH = bub.height > rightPanel.contentSize ? rightPanel.contentSize : bub.height;
                View2.setBounds(rightPanel, bub.x, bub.y, bub.width, maxH);
            }
        }
        if (leftPanel.visible) {
            brinetec.marriage.Marriage marriage = Game.lifeSkillState;
            boolean sameUser = brinetec.marriage.Marriage.isSameUser();
            int changed;
            if (sameUser != marriageFlag) {
                marriageFlag = sameUser;
                changed = 1;
            } else {
                changed = 0;
            }

            brinetec.mentor.MentorManager mentorManager = Game.mentor;
            // mentorReady starts false on each update, so the mentor entry disappears again if the
            // level drops below mentorLv.
            if (GameState2.getInstance().playerData.getLevel() >= mentorManager.mentorLv) {
                mentorReady = true;
            }
            if (mentorReady != cardNoticeFlag) {
                cardNoticeFlag = mentorReady;
                changed = 1;
            }

            brinetec.guild.GuildManager guildManager = Game.guilds;
            GameState2 gameState = GameState2.getInstance();
            boolean newMarketFlag = MathUtil.isAtLeast(gameState.playerData.getLevel(), gameState.guilds.reqLv);
            if (newMarketFlag != marketFlag) {
                marketFlag = newMarketFlag;
            } else {
                leftChanged = changed;
            }

            // The entries carry version 34, 35 or 33; getHotspotRect matches these with ids 2034,
            // 2035 and 2033.
            if (leftChanged != 0) {
                ObjectList labels = new ObjectList();
                if (cardNoticeFlag) {
                    ConfigState item = new ConfigState();
                    item.version = 34;
                    item.label = Game.texts.strings.mentorLabel;
                    labels.add(item);
                }
                if (marketFlag) {
                    ConfigState item = new ConfigState();
                    item.version = 35;
                    item.label = Game.texts.strings.marketLabel;
                    labels.add(item);
                }
                if (marriageFlag) {
                    ConfigState item = new ConfigState();
                    item.version = 33;
                    item.label = brinetec.lookup2.ResourceLookup.lookup(1280774);
                    labels.add(item);
                }
                leftPanel.dataSource = labels;
                leftPanel.measure();
                Rect bub = villageView.rect(36);
                int maxW = bub.width;
                if (maxW > leftPanel.contentSize) {
                    maxW = leftPanel.contentSize;
                }
                // Right-aligned in rect 36. Example: x 10 and width 200 with content 120 give
                // width 120 at x 90.
                int left = bub.x + bub.width - maxW;
                View2.setBounds(leftPanel, left, bub.y, maxW, bub.height);
            }
        }
        // The message badge mirrors leftPanel.visible on every update.
        messageBadge.visible = leftPanel.visible;
    }

    /**
     * Opens the goods screen beside the top bar unless it is already open.
     */
    public final void showItemDialog(int resId) {
        // The goods screen is built only when the lookup under buildingListFormName returns null.
        if ((brinetec.screens.MainScreen) Game.dialogLayer.createChildView(Game.buildingListFormName, true) == null) {
            brinetec.screens.MainScreen shop = new brinetec.screens.MainScreen();
            Listener popupCallback = dialogView;
            shop.dialog = null;
            shop.popup = popupCallback;
            shop.Game.buildingState.markReady();
            // The screen loads layout 22 and takes rect 9 as its viewport and rect 20 as its tab
            // anchor. Four tabs are always listed, and a fifth is added when building records
            // exist.
            shop.stage.load(22, -1);
            shop.renderer = shop.stage.get(22);
            shop.renderer.page = 0;
            shop.renderer.reset();
            shop.height = shop.renderer.height;
            shop.viewport = shop.renderer.rect(9);
            Rect anchor = shop.renderer.rect(20);

            brinetec.screens.ButtonListener adapter = new brinetec.screens.ButtonListener();
            adapter.bind(shop, 0);

            ObjectList tempList = new ObjectList();
            tempList.add(brinetec.config.TextTable.get(969236));
            tempList.add(brinetec.config.TextTable.get(969225));
            tempList.add(brinetec.config.TextTable.get(969239));
            tempList.add(brinetec.config.TextTable.get(969230));
            if (shop.Game.buildingState.hasRecords()) {
                tempList.add(brinetec.config.TextTable.get(969254));
            }

            // The tabs are InputPanels: the build screen marks the records' tab by its value.
            brinetec.ui.dialog.InputPanel input = new brinetec.ui.dialog.InputPanel();
            input.show(true);
            shop.model = new SnapScrollArea();
            Scene.attach(shop, shop.model, null);
            SnapScrollArea.init(shop.model, true, tempList, input, adapter);
            shop.model.orientation = 1;
            shop.model.spacing = 0;
            shop.model.x = anchor.x;
            shop.model.y = anchor.y;
            shop.model.height = anchor.height;
            shop.model.scrollOffset = 0;
            shop.model.selectedIndex = 0;

            // The screen's bottom lines up with the top bar's bottom, 2 pixels left of the bar.
            // MoveAction slides it in from the layout height.
            int dy = topBar.y + topBar.height - shop.height;
            int dx = topBar.x - 2;
            int hh = shop.height;
            MoveAction scale = new MoveAction();
            MoveAction.init(scale, shop, false, 6, 1, ScreenMetrics.getLayoutHeight(), dx, hh, 1, dy, dx, hh);
            shop.modal = true;
            shop.Game.dialogLayer.onChildEvent(shop, scale);
            shop.model.offsetX = shop.x + shop.offsetX;
            shop.model.offsetY = shop.y + shop.offsetY;

            shop.Game.buildingState.markReady();
            // Any open sub-panel is detached and released before selectPanel runs, so the screen
            // starts with none of them.
            shop.activePanel = null;
            if (shop.cityPanel != null) {
                Scene.detach(shop, shop.cityPanel, null);
                shop.cityPanel.release();
                shop.cityPanel = null;
            }
            if (shop.farmPanel != null) {
                Scene.detach(shop, shop.farmPanel, null);
                shop.farmPanel.release();
                shop.farmPanel = null;
            }
            if (shop.minePanel != null) {
                Scene.detach(shop, shop.minePanel, null);
                shop.minePanel.release();
                shop.minePanel = null;
            }
            if (shop.portPanel != null) {
                Scene.detach(shop, shop.portPanel, null);
                shop.portPanel.release();
                shop.portPanel = null;
            }
            if (shop.tradePanel != null) {
                Scene.detach(shop, shop.tradePanel, null);
                shop.tradePanel.release();
                shop.tradePanel = null;
            }
            shop.selectPanel();

            // Tabs 0 and 2 are rewritten as headers with the count built so far and the limit
            // filled in.
            brinetec.mission.MissionLimit progress1 = shop.Game.petRuleConfig.mana.limits.get(1);
            TextString header1 = brinetec.config.TextTable.get(969227);
            TextString count1 = TextString.ofInt(shop.Game.buildingState.countByKind(1));
            TextString line1 = header1.replace(shop.Game.placeholder1, count1);
            TextString total1 = TextString.ofInt(progress1.max);
            TextString row1 = line1.replace(shop.Game.placeholder2, total1);
            shop.model.dataSource.set(0, row1);

            brinetec.mission.MissionLimit progress3 = shop.Game.petRuleConfig.mana.limits.get(3);
            TextString header3 = brinetec.config.TextTable.get(969237);
            TextString count3 = TextString.ofInt(shop.Game.buildingState.countByKind(3));
            TextString line3 = header3.replace(shop.Game.placeholder1, count3);
            TextString total3 = TextString.ofInt(progress3.max);
            TextString row3 = line3.replace(shop.Game.placeholder2, total3);
            shop.model.dataSource.set(2, row3);

            // The selected tab is saved before refresh and measure, and restored afterwards, so
            // refilling the tab text keeps the current tab.
            int selIdx = shop.model.selectedIndex;
            shop.model.refresh();
            shop.model.measure();
            shop.tabsWidth = shop.model.width;
            shop.model.selectIndex(selIdx);
            // The requested id is stored as the screen's target for later use.
            shop.targetId = resId;
        }
    }

    @Override
    public final void onChildRelease(View2 child, Event event) {
        Scene.detach(this, child, event);
    }

    @Override
    public final boolean blocksInput() {
        return blocksInput;
    }

    /**
     * Must run before the first update or draw: it creates the layout, the widgets and every panel
     * that they read. full decides whether the proposal timer is added.
     */
    public final void initLayout(boolean full) {
        this.callback = null;
        this.fullLayout = full;
        this.renderer.load(19, -1);
        this.villageView = this.renderer.get(19);
        this.villageView.width = (short) this.width;
        this.villageView.height = (short) this.height;
        this.hudPanel = (Banner) this.villageView.widget(2);
        brinetec.avatar.AvatarLoadTask avatarTask = Game.formationData.loadAvatar(Game.playerData.avatar, this.hudPanel.image);
        this.hudPanel.image = avatarTask.process();
        this.cityButton = (ProgressBar) this.villageView.widget(4);
        this.screenRect = this.villageView.rect(4);
        this.toolbarSlot = (NumberLabel) this.villageView.widget(1);
        // Each counter is given color −1 before its first text is set.
        this.toolbarSlot.color = -1;
        this.pumpkinSlot = (NumberLabel) this.villageView.widget(6);
        this.pumpkinSlot.color = -1;
        this.cropSlot = (NumberLabel) this.villageView.widget(9);
        this.cropSlot.color = -1;
        this.seedSlot = (NumberLabel) this.villageView.widget(24);
        this.seedSlot.color = -1;
        this.fieldSlot = (NumberLabel) this.villageView.widget(25);
        this.fieldSlot.color = -1;
        this.barnSlot = (NumberLabel) this.villageView.widget(40);
        this.barnSlot.color = -1;
        this.coinCounter = (ImageItem) this.villageView.widget(19);
        this.coinLabel = (TextWidget) this.villageView.widget(17);
        this.timerLabel = this.villageView.widget(18);
        this.goldLabel = this.villageView.widget(35);
        this.gemLabel = this.villageView.widget(35);
        this.alertBadge = this.villageView.widget(11);
        this.reportBadge = this.villageView.widget(39);
        this.messageBadge = this.villageView.widget(37);
        this.topBar = this.villageView.rect(13);
        this.bgLayer = this.villageView.rect(14);
        this.cloudLayer = this.villageView.rect(36);
        this.dayLayer = this.villageView.rect(16);
        this.nightLayer = this.villageView.rect(20);

        // Shrink both layers to the largest multiple of the 48-pixel row height
        int dayHeight = this.dayLayer.height;
        int dayRows = 0;
        while (true) {
            // The height is taken from the series −4, 44, 92, 140 and so on, choosing the last
            // value not above the original. Example: 200 becomes 188, because the next value, 236,
            // is too large.
            int candidate = dayRows * 48 - 4;
            if (candidate > this.dayLayer.height) {
                break;
            }
            dayRows++;
            dayHeight = candidate;
        }
        this.dayLayer.height = dayHeight;

        int nightHeight = this.nightLayer.height;
        int nightRows = 0;
        while (true) {
            int candidate = nightRows * 48 - 4;
            if (candidate > this.nightLayer.height) {
                break;
            }
            nightRows++;
            nightHeight = candidate;
        }
        this.nightLayer.height = nightHeight;

        this.activeLayer = this.dayLayer;
        this.bottomBar = this.villageView.rect(7);

        // The hint list starts empty with width 0; refreshFlags fills it and sets its bounds on
        // the first pass that finds a flag raised.
        ObjectList hints = new ObjectList();
        PageView hintCell = new PageView();
        hintCell.container = hintCell.Game.createContainer();
        hintCell.container.load(19, -1);
        hintCell.setLayout(hintCell.container.get(19));
        ActionHandler hintHandler = new ActionHandler();
        hintHandler.setup(this, 2);
        this.mainPanel = new ElasticScrollArea();
        ElasticScrollArea.init(this.mainPanel, true, hints, hintCell, hintHandler);
        this.mainPanel.width = 0;
        this.mainPanel.spacing = 0;
        this.mainPanel.orientation = 4;
        this.mainPanel.spacing = 0;
        Scene.attach(this, this.mainPanel, null);

        // The hotspot panel uses the mission state's list directly, not a copy. It starts in
        // dayLayer's bounds.
        ObjectList hotspots = Game.missionState.doneGuides;
        ActionHandler hotspotHandler = new ActionHandler();
        hotspotHandler.setup(this, 1);
        FramedPanel hotspotCell = new FramedPanel();
        Board effect = this.particleEffect;
        hotspotCell.container = hotspotCell.Game.createContainer();
        hotspotCell.container.load(19, -1);
        Layout cellLayout = hotspotCell.container.get(19);
        hotspotCell.container.load(82, -1);
        hotspotCell.init(cellLayout, hotspotCell.container.get(82), effect);
        this.bottomPanel = new ElasticScrollArea();
        ElasticScrollArea.init(this.bottomPanel, false, hotspots, hotspotCell, hotspotHandler);
        this.bottomPanel.spacing = 0;
        this.bottomPanel.orientation = 4;
        this.bottomPanel.spacing = 0;
        View2.setBounds(this.bottomPanel, this.activeLayer.x, this.activeLayer.y, this.activeLayer.width, this.activeLayer.height);
        Scene.attach(this, this.bottomPanel, null);

        // The notice list starts empty with height 0 and is placed later in update.
        ObjectList notices = new ObjectList();
        SlotEntry noticeCell = new SlotEntry();
        noticeCell.create();
        ActionHandler noticeHandler = new ActionHandler();
        noticeHandler.setup(this, 0);
        this.rightPanel = new ElasticScrollArea();
        ElasticScrollArea.init(this.rightPanel, false, notices, noticeCell, noticeHandler);
        this.rightPanel.height = 0;
        this.rightPanel.spacing = 0;
        this.rightPanel.orientation = 1;
        this.rightPanel.spacing = 0;
        Scene.attach(this, this.rightPanel, null);

        // The entry list starts empty with width 0. Its handler tag 10 sets it apart from the
        // other panels' handlers.
        ObjectList entries = new ObjectList();
        ItemPanel entryCell = new ItemPanel();
        entryCell.container = entryCell.Game.createContainer();
        entryCell.container.load(19, -1);
        entryCell.setLayout(entryCell.container.get(19));
        ActionHandler entryHandler = new ActionHandler();
        entryHandler.setup(this, 10);
        this.leftPanel = new ElasticScrollArea();
        ElasticScrollArea.init(this.leftPanel, true, entries, entryCell, entryHandler);
        this.leftPanel.width = 0;
        this.leftPanel.spacing = 0;
        this.leftPanel.orientation = 1;
        this.leftPanel.spacing = 0;
        Scene.attach(this, this.leftPanel, null);
        brinetec.chatui.HomeScene.open(this);

        // The timer shares rect 83 with the text overlay drawn at the end of draw.
        if (full) {
            Rect timerRect = this.villageView.rect(83);
            this.proposalTimer = new ProposalTimerWidget();
            View2.setBounds(this.proposalTimer, timerRect.x, timerRect.y, timerRect.width, timerRect.height);
            Scene.attach(this, this.proposalTimer, null);
        }
    }

    @Override
    public final boolean canClose() {
        return View2.isClosed(this);
    }

    public final void updateQuestState() { refreshQuestFlag(); }

    public final void updateEventState() { refreshEventFlag(); }

    /**
     * Sets {@link #questFlag} while the sale window is open and any of its
     * goals still lacks items.
     */
    public final void refreshQuestFlag() {
        // Cleared first, so the flag is false outside the window or when every goal is met. The
        // first short goal sets it and returns. Example: required 5 with 3 owned sets it.
        questFlag = false;
        int now = Game.calendarEnd.now();
        if (now >= Game.events.saleWindow.startTime && now < Game.events.saleWindow.endTime) {
            int count = Game.events.saleWindow.goals.items.size();
            for (int i = 0; i < count; i++) {
                brinetec.sale.SaleGoal goal = (brinetec.sale.SaleGoal) Game.events.saleWindow.goals.items.get(i);
                if (Game.giftStore.getCount(goal.itemId) < goal.required) {
                    questFlag = true;
                    return;
                }
            }
            return;
        }
    }

    /**
     * Sets {@link #eventFlag} inside the fixed event period when item 5027
     * is known but not owned.
     */
    public final void refreshEventFlag() {
        // Both bounds are tested half-open. The item must be found in the store and its count must
        // be 0 or less.
        eventFlag = false;
        int now = Game.calendarEnd.now();
        if (now >= 1360285200 && now < 1361116800) {
            brinetec.item.InventoryItem item = Game.giftStore.find(5027);
            if (item != null && Game.giftStore.getCount(item.itemId) <= 0) {
                eventFlag = true;
            }
        }
    }

    /** The menu's build entry (5) opens the build list under this name, with no target (-1). */
    public final void select(int index) {
        // Passes the index through unchanged as the goods screen's target id.
        showItemDialog(index);
    }

    /**
     * Each open menu fades from 255 to 0 through its parent's release path. The field is cleared
     * at once, so the next tap can open fresh menus while the old ones fade. Calling this with
     * nothing open does nothing.
     */
    public final void closeDialogs() {
        if (this.popupPanel != null) {
            HorizontalSlot popup = this.popupPanel;
            Transition slide = new Transition();
            Transition.init(slide, popup, true, 6, 255, 0);
            popup.parent.onChildRelease(popup, slide);
            this.popupPanel = null;
        }

        if (this.infoPanel != null) {
            VerticalSlot info = this.infoPanel;
            Transition slide = new Transition();
            Transition.init(slide, info, true, 6, 255, 0);
            info.parent.onChildRelease(info, slide);
            this.infoPanel = null;
        }
    }
}

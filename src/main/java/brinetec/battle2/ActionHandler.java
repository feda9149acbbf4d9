/*
 * Dispatches taps and fight results for the stage map, with the branch chosen by mode. setTarget
 * must set mode and owner before action runs, because every branch except 3 calls into owner.
 * Modes 0 and 2 come from the normal and elite stage entries. If the entry's state is 3, the tap
 * opens the multi-run battle screen; otherwise it starts a single fight through StageScene.enter
 * after a bell check and a reward-space check. Mode 3 takes a finished StatsScreen and writes its
 * outcome and kills into the unit mapper, and mode 4 only refreshes the HUD.
 */
package brinetec.battle2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.result2.StatsScreen;
import brinetec.battle2.GiftEntry;
import brinetec.dungeon2.DropEntry;
import brinetec.pet.StoreUtil;
import brinetec.text4.TextLookup;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.battle2.RecordLoader;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.battle7.BattleUnit;
import brinetec.battle7.EnemyUnit;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;

public final class ActionHandler extends Listener {
    public StageScene owner = (StageScene)Element.nullElement;
    /**
     * Branch selector: 0 is a normal stage entry, 2 an elite stage entry, 3 a result sync and 4 a
     * HUD refresh. Branch 1 is reached only when the first switch remaps a stage tap.
     */
    public int mode;

    public final void setTarget(final int mode, final StageScene target) {
        this.mode = mode;
        owner = target;
    }

    @Override
    public final void action(final Element sender) {
        boolean hasMissingReward = true;
        final GameState2 state = GameState2.getInstance();
        final TextString insuffMsg = TextLookup.get(1050356);
        final TextString insuffMsg2 = TextLookup.get(1050348);
        // commandType starts as mode and is changed to 1 only by the state of the tapped entry.
        int commandType = mode;
        switch (mode) {
            case 0:
            case 2:
                // gift.y is the entry's state, which StageScene.markFought sets to 3 after a
                // fight. State 1 ignores the tap, state 3 opens the multi-run screen instead of a
                // single fight, and any other state keeps the mode.
                switch (((Assignment)sender).gift.y) {
                    case 1:
                        return;
                    case 3:
                        commandType = 1;
                        break;
                    default:
                        break;
                }
                break;
            // Mode 4 refreshes here and then falls into the default branch of the second switch,
            // so nothing more happens.
            case 4:
                owner.refreshHud();
                break;
            default:
                break;
        }
        switch (commandType) {
            case 2:
            case 0:
                // Attribute 4 is the bell count, the same value refreshHud shows on widget 12.
                final int bellCount = state.playerData.attributes.get(4);
                final Assignment assignment = (Assignment)sender;
                // Collect the item ids of the dungeon's reward
                final IntList itemsToCheck = new IntList();
                for (int i = 0, length = assignment.dungeon.reward.drops.size(); i < length; i++) {
                    final DropEntry entry = (DropEntry)assignment.dungeon.reward.drops.get(i);
                    itemsToCheck.add(entry.itemId);
                }
                // Passes every drop item id of this dungeon to the gift store, which reports
                // whether receiving them would overflow. This check runs even when the bell check
                // below fails.
                hasMissingReward = state.giftStore.hasOverflow(itemsToCheck, true);
                // Normal stages need 5 bells and elite stages need 10. For example, mode 2 with 7
                // bells gives 7 < 10, so the first popup shows and no fight starts.
                final boolean noBellToBattle = (commandType == 0) ?
                        bellCount < 5 : bellCount < 10;
                if (noBellToBattle) {
                    final CardPopup d = new CardPopup();
                    d.showVariant(insuffMsg, 6, 1, null);
                } else {
                    if (hasMissingReward) {
                        final CardPopup d = new CardPopup();
                        d.showVariant(insuffMsg2, 6, 1, null);
                    } else {
                        // The last argument marks an elite entry (mode 2) as a hard fight.
                        // StageScene.enter sends the fight request, and PacketHandler handles the
                        // reply.
                        owner.enter(assignment.dungeon.dunId.toInt(), assignment.dungeon, (commandType == 2));
                    }
                }
                break;
            
            case 3:
                // Syncing simulated battle results
                final StatsScreen report = (StatsScreen)sender;
                // The outcome is recorded first, kills are added only for a report whose info is
                // visible, and commit closes the batch. The remap below reads the committed state.
                state.unitMapper.recordResult(report.stageId, report.info.visible);
                if (report.info.visible) {
                    // Old kills are cleared so this commit carries only this report's units. Each
                    // non-null unit in rewardList adds one kill under its template id, and null
                    // slots are skipped.
                    state.unitMapper.clearKills();
                    for (int i = 0, length = report.rewardList.size(); i < length; i++) {
                        BattleUnit unit = (BattleUnit)report.rewardList.get(i);
                        if (unit != null) {
                            state.unitMapper.addKill(report.stageId, unit.templateId, 1);
                        }
                    }
                }
                state.unitMapper.commit();

                final GiftPanel gift = state.dungeonState;
                int previousId = gift.rewardId;
                // The reward stage is remapped after the commit. When it goes from a positive id
                // to none, cycle is set to -1 so no extra runs remain, and the reward pool
                // is refreshed.
                gift.rewardId = state.unitMapper.lookup(gift.rewardId);
                if ((previousId > 0) && gift.rewardId <= 0) {
                    gift.cycle = -1;
                    state.dialogLayer.createScene(4, 1, true);
                }
                break;
            case 1:
                // Builds the multi-run screen for a stage already in state 3. It uses layout 47
                // stretched to the screen size, with a page size of 10 for elite dungeons and 5
                // otherwise.
                final BattleScreen screen = new BattleScreen();
                final Assignment plan = (Assignment)sender;

                screen.battle = owner;

                if (plan.dungeon.elite) {
                    screen.pageSize = 10;
                } else {
                    screen.pageSize = 5;
                }
                screen.listener = null;
                screen.stage = plan;

                screen.renderer.loadLayout(47, -1);
                screen.scene = screen.renderer.getLayout(47);

                screen.scene.width = (short)screen.width;
                screen.scene.height = (short)screen.height;

                final IntList heroLevels = new IntList();
                heroLevels.setSize(plan.dungeon.enemies.size());
                final ObjectList keys = plan.dungeon.enemies.keys();
                StoreUtil.sortByValue(keys, true);
                final int numRequirements = plan.dungeon.enemyLevels.values.size();

                for (int k = 0; k < numRequirements; k++) {
                    final int level = plan.dungeon.enemyLevels.getSlot(k);
                    if (level > 0) {
                        final int key = level - 1;
                        final int levelVal = heroLevels.get(key) + 1;
                        heroLevels.set(key, levelVal);
                    }
                }
                // Building the enemy level list
                TextString spawnListStr = new TextString();
                // Writes each enemy's level in sorted key order, each followed by '|'. For
                // example, levels 3 and 5 give "3|5|", which widget 3 renders.
                for (int s = 0, size = keys.size(); s < size; s++) {
                    TextString str = (TextString)keys.get(s);
                    int level = ((EnemyUnit)plan.dungeon.enemies.get(str)).level;
                    spawnListStr = spawnListStr.append(level).append("|");
                }
                final CardSprite levelsSprite = (CardSprite)screen.scene.getWidget(3);
                levelsSprite.text = spawnListStr;

                final Label l = (Label)screen.scene.getWidget(1);
                l.text = brinetec.config.GameState2.getInstance().buildingNameTable.getName(plan.dungeon.nameId);
                // Card sprite to hold reward text
                final CardSprite c = (CardSprite)screen.scene.getWidget(25);

                // The reward text is a '|'-separated series of lines: a header, money, experience
                // and reputation. Only when the dungeon has drops does it add an items header and
                // a line of item names, each followed by a space, after a fixed prefix.
                TextString name = TextLookup.get(1050344).append("|");
                TextString rewText = name.append(TextLookup.get(1050360).append(plan.dungeon.reward.money)).append("|");
                name = rewText.append(TextLookup.get(1050341).append(plan.dungeon.reward.exp)).append("|");
                rewText = name.append(TextLookup.get(1050346).append(plan.dungeon.reward.reputation)).append("|");
                if (plan.dungeon.reward.drops.size() > 0) {
                    final TextString itemsHeader = rewText.append(TextLookup.get(1050351)).append("|");
                    final GameState2 state2 = GameState2.getInstance();
                    TextString itemNames = new TextString("`c0606c9");
                    for (int j = 0, count = plan.dungeon.reward.drops.size(); j < count; j++) {
                        final DropEntry entry = (DropEntry)plan.dungeon.reward.drops.get(j);
                        itemNames = itemNames.append(state2.buildingNameTable.getName(entry.itemId)).append(" ");
                    }
                    rewText = itemsHeader.append(itemNames).append("|");
                }
                c.text = rewText;
                // Layout rect 4 bounds the scroll area. Its item view is a ReplayScreen built on a
                // second container loaded with layout 47, and it starts with an empty pending
                // queue.
                screen.bounds = screen.scene.getRect(4);
                screen.cursor = new SnapScrollArea();
                screen.pendingQueue = new ObjectList();
                final ReplayScreen replay = new ReplayScreen();
                replay.renderer = brinetec.config.GameState2.getInstance().createContainer();

                replay.renderer.loadLayout(47, -1);
                replay.bindState(replay.renderer.getLayout(47));
                SnapScrollArea.init(screen.cursor, false, screen.pendingQueue, replay, null);
                screen.cursor.spacing = 0;
                Scene.attach(screen, screen.cursor, null);

                // Five runs by default. When this dungeon is the current reward stage and runs are
                // left, cycle is used instead. PacketHandler decrements it after each fight
                // of that stage.
                int simCount = 5;
                
                if (brinetec.config.GameState2.getInstance().dungeonState.cycle > 0) {
                	int level = screen.stage.dungeon.dunId.toInt();

                	if ((brinetec.config.GameState2.getInstance().dungeonState.rewardId == level)) {
                		simCount = brinetec.config.GameState2.getInstance().dungeonState.cycle;
                	}
                }
                // applyPage receives the run count. For example, it gets 5 normally, or 2 when
                // this dungeon is the reward stage and cycle is 2.
                screen.applyPage(simCount);
                // Widgets 6 and 7 of the layout serve as the screen's next and previous buttons;
                // the screen is then faded in over its full size.
                screen.nextScene = (Button)screen.scene.getWidget(6);
                screen.prevScene = (Button)screen.scene.getWidget(7);
                final Transition tween = new Transition();

                Transition.init(tween, screen, false, 6, 0, 255);
                View2.present(screen, tween, 0, 0, screen.width, screen.height);
                break;
            default:
                break;
        }
    }
}

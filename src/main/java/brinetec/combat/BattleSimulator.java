/*
 * Plays out a full fight between two pet teams and records every action as a nested data tree, and
 * separately opens the fight scene for a screen result. simulateBattle builds battle units for
 * both sides with CombatCalculator and groups them into two Team objects. It stores their starting
 * state under the init key, then runs one action per loop pass, switching sides each time, until
 * one army is all dead. Each action ticks the actor's timed equipment, may add self and target
 * equipment from the skill catalog node keyed by the actor's moveSpeed, picks targets, and rolls
 * dodge, block and critical hits. The CombatCalculator instance holds all shared state: both
 * armies, the side flag, the catalog and the random source.
 */
package brinetec.combat;

import brinetec.base.Element;
import brinetec.battle8.CombatCalculator;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.pet.ConfigKeys;
import brinetec.pet.Effect;
import brinetec.pet.Equipment;
import brinetec.pet.Hero;
import brinetec.pet.PetTeam;
import brinetec.pet.StoreUtil;
import brinetec.pet.Team;
import brinetec.result2.ScreenBase;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Only static methods are declared here, so neither method reads or writes per-instance state.
 */
public final class BattleSimulator extends Element {

    /**
     * Sets closable on the screen before the scene exists, then gives the new scene the screen as
     * fightInfo and the listener as callback. The cast needs createScene with these arguments to
     * return a FightScene; any other type throws ClassCastException.
     */
    public static void dispatchBattleEvent(ScreenBase screenBase, Listener listener, boolean closable) {
        screenBase.closable = closable;
        // The scene comes from the dialog layer of the GameState2 singleton, so this method needs
        // that instance to be set up before it is called.
        FightScene fightScene = (FightScene) GameState2.getInstance().dialogLayer.createScene(9, 1, false);
        fightScene.fightInfo = screenBase;
        fightScene.callback = listener;
    }

    /**
     * Returns a SessionData whose profile is the root node (init, process, result and an HP
     * snapshot) and whose visible flag is the win value. The loop has no cap on the number of
     * actions; it stops only when isAllDead is true for either army.
     */
    public static SessionData simulateBattle(PetTeam playerTeam, PetTeam enemyTeam) {
        CombatCalculator combatCalculator = new CombatCalculator();
        // Each side's total value is its turn value, and comparing the two decides which side
        // opens.
        combatCalculator.roundCount = playerTeam.getTotalValue();
        combatCalculator.turnCount = enemyTeam.getTotalValue();
        // A tie goes to the enemy side: with totals of 120 and 120 the strict comparison fails and
        // enabled stays false.
        if (combatCalculator.roundCount > combatCalculator.turnCount) {
            combatCalculator.enabled = true;
        } else {
            combatCalculator.enabled = false; // 回合速度 大的先手
        }
        ObjectList playerPets = playerTeam.getActivePets();
        ObjectList enemyPets = enemyTeam.getActivePets();
        ObjectList playerSlots = playerTeam.slots;
        ObjectList enemySlots = enemyTeam.slots;
        // Later targeting code reads slots 0 to 8 of these lists directly and null-checks each
        // entry, so they are handled as nine-slot grids that may have empty slots.
        ObjectList playerUnits = CombatCalculator.createBattleUnits(playerPets, playerSlots);
        ObjectList enemyUnits = CombatCalculator.createBattleUnits(enemyPets, enemySlots);
        // Skill data for every hero is looked up in this catalog by the hero's moveSpeed turned
        // into text, both for the self buff and for the target-side effects.
        combatCalculator.catalog = GameState2.getInstance().skillTable;
        combatCalculator.playerArmy = new Team();
        // The player army's label is the same key written as side A under init, so hit records
        // that copy target.team.label line up with the init map.
        combatCalculator.playerArmy.label = ConfigKeys.getA();
        int unitCount = playerUnits.size();
        // The loop gives each non-null player unit its team back-reference and adds its starting
        // hp to actionCount. Enemy hp is never added to actionCount.
        for (int i = 0; i < unitCount; i++) {
            Hero unit = (Hero) playerUnits.get(i);
            if (unit == null) continue;
            // The back-reference is needed later: hits compare hero.team with target.team to skip
            // dodge and block rolls between allies, and they read the label and slot index through
            // target.team.
            unit.team = combatCalculator.playerArmy;
            combatCalculator.actionCount += unit.hp;
        }
        combatCalculator.playerArmy.heroes = playerUnits;
        combatCalculator.enemyArmy = new Team();
        combatCalculator.enemyArmy.label = ConfigKeys.getB();
        unitCount = enemyUnits.size();
        for (int i = 0; i < unitCount; i++) {
            Hero unit = (Hero) enemyUnits.get(i);
            if (unit == null) continue;
            // Enemy units get the same back-reference as player units; without it, hits on them
            // could not record a side label or an index.
            unit.team = combatCalculator.enemyArmy;
        }
        combatCalculator.enemyArmy.heroes = enemyUnits;
        combatCalculator.playerArmy.turn = combatCalculator.roundCount;
        combatCalculator.enemyArmy.turn = combatCalculator.turnCount;
        // The side flag starts from enabled. The branch at the top of the loop pairs true with the
        // player army's alive check, so true is read as the player side's turn.
        combatCalculator.useFirstArmy = combatCalculator.enabled;
        // root holds init (both army maps), process (one node per recorded action) and result (the
        // win flag). The HP snapshot is added to root after the loop.
        DataNode root = new DataNode();
        DataNode initNode = new DataNode();
        DataArray processArray = new DataArray();
        DataNode resultNode = new DataNode();
        TextString initKey = ConfigKeys.getInit();
        TextString processKey = ConfigKeys.getProcess();
        TextString resultKey = ConfigKeys.getResult();
        TextString sideAKey = ConfigKeys.getA();
        TextString sideBKey = ConfigKeys.getB();
        // Both army maps are built before any action runs, so init holds the starting state even
        // though the Hero objects change later.
        DataNode playerMap = CombatCalculator.buildArmyMap(combatCalculator.playerArmy);
        DataNode enemyMap = CombatCalculator.buildArmyMap(combatCalculator.enemyArmy);
        root.put(initKey, initNode);
        root.put(processKey, processArray);
        root.put(resultKey, resultNode);
        initNode.put(sideAKey, playerMap);
        initNode.put(sideBKey, enemyMap);
        boolean playerDead = combatCalculator.playerArmy.isAllDead();
        boolean enemyDead = combatCalculator.enemyArmy.isAllDead();
        // If either army is already all dead at the start, the loop never runs: process stays
        // empty and the win flag is taken straight from the enemy army.
        boolean running = playerDead ? false : (enemyDead ? false : true);
        // Each pass handles exactly one acting slot of one side and then flips the side flag, so
        // the two sides alternate action by action.
        while (running) {
            // Both cursors are checked before the actor is chosen. When the scheduled side reports
            // no one ahead, the turn passes to the other side. When neither side does, both
            // startIndex cursors reset to 0 and the flag returns to enabled, which starts a new
            // pass from the first slot. Example: player scheduled, playerAhead false, enemyAhead
            // true, so the enemy acts now.
            boolean playerAhead = combatCalculator.playerArmy.hasAliveAhead();
            boolean enemyAhead = combatCalculator.enemyArmy.hasAliveAhead();
            if (combatCalculator.useFirstArmy) {
                if (!playerAhead) {
                    if (enemyAhead) {
                        combatCalculator.useFirstArmy = false;
                    } else {
                        combatCalculator.useFirstArmy = combatCalculator.enabled;
                        combatCalculator.playerArmy.startIndex = 0;
                        combatCalculator.enemyArmy.startIndex = 0;
                    }
                }
            } else if (!enemyAhead) {
                if (playerAhead) {
                    combatCalculator.useFirstArmy = true;
                } else {
                    combatCalculator.useFirstArmy = combatCalculator.enabled;
                    combatCalculator.playerArmy.startIndex = 0;
                    combatCalculator.enemyArmy.startIndex = 0;
                }
            }
            DataNode stepNode = new DataNode();
            DataNode stateChanges = new DataNode();
            // The acting army is fetched after the side flag may have changed above, so it
            // reflects any handover or reset.
            Team team = combatCalculator.getActiveArmy();
            combatCalculator.getOpposingArmy();
            // pick the next living hero of the acting army
            Hero hero = null;
            // The scan starts at startIndex and moves the cursor past every null or dead slot, and
            // also past the chosen slot. Example: startIndex 2, slot 2 null, slot 3 dead, slot 4
            // alive gives hero = slot 4 and startIndex 5.
            int heroCount = team.heroes.size();
            for (int i = team.startIndex; i < heroCount; i++) {
                Hero candidate = (Hero) team.heroes.get(i);
                if (candidate == null || candidate.hp <= 0) {
                    ++team.startIndex;
                    continue;
                }
                hero = candidate;
                ++team.startIndex;
                break;
            }
            // fromNode collects changes to the actor itself: hp after type 4 ticks, hp after
            // draining, removed or added state names, and its side and index.
            DataNode fromNode = new DataNode();
            // The loop walks backwards because removeEquipAt shifts the entries after the removed
            // one. Each action by the holder lowers count by one, and an item is removed once
            // count goes below zero. Example: count 2 becomes 1, then 0, then -1, so the item is
            // still active on the first two actions and is removed on the third.
            for (int i = hero.equips.size() - 1; i >= 0; i--) {
                Equipment equipment = (Equipment) hero.equips.get(i);
                equipment.count--;
                if (equipment.count < 0) {
                    if (!StoreUtil.isNullOrEmpty(equipment.name)) {
                        // A named item that expires is reported as 0 under its own name, which
                        // tells the recorded state that this state has ended.
                        stateChanges.put(equipment.name, 0);
                    }
                    hero.removeEquipAt(i);
                    continue;
                }
                int effectCount = equipment.effects.size();
                for (int j = 0; j < effectCount; j++) {
                    Effect effect = (Effect) equipment.effects.get(j);
                    // Only type 4 effects act here. Each one takes percent times baseAttack over
                    // 100 from hp, using integer division: percent 10 and baseAttack 250 remove
                    // 25. With several type 4 effects, the hp recorded under the key is the value
                    // after the last one.
                    if (effect.type != 4) continue;
                    TextString dotKey = ConfigKeys.getDotZhongDu();
                    hero.hp -= effect.percent * hero.baseAttack / 100;
                    fromNode.put(dotKey, hero.hp);
                }
            }
            // A hero whose hp drops to zero or below from these ticks takes no action. Its slot is
            // still used up, and the side still flips below.
            if (hero.hp > 0) {
                boolean controlled = false;
                int equipCount = hero.equips.size();
                // Any type 1 or type 2 effect on any item marks the hero as controlled, and it
                // skips targeting entirely. The break only leaves the inner loop, which does not
                // change the result.
                for (int j = 0; j < equipCount; j++) {
                    Equipment equipment = (Equipment) hero.equips.get(j);
                    int effectCount = equipment.effects.size();
                    for (int i = 0; i < effectCount; i++) {
                        Effect effect = (Effect) equipment.effects.get(i);
                        if (effect.type == 1) {
                            controlled = true;
                            break;
                        }
                        if (effect.type != 2) continue;
                        controlled = true;
                        break;
                    }
                }
                if (!controlled) {
                    // At full energy the hero first applies its skill's self effects, taken from
                    // the A-side entries of its catalog node, before any target is chosen.
                    if (hero.isEnergyFull()) {
                        TextString skillId = TextString.ofInt(hero.moveSpeed);
                        DataNode skillData = combatCalculator.catalog.getNode(skillId);
                        TextString buffAKey = new TextString("BuffA");
                        // When the skill has a BuffA entry, every item with the same tier as this
                        // skill is removed, so a fresh cast replaces the earlier self buff from
                        // this skill instead of stacking on it. Walking backwards keeps the
                        // indexes valid while items are removed.
                        for (int i = hero.equips.size() - 1; i >= 0; --i) {
                            Equipment equipment = (Equipment) hero.equips.get(i);
                            if (equipment.tier != hero.moveSpeed || !skillData.has(buffAKey)) continue;
                            if (!StoreUtil.isNullOrEmpty(equipment.name) && equipment.name.equalsText(buffAKey)) {
                                stateChanges.put(equipment.name, 0);
                            }
                            hero.removeEquipAt(i);
                        }
                        TextString effectAKey = new TextString("EffectA");
                        // The new item gets the skill's moveSpeed as its tier, which lets the
                        // removal loop above find it on the next cast. count comes from DurationA
                        // only when that entry is present.
                        if (skillData.has(effectAKey)) {
                            Equipment equipment = new Equipment();
                            equipment.tier = hero.moveSpeed;
                            TextString durationAKey = new TextString("DurationA");
                            if (skillData.has(durationAKey)) {
                                equipment.count = skillData.getInt(durationAKey);
                            }
                            if (skillData.has(buffAKey)) {
                                // The buff name from the catalog becomes the item's name and is
                                // reported as 1 in stateChanges. When it later expires or is
                                // removed, the same name is reported as 0.
                                equipment.name = skillData.getText(buffAKey);
                                stateChanges.put(equipment.name, 1);
                            }
                            DataNode effectNode = skillData.getNode(effectAKey);
                            ObjectList effects = new ObjectList();
                            ObjectList effectKeys = effectNode.keys();
                            int keyCount = effectKeys.size();
                            TextString wuZhiKey = ConfigKeys.getWuZhiBaTi();
                            TextString yingZhiKey = ConfigKeys.getYingZhiBaTi();
                            TextString liZhiKey = ConfigKeys.getLiZhiBaTi();
                            TextString tianZhiKey = ConfigKeys.getTianZhiBaTi();
                            TextString jueJiGongJiKey = ConfigKeys.getJueJiGongJi();
                            TextString baoJiKey = ConfigKeys.getBaoJi();
                            TextString renXingKey = ConfigKeys.getRenXing();
                            TextString mingZhongKey = new TextString("MingZhong");
                            TextString geDangKey = ConfigKeys.getGeDang();
                            TextString jueDuiFangYuKey = ConfigKeys.getJueDuiFangYu();
                            TextString shanBiKey = ConfigKeys.getShanBi();
                            // Each key of the EffectA node turns into at most one Effect. Keys
                            // that match none of the checks are dropped. Four of the keys give a
                            // fixed percent of 100 with no catalog value read. Of the created
                            // types, 7 adds 200 to evasion, and 5 and 8 add 500 and 300 to block,
                            // in the hit checks further down.
                            for (int i = 0; i < keyCount; i++) {
                                Effect effect;
                                TextString effectKey = (TextString) effectKeys.get(i);
                                if (effectKey.equalsText(wuZhiKey)) {
                                    effect = new Effect();
                                    effect.type = 5;
                                    effect.percent = 100;
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(yingZhiKey)) {
                                    effect = new Effect();
                                    effect.type = 7;
                                    effect.percent = 100;
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(liZhiKey)) {
                                    effect = new Effect();
                                    effect.type = 6;
                                    effect.percent = 100;
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(tianZhiKey)) {
                                    effect = new Effect();
                                    effect.type = 8;
                                    effect.percent = 100;
                                    effects.add(effect);
                                    continue;
                                }
                                // This key fills amount instead of percent. Type 24 further down
                                // carries no value at all.
                                if (effectKey.equalsText(jueJiGongJiKey)) {
                                    effect = new Effect();
                                    effect.type = 13;
                                    effect.amount = effectNode.getInt(effectKey);
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(baoJiKey)) {
                                    effect = new Effect();
                                    effect.type = 17;
                                    effect.percent = effectNode.getInt(effectKey);
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(renXingKey)) {
                                    effect = new Effect();
                                    effect.type = 21;
                                    effect.percent = effectNode.getInt(effectKey);
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(mingZhongKey)) {
                                    effect = new Effect();
                                    effect.type = 18;
                                    effect.percent = effectNode.getInt(effectKey);
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(geDangKey)) {
                                    effect = new Effect();
                                    effect.type = 23;
                                    effect.percent = effectNode.getInt(effectKey);
                                    effects.add(effect);
                                    continue;
                                }
                                if (effectKey.equalsText(jueDuiFangYuKey)) {
                                    effect = new Effect();
                                    effect.type = 24;
                                    effects.add(effect);
                                    continue;
                                }
                                if (!effectKey.equalsText(shanBiKey)) continue;
                                effect = new Effect();
                                effect.type = 22;
                                effect.percent = effectNode.getInt(effectKey);
                                effects.add(effect);
                            }
                            // The finished effect list goes onto the new item before it is added,
                            // so its effects count in this same action's dodge, block and
                            // confusion checks.
                            equipment.effects = effects;
                            hero.addEquip(equipment);
                        }
                    }
                    // maxEnergyGain keeps the largest per-target energy gain of this action and is
                    // passed to fillActionData at the end.
                    int maxEnergyGain = 0;
                    DataArray targetResults = new DataArray();
                    TextString toKey = ConfigKeys.getTo();
                    ObjectList targets = new ObjectList();
                    boolean confused = false;
                    equipCount = hero.equips.size();
                    // A type 3 effect on any of the hero's items makes it confused. Type 3 items
                    // come from the KongZhi key when target effects are applied.
                    for (int j = 0; j < equipCount; j++) {
                        Equipment equipment = (Equipment) hero.equips.get(j);
                        int effectCount = equipment.effects.size();
                        for (int i = 0; i < effectCount; i++) {
                            Effect effect = (Effect) equipment.effects.get(i);
                            if (effect.type != 3) continue;
                            confused = true;
                            break;
                        }
                    }
                    // Both armies are fetched again here, after the self buff, and are used for
                    // all targeting below.
                    Team ownArmy = combatCalculator.getActiveArmy();
                    Team opposingArmy = combatCalculator.getOpposingArmy();
                    // A confused hero picks uniformly at random among its own living allies,
                    // itself removed by identity. If it is the only one alive, targets stays
                    // empty, no hits are recorded and no To entry is written.
                    if (confused) {
                        // a confused hero hits a random living ally other than itself
                        ObjectList allies = ownArmy.getAliveHeroes();
                        int allyCount = allies.size();
                        for (int j = 0; j < allyCount; j++) {
                            if ((Hero) allies.get(j) != hero) continue;
                            allies.removeAt(j);
                            break;
                        }
                        int remaining = allies.size();
                        if (remaining > 0) {
                            targets.add((Hero) allies.get(combatCalculator.random.nextInt(remaining)));
                        }
                    } else if (hero.energy < 100) {
                        targets.add(opposingArmy.findTarget(ownArmy.rowOf(hero)));
                    } else {
                        // At 100 energy or more, the skill's target text picks the target shape.
                        // If that text is null, no targets are added.
                        TextString skillId = TextString.ofInt(hero.moveSpeed);
                        TextString targetKey = ConfigKeys.getTarget();
                        TextString targetType = combatCalculator.catalog.getNode(skillId).getText(targetKey);
                        if (targetType != null) {
                            TextString selfKey = ConfigKeys.getA();
                            TextString enemyAllKey = ConfigKeys.getBAll();
                            TextString allyAllKey = ConfigKeys.getAAll();
                            TextString enemyLineXKey = ConfigKeys.getBX();
                            TextString enemyLineYKey = ConfigKeys.getBY();
                            TextString enemyBackKey = new TextString("BBack");
                            // The self check uses the same getA key that labels the player army,
                            // here compared against the catalog's target text.
                            boolean targetsSelf = targetType.equalsText(selfKey);
                            boolean targetsEnemyAll = targetType.equalsText(enemyAllKey);
                            boolean targetsAllyAll = targetType.equalsText(allyAllKey);
                            boolean targetsEnemyLineX = targetType.equalsText(enemyLineXKey);
                            boolean targetsEnemyLineY = targetType.equalsText(enemyLineYKey);
                            if (targetsSelf) {
                                targets.add(hero);
                            } else if (targetsEnemyAll) {
                                targets.addAll(opposingArmy.getAliveHeroes());
                            } else if (targetsAllyAll) {
                                targets.addAll(ownArmy.getAliveHeroes());
                            } else if (targetsEnemyLineX) {
                                // Row here means slot modulo 3. The main target's row is found
                                // first, then every living enemy in that row is hit. Example: row
                                // 1 selects slots 1, 4 and 7.
                                int targetRow = opposingArmy.rowOf(opposingArmy.findTarget(ownArmy.rowOf(hero)));
                                ObjectList line = new ObjectList();
                                for (int i = 0; i < 9; i++) {
                                    Hero candidate = (Hero) opposingArmy.heroes.get(i);
                                    if (i % 3 != targetRow || candidate == null || candidate.hp <= 0) continue;
                                    line.add(candidate);
                                }
                                targets.addAll(line);
                            } else if (targetsEnemyLineY) {
                                // The main target's slot is found by identity and divided by 3 to
                                // get its group. Example: slot 5 selects slots 3, 4 and 5. If the
                                // target is not found in the list, slot stays 0 and group 0 is
                                // used.
                                Hero mainTarget = opposingArmy.findTarget(ownArmy.rowOf(hero));
                                int slotCount = opposingArmy.heroes.size();
                                int slot = 0;
                                for (int i = 0; i < slotCount; i++) {
                                    if ((Hero) opposingArmy.heroes.get(i) == mainTarget) {
                                        slot = i;
                                        break;
                                    }
                                }
                                int targetLine = slot / 3;
                                ObjectList line = new ObjectList();
                                for (int i = 0; i < 9; i++) {
                                    Hero candidate = (Hero) opposingArmy.heroes.get(i);
                                    if (i / 3 != targetLine || candidate == null || candidate.hp <= 0) continue;
                                    line.add(candidate);
                                }
                                targets.addAll(line);
                            } else if (targetType.equalsText(enemyBackKey)) {
                                // slot search order depends on the attacker's row
                                int row = ownArmy.rowOf(hero);
                                // Each order starts with the attacker's own row, then moves to the
                                // other rows, and within a row reads the slots from 6, 7 or 8
                                // downwards in steps of 3. Row 0 checks 6, 3, 0 first; row 1
                                // checks 7, 4, 1 first; any other row value uses the row 2 order.
                                IntList intList = new IntList();
                                if (row == 0) {
                                    intList.add(6);
                                    intList.add(3);
                                    intList.add(0);
                                    intList.add(7);
                                    intList.add(4);
                                    intList.add(1);
                                    intList.add(8);
                                    intList.add(5);
                                    intList.add(2);
                                } else if (row == 1) {
                                    intList.add(7);
                                    intList.add(4);
                                    intList.add(1);
                                    intList.add(6);
                                    intList.add(3);
                                    intList.add(0);
                                    intList.add(8);
                                    intList.add(5);
                                    intList.add(2);
                                } else {
                                    intList.add(8);
                                    intList.add(5);
                                    intList.add(2);
                                    intList.add(7);
                                    intList.add(4);
                                    intList.add(1);
                                    intList.add(6);
                                    intList.add(3);
                                    intList.add(0);
                                }
                                Hero backTarget = null;
                                // The first living enemy in the chosen order becomes the only
                                // target.
                                for (int i = 0; i < 9; i++) {
                                    int slot = intList.get(i);
                                    Hero candidate = (Hero) opposingArmy.heroes.get(slot);
                                    if (candidate != null && candidate.hp > 0) {
                                        backTarget = candidate;
                                        break;
                                    }
                                }
                                targets.add(backTarget);
                            } else {
                                targets.add(opposingArmy.findTarget(ownArmy.rowOf(hero)));
                            }
                        }
                    }
                    // Every target gets its own hit node holding its side label and slot index,
                    // followed by its dodge, energy, hp, state, crit, block and counter results.
                    int targetCount = targets.size();
                    for (int t = 0; t < targetCount; t++) {
                        Hero target = (Hero) targets.get(t);
                        DataNode hitNode = new DataNode();
                        TextString skillId = TextString.ofInt(hero.moveSpeed);
                        TextString targetKey = ConfigKeys.getTarget();
                        TextString targetType = combatCalculator.catalog.getNode(skillId).getText(targetKey);
                        ConfigKeys.getB().equalsText(targetType);
                        TextString sideKey = ConfigKeys.getSide();
                        TextString indexKey = ConfigKeys.getIndex();
                        // The index is looked up through the target's own team, so hits on allies
                        // and on enemies both record the correct side and slot.
                        int targetIndex = target.team.indexOf(target);
                        hitNode.put(sideKey, target.team.label);
                        hitNode.put(indexKey, targetIndex);
                        TextString dodgeKey = ConfigKeys.getShanBi();
                        TextString energyKey = ConfigKeys.getQiShi();
                        ConfigKeys.extra();
                        TextString recoveryKey = ConfigKeys.getRecovery();
                        TextString hpKey = ConfigKeys.getHP();
                        TextString critKey = ConfigKeys.getBaoJi();
                        TextString blockKey = ConfigKeys.getGeDang();
                        TextString counterKey = ConfigKeys.getFanJi();
                        boolean dodged;
                        // Actions on allies, such as self, ally-wide or confused hits, never roll
                        // for a dodge.
                        if (hero.team == target.team) {
                            dodged = false;
                        } else {
                            // Base evasion is the target's position, plus buff bonuses, plus 10
                            // per percent of type 22 and a flat 200 for type 7.
                            int evasion = target.position;
                            int buffCount = target.buffs.size();
                            for (int i = 0; i < buffCount; i++) {
                                evasion += ((BuffSource) target.buffs.get(i)).getEvasionBonus();
                            }
                            int targetEquipCount = target.equips.size();
                            for (int i = 0; i < targetEquipCount; i++) {
                                Equipment equipment = (Equipment) target.equips.get(i);
                                int effectCount = equipment.effects.size();
                                for (int k = 0; k < effectCount; k++) {
                                    Effect effect = (Effect) equipment.effects.get(k);
                                    if (effect.type == 22) {
                                        evasion += effect.percent * 10;
                                    }
                                    if (effect.type != 7) continue;
                                    evasion += 200;
                                }
                            }
                            // Evasion is floored at 0 before accuracy is subtracted.
                            int evasionValue = MathUtil.max(0, evasion);
                            // Accuracy starts from the attacker's mana, adds buff accuracy
                            // bonuses, and adds 10 per percent for each type 18 effect.
                            int accuracy = hero.mana;
                            buffCount = hero.buffs.size();
                            for (int i = 0; i < buffCount; i++) {
                                accuracy += ((BuffSource) hero.buffs.get(i)).getAccuracyBonus();
                            }
                            int heroEquipCount = hero.equips.size();
                            for (int i = 0; i < heroEquipCount; i++) {
                                Equipment equipment = (Equipment) hero.equips.get(i);
                                int effectCount = equipment.effects.size();
                                for (int j = 0; j < effectCount; j++) {
                                    Effect effect = (Effect) equipment.effects.get(j);
                                    accuracy = effect.type == 18 ? effect.percent * 10 + accuracy : accuracy;
                                }
                            }
                            // The chance is per 1000 and capped at 850. Example: evasion 300 plus
                            // a type 22 effect of 20 percent gives 500; accuracy 150 leaves 350, a
                            // 35 percent dodge. A negative value means the attack never misses.
                            int dodgeChance = MathUtil.min(evasionValue - MathUtil.max(0, accuracy), 850);
                            dodged = combatCalculator.random.nextInt(1000) < dodgeChance;
                        }
                        int energyGain;
                        // On a dodge the target earns 15 energy only when its cooldown is 1. The
                        // attacker earns nothing from this target, and no buffs, damage or block
                        // apply.
                        if (dodged) {
                            hitNode.put(dodgeKey, 1);
                            if (target.cooldown == 1) {
                                target.energy += 15;
                            }
                            hitNode.put(energyKey, target.energy);
                            energyGain = 0;
                        } else {
                            // A full-energy hit that lands applies the skill's B-side effects to
                            // the target, before damage is worked out.
                            if (hero.isEnergyFull()) {
                                DataNode targetStates = new DataNode();
                                TextString buffSkillId = TextString.ofInt(hero.moveSpeed);
                                DataNode buffSkill = combatCalculator.catalog.getNode(buffSkillId);
                                TextString overlayKey = new TextString("OverlayB");
                                TextString buffBKey = new TextString("BuffB");
                                // Without OverlayB, items already on the target with this skill's
                                // tier are removed, so a repeat cast replaces them. With OverlayB
                                // present, a new item stacks next to the old ones.
                                if (!buffSkill.has(overlayKey)) {
                                    for (int i = target.equips.size() - 1; i >= 0; --i) {
                                        Equipment equipment = (Equipment) target.equips.get(i);
                                        if (equipment.tier != hero.moveSpeed || !buffSkill.has(buffBKey)) continue;
                                        if (!StoreUtil.isNullOrEmpty(equipment.name) && equipment.name.equalsText(buffBKey)) {
                                            targetStates.put(equipment.name, 0);
                                        }
                                        target.removeEquipAt(i);
                                    }
                                }
                                TextString rateKey = new TextString("RateB");
                                boolean hasRate = buffSkill.has(rateKey);
                                // A missing RateB means the effects always apply. Any other rate
                                // goes through the crit-versus-hit roll below.
                                int rate = 100;
                                if (hasRate) {
                                    rate = buffSkill.getInt(rateKey);
                                }
                                boolean applied;
                                if (rate == 100) {
                                    applied = true;
                                } else {
                                    int heroCrit = hero.getCrit();
                                    // The bonus is the attacker's crit margin over the target's
                                    // hit, as a percent of its crit. Example: rate 40, crit 200,
                                    // hit 150 gives 40 + 50 × 100 / 200 = 65. Because the check is
                                    // <=, rolls 0 to 65 pass, which is 66 of 100.
                                    int chance = rate + MathUtil.max(0, heroCrit - target.getHit()) * 100 / heroCrit;
                                    applied = combatCalculator.random.nextInt(100) <= chance;
                                }
                                if (applied) {
                                    TextString effectBKey = new TextString("EffectB");
                                    if (buffSkill.has(effectBKey)) {
                                        Equipment equipment = new Equipment();
                                        // As with the self buff, the tier ties this item to the
                                        // skill, so a later cast without OverlayB can find and
                                        // replace it.
                                        equipment.tier = hero.moveSpeed;
                                        TextString durationBKey = new TextString("DurationB");
                                        if (buffSkill.has(durationBKey)) {
                                            equipment.count = buffSkill.getInt(durationBKey);
                                        }
                                        if (buffSkill.has(buffBKey)) {
                                            equipment.name = buffSkill.getText(buffBKey);
                                            targetStates.put(equipment.name, 1);
                                        }
                                        DataNode effectNode = buffSkill.getNode(effectBKey);
                                        ObjectList effects = new ObjectList();
                                        ObjectList effectKeys = effectNode.keys();
                                        int keyCount = effectKeys.size();
                                        TextString clearKey = new TextString("Clear");
                                        TextString energyEffectKey = ConfigKeys.getQiShi();
                                        TextString kongZhiKey = ConfigKeys.getKongZhi();
                                        TextString yunKey = ConfigKeys.getYun();
                                        TextString shuiKey = ConfigKeys.getShui();
                                        TextString zhongDuKey = ConfigKeys.getZhongDu();
                                        TextString physicalAttackKey = new TextString("PuTongGongJi");
                                        TextString magicAttackKey = new TextString("FaShuGongJi");
                                        TextString ultimateAttackKey = ConfigKeys.getJueJiGongJi();
                                        TextString physicalAttackRateKey = new TextString("PuTongGongJiR");
                                        TextString magicAttackRateKey = new TextString("FaShuGongJiR");
                                        TextString ultimateAttackRateKey = new TextString("JueJiGongJiR");
                                        TextString physicalDefenseKey = new TextString("PuTongFangYu");
                                        TextString magicDefenseKey = new TextString("FaShuFangYu");
                                        TextString ultimateDefenseKey = new TextString("JueJiFangYu");
                                        TextString physicalDefenseRateKey = new TextString("PuTongFangYuR");
                                        TextString magicDefenseRateKey = new TextString("FaShuFangYuR");
                                        TextString ultimateDefenseRateKey = new TextString("JueJiFangYuR");
                                        // Each key of the EffectB node is handled once. Clear and
                                        // energy keys change the target right away and add no
                                        // Effect. Keys that match nothing are skipped at the final
                                        // else.
                                        for (int i = 0; i < keyCount; i++) {
                                            TextString effectKey = (TextString) effectKeys.get(i);
                                            boolean isClear = effectKey.equalsText(clearKey);
                                            boolean isEnergy = effectKey.equalsText(energyEffectKey);
                                            boolean isKongZhi = effectKey.equalsText(kongZhiKey);
                                            boolean isYun = effectKey.equalsText(yunKey);
                                            boolean isShui = effectKey.equalsText(shuiKey);
                                            boolean isPhysicalAttack = effectKey.equalsText(physicalAttackKey);
                                            boolean isMagicAttack = effectKey.equalsText(magicAttackKey);
                                            boolean isUltimateAttack = effectKey.equalsText(ultimateAttackKey);
                                            boolean isPhysicalAttackRate = effectKey.equalsText(physicalAttackRateKey);
                                            boolean isMagicAttackRate = effectKey.equalsText(magicAttackRateKey);
                                            boolean isUltimateAttackRate = effectKey.equalsText(ultimateAttackRateKey);
                                            boolean isPhysicalDefense = effectKey.equalsText(physicalDefenseKey);
                                            boolean isMagicDefense = effectKey.equalsText(magicDefenseKey);
                                            boolean isUltimateDefense = effectKey.equalsText(ultimateDefenseKey);
                                            boolean isPhysicalDefenseRate = effectKey.equalsText(physicalDefenseRateKey);
                                            boolean isMagicDefenseRate = effectKey.equalsText(magicDefenseRateKey);
                                            boolean isUltimateDefenseRate = effectKey.equalsText(ultimateDefenseRateKey);
                                            boolean isZhongDu = effectKey.equalsText(zhongDuKey);
                                            // Every target item whose name appears in the Clear
                                            // list is removed, and its name is reported as 0.
                                            // Items without a name are never matched. An empty
                                            // list does nothing.
                                            if (isClear) {
                                                DataArray clearList = effectNode.getArray(effectKey);
                                                int clearCount = clearList.size();
                                                if (clearCount <= 0) continue;
                                                ObjectList clearNames = new ObjectList();
                                                for (int j = 0; j < clearCount; j++) {
                                                    clearNames.add(clearList.getText(j));
                                                }
                                                for (int j = target.equips.size() - 1; j >= 0; --j) {
                                                    Equipment existing = (Equipment) target.equips.get(j);
                                                    int nameCount = clearNames.size();
                                                    boolean matched = false;
                                                    for (int k = 0; k < nameCount; k++) {
                                                        TextString clearName = (TextString) clearNames.get(k);
                                                        if (existing.name != null && clearName.equalsText(existing.name)) {
                                                            matched = true;
                                                            break;
                                                        }
                                                    }
                                                    if (!matched) continue;
                                                    targetStates.put(existing.name, 0);
                                                    target.removeEquipAt(j);
                                                }
                                                continue;
                                            }
                                            Effect effect;
                                            if (isKongZhi) {
                                                effect = new Effect();
                                                effect.type = 3;
                                            } else if (isEnergy) {
                                                int energyChange = effectNode.getInt(effectKey);
                                                // Values from -100 to 100 are added directly. Larger
                                                // values are read as per-mille scales offset by
                                                // 1000. Example: -300 becomes 700, so energy 80
                                                // turns into 56; 500 turns 80 into 120. The result
                                                // never goes below 0 and is recorded only when it
                                                // changes.
                                                if (MathUtil.abs(energyChange) <= 100) {
                                                    int newEnergy = MathUtil.max(0, energyChange + target.energy);
                                                    if (newEnergy != target.energy) {
                                                        target.energy = newEnergy;
                                                        hitNode.put(energyEffectKey, target.energy);
                                                    }
                                                } else {
                                                    int currentEnergy = target.energy;
                                                    energyChange += 1000;
                                                    int newEnergy = MathUtil.max(0, energyChange * currentEnergy / 1000);
                                                    if (newEnergy != target.energy) {
                                                        target.energy = newEnergy;
                                                        hitNode.put(energyEffectKey, target.energy);
                                                    }
                                                }
                                                continue;
                                            } else if (isYun) {
                                                effect = new Effect();
                                                effect.type = 1;
                                            } else if (isShui) {
                                                effect = new Effect();
                                                effect.type = 2;
                                            } else if (isZhongDu) {
                                                effect = new Effect();
                                                effect.type = 4;
                                                effect.percent = effectNode.getInt(effectKey);
                                            } else if (isPhysicalAttack) {
                                                effect = new Effect();
                                                effect.type = 11;
                                                effect.amount = effectNode.getInt(effectKey);
                                            } else if (isMagicAttack) {
                                                effect = new Effect();
                                                effect.type = 15;
                                                effect.amount = effectNode.getInt(effectKey);
                                            } else if (isUltimateAttack) {
                                                effect = new Effect();
                                                effect.type = 13;
                                                effect.amount = effectNode.getInt(effectKey);
                                            } else if (isPhysicalAttackRate) {
                                                effect = new Effect();
                                                effect.type = 11;
                                                int critValue = hero.getCrit();
                                                int defenseValue = hero.getDefense();
                                                int accuracyValue = hero.getAccuracy();
                                                int scale = effectNode.getInt(effectKey);
                                                if (hero.shield == 1) {
                                                    effect.amount = scale * (critValue + defenseValue) / 100;
                                                } else {
                                                    effect.amount = scale * (critValue + accuracyValue) / 100;
                                                }
                                            } else if (isMagicAttackRate) {
                                                effect = new Effect();
                                                effect.type = 15;
                                                int critValue = hero.getCrit();
                                                int defenseValue = hero.getDefense();
                                                int accuracyValue = hero.getAccuracy();
                                                int scale = effectNode.getInt(effectKey);
                                                if (hero.shield == 1) {
                                                    effect.amount = scale * (critValue + defenseValue) / 100;
                                                } else {
                                                    effect.amount = scale * (critValue + accuracyValue) / 100;
                                                }
                                            } else if (isUltimateAttackRate) {
                                                effect = new Effect();
                                                effect.type = 13;
                                                int critValue = hero.getCrit();
                                                int defenseValue = hero.getDefense();
                                                int accuracyValue = hero.getAccuracy();
                                                int scale = effectNode.getInt(effectKey);
                                                if (hero.shield == 1) {
                                                    effect.amount = scale * (critValue + defenseValue) / 100;
                                                } else {
                                                    effect.amount = scale * (critValue + accuracyValue) / 100;
                                                }
                                            } else if (isPhysicalDefense) {
                                                effect = new Effect();
                                                effect.type = 12;
                                                effect.amount = effectNode.getInt(effectKey);
                                            } else if (isMagicDefense) {
                                                effect = new Effect();
                                                effect.type = 16;
                                                effect.amount = effectNode.getInt(effectKey);
                                            } else if (isUltimateDefense) {
                                                effect = new Effect();
                                                effect.type = 14;
                                                effect.amount = effectNode.getInt(effectKey);
                                            } else if (isPhysicalDefenseRate) {
                                                effect = new Effect();
                                                effect.type = 12;
                                                int critValue = hero.getCrit();
                                                int defenseValue = hero.getDefense();
                                                int accuracyValue = hero.getAccuracy();
                                                int scale = effectNode.getInt(effectKey);
                                                if (hero.shield == 1) {
                                                    effect.amount = scale * (critValue + defenseValue) / 100;
                                                } else {
                                                    effect.amount = scale * (critValue + accuracyValue) / 100;
                                                }
                                            } else if (isMagicDefenseRate) {
                                                effect = new Effect();
                                                effect.type = 16;
                                                int critValue = hero.getCrit();
                                                int defenseValue = hero.getDefense();
                                                int accuracyValue = hero.getAccuracy();
                                                int scale = effectNode.getInt(effectKey);
                                                if (hero.shield == 1) {
                                                    effect.amount = scale * (critValue + defenseValue) / 100;
                                                } else {
                                                    effect.amount = scale * (critValue + accuracyValue) / 100;
                                                }
                                            } else {
                                                // This final branch handles the last rate key and
                                                // otherwise skips keys that match nothing.
                                                if (!isUltimateDefenseRate) continue;
                                                effect = new Effect();
                                                effect.type = 14;
                                                int critValue = hero.getCrit();
                                                int defenseValue = hero.getDefense();
                                                int accuracyValue = hero.getAccuracy();
                                                int scale = effectNode.getInt(effectKey);
                                                if (hero.shield == 1) {
                                                    effect.amount = scale * (critValue + defenseValue) / 100;
                                                } else {
                                                    effect.amount = scale * (critValue + accuracyValue) / 100;
                                                }
                                            }
                                            effects.add(effect);
                                        }
                                        // The item joins the target's equipment right away, so its
                                        // effects count in this hit's block roll and damage call.
                                        equipment.effects = effects;
                                        target.addEquip(equipment);
                                    }
                                }
                                // The state entry is written only when something was added or
                                // removed.
                                if (targetStates.size() > 0) {
                                    hitNode.put(ConfigKeys.getState(), targetStates);
                                }
                            }
                            TextString attackSkillId = TextString.ofInt(hero.moveSpeed);
                            DataNode attackSkill = combatCalculator.catalog.getNode(attackSkillId);
                            boolean blocked = false;
                            // Blocks are rolled only when the attacker's shield is not 2, the
                            // target is on the other team, and hasNoRoll is false for the
                            // attacker.
                            if (hero.shield != 2 && hero.team != target.team && !combatCalculator.hasNoRoll(hero)) {
                                // Block starts from the target's exp, adds buff block bonuses,
                                // adds 10 per percent for each type 23 effect, and adds a flat 500
                                // for type 5 and 300 for type 8.
                                int block = target.exp;
                                int buffCount = target.buffs.size();
                                for (int i = 0; i < buffCount; i++) {
                                    block += ((BuffSource) target.buffs.get(i)).getBlockBonus();
                                }
                                int targetEquipCount = target.equips.size();
                                for (int i = 0; i < targetEquipCount; i++) {
                                    Equipment equipment = (Equipment) target.equips.get(i);
                                    int effectCount = equipment.effects.size();
                                    for (int j = 0; j < effectCount; j++) {
                                        Effect effect = (Effect) equipment.effects.get(j);
                                        if (effect.type == 23) {
                                            block += effect.percent * 10;
                                        }
                                        if (effect.type == 5) {
                                            block += 500;
                                        }
                                        if (effect.type != 8) continue;
                                        block += 300;
                                    }
                                }
                                // The chance is per 1000 and capped at 850. Example: block 400
                                // plus a type 23 effect of 10 percent gives 500; the attacker's
                                // getMaxHp of 200 leaves 300, a 30 percent block.
                                int blockChance = MathUtil.min(MathUtil.max(0, block) - hero.getMaxHp(), 850);
                                blocked = combatCalculator.random.nextInt(1000) < blockChance;
                            }
                            // Only hits from an attacker below full energy give the target 25
                            // energy. The attacker's own gain per landed target starts at 25.
                            if (!hero.isEnergyFull()) {
                                target.energy += 25;
                                hitNode.put(energyKey, target.energy);
                            }
                            energyGain = 25;
                            boolean critical = false;
                            boolean heals = false;
                            // A blocked hit can never be critical, because the crit roll is
                            // skipped.
                            if (!blocked) {
                                critical = combatCalculator.rollChance(hero, target);
                            }
                            // Full-energy skills with the recovery key heal instead of dealing
                            // damage. The heal adds calculateBaseDamage to the target's hp and is
                            // capped at the target's getAttack value.
                            if (hero.isEnergyFull() && attackSkill.has(recoveryKey)) {
                                heals = true;
                            }
                            boolean locked = combatCalculator.hasNoRoll(hero);
                            if (heals) {
                                target.hp = combatCalculator.calculateBaseDamage(hero, critical) + target.hp;
                                int maxHp = target.getAttack();
                                if (target.hp > maxHp) {
                                    target.hp = maxHp;
                                }
                                hitNode.put(hpKey, target.hp);
                            } else if (!locked) {
                                boolean fullEnergy = hero.isEnergyFull();
                                int damage = combatCalculator.calculateDamage(hero, target, blocked, fullEnergy, critical);
                                target.hp -= damage;
                                TextString drainKey = new TextString("XiXue");
                                // Draining returns a percent of the damage dealt to the attacker,
                                // capped at its getAttack value. Example: XiXue 30 and damage 150
                                // restore 45 hp.
                                if (fullEnergy && attackSkill.has(drainKey)) {
                                    hero.hp = attackSkill.getInt(drainKey) * damage / 100 + hero.hp;
                                    int maxHp = hero.getAttack();
                                    hero.hp = MathUtil.min(hero.hp, maxHp);
                                    fromNode.put(hpKey, hero.hp);
                                }
                                hitNode.put(hpKey, target.hp);
                            }
                            if (critical) {
                                hitNode.put(critKey, 1);
                                // A critical hit raises the attacker's gain from this target to 50
                                // when its cooldown is 2.
                                if (hero.cooldown == 2) {
                                    energyGain = 50;
                                }
                            }
                            if (blocked) {
                                hitNode.put(blockKey, 1);
                                // A blocked hit gives the target 10 energy when its cooldown is 3.
                                if (target.cooldown == 3) {
                                    target.energy += 10;
                                    hitNode.put(energyKey, target.energy);
                                }
                                // When canAttack allows it, the target hits back for half its
                                // normal damage, with no block, energy or crit, and at least 1.
                                // Example: 7 becomes 3, and 1 becomes 0 and is raised to 1.
                                if (combatCalculator.canAttack(target, hero)) {
                                    int counterDamage = MathUtil.max(1, combatCalculator.calculateDamage(target, hero, false, false, false) / 2);
                                    hero.hp -= counterDamage;
                                    DataNode counterNode = new DataNode();
                                    counterNode.put(ConfigKeys.getHP(), hero.hp);
                                    hitNode.put(counterKey, counterNode);
                                }
                            }
                        }
                        targetResults.add(hitNode);
                        // maxEnergyGain keeps the largest gain over all targets. Example: gains of
                        // 25, 0 and 50 leave 50.
                        if (energyGain <= maxEnergyGain) {
                            energyGain = maxEnergyGain;
                        }
                        maxEnergyGain = energyGain;
                    }
                    // The To entry is written only when at least one target was processed.
                    if (targetResults.size() > 0) {
                        stepNode.put(toKey, targetResults);
                    }
                    // A hero still at full energy here passes getCost(hero) to fillActionData.
                    // Otherwise it passes its energy plus the best gain from this action.
                    combatCalculator.fillActionData(fromNode, hero, hero.isEnergyFull() ? combatCalculator.getCost(hero) : hero.energy + maxEnergyGain);
                }
            }
            // State changes are attached even when the hero was controlled or fell to type 4
            // ticks, so item expiry is still recorded.
            if (stateChanges.size() > 0) {
                fromNode.put(ConfigKeys.getState(), stateChanges);
            }
            if (fromNode.size() > 0) {
                TextString sideKey = ConfigKeys.getSide();
                // The actor's side and slot are added only if fillActionData did not already write
                // a side entry. The whole From entry is skipped when nothing about the actor
                // changed.
                if (!fromNode.has(sideKey)) {
                    TextString indexKey = ConfigKeys.getIndex();
                    TextString sideLabel = combatCalculator.getCurrentSideKey();
                    Team activeArmy = combatCalculator.getActiveArmy();
                    fromNode.put(sideKey, sideLabel);
                    fromNode.put(indexKey, activeArmy.indexOf(hero));
                }
                stepNode.put(ConfigKeys.getFrom(), fromNode);
            }
            // The side flips after every pass, including passes where the actor could not act, so
            // the other side always moves next unless the handover at the top of the loop changes
            // it.
            if (combatCalculator.useFirstArmy) {
                combatCalculator.useFirstArmy = false;
            } else {
                combatCalculator.useFirstArmy = true;
            }
            // Passes that produced no changes add nothing to process.
            if (stepNode.size() > 0) {
                processArray.add(stepNode);
            }
            // The end check runs after each action. A counter hit can leave both armies all dead
            // at once.
            boolean playerDefeated = combatCalculator.playerArmy.isAllDead();
            boolean enemyDefeated = combatCalculator.enemyArmy.isAllDead();
            running = playerDefeated ? false : (enemyDefeated ? false : true);
        }
        // The win flag depends only on the enemy army being all dead, so it is still true when
        // both armies end all dead.
        resultNode.put(ConfigKeys.getWin(), combatCalculator.enemyArmy.isAllDead());
        // The HP snapshot is taken after the loop and so holds the final hp values.
        root.put(ConfigKeys.getHpRemain(), combatCalculator.buildHpSnapshot());
        new TextString();
        // visible is read back from the result node that was just written, so it always equals the
        // win flag.
        DataNode result = root.getNode(ConfigKeys.getResult());
        TextString winKey = ConfigKeys.getWin();
        SessionData sessionData = new SessionData();
        sessionData.profile = root;
        sessionData.visible = result.getBoolean(winKey);
        return sessionData;
    }

}

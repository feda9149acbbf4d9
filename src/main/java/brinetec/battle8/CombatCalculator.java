/*
 * Builds Hero records from battle units, writes teams and HP values into DataNode maps, and
 * computes damage, hit percentages and chance rolls between two heroes. The useFirstArmy flag
 * decides which team acts: getActiveArmy, getOpposingArmy and getCurrentSideKey all read it, so
 * flipping it switches all three together. Skill data comes from catalog, looked up by the hero's
 * moveSpeed as text, so catalog must hold an entry for that id before any damage, cost or roll
 * method runs. Base stats, buffs and equipment effects are summed in the armor-factor and roll
 * code.
 */
package brinetec.battle8;

import brinetec.base.Element;
import brinetec.combat.BuffSource;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.pet.ConfigKeys;
import brinetec.pet.Effect;
import brinetec.pet.Equipment;
import brinetec.pet.Hero;
import brinetec.pet.Team;
import brinetec.battle7.BattleUnit;
import brinetec.util.FastMath;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class CombatCalculator extends Element {
  public boolean enabled = true;
  public DataNode catalog;
  public Team playerArmy;
  public Team enemyArmy;
  /**
   * Random source for rollChance; the damage methods do not draw from it.
   */
  public FastMath random = new FastMath();
  public int roundCount;
  public int turnCount;
  public int actionCount;
  /**
   * True makes playerArmy the acting side, with side key A; false makes enemyArmy the acting side,
   * with side key B.
   */
  public boolean useFirstArmy = true;

  /**
   * Always returns nine slots. A slot stays as setSize left it when the unit list is shorter or
   * holds null there. When buffs is null, each Hero keeps its own buffs list.
   */
  public static ObjectList createBattleUnits(ObjectList units, ObjectList buffs) {
    ObjectList result = new ObjectList();
    result.setSize(9);
    for (int i = 0; i < 9; i++) {
      if (i < units.size()) {
        BattleUnit unit = (BattleUnit) units.get(i);
        if (unit != null) {
          Hero hero = new Hero();
          if (buffs != null) hero.buffs = buffs;
          hero.slot = unit.modelId;
          hero.heroName = unit.getTemplateName();
          hero.cooldown = unit.getProfession();
          hero.rank = unit.level;
          // The HP floor of 1 is written back into the BattleUnit as well, so the caller's unit
          // changes too.
          unit.curHp = MathUtil.max(1, unit.curHp);
          hero.hp = unit.curHp;
          hero.baseAttack = unit.getBaseHp();
          // Profession 5 gets shield 2 and every other profession gets 1. In the damage code,
          // shield 1 selects the defense-minus-speed formula.
          if (hero.cooldown == 5) hero.shield = 2; else hero.shield = 1;
          hero.moveSpeed = unit.getUltimateSkill();
          hero.baseDefense = unit.getPhysAtk();
          hero.baseSpeed = unit.getPhysDef();
          hero.baseCrit = unit.getSkillAtk();
          hero.baseHit = unit.getSkillDef();
          hero.baseAccuracy = unit.getMagicAtk();
          hero.baseResist = unit.getMagicDef();
          hero.rage = unit.getKillRate();
          hero.mana = unit.getAccuracy();
          hero.baseHpMax = unit.getBaseHp();
          hero.starLevel = unit.getKillRateBonus();
          hero.stars = unit.getToughness();
          hero.position = unit.getDodgeRate();
          hero.exp = unit.getBlockRate();
          hero.energy = unit.getMorale();
          hero.fury = unit.templateValue;
          // Each buff raises hp and baseAttack by percent/10000 of the current value, so buffs
          // compound. With hp 1000 and two buffs of 500, hp becomes 1050 and then 1102 after
          // integer division.
          int buffCount = hero.buffs.size();
          for (int j = 0; j < buffCount; j++) {
            BuffSource buff = (BuffSource) hero.buffs.get(j);
            int value = buff.getPercent();
            hero.hp = hero.hp * value / 10000 + hero.hp;
            hero.baseAttack = value * hero.baseAttack / 10000 + hero.baseAttack;
            hero.energy = buff.getEnergy() + hero.energy;
          }
          result.set(i, hero);
        }
      }
    }
    return result;
  }

  /**
   * Null heroes are written as null entries so list positions still match team slots. The team's
   * turn value goes under the XianGong key.
   */
  public static DataNode buildArmyMap(Team team) {
    DataNode armyMap = new DataNode();
    DataArray list = new DataArray();
    armyMap.put(ConfigKeys.getMonsters(), list);
    int heroCount = team.heroes.size();
    for (int i = 0; i < heroCount; i++) {
      Hero hero = (Hero) team.heroes.get(i);
      if (hero == null) {
        list.add((DataNode) null);
      } else {
        DataNode entry = new DataNode();
        TextString resIdKey = ConfigKeys.getResId();
        TextString nameKey = ConfigKeys.getName();
        TextString levelKey = ConfigKeys.getLevel();
        TextString hpKey = ConfigKeys.getHP();
        TextString hpMaxKey = ConfigKeys.getHPMax();
        TextString qiShiKey = ConfigKeys.getQiShi();
        TextString jueZhaoKey = ConfigKeys.getJueZhaoId();
        TextString zhiYeKey = ConfigKeys.getZhiYeId();
        entry.putInt(resIdKey, hero.slot);
        entry.put(nameKey, hero.heroName);
        entry.putInt(levelKey, hero.rank);
        // The HPMax key is filled from getAttack(), not from hp.
        entry.putInt(hpMaxKey, hero.getAttack());
        entry.putInt(hpKey, hero.hp);
        entry.putInt(qiShiKey, hero.energy);
        entry.putInt(jueZhaoKey, hero.moveSpeed);
        entry.putInt(zhiYeKey, hero.cooldown);
        list.add(entry);
      }
    }
    armyMap.putInt(ConfigKeys.getXianGong(), team.turn);
    return armyMap;
  }

  /**
   * The Recovery value wins when present. Otherwise target BAll or AAll keeps 40, BX or BY gives
   * 60, and any other target gives 100. The result is used as a percentage.
   */
  private int getHitChance(Hero hero) {
    int hitChance = 40;
    TextString catalogKey = TextString.ofInt(hero.moveSpeed);
    DataNode entry = catalog.getNode(catalogKey);
    TextString recoveryKey = ConfigKeys.getRecovery();
    TextString targetKey = ConfigKeys.getTarget();
    TextString bAllKey = ConfigKeys.getBAll();
    TextString aAllKey = ConfigKeys.getAAll();
    TextString bxKey = ConfigKeys.getBX();
    TextString byKey = ConfigKeys.getBY();
    if (entry.has(recoveryKey)) {
      hitChance = entry.getInt(recoveryKey);
    } else {
      TextString targets = entry.getText(targetKey);
      if (!targets.equalsText(bAllKey) && !targets.equalsText(aAllKey)) {
        hitChance = targets.equalsText(bxKey) ? 60 : targets.equalsText(byKey) ? 60 : 100;
      }
    }
    return hitChance;
  }

  /**
   * Adds starLevel, each buff's star level and ten times the percent of every type-20 equipment
   * effect. A negative sum counts as zero, and the total gets 1500 and is divided by 10. A sum of
   * 0 gives 150, so damage is multiplied by 1.5. A sum of 500 gives 200, so damage doubles.
   */
  private static int getArmorFactor(Hero hero) {
    int factor = hero.starLevel;
    int buffCount = hero.buffs.size();
    for (int i = 0; i < buffCount; i++) {
      factor += ((BuffSource) hero.buffs.get(i)).getStarLevel();
    }
    int equipCount = hero.equips.size();
    for (int i = 0; i < equipCount; i++) {
      Equipment equip = (Equipment) hero.equips.get(i);
      int effectCount = equip.effects.size();
      for (int j = 0; j < effectCount; j++) {
        Effect effect = (Effect) equip.effects.get(j);
        factor = effect.type == 20 ? effect.percent * 10 + factor : factor;
      }
    }
    return (MathUtil.max(0, factor) + 1500) / 10;
  }

  /**
   * Maps energy linearly around 100. Energy 100 gives 100, 150 gives 200, and 50 gives 0, which
   * removes the crit term from the damage formulas.
   */
  private static int getEffectiveLevel(Hero hero) {
    return (hero.energy - 100) * 2 + 100;
  }

  private DataNode lookupCatalog(Hero hero) {
    TextString key = TextString.ofInt(hero.moveSpeed);
    return this.catalog.getNode(key);
  }

  /**
   * Returns 0 when the skill entry has no QiShi value.
   */
  public final int getCost(Hero hero) {
    DataNode entry = lookupCatalog(hero);
    TextString costKey = ConfigKeys.getQiShi();
    return entry.has(costKey) ? entry.getInt(costKey) : 0;
  }

  /**
   * The absolute-defense check runs before any stat is read, so it overrides halving, rank and
   * element adjustments. In the typed path, the catalog Type decides the formula: 1 is max(1,
   * defense) minus speed, which can go negative; 2 is the level-scaled crit formula; anything else
   * is 0. Whatever comes out is then scaled by getHitChance and, when scaled is set, by the armor
   * factor.
   */
  public final int calculateDamage(Hero attacker, Hero defender, boolean halve, boolean typed, boolean scaled) {
    int equipCount = defender.equips.size();
    int result;
    // Absolute-defense equipment limits any hit to 1.
    for (int i = 0; i < equipCount; i++) {
      Equipment equip = (Equipment) defender.equips.get(i);
      TextString key = ConfigKeys.getJueDuiFangYu();
      if (equip.name != null && equip.name.equalsText(key)) {
        result = 1;
        return result;
      }
    }
    int damage;
    if (typed) {
      int level = getEffectiveLevel(attacker);
      DataNode stats = lookupCatalog(attacker);
      TextString typeKey = new TextString("Type");
      int type = stats.has(typeKey) ? stats.getInt(typeKey) : 2;
      int defense = attacker.getDefense();
      int speed = defender.getSpeed();
      int crit = attacker.getCrit();
      int hit = defender.getHit();
      int accuracy = attacker.getAccuracy();
      int resist = defender.getResist();
      int raw;
      switch (type) {
        case 1:
          raw = MathUtil.max(1, defense) - speed;
          break;
        case 2:
          raw = attacker.shield == 1 ? MathUtil.max(1, crit * level / 100 + defense - speed - hit) : MathUtil.max(1, crit * level / 100 + accuracy - resist - hit);
          break;
        default:
          raw = 0;
          break;
      }
      damage = raw * getHitChance(attacker) / 100;
      if (scaled) damage = damage * getArmorFactor(attacker) / 100;
    } else {
      int defense = attacker.getDefense();
      int speed = defender.getSpeed();
      int accuracy = attacker.getAccuracy();
      int resist = defender.getResist();
      // The untyped path uses no skill data. Shield 1 uses defense against speed, and any other
      // shield uses accuracy against resist. Both results are at least 1.
      if (attacker.shield == 1) damage = MathUtil.max(1, defense - speed); else damage = MathUtil.max(1, accuracy - resist);
      if (scaled) damage = damage * getArmorFactor(attacker) / 100;
    }
    if (halve) damage /= 2;
    int rankDiff = attacker.rank - defender.rank;
    int reverseRankDiff = defender.rank - attacker.rank;
    // Only a rank gap above 2 counts, at 2% per rank beyond that. Attacker rank 10 against
    // defender rank 5 gives (5-2)*2 = 6%, so 100 becomes 106.
    if (rankDiff > 2) damage += (attacker.rank - defender.rank - 2) * damage * 2 / 100; else if (reverseRankDiff > 2) damage -= (defender.rank - attacker.rank - 2) * damage * 2 / 100;
    // Element counters grant a 20% bonus.
    int counterBonus = 0;
    // The counters form one cycle of five, 103 to 105 to 107 to 106 to 104 and back to 103, plus a
    // mutual pair, 101 and 102.
    switch (attacker.fury) {
      case 101:
        if (defender.fury == 102) counterBonus = 1;
        break;
      case 102:
        if (defender.fury == 101) counterBonus = 1;
        break;
      case 103:
        if (defender.fury == 105) counterBonus = 1;
        break;
      case 104:
        if (defender.fury == 103) counterBonus = 1;
        break;
      case 105:
        if (defender.fury == 107) counterBonus = 1;
        break;
      case 106:
        if (defender.fury == 104) counterBonus = 1;
        break;
      case 107:
        if (defender.fury == 106) counterBonus = 1;
        break;
    }
    int boosted = counterBonus != 0 ? damage * 120 / 100 : damage;
    int roll = FastMath.ratio(1, 200);
    // The final value is at least a FastMath fixed-point product of the attacker's rank and 1/200,
    // plus 5. This lifts zero or negative damage from the earlier steps.
    result = MathUtil.max(boosted, FastMath.toInt(FastMath.multiply(FastMath.fromInt(attacker.rank), roll)) + 5);
    return result;
  }

  /**
   * When halve is true, the value is scaled by the armor factor rather than halved. The return
   * value is at least 1.
   */
  public final int calculateBaseDamage(Hero hero, boolean halve) {
    int minimum = 1;
    int level = getEffectiveLevel(hero);
    int accuracy = hero.getAccuracy();
    int damage = MathUtil.max(1, level * hero.getCrit() / 100 + accuracy) * getHitChance(hero) / 100;
    if (halve) damage = damage * getArmorFactor(hero) / 100;
    return damage > 0 ? damage : minimum;
  }

  public final Team getActiveArmy() {
    return useFirstArmy ? playerArmy : enemyArmy;
  }

  /**
   * The skill id is written only when energy is full. QiShi is written only when the given energy
   * differs from the hero's, and the hero's energy is updated to match, so a repeated call with
   * the same value writes no QiShi.
   */
  public final void fillActionData(DataNode data, Hero hero, int energy) {
    TextString qiShiKey = ConfigKeys.getQiShi();
    TextString jueZhaoKey = ConfigKeys.getJueZhaoId();
    TextString sideKey = ConfigKeys.getSide();
    TextString indexKey = ConfigKeys.getIndex();
    TextString currentSide = getCurrentSideKey();
    Team team = getActiveArmy();
    if (hero.isEnergyFull()) {
      data.putInt(jueZhaoKey, hero.moveSpeed);
    }
    data.putText(sideKey, currentSide);
    data.putInt(indexKey, team.indexOf(hero));
    if (hero.energy != energy) {
      hero.energy = energy;
      data.putInt(qiShiKey, hero.energy);
    }
  }

  /**
   * A hero with cooldown 2 can never attack. With full energy, the skill's target must equal the B
   * key, or the attack is refused.
   */
  public final boolean canAttack(Hero attacker, Hero target) {
    boolean result = false;
    if (attacker.team != target.team && target.hp > 0 && attacker.cooldown != 2) {
      if (attacker.isEnergyFull()) {
        TextString targetKey = ConfigKeys.getTarget();
        TextString skillTarget = lookupCatalog(attacker).getText(targetKey);
        if (!ConfigKeys.getB().equalsText(skillTarget)) {
          return result;
        }
      }
      result = true;
    }
    return result;
  }

  public final Team getOpposingArmy() {
    return useFirstArmy ? enemyArmy : playerArmy;
  }

  /**
   * True only when energy is full and the skill entry carries a NoRoll key, which makes rollChance
   * return false.
   */
  public final boolean hasNoRoll(Hero hero) {
    return hero.isEnergyFull() && lookupCatalog(hero).has(ConfigKeys.getNoRoll());
  }

  /**
   * Heroes on the same team always get false. Attack chance is rage plus buff rage plus effect
   * bonuses: type 17 adds percent times 10 and type 6 adds 300. Resistance is stars plus buff
   * stars, with type 21 adding percent times 10 and type 8 adding 200.
   */
  public final boolean rollChance(Hero attacker, Hero defender) {
    boolean result;
    if (hasNoRoll(attacker)) {
      result = false;
    } else {
      if (attacker.team != defender.team) {
        int chance = attacker.rage;
        int buffCount = attacker.buffs.size();
        for (int i = 0; i < buffCount; i++) {
          chance += ((BuffSource) attacker.buffs.get(i)).getRage();
        }
        int equipCount = attacker.equips.size();
        for (int i = 0; i < equipCount; i++) {
          Equipment equip = (Equipment) attacker.equips.get(i);
          int effectCount = equip.effects.size();
          for (int j = 0; j < effectCount; j++) {
            Effect effect = (Effect) equip.effects.get(j);
            if (effect.type == 17) {
              chance += effect.percent * 10;
            }
            if (effect.type == 6) {
              chance += 300;
            }
          }
        }
        int attackValue = MathUtil.max(0, chance);
        int resistance = defender.stars;
        int defenderBuffCount = defender.buffs.size();
        for (int i = 0; i < defenderBuffCount; i++) {
          resistance += ((BuffSource) defender.buffs.get(i)).getStars();
        }
        int defenderEquipCount = defender.equips.size();
        for (int i = 0; i < defenderEquipCount; i++) {
          Equipment equip = (Equipment) defender.equips.get(i);
          int effectCount = equip.effects.size();
          for (int j = 0; j < effectCount; j++) {
            Effect effect = (Effect) equip.effects.get(j);
            if (effect.type == 21) {
              resistance += effect.percent * 10;
            }
            if (effect.type == 8) {
              resistance += 200;
            }
          }
        }
        // Chance out of 1000, capped at 850.
        int threshold = MathUtil.min(attackValue - MathUtil.max(0, resistance), 850);
        return random.nextInt(1000) < threshold;
      }
      result = false;
    }
    return result;
  }

  public final TextString getCurrentSideKey() {
    TextString sideB = ConfigKeys.getB();
    // Returns A while the first army acts and B otherwise, matching the keys used in
    // buildHpSnapshot.
    return useFirstArmy ? ConfigKeys.getA() : sideB;
  }

  /**
   * Negative HP is clamped to 0 on the heroes themselves, not only in the snapshot. Null slots
   * stay null so both lists keep team positions.
   */
  public final DataNode buildHpSnapshot() {
    TextString sideAKey = ConfigKeys.getA();
    TextString sideBKey = ConfigKeys.getB();
    TextString hpKey = ConfigKeys.getHP();
    DataNode snapshot = new DataNode();
    DataArray playerList = new DataArray();
    int playerCount = playerArmy.heroes.size();
    for (int i = 0; i < playerCount; i++) {
      Hero hero = (Hero) playerArmy.heroes.get(i);
      if (hero != null) {
        DataNode entry = new DataNode();
        hero.hp = MathUtil.max(0, hero.hp);
        entry.putInt(hpKey, hero.hp);
        playerList.add(entry);
      } else {
        playerList.add((DataNode) null);
      }
    }
    snapshot.put(sideAKey, playerList);
    DataArray enemyList = new DataArray();
    int enemyCount = enemyArmy.heroes.size();
    for (int i = 0; i < enemyCount; i++) {
      Hero hero = (Hero) enemyArmy.heroes.get(i);
      if (hero != null) {
        DataNode entry = new DataNode();
        hero.hp = MathUtil.max(0, hero.hp);
        entry.putInt(hpKey, hero.hp);
        enemyList.add(entry);
      } else {
        enemyList.add((DataNode) null);
      }
    }
    snapshot.put(sideBKey, enemyList);
    return snapshot;
  }
}

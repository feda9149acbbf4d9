/*
 * Holds a hero's base stats together with its equipment and buff lists, and derives the effective
 * stats on each call. Most getters start from the base value, scale it by each buff's rate in
 * units of 1/10000, add the flat amounts of equipment effects carrying that stat's type code, and
 * clamp the result at 0. Defense also adds crit-scaled effect amounts, so it calls getCrit.
 * Nothing is cached: changing the base fields, the buffs or the equipment changes the next result.
 */
package brinetec.pet;

import brinetec.combat.BuffSource;
import brinetec.base.Element;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class Hero extends Element {
	
	public int slot;
	public int exp;
	public int rank;
	public TextString heroName;
	public int rage;
	public int mana;
	public int shield;
	public int stars;
	public int starLevel;
	public int baseAttack;
	public int baseDefense;
	public int baseCrit;
	public int baseResist;
	public int baseHit;
	public int baseAccuracy;
	public int baseSpeed;
	public int baseHpMax;
	public int hp;
	public int energy;
	public int cooldown;
	public int moveSpeed;
	public ObjectList equips = null;
	public ObjectList buffs = null;
	public int position;
	
	/**
	 * Starts as the inherited nullElement rather than Java null.
	 */
	public Team team = (Team) nullElement;
	
	public int fury;
	
	/**
	 * Both lists exist from construction, so the getters can call size without null checks; each
	 * added Equipment still needs a non-null effects list.
	 */
	public Hero() {
		equips = new ObjectList();
		buffs = new ObjectList();
	}
	
	/**
	 * Only type 9 amounts are added; unlike the other getters, there is no buff scaling and no
	 * clamp at 0.
	 */
	public final int getAttack() {
		int value = baseAttack;
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 9) { // attack
					value += effect.amount;
				}
			}
		}
		return value;
	}
	
	/**
	 * Type 11 adds a flat amount. Types 6, 7 and 8 add crit*percent/100, and type 5 adds
	 * crit*percent*6/1000. With crit 200 and percent 50, types 6-8 add 100 and type 5 adds 60.
	 * getCrit is recomputed for every effect.
	 */
	public final int getDefense() {
		int value = baseDefense;
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 11) { 
					value += effect.amount;
				}
				// types 6, 7 and 8 add a percentage of the crit value
				boolean scaled = effect.type == 7;
				if (effect.type == 6) {
					scaled = true;
				}
				if (effect.type == 8) {
					scaled = true;
				}
				int scaledValue = getCrit() * effect.percent;
				if (scaled) {
					value += scaledValue / 100;
				}
				if (effect.type == 5) {
					value += scaledValue * 6 / 1000;
				}
			}
		}
		return MathUtil.max(0, value);
	}
	
	public final int getSpeed() {
		int value = baseSpeed;
		int buffCount = buffs.size();
		for (int i = 0; i < buffCount; i++) {
			BuffSource buff = (BuffSource) buffs.get(i);
	        // Rates compound: each buff scales the running value, so base 100 with two rates of
	        // 1000 gives 110 and then 121. Equipment amounts are added afterwards and are not
	        // scaled.
	        value += buff.getSpeedRate() * value / 10000;
		}
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 12) {
					value += effect.amount;
				}
			}
		}
		return MathUtil.max(0, value);
	}
	
	/**
	 * Same pattern as speed, using type 13 for the flat equipment amount.
	 */
	public final int getCrit() {
		int value = baseCrit;
		int buffCount = buffs.size();
		for (int i = 0; i < buffCount; i++) {
			BuffSource buff = (BuffSource) buffs.get(i);
	        value += buff.getCritRate() * value / 10000;
		}
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 13) { 
					value += effect.amount;
				}
			}
		}
		return MathUtil.max(0, value);
	}
	
	/**
	 * Same pattern, using type 14.
	 */
	public final int getHit() {
		int value = baseHit;
		int buffCount = buffs.size();
		for (int i = 0; i < buffCount; i++) {
			BuffSource buff = (BuffSource) buffs.get(i);
	        value += buff.getHitRate() * value / 10000;
		}
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 14) {
					value += effect.amount;
				}
			}
		}
		return MathUtil.max(0, value);
	}
	
	/**
	 * Same pattern, using type 15.
	 */
	public final int getAccuracy() {
		int value = baseAccuracy;
		int buffCount = buffs.size();
		for (int i = 0; i < buffCount; i++) {
			BuffSource buff = (BuffSource) buffs.get(i);
	        value += buff.getAccuracyRate() * value / 10000;
		}
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 15) {
					value += effect.amount;
				}
			}
		}
		return MathUtil.max(0, value);
	}
	
	/**
	 * Same pattern, using type 16.
	 */
	public final int getResist() {
		int value = baseResist;
		int buffCount = buffs.size();
		for (int i = 0; i < buffCount; i++) {
			BuffSource buff = (BuffSource) buffs.get(i);
	        value += buff.getResistRate() * value / 10000;
		}
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 16) {
					value += effect.amount;
				}
			}
		}
		return MathUtil.max(0, value);
	}
	
	/**
	 * Buffs add getHpBonus as a flat amount rather than a rate. Type 19 adds percent * 10, so
	 * percent 25 adds 250.
	 */
	public final int getMaxHp() {
		int value = baseHpMax;
		int buffCount = buffs.size();
		for (int i = 0; i < buffCount; i++) {
			BuffSource buff = (BuffSource) buffs.get(i);
	        value += buff.getHpBonus();
		}
		int equipCount = equips.size();
		for (int i = 0; i < equipCount; i++) {
			Equipment equip = (Equipment) equips.get(i);
			int effectCount = equip.effects.size();
			for (int j = 0; j < effectCount; j++) {
				Effect effect = (Effect) equip.effects.get(j);
				if (effect.type == 19) {
					value += effect.percent * 10;
				}
			}
		}
		return MathUtil.max(0, value);
	}

	public final void addEquip(Equipment equip) {
		equips.add(equip);
	}
	
	/**
	 * removeIndex is a position in equips, in the order the items were added.
	 */
	public final void removeEquipAt(int removeIndex) {
		equips.removeAt(removeIndex);
	}
	
	/**
	 * Full at 100 or above, so overfilled energy also counts.
	 */
	public final boolean isEnergyFull() {
		return energy >= 100;
	}
	
}

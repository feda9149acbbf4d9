package brinetec.battle8;

import brinetec.base.Element;
import brinetec.util.ObjectList;

/**
 * One step of a fight report, as combat.FightScene reads it from the server's process list.
 * GameScene plays the steps in order; each Battler and stage task it drives keeps the step it is
 * acting out.
 */
public final class Hero extends Element {
	/** The report's round number; a step that carries one only starts a new round. */
	public int pause;

	/** 1 for a round skill step (RSkill). */
	public int kind;

	public int buff;

	public int rSkillBuff;

	/** The step's attack: id is the side, kind the attacker's slot, stunSlot the skill. Null when the step has none. */
	public BattleState state;

	/** The UnitConfig of every unit the step changes. */
	public ObjectList targets;

	/** 1 once the step's unit has fallen. */
	public int defeated;

	/** 1 once the step's unit has fled the fight. */
	public int escaped;

	public Hero() {
	}

	/** A round skill's buff step lays its effects on the units; other buff steps hit them. */
	public boolean isFriendly() {
		return this.rSkillBuff > 0;
	}

	/** A step has nothing a unit must wait for beyond its own animation. */
	public boolean isReady() {
		return true;
	}
}

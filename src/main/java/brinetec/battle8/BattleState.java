package brinetec.battle8;

import brinetec.base.Element;

/**
 * Every slot field uses -1 to mean no slot, and active starts false.
 */
public final class BattleState extends Element {
	public int kind;

	public int turns;

	public int stunSlot = -1;

	public int sleepSlot = -1;

	public int poisonSlot = -1;

	public int silenceSlot = -1;

	public int freezeSlot = -1;

	public int confuseSlot = -1;

	public int chaosSlot = -1;

	public int hideSlot = -1;

	public boolean active = false;

	public int shieldSlot = -1;

	public int id;

	/** The attack's AttackMode; a round skill with mode 0 is applied at once, with no task. */
	public int mode;
}

/*
 * Holds one equipment effect: a type code with a flat amount and a percent, read by Hero's stat
 * getters.
 */
package brinetec.pet;

import brinetec.base.Element;

public final class Effect extends Element {
	public int type;
	public int amount;
	public int percent;
}

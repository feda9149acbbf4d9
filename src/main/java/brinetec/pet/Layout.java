/*
 * Keeps nine integer slots in a SecureIntList and converts them to and from comma-separated text.
 * Slots above 0 count as filled, access outside 0..8 is ignored, and getBonus gives a fixed value
 * per slot index.
 */
package brinetec.pet;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class Layout extends Element {
	
	public SecureIntList values = new SecureIntList();
	
	public Layout() {
		values.setSize(9);
	}
	
	/**
	 * Fixed table for indices 0..8; any other index gives 0. The initial 100 is overwritten on
	 * every path.
	 */
	public static int getBonus(int index) {
		int bonus = 100;
		switch (index) {
		case 0: {
			bonus = 14;
			break;
		}
		case 1: {
			bonus = 75;
			break;
		}
		case 2: {
			bonus = 30;
			break;
		}
		case 3: {
			bonus = 55;
			break;
		}
		case 4: {
			bonus = 1;
			break;
		}
		case 5: {
			bonus = 65;
			break;
		}
		case 6: {
			bonus = 100;
			break;
		}
		case 7: {
			bonus = 9;
			break;
		}
		case 8: {
			bonus = 100;
			break;
		}
		default:
			bonus = 0;
			break;
		}
		return bonus;
	}
	
	public final int countFilled() {
		int count = 0;
		
		int size = values.size();
		for (int i = 0; i < size; i++) {
			int value = values.get(i);
			if (value > 0) {
				count += 1;
			}
		}
		
		return count;
	}
	
	/**
	 * Returns -1 for an index outside 0..8, so that -1 never collides with a stored slot value of
	 * 0 or more.
	 */
	public final int getSlot(int index) {
		int value = -1;
		if (index >= 0 && index < 9) {
			value = values.get(index);
		}
		return value;
	}
	
	public final void setSlot(int index, int value) {
		if (index >= 0 && index < 9) {
			values.set(index, value);			
		}
	}
	
	/**
	 * Field k goes to slot k. Empty fields clear their slot to 0, fields past the ninth are
	 * dropped by setSlot, and slots beyond the last field keep their values. "3,,5" sets slots
	 * 0..2 to 3, 0 and 5; null changes nothing.
	 */
	public final void parse(TextString text) {
		if (text != null) {
			ObjectList fields = text.split(',');
			int count = fields.size();
			for (int k = 0; k < count; k++) {
				TextString field = (TextString) fields.get(k);
				if (StoreUtil.isNullOrEmpty(field)) {
					setSlot(k, 0);
					continue;
				}
				int value = field.toInt();
				setSlot(k, value);
			}
		}
	}
	
	/**
	 * Always writes eight commas, and slots of 0 or less are left empty. So [3,0,5,0,0,0,0,0,0]
	 * gives "3,,5,,,,,,", which parses back with 0 in the empty slots.
	 */
	public final TextString toText() {
		TextString text = new TextString();
		for (int i = 0; i < 9; i++) {
			int value = getSlot(i);
			if (value > 0) {
				text = text.appendInt(value);
			}
			if (i != 8) {
				text = text.appendString(",");
			}
		}
		return text;
	}
	
}

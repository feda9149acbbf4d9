/*
 * Turns one reward string into typed fields and renders them as display text. parse must run
 * first, since matches and describe both read type. parse sets type from the text before the first
 * colon. Then, by the lowercased type, it fills the pet fields, the gem fields, or amount and
 * detail. matches compares two parsed entries field by field. describe picks a text-table label by
 * type and appends the amount or a looked-up name.
 */
package brinetec.guild;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.gem2.GemNames;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class RewardEntry extends Element {
	public TextString type;
	public int amount;
	public int detail;
	public TextString petName;
	public int petLevel;
	public TextString gemName;
	public boolean flag;

	public final void parse(TextString text) {
		// Formats: "pet:id,level,detail", "gem:id,detail" or "type:amount,detail"
		if (GameState2.isEmpty(text) == true) {
			return;
		}
		// Everything before the first colon becomes type; the value fields start at colonIdx + 1.
		int colonIdx = text.firstIndexOfChar(':');
		type = text.substring(0, colonIdx);
		TextString petTypeStr = new TextString("pet");
		// Compared lowercased, so a "pet" or "gem" prefix in any case fills petName or
		// gemName. The pet and gem branches of describe read those fields.
		if (petTypeStr.equalsText(type.toLowerCase()) == true) {
			// Example "pet:12,5,3": colonIdx is 3 and commaPos is 6, so petName is "12". The split
			// gives "pet:12", "5" and "3", so petLevel is 5 and detail is 3. With no comma, as in
			// "pet:12", only petName is set.
			int commaIdx = colonIdx + 1;
			int commaPos = text.firstIndexOfChar(',');
			if (commaPos >= 0) {
				petName = text.substring(commaIdx, commaPos);
				ObjectList parts = text.split(',');
				petLevel = ((TextString) parts.get(1)).toInt();
				detail = ((TextString) parts.get(2)).toInt();
			} else {
				petName = text.substringFrom(commaIdx);
			}
		} else {
			petTypeStr.setValue("gem");
			if (petTypeStr.equalsText(type.toLowerCase()) == true) {
				int commaIdx = colonIdx + 1;
				int commaPos = text.firstIndexOfChar(',');
				if (commaPos >= 0) {
					// Example "gem:40,2" gives gemName "40" and detail 2, and amount is set to 1
					// because the string carries no count. Without a comma, amount keeps whatever
					// value it had.
					gemName = text.substring(commaIdx, commaPos);
					detail = text.substringFrom(commaPos + 1).toInt();
					amount = 1;
				} else {
					gemName = text.substringFrom(commaIdx);
				}
			} else {
				int commaIdx = colonIdx + 1;
				int commaPos = text.firstIndexOfChar(',');
				if (commaPos >= 0) {
					// Any other type, e.g. "gold:500,1", gives amount 500 and detail 1, while
					// "gold:500" sets only amount.
					amount = text.substring(commaIdx, commaPos).toInt();
					detail = text.substringFrom(commaPos + 1).toInt();
				} else {
					amount = text.substringFrom(commaIdx).toInt();
				}
			}
		}
	}

	public final boolean hasGem() {
		return gemName != null;
	}

	public final boolean matches(RewardEntry other) {
		// The pet check runs before the gem check, and amounts are compared only when neither name
		// is set. detail, petLevel and flag never affect the result. Which branch runs depends on
		// this entry's fields, not on other's.
		if (type.equalsText(other.type) == false) {
			return false;
		}
		if (hasPet() == true) {
			return petName.equalsText(other.petName);
		}
		if (hasGem() == true) {
			return gemName.equalsText(other.gemName);
		}
		return amount == other.amount;
	}

	public final boolean hasPet() {
		return petName != null;
	}

	public final boolean isItemType() {
		// A type beginning with a digit, such as "1001" from "1001:3", counts as an item id, and
		// describe then looks up its name by type.toInt().
		return TextString.isDigit(type.charAt(0));
	}

	public final TextString describe() {
		GameState2 gs = GameState2.getInstance();
		TextString result = new TextString();
		// Lowercasing here matches parse, so "Gold:500" takes the gold branch. A type that matches
		// no branch yields an empty text.
		TextString lowerType = type.toLowerCase();
		TextString itemText;
		if (isItemType() == true) {
			// Item example: type "1001" with amount 3 gives the building table's name for 1001
			// followed by "+3".
			int itemType = type.toInt();
			itemText = gs.buildingNameTable.getName(itemType);
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = itemText;
		} else if (lowerType.equalsText(new TextString("gold")) == true) {
			// Gold is the only counted type that appends a second text entry after the amount.
			itemText = new TextString().append2(TextTable.getTextByIndex(922044));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			itemText = itemText.append2(TextTable.getTextByIndex(922092));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("mana")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922046));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("reputation")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922058));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("pet")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922015));
			itemText = itemText.appendString(" ");
			// Entry 922139 is used as a template. placeholder1 is replaced with the name looked up
			// for the pet id held in petName, then placeholder0 with petLevel. The filled template
			// follows the pet label and a space.
			TextString petName0 = TextTable.getTextByIndex(922139);
			int petId = petName.toInt();
			TextString petName1 = gs.buildingNameTable.getName(petId);
			petName1 = petName0.replaceAll(gs.placeholder1, petName1);
			TextString levelStr = TextString.ofInt(petLevel);
			petName0 = petName1.replaceAll(gs.placeholder0, levelStr);
			itemText = itemText.append2(petName0);
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("diamond")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922063));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("food")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922110));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("yueli")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922100));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("soul")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922009));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("monball")) == true) {
			itemText = new TextString().append2(TextTable.getTextByIndex(922018));
			itemText = itemText.appendString("+");
			itemText = itemText.append2(TextString.ofInt(amount));
			result = result.append2(itemText);
		} else if (lowerType.equalsText(new TextString("gem")) == true) {
			// The gem name comes from gemName read as an id and follows a label from GemNames and
			// a space; amount is not shown.
			itemText = new TextString().append2(GemNames.textFor(1096413));
			itemText = itemText.appendString(" ");
			int gemId = gemName.toInt();
			itemText = itemText.append2(gs.buildingNameTable.getName(gemId));
			result = result.append2(itemText);
		}
		return result;
	}
	
}

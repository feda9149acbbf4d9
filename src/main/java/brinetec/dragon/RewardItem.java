/*
 * Parses a reward spec of the form type:value[,extra] into public fields and turns it into display
 * text. parseReward splits on the first colon, then fills petId with petLevel and bonus, gemId
 * with bonus, or quantity with an optional bonus, depending on whether the type is pet, gem or
 * anything else. describe lowercases rewardType and builds one line from TextTable entries, names
 * from the shared GameState2 texts, and the parsed fields, so parseReward must run before describe
 * for those fields to be set.
 */
package brinetec.dragon;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.gem2.GemNames;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 奖励条目
public final class RewardItem extends Element {
	public boolean enabled;
	public TextString rewardType;
	public int quantity;
	public TextString gemId;
	public TextString petId;
	public int petLevel;
	public int bonus;
	
	// 格式: 类型:值[,附加值]
	public final void parseReward(TextString text) {
		if (GameState2.isEmpty(text)) {
			return;
		}
		// rewardType is everything before the first colon, and the value part starts one character
		// after it; in "gold:500,2" the type is gold.
		int colonIdx = text.firstIndexOfChar(':');
		rewardType = text.substring(0, colonIdx);
		TextString s = new TextString("pet");
		// A pet spec takes the id up to the first comma, then the level and bonus from the second
		// and third fields of a comma split of the whole text, so "pet:12,3,5" splits into
		// "pet:12", "3", "5" and gives petId 12, petLevel 3, bonus 5.
		if (s.equalsText(rewardType) == true) {
			colonIdx += 1;
			int start = colonIdx;
			colonIdx = text.firstIndexOfChar(',');
			if (colonIdx >= 0) {
				petId = text.substring(start, colonIdx);
				ObjectList list = text.split(',');
				TextString levelText = (TextString)list.get(1);
				this.petLevel = levelText.toInt();
				TextString bonusText = (TextString)list.get(2);
				this.bonus = bonusText.toInt();
			} else {
				petId = text.substringFrom(start);
			}
		} else {
			s.setValue("gem");
			// A gem with a comma also sets quantity to 1; without a comma, quantity keeps whatever
			// value it already held.
			if (s.equalsText(rewardType) == true) {
				colonIdx += 1;
				int start = colonIdx;
				colonIdx = text.firstIndexOfChar(',');
				if (colonIdx >= 0) {
					gemId = text.substring(start, colonIdx);
					TextString bonusText = text.substringFrom(colonIdx + 1);
					this.bonus = bonusText.toInt();
					this.quantity = 1;
				} else {
					gemId = text.substringFrom(start);
				}
			} else {
				// Any other type reads quantity from the value part and bonus from whatever
				// follows the comma, so "gold:500,2" gives quantity 500 and bonus 2.
				colonIdx += 1;
				int start = colonIdx;
				colonIdx = text.firstIndexOfChar(',');
				if (colonIdx >= 0) {
					TextString quantityText = text.substring(start, colonIdx);
					quantity = quantityText.toInt();
					TextString bonusText = text.substringFrom(colonIdx + 1);
					this.bonus = bonusText.toInt();
				} else {
					TextString quantityText = text.substringFrom(start);
					quantity = quantityText.toInt();
				}
			}
		}
	}

	
	/**
	 * gemId is set only by the gem branch of parseReward, so this stays false for every other
	 * type.
	 */
	public final boolean hasGem() {
		return gemId != null;
	}

	
	public final boolean hasPet() {
		return petId != null;
	}

	
	/**
	 * Reads the first character of rewardType, so rewardType must already hold at least one
	 * character.
	 */
	public final boolean isNumericType() {
		return TextString.isDigit(this.rewardType.charAt(0));
	}

	
	public final TextString describe() {
		GameState2 state = GameState2.getInstance();
		TextString result = new TextString();
		TextString text = rewardType.toLowerCase();
		// A numeric type is converted to an int and used as an index into state.texts, giving
		// name+quantity with no TextTable label.
		if (isNumericType() != false) {
			int buildingId = rewardType.toInt();
			TextString name = state.texts.get(buildingId);
			result = name.appendString("+").append2(TextString.ofInt(quantity));
		} else if (text.equalsText(new TextString("gold")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922044)).appendString("+").append2(TextString.ofInt(quantity)).append2(TextTable.getTextByIndex(922092));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("mana")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922046)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("reputation")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922058)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("pet")) == true) {
			TextString prefix = new TextString().append2(TextTable.getTextByIndex(922015)).appendString(" ");
			TextString template = TextTable.getTextByIndex(922139);
			int petIndex = petId.toInt();
			TextString petName = state.texts.get(petIndex);
			TextString withName = template.replaceAll(state.placeholder1, petName);
			TextString levelStr = TextString.ofInt(petLevel);
			result = result.append2(prefix.append2(withName.replaceAll(state.placeholder0, levelStr)));
		} else if (text.equalsText(new TextString("diamond")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922063)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("food")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922110)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("yueli")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922100)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("soul")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922009)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("monball")) == true) {
			TextString line = new TextString().append2(TextTable.getTextByIndex(922018)).appendString("+").append2(TextString.ofInt(quantity));
			result = result.append2(line);
		} else if (text.equalsText(new TextString("gem")) == true) {
			TextString prefix = new TextString().append2(GemNames.textFor(1096413)).appendString(" ");
			int gemIndex = gemId.toInt();
			TextString gemName = state.texts.get(gemIndex);
			result = result.append2(prefix.append2(gemName));
		}
		// A non-numeric type that matches none of the names above falls through every branch and
		// returns the empty TextString.
		return result;
	}
	
}

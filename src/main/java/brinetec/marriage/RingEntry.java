/*
 * Holds one record linking two users and turns it into display text. load fills the fields from a
 * DataNode: passed-in values go in first, and any key the node has overrides them. buildLabel
 * picks a text by comparing the record's type with the type texts in the shared life skill state,
 * then fills in both names. The comparators in this package sort these records.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RingEntry extends Element {
	public int serverId1;
	public int userId1;
	public int serverId2;
	public int userId2;
	public int ring;
	public int chatId;
	public int chatTime;
	public int wsTime;
	public int weTime;
	public int wSize;
	public int userId;
	public boolean mark;
	public TextString userName1 = new TextString();
	public TextString userName2 = new TextString();
	public TextString type = new TextString();
	
	/**
	 * Builds the display text for this entry from its type, with both
	 * user names filled in.
	 */
	public final TextString buildLabel() {
		GameState2 state = GameState2.getInstance();
		TextString label = new TextString();
		TextString name1 = new TextString();
		TextString name2 = new TextString();
		
		// A side whose id matches the player's uid shows text 922118 instead of its stored name.
		// For example, if userId1 equals that uid, the first name slot gets 922118 and the second
		// gets userName2.
		if (this.userId1 == state.playerData.uid) {
			name1 = TextTable.getTextByIndex(922118);
		} else {
			name1 = this.userName1;
		}
		
		if (this.userId2 == state.playerData.uid) {
			name2 = TextTable.getTextByIndex(922118);
		} else {
			name2 = this.userName2;
		}
		
		// Types are tested in this order and the first match wins. A type matching none, or a
		// propose entry with ring outside 0 to 2, leaves label as the empty text created above.
		if (this.type.equalsText(state.lifeSkillState.proposeType)) {
			switch (this.ring) {
			case 0:
				label = TextHelper.getText(1242691);
				break;
			case 1:
				label = TextHelper.getText(1242692);
				break;
			case 2:
				label = TextHelper.getText(1242693);
				break;
			}
		} else if (this.type.equalsText(state.lifeSkillState.refuseType)) {
			label = TextHelper.getText(1242694);
		} else if (this.type.equalsText(state.lifeSkillState.agreeType)) {
			label = TextHelper.getText(1242695);
		} else if (this.type.equalsText(state.lifeSkillState.removeType)) {
			label = TextHelper.getText(1242696);
		} else if (this.type.equalsText(state.lifeSkillState.weddingType)) {
			label = TextHelper.getText(1242697);
			// wSize is used as an index into weddingRewards, so it must be a valid position in
			// that list.
			SlotEntry weddingEntry = (SlotEntry) state.lifeSkillState.weddingRewards.get(this.wSize);
			label = label.replaceAll(state.placeholder2, weddingEntry.label);
		} else if (this.type.equalsText(state.lifeSkillState.divorceType)) {
			label = TextHelper.getText(1242698);
		}
		
		// Name placeholders are replaced last, so every chosen text, including the wedding one,
		// gets both names.
		label = label.replaceAll(state.placeholder0, name1);
		label = label.replaceAll(state.placeholder1, name2);
		
		return label;
	}
	
	/**
	 * Reads the entry's fields from a data node; the given values are kept
	 * where the node lacks the matching key.
	 */
	public final void load(DataNode parser, TextString elementName, int time, int time2, int time3) {
		// The passed values are set first so the node's cTime, weTime and uId keys, when present,
		// override them; type likewise yields to the node's type key.
		this.type = elementName;
		this.chatTime = time;
		this.weTime = time2;
		this.userId = time3;
		TextString tmp = new TextString();
		tmp.setValue("sId1");
		if (parser.has(tmp)) {
			this.serverId1 = parser.getInt(tmp);
		}
		tmp.setValue("uId1");
		if (parser.has(tmp)) {
			this.userId1 = parser.getInt(tmp);
		}
		tmp.setValue("uName1");
		if (parser.has(tmp)) {
			this.userName1 = parser.getText(tmp);
		}
		tmp.setValue("sId2");
		if (parser.has(tmp)) {
			this.serverId2 = parser.getInt(tmp);
		}
		tmp.setValue("uId2");
		if (parser.has(tmp)) {
			this.userId2 = parser.getInt(tmp);
		}
		tmp.setValue("uName2");
		if (parser.has(tmp)) {
			this.userName2 = parser.getText(tmp);
		}
		tmp.setValue("ring");
		if (parser.has(tmp)) {
			this.ring = parser.getInt(tmp);
		}
		tmp.setValue("cId");
		if (parser.has(tmp)) {
			this.chatId = parser.getInt(tmp);
		}
		tmp.setValue("cTime");
		if (parser.has(tmp)) {
			this.chatTime = parser.getInt(tmp);
		}
		tmp.setValue("weTime");
		if (parser.has(tmp)) {
			this.weTime = parser.getInt(tmp);
		}
		tmp.setValue("wsTime");
		if (parser.has(tmp)) {
			this.wsTime = parser.getInt(tmp);
		}
		tmp.setValue("wSize");
		if (parser.has(tmp)) {
			this.wSize = parser.getInt(tmp);
		}
		tmp.setValue("type");
		if (parser.has(tmp)) {
			this.type = parser.getText(tmp);
		}
		tmp.setValue("mark");
		if (parser.has(tmp)) {
			this.mark = parser.getBoolean(tmp);
		}
		tmp.setValue("uId");
		if (parser.has(tmp)) {
			this.userId = parser.getInt(tmp);
		}
	}
}

/*
 * Grants items from a cell, optionally for a price taken from counter 0. load reads the price and
 * the item id/amount pairs, resolving each id to a price record; getMessage renders them into a
 * prompt; apply shows a dialog whose buttons are EventCallbacks bound back to this event. drops
 * stays null until load runs.
 */
package brinetec.event;

import brinetec.action2.BaseSkill;
import brinetec.action2.NullSkill;
import brinetec.config.GameState2;
import brinetec.fight2.LevelScreen;
import brinetec.itemlist.ListItem;
import brinetec.map.FbPriceInfo;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MineEvent extends Event {
	public int gems;
	public ObjectList drops;

	public MineEvent() {
		drops = null;
		type = 1;
	}

	@Override
	public final TextString getMessage() {
		int i = 0;
		TextString message = new TextString();
		int drops = this.drops.size();
		for (; i < drops; i++) {
			ListItem item = (ListItem) this.drops.get(i);
			if (i != 0) {
				message = message.appendString("，");
			}
			// Each item reads as count, unit, then name, and items are separated by a full-width
			// comma.
			message = message.appendInt(item.count);
			message = message.append2(item.info.unit);
			message = message.append2(item.info.name);
		}
		TextString messageFmt = new TextString();
		GameState2 state = GameState2.getInstance();
		if (gems == 0) {
			messageFmt = messageFmt.appendString("获得$0。")
					.replaceAll(state.placeholder0, message);
		} else {
			messageFmt = messageFmt.appendString("你原意花费$0钻石换取$1吗？");
			TextString g = TextString.ofInt(gems);
			messageFmt = messageFmt.replaceAll(state.placeholder0, g);
			messageFmt = messageFmt
					.replaceAll(state.placeholder1, message);
		}
		return messageFmt;
	}

	@Override
	public final void load(TextString args) {
		int type = 1;
		this.args = args;
		drops = new ObjectList();
		ObjectList argList = args.split(',');
		// After the type come the price, the drop count and the id/amount pairs: "1,50,2,7,3,9,1"
		// gives price 50 with 3 of item 7 and 1 of item 9.
		gems = ((TextString) argList.get(type++)).toInt();
		int len = ((TextString) argList.get(type++)).toInt();
		// each drop is stored as an item id followed by its amount
		for (int i = 0; i < len; i++) {
			int iid = ((TextString) argList.get(type++)).toInt();
			int idrops = ((TextString) argList.get(type++)).toInt();
			ListItem item = new ListItem();
			GameState2 state2 = GameState2.getInstance();
			TextString sid = TextString.ofInt(iid);
			// priceRecords is keyed by the id as text.
			item.info = (FbPriceInfo) state2.jowerState.messageBox.priceRecords.getByKey(sid);
			item.count = idrops;
			drops.add(item);
		}
	}

	@Override
	public final void apply() {
		LevelScreen panel = Event.getPanel();
		BaseSkill trigger = panel.map.battleData.cursor.tile;
		// The cursor tile must be a NullSkill for this cast to succeed.
		TextString caption = ((NullSkill) trigger).getLabel();
		TextString message = getMessage();
		DialogWindow dialog = new DialogWindow();
		// A zero price gets an OK button only, and its action 1 then always passes the counter
		// check. Otherwise cancel is bound to action 2, which applies the cursor tile's effect.
		if (gems == 0) {
			EventCallback okCallback = new EventCallback();
			okCallback.bind(this, 1);
			dialog.show(caption, message, 6, okCallback);
		} else {
			EventCallback okCallback = new EventCallback();
			okCallback.bind(this, 1);
			EventCallback cancelCallback = new EventCallback();
			cancelCallback.bind(this, 2);
			dialog.showWithCancel(caption, message, 6,
					okCallback, cancelCallback);
		}
	}
}

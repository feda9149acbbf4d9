package brinetec.event;

import brinetec.action2.BaseSkill;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.fight2.LevelScreen;
import brinetec.itemlist.ListItem;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.TextString;
import brinetec.view.Listener;

/**
 * Dialog button handler tied to one event. The action set by bind picks what a click does.
 */
public final class EventCallback extends Listener {
	public Event owner;
	public int action;

	public EventCallback() {
	}

	@Override
	public final void onAction(Element event) {
		switch (action) {
		case 1:
			// Action 1 expects a MineEvent owner; the cast fails for any other owner.
			MineEvent event1 = (MineEvent) owner;
			GameState2 state = GameState2.getInstance();
			// With enough of counter 0, the price is taken off it, the cell entity under the cursor
			// is disabled and every drop is added to the inventory. Otherwise a popup is shown.
			if (state.getCounter(0) >= event1.gems) {
				state.addCounter(0, 0 - event1.gems);
				LevelScreen panel = Event.getPanel();
				BaseSkill trigger = panel.map.battleData.cursor.tile;
				trigger.setEnabled(false);

				int drops = event1.drops.size();
				for (int i = 0; i < drops; i++) {
					ListItem item = (ListItem) event1.drops.get(i);
					state.jowerState.messageBox.addCount(item.info.id, item.count);
				}
			} else {
				new CardPopup().showVariant(new TextString("钻石不足。"), 6, 1,
						null);
			}

			break;
		case 2:
			// Action 2 acts on the entity under the cursor, not on the owner.
			LevelScreen panel = Event.getPanel();
			BaseSkill trigger = panel.map.battleData.cursor.tile;
			BaseSkill.applyEffect(trigger);
			break;
		}
	}

	public final void bind(Event aowner, int aaction) {
		owner = aowner;
		action = aaction;
	}
}

/*
 * Holds a dialogue key or a parsed event and, on execute, plays the dialogue when one is set and
 * otherwise applies the event. save and load round-trip both as text under the keys dialogue and
 * event, with the event rebuilt by Event.parse. Enabled state lives in the inherited cooldown: 0
 * when enabled, 3 when disabled.
 */
package brinetec.action2;

import brinetec.config.GameState2;
import brinetec.event.Event;
import brinetec.fight2.FightStep;
import brinetec.data.DataNode;
import brinetec.util.TextString;
import brinetec.story.LoadingScene;

/**
 * 触发对话
 */
public final class DialogueEventAction extends NullSkill {
	
	/**
	 * Resource-table key; when non-null it wins over event in execute.
	 */
	public TextString dialogue; // field: TextString dialogue
    public Event event;   // field: Event event

	/**
	 * 构造函数
	 */
	public DialogueEventAction() {
		skillId = 12;
	}
	
	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#save()
	 */
	@Override
	public final DataNode save() {
		DataNode node = new DataNode();
		TextString key = new TextString("dialogue");
        node.putText(key, dialogue);
        key.setValue("event");
        // Only the event's args text is stored, and load parses it back into an Event.
        node.putText(key, event != null ? event.args : null);
        return node;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#load(DataNode)
	 */
	@Override
	public final void load(DataNode node) {
		TextString key = new TextString("dialogue");
        dialogue = node.getText(key);
        key.setValue("event");
        event = Event.parse(node.getText(key));
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(boolean enable) {
		if (enable) {
			cooldown = 0;
		} else {
			cooldown = 3;
		}
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#isEnabled()
	 */
	@Override
	public final boolean isEnabled() {
		// Cooldown 0 to 2 counts as enabled; setEnabled(false) sets 3, which fails this test.
		return cooldown < 3;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#canCast()
	 */
	@Override
	public final boolean canCast() {
		// True when the level requirement passes or, failing that, whenever the action is enabled.
		return checkRequirement(level) || isEnabled();
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#execute()
	 */
	@Override
	public final void execute() {
		if (dialogue != null) {
			FightStep fightStep = new FightStep();
			fightStep.stage = 47;
			// The text parsed is the table entry found for the dialogue key, cast to TextString,
			// not the key itself.
			TextString realDialogue = (TextString) GameState2.getInstance().netRequest.resourceLookup.table.get(dialogue);
			new LoadingScene().parseTemplate(realDialogue, fightStep);
		} else if (event != null) {
			event.apply();
		}
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#isPassive()
	 */
	@Override
	public final boolean isPassive() {
		return true;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#getTarget()
	 */
	@Override
	public final Event getTarget() {
		return event;
	}

	/* (non-Javadoc)
	 * @see brinetec.action2.NullSkill#getLabel()
	 */
	@Override
	public final TextString getLabel() {
		return new TextString("土地");
	}

}

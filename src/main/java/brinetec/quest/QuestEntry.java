/*
 * Holds one quest's values read from a data node and turns its semicolon-separated condition and
 * reward strings into parsed action and reward objects. areConditionsMet reads the parsed actions,
 * so load has to run first for the result to mean anything. save can gather each condition's
 * pending event, serialize, encrypt and encode them, and send them as a one-quest mission update.
 * Whether or not anything is sent, save refreshes the mission state once every condition is ready.
 */
package brinetec.quest;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.crypto.Crypto;
import brinetec.data.DataNode;
import brinetec.mission.MissionRewardUtil;
import brinetec.guide2.ActionParser;
import brinetec.guide2.QuestReward;

public final class QuestEntry extends Element {
    public int questId;
    public int index;
    public TextString name;
    public TextString desc;
    public int point;
    public boolean unlocked;
    public boolean rewarded;
    /**
     * conditions holds ActionParser objects and rewards holds QuestReward objects; the constructor
     * creates both, and load adds to them without clearing, so loading the same entry twice leaves
     * duplicates.
     */
    public ObjectList conditions = null;
    public ObjectList rewards = null;

    public QuestEntry() {
        conditions = new ObjectList();
        rewards = new ObjectList();
    }

    public final void load(DataNode data) {
        questId = data.getInt(new TextString("mId"));
        index = data.getInt(new TextString("index"));
        name = data.getText(new TextString("name"));
        desc = data.getText(new TextString("desc"));
        point = data.getInt(new TextString("point"));
        TextString condStr = data.getText(new TextString("condition"));
        // An empty condition string adds nothing; otherwise each part that fails to parse is
        // dropped, so "a;b" with an unparsable "b" yields one condition.
        if (condStr.length() > 0) {
            ObjectList parts = condStr.split(';');
            int m = parts.size();
            for (int i = 0; i < m; i++) {
                ActionParser action = ActionParser.parseAction((TextString) parts.get(i));
                if (action != null) {
                    conditions.add(action);
                }
            }
        }
        TextString rewardStr = data.getText(new TextString("reward"));
        // Rewards follow the same rule as conditions: an empty string adds nothing and parts that
        // parse to null are skipped.
        if (rewardStr.length() > 0) {
            ObjectList parts = rewardStr.split(';');
            int m = parts.size();
            for (int i = 0; i < m; i++) {
                QuestReward reward = QuestReward.parse((TextString) parts.get(i));
                if (reward != null) {
                    rewards.add(reward);
                }
            }
        }
    }

    /**
     * An empty condition list counts as met, so a quest with no conditions is ready as soon as it
     * is loaded.
     */
    public final boolean areConditionsMet() {
        int m = conditions.size();
        for (int i = 0; i < m; i++) {
            ActionParser action = (ActionParser) conditions.get(i);
            if (!action.isReady()) {
                return false;
            }
        }
        return true;
    }

    /**
     * With saveEvents false nothing is sent, and only the readiness check and refresh below run.
     */
    public final void save(boolean saveEvents) {
        GameState2 state = GameState2.getInstance();
        if (saveEvents) {
            DataNode missionNode = new DataNode();
            DataNode eventNode = new DataNode();
            boolean hasEvent = false;
            int m = conditions.size();
            // Condition events are stored as c_<index> and sent encoded under "mFile"
            for (int i = 0; i < m; i++) {
                DataNode event = ((ActionParser) conditions.get(i)).getEvent();
                if (event != null) {
                    eventNode.put(new TextString("c_").appendInt(i), event);
                    hasEvent = true;
                }
            }
            // If no condition has an event, nothing is sent, which avoids an update carrying an
            // empty mFile.
            if (!hasEvent) {
                missionNode = null;
            } else {
                // The event node is serialized to text, its bytes are encrypted, and the result is
                // encoded before it is stored under mFile.
                missionNode.put(new TextString("mFile"), Crypto.encode(Crypto.encrypt(eventNode.toText().toBytes())));
            }
            if (missionNode != null) {
                // The update pairs ids with nodes by position, so this quest's id at position 0
                // matches its node at position 0.
                IntList ints = new IntList();
                ints.add(questId);
                ObjectList nodes = new ObjectList();
                nodes.add(missionNode);
                MissionRewardUtil util = state.mapNodes.missionRewardUtil;
                MissionRewardUtil.sendMissionUpdate(ints, nodes);
            }
        }
        // This check runs even when saveEvents is false, so callers can use save(false) just to
        // trigger the refresh.
        if (areConditionsMet()) {
            state.missionState.refresh();
        }
    }
}

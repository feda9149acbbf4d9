/*
 * Holds one couple pet's state as read from a server JSON node. loadFromJson copies each field
 * only when its key is present, so a node that leaves a key out keeps the field's earlier value;
 * PetManager relies on this when it refreshes a pet that is already registered. The feed and
 * reward entries are matched against the current player's uid and the couple partner's userId to
 * fill the "my" and "partner/couple" fields. PetManager.updateState later derives stateType, state
 * and stateParam from fullness, status, reward and species.
 */
package brinetec.pet3;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class PetData extends Element {
    public int characterId;
    public PetSpecies species;
    public int level;
    public int exp;
    public int expMax;
    public int fullness;
    public int status;
    public int healTime;
    public int feedStartTime;
    public int feedEndTime;
    public int sleepTime;
    public int rewardTime;
    public boolean rewardedByMe;
    public boolean rewardedByPartner;
    public int myFeedTimes;
    public int coupleFeedTimes;
    public int myFeedFeedback;
    public int coupleFeedFeedback;
    public int reward;

    /**
     * Stays -1 until PetManager.updateState sees fullness of at least 100, so -1 means no status
     * has been derived yet.
     */
    public int stateType = -1;
    public int state = 1;
    public int stateParam = 0;

    public int pendingValue;

    /**
     * A null node leaves the pet untouched, and absent keys keep their old values.
     */
    public final void loadFromJson(DataNode json) {
        if (json != null) {
            // One key object is reused for every lookup through setValue, including inside the
            // feed loop, so each lookup must set the key right before it is used.
            TextString key = new TextString();

            key.setValue("cId");
            if (json.has(key)) characterId = json.getInt(key);

            key.setValue("pId");
            if (json.has(key)) {
                GameState2 engine = GameState2.getInstance();
                TextString speciesId = TextString.ofInt(json.getInt(key));
                // species stays null if the pId is not in speciesList.
                species = (PetSpecies) engine.contractState.speciesList.getByKey(speciesId);
            }

            key.setValue("lv");
            if (json.has(key)) level = json.getInt(key);

            key.setValue("exp");
            if (json.has(key)) exp = json.getInt(key);

            key.setValue("expMax");
            if (json.has(key)) expMax = json.getInt(key);

            key.setValue("full");
            if (json.has(key)) fullness = json.getInt(key);

            key.setValue("status");
            if (json.has(key)) status = json.getInt(key);

            key.setValue("hTime");
            if (json.has(key)) healTime = json.getInt(key);

            key.setValue("fsTime");
            if (json.has(key)) feedStartTime = json.getInt(key);

            key.setValue("feTime");
            if (json.has(key)) feedEndTime = json.getInt(key);

            key.setValue("feeded");
            if (json.has(key)) {
                // The four feed values are zeroed before the scan, so a user with no entry in the
                // list reads as 0 rather than keeping a stale count.
                myFeedTimes = 0;
                coupleFeedTimes = 0;
                myFeedFeedback = 0;
                coupleFeedFeedback = 0;
                GameState2 engine2 = GameState2.getInstance();
                DataArray feedList = json.getArray(key);
                // A null array is treated as an empty one, which still leaves the counters at
                // zero.
                int count = feedList != null ? feedList.size() : 0;
                for (int i = 0; i < count; i++) {
                    DataNode node = feedList.getNode(i);
                    key.setValue("uId");
                    if (node.has(key)) {
                        int userId = node.getInt(key);
                        if (userId == engine2.playerData.uid) {
                            key.setValue("fTimes");
                            if (node.has(key)) myFeedTimes = node.getInt(key);
                            key.setValue("fFB");
                            if (node.has(key)) myFeedFeedback = node.getInt(key);
                        }
                        // This check is independent of the player check above, so one entry can
                        // fill both the "my" and the "couple" values if the two ids are equal.
                        if (userId == engine2.lifeSkillState.couple.userId) {
                            key.setValue("fTimes");
                            if (node.has(key)) coupleFeedTimes = node.getInt(key);
                            key.setValue("fFB");
                            if (node.has(key)) coupleFeedFeedback = node.getInt(key);
                        }
                    }
                }
            }

            key.setValue("sTime");
            if (json.has(key)) sleepTime = json.getInt(key);

            key.setValue("rTime");
            if (json.has(key)) rewardTime = json.getInt(key);

            // The value is a comma-separated list of user ids, for example "101,202". With player
            // uid 101 and partner userId 202, both flags become true; with only "101", just
            // rewardedByMe is set.
            key.setValue("rewarded");
            if (json.has(key)) {
                rewardedByMe = false;
                rewardedByPartner = false;
                TextString rewarded = json.getText(key);
                // An empty or missing text leaves both flags false, because they were cleared just
                // above.
                if (!GameState2.isEmpty(rewarded)) {
                    GameState2 engine2 = GameState2.getInstance();
                    ObjectList segs = rewarded.split(',');
                    int n = segs.size();
                    int i = 0;
                    while (i < n) {
                        TextString seg = (TextString) segs.get(i);
                        int userId = seg.toInt();
                        if (userId == engine2.playerData.uid) rewardedByMe = true;
                        if (userId == engine2.lifeSkillState.couple.userId) rewardedByPartner = true;
                        i++;
                    }
                }
            }

            key.setValue("reward");
            if (json.has(key)) reward = json.getInt(key);
        }
    }
}

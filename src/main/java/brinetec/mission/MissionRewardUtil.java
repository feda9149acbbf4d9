/*
 * Static helpers that carry mission results into the shared GameState2 singleton. handleNewPets
 * reads a pet from a response node into the pet table, and collectRewards applies each typed quest
 * reward to game state while recording its amount in a returned node. sendMissionUpdate packs
 * mission nodes keyed by id under "myMission" and sends them as an "updateMission" request. The
 * methods share no state of their own and need no order of calls.
 */
package brinetec.mission;

import brinetec.action3.BonusAction;
import brinetec.action3.CounterAction;
import brinetec.action3.HintAction;
import brinetec.action3.ItemAction;
import brinetec.action3.RewardAction;
import brinetec.action3.ShopAction;
import brinetec.action3.SkipAction;
import brinetec.action3.TimedAction;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.player.PlayerData;
import brinetec.guide2.QuestReward;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class MissionRewardUtil {

    /**
     * For types 5002 and 5003, adds the pet found under "newPets" to the pet table.
     * Always returns null.
     */
    public static Response handleNewPets(int type, DataNode data) {
        // Any other type skips straight to the null return, and a 5002 or 5003 node without a
        // "newPets" entry also leaves the pet table unchanged.
        switch (type) {
            case 5002:
            case 5003:
                GameState2 gs = GameState2.getInstance();
                TextString newPetKey = new TextString("newPets");
                if (data.has(newPetKey)) {
                    DataNode petData = data.getNode(newPetKey);
                    Pet pet = new Pet();
                    pet.loadFrom(petData);
                    gs.petTable.petList.addPet(pet, true, false);
                }
                break;
        }
        return null;
    }

    /**
     * Collects reward amounts from a list of QuestRewards into a DataNode
     * and updates the corresponding GameState2 values.
     */
    public static DataNode collectRewards(ObjectList rewards) {
        GameState2 gs = GameState2.getInstance();
        DataNode result = new DataNode();
        int count = rewards.size();
        // Each reward is cast to the subclass its type code implies, so a type that does not match
        // its class fails the cast. Types 0, 8 and any code not listed are neither recorded nor
        // applied. For example, rewards of type 2 with amount 50 and type 5 with amount 3 give a
        // node with "Amt"=50 and "mana"=3, and call addAmount(50) and addMana(3).
        for (int i = 0; i < count; i++) {
            QuestReward reward = (QuestReward) rewards.get(i);
            switch (reward.type) {
                case 1:
                    TimedAction timed = (TimedAction) reward;
                    result.put(new TextString("exp"), timed.amount);
                    // Experience goes through tryLevelUp rather than a plain add, so a large
                    // amount may change the level here.
                    gs.tryLevelUp(timed.amount);
                    break;
                case 2:
                    BonusAction bonus = (BonusAction) reward;
                    result.put(new TextString("Amt"), bonus.amount);
                    gs.addAmount(bonus.amount);
                    break;
                case 3:
                    RewardAction reward2 = (RewardAction) reward;
                    result.put(new TextString("goods"), reward2.amount);
                    gs.addGoods(reward2.amount);
                    break;
                case 4:
                    CounterAction counter = (CounterAction) reward;
                    result.put(new TextString("FBAmt"), counter.amount);
                    gs.addFbAmount(counter.amount);
                    break;
                case 5:
                    HintAction hint = (HintAction) reward;
                    result.put(new TextString("mana"), hint.amount);
                    gs.addMana(hint.amount);
                    break;
                case 6:
                    SkipAction skip = (SkipAction) reward;
                    result.put(new TextString("reputation"), skip.amount);
                    gs.addReputation(skip.amount);
                    break;
                case 7:
                    ShopAction shop = (ShopAction) reward;
                    result.put(new TextString("monBall"), shop.amount);
                    gs.addMonBall(shop.amount);
                    break;
                case 9:
                    ItemAction itemAction = (ItemAction) reward;
                    result.put(new TextString("Orange"), itemAction.amount);
                    PlayerData pd = gs.playerData;
                    // Unlike the other types, this amount is added straight to the player data
                    // field with no GameState2 helper.
                    pd.orange += itemAction.amount;
                    break;
            }
        }
        return result;
    }

    /**
     * Sends the updated mission list back to the server.
     */
    public static void sendMissionUpdate(IntList ids, ObjectList datas) {
        GameState2 gs = GameState2.getInstance();
        DataNode myMission = new DataNode();
        TextString missionKey = new TextString("myMission");
        DataNode missionData = new DataNode();
        // ids and datas are paired by index, so datas needs at least as many entries as ids, each
        // a DataNode. For example, ids [3, 7] give missionData {"3": datas[0], "7": datas[1]}.
        int count = ids.size();
        for (int i = 0; i < count; i++) {
            TextString idKey = TextString.ofInt(ids.get(i));
            missionData.put(idKey, (DataNode) datas.get(i));
        }
        myMission.put(missionKey, missionData);
        TextString vilage = new TextString("villagecp");
        TextString village2 = new TextString("mission");
        TextString updateMethod = new TextString("updateMission");
        GameState gs2 = GameState.getInstance();
        // The host is read from the GameState singleton, while the request is sent through
        // GameState2's mapNodes; the body is the myMission node built above.
        gs.mapNodes.sendRequest(gs2.serverHost, vilage, village2, updateMethod, 5000, myMission, true, true, false, null);
    }
}

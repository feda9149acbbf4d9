/*
 * Holds invite progress and reward tiers parsed from server data, and forwards the pets and gems
 * that arrive with it. load reads the optional sections inviSeed, myInvi, newPets and gems from
 * one node, and a field is overwritten only when its key is present, so a partial response leaves
 * earlier values in place. The reward list is rebuilt and then sorted with RewardComparator.
 * RewardItem and RewardPanel later read rewards, succNum, maxNum, level, rewardStatus and inviCode
 * through luckyState.
 */
package brinetec.invite2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.gem2.GemItem;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class InviteState extends Element {
    public boolean ready;
    public TextString title;
    public TextString message;
    public int level;
    public int maxNum;
    public int succNum;
    public TextString rewardStatus;
    public TextString inviCode;
    /**
     * Replaced in the constructor; load clears and refills this same list rather than assigning a
     * new one, so anything holding the reference sees the new tiers.
     */
    public ObjectList rewards = null;
    /** The invite-code entry at login: whether the server opened it, its text, and the code typed. */
    public boolean enabled;
    public boolean hasDesc;
    public TextString desc;
    public TextString inviteCode;
    public boolean dirty;
    public boolean loaded;

    /** State holder for invite rewards and progress. */
    public InviteState() {
        // Created here so load can call clear and add without a null check.
        this.rewards = new ObjectList();
        this.loaded = false;
    }

    /**
     * A null node does nothing. Parsed pets and gems are handed to the shared petTable and gemData
     * on each call rather than kept in this object.
     */
    public final void load(DataNode node) {
        if (node != null) {
            // One key object is reused for every top-level and section lookup, its value reset
            // before each has/get pair.
            TextString scratchKey = new TextString();
            scratchKey.setValue("inviSeed");
            if (node.has(scratchKey)) {
                DataNode seedNode = node.getNode(scratchKey);
                if (seedNode != null) {
                    scratchKey.setValue("lv");
                    if (seedNode.has(scratchKey)) {
                        this.level = seedNode.getInt(scratchKey);
                    }
                    scratchKey.setValue("maxNum");
                    if (seedNode.has(scratchKey)) {
                        this.maxNum = seedNode.getInt(scratchKey);
                    }
                    scratchKey.setValue("reward");
                    if (seedNode.has(scratchKey)) {
                        // Old tiers are dropped only when a reward key is present; if its array
                        // then reads as null, the list is left empty.
                        this.rewards.clear();
                        DataArray rewardArray = seedNode.getArray(scratchKey);
                        if (rewardArray != null) {
                            int rewardCount = rewardArray.size();
                            for (int i = 0; i < rewardCount; ++i) {
                                DataNode itemNode = rewardArray.getNode(i);
                                // Every array slot yields an item, so a null slot still adds one
                                // with amount 0 and no attributes, and the list size matches the
                                // array size.
                                RewardItem reward = new RewardItem();
                                if (itemNode != null) {
                                    TextString key = new TextString();
                                    key.setValue("num");
                                    if (itemNode.has(key)) {
                                        reward.amount = itemNode.getInt(key);
                                    }
                                    key.setValue("reward");
                                    if (itemNode.has(key)) {
                                        DataNode attrsNode = itemNode.getNode(key);
                                        if (attrsNode != null) {
                                            ObjectList attrKeys = attrsNode.keys();
                                            int attrCount = attrKeys.size();
                                            for (int j = 0; j < attrCount; ++j) {
                                                TextString attrKey = (TextString)attrKeys.get(j);
                                                TextString attrValue = attrsNode.getText(attrKey);
                                                // Keys are stored lowercased, which is the form
                                                // RewardItem.describe and RewardPanel.update compare
                                                // against, so a server key "Gold" matches "gold";
                                                // values stay as text.
                                                TextString lowerKey = attrKey.toLowerCase();
                                                reward.attributes.putValue(lowerKey, attrValue);
                                            }
                                        }
                                    }
                                }
                                this.rewards.add(reward);
                            }
                        }
                        // Sorting only after the whole list is built fixes each item's index,
                        // which RewardItem.getProgress returns and RewardPanel uses to pick that
                        // tier's digit in rewardStatus.
                        RewardComparator comparator = new RewardComparator();
                        Sorter.sort(this.rewards, comparator, true);
                    }
                }
            }
            scratchKey.setValue("myInvi");
            if (node.has(scratchKey)) {
                DataNode myInviNode = node.getNode(scratchKey);
                if (myInviNode != null) {
                    scratchKey.setValue("succNum");
                    if (myInviNode.has(scratchKey)) {
                        this.succNum = myInviNode.getInt(scratchKey);
                    }
                    scratchKey.setValue("rewardStatus");
                    if (myInviNode.has(scratchKey)) {
                        this.rewardStatus = myInviNode.getText(scratchKey);
                    }
                    // The server key starts with a capital I, unlike the field it fills.
                    scratchKey.setValue("InviCode");
                    if (myInviNode.has(scratchKey)) {
                        this.inviCode = myInviNode.getText(scratchKey);
                    }
                }
            }
            scratchKey.setValue("newPets");
            if (node.has(scratchKey)) {
                DataArray petsArray = node.getArray(scratchKey);
                if (petsArray != null) {
                    int petCount = petsArray.size();
                    for (int i = 0; i < petCount; ++i) {
                        DataNode petNode = petsArray.getNode(i);
                        Pet pet = new Pet();
                        // Each pet is built from its own array node and added to the global pet
                        // list with both flags set.
                        pet.loadFrom(petNode);
                        GameState2.getInstance().petTable.petList.addPet(pet, true, true);
                    }
                }
            }
            scratchKey.setValue("gems");
            if (node.has(scratchKey)) {
                DataArray gemsArray = node.getArray(scratchKey);
                if (gemsArray != null) {
                    int gemCount = gemsArray.size();
                    for (int i = 0; i < gemCount; ++i) {
                        DataNode gemNode = gemsArray.getNode(i);
                        GemItem gem = new GemItem();
                        // Gems follow the same pattern: each is loaded from its node and added to
                        // the shared gem data.
                        gem.load(gemNode);
                        GameState2.getInstance().gemData.addGem(gem);
                    }
                }
            }
        }
    }
}

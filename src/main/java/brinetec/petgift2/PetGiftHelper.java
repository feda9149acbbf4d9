/*
 * Starts a pet succession request and applies its result to local pets. startSuccession lowers the
 * chosen cost counters on the GameState2 singleton, then sends request code 6900 with both pet ids
 * and the amounts. applyPetGift handles code 6900: it flags both pets, then copies level,
 * experience, three stats, an optional contract link and seven gift levels and colours onto pet B.
 */
package brinetec.petgift2;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.battle7.Equipment;
import brinetec.companion.Pet;
import brinetec.pet.StoreUtil;
import brinetec.util.TextString;

public final class PetGiftHelper {
    /**
     * Any src other than 6900 does nothing, and every path returns null. Both ids must resolve to
     * active pets, because the findActive results are used directly.
     */
    public static Response applyPetGift(int src, DataNode dst) {
        switch (src) {
            case 6900: {
                GameState2 gs2 = GameState2.getInstance();
                int petIdA = dst.getInt(new TextString("mypId_A"));
                Pet source = gs2.petTable.petList.findActive(petIdA);
                int petIdB = dst.getInt(new TextString("mypId_B"));
                Pet pet = gs2.petTable.petList.findActive(petIdB);
                // Pet A is flagged as having given and pet B as having received; SuccessionScreen
                // reads these flags to leave such pets out of later picks.
                source.succession = 1;
                pet.inherit = 1;
                int level = dst.getInt(new TextString("pLevel_B"));
                int exp = dst.getInt(new TextString("pLevelExp_B"));
                pet.setLevel(level);
                pet.setExp(exp);
                // The experience needed for the next level comes from the roster stats at the new
                // level, so it matches the level just set.
                pet.setUpLevelExp(gs2.petTable.roster.getStatsAt(level).getThirdStat());
                TextString contractKey = new TextString("ContractId_B");
                // The contract link is optional: it is set only when the key is present and the
                // contract id is found, and an index below zero means not found.
                if (dst.contains(contractKey)) {
                    int contractId = dst.getInt(contractKey);
                    int index = gs2.contractData.indexOfContract(contractId);
                    if (index >= 0) {
                        gs2.contractData.setOwnedParent(petIdB, index);
                    }
                }
                pet.setWuLi(dst.getInt(new TextString("WuLi_B")));
                pet.setJueJi(dst.getInt(new TextString("JueJi_B")));
                pet.setFaShu(dst.getInt(new TextString("FaShu_B")));
                // Each gift key maps to a fixed slot in pet.gifts: HP 1, PG 2, PF 3, JG 4, JF 5,
                // FF 6, FG 7.
                DataNode gifts = dst.getNode(new TextString("petGift_B")).getNode(new TextString("petGift"));
                PetGiftHelper.applyGiftLevel(pet, 1, gifts.getNode(new TextString("HP")));
                PetGiftHelper.applyGiftLevel(pet, 2, gifts.getNode(new TextString("PG")));
                PetGiftHelper.applyGiftLevel(pet, 3, gifts.getNode(new TextString("PF")));
                PetGiftHelper.applyGiftLevel(pet, 4, gifts.getNode(new TextString("JG")));
                PetGiftHelper.applyGiftLevel(pet, 5, gifts.getNode(new TextString("JF")));
                PetGiftHelper.applyGiftLevel(pet, 7, gifts.getNode(new TextString("FG")));
                PetGiftHelper.applyGiftLevel(pet, 6, gifts.getNode(new TextString("FF")));
                break;
            }
        }
        return null;
    }

    /**
     * Overwrites the level and star of the gift at slot dst with the Level and Color values of
     * srcNode.
     */
    private static void applyGiftLevel(Pet pet, int dst, DataNode srcNode) {
        Equipment gift = (Equipment)StoreUtil.loadObject(pet.gifts, dst);
        gift.level = srcNode.getInt(new TextString("Level"));
        gift.star = srcNode.getInt(new TextString("Color"));
    }

    /**
     * Mode 0 takes amt and yueLi from counters 3 and 7, mode 1 takes fbAmt from counter 0, and any
     * other mode sends all amounts as zero. The counters are lowered before the request goes out;
     * pet becomes mypId_A and succession becomes mypId_B.
     */
    public static void startSuccession(Action src, int mode, Pet pet, Pet succession) {
        int fbAmt = 0;
        GameState2 gs2 = GameState2.getInstance();
        TextString moduleName = new TextString("villagecp");
        TextString controllerName = new TextString("succession");
        TextString actionName = new TextString("succession");
        DataNode params = new DataNode();
        int amt;
        int yueLi;
        if (mode == 0) {
            int level = pet.getLevel();
            // Floor division: with level 45, levelStep 10 and amtPerStep 100, amt is 45/10*100 =
            // 400.
            amt = level / gs2.shoppingState.levelStep * gs2.shoppingState.amtPerStep;
            yueLi = level / gs2.shoppingState.levelStep * gs2.shoppingState.yueLiPerStep;
            gs2.addCounter(3, 0 - amt);
            gs2.addCounter(7, 0 - yueLi);
        } else if (mode == 1) {
            // This rounds up instead: with level 45 and fbLevelStep 10, (45+9)/10 gives 5 steps,
            // so fbAmt is 5*fbAmtPerStep.
            fbAmt = (pet.getLevel() + gs2.shoppingState.fbLevelStep - 1) / gs2.shoppingState.fbLevelStep * gs2.shoppingState.fbAmtPerStep;
            gs2.addCounter(0, 0 - fbAmt);
            amt = 0;
            yueLi = 0;
        } else {
            yueLi = 0;
            amt = 0;
        }
        params.putInt(new TextString("Amt"), amt);
        params.putInt(new TextString("YueLi"), yueLi);
        params.putInt(new TextString("FBAmt"), fbAmt);
        params.putInt(new TextString("mypId_B"), succession.petId);
        params.putInt(new TextString("mypId_A"), pet.petId);
        GameState gs = GameState.getInstance();
        gs2.mapNodes.sendRequest(gs.serverHost, moduleName, controllerName, actionName, 6900, params, true, true, true, src);
    }
}

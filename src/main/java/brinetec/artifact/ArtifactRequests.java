/*
 * Builds the two artifact requests sent to the artifacts2 controller and applies server replies
 * for artifact command codes to the shared GameState2 singleton. requestForge and requestAllocate
 * put their arguments into a DataNode and pass it to mapNodes.sendRequest with code 7300 or 7301
 * and the caller's Action. processResponse takes a reply's code and data and changes
 * artifactsData, playerData and giftStore in place. Every branch of processResponse returns null,
 * so its effect is only the updated state.
 */
package brinetec.artifact;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.forge.Artifact;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Has only static members and no state of its own; all the state it reads or writes belongs to the
 * GameState2 and GameState singletons.
 */
public final class ArtifactRequests {

    /**
     * Switches on commandId, and codes outside 7300 to 7306 fall through to default and change
     * nothing. Each branch reads its keys straight from responseData, so a reply must carry them;
     * for example, 7300 expects a myArtifacts array with at least one entry and a myGiftStuff
     * node. Except on 7300, which creates an artifact, each listed artifact is looked up by its
     * myartifactsId with findArtifactById and edited in place, so it must already be in
     * artifactsData.
     */
    public static Response processResponse(int commandId, DataNode responseData) {
        GameState2 game;
        DataNode userNode;
        DataArray artifactList;
        int i;
        DataNode artifactInfo;
        int artifactId;
        DataNode artifactNode;
        int artifactId2;
        Artifact artifact;
        switch (commandId) {
            // reply to requestForge
            case 7300:
                game = GameState2.getInstance();
                userNode = responseData.getNode(new TextString("user"));
                // Applies the reply's user node to playerData with the flag true. Codes 7302,
                // 7303, 7305 and 7306 begin with the same call; 7301 and 7304 leave playerData
                // alone.
                game.playerData.applyDataMap(userNode, true);
                // Only the first entry of myArtifacts is read, and any later entries are ignored.
                DataNode artifactsData = responseData.getArray(new TextString("myArtifacts")).get(0);
                // A fresh Artifact replaces currentArtifact before it is filled.
                // VillageAttackResultHandler reads currentArtifact.artifactId for its popup on code
                // 7300, so this must happen for every forge reply.
                game.artifactsData.currentArtifact = new Artifact();
                TextString textString = new TextString("artifactsId");
                // artifactsId goes to artifactId, which is the id the result popup names, and
                // myartifactsId goes to ownerArtifactId. Later replies look artifacts up by their
                // myartifactsId.
                game.artifactsData.currentArtifact.artifactId = artifactsData.getInt(textString);
                TextString textString2 = new TextString("myartifactsId");
                game.artifactsData.currentArtifact.ownerArtifactId = artifactsData.getInt(textString2);
                int artifactAId = artifactsData.getInt(new TextString("AId"));
                game.artifactsData.currentArtifact.slotAId = artifactAId;
                // The artifact is added only after its three fields are set, so the stored object
                // already carries them.
                game.artifactsData.addArtifact(game.artifactsData.currentArtifact);
                DataNode responseData2 = responseData.getNode(new TextString("myGiftStuff"));
                ObjectList giftKeys = responseData2.keys();
                int size = giftKeys.size();
                // Copies each key of myGiftStuff into giftStore with its count; codes 7303, 7304
                // and 7305 end with the same loop. Keys that are missing from the reply are not
                // touched, so the loop updates the store instead of replacing it.
                for (int i2 = 0; i2 < size; i2++) {
                    TextString giftKey2 = (TextString) giftKeys.get(i2);
                    int giftCount2 = responseData2.getInt(giftKey2);
                    game.giftStore.put(giftKey2, giftCount2);
                }
                return null;
            // reply to requestAllocate
            case 7301:
                game = GameState2.getInstance();
                artifactList = responseData.getArray(new TextString("myArtifacts"));
                int artifactCount = artifactList.length();
                // For each listed artifact, stores the mypId value in ownerPetId, which is the pet
                // id that requestAllocate sent. Only myartifactsId and mypId are read.
                for (i = 0; i < artifactCount; i++) {
                    artifactInfo = artifactList.get(i);
                    artifactId = artifactInfo.getInt(new TextString("myartifactsId"));
                    game.artifactsData.findArtifactById(artifactId).ownerPetId = artifactInfo.getInt(new TextString("mypId"));
                }
                return null;
            case 7302:
                game = GameState2.getInstance();
                userNode = responseData.getNode(new TextString("user"));
                game.playerData.applyDataMap(userNode, true);
                artifactList = responseData.getArray(new TextString("myArtifacts"));
                int artifactCount2 = artifactList.length();
                for (i = 0; i < artifactCount2; i++) {
                    artifactInfo = artifactList.get(i);
                    int artifactListId = artifactInfo.getInt(new TextString("myartifactsId"));
                    Artifact artifact2 = game.artifactsData.findArtifactById(artifactListId);
                    TextString bIdKey = new TextString("BId");
                    // BId and CId are optional in each entry. A missing key leaves that slot's
                    // value as it was, so a reply can change one slot without resetting the other.
                    boolean hasBId = artifactInfo.has(bIdKey);
                    if (hasBId) {
                        artifact2.slotBId = artifactInfo.getInt(bIdKey);
                    }
                    TextString cIdKey = new TextString("CId");
                    boolean hasCId = artifactInfo.has(cIdKey);
                    if (hasCId) {
                        artifact2.slotCId = artifactInfo.getInt(cIdKey);
                    }
                }
                return null;
            case 7303:
                game = GameState2.getInstance();
                userNode = responseData.getNode(new TextString("user"));
                game.playerData.applyDataMap(userNode, true);
                artifactList = responseData.getArray(new TextString("myArtifacts"));
                int artifactCount3 = artifactList.length();
                for (int i3 = 0; i3 < artifactCount3; i3++) {
                    artifactNode = artifactList.get(i3);
                    artifactId2 = artifactNode.getInt(new TextString("myartifactsId"));
                    artifact = game.artifactsData.findArtifactById(artifactId2);
                    TextString textString3 = new TextString("act");
                    TextString actValue = artifactNode.getString(textString3);
                    TextString textString4 = new TextString("update");
                    // act decides the outcome: "update" keeps the artifact and sets its stars from
                    // artifactsLevel, and any other value removes the artifact.
                    if (actValue.equalsText(textString4)) {
                        TextString textString5 = new TextString("artifactsLevel");
                        int artifactStarLevel = artifactNode.getInt(textString5);
                        // leveledUp is true only when the new level is strictly above the stored
                        // stars, so this comparison must run before setStars. For example, stars 3
                        // with artifactsLevel 4 gives true, and 3 with 3 gives false. Both flags
                        // are overwritten for each entry, so with several entries the last one
                        // sets them.
                        if (artifactStarLevel > artifact.getStars()) {
                            game.artifactsData.leveledUp = true;
                        } else {
                            game.artifactsData.leveledUp = false;
                        }
                        artifact.setStars(artifactStarLevel);
                        game.artifactsData.changeType = 0;
                    } else {
                        // changeType is 1 on this branch and 0 on the update branch.
                        game.artifactsData.changeType = 1;
                        game.artifactsData.removeArtifact(artifact);
                    }
                }
                DataNode responseData3 = responseData.getNode(new TextString("myGiftStuff"));
                ObjectList keys3 = responseData3.keys();
                int keySize3 = keys3.size();
                for (int i4 = 0; i4 < keySize3; i4++) {
                    TextString key3 = (TextString) keys3.get(i4);
                    int value3 = responseData3.getInt(key3);
                    game.giftStore.put(key3, value3);
                }
                return null;
            case 7304:
                game = GameState2.getInstance();
                artifactList = responseData.getArray(new TextString("myArtifacts"));
                int artifactCount4 = artifactList.length();
                // Removes each listed artifact outright; no field of an entry besides
                // myartifactsId is read.
                for (int i5 = 0; i5 < artifactCount4; i5++) {
                    DataNode artifactNode4 = artifactList.get(i5);
                    int artifactId4 = artifactNode4.getInt(new TextString("myartifactsId"));
                    Artifact artifact4 = game.artifactsData.findArtifactById(artifactId4);
                    game.artifactsData.removeArtifact(artifact4);
                }
                DataNode responseData4 = responseData.getNode(new TextString("myGiftStuff"));
                ObjectList keys4 = responseData4.keys();
                int keySize4 = keys4.size();
                for (int i6 = 0; i6 < keySize4; i6++) {
                    TextString key4 = (TextString) keys4.get(i6);
                    int value4 = responseData4.getInt(key4);
                    game.giftStore.put(key4, value4);
                }
                return null;
            case 7305:
                game = GameState2.getInstance();
                userNode = responseData.getNode(new TextString("user"));
                // This reply carries no artifact list, so only player data and gift counts change.
                game.playerData.applyDataMap(userNode, true);
                DataNode responseData5 = responseData.getNode(new TextString("myGiftStuff"));
                ObjectList keys5 = responseData5.keys();
                int keySize5 = keys5.size();
                for (int i7 = 0; i7 < keySize5; i7++) {
                    TextString key5 = (TextString) keys5.get(i7);
                    int value5 = responseData5.getInt(key5);
                    game.giftStore.put(key5, value5);
                }
                return null;
            case 7306:
                game = GameState2.getInstance();
                userNode = responseData.getNode(new TextString("user"));
                game.playerData.applyDataMap(userNode, true);
                artifactList = responseData.getArray(new TextString("myArtifacts"));
                int artifactCount6 = artifactList.length();
                // Works like 7302 but also accepts AId; each of the three slot keys is applied
                // only when present.
                for (int i8 = 0; i8 < artifactCount6; i8++) {
                    artifactNode = artifactList.get(i8);
                    artifactId2 = artifactNode.getInt(new TextString("myartifactsId"));
                    artifact = game.artifactsData.findArtifactById(artifactId2);
                    TextString contentA = new TextString("AId");
                    boolean hasA = artifactNode.has(contentA);
                    if (hasA) {
                        artifact.slotAId = artifactNode.getInt(contentA);
                    }
                    TextString contentB = new TextString("BId");
                    boolean hasB = artifactNode.has(contentB);
                    if (hasB) {
                        artifact.slotBId = artifactNode.getInt(contentB);
                    }
                    TextString contentC = new TextString("CId");
                    boolean hasC = artifactNode.has(contentC);
                    if (hasC) {
                        artifact.slotCId = artifactNode.getInt(contentC);
                    }
                }
                return null;
            default:
                return null;
        }
    }

    /**
     * Sends a forge request for recipe seedId, with useGold sent as useFB. The screen's forge
     * button passes 0, and the gold-trade confirmation in VillageAttackAction passes 1. The
     * request is tagged with code 7300, the code that both processResponse and
     * VillageAttackResultHandler switch on.
     */
    public static void requestForge(Action action, int useGold, int seedId) {
        GameState2 game = GameState2.getInstance();
        TextString city = new TextString("villagecp");
        TextString controller = new TextString("artifacts2");
        TextString method = new TextString("forge");
        DataNode root = new DataNode();
        TextString key = new TextString();
        key.setValue("useFB");
        root.put(key, useGold);
        key.setValue("artifactsId");
        root.put(key, seedId);
        GameState state = GameState.getInstance();
        game.mapNodes.sendRequest(state.serverHost, city, controller, method, 7300, root, true, true, true, action);
    }

    /**
     * Asks for artifact myArtifactId to be allocated to pet targetPetId, tagged with code 7301,
     * whose reply processResponse turns into an ownerPetId update.
     */
    public static void requestAllocate(Action action, int myArtifactId, int targetPetId) {
        GameState2 game = GameState2.getInstance();
        TextString city = new TextString("villagecp");
        TextString controller = new TextString("artifacts2");
        TextString method = new TextString("allocate");
        DataNode root = new DataNode();
        TextString key = new TextString();
        key.setValue("myartifactsId");
        root.put(key, myArtifactId);
        key.setValue("mypId");
        root.put(key, targetPetId);
        GameState state = GameState.getInstance();
        game.mapNodes.sendRequest(state.serverHost, city, controller, method, 7301, root, true, true, true, action);
    }
}

/*
 * Applies server replies for the catch feature to shared game state, chosen by operation code.
 * Each case reads integer values from the myCatchCat child node and writes them into GameState2's
 * catchState fields, whose names differ from the keys. Two cases also apply the user node to
 * player data, and one adds a newly won pet. Op 10502 also sets up a RotatePuzzleScreen once its
 * values are stored.
 */
package brinetec.data;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.companion.Pet;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class UserDataLoader
{
    public static Response loadCatchData(int op, DataNode node)
    {
        GameState2 game;
        DataNode child;
        TextString key;
        DataNode c0;
        DataNode cat;
        DataNode user;
        Pet pet;
        // Unknown op codes leave all state unchanged, and every path returns null.
        switch (op)
        {
            // Full sync: copies seven keys, e.g. guided into startX, catchTimes into endX and
            // buyTimes into extra; unlike 10504 it reads each key without checking has first.
            case 10500:
                game = GameState2.getInstance();
                child = node.getChild(new TextString("myCatchCat"));
                key = new TextString("guided");
                game.catchState.startX = child.getInt(key);
                key = new TextString("lastDateline");
                game.catchState.startY = child.getInt(key);
                key = new TextString("catchTimes");
                game.catchState.endX = child.getInt(key);
                key = new TextString("sucesTimes");
                game.catchState.endY = child.getInt(key);
                key = new TextString("exchangeDateline");
                game.catchState.slotWidth = child.getInt(key);
                key = new TextString("diff");
                game.catchState.slotHeight = child.getInt(key);
                key = new TextString("buyTimes");
                game.catchState.extra = child.getInt(key);
                break;
            case 10501:
                game = GameState2.getInstance();
                c0 = node.getChild(new TextString("myCatchCat"));
                key = new TextString("guided");
                game.catchState.startX = c0.getInt(key);
                break;
            // The puzzle screen is built and set up only after lastDateline and catchTimes have
            // been stored.
            case 10502:
                game = GameState2.getInstance();
                c0 = node.getChild(new TextString("myCatchCat"));
                key = new TextString("lastDateline");
                game.catchState.startY = c0.getInt(key);
                key = new TextString("catchTimes");
                game.catchState.endX = c0.getInt(key);
                new brinetec.catchcat.RotatePuzzleScreen().setUp();
                break;
            case 10503:
                game = GameState2.getInstance();
                cat = node.getChild(new TextString("myCatchCat"));
                key = new TextString("diff");
                game.catchState.slotHeight = cat.getInt(key);
                key = new TextString("lastDateline");
                game.catchState.startY = cat.getInt(key);
                key = new TextString("sucesTimes");
                game.catchState.endY = cat.getInt(key);
                break;
            case 10504:
                game = GameState2.getInstance();
                user = node.getChild(new TextString("user"));
                game.playerData.applyDataMap(user, true);
                key = new TextString("myCatchCat");
                // myCatchCat and each of its two keys are optional here; any missing one leaves
                // the earlier catchState value in place.
                if (node.has(key))
                {
                    DataNode catchCat = node.getChild(key);
                    TextString childKey = new TextString("catchTimes");
                    if (catchCat.has(childKey))
                    {
                        game.catchState.endX = catchCat.getInt(childKey);
                    }
                    childKey = new TextString("buyTimes");
                    if (catchCat.has(childKey))
                    {
                        game.catchState.extra = catchCat.getInt(childKey);
                    }
                }
                break;
            // The user node is applied to player data before changeReputation is read from it into
            // weight. Only the first entry of newPets becomes a Pet; it is added to the pet list
            // and its item id is kept in lastValue.
            case 10505:
                game = GameState2.getInstance();
                user = node.getChild(new TextString("user"));
                game.playerData.applyDataMap(user, true);
                key = new TextString("changeReputation");
                game.catchState.weight = user.getInt(key);
                DataNode petNode = node.getArray(new TextString("newPets")).getNode(0);
                pet = new Pet();
                pet.loadFrom(petNode);
                game.petTable.petList.addPet(pet, true, false);
                game.catchState.lastValue = pet.item.id;
                DataNode catchCat = node.getChild(new TextString("myCatchCat"));
                key = new TextString("exchangeDateline");
                game.catchState.slotWidth = catchCat.getInt(key);
                break;
        }
        return null;
    }
}

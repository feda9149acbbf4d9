package brinetec.action3;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.companion.Pet;
import brinetec.guide2.QuestReward;
import brinetec.view.Listener;
import brinetec.util.TextString;

/**
 * Creates a pet from the item entry and shows it in a {@link ScenePanel}.
 */
public final class RecoverAction extends QuestReward {

    /**
     * A pet type id: it names the reward in buildingNameTable and finds its type in petTable.roster.
     */
    public int itemId;
    public int extra;
    public int count;

    public RecoverAction() {
        this.type = 8;
    }

    @Override
    public TextString toText() {
        GameState2 gs = GameState2.getInstance();
        TextString msg = TextTable.getTextByIndex(922139);
        TextString cnt = TextString.ofInt(this.count);
        // count fills placeholder0 and the item name fills placeholder1.
        msg = msg.replaceAll(gs.placeholder0, cnt);
        int n = this.itemId;
        TextString item = gs.buildingNameTable.getName(n);
        msg = msg.replaceAll(gs.placeholder1, item);
        return msg;
    }

    @Override
    public void apply(Listener callback) {
        GameState2 gs = GameState2.getInstance();
        this.done = true;
        this.handler = callback;

        TextString msg = TextTable.getTextByIndex(922078);
        TextString cnt = TextString.ofInt(this.count);
        msg = msg.replaceAll(gs.placeholder0, cnt);
        TextString item = gs.buildingNameTable.getName(this.itemId);
        msg = msg.replaceAll(gs.placeholder1, item);

        Pet reward = new Pet();
        // count becomes the star level, and the level always starts at 1.
        reward.setStarLevel(this.count);
        reward.setLevel(1);
        // itemId must be a pet type id that the roster holds.
        reward.item = gs.petTable.roster.getPetById(this.itemId);

        ScenePanel scene = new ScenePanel();
        // The callback goes to the panel, which calls it with null when released.
        scene.open(reward, callback);
    }
}

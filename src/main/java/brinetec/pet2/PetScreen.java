package brinetec.pet2;

import brinetec.battle7.Equipment;
import brinetec.battle5.Action;
import brinetec.companion.Pet;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.contract.ContractPanel;
import brinetec.contract.ContractScreen;
import brinetec.data.DataNode;
import brinetec.pet.StoreUtil;
import brinetec.transition.Transition;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Contract panel for a pet's gifts (tianfu). The left panel lists the gift slots and picks one;
 * the main view (CutsceneState) raises the picked gift's star or buys it a level. petRecord is
 * the pet, pet the gift in selectedSlot, read from petRecord.gifts.
 */
public final class PetScreen extends ContractPanel {
    public Pet petRecord;
    public Equipment pet;
    public int selectedSlot = 1;
    /** Page the screen shows; updateState re-reads the gift and refreshes both panels. */
    public int state;
    /** Level-ups bought on this screen that sendPetGift has not sent yet. */
    public int pendingGift;
    public GiftSlotPanel leftPanel;
    public CutsceneState rightPanel;

    public PetScreen() {
        name = game.petTianfuPageName;
    }

    /**
     * The price of the gift's next level, from the gift level price table; 0 when the table has
     * no row for the gift's level.
     */
    public static int levelOrDefault(Equipment gift) {
        GameState2 game = GameState2.getInstance();
        if (game.vipState.prices == null) {
            return 0;
        }
        TextString price = (TextString) game.vipState.prices.getValue(TextString.ofInt(gift.level));
        return price == null ? 0 : price.toInt();
    }

    public static void showMessage(TextString text) {
        new CardPopup().showVariant(text, 6, 1, null);
    }

    /** Whether the picked gift can still buy a level: below the pet's level and affordable. */
    public final boolean canUpgrade() {
        return pet != null && pet.level < petRecord.getLevel()
                && levelOrDefault(pet) <= game.playerData.attributes.get(3);
    }

    public final void selectSlot(int slot) {
        selectedSlot = slot;
        updateState(state);
    }

    public final void updateState(int newState) {
        state = newState;
        pet = (Equipment) StoreUtil.loadObject(petRecord.gifts, selectedSlot);
        if (rightPanel != null) {
            rightPanel.refresh();
        }
    }

    /**
     * Sends the level-ups bought since the last send for the picked gift, then clears the count.
     * Nothing is sent while none are pending.
     */
    public final void sendPetGift() {
        if (pendingGift <= 0 || pet == null) {
            return;
        }
        DataNode params = new DataNode();
        TextString key = new TextString();
        key.setValue("mypId");
        params.putInt(key, petRecord.petId);
        key.setValue("giftType");
        params.putString(key, Equipment.flagKeyForType(pet.attrType));
        key.setValue("num");
        params.putInt(key, pendingGift);
        pendingGift = 0;
        Action none = null;
        game.mapNodes.sendRequest(GameState.getInstance().serverHost, new TextString("villagecp"),
                new TextString("petgift"), new TextString("uplevelpetgift"), 6301, params, true, true, true, none);
    }

    @Override
    public final void setSource(Pet source) {
        this.source = source;
        // A pet change sends what the previous pet bought before its gifts are left.
        if (petRecord != null && petRecord != source) {
            sendPetGift();
        }
        petRecord = source;
        updateState(state);
    }

    @Override
    public final void bindSlot(ContractScreen parent, Pet target) {
        leftPanel = new GiftSlotPanel();
        leftPanel.screen = this;
        rightPanel = new CutsceneState();
        rightPanel.controller = this;
        rightPanel.timer.load(35, -1);
        rightPanel.script = rightPanel.timer.getLayout(35);
        rightPanel.script.page = 19;
        setSource(target);
        Scene.attachTo(parent, this, null);
        View2.setBounds(this, 0, 0, parent.width, parent.height);
        // The slot list takes the left third, the main view the rest.
        Scene.attachTo(this, leftPanel, null);
        View2.setBounds(leftPanel, 0, 0, width / 3, height);
        Scene.attachTo(this, rightPanel, null);
        View2.setBounds(rightPanel, width / 3, 0, width - width / 3, height);
    }

    /** Runs the two panels; like the other modes, fades out once the screen shows another. */
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        if (!View2.checkAnimating(this) && parent != null && ((ContractScreen) parent).activeMode != this) {
            Transition t = new Transition();
            Transition.setup(t, this, true, 6, 0xFF, 0);
            parent.detach(this, t);
            return;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final Rect getRect(int id) {
        return rightPanel == null ? null : rightPanel.script.getBounds(id);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.renderScene(this, canvas);
    }
}

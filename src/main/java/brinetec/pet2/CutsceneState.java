/*
 * A scene that drives a pet upgrade screen from a layout, with controller supplying the pet, its
 * record and its panels. Tapping widget 17 builds and fades in an ActionState for the next star.
 * It looks up the requirement, turns each required item into a TransferEvent row in a scroll list
 * of PakLoader tiles, and fills the current and next tier labels. Tapping 18 buys one level if
 * player attribute 3 covers the price and the level is below the record's cap.
 */
package brinetec.pet2;

import brinetec.transition.Transition;
import brinetec.config.TextTable;
import brinetec.battle7.Equipment;
import brinetec.evolve.EvolveFormulaSet;
import brinetec.evolve.FormulaEntry;
import brinetec.evolve.Requirement;
import brinetec.graphics.Board;
import brinetec.pet.StoreUtil;
import brinetec.companion.Pet;
import brinetec.registry.Sorter;
import brinetec.village4.TextLookup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class CutsceneState extends Scene {
    public Layout script;
    /**
     * Must be set before update runs, since both click branches read its pet, record, panels and
     * game.
     */
    public PetScreen controller = (PetScreen) nullElement;
    public Container timer;

    public CutsceneState() {
        name = game.petTianfuMainViewName;
        timer = game.createContainer();
    }

    /**
     * Returns the bounds of a layout widget by id, whereas ActionState returns null.
     */
    @Override
    public final Rect getStep(int id) { return script.getBounds(id); }

    @Override
    public final View2 createSession(TextString text, boolean flag) { return Scene.createSessionFor(this, text, flag); }

    @Override
    public final void tick() {
        timer.release();
        Scene.tickScene(this);
    }

    @Override
    public final void render(Canvas2 canvas) {
        script.x = (short) View2.getX(this);
        script.y = (short) View2.getY(this);
        script.alpha = Canvas2.blend(alpha, parentAlpha);
        script.draw(canvas);
        Scene.renderScene(this, canvas);
    }

    @Override
    public final void setListener(Event listener) { View2.applyListener(this, listener); }

    @Override
    public final void attach(View2 view, Event listener) { Scene.attachTo(this, view, listener); }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        switch (script.pollClick()) {
            case 17:
                // star upgrade dialog
                game.sound.playEffect(0);
                // sendPetGift runs before the star check, so it also runs at the cap.
                this.controller.sendPetGift();
                // At star 13 or more, no dialog opens.
                boolean bool = this.controller.pet.star < 13;
                if (bool) {
                    this.controller.game.sound.playEffect(0);
                    // The formula for the next star (e.g. 5 from star 4) holds requirements keyed
                    // by the pet's attrType.
                    int i = this.controller.pet.star + 1;
                    EvolveFormulaSet formulaSet = this.controller.game.giftState;
                    int j = this.controller.pet.attrType;
                    FormulaEntry formula = (FormulaEntry) StoreUtil.loadObject(formulaSet.formulas, i);
                    Requirement requirement = null;
                    if (formula != null)
                        requirement = (Requirement) StoreUtil.loadObject(formula.requirements, j);
                    // A missing formula or requirement leaves the switch with no dialog, and
                    // endUpdate still runs.
                    if (requirement == null)
                        break;
                    ActionState actionState = new ActionState();
                    // Becomes the ActionState callback, which dispose tells whether the upgrade
                    // finished.
                    PetClickListener clickListener = new PetClickListener();
                    clickListener.screen = this.controller;
                    clickListener.eventType = 0;
                    Button2 iconButton = (Button2) this.controller.leftPanel.layout.findWidget(9);
                    Pet petRecord = this.controller.petRecord;
                    Equipment equipment = this.controller.pet;
                    // The panel's icon image, read so that the dialog can show its next frame.
                    Board icon = iconButton.image;
                    actionState.world = equipment;
                    actionState.target = requirement;
                    actionState.route = petRecord;
                    actionState.callback = clickListener;
                    // The dialog's own copy of layout 35, on page 19 and stretched to the scene
                    // size.
                    actionState.timer.load(35, -1);
                    actionState.actions = actionState.timer.getLayout(35);
                    actionState.actions.page = 19;
                    actionState.actions.width = (short) actionState.width;
                    actionState.actions.height = (short) actionState.height;
                    ObjectList events = new ObjectList();
                    int k = actionState.target.requiredStuffs.size();
                    ObjectList keys = actionState.target.requiredStuffs.keys();
                    // One row per required item, with the id in sourceValue and the count in
                    // targetValue; no row is skipped.
                    for (int n = 0; n < k; n++) {
                        TransferEvent event = new TransferEvent();
                        TextString key = (TextString) keys.get(n);
                        TextString value = (TextString) actionState.target.requiredStuffs.get(key);
                        event.sourceValue = key.toInt();
                        event.targetValue = value.toInt();
                        event.skipped = false;
                        events.add(event);
                    }
                    // Rows are sorted by PetComparator before the list receives them.
                    Sorter.sort(events, new PetComparator(), false);
                    ActionResultHandler resultHandler = new ActionResultHandler();
                    // Mode 1 receives the row taps from the list.
                    resultHandler.configure(actionState, 1);
                    PakLoader loader = new PakLoader();
                    // The template tile gets its own container and layout 35; PakLoader.createCopy
                    // builds further tiles from copies of that layout, without a container.
                    loader.timer = loader.game.createContainer();
                    loader.timer.load(35, -1);
                    loader.bindLayout(loader.timer.getLayout(35));
                    actionState.layout = new ElasticScrollArea();
                    ElasticScrollArea.init(actionState.layout, false, events, loader, resultHandler);
                    // The list starts at scroll position 0 and fills the bounds of widget 32.
                    actionState.layout.scrollPosition = 0;
                    actionState.layout.scrollOffset = 0;
                    Scene.attachTo(actionState, actionState.layout, null);
                    Rect bounds = actionState.actions.getBounds(32);
                    View2.setBounds(actionState.layout, bounds.x, bounds.y, bounds.width, bounds.height);
                    // E.g. attribute 7 at 27 with minLevel 30 gives "27:=:30".
                    TextString levelText = TextString.valueOf(actionState.game.playerData.attributes.get(7)).appendString(":=:").appendInt(requirement.minLevel);
                    Header header = (Header) actionState.actions.findWidget(57);
                    header.color = -1;
                    header.setText(levelText, '0');
                    Button2 iconView = (Button2) actionState.actions.findWidget(35);
                    iconView.image = Board.create(icon.source);
                    int column = icon.frameColumn;
                    // Uses the frame one column to the right of the panel icon's frame, in the
                    // same row.
                    iconView.image.setFrame(column + 1, icon.frameRow);
                    iconView.checked = false;
                    Label tierLabel = (Label) actionState.actions.findWidget(20);
                    // star is raised to read the next tier and then lowered again. Each ++ needs
                    // its -- or the pet keeps the higher star. From star 4, label 20 gets the tier
                    // for 4 and label 38 the tier for 5.
                    tierLabel.text = equipment.getTierRow();
                    equipment.star++;
                    Label nextTierLabel = (Label) actionState.actions.findWidget(38);
                    nextTierLabel.text = equipment.getTierRow();
                    equipment.star--;
                    Label nameLabel = (Label) actionState.actions.findWidget(21);
                    nameLabel.text = equipment.getNameText();
                    // The bonus text uses the same raise-and-restore step and is shown with a
                    // leading plus sign.
                    Label bonusLabel = (Label) actionState.actions.findWidget(22);
                    bonusLabel.text = new TextString("+").append2(equipment.getDisplayText());
                    equipment.star++;
                    Label nextBonusLabel = (Label) actionState.actions.findWidget(39);
                    nextBonusLabel.text = new TextString("+").append2(equipment.getDisplayText());
                    equipment.star--;
                    VipLevelInfo vipInfo = actionState.game.goldTradeState.getInfo();
                    // A nonzero counter 17 shows the quick button, which is enabled only when the
                    // requirement is already met.
                    boolean vipEnabled = vipInfo.counters.get(17) != 0;
                    Button quickButton = (Button) actionState.actions.findWidget(59);
                    if (vipEnabled) {
                        quickButton.visible = true;
                        if (requirement.meetsRequirements())
                            quickButton.enabled = true;
                        else
                            quickButton.enabled = false;
                    } else {
                        quickButton.visible = false;
                    }
                    Transition transition = new Transition();
                    // This fades in from 0 to 255. closeWithFade runs the reverse, 255 to 0, when it
                    // closes.
                    Transition.setup(transition, actionState, false, 6, 0, 255);
                    // The transition covers the whole dialog area from its origin.
                    View2.playTransition(actionState, transition, 0, 0, actionState.width, actionState.height);
                }
                break;
            case 18:
                // level upgrade
                game.sound.playEffect(0);
                // i is the price for the current level, compared with player attribute 3; equal
                // values pass, e.g. 200 against 200.
                int i = PetScreen.levelOrDefault(this.controller.pet);
                int j = this.controller.game.playerData.attributes.get(3);
                if (i <= j) {
                    int k = this.controller.petRecord.getLevel();
                    // The record's getLevel is the cap, and the pet must be strictly below it.
                    if (this.controller.pet.level < k) {
                        this.controller.game.sound.playEffect(0);
                        // The price is read again before level++, so money is charged at the
                        // price of the old level.
                        int n = PetScreen.levelOrDefault(this.controller.pet);
                        this.controller.pet.level++;
                        // The right panel is refreshed after the level change and before the
                        // charge.
                        this.controller.rightPanel.refresh();
                        this.controller.game.addMoney(0 - n);
                        this.controller.updateState(this.controller.state);
                        // Counts the level purchase in pendingGift after updateState.
                        this.controller.pendingGift += 1;
                    } else {
                        this.controller.game.sound.playEffect(13);
                        new TextString();
                        // Shown when the pet is already at its record's cap.
                        PetScreen.showMessage(TextLookup.getText(1426137));
                    }
                } else {
                    this.controller.game.sound.playEffect(13);
                    new TextString();
                    // Shown when attribute 3 is below the price.
                    PetScreen.showMessage(TextTable.getTextByIndex(922066));
                }
                break;
            default:
                break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void detach(View2 view, Event listener) { Scene.detachFrom(this, view, listener); }

    @Override
    public final boolean isReady() { return View2.checkReady(this); }
}

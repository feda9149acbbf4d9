/*
 * A scene for one equipment upgrade, whose fields CutsceneState fills before fading it in. update
 * polls the layout: 44 closes, 58 attempts the upgrade when the requirement is met, and 59 either
 * attempts it or prices the shortfall into totalCost and asks for confirmation through an
 * ActionResultHandler in mode 2. Requests carry a MessageHandler that sets finished and closes on
 * success. dispose then releases the container and the layer and reports finished to callback.
 */
package brinetec.pet2;

import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.battle7.Equipment;
import brinetec.evolve.Requirement;
import brinetec.petgift.GiftUtil;
import brinetec.companion.Pet;
import brinetec.village4.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class ActionState extends Scene {
    public Layout actions;
    public Requirement target;
    public Listener callback;
    public Pet route;
    public ElasticScrollArea layout;
    public Equipment world;
    /**
     * Set only by MessageHandler on response 6300; dispose reads it.
     */
    public boolean finished;
    /**
     * Written in update for widget 59 and compared with the balance by ActionResultHandler mode 2.
     */
    public int totalCost;
    public ObjectMap pending = null;
    /**
     * CutsceneState loads layout 35 into this container; dispose releases it.
     */
    public Container timer;

    public ActionState() {
        // The tile layer is acquired once here, and dispose releases it.
        game.tileLayer.pushLayer();
        timer = game.createContainer();
    }

    public static void showInfo(TextString text) {
        CardPopup popup = new CardPopup();
        popup.showVariant(text, 6, 1, null);
    }

    /**
     * Callers check target.meetsRequirements() first. star is raised before the request, and the
     * last argument is 0 where the paid path passes 1.
     */
    private void runAction() {
        MessageHandler handler = new MessageHandler();
        handler.owner = this;
        this.world.star += 1;
        GiftUtil giftUtil = game.mapNodes.giftUtil;
        int petId = route.petId;
        Equipment equipment = world;
        Requirement requirement = this.target;
        GiftUtil.sendGift(handler, petId, equipment, 0);
    }

    @Override
    public final Rect getStep(int id) { return null; }

    @Override
    public final View2 createSession(TextString text, boolean flag) { return Scene.createSessionFor(this, text, flag); }

    @Override
    public final void dispose() {
        // The callback fires last, after the container, the scene and the tile layer are released.
        this.timer.release();
        Scene.tickScene(this);
        game.tileLayer.popLayer();
        // Reports finished as 1 or 0 while a callback is set.
        if (callback != null) {
            IntValue resultValue = new IntValue();
            int i = 0;
            if (finished)
                i = 1;
            resultValue.value = i;
            this.callback.onEvent(resultValue);
        }
    }

    @Override
    public final void render(Canvas2 canvas) {
        // Blending this scene's alpha with the parent's alpha lets the fade transitions reach the
        // layout.
        int i = Canvas2.blend(alpha, parentAlpha);
        actions.x = (short) View2.getX(this);
        actions.y = (short) View2.getY(this);
        actions.alpha = i;
        actions.draw(canvas);
        Scene.renderScene(this, canvas);
    }

    @Override
    public final void setListener(Event listener) { View2.applyListener(this, listener); }

    @Override
    public final void attach(View2 view, Event listener) { Scene.attachTo(this, view, listener); }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // pollClick yields the id of the tapped widget; ids not listed here are ignored.
        switch (actions.pollClick()) {
            case 44:
                game.sound.playEffect(0);
                closeWithFade();
                break;
            case 58:
                boolean bool = this.target.meetsRequirements();
                if (bool) {
                    game.sound.playEffect(0);
                    runAction();
                } else {
                    game.sound.playEffect(13);
                    new TextString();
                    int k = game.playerData.attributes.get(7);
                    int m = this.target.minLevel;
                    // Player attribute 7 below minLevel picks the level message; any other failure
                    // picks the second message.
                    if (k < m)
                        showInfo(TextTable.getTextByIndex(922032));
                    else
                        showInfo(TextTable.getTextByIndex(922074));
                }
                break;
            case 59:
                bool = this.target.meetsRequirements();
                // Unlike 58, this plays the same click sound whether or not the requirement is
                // met.
                game.sound.playEffect(0);
                if (bool) {
                    runAction();
                } else {
                    // cost of the missing levels and items
                    GameState2 state = GameState2.getInstance();
                    int stat = state.playerData.attributes.get(7);
                    int missingLevels = this.target.minLevel - stat;
                    int levelCost = 0;
                    // Levels above minLevel count as zero rather than lowering the cost.
                    if (missingLevels > 0)
                        levelCost = missingLevels * state.giftState.yueLiFbPrice;
                    int missingItems = 0;
                    int stuffCount = this.target.requiredStuffs.size();
                    ObjectList keys = this.target.requiredStuffs.keys();
                    // Keys and values are text item ids and counts, parsed with toInt.
                    for (int i = 0; i < stuffCount; i++) {
                        TextString key = (TextString) keys.get(i);
                        TextString value = (TextString) this.target.requiredStuffs.get(key);
                        int itemId = key.toInt();
                        int owned = state.giftStore.getCount(itemId);
                        int shortfall = value.toInt() - owned;
                        // Extra copies of one item do not offset another item's shortfall.
                        if (shortfall > 0)
                            missingItems += shortfall;
                    }
                    // E.g. minLevel 30 at level 27 with yueLiFbPrice 20 gives 60. Items needing 5
                    // with 2 owned and needing 4 with 6 owned miss 3, and a stuffFbPrice of 10
                    // adds 30, so totalCost is 90.
                    this.totalCost = (missingItems * state.giftState.stuffFbPrice + levelCost);
                    DialogWindow dialog = new DialogWindow();
                    TextString title = TextLookup.getText(1426135);
                    TextString message = TextLookup.getText(1426134);
                    TextString costText = TextString.valueOf(this.totalCost);
                    // Puts the cost into the placeholder of the message text.
                    message = message.replaceAll(game.placeholder0, costText);
                    ActionResultHandler handler = new ActionResultHandler();
                    // On confirm, the handler compares totalCost with the balance before sending.
                    handler.configure(this, 2);
                    dialog.showWithCancel(title, message, 3, handler, null);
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

    /**
     * Closes the dialog with a fade out.
     */
    public final void closeWithFade() {
        Transition transition = new Transition();
        // Fades alpha from 255 to 0; both ActionResultHandler mode 1 and MessageHandler close the
        // dialog through this method.
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }
}

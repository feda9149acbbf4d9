/*
 * Scene for forging artifacts from recipes. A scrolling list of ForgeRecipe rows drives a detail
 * panel that shows the selected recipe's name, icon, required level, success rate and up to four
 * ingredients with owned versus needed counts. update builds the whole UI on its first call; after
 * that, each frame it reads the pressed id of layout 87 and acts on ids 21, 22 and 23.
 * refreshDisplay recomputes selectedRecipe, canAttack and shortage, which the buttons and
 * VillageAttackAction read. Forging goes through ArtifactRequests.requestForge with a
 * VillageAttackResultHandler pointing back at this screen.
 */
package brinetec.forge2;

import brinetec.artifact.ArtifactRequests;
import brinetec.base.Element;
import brinetec.scodescreen.CardScreen;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.contract.ContractScreen;
import brinetec.contract.ContractState;
import brinetec.forge.ForgeRecipe;
import brinetec.forge.Ingredient;
import brinetec.forge.TextLookup;
import brinetec.scene6.Scene;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.vip.VipLevelInfo;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class VillageAttackScreen extends Scene {
    /**
     * False until the first update builds the UI; until then draw renders nothing.
     */
    public boolean ready;
    public Container window;
    public Layout layout;
    public ElasticScrollArea recipeList;
    public Rect rect;
    public Button2 slot1Label;
    public Button2 slot2Label;
    public Button2 slot3Label;
    public Button2 slot4Label;
    public Rect slot1Rect;
    public Rect slot2Rect;
    public Rect slot3Rect;
    public Rect slot4Rect;
    /**
     * Recipe shown in the detail panel. It stays null until refreshDisplay runs with a selected
     * row, which is why checkRequirements tests for null.
     */
    public ForgeRecipe selectedRecipe;
    /**
     * True unless some ingredient of selectedRecipe is short; refreshDisplay sets it back to true
     * before checking the slots.
     */
    public boolean canAttack;
    /**
     * Total count of missing ingredient items across all slots. For example, needing 5 and owning
     * 3 of one item, plus needing 2 and owning 0 of another, gives 2 + 2 = 4, priced at stuffPrice
     * each.
     */
    public int shortage;

    /**
     * Fills one of the four ingredient slots: index picks the recipe's ingredient, and the ids
     * pick the slot's container, icon, name and count widgets. All four widgets are hidden first,
     * so a recipe with no ingredient at index leaves the slot blank. A short ingredient adds to
     * shortage and clears canAttack, so the caller must reset both first.
     */
    private void updateSlot(int index, int containerId, Button2 label, int nameLabelId, int valueLabelId) {
        boolean hasIngredient;
        int ingredientCount;
        int available;
        ingredientCount = selectedRecipe.ingredients.size();
        ButtonView container = layout.getChild(containerId);
        container.visible = false;
        label.visible = false;
        Label nameLabel = (Label) layout.getChild(nameLabelId);
        nameLabel.visible = false;
        Label valueLabel = (Label) layout.getChild(valueLabelId);
        valueLabel.visible = false;
        if (ingredientCount > index) {
            container.visible = true;
            label.visible = true;
            nameLabel.visible = true;
            valueLabel.visible = true;
            Ingredient ingredientA = (Ingredient) selectedRecipe.ingredients.get(index);
            nameLabel.text = game.buildingNameTable.getName(ingredientA.itemId);
            // available is the count owned in giftStore; owning exactly the required count counts
            // as enough.
            hasIngredient = (available = game.giftStore.getCount(ingredientA.itemId)) < ingredientA.count ? false : true;
            // red when not enough is owned, green otherwise
            if (!hasIngredient) {
                // Adds only the missing part to the running total across slots; for example,
                // needing 5 and owning 3 adds 2.
                shortage = ingredientA.count - available + shortage;
                valueLabel.color = -59392;
                canAttack = false;
            } else {
                valueLabel.color = -14397440;
                // When enough is owned, the shown number is capped at the requirement, so owning 8
                // of 5 reads "5 / 5".
                available = ingredientA.count;
            }
            valueLabel.text = TextString.ofInt(available);
            TextString separator = new TextString(" / ");
            valueLabel.text = valueLabel.text.append2(separator);
            TextString count = TextString.ofInt(ingredientA.count);
            valueLabel.text = valueLabel.text.append2(count);
            TextString id = TextString.ofInt(ingredientA.itemId);
            label.image = game.tileLayer.getDesc(id, null);
        }
    }

    /**
     * Checks three gates in order and, at the first one that fails, shows that gate's popup and
     * returns false. The gates are: player level against needLevels, player attribute 3 against
     * the recipe's successRate, and an artifact count of at most 11. Ingredients are not checked
     * here; callers test canAttack or pay for the shortage.
     */
    private boolean checkRequirements() {
        if (selectedRecipe == null) {
            return false;
        }
        // the required level table starts at forge id 121
        int index = selectedRecipe.forgeId - 121;
        // For example, forge id 121 reads entry 0 and forge id 125 reads entry 4.
        int requiredLevel = game.artifactsData.needLevels.get(index);
        int currentLevel = game.getLevel();
        if (currentLevel < requiredLevel) {
            new CardPopup().showVariant(TextTable.getTextByIndex(922056), 6, 1, null);
        } else {
            int rate;
            rate = game.playerData.attributes.get(3);
            if (rate < selectedRecipe.successRate) {
                new CardPopup().showVariant(TextTable.getTextByIndex(922066), 6, 1, null);
            } else {
                if (game.artifactsData.artifacts.size() > 11) {
                    new CardPopup().showVariant(TextTable.getTextByIndex(922080), 6, 1, null);
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public final Rect getChildBounds(int i) {
        return null;
    }

    @Override
    public final View2 findChild(TextString text, boolean isRecursive) {
        return brinetec.view.Scene.findChild(this, text, isRecursive);
    }

    @Override
    public final void dispose() {
        // Releases the window built in update, and popLayer undoes the pushLayer done there, which
        // keeps the tile layer stack paired.
        window.dispose();
        brinetec.view.Scene.disposeChildren(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element data) {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Each visible slot icon is aligned with its layout rect through centerCameraY. The layout
        // is then placed at the scene's screen position and size, and the recipe list is kept
        // inside layout rect 2.
        if (ready) {
            if (slot1Label.visible) {
                GameState2.centerCameraY(slot1Label, slot1Rect, 3);
            }
            if (slot2Label.visible) {
                GameState2.centerCameraY(slot2Label, slot2Rect, 3);
            }
            if (slot3Label.visible) {
                GameState2.centerCameraY(slot3Label, slot3Rect, 3);
            }
            if (slot4Label.visible) {
                GameState2.centerCameraY(slot4Label, slot4Rect, 3);
            }
            layout.x = (short) View2.screenX(this);
            layout.y = (short) View2.screenY(this);
            layout.size = Canvas2.packSize(clipWidth, clipHeight);
            layout.draw(canvas);
            if (recipeList != null) {
                Rect r = rect;
                View2.setBounds(recipeList, r.x, r.y, r.width, r.height);
            }
            brinetec.view.Scene.drawChildren(this, canvas);
        }
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 sender, Event event) {
        brinetec.view.Scene.addChild(this, sender, event);
    }

    /**
     * The first call builds everything. It loads layout 87 once for this screen and once more for
     * the VillageInfoScreen row template given to the recipe list. It then wires a
     * VillageAttackAction with code 1 to the list, selects row 0 when recipes exist, and calls
     * refreshDisplay. Later calls only handle button presses between beginUpdate and endUpdate,
     * and skip them while the scene is blocked.
     */
    @Override
    public final void update() {
        ContractScreen screen;
        ContractState state;
        if (!ready) {
            ready = true;
            game.tileLayer.pushLayer();
            window = game.createContainer();
            window.load(87, -1);
            layout = window.getLayout(87);
            layout.width = (short) width;
            layout.height = (short) height;
            // Rect 2 is where draw places the recipe list. Children 6 to 9 and their rects are the
            // four ingredient slot icons, matching updateSlot's indexes 0 to 3.
            rect = layout.getRect(2);
            slot1Label = (Button2) layout.getChild(6);
            slot2Label = (Button2) layout.getChild(7);
            slot3Label = (Button2) layout.getChild(8);
            slot4Label = (Button2) layout.getChild(9);
            slot1Rect = layout.getRect(6);
            slot2Rect = layout.getRect(7);
            slot3Rect = layout.getRect(8);
            slot4Rect = layout.getRect(9);
            VillageInfoScreen infoScreen = new VillageInfoScreen();
            infoScreen.view = infoScreen.game.createContainer();
            infoScreen.view.load(87, -1);
            infoScreen.page = infoScreen.view.getLayout(87);
            infoScreen.setPage(infoScreen.page);
            VillageAttackAction attackAction = new VillageAttackAction();
            attackAction.setOwnerAndAction(this, 1);
            recipeList = new ElasticScrollArea();
            ElasticScrollArea.init(recipeList, false, game.artifactsData.recipes, infoScreen, attackAction);
            recipeList.syncItems();
            // refreshDisplay fills the panel only when selectedIndex is zero or more.
            if (recipeList.dataSource.size() > 0) {
                recipeList.selectedIndex = 0;
            }
            brinetec.view.Scene.addChild(this, recipeList, null);
            refreshDisplay();
        }
        brinetec.view.Scene.beginUpdate(this);
        if (!View2.checkBlocked(this)) {
            switch (layout.getPressedId()) {
                // Button 21 plays a sound and opens a contract scene on the dialog layer, but only
                // when CardScreen.checkPending returns true.
                case 21:
                    game.sound.playEffect(0);
                    boolean pending = CardScreen.checkPending();
                    if (pending) {
                        screen = (ContractScreen) game.dialogLayer.createScene(21, 1, false);
                        state = new ContractState();
                        state.set(null, null, 4);
                        screen.attach(state);
                    }
                    break;
                // Forging with owned ingredients needs both checkRequirements and canAttack. It
                // sends useGold 0 and refreshes at once, and the handler refreshes again when the
                // 7300 reply arrives.
                case 22:
                    boolean condition22 = checkRequirements();
                    if (!condition22) {
                        game.sound.playEffect(13);
                    } else {
                        if (!canAttack) {
                            game.sound.playEffect(13);
                            new CardPopup().showVariant(TextTable.getTextByIndex(922074), 6, 1, null);
                        } else {
                            game.sound.playEffect(0);
                            VillageAttackResultHandler handler = new VillageAttackResultHandler();
                            handler.screen = this;
                            ArtifactRequests.requestForge(handler, 0, selectedRecipe.forgeId);
                            refreshDisplay();
                        }
                    }
                    break;
                // Buy-and-forge: once checkRequirements passes, a confirmation dialog shows the
                // price, shortage times stuffPrice, and its VillageAttackAction with code 2 checks
                // gold and sends the request. This button is visible only after refreshDisplay
                // finds a shortage and the VIP counter is nonzero.
                case 23:
                    boolean condition23 = checkRequirements();
                    if (!condition23) {
                        game.sound.playEffect(13);
                    } else {
                        game.sound.playEffect(0);
                        VillageAttackAction tradeAction = new VillageAttackAction();
                        tradeAction.setOwnerAndAction(this, 2);
                        TextString shortageText = TextString.ofInt(shortage * game.artifactsData.stuffPrice);
                        TextString msg = TextLookup.getText(1079379).replaceAll(game.placeholder, shortageText);
                        new DialogWindow().showWithCancel(TextLookup.getText(1079381), msg, 6, tradeAction, null);
                    }
                    break;
            }
        }
        brinetec.view.Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 sender, Event event) {
        brinetec.view.Scene.removeChild(this, sender, event);
    }

    @Override
    public final boolean isBlocked() {
        return View2.checkBlocked(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean blocksLowerScenes() {
        return true;
    }

    @Override
    public final boolean hidesLowerScenes() {
        return true;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final int getMusicId() {
        return -1;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    /**
     * Redraws the detail panel for the list's current row and recomputes selectedRecipe, canAttack
     * and shortage; it does nothing when no row is selected. The reset of canAttack and shortage
     * must come before the four updateSlot calls, which can only clear the first and add to the
     * second. Button 23 is decided after those calls, from the final canAttack.
     */
    public final void refreshDisplay() {
        int vipLevel;
        int index;
        int requiredLevel;
        Label successLabel;
        Label nodeTitle;
        int level;
        int selectedIndex = recipeList.selectedIndex;
        if (selectedIndex >= 0) {
            canAttack = true;
            shortage = 0;
            selectedRecipe = (ForgeRecipe) recipeList.dataSource.get(selectedIndex);
            Label recipeName = (Label) layout.getChild(18);
            recipeName.text = game.buildingNameTable.getName(selectedRecipe.forgeId);
            Button2 recipeIcon = (Button2) layout.getChild(3);
            TextString iconKey = TextString.ofInt(selectedRecipe.forgeId);
            recipeIcon.image = game.tileLayer.getDesc(iconKey, null);
            index = selectedRecipe.forgeId - 121;
            level = game.getLevel();
            requiredLevel = game.artifactsData.needLevels.get(index);
            // level is reused as a flag: it is 1 when the player is below the required level,
            // which turns the label red.
            level = level < requiredLevel ? 1 : 0;
            nodeTitle = (Label) layout.getChild(19);
            TextString levelPrefix = TextLookup.getText(1079382);
            TextString levelValue = TextString.ofInt(requiredLevel);
            nodeTitle.text = levelPrefix.replaceAll(game.placeholder, levelValue);
            if (level != 0) {
                nodeTitle.color = -59392;
            } else {
                nodeTitle.color = -14397440;
            }
            successLabel = (Label) layout.getChild(20);
            // The success label is the rate caption followed by the recipe's successRate. It is
            // red when player attribute 3 is below that rate, the same test checkRequirements
            // makes.
            successLabel.text = game.texts.rateLabel;
            successLabel.text = successLabel.text.appendInt(selectedRecipe.successRate);
            int currentRate = game.playerData.attributes.get(3);
            if (currentRate < selectedRecipe.successRate) {
                successLabel.color = -59392;
            } else {
                successLabel.color = -14397440;
            }
            // Slot i uses container 24+i, icon 6+i, name label 10+i and count label 14+i.
            updateSlot(0, 24, slot1Label, 10, 14);
            updateSlot(1, 25, slot2Label, 11, 15);
            updateSlot(2, 26, slot3Label, 12, 16);
            updateSlot(3, 27, slot4Label, 13, 17);
            Button buttonA = (Button) layout.getChild(23);
            buttonA.visible = false;
            // Button 23 shows only when the goldTradeState entry for the player's VIP level
            // (attribute 12) has a nonzero counter 22 and some ingredient is short.
            vipLevel = game.playerData.attributes.get(12);
            boolean isEnabled_2 = ((VipLevelInfo) game.goldTradeState.levels.get(vipLevel)).counters.get(22) != 0;
            if (isEnabled_2 && !canAttack) {
                buttonA.visible = true;
            }
        }
    }
}

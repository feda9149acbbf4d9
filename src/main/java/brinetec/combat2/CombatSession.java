package brinetec.combat2;

import brinetec.base.Element;
import brinetec.ui.dialog.Tile;
import brinetec.guide2.Quest;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Counter;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

/**
 * Combat team tile — displays a Quest within a scrollable team panel.
 * Used as the prototype tile inside ElasticScrollArea team panels.
 *
 * Responsibilities:
 * - Renders the quest text, icon and label according to the display mode
 * - Handles layout commands 5 and 8
 * - Provides copies of itself for the scroll area
 *
 * Key relationships:
 * - Created by CombatScreen when populating team panels
 * - Quest is the data source for all display fields
 */
public final class CombatSession extends Tile {

    /** Battle Quest data source */
    public Quest battle;
    /** Resource container */
    public Container resources;
    /** Layout of the tile */
    public Layout primaryState;
    /** Layout that provides the icon list */
    public Layout secondaryState;
    /** Display mode: 1, 2 or 4 */
    public int mode;
    /** Mission id compared with the quest's in draw() */
    public int battleId;
    /** Value shown in the toggle in mode 2 */
    public boolean autoRetry;
    /** Text view for the quest text */
    public CardSprite unitList;
    /** Button flagged when the quest has a pending action (mode 2) */
    public Button battleInfo;

    public CombatSession() {
        battle = (Quest) nullElement;
    }

    /**
     * Binds the layout states and configures display mode.
     * @param primary   the primary display state
     * @param secondary the secondary state
     * @param mode      display mode: 1, 2 or 4
     */
    private void bindStates(Layout primary, Layout secondary, int mode) {
        primaryState = primary;
        secondaryState = secondary;
        this.mode = mode;

        // Select the layout variant and grab element references
        switch (mode) {
            case 1:
                primary.page = 1;
                break;
            case 2:
                primary.page = 2;
                battleInfo = (Button) primary.getView(5);
                break;
            case 4:
                primary.page = 3;
                break;
        }
        primary.refresh();
        unitList = (CardSprite) primary.getView(2);
        width = primary.width;
        height = primary.height;
    }

    /**
     * Loads layouts 77 and 82 and binds them with the given display mode.
     * @param mode display mode: 1, 2 or 4
     */
    public void prepare(int mode) {
        // The prototype owns these resources. Copies made by createCopy get none, which is why
        // dispose checks for null.
        resources = gameState.createContainer();
        resources.load(77, -1);
        Layout primary = resources.getLayout(77);
        resources.load(82, -1);
        bindStates(primary, resources.getLayout(82), mode);
    }

    /* ---- View2 lifecycle methods ---- */

    /** @see View2 */
    @Override
    public Rect getRect(int slot) {
        return primaryState.getRect(slot);
    }

    /** @see View2 */
    @Override
    public View2 findView(TextString event, boolean isLayout) {
        return Scene.findChild(this, event, isLayout);
    }

    /**
     * Called when the item is recycled/removed. Cleans up UI resources.
     */
    @Override
    public void dispose() {
        if (resources != null) {
            resources.release();
        }
        Scene.disposeChildren(this);
    }

    /**
     * Binds the quest data for this prototype copy.
     * @param data the Quest to show
     */
    @Override
    public void setData(Element data) {
        battle = (Quest) data;
        // Read before onShow clears visible, so the mode 2 toggle shows the value from bind time.
        autoRetry = battle.visible;
    }

    /** @see View2 */
    @Override
    public void draw(Canvas2 g) {
        Scene.drawChildren(this, g);

        // Whenever the quest's missionId differs from battleId, onShow runs before the layout is
        // drawn in this frame.
        if (battle.missionId != battleId) {
            onShow();
        }

        // Position and size the layout
        primaryState.x = (short) View2.getX(this);
        primaryState.y = (short) View2.getY(this);
        primaryState.width = (short) width;
        primaryState.height = (short) height;
        primaryState.alpha = Canvas2.combineAlpha(alpha, parentAlpha);

        // Update UI elements based on current mode
        switch (mode) {
            case 1:
                unitList.text = battle.buildText(false);
                break;
            case 2:
                // Must stay in step with onShow, which selects variant 4 for the same mission id.
                if (battle.missionId == 51000) {
                    unitList.text = battle.description;
                } else {
                    unitList.text = battle.buildText(false);
                }
                // Recomputed every frame, so the flag follows the quest without a rebind.
                battleInfo.enabled = battle.hasPendingAction();
                break;
            case 4:
                unitList.text = battle.buildText(true);
                break;
        }

        primaryState.draw(g);
    }

    /**
     * Draws nothing.
     */
    @Override
    public void drawExtra(Canvas2 g, int cx, int cy) {
    }

    /** @see View2 */
    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    /** @see View2 */
    @Override
    public void addChild(View2 source, Event data) {
        Scene.addChild(this, source, data);
    }

    /**
     * Handles state events:
     * - Command 5: runs the closing transition of the mission screen and executes the quest's actions
     * - Command 8: opens the quest
     */
    @Override
    public void update() {
        Scene.beginUpdate(this);
        switch (primaryState.pollEvent()) {
            case 5:
                gameState.sound.playEffect(0);
                // The mission screen is looked up by name and cast to CombatScreen. It starts
                // closing before the quest's actions run.
                CombatScreen screen = (CombatScreen) gameState.farmLayer.findView(gameState.missionScreenName, true);
                screen.openMenu();
                battle.executeActions();
                break;
            case 8:
                gameState.sound.playEffect(0);
                gameState.missionState.startGuide(battle);
                break;
        }
        Scene.endUpdate(this);
    }

    /** @see View2 */
    @Override
    public void removeChild(View2 source, Event data) {
        Scene.removeChild(this, source, data);
    }

    /** @see View2 */
    @Override
    public boolean isActive() {
        return View2.isActive(this);
    }

    /** @see View2 */
    @Override
    public boolean isSelectable() {
        return false;
    }

    /* ---- Prototype copy ---- */

    /**
     * Returns the bound Quest.
     */
    @Override
    public Element getData() {
        return battle;
    }

    /**
     * Creates a copy of this CombatSession for use in team panels.
     * @return a new CombatSession with a copied layout
     */
    @Override
    public Tile createCopy() {
        // Each copy gets its own primary layout, so tiles position and switch variants
        // independently. The icon layout stays shared.
        Layout tileState = primaryState.copy();
        // A copy has no resources and shows no quest until bind is called.
        CombatSession copy = new CombatSession();
        copy.bindStates(tileState, secondaryState, mode);
        return copy;
    }

    /**
     * Called when the tile becomes hidden. Does nothing.
     */
    @Override
    public void onHide() {
    }

    /**
     * Called when the tile becomes visible.
     * Selects the layout variant for the mode and refreshes the rewards text,
     * the icon and the label.
     */
    @Override
    public void onShow() {
        // On first show, a visible quest becomes a completed one. This happens once, since visible
        // stays false afterwards.
        if (battle.visible) {
            battle.visible = false;
            battle.completed = true;
        }

        // Mode-specific setup
        switch (mode) {
            case 1:
                primaryState.page = 1;
                break;
            case 2:
                if (battle.missionId == 51000) {
                    primaryState.page = 4;
                    unitList = (CardSprite) primaryState.getView(2);
                } else {
                    primaryState.page = 2;
                    unitList = (CardSprite) primaryState.getView(2);
                }
                Counter toggle = (Counter) primaryState.getView(6);
                // Shows the bind-time value, not visible, which was just cleared above.
                toggle.enabled = autoRetry;
                break;
            case 4:
                primaryState.page = 3;
                break;
        }

        // Always: rewards text
        CardSprite rewardsText = (CardSprite) primaryState.getView(3);
        // The rewards view may be absent in the chosen variant.
        if (rewardsText != null) {
            rewardsText.text = battle.rewardsText();
        }

        // Always: icon by npc id, clamped to the last entry
        ObjectList bossSprites = secondaryState.resources.getList(0);
        StatusItem bossIcon = (StatusItem) primaryState.getView(1);
        // Icons are indexed from npc id 501 and clamped at the top. With 23 icons, npcId 501 uses
        // index 0 and npcId 530 uses index 22.
        int bossIndex = battle.npcId - 501;
        int maxIndex = bossSprites.size();
        bossIcon.image = (Sprite) bossSprites.get(bossIndex >= maxIndex
                ? maxIndex - 1 : bossIndex);

        // Always: mode-specific label
        Label numberLabel = (Label) primaryState.getView(7);
        // Modes 1 and 2 label the tile with the npc name, mode 4 with the mission id.
        switch (mode) {
            case 1:
            case 2:
                numberLabel.text = gameState.texts.get(battle.npcId);
                break;
            case 4:
                numberLabel.text = TextString.ofInt(battle.missionId);
                break;
        }
    }
}

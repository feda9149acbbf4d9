/*
 * Renders and drives one skill card in the skill grid. setData() supplies a SkillCursor, and its
 * outerIndex and innerIndex are shown by draw() and advanced by update(). bind() wires a card to a
 * layout and records its size; createCopy() makes further cards from a copy of that layout. A
 * press reported as state 8 checks the player level, whether a next step exists and whether
 * attribute 8 covers the cost. It then deducts the cost, advances the cursor and sends a create
 * request for the first step or an update request for later ones.
 */
package brinetec.craft.page;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.craft.model.SkillRecipeHolder;
import brinetec.data.DataNode;
import brinetec.skills.SkillCursor;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SkillUpgradeDialog extends Tile {
    /**
     * Only the template card built in SkillPanel sets this; cards from createCopy() leave it null,
     * which is why dismiss() checks it.
     */
    public Container controller;
    public Layout node;
    /**
     * Cursor into one skill's table: outerIndex picks an entry of table.effects and innerIndex
     * counts positions within that entry.
     */
    public SkillCursor craftState;
    public Label nameLabel;
    public Label countLabel;
    public Label resultLabel;
    public Button button;
    /**
     * Unfilled text of the cost label, localized with the cost on each draw.
     */
    public TextString costText;

    @Override
    public final Rect getCell(int index) { return null; }

    @Override
    public final View2 findView(TextString name, boolean recurse) {
        return Scene.findView(this, name, recurse);
    }

    @Override
    public final void dismiss() {
        if (this.controller != null)
            this.controller.clear();
        Scene.release(this);
    }

    @Override
    public final void setData(Element data) {
        this.craftState = (SkillCursor)data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.node.x = (short)View2.getX(this);
        this.node.y = (short)View2.getY(this);
        // The card size comes from the layout size that bind() stored in screenWidth and
        // screenHeight.
        this.node.width = (short)this.screenWidth;
        this.node.height = (short)this.screenHeight;
        this.node.size = Canvas2.layoutFlags(this.viewportWidth, this.viewportHeight);

        TextString name = game.buildingNameTable.getName(this.craftState.table.skillId);
        this.nameLabel.text = name;

        GameState2 g2b = GameState2.getInstance();
        SkillCursor state = this.craftState;
        int outer = state.outerIndex;
        // Names come from fixed id offsets: outerIndex 1 and innerIndex 2 give ids 50201 and
        // 50213, joined with a space into the count label.
        int nameIndex = outer + 50200;
        name = g2b.buildingNameTable.getName(nameIndex);
        TextString prefix = name.appendString(" ");
        GameState2 g2c = GameState2.getInstance();
        int inner = state.innerIndex;
        nameIndex = inner + 50211;
        name = g2c.buildingNameTable.getName(nameIndex);
        name = prefix.append2(name);
        this.countLabel.text = name;

        // With no next step, both the cost label and the button are hidden, so the card shows only
        // its name and position.
        boolean hasNext = this.craftState.hasNext();
        if (hasNext) {
            int cost = this.craftState.getValue();
            TextString s = TextString.ofInt(cost);
            this.resultLabel.text = this.costText.localize(game.placeholder0, s);
            this.resultLabel.visible = true;
            this.button.visible = true;
        } else {
            this.resultLabel.visible = false;
            button.visible = false;
        }
        this.node.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int dx, int dy) {}

    public final void bind(Layout container) {
        this.node = container;
        this.node.page = 5;
        this.node.relayout();
        // Child indices are fixed by the layout: button 8, name 4, count 5, cost 7. update()
        // handles state 8, the same number as the button's index.
        this.button = (Button)this.node.getChild(8);
        this.nameLabel = (Label)this.node.getChild(4);
        this.countLabel = (Label)this.node.getChild(5);
        this.resultLabel = (Label)this.node.getChild(7);
        // Stored before draw() overwrites the label text, so every draw can fill the original
        // placeholder.
        this.costText = this.resultLabel.text;
        // Records the layout's size as the card size; draw() writes it back to the node on every
        // frame.
        this.screenWidth = this.node.width;
        this.screenHeight = this.node.height;
    }

    @Override
    public final void handleInput(Event event) {
        View2.handleInput(this, event);
    }

    @Override
    public final void dispatch(View2 node, Event event) {
        Scene.dispatch(this, node, event);
    }

    @Override
    public final void update() {
        // Checks run in a fixed order: player level, then next step, then funds. Every failure
        // plays effect 13.
        int action = this.node.currentState();
        switch (action) {
        case 8: {
            int level = game.getLevel();
            // table.level is the minimum player level; a player exactly at that level passes.
            if (this.craftState.table.level <= level) {
                boolean hasNext = this.craftState.hasNext();
                if (hasNext) {
                    int gold = this.craftState.getValue();
                    if (game.playerData.attributes.getAmount(8) >= gold) {
                        game.sound.playEffect(0);
                        // The cost is deducted before the cursor moves and before the request is
                        // built.
                        game.addCounter(8, -gold);
                        // The first upgrade creates the skill, later ones update it
                        boolean isNew = this.craftState.outerIndex == 0 && this.craftState.innerIndex == 0;
                        SkillCursor state = this.craftState;
                        int outer = state.outerIndex;
                        // The effects entry for the current outer index; its size is how many
                        // inner steps that entry holds.
                        IntList stageList = (IntList)state.table.effects.get(outer);
                        state.innerIndex++;
                        int innerCount = stageList.size();
                        // Rolls over into the next entry: with 3 inner steps, outer 0 inner 2
                        // becomes inner 3, which resets to inner 0 and outer 1.
                        if (state.innerIndex >= innerCount) {
                            state.innerIndex = 0;
                            state.outerIndex++;
                        }
                        // Both branches send skillId, the already-advanced outer and inner indices
                        // as skillStage and skillLevel, and the paid cost as soul. They differ
                        // only in the operation name and the request id, 7500 or 7501.
                        if (isNew) {
                            SkillRecipeHolder recipe = game.mapNodes.skillRecipeHolder;
                            int skillId = this.craftState.table.skillId;
                            int level2 = this.craftState.outerIndex;
                            int level3 = this.craftState.innerIndex;
                            GameState2 g2 = GameState2.getInstance();
                            TextString provider = new TextString("villagecp");
                            TextString apiKey = new TextString("lifeskill");
                            TextString creationOp = new TextString("create");
                            DataNode msg = new DataNode();
                            TextString s = new TextString("skillId");
                            msg.putInt(s, skillId);
                            s = new TextString("skillStage");
                            msg.putInt(s, level2);
                            s = new TextString("skillLevel");
                            msg.putInt(s, level3);
                            s = new TextString("soul");
                            msg.putInt(s, gold);
                            GameState server = GameState.getInstance();
                            g2.mapNodes.sendRequest(server.serverHost, provider, apiKey, creationOp, 7500, msg, true, true, true, null);
                        } else {
                            SkillRecipeHolder recipe = game.mapNodes.skillRecipeHolder;
                            int skillId = this.craftState.table.skillId;
                            int level2 = this.craftState.outerIndex;
                            int level3 = this.craftState.innerIndex;
                            GameState2 g2 = GameState2.getInstance();
                            TextString provider = new TextString("villagecp");
                            TextString apiKey = new TextString("lifeskill");
                            TextString creationOp = new TextString("update");
                            DataNode msg = new DataNode();
                            TextString s = new TextString("skillId");
                            msg.putInt(s, skillId);
                            s = new TextString("skillStage");
                            msg.putInt(s, level2);
                            s = new TextString("skillLevel");
                            msg.putInt(s, level3);
                            s = new TextString("soul");
                            msg.putInt(s, gold);
                            GameState server = GameState.getInstance();
                            g2.mapNodes.sendRequest(server.serverHost, provider, apiKey, creationOp, 7501, msg, true, true, true, null);
                        }
                    } else {
                        // Not enough of attribute 8: a fixed popup message in variant 6.
                        game.sound.playEffect(13);
                        TextString text = new TextString("灵识不够。");
                        CardPopup popup = new CardPopup();
                        popup.showVariant(text, 6, 1, null);
                    }
                } else {
                    // No next step left: only the error sound plays, with no popup.
                    game.sound.playEffect(13);
                }
            } else {
                game.sound.playEffect(13);
                // The $0 placeholder in this message is replaced through localize with the
                // required table.level.
                TextString text = new TextString("主角等级需要达到$0。");
                TextString s = TextString.ofInt(this.craftState.table.level);
                TextString msg = text.localize(game.placeholder0, s);
                CardPopup popup = new CardPopup();
                popup.showVariant(msg, 6, 1, null);
            }
            break;
        }
        default: break;
        }
    }

    @Override
    public final void dispatchLate(View2 node, Event event) {
        Scene.dispatchLate(this, node, event);
    }

    @Override
    public final boolean isActive() { return View2.isActive(this); }

    @Override
    public final boolean isSelectable() { return false; }

    @Override
    public final Element getData() { return this.craftState; }

    @Override
    public final Tile createCopy() {
        // Only the layout is copied: the new card's craftState stays null until setData() is
        // called, and its controller stays null.
        Layout copy = this.node.copy();
        SkillUpgradeDialog card = new SkillUpgradeDialog();
        card.bind(copy);
        return card;
    }

    @Override
    public final void onShow() {}

    @Override
    public final void onHide() {}
}

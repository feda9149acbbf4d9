/*
 * Shows invite information on one of two layout pages of a layer 17 container. Page 31, set by the
 * constructor, fills cells with the invite code, success count over maximum and level from
 * luckyState. Page 32 shows one RewardItem's required count, its description and a claim button
 * whose state comes from rewardStatus. update handles a click on cell 28 by checking the gem or
 * pet inventory before calling onConfirm, then refreshes the cells every frame, so changes in
 * luckyState appear without an explicit call.
 */
package brinetec.panel;

import brinetec.config.GameState2;
import brinetec.gem2.GemNames;
import brinetec.invite2.ItemLookup;
import brinetec.invite2.RewardItem;
import brinetec.companion.PetNameLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Label;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class RewardPanel extends BaseScreen {
    /**
     * Called with this panel when a claim passes the inventory checks; if it is null the click has
     * no further effect.
     */
    public Listener onConfirm;
    /**
     * Must be set before refresh runs on page 32, since that branch reads it without a null check.
     */
    public RewardItem reward;

    public RewardPanel() {
        this.visible = true;
        GameState2 ctx = GameState2.getInstance();
        this.stage = ctx.createContainer();
        this.stage.setLayer(17, -1);
        this.container = this.stage.getLayer(17);
        this.container.page = 31;
        this.container.build();
        // Offsets are recorded after build so draw can restore them every frame.
        this.savedX = this.container.left;
        this.savedY = this.container.top;
        // Fills page 31 at once, so luckyState must already hold its data when the panel is
        // constructed.
        this.refresh();
    }

    @Override
    public final View2 openChild(TextString title, boolean closeOnly) {
        return null;
    }

    @Override
    public final void clear() {
        this.stage.clear();
    }

    @Override
    public final Rect getRect(int kind) {
        return null;
    }

    @Override
    public final void refresh() {
        TextString text;
        Label v;
        GameState2 ctx;
        ctx = GameState2.getInstance();
        // Any other page value leaves every cell untouched.
        switch (this.container.page) {
            case 31: {
                TextString inviText = ItemLookup.getItem(1387027);
                // The invite code replaces placeholder0 in text 1387027 and goes into cell 9.
                text = inviText.replaceAll(ctx.placeholder0, ctx.luckyState.inviCode);
                v = (Label)this.container.getCell(9);
                v.text = text;
                // For example, succNum 3 and maxNum 10 read "3 / 10".
                TextString numText = TextString.ofInt(ctx.luckyState.succNum)
                        .appendString(" / ")
                        .appendInt(ctx.luckyState.maxNum);
                v = (Label)this.container.getCell(11);
                v.text = numText;
                TextString hintText = ItemLookup.getItem(1387028);
                text = TextString.ofInt(ctx.luckyState.level);
                hintText = hintText.replaceAll(ctx.placeholder0, text);
                CardSprite sp = (CardSprite)this.container.getCell(1);
                sp.text = hintText;
                break;
            }
            case 32: {
                TextString numTpl = ItemLookup.getItem(1387029);
                TextString numBody = TextString.ofInt(this.reward.amount);
                // An unreached count is wrapped in the markup pair shown; a reached count appears
                // plain.
                if (!this.reward.isReached()) {
                    numBody = new TextString("`cff0000")
                            .append2(numBody)
                            .appendString("`C");
                }
                text = numTpl.replaceAll(ctx.placeholder0, numBody);
                CardSprite sp = (CardSprite)this.container.getCell(9);
                sp.text = text;
                TextString descTpl = ItemLookup.getItem(1387030);
                text = this.reward.describe();
                descTpl = descTpl.replaceAll(ctx.placeholder0, text);
                sp = (CardSprite)this.container.getCell(1);
                sp.text = descTpl;
                Button btn = (Button)this.container.getCell(28);
                RewardItem ri = this.reward;
                GameState2 gs = GameState2.getInstance();
                // Index into the sorted rewards list; it also selects the digit in rewardStatus,
                // so the digits are read in the sorted list's order.
                int idx = ri.getProgress();
                // rewardStatus holds one digit per reward; a non-zero digit disables the button
                TextString status = gs.luckyState.rewardStatus;
                // Example: with rewardStatus "100", idx 0 reads 1 and disables the button; idx 1
                // reads 0, leaving it enabled and checked only if succNum has reached this amount.
                boolean unlocked = status.substring(idx, idx + 1).toInt() != 0;
                if (!unlocked) {
                    if (this.reward.isReached()) {
                        btn.enabled = true;
                        btn.checked = true;
                    } else {
                        btn.enabled = true;
                        btn.checked = false;
                    }
                } else {
                    btn.enabled = false;
                }
                break;
            }
        }
    }

    @Override
    public final void update() {
        int clickId;
        clickId = this.container.getEventId();
        if (InputState.isClicked()) {
            switch (clickId) {
                // Claim button: a gem reward is refused while the gem inventory is full, and a pet
                // reward is checked only when there is no gem key.
                case 28: {
                    GameState2 ctx = GameState2.getInstance();
                    RewardItem ri = this.reward;
                    TextString key = new TextString("gem");
                    boolean isGem = ri.attributes.containsKey(key);
                    if (isGem) {
                        boolean full = ctx.gemData.inventory.isFull();
                        if (full) {
                            TextString msg = GemNames.textFor(1096415);
                            CardPopup popup = new CardPopup();
                            popup.showVariant(msg, 6, 1, null);
                            // Returning here skips the refresh at the end of update for this
                            // frame.
                            return;
                        }
                    } else {
                        ri = this.reward;
                        key = new TextString("pet");
                        boolean isPet = ri.attributes.containsKey(key);
                        if (isPet) {
                            boolean full = ctx.petTable.petList.isFull();
                            if (full) {
                                TextString msg = PetNameLookup.lookupName(1340914);
                                CardPopup popup = new CardPopup();
                                popup.showVariant(msg, 6, 1, null);
                                return;
                            }
                        }
                    }
                    if (this.onConfirm != null) {
                        this.onConfirm.onEvent(this);
                    }
                    break;
                }
            }
        }
        // Runs every frame after input handling and rewrites the cell texts from current state.
        this.refresh();
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Position comes from the view each frame, and the saved offsets restore the layout's own
        // left and top.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = Canvas2.createRect(this.width, this.height);
        this.container.left = (short)this.savedX;
        this.container.top = (short)this.savedY;
        this.container.draw(canvas);
    }

    @Override
    public final boolean isActive() {
        return View2.isActive(this);
    }
}

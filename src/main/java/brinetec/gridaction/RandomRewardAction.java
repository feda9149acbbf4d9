/*
 * Grid action for grid type 4 that rolls a random reward when it is built and applies it on
 * execute. The constructor picks a variant and derives an amount from it. execute plays a move
 * effect from the screen centre, records the pair as the board's current Effect, and shows a card
 * whose text buildLabel builds from the same pair. Variant and amount are not written to the
 * DataNode, so restoreState keeps whatever this instance already rolled.
 */
package brinetec.gridaction;

import brinetec.battle6.ActionHandler;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.dungeon.DungeonText;
import brinetec.dungeon.Effect;
import brinetec.fx2.MoveEffect;
import brinetec.view.View2;

public final class RandomRewardAction extends EffectAction {
    /**
     * Reward size tied to variant. It is 1 for variant 1, 50 for variant 10, one of 2000, 3000 or
     * 5000 for variants 4 to 9, one of 100, 200 or 300 for variants 11 to 17, and 0 otherwise.
     */
    public int amount;
    /**
     * Reward kind. It chooses both the amount range and the label text in buildLabel.
     */
    public int variant;

    public RandomRewardAction() {
        int temp = 0;
        this.gridType = 4;
        GameState2 state = GameState2.getInstance();
        int candidate;
        // variants 0, 2 and 3 are never picked
        do {
            candidate = state.timeTracker.randomInt(1, 18);
        } while (candidate == 0 || candidate == 2 || candidate == 3);
        this.variant = candidate;
        GameState2 randomState = GameState2.getInstance();
        // temp starts at 0, so a variant with no case here leaves amount at 0.
        switch (this.variant) {
            case 0:
            case 2:
                temp = randomState.timeTracker.randomInt(5000, 10000);
                break;
            case 1:
                temp = 1;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // randomRange picks one of three tiers. A value outside 1 to 3 sets 0.
                switch (randomState.timeTracker.randomRange(1, 3)) {
                    case 1:
                        temp = 2000;
                        break;
                    case 2:
                        temp = 3000;
                        break;
                    case 3:
                        temp = 5000;
                        break;
                    default:
                        temp = 0;
                        break;
                }
                break;
            case 10:
                temp = 50;
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // Same three-tier pick at a smaller scale. An unmatched value leaves temp at its
                // initial 0.
                switch (randomState.timeTracker.randomRange(1, 3)) {
                    case 1:
                        temp = 100;
                        break;
                    case 2:
                        temp = 200;
                        break;
                    case 3:
                        temp = 300;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        this.amount = temp;
    }

    /**
     * Builds the popup text. The variant picks a DungeonText entry and a mode, and the mode
     * decides how amount is shown. Mode 0 (variants 0 and 2 to 9) appends a fixed suffix text and
     * ignores amount. Mode 1 (variants 1 and 10) appends "+" and the amount, so variant 10 with 50
     * ends in "+50". Mode 2 (variants 11 to 17) appends another text and then the amount. Any
     * other variant returns null.
     */
    public static TextString buildLabel(int variant, int amount) {
        TextString message;
        int mode = 0;
        switch (variant) {
            case 0:
                mode = 0;
                message = DungeonText.getText(1438183);
                break;
            case 1:
                mode = 1;
                message = DungeonText.getText(1438173);
                break;
            case 2:
                mode = 0;
                message = DungeonText.getText(1438170);
                break;
            case 3:
                mode = 0;
                message = DungeonText.getText(1438189);
                break;
            case 4:
                mode = 0;
                message = DungeonText.getText(1438158);
                break;
            case 5:
                mode = 0;
                message = DungeonText.getText(1438185);
                break;
            case 6:
                mode = 0;
                message = DungeonText.getText(1438176);
                break;
            case 7:
                mode = 0;
                message = DungeonText.getText(1438194);
                break;
            case 8:
                mode = 0;
                message = DungeonText.getText(1438178);
                break;
            case 9:
                mode = 0;
                message = DungeonText.getText(1438169);
                break;
            case 10:
                mode = 1;
                message = DungeonText.getText(1438186);
                break;
            case 11:
                mode = 2;
                message = DungeonText.getText(1438192);
                break;
            case 12:
                mode = 2;
                message = DungeonText.getText(1438172);
                break;
            case 13:
                mode = 2;
                message = DungeonText.getText(1438174);
                break;
            case 14:
                mode = 2;
                message = DungeonText.getText(1438156);
                break;
            case 15:
                mode = 2;
                message = DungeonText.getText(1438181);
                break;
            case 16:
                mode = 2;
                message = DungeonText.getText(1438182);
                break;
            case 17:
                mode = 2;
                message = DungeonText.getText(1438184);
                break;
            default:
                message = null;
                break;
        }
        if (message != null) {
            switch (mode) {
                case 0:
                    return message.append2(DungeonText.getText(1438190));
                case 1:
                    return message.appendString("+").appendInt(amount);
                case 2:
                    return message.append2(DungeonText.getText(1438157)).appendInt(amount);
            }
        }
        return message;
    }

    @Override
    public final DataNode saveState() {
        return new DataNode();
    }

    @Override
    public final void restoreState(DataNode state) {
    }

    @Override
    public final TextString getDescription() {
        // When active the value is variant plus 100. When inactive, 0 - variant + 100 evaluates to
        // 100 minus variant. Example: variant 5 with amount 3000 reads "105:3000" active and
        // "95:3000" inactive.
        return TextString.ofInt(isActive() ? this.variant + 100 : 0 - this.variant + 100).appendString(":").appendInt(this.amount);
    }

    @Override
    public final void setActive(boolean active) {
        if (active) {
            this.toggleState = 0;
        } else {
            this.toggleState = 1;
        }
    }

    @Override
    public final boolean isActive() {
        return this.toggleState <= 0;
    }

    @Override
    public final boolean isPersistent() {
        return false;
    }

    @Override
    public final void execute() {
        GameState2 state = GameState2.getInstance();
        ActionHandler handler = new ActionHandler();
        handler.actionType = 10;
        MoveEffect moveEffect = new MoveEffect();
        // The move effect starts at the layout centre, half its width and half its height, and
        // uses the descriptor looked up from tileLayer.
        moveEffect.setup(handler, state.tileLayer.getDesc(new TextString("tmeffect_qianxiBuffer"), null), ScreenMetrics.getLayoutWidth() / 2, ScreenMetrics.getLayoutHeight() / 2, 43);
        View2.addEffect(EffectAction.getWorld(), moveEffect);
        // Replaces any Effect already on the board with this action's variant and amount before
        // the popup opens.
        this.gameContext.currentEffect = new Effect();
        this.gameContext.currentEffect.type = this.variant;
        this.gameContext.currentEffect.value = this.amount;
        new CardPopup().showVariant(buildLabel(this.variant, this.amount), 6, 1, null);
    }

    @Override
    public final boolean isInstant() {
        return false;
    }
}

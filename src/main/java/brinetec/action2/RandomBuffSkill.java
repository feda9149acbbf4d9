/*
 * Represents a passive tile action that rolls a random buff kind and amount once, in the
 * constructor, so each instance keeps the buff it was created with. Executing it plays a centred
 * buff animation and stores a pending effect counter carrying the kind and amount on the map data.
 * It then pops up a card whose label buildLabel builds from the same kind and amount.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.effect.ActionEffect;
import brinetec.fight2.FightStep;
import brinetec.config.GameState2;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.map.EffectCounter;

public final class RandomBuffSkill extends BaseSkill
{
    public int kind;
    public int value;

    public RandomBuffSkill()
    {
        skillId = 14;
        int type;
        int accepted;
        // The random source is the shared game state's time tracker, so rolls come from that
        // shared generator.
        GameState2 gs = GameState2.getInstance();
        // Reroll until the type is not 0, 2 or 3
        do {
            // accepted is 0 only for the rejected kinds, so the loop ends on the first acceptable
            // roll.
            type = gs.timeTracker.randomBetween(1, 18);
            switch (type) {
                case 0:
                case 2:
                case 3:
                    accepted = 0;
                    break;
                default:
                {
                    accepted = 1;
                    break;
                }
            }
        } while (accepted == 0);
        this.kind = type;

        int typeVal = this.kind;
        GameState2 gs2 = GameState2.getInstance();
        int amount = 0;
        // Amounts by kind: kind 1 gets 1, kind 10 gets 50, kinds 4 to 9 get one of three fixed
        // tiers, and kinds 11 to 17 get one of three smaller tiers. Any kind not listed, such as
        // 18, leaves amount at 0. The branches for 0, 2 and 3 only matter if the reroll loop
        // accepts those kinds.
        switch (typeVal) {
            case 0:
                amount = gs2.timeTracker.randomBetween(5000, 10000);
                break;
            case 2:
                amount = gs2.timeTracker.randomBetween(5000, 10000);
                break;
            case 10:
                amount = 50;
                break;
            case 1:
                amount = 1;
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
                // A roll of 2 gives an amount of 3000. A result outside 1 to 3 would leave amount
                // at 0.
                switch (gs2.timeTracker.randomInclusive(1, 3)) {
                    case 1: amount = 2000; break;
                    case 2: amount = 3000; break;
                    case 3: amount = 5000; break;
                }
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                // Here a roll of 3 gives an amount of 300.
                switch (gs2.timeTracker.randomInclusive(1, 3)) {
                    case 1: amount = 100; break;
                    case 2: amount = 200; break;
                    case 3: amount = 300; break;
                }
                break;
        }
        this.value = amount;
    }

    @Override
    public final DataNode save()
    {
        return new DataNode();
    }
    @Override
    public final void load(DataNode data)
    {
    }
    @Override
    public final void setEnabled(boolean enabled)
    {
        if (enabled) {
            this.cooldown = 0;
        } else {
            this.cooldown = 1;
        }
    }
    @Override
    public final boolean isEnabled()
    {
        return this.cooldown <= 0;
    }
    @Override
    public final boolean canCast()
    {
        return checkRequirement(this.level);
    }
    @Override
    public final void execute()
    {
        GameState2 gs = GameState2.getInstance();

        FightStep step = new FightStep();
        step.stage = 10;
        ActionEffect actionEffect = new ActionEffect();
        // The animation is centred on the layout: with a layout of 480 by 320, it plays at (240,
        // 160).
        int x = ScreenMetrics.getLayoutWidth() / 2;
        int y = ScreenMetrics.getLayoutHeight() / 2;
        TextString spriteName = new TextString("tmeffect_qianxiBuffer");
        actionEffect.init(step, gs.tileLayer.getDesc(spriteName, null), x, y, 43);

        sendEffect(actionEffect);

        // The new counter replaces any pending effect already on the map data.
        this.data.pendingEffect = new EffectCounter();
        EffectCounter effectCounter = this.data.pendingEffect;
        effectCounter.type = this.kind;
        effectCounter.amount = this.value;
        effectCounter.extra = 100;

        // The popup label uses the kind and amount just stored, so the text matches the recorded
        // buff.
        TextString label = buildLabel(this.kind, this.value);
        new CardPopup().showVariant(label, 6, 1, null);
    }
    @Override
    public final boolean isPassive()
    {
        return true;
    }

    /**
     * Builds display text from a buff kind and amount. The kind chooses a fixed name and a
     * variant. Variant 0 appends a fixed suffix and no number. Variant 1 appends "+" and the
     * amount, so kind 10 with 50 ends in "+50". Variant 2 appends fixed text followed by the
     * amount. A kind outside 0 to 17 leaves the name empty and falls into variant 0.
     */
    public static TextString buildLabel(int type, int amount)
    {
        TextString tmp = new TextString();
        // Kinds that do not set variant keep 0 and so show no number.
        int variant = 0;
        switch (type) {
            case 0:
                tmp.setValue("\u83b7\u5f97\u91d1\u5e01");
                break;
            case 1:
                tmp.setValue("\u9677\u9631\u65e0\u89c6");
                variant = 1;
                break;
            case 2:
                tmp.setValue("\u83b7\u5f97\u7ecf\u9a8c");
                break;
            case 3:
                tmp.setValue("\u751f\u547d\u503c\u4e0a\u9650");
                break;
            case 4:
                tmp.setValue("\u666e\u901a\u653b\u51fb");
                break;
            case 5:
                tmp.setValue("\u6cd5\u672f\u653b\u51fb");
                break;
            case 6:
                tmp.setValue("\u7edd\u6280\u653b\u51fb");
                break;
            case 7:
                tmp.setValue("\u666e\u901a\u9632\u5fa1");
                break;
            case 8:
                tmp.setValue("\u6cd5\u672f\u9632\u5fa1");
                break;
            case 9:
                tmp.setValue("\u7edd\u6280\u9632\u5fa1");
                break;
            case 10:
                tmp.setValue("\u6c14\u52bf");
                variant = 1;
                break;
            case 11:
                tmp.setValue("\u66b4\u51fb");
                variant = 2;
                break;
            case 12:
                tmp.setValue("\u95ea\u907f");
                variant = 2;
                break;
            case 13:
                tmp.setValue("\u683c\u6863");
                variant = 2;
                break;
            case 14:
                tmp.setValue("\u7834\u51fb");
                variant = 2;
                break;
            case 15:
                tmp.setValue("\u97e7\u6027");
                variant = 2;
                break;
            case 16:
                tmp.setValue("\u547d\u4e2d");
                variant = 2;
                break;
            case 17:
                tmp.setValue("\u5fc5\u6740");
                variant = 2;
                break;
        }
        // The name and the variant are chosen separately, so the suffix depends only on the
        // variant set above.
        switch (variant) {
            case 0:
                tmp = tmp.appendString("\u63d0\u5347");
                break;
            case 1:
                tmp = tmp.appendString("+").appendInt(amount);
                break;
            case 2:
                tmp = tmp.appendString("\u7b49\u7ea7\u63d0\u5347").appendInt(amount);
                break;
        }
        return tmp;
    }
}

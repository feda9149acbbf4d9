/*
 * Base type for quest rewards, and the factory that builds them from "key:value" text. parse
 * lowercases the key and picks the subclass. Every key but "pet" reads one integer amount, while
 * "pet" reads three comma-separated integers. The default toText returns null, which makes
 * Quest.rewardsText skip the entry, and the default apply only marks the reward done.
 */
package brinetec.guide2;

import brinetec.action3.BonusAction;
import brinetec.action3.CounterAction;
import brinetec.action3.HintAction;
import brinetec.action3.ItemAction;
import brinetec.action3.RecoverAction;
import brinetec.action3.RewardAction;
import brinetec.action3.SkipAction;
import brinetec.action3.TimedAction;
import brinetec.base.Element;
import brinetec.view.Listener;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * 任务奖励 / 动作的基类；parse 按 "类型:值" 的格式解析奖励项。
 */
public class QuestReward extends Element {
    /**
     * Type code that the guide code tests before casting: 10 is cast to FlagAction and 11 to
     * ListAction.
     */
    public int type;
    public boolean done;
    public Listener handler;

    public static QuestReward parse(TextString def) {
        ObjectList parts = def.split(':');
        TextString part = (TextString) parts.get(0);
        // Keys match regardless of case, so "Gold:500" and "gold:500" both give a BonusAction with
        // amount 500.
        TextString key = part.toLowerCase();
        QuestReward action;
        part = (TextString) parts.get(1);
        // "pet" values are itemId, extra and count in that order, so "pet:5,2,1" sets 5, 2 and 1.
        if (key.equalsText(new TextString("pet"))) {
            RecoverAction itemAction = new RecoverAction();
            parts = part.split(',');
            part = (TextString) parts.get(0);
            itemAction.itemId = part.toInt();
            part = (TextString) parts.get(1);
            itemAction.extra = part.toInt();
            part = (TextString) parts.get(2);
            itemAction.count = part.toInt();
            action = itemAction;
        } else {
            // The value is converted once and shared by every amount-based key below.
            int val = part.toInt();
            if (key.equalsText(new TextString("exp"))) {
                TimedAction expAction = new TimedAction();
                expAction.amount = val;
                action = expAction;
            } else if (key.equalsText(new TextString("gold"))) {
                BonusAction goldAction = new BonusAction();
                goldAction.amount = val;
                action = goldAction;
            } else if (key.equalsText(new TextString("diamond"))) {
                CounterAction diamAction = new CounterAction();
                diamAction.amount = val;
                action = diamAction;
            } else if (key.equalsText(new TextString("food"))) {
                RewardAction foodAction = new RewardAction();
                foodAction.amount = val;
                action = foodAction;
            } else if (key.equalsText(new TextString("mana"))) {
                HintAction manaAction = new HintAction();
                manaAction.amount = val;
                action = manaAction;
            } else if (key.equalsText(new TextString("reputation"))) {
                SkipAction repAction = new SkipAction();
                repAction.amount = val;
                action = repAction;
            } else if (key.equalsText(new TextString("orange"))) {
                ItemAction orangeAction = new ItemAction();
                orangeAction.amount = val;
                action = orangeAction;
            } else {
                TextString msg = new TextString("\u672a\u8bc6\u522b\u52a8\u4f5c ");
                msg.append(def);
                ErrorReporter.report();
                action = null;
            }
        }
        return action;
    }

    public TextString toText() {
        return null;
    }

    /**
     * Non-final, so subclasses can replace it; this version ignores cb and only sets done.
     */
    public void apply(Listener cb) {
        this.done = true;
    }
}

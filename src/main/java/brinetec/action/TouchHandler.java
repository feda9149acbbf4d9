/*
 * Reacts to a handled effect in one of two modes chosen by setTarget, which must run first so that
 * owner is a FragmentDrawScreen. Mode 0 reads a TargetInfo and queues a ProjectileTask from its
 * point to the layout centre. Mode 1 reads an IntValue tile index and sets that tile's slot back
 * to state 0. Other modes do nothing.
 */
package brinetec.action;

import brinetec.base.Element;
import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.skill.SkillSlot;
import brinetec.util.IntValue;
import brinetec.util.ScreenMetrics;
import brinetec.view.Listener;
import brinetec.view.View2;

public final class TouchHandler extends Listener {
    public FragmentDrawScreen owner = (FragmentDrawScreen) TouchHandler.nullElement;
    public int mode;

    @Override
    public final void handle(Element event) {
        switch (mode) {
            case 0:
                TargetInfo targetInfo = (TargetInfo) event;
                ProjectileTask projectile = new ProjectileTask();
                int targetX = ScreenMetrics.getLayoutWidth() / 2;
                int targetY = ScreenMetrics.getLayoutHeight() / 2;

                projectile.init(targetInfo.slot, targetInfo.posX, targetInfo.posY, targetX, targetY);
                View2.queueEvent(owner, projectile);
                break;
            case 1:
                IntValue slotIndex = (IntValue) event;
                SkillSlot targetSlot = ((SkillLevelTask) owner.tilePanel.children.get(slotIndex.value)).slot;
                targetSlot.state = 0;
                break;
            default:
                break;
        }
    }

    public final void setTarget(View2 target, int mode) {
        owner = (FragmentDrawScreen) target;
        this.mode = mode;
    }
}

/*
 * Deals the hand one card at a time into the row at sceneRoot rect 5. It then settles the hand
 * panel and the labels and calls chooseNextStep on the owner. Phase 0 is entered once for each
 * card, with index as the hand position, and queues a MoveEffect each time. After more than five
 * frames it advances index, until index reaches holdNum. Input is blocked while the action runs.
 */
package brinetec.action;

import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.view.Event;
import brinetec.view.View2;

public final class SpawnAction extends Event {
    public FragmentDrawScreen owner = (FragmentDrawScreen) SpawnAction.nullElement;
    public int currentPhase;
    public int nextPhase;
    public int frames;
    /**
     * Hand position of the card being dealt. Both index and nextPhase start at 0, so the first
     * update deals card 0.
     */
    public int index;

    public ObjectList queue;
    public int speed;

    public SpawnAction() {
        queue = new ObjectList();
        speed = 100;
    }

    @Override
    public final void update() {
        if (!finished) {
            InputState.deactivate();
            if (nextPhase != -1) {
                currentPhase = nextPhase;
                nextPhase = -1;
                frames = 0;
                switch (currentPhase) {
                    case 0:
                        Rect totalArea = owner.sceneRoot.getRect(5);
                        SkillLevelTask target = (SkillLevelTask) owner.handPanel.children.get(index);
                        target.slot.state = 5;
                        int kind = target.slot.getIndex();

                        MoveEffect effect = new MoveEffect();

                        int startX = View2.absoluteX(target, 0) + target.width / 2;
                        int startY = View2.absoluteY(target, 0) + target.height / 2;
                        // Cards line up left to right, each one slot width further along than the
                        // last.
                        int endX = totalArea.x + target.width * index + target.width / 2;
                        int endY = totalArea.y + target.height / 2;

                        int duration = 5;
                        // Earlier cards hold longer: index 0 holds 70 updates and index 4 holds
                        // 50. Cards are dealt about 7 updates apart, so the later ones end close
                        // to the earlier ones.
                        int height = 20 + (10 - index) * 5;

                        effect.start(startX, startY, endX, endY, kind, duration, height);
                        View2.queueEvent(owner, effect);
                        break;
                }
            }
            switch (currentPhase) {
                case 0:
                    if (frames > 5) {
                        index++;
                        // holdNum must not exceed the hand size, because each index is read from
                        // handPanel.
                        if (index >= owner.game.roleSkill.holdNum) {
                            nextPhase = 1;
                        } else {
                            nextPhase = 0;
                        }
                    }
                    break;
                case 1:
                    // All cards dealt: move the hand panel and labels into their final places.
                    owner.fragmentLayout = owner.sceneRoot.getRect(5);
                    View2.setBounds(owner.handPanel, owner.fragmentLayout.x, owner.fragmentLayout.y, owner.fragmentLayout.width, owner.fragmentLayout.height);
                    owner.messageLabel.place(owner.width, owner.height, owner.countLayout.x, owner.countLayout.y, owner.countLayout.width, owner.countLayout.height);
                    owner.titleLabel.place(owner.width, owner.height, owner.discardLayout.x, owner.discardLayout.y, owner.discardLayout.width, owner.discardLayout.height);
                    owner.chooseNextStep();
                    finished = true;
                    break;
                default:
                    break;
            }
            ++frames;
        }
    }

    @Override
    public final void draw(Canvas2 graphics) {
    }
}

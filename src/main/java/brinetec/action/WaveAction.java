/*
 * Plays a sequence on the five tiles of the owner's tile panel. It flies a card from the top card
 * view into each tile, waits, and then resets each tile's slot to state 0. It then performs seven
 * random swaps using crossing HomingTasks before it finishes. count drives each stage and is reset
 * between stages. A phase put in nextPhase is entered at the top of the next update, and the
 * second switch waits on frames. Input is blocked on every update it runs.
 */
package brinetec.action;

import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.battle.VillageTask;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.Point2;
import brinetec.view.Event;
import brinetec.view.View2;

public final class WaveAction extends Event {
    public FragmentDrawScreen owner = (FragmentDrawScreen) WaveAction.nullElement;
    public int currentPhase;
    public int nextPhase;
    public int frames;
    /**
     * Stage counter: the tile number during phases 0 to 3 and the swap number during phase 4.
     */
    public int count;

    @Override
    public final void update() {
        if (!finished) {
            InputState.deactivate();
            if (nextPhase != -1) {
                currentPhase = nextPhase;
                nextPhase = -1;
                frames = 0;
                switch (currentPhase) {
                    // Each entry into phase 3 resets tile count, one tile per entry from 0 to 4.
                    case 3:
                        ((SkillLevelTask) owner.tilePanel.children.get(count)).slot.state = 0;
                        break;
                    case 4:
                        // Pick two different slots and swap them.
                        int ra = owner.game.random.nextInt(0, 5);
                        int rb;
                        // rb starts equal to ra, so the loop draws at least once and repeats until
                        // the two indexes differ.
                        for (rb = ra; ra == rb; rb = owner.game.random.nextInt(0, 5)) {
                        }
                        final SkillLevelTask skillA = (SkillLevelTask) owner.tilePanel.children.get(ra);
                        final SkillLevelTask skillB = (SkillLevelTask) owner.tilePanel.children.get(rb);
                        final int centerAX = View2.absoluteX(skillA, 0) + skillA.width / 2;
                        final int centerAY = View2.absoluteY(skillA, 0) + skillA.height / 2;
                        final int centerBX = View2.absoluteX(skillB, 0) + skillB.width / 2;
                        final int centerBY = View2.absoluteY(skillB, 0) + skillB.height / 2;
                        final HomingTask projectileA = new HomingTask();
                        // A flies from A's centre to B's centre. Its callback data is rb, so a
                        // mode 1 TouchHandler resets the tile it lands on to state 0. B mirrors
                        // this with ra.
                        projectileA.init(centerAX, centerAY, centerBX, centerBY);
                        View2.queueEvent(owner, projectileA);
                        final TouchHandler touchA = new TouchHandler();
                        touchA.setTarget(owner, 1);
                        final IntValue intA = new IntValue();
                        intA.value = rb;
                        projectileA.callback = touchA;
                        projectileA.callbackData = intA;
                        final HomingTask projectileB = new HomingTask();
                        projectileB.init(centerBX, centerBY, centerAX, centerAY);
                        View2.queueEvent(owner, projectileB);
                        final TouchHandler touchB = new TouchHandler();
                        touchB.setTarget(owner, 1);
                        final IntValue intB = new IntValue();
                        intB.value = ra;
                        projectileB.callback = touchB;
                        projectileB.callbackData = intB;
                        // Both tiles stay in state 5 while the projectiles travel.
                        skillA.slot.state = 5;
                        skillB.slot.state = 5;
                        break;
                }
            }
            switch (currentPhase) {
                case 0:
                    // Each flight starts on the third update of phase 0, and phase 1 then waits
                    // four more updates before the next one.
                    if (frames > 1) {
                        // Tiles fill right to left: count 0 targets tile 4, and count 4 targets
                        // tile 0.
                        int slotIndex = 5 - count - 1;
                        SkillLevelTask slot = (SkillLevelTask) owner.tilePanel.children.get(slotIndex);
                        int endX = View2.absoluteX(slot, 0) + slot.width / 2;
                        int endY = View2.absoluteY(slot, 0) + slot.height / 2;
                        Point2 targetPos = owner.topCardView.getTargetPosition();
                        int startX = targetPos.x;
                        int startY = targetPos.y;
                        int kind = slot.slot.getIndex();

                        MoveEffect effect = new MoveEffect();
                        effect.start(startX, startY, endX, endY, kind, 5, 0);
                        View2.queueEvent(owner, effect);

                        IntValue indexData = new IntValue();
                        indexData.value = slotIndex;
                        effect.callbackData = indexData;

                        VillageTask callback = new VillageTask();
                        // A VillageTask configured with 26 becomes the callback, with the tile
                        // index as its data.
                        callback.configure(owner, 26);
                        effect.callback = callback;

                        nextPhase = 1;
                    }
                    break;
                case 1:
                    if (frames > 3) {
                        // Counts 0 to 4 give five flights before the 40-update wait.
                        if (count >= 4) {
                            nextPhase = 2;
                        } else {
                            nextPhase = 0;
                            ++count;
                        }
                    }
                    break;
                case 2:
                    // This wait gives the phase 0 flights time to land before the tiles are reset.
                    if (frames >= 40) {
                        count = 0;
                        nextPhase = 3;
                    }
                    break;
                case 3:
                    if (frames > 4) {
                        if (count >= 4) {
                            count = 0;
                            nextPhase = 4;
                        } else {
                            nextPhase = 3;
                            ++count;
                        }
                    }
                    break;
                case 4:
                    if (frames > 8) {
                        ++count;
                        // Phase 4 is entered with count 0 through 6, which makes seven swaps;
                        // count 7 ends the action.
                        if (count > 6) {
                            nextPhase = 44;
                        } else {
                            nextPhase = 4;
                        }
                    }
                    break;
                case 44:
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

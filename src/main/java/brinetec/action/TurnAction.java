/*
 * Pulls skills from rigList into the reserve one at a time, re-sorting the hand each time, until
 * the reserve holds holdNum skills or rigList is empty. On each pass, phase 0 marks the next rig
 * skill. After more than five frames it animates the hand cards and the new skill to their sorted
 * places. Phase 1 clears the hand and drops the rig skill, and phase 2 waits, then loops back.
 * Phase 3 waits briefly and finishes. Input is blocked on every update it runs.
 */
package brinetec.action;

import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillInfoTask;
import brinetec.battle.SkillLevelTask;
import brinetec.battle.VillageTask;
import brinetec.skill.RoleSkillData;
import brinetec.skill.SkillSlot;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.view.Event;
import brinetec.view.View2;

public final class TurnAction extends Event {
    public FragmentDrawScreen owner = (FragmentDrawScreen) TurnAction.nullElement;
    public int currentPhase;
    public int nextPhase;
    public int frames;
    public ObjectList queue = null;

    public TurnAction() {
        queue = new ObjectList();
    }

    @Override
    public final void update() {
        if (!finished) {
            InputState.deactivate();
            // A requested phase switch takes effect here and restarts the frame counter.
            if (nextPhase != -1) {
                currentPhase = nextPhase;
                nextPhase = -1;
                frames = 0;
                switch (currentPhase) {
                    case 0:
                        // A full reserve or an empty rigList sends the action to phase 3. The
                        // frames check below cannot pass on this same update because frames is 0,
                        // so rigList.get(0) is never reached with an empty list.
                        if (owner.game.roleSkill.reserveList.size() < owner.game.roleSkill.holdNum) {
                            if (owner.game.roleSkill.rigList.size() > 0) {
                                ((SkillSlot) owner.game.roleSkill.rigList.get(0)).state = 2;
                            } else {
                                nextPhase = 3;
                            }
                        } else {
                            nextPhase = 3;
                        }
                        break;
                    default:
                        break;
                }
            }
            switch (currentPhase) {
                case 0:
                    if (frames > 5) {
                        SkillSlot selectedSkill = (SkillSlot) owner.game.roleSkill.rigList.get(0);

                        ObjectList allSkills = new ObjectList();
                        allSkills.addAll(owner.game.roleSkill.reserveList);
                        allSkills.add(selectedSkill);
                        // This sorted order decides every card's target column.
                        ObjectList sortedSkills = RoleSkillData.buildPanelSlots(allSkills);

                        int n = owner.handPanel.children.size();
                        for (int i = 0; i < n; i++) {
                            SkillLevelTask slot = (SkillLevelTask) owner.handPanel.children.get(i);
                            // Cards in state 5 are in flight under another effect and are left
                            // alone.
                            if (slot.slot.state != 5) {
                                int p2 = sortedSkills.indexOf(slot.slot);
                                if (p2 >= 0) {
                                    int startX = View2.absoluteX(slot, 0) + slot.width / 2;
                                    int startY = View2.absoluteY(slot, 0) + slot.height / 2;
                                    // Example: a slot 60 wide whose card sorts to position 2 ends
                                    // at handPanel.x + 150.
                                    int endX = owner.handPanel.x + p2 * slot.width + slot.width / 2;
                                    int endY = owner.handPanel.y + slot.height / 2;
                                    int kind = slot.slot.getIndex();

                                    MoveEffect movePanelSkill = new MoveEffect();
                                    movePanelSkill.start(startX, startY, endX, endY, kind, 5, 0);
                                    View2.queueEvent(owner, movePanelSkill);
                                }
                            }
                        }

                        int newKind = selectedSkill.getIndex();
                        int targetCount = owner.tilePanel.children.size();
                        int startX;
                        int startY;
                        // With no tiles, the new skill starts from the top card's target point.
                        // Otherwise it starts from the last tile, which is removed, together with
                        // the head of poolList if that list is not empty.
                        if (targetCount == 0) {
                            Point2 targetPos = owner.topCardView.getTargetPosition();
                            startX = targetPos.x;
                            startY = targetPos.y;
                        } else {
                            int size = targetCount - 1;
                            SkillLevelTask slot = (SkillLevelTask) owner.tilePanel.children.get(size);
                            startX = View2.absoluteX(slot, 0) + slot.width / 2;
                            startY = View2.absoluteY(slot, 0) + slot.height / 2;
                            owner.tilePanel.children.removeAt(size);
                            if (owner.game.roleSkill.poolList.size() > 0) {
                                owner.game.roleSkill.poolList.removeAt(0);
                            }
                        }

                        // The draw panel's first child sets the cell width, so that panel must
                        // have a child.
                        SkillInfoTask displaySlot = (SkillInfoTask) owner.drawPanel.children.get(0);
                        int index = sortedSkills.indexOf(selectedSkill);
                        int endX = owner.handPanel.x + index * displaySlot.width + displaySlot.width / 2;
                        int endY = owner.handPanel.y + displaySlot.height / 2;

                        MoveEffect moveNewSkill = new MoveEffect();
                        moveNewSkill.start(startX, startY, endX, endY, newKind, 5, 0);
                        View2.queueEvent(owner, moveNewSkill);

                        // A VillageTask configured with 8 becomes the new skill's callback, with
                        // the skill index as its data.
                        VillageTask touchEventTask = new VillageTask();
                        touchEventTask.configure(owner, 8);
                        IntValue eventData = new IntValue();
                        eventData.value = newKind;
                        moveNewSkill.callback = touchEventTask;
                        moveNewSkill.callbackData = eventData;

                        // The reserve becomes the sorted list, which now includes the new skill,
                        // so the size check on entering phase 0 moves one step closer to holdNum.
                        owner.game.roleSkill.reserveList.clear();
                        owner.game.roleSkill.reserveList.addAll(sortedSkills);

                        nextPhase = 1;
                    }
                    break;
                case 1:
                    // Phase 1 does all its work in the update that enters it and asks for phase 2
                    // at once.
                    owner.handPanel.children.clear();
                    owner.game.roleSkill.rigList.removeAt(0);
                    owner.topCardView.setData(null);
                    owner.topCardView.scroll(-1);
                    nextPhase = 2;
                    break;
                case 2:
                    if (frames > 5) {
                        // Going back to phase 0 re-runs its entry check, so the loop stops once
                        // the reserve is full or rigList is empty.
                        nextPhase = 0;
                    }
                    break;
                case 3:
                    if (frames > 5) {
                        finished = true;
                    }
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

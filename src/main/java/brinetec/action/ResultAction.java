/*
 * Runs the result sequence of a fragment draw as a frame-driven phase machine on its
 * FragmentDrawScreen owner, and blocks input on every update it runs. A phase put in nextPhase is
 * entered at the top of the next update: its one-time work runs there and frames restarts at zero.
 * The second switch then waits on frames to choose the next phase. nextPhase starts at 0, so the
 * first update shows the newly drawn card. Phase 1 looks for a group of three skills to fly to the
 * centre, phase 2 hands over to a ScaleFadeTask, and phase 44 or 66 ends the action.
 */
package brinetec.action;

import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.skill.RoleSkillData;
import brinetec.skill.SkillSlot;
import brinetec.skill.SkillText;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;

public final class ResultAction extends Event {
    public FragmentDrawScreen owner = (FragmentDrawScreen) ResultAction.nullElement;
    public int currentPhase;
    public int nextPhase;
    public int frames;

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
                        // newList must hold at least one SkillSlot; its first entry becomes the
                        // pending card, with state 2.
                        SkillSlot newSkill = (SkillSlot) owner.game.roleSkill.newList.get(0);
                        owner.pendingCard.copyFrom(newSkill);
                        owner.pendingCard.state = 2;
                        break;
                    case 1:
                        // The candidates are the reserved skills plus every tile whose slot has
                        // state 2.
                        ObjectList allSkills = new ObjectList();
                        allSkills.addAll(owner.game.roleSkill.reserveList);
                        int n2 = owner.tilePanel.children.size();
                        for (int j = 0; j < n2; j++) {
                            SkillSlot s2 = (SkillSlot) owner.tilePanel.children.get(j);
                            if (s2.state == 2) {
                                allSkills.add(s2);
                            }
                        }

                        ObjectList sortedSkills = RoleSkillData.buildPanelSlots(allSkills);

                        // Each value is a start index into sortedSkills, and a group is the three
                        // consecutive entries from that index.
                        IntList groups = RoleSkillData.collectTriples(sortedSkills);

                        // With no group, a popup is shown and the action ends through phase 44,
                        // which also drops callback and callbackData.
                        if (groups.size() == 0) {
                            TextString msg = SkillText.getSkillName(958197);
                            CardPopup popup = new CardPopup();
                            popup.showVariant(msg, 6, 1, null);
                            nextPhase = 44;
                        } else {
                            // Fly the three skills of the first group to the screen centre.
                            int idx = groups.get(0);
                            int idx2 = idx + 3;
                            while (idx < idx2) {
                                SkillSlot skill = (SkillSlot) sortedSkills.get(idx);
                                SkillLevelTask slot;
                                // A skill not found among the tiles must be in the hand panel.
                                int index2 = owner.tilePanel.children.indexOf(skill);
                                if (index2 >= 0) {
                                    slot = (SkillLevelTask) owner.tilePanel.children.get(index2);
                                } else {
                                    int handIndex = owner.handPanel.children.indexOf(skill);
                                    slot = (SkillLevelTask) owner.handPanel.children.get(handIndex);
                                }
                                int startX = View2.absoluteX(slot, 0) + slot.width / 2;
                                int startY = View2.absoluteY(slot, 0) + slot.height / 2;
                                int kind = skill.getIndex();
                                int type = kind % 3;

                                // The first hand slot sets the cell size, so the hand must not be
                                // empty. Example: cells 60 wide on a 480-wide layout give a row
                                // 180 wide starting at x 150, so type 2 ends at 150 + 120 + 30 =
                                // 300.
                                SkillLevelTask slotPrototype = (SkillLevelTask) owner.handPanel.children.get(0);
                                Rect target = new Rect();
                                target.width = slotPrototype.width * 3;
                                target.height = slotPrototype.height;
                                target.x = ScreenMetrics.getLayoutWidth();
                                target.x = (target.x - target.width) / 2;
                                target.y = ScreenMetrics.getLayoutHeight();
                                target.y = (target.y - target.height) / 2;
                                int endX = target.x + type * (target.width / 3) + target.width / 3 / 2;
                                int endY = target.y + target.height / 2;

                                MoveEffect effect = new MoveEffect();
                                effect.start(startX, startY, endX, endY, kind, 5, 25);
                                View2.queueEvent(owner, effect);

                                // Types 0 and 2 carry a mode 0 TouchHandler with the arrival point
                                // and the skill index. When it is handled, it queues a projectile
                                // to the screen centre. Type 1 instead holds 20 updates longer;
                                // this works after start because MoveEffect reads height on every
                                // update.
                                if (type != 1) {
                                    TouchHandler touchHandler = new TouchHandler();
                                    touchHandler.setTarget(owner, 0);
                                    TargetInfo calcParams = new TargetInfo();
                                    calcParams.posX = endX;
                                    calcParams.posY = endY;
                                    calcParams.slot = kind;
                                    effect.callback = touchHandler;
                                    effect.callbackData = calcParams;
                                } else {
                                    effect.height += 20;
                                }

                                // State 5 marks the skill as in flight; TurnAction skips hand
                                // slots in this state.
                                skill.state = 5;
                                idx++;
                            }

                            n2 = owner.pendingCard.info.skillId;
                            // Example: with skillId 9510 and 4 columns, the draw panel turns to
                            // page (9510 - 9501) / 4 = 2.
                            owner.drawPanel.pageIndex = ((n2 - 9501) / owner.drawPanel.columns);
                        }
                        break;
                }
            }
            switch (currentPhase) {
                case 0:
                    if (frames > 10) {
                        nextPhase = 1;
                    }
                    break;
                case 1:
                    // The 50-update wait gives the flights time to finish before the fade starts.
                    if (frames >= 50) {
                        nextPhase = 2;
                    }
                    break;
                case 2:
                    ScaleFadeTask fadeTask = new ScaleFadeTask();
                    fadeTask.start(owner, owner.pendingCard.info.skillId);
                    View2.queueEvent(owner, fadeTask);
                    // Ending through 66 keeps callback and callbackData, unlike 44.
                    nextPhase = 66;
                    break;
                case 3:
                    if (frames > 10) {
                        nextPhase = 44;
                    }
                    break;
                case 44:
                    finished = true;
                    callback = null;
                    callbackData = null;
                    break;
                case 66:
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

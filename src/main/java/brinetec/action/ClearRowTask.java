/*
 * Handles a completed triple in one update. It finds the triple of hand cards that contains the
 * pending card and flies its three cards into the centred three-lane row. It marks them state 5
 * and removes them from reserveList. Side-lane cards get a TouchHandler callback, and the middle
 * card gets a VillageTask (mode 5) carrying its skillId. It also pages drawPanel to the triple's
 * skill, and the task finishes on that same update.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.battle.VillageTask;
import brinetec.skill.RoleSkillData;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;

public final class ClearRowTask  extends Event
{
    public int phase;
    public int nextPhase;
    public int tick;
    public FragmentDrawScreen scene;
    public ObjectList effects;

    public ClearRowTask()
    {
        scene = (FragmentDrawScreen)nullScene;
        effects = null;
        effects = new ObjectList();
    }

    @Override
    public void render(Canvas2 canvas)
    {
    }

    @Override
    public void update()
    {
        if(done)
            return;
        InputState.deactivate();
        if(nextPhase != -1)
        {
            phase = nextPhase;
            nextPhase = -1;
            tick = 0;
            switch(phase)
            {
            case 0:
                // The loop treats each returned value as the first child index of a run of three
                // cards.
                IntList flaggedSlots = RoleSkillData.collectTriples(scene.handPanel.children);
                int index = scene.handPanel.children.indexOf(scene.pendingCard);
                int hitSlot = -1;
                int size = flaggedSlots.size();
                for(int i = 0; i < size; i++)
                {
                    int target = flaggedSlots.get(i);
                    int diff = index - target;
                    // A triple starting at target covers target to target+2. For example, a
                    // pending card at index 7 matches a triple starting at 5, 6 or 7. The first
                    // matching triple wins.
                    if(diff < 0 || diff >= 3)
                        continue;
                    hitSlot = flaggedSlots.get(i);
                    break;
                }

                // If no triple holds the pending card, nothing moves, but the task still ends
                // below.
                if(hitSlot >= 0)
                {
                    // The row is three first-child cards wide and is centred in the layout.
                    SkillLevelTask firstTask = (SkillLevelTask)scene.handPanel.children.get(0);
                    Rect boardRect = new Rect();
                    boardRect.width = firstTask.width * 3;
                    boardRect.height = firstTask.height;
                    boardRect.x = ScreenMetrics.getLayoutWidth();
                    boardRect.x = (boardRect.x - boardRect.width) / 2;
                    boardRect.y = ScreenMetrics.getLayoutHeight();
                    boardRect.y = (boardRect.y - boardRect.height) / 2;
                    
                    // After the loop this holds the skillId of the triple's last card, which
                    // selects the drawPanel page.
                    int level = 0;
                    for(int target = hitSlot; target < hitSlot + 3; target++)
                    {
                        SkillLevelTask task2 = (SkillLevelTask)scene.handPanel.children.get(target);
                        level = task2.slot.info.skillId;
                        task2.slot.state = 5;
                        int slotIndex = task2.slot.getIndex();
                        // The lane is the slot index modulo 3, so each card lands in the lane that
                        // matches its own slot.
                        int lane = slotIndex % 3;
                        scene.gameState.roleSkill.reserveList.remove(task2.slot);
                        MoveEffect effect = new MoveEffect();
                        int fromX = View2.screenX(task2, 0);
                        int fromY = View2.screenY(task2, 0);
                        int toX = boardRect.x + lane * task2.width + task2.width / 2;
                        int toY = boardRect.y + task2.height / 2;
                        // Each card's flight starts from the card's screen position reported by
                        // View2 and ends at its lane centre.
                        effect.start(fromX, fromY, toX, toY, slotIndex, 10, 5);
                        // Only the middle lane carries the skillId on to the VillageTask. Side
                        // lanes report their slot and landing point to the TouchHandler.
                        if(lane != 1)
                        {
                            TouchHandler handler = new TouchHandler();
                            handler.setTarget(scene, 0);
                            TargetInfo data = new TargetInfo();
                            data.posX = toX;
                            data.posY = toY;
                            data.slot = slotIndex;
                            effect.callback = handler;
                            effect.callbackData = data;
                        } else
                        {
                            effect.height += 20;
                            VillageTask handler = new VillageTask();
                            handler.configure(scene, 5);
                            IntValue data = new IntValue();
                            data.value = task2.slot.info.skillId;
                            effect.callback = handler;
                            effect.callbackData = data;
                        }
                        View2.addEvent(scene, effect);
                    }

                    // The page is the number of full columns-sized groups before this skill's row.
                    // For example, skillId 9507 with 3 columns gives page 2.
                    int page = (level - 9501) / scene.drawPanel.columns;
                    scene.drawPanel.selectedIndex = page;
                }
                break;
            }
        }
        switch(phase)
        {
        case 0:
            // Phase 0 setup and completion happen on the same update, so the task lives for a
            // single update.
            done = true;
            break;
        }
        tick++;
    }
}

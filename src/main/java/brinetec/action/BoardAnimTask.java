/*
 * Plays a timed animation that moves a pair of hand cards into a three-lane row at the centre of
 * the screen, adds the card for the remaining lane, then launches a scaled skill image. Each
 * update first applies any pending phase change and runs that phase's one-time setup, then runs
 * the phase's per-tick check, then advances tick. Phase 0 picks and moves the pair, and after 10
 * ticks it places the third card. Phase 1 waits. Phase 2 starts a ScaleFadeTask with a VillageTask
 * callback and ends the task 11 ticks later. Because int fields default to 0, nextPhase starts at
 * 0, so the first update enters phase 0 unless the creator sets it first.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillLevelTask;
import brinetec.battle.VillageTask;
import brinetec.skill.SkillSlot;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;

public final class BoardAnimTask extends Event
{
    /**
     * Current phase: 0 moves the cards, 1 waits, 2 plays the scale effect.
     */
    public int phase;
    /**
     * Phase to enter on the next update; -1 means no change is pending.
     */
    public int nextPhase;
    /**
     * Number of updates since the current phase was entered.
     */
    public int tick;
    /**
     * Slot index of the third card, computed in phase 0 setup and used when that card is spawned.
     */
    public int slot;
    /**
     * Lane (0 to 2) of the row left free by the two moved cards.
     */
    public int slotOffset;
    public FragmentDrawScreen scene;

    public BoardAnimTask()
    {
        scene = (FragmentDrawScreen)nullScene;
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
        // Called on every update until the task is done, not only when a phase is entered.
        InputState.deactivate();
        if(nextPhase != -1)
        {
            // Resetting tick here means each phase counts its waits from its own start, and the
            // setup switch below runs only once per phase.
            phase = nextPhase;
            nextPhase = -1;
            tick = 0;
            switch(phase)
            {
            case 0:
                SkillSlot card = scene.pendingCard;
                // Counts the state-6 children up to and including the pending card, giving the
                // card's rank among them. For example, if the card is the third state-6 child,
                // panelIndex ends at 2.
                int panelIndex = -1;
                int count = scene.handPanel.children.size();
                for(int i = 0; i < count; i++)
                {
                    SkillSlot s = (SkillSlot)scene.handPanel.children.get(i);
                    if(s.state != 6)
                        continue;
                    panelIndex++;
                    if(s == card)
                        break;
                }

                int idx = scene.handPanel.children.indexOf(card);
                // Cards pair up in order of that rank. An even rank pairs the card with the next
                // child, an odd rank pairs it with the previous child. For example, child index 4
                // with rank 1 gives the pair 3 and 4.
                int panelParity = panelIndex % 2;
                IntList leftIndices = new IntList();
                if(panelParity == 0)
                {
                    leftIndices.add(idx);
                    idx++;
                    leftIndices.add(idx);
                } else
                {
                    leftIndices.add(idx - 1);
                    leftIndices.add(idx);
                }
                Rect boardRect = centerRect();
                
                int totalLane = 0;
                for(int scan = 0; scan < 2; scan++)
                {
                    int cardIdx = leftIndices.get(scan);
                    SkillLevelTask ui = (SkillLevelTask)scene.handPanel.children.get(cardIdx);
                    // Each card of the pair is set to state 5 and taken out of reserveList before
                    // its move starts.
                    ui.slot.state = 5;
                    scene.gameState.roleSkill.reserveList.remove(ui.slot);
                    
                    int fromX = View2.screenX(ui, 0) + ui.width / 2;
                    int fromY = View2.screenY(ui, 0) + ui.height / 2;
                    int level = ui.slot.getIndex();
                    // The lane comes from the slot index modulo 3. For example, slot 7 goes to
                    // lane 1, the middle one.
                    int lane = level % 3; 
                    // Centres the card horizontally in its lane. The lanes are card-width columns
                    // from the left edge of the centred row.
                    int toX = boardRect.x + lane * ui.width + ui.width / 2;
                    int toY = boardRect.y + ui.height / 2;
                    int slotIndex = ui.slot.getIndex();
                    
                    MoveEffect e = new MoveEffect();
                    e.start(fromX, fromY, toX, toY, slotIndex, 5, 20);
                    View2.addEvent(scene, e);
                    // Cards in the side lanes get a TouchHandler callback carrying their level and
                    // landing point. A middle-lane card gets no callback and has its height raised
                    // by 20.
                    if(lane != 1)
                    {
                        TouchHandler handler = new TouchHandler();
                        handler.setTarget(scene, 0);
                        e.callback = handler;
                        TargetInfo data = new TargetInfo();
                        data.slot = level;
                        data.posX = toX;
                        data.posY = toY;
                        e.callbackData = data;
                    } else
                    {
                        e.height += 20;
                    }
                    totalLane += lane;
                }

                // Lanes 0, 1 and 2 sum to 3, so subtracting the two used lanes leaves the free
                // one. For example, lanes 0 and 2 leave lane 1. This holds only when the two lanes
                // differ.
                slotOffset = 3 - totalLane;
                int level = card.info.skillId;
                // Row number times three plus the lane. For example, skillId 9503 with slotOffset
                // 2 gives slot 8.
                slot = (level - 9501) * 3 + slotOffset;
                // Switches drawPanel to the page that holds this skill's row, counting columns
                // rows per page.
                int page = (level - 9501) / scene.drawPanel.columns;
                scene.drawPanel.selectedIndex = page;
                break;

            case 2:
                ScaleFadeTask scaleEvent = new ScaleFadeTask();
                scaleEvent.start(scene, scene.pendingCard.info.skillId);
                VillageTask handler = new VillageTask();
                handler.configure(scene, 6);
                scaleEvent.callback = handler;
                View2.addEvent(scene, scaleEvent);
                break;
            }
        }
        switch(phase)
        {
        case 0:
            // Fires on the update where tick reaches 10 after phase 0 starts, then hands over to
            // phase 1.
            if(tick >= 10)
            {
                Rect targetRect = centerRect();
                // One third of the row width equals one card width, so this lane layout matches
                // the one used in phase 0.
                int laneWidth = targetRect.width / 3;
                int targetX = targetRect.x + slotOffset * laneWidth + laneWidth / 2;
                int targetY = targetRect.y + targetRect.height / 2;
                MoveEffect e = new MoveEffect();
                // The start and end points are the same, so the third card appears in place
                // instead of flying in.
                e.start(targetX, targetY, targetX, targetY, slot, 15, 0);
                View2.addEvent(scene, e);
                if(slotOffset != 1)
                {
                    TouchHandler handler = new TouchHandler();
                    handler.setTarget(scene, 0);
                    e.callback = handler;
                    TargetInfo data = new TargetInfo();
                    data.slot = slot;
                    data.posX = targetX;
                    data.posY = targetY;
                    e.callbackData = data;
                } else
                {
                    e.height += 20;
                }
                nextPhase = 1;
            }
            break;

        case 1:
            // Waits until tick 46 of phase 1 before starting the scale effect.
            if(tick > 45)
                nextPhase = 2;
            break;

        case 2:
            // Ends 11 updates into phase 2. The ScaleFadeTask it started runs on as its own event.
            if(tick > 10)
                done = true;
            break;
        }
        tick++;
    }

    /**
     * Builds a row three cards wide and one card high, centred in the layout. Its size comes from
     * the first hand child, so handPanel must not be empty.
     */
    private Rect centerRect()
    {
        SkillLevelTask slot = (SkillLevelTask)scene.handPanel.children.get(0);
        Rect r = new Rect();
        r.width = slot.width * 3;
        r.height = slot.height;
        r.x = ScreenMetrics.getLayoutWidth();
        r.x = (r.x - r.width) / 2;
        r.y = ScreenMetrics.getLayoutHeight();
        r.y = (r.y - r.height) / 2;
        return r;
    }
}

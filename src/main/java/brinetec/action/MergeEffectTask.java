/*
 * Shows a newly drawn card joining the hand. After a two-tick delay it rebuilds the hand's display
 * order with the new card included. It slides each remaining card to its new index and flies the
 * new card along a SpritePathTask from sceneRoot child 18 to its place. reserveList is then
 * replaced by the new order. Phase 1 clears handPanel's children and drops the first rigList entry
 * if there is one. Phase 2 waits 12 ticks and then finishes.
 */
package brinetec.action;

import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.config.GameState2;
import brinetec.battle.FragmentDrawScreen;
import brinetec.battle.SkillInfoTask;
import brinetec.battle.SkillLevelTask;
import brinetec.skill.RoleSkillData;
import brinetec.skill.SkillSlot;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class MergeEffectTask extends Event
{
    public FragmentDrawScreen scene;
    public int phase;
    public int nextPhase;
    public int tick;
    public ObjectList effects;

    public MergeEffectTask()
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
        }
        switch(phase)
        {
        case 0:
            // Waits until tick 2 before doing anything.
            if(tick > 1)
            {
                SkillSlot newCard = scene.pendingDraw.slot;
                ObjectList newHand = new ObjectList();
                newHand.addAll(scene.gameState.roleSkill.reserveList);
                newHand.add(newCard);
                // The display order is computed from the current reserveList plus the drawn card.
                ObjectList displaySlots = RoleSkillData.buildPanelSlots(newHand);
                
                int cardCount = scene.handPanel.children.size();
                for(int i = 0; i < cardCount; i++)
                {
                    SkillLevelTask slot = (SkillLevelTask)scene.handPanel.children.get(i);
                    // Cards already in state 5 stay where they are. Other cards move only if they
                    // still appear in the new order.
                    if(slot.slot.state != 5)
                    {
                        int targetIndex = displaySlots.indexOf(slot.slot);
                        if(targetIndex >= 0)
                        {
                            int fromX = View2.screenX(slot, 0) + slot.width / 2;
                            int fromY = View2.screenY(slot, 0) + slot.height / 2;
                            // The target x is the handPanel origin plus one card width per index,
                            // centred in that cell.
                            int toX = scene.handPanel.x + targetIndex * slot.width + slot.width / 2;
                            int toY = scene.handPanel.y + slot.height / 2;
                            int slotIndex = slot.slot.getIndex();
                            MoveEffect move = new MoveEffect();
                            move.start(fromX, fromY, toX, toY, slotIndex, 5, 10);
                            View2.addEvent(scene, move);
                        }
                    }
                }
                
                // The pending draw view is removed from the scene before its slot is animated by
                // the path task.
                Scene.removeView(scene, scene.pendingDraw, null);
                scene.pendingDraw = null;
                
                int newSlotIndex = newCard.getIndex();
                Rect eventRect = scene.sceneRoot.getChildRect(18);
                int fromX = eventRect.x + eventRect.width / 2;
                int fromY = eventRect.y + eventRect.height / 2;
                SkillInfoTask infoSlot = (SkillInfoTask)scene.drawPanel.children.get(0);
                int indexInNewHand = displaySlots.indexOf(newCard);
                // The cell width comes from the first drawPanel child instead of a hand card.
                int toX = scene.handPanel.x + indexInNewHand * infoSlot.width + infoSlot.width / 2;
                int toY = scene.handPanel.y + infoSlot.height / 2;
                SpritePathTask path = new SpritePathTask();
                // The path's fields are filled in directly. Its duration stays at 0, so the path
                // ends as soon as it reaches its final phase.
                path.score = newSlotIndex;
                path.offsetX = 0;
                path.offsetY = 0;
                path.fromX = fromX;
                path.fromY = fromY;
                path.toX = toX;
                path.toY = toY;
                GameState2 gameState = GameState2.getInstance();
                path.onFinished = gameState.createContainer();
                path.onFinished.loadLayout(165, -1); // 0xa5
                Container pathLayout = path.onFinished;
                path.sprite = pathLayout.findLayout(165); // 0xa5
                Layout sprite = path.sprite;
                sprite.page = 13;
                sprite.applyStyle();
                Layout labelLayout = path.sprite;
                path.label = (Button2)labelLayout.findChild(19);
                // Three slots share one skill id. For example, slot 7 gives label id 9503 and
                // level text "1".
                int labelTextId = 9501 + newSlotIndex / 3;
                if(path.label != null)
                {
                    TextString labelText = new TextString("xunskill").appendInt(labelTextId);
                    Button2 btn = path.label;
                    btn.image = gameState.tileLayer.getDesc(labelText, null);
                    Button2 label = path.label;
                    label.visible = false;
                    Layout headerLayout = path.sprite;
                    Header header = (Header)headerLayout.findChild(26);
                    header.setText(TextString.ofInt(newSlotIndex % 3), '0');
                }
                path.tick = 0;
                // Runs one update so the sprite is placed before it is first drawn.
                path.update();
                View2.addEvent(scene, path);
                scene.gameState.roleSkill.reserveList.clear();
                // From here on, reserveList holds the same order that the cards were animated
                // into.
                scene.gameState.roleSkill.reserveList.addAll(displaySlots);
                nextPhase = 1;
            }
            break;

        case 1:
            // Runs for a single update, then phase 2 starts.
            scene.handPanel.children.clear();
            if(scene.gameState.roleSkill.rigList.size() > 0)
            {
                scene.gameState.roleSkill.rigList.removeAt(0);
            }
            nextPhase = 2;
            break;

        case 2:
            if(tick >= 12)
            {
                done = true;
            }
            break;
        }
        tick++;
    }
}

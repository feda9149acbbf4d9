/*
 * Turns server response codes into card animations on a FragmentDrawScreen. onResponse switches on
 * response.code, and most branches create a MoveEffect or task and add it to the scene as an
 * event. Many chain a VillageTask configured with a step number as the listener or callback, so
 * work resumes when the animation ends. Card branches also update card state and the roleSkill
 * lists before the animation starts. Codes 10605 to 10607 only set nextPhase or call
 * chooseNextStep, and codes not listed are ignored. onStep has no effect.
 */
package brinetec.battle;

import brinetec.action.BoardAnimTask;
import brinetec.action.ClearRowTask;
import brinetec.action.GameFlowTask;
import brinetec.action.MoveEffect;
import brinetec.action.ResultAction;
import brinetec.battle5.Response;
import brinetec.skill.SkillSlot;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.view.Scene;
import brinetec.view.View2;

// 响应码分发：按响应码创建卡片飞行等动画任务并派发到场景
public final class MessageHandler extends brinetec.battle5.Action
{
    /**
     * The screen every branch reads and dispatches to; onResponse dereferences it for every
     * handled code.
     */
    public FragmentDrawScreen scene;

    public MessageHandler()
    {
        scene = (FragmentDrawScreen)nullElement;
    }

    @Override
    public final void onStep(int step) {}

    @Override
    public final void onResponse(Response response)
    {
        switch(response.code)
        {
            // A GameFlowTask runs first, then a VillageTask configured with step 7 as its
            // callback.
            case 10600:
            {
                FragmentDrawScreen fs = scene;
                GameFlowTask ev = new GameFlowTask();
                ev.scene = fs;
                VillageTask next = new VillageTask();
                next.configure(fs, 7);
                ev.callback = next;
                View2.addEvent(fs, ev);
            }break;
            case 10601:
            {
                // The top card view is emptied before any card starts flying toward it.
                scene.topCardView.setData(null);

                // 收集 state==1 的卡片
                FragmentDrawScreen fs = scene;
                // Cards with state 1 are collected into a separate list first, because the loop
                // below sets their state to 5 and removes them from reserveList.
                ObjectList picked = new ObjectList();
                for(int j = 0, sn = fs.handPanel.dataSource.size(); j < sn; j++)
                {
                    SkillSlot c = (SkillSlot)fs.handPanel.dataSource.get(j);
                    if(c.state == 1) picked.add(c);
                }
                int m = picked.size();
                if(m > 0)
                {
                    for(int k = 0; k < m; k++)
                    {
                        SkillSlot pc = (SkillSlot)picked.get(k);
                        fs.gameState.roleSkill.reserveList.remove(pc);
                        pc.state = 5;
                        // 从该卡片在 handPanel 中的位置飞向 topCardView
                        int ci = fs.handPanel.dataSource.indexOf(pc);
                        SkillLevelTask card = (SkillLevelTask)fs.handPanel.children.get(ci);
                        // Start point is the centre of the card view, e.g. tile x 40 and width 30
                        // give 55.
                        int startX = View2.tileX(card, 0) + card.width / 2;
                        int startY = View2.tileY(card, 0) + card.height / 2;
                        Point2 fp = fs.topCardView.getTargetPosition();
                        int endX = fp.x, endY = fp.y;
                        int skillIdx = card.slot.getIndex();
                        MoveEffect mav = new MoveEffect();
                        mav.start(startX, startY, endX, endY, skillIdx, 8, 0);
                        View2.addEvent(fs, mav);
                        // 第一张与其余卡片使用不同的后续任务
                        VillageTask after;
                        // The first picked card chains step 29 and every later one step 28, so
                        // three picked cards give one 29 and two 28s; each effect carries its own
                        // slot as callbackData.
                        if(k == 0)
                        {
                            after = new VillageTask();
                            after.configure(fs, 29);
                        }
                        else
                        {
                            after = new VillageTask();
                            after.configure(fs, 28);
                        }
                        mav.listener = after;
                        mav.callbackData = pc;
                    }
                    // The message label is hidden only when at least one card flew; with no picked
                    // cards the return dialog is shown instead.
                    fs.messageLabel.visible = false;
                }
                else
                {
                    fs.showReturnDialog();
                }
            }break;
            case 10602:
            {
                scene.topCardView.setData(null);

                FragmentDrawScreen fs = scene;
                // The first entry of newList is reset to state 0 and its index chooses the
                // effect's image.
                SkillSlot card = (SkillSlot)fs.gameState.roleSkill.newList.get(0);
                card.state = 0;
                int skillIdx = card.getIndex();

                int roadX, roadY;
                // With no tile panel, or an empty one, the card starts at the top card view's
                // target point.
                if(fs.tilePanel == null)
                {
                    Point2 cp = fs.topCardView.getTargetPosition();
                    roadX = cp.x;
                    roadY = cp.y;
                }
                else if(fs.tilePanel.children.size() == 0)
                {
                    Point2 cp = fs.topCardView.getTargetPosition();
                    roadX = cp.x;
                    roadY = cp.y;
                }
                else
                {
                    // Otherwise it starts from the centre of the last tile, e.g. 3 tiles give
                    // index 2. That tile and the first poolList entry are removed before the
                    // animation starts.
                    int tIdx = fs.tilePanel.children.size() - 1;
                    SkillLevelTask endTile = (SkillLevelTask)fs.tilePanel.children.get(tIdx);
                    roadX = View2.tileX(endTile, 0) + endTile.width / 2;
                    roadY = View2.tileY(endTile, 0) + endTile.height / 2;
                    fs.tilePanel.children.removeAt(tIdx);
                    fs.gameState.roleSkill.poolList.removeAt(0);
                }
                // 目标：布局中 18 号区域的中心
                Rect tr = fs.sceneRoot.getRect(18);
                // Centre of rect 18, e.g. x 100 and width 60 give tx 130.
                int tx = tr.x + tr.width / 2, ty = tr.y + tr.height / 2;
                VillageTask next = new VillageTask();
                next.configure(fs, 20);
                MoveEffect mav = new MoveEffect();
                mav.start(roadX, roadY, tx, ty, skillIdx, 10, 0);
                View2.addEvent(fs, mav);
                // Unlike the other cases, callbackData carries an IntValue holding the index, not a
                // SkillSlot.
                IntValue idx = new IntValue();
                idx.value = skillIdx;
                mav.listener = next;
                mav.callbackData = idx;
                // The scroll offset takes the pool count after any poolList removal above.
                fs.topCardView.scrollOffset = fs.gameState.roleSkill.poolNum;
            }break;
            case 10603:
            {
                scene.topCardView.setData(null);

                FragmentDrawScreen fs = scene;
                // The card is marked 5 and removed from the reserve list first. The lookup below uses
                // handPanel.dataSource, not the reserve list.
                fs.pendingCard.state = 5;
                fs.gameState.roleSkill.reserveList.remove(fs.pendingCard);

                // A negative index means the pending card is not in the hand, so it flies from
                // pendingDraw and chains step 21; otherwise it flies from its hand tile and chains
                // step 33.
                int idx2 = fs.handPanel.dataSource.indexOf(fs.pendingCard);
                if(idx2 < 0)
                {
                    // handPanel 里找不到：从 pendingDraw 飞向 bottomCardView
                    SkillLevelTask startTile = fs.pendingDraw;
                    // The start point is read before pendingDraw is detached and cleared; the
                    // local startTile still supplies the slot index afterwards.
                    int sx = View2.tileX(startTile, 0) + startTile.width / 2;
                    int sy = View2.tileY(startTile, 0) + startTile.height / 2;
                    Scene.detachFrom(fs, fs.pendingDraw, null);
                    fs.pendingDraw = null;
                    // chooseNextStep runs before this effect is created, while pendingDraw is
                    // already null.
                    fs.chooseNextStep();
                    Point2 ep = fs.bottomCardView.getTargetPosition();
                    int ex = ep.x, ey = ep.y;
                    int si = startTile.slot.getIndex();
                    MoveEffect mav = new MoveEffect();
                    mav.start(sx, sy, ex, ey, si, 5, 0);
                    View2.addEvent(fs, mav);
                    // The callback gets a copy of the pending card with state 2, while the pending
                    // card itself stays at state 5.
                    SkillSlot disc = new SkillSlot();
                    disc.copyFrom(fs.pendingCard);
                    disc.state = 2;
                    VillageTask next = new VillageTask();
                    next.configure(fs, 21);
                    mav.listener = next;
                    mav.callbackData = disc;
                }
                else
                {
                    // handPanel 中找到：从对应 tile 飞向 bottomCardView
                    SkillLevelTask sc = (SkillLevelTask)fs.handPanel.children.get(idx2);
                    int sx = View2.tileX(sc, 0) + sc.width / 2;
                    int sy = View2.tileY(sc, 0) + sc.height / 2;
                    Point2 ep = fs.bottomCardView.getTargetPosition();
                    int ex = ep.x, ey = ep.y;
                    int si = sc.slot.getIndex();
                    MoveEffect mav = new MoveEffect();
                    mav.start(sx, sy, ex, ey, si, 5, 0);
                    View2.addEvent(fs, mav);
                    SkillSlot disc = new SkillSlot();
                    disc.copyFrom(fs.pendingCard);
                    disc.state = 2;
                    VillageTask next = new VillageTask();
                    next.configure(fs, 33);
                    mav.listener = next;
                    mav.callbackData = disc;
                }
            }break;
            case 10604:
            {
                // No follow-up task is chained for this code or for 10609.
                ClearRowTask a = new ClearRowTask();
                a.scene = scene;
                View2.addEvent(scene, a);
            }break;
            case 10605:
                // Codes 10605 and 10607 only set nextPhase; nothing is dispatched here.
                scene.nextPhase = 13;
                break;
            case 10606:
                scene.chooseNextStep();
                break;
            case 10607:
                scene.nextPhase = 14;
                break;
            case 10608:
            {
                ResultAction a = new ResultAction();
                a.owner = scene;
                VillageTask next = new VillageTask();
                // The result action continues with step 16 when it finishes.
                next.configure(scene, 16);
                a.callback = next;
                View2.addEvent(scene, a);
            }break;
            case 10609:
            {
                BoardAnimTask ev = new BoardAnimTask();
                ev.scene = scene;
                View2.addEvent(scene, ev);
            }break;
        }
    }
}

/*
 * A looping demo scene that plays five stages in turn, driven by a frame counter. Each update()
 * first applies any queued stage. Stages 0–3 add MoveEffect or ProjectileTask events, and stage 4
 * attaches a SkillInfoTask panel. update() then compares stepCount with that stage's frame limit
 * to queue the next stage. Stage 4 clears all children and queues stage 0 again, so the sequence
 * repeats. view and bounds are dereferenced by update() and paint(), so both must be assigned
 * before the scene runs. The tile layer pushed in the constructor is popped in release().
 */
package brinetec.battle;

import brinetec.action.MoveEffect;
import brinetec.action.ProjectileTask;
import brinetec.transition.Transition;
import brinetec.config.GameState2;
import brinetec.skill.RoleSkill;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * 分步演示场景 — 依次放出图标与投射物动画，最后显示技能信息，然后循环。
 */
public final class ArrowScene extends Scene
{
    /**
     * Notified with a null event when the scene is released; left alone if null.
     */
    public Listener menu;
    public Layout view;
    public Container renderer;
    /**
     * Counts updates since the current stage began. It is reset to 0 when a stage is applied and
     * incremented once at the end of every update().
     */
    public int stepCount;
    /**
     * Area used to place icons and projectiles; every stage derives its positions from it.
     */
    public Rect bounds;

    public ArrowScene()
    {
        // Paired with popLayer() in release(); an unbalanced call would leave the shared tile
        // layer stack shifted.
        gameState.tileLayer.pushLayer();
        renderer = gameState.createContainer();
    }

    @Override
    public final Rect findSprite(int id)
    {
        return null;
    }

    @Override
    public final View2 createBuilder(TextString name, boolean incJoin)
    {
        return Scene.createView(this, name, incJoin);
    }

    @Override
    public final void release()
    {
        // The renderer is released before the scene's children, and the tile layer is popped only
        // after both.
        renderer.release();
        Scene.releaseScene(this);
        gameState.tileLayer.popLayer();
        if(menu != null) menu.onEvent(null);
    }

    @Override
    public final void paint(Canvas2 g)
    {
        // The layout is moved to the scene's current screen position each frame, so it follows the
        // scene if the scene moves.
        view.x = (short)View2.getX(this);
        view.y = (short)View2.getY(this);
        view.alpha=Canvas2.blend(alpha,parentAlpha);
        view.paint(g);
        Scene.paintScene(this, g);
    }

    @Override
    public final void onAction(Event ev)
    {
        View2.addEvent(this, ev);
    }

    @Override
    public final void onChildAction(View2 src, Event ev)
    {
        Scene.attachTo(this, src, ev);
    }

    @Override
    public final void onChildEnd(View2 src, Event ev)
    {
        Scene.detachFrom(this, src, ev);
    }

    @Override
    public final void update()
    {
        Scene.updateScene(this);
        // Layout state 7 plays a sound and hands the parent a 255-to-0 transition for this scene.
        // This is the same exit path that ItemScene labels as a fade-out.
        switch(view.getState())
        {
            case 7:
            {
                gameState.sound.playEffect(0);
                Transition ot = new Transition();
                Transition.init(ot, this, true, 6, 255, 0);
                parent.play(this, ot);
            }break;
        }
        // pendingStep of -1 means nothing is queued; any other value becomes currentStep and
        // restarts the counter, so a stage's effects are created exactly once.
        if(pendingStep != -1)
        {
            currentStep = pendingStep;
            pendingStep = -1;
            stepCount = 0;
            switch(currentStep)
            {
                case 0: // 中央一个图标
                {
                    // Integer centre of bounds, e.g. x 10 and width 200 give x 110.
                    int x = bounds.x + bounds.width / 2, y = bounds.y + bounds.height / 2;
                    MoveEffect pa = new MoveEffect();
                    // Start and end points are equal, so the effect stays in place. The fifth
                    // argument is the slot that MessageHandler fills with a skill index; here it
                    // is 0, 1 or 2.
                    pa.start(x, y, x, y, 0, 5, 20);
                    View2.addEvent(this, pa);
                }break;
                case 1: // 中央两侧两个图标
                {
                    // Two icons 46 apart, straddling the centre, e.g. bounds x 0 and width 200
                    // give 77 and 123.
                    int x0 = bounds.x + bounds.width / 2 - 23;
                    int x1 = bounds.x + bounds.width / 2 + 23;
                    int y = bounds.y + bounds.height / 2;
                    MoveEffect pa = new MoveEffect();
                    pa.start(x0, y, x0, y, 0, 5, 20);
                    View2.addEvent(this, pa);
                    pa = new MoveEffect();
                    pa.start(x1, y, x1, y, 1, 5, 20);
                    View2.addEvent(this, pa);
                }break;
                case 2: // 三个图标
                {
                    // Left icon at x+23, middle at x+69, right at the far edge minus 23; with
                    // bounds x 0 and width 138 this gives 23, 69 and 115.
                    int x0 = bounds.x + 23;
                    int x1 = bounds.x + 23 + 46;
                    int x2 = bounds.x + bounds.width - 23;
                    int y = bounds.y + bounds.height / 2;
                    MoveEffect pa = new MoveEffect();
                    pa.start(x0, y, x0, y, 0, 5, 20);
                    View2.addEvent(this, pa);
                    pa = new MoveEffect();
                    pa.start(x1, y, x1, y, 1, 5, 20);
                    View2.addEvent(this, pa);
                    pa = new MoveEffect();
                    pa.start(x2, y, x2, y, 2, 5, 20);
                    View2.addEvent(this, pa);
                }break;
                case 3: // 两侧投射物飞向中央
                {
                    // Projectiles from the left and right icon positions fly to the centre, using
                    // indices 0 and 2, while icon 1 is redrawn in place in between.
                    int x0 = bounds.x + 23;
                    int y0 = bounds.y + bounds.height / 2;
                    int x1 = bounds.x + bounds.width / 2;
                    int y1 = bounds.y + bounds.height / 2;
                    ProjectileTask pt = new ProjectileTask();
                    pt.init(0, x0, y0, x1, y1);
                    View2.addEvent(this, pt);

                    int x2 = bounds.x + 23 + 46;
                    int y2 = bounds.y + bounds.height / 2;
                    MoveEffect pa = new MoveEffect();
                    pa.start(x2, y2, x2, y2, 1, 5, 15);
                    View2.addEvent(this, pa);

                    x2 = bounds.x + bounds.width - 23;
                    y2 = bounds.y + bounds.height / 2;
                    x1 = bounds.x + bounds.width / 2;
                    y1 = bounds.y + bounds.height / 2;
                    pt = new ProjectileTask();
                    pt.init(2, x2, y2, x1, y1);
                    View2.addEvent(this, pt);
                }break;
                case 4:
                {
                    Rect r = new Rect();
                    // The panel is 46 wide and centred on half the scene's own width, not on
                    // bounds; vertically it spans bounds.
                    r.x = width / 2 - 23;
                    r.y = bounds.y;
                    r.width = 46;
                    r.height = bounds.height;
                    RoleSkill g = new RoleSkill();
                    // A fixed skill id at level 1 is shown every loop.
                    g.info = GameState2.getInstance().roleSkill.getSkill(9501);
                    g.level = 1;
                    SkillInfoTask ot = new SkillInfoTask();
                    // Same start, setData, refresh, then attach and size sequence as
                    // ItemScene.setItem uses for its panel.
                    ot.start();
                    ot.setData(g);
                    ot.refresh();
                    Scene.attachTo(this, ot, null);
                    View2.setBounds(ot, r.x, r.y, r.width, r.height);
                }break;
            }
        }
        // Frame limits per stage are 25, 25, 25, 20 and 40. A stage applied with stepCount 0
        // reaches 25 on its 26th update, and the next stage starts one update later.
        switch(currentStep)
        {
            case 0:
                if(stepCount >= 25) pendingStep = 1;
                break;
            case 1:
                if(stepCount >= 25) pendingStep = 2;
                break;
            case 2:
                if(stepCount >= 25) pendingStep = 3;
                break;
            case 3:
                if(stepCount >= 20) pendingStep = 4;
                break;
            case 4:
                if(stepCount >= 40)
                {
                    // Clearing children drops the finished effects and the skill panel, so the
                    // next loop starts from an empty scene.
                    children.clear();
                    pendingStep = 0;
                }
                break;
        }
        stepCount++;
        // Must stay last so the scene's frame bookkeeping runs after all events for this update
        // were added.
        Scene.endScene(this);
    }

    @Override
    public final boolean isDone()
    {
        return View2.isReady(this);
    }
}

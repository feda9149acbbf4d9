/*
 * A tile that draws a vertical fill bar and reacts to taps. onShow clamps state to 0..energyMax
 * and sizes the cursor layer upward from the bottom of rect 21. paint calls onShow whenever state
 * differs from previousState. While held and full, paint pulses the cursor alpha between 100 and
 * 255; otherwise it pins alpha at 100. update turns a tap inside the tile into a menu event or a
 * popup, depending on held and roleSkill.status. setView must run before paint or update, since
 * view, bounds and cursor come from it.
 */
package brinetec.battle;

import brinetec.base.Element;
import brinetec.skill.SkillText;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layer;
import brinetec.widget.Layout;

/**
 * 可点击的进度格 — 按进度绘制光标区域，进度满且 held 时光标透明度往复渐变。
 * 布局由外部传入。
 */
public final class StageScene extends Tile
{
    // 光标渐变步长
    static final int SELECT_POLL = 10;
    /**
     * Never assigned here; release() skips it when null.
     */
    public Container renderer;
    public Layout view;
    public Listener menu;
    public Rect bounds;
    /**
     * Fill amount, clamped into 0..energyMax by onShow.
     */
    public int state;
    /**
     * Holds state as it was at the start of the last onShow, before clamping.
     */
    public int previousState;
    /**
     * Selects pulsing versus fixed alpha in paint and decides which tap action update() takes.
     */
    public boolean held;
    public Layer cursor;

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
        if(renderer != null) renderer.release();
        Scene.releaseScene(this);
    }

    @Override
    public final void setData(Element item) {}

    @Override
    public final void paint(Canvas2 g)
    {
        // 同步位置
        view.x = (short)View2.getX(this);
        view.y = (short)View2.getY(this);
        view.width = (short)width;
        view.height = (short)height;
        view.alpha=Canvas2.blend(alpha,parentAlpha);
        // 如果状态改变，重置光标位置
        if(state != previousState) onShow();
        // 进度满时光标透明度往复渐变
        if(held)
        {
            // Pulsing happens only when state equals energyMax exactly. The inherited currentStep
            // holds the direction: 0 fades down to 100, 1 fades up to 255, and reaching either
            // bound flips it.
            if(state == gameState.roleSkill.energyMax)
                switch(currentStep)
                {
                    case 0:
                    {
                        int v0 = Canvas2.getAlpha(cursor.alpha) - SELECT_POLL;
                        if(v0 < 100)
                        {
                            currentStep = 1;
                            v0 = 100;
                        }
                        cursor.alpha = Canvas2.withAlpha(cursor.alpha, v0);
                    }
                    break;
                    case 1:
                    {
                        int v0 = Canvas2.getAlpha(cursor.alpha) + SELECT_POLL;
                        if(v0 > 255)
                        {
                            currentStep = 0;
                            v0 = 255;
                        }
                        cursor.alpha = Canvas2.withAlpha(cursor.alpha, v0);
                    }
                    break;
                }
        }
        else
        {
            // When not held the cursor sits at alpha 100, the same value as the pulse floor.
            cursor.alpha = Canvas2.withAlpha(cursor.alpha, 100);
        }
        // 绘制布局
        view.paint(g);
        Scene.paintScene(this, g);
    }

    @Override
    public final void drawExtra(Canvas2 g, int scrollV, int slidV) {}

    // 绑定布局，21 号区域作为光标区域
    public final void setView(Layout g)
    {
        view = g;
        // Region 21 supplies both the bar bounds and the cursor widget, and the tile takes its
        // size from the built layout.
        view.page = 27;
        view.build();
        bounds = view.getRect(21);
        cursor = (Layer)view.findWidget(21);
        width = view.width;
        height = view.height;
    }

    @Override
    public final void onChildAction(View2 cmp, Event ev)
    {
        Scene.attachTo(this, cmp, ev);
    }

    @Override
    public final void onAction(Event ev)
    {
        View2.addEvent(this, ev);
    }

    @Override
    public final void update()
    {
        Scene.updateScene(this);
        // 检测触摸点击
        if(menu != null && InputState.isTapped())
        {
            view.x = (short)View2.getX(this);
            view.y = (short)View2.getY(this);
            int px = InputState.getX();
            int py = InputState.getY();
            if(Rect.contains(view.x, view.y, view.width, view.height, px, py))
            {
                if(held)
                {
                    // Only statuses 1, 3 and 4 reach the menu with a sound; any other status, or a
                    // tap while not held, shows the same popup text.
                    switch(gameState.roleSkill.status)
                    {
                        case 1:
                        case 3:
                        case 4:
                            gameState.sound.playEffect(0);
                            menu.onEvent(null);
                            break;
                        default:
                        {
                            TextString label = SkillText.getSkillName(958200);
                            new CardPopup().showVariant(label, 6, 1, null);
                        }
                        break;
                    }
                }
                else
                {
                    TextString label = SkillText.getSkillName(958200);
                    new CardPopup().showVariant(label, 6, 1, null);
                }
            }
        }
        Scene.endScene(this);
    }

    @Override
    public final void onChildEnd(View2 cmp, Event ev)
    {
        Scene.detachFrom(this, cmp, ev);
    }

    @Override
    public final boolean isDone()
    {
        return View2.isReady(this);
    }

    @Override
    public final boolean isSelectable()
    {
        // Always false, so this tile is never selectable and getData returns null.
        return false;
    }

    @Override
    public final Element getData()
    {
        return null;
    }

    @Override
    public final Tile createCopy()
    {
        // The copy gets its own layout and goes through setView again, so its bounds and cursor
        // are read from that layout.
        Layout l = view.copy();
        StageScene i = new StageScene();
        i.setView(l);
        return i;
    }

    @Override
    public final void onHide()
    {
    }

    @Override
    public final void onShow()
    {
        previousState = state;
        // Clamping keeps the computed fill within the bar; onShow may run from paint or from
        // outside.
        state = MathUtil.clamp(state, 0, gameState.roleSkill.energyMax);
        int fill = MathUtil.map(state, 0, 0, gameState.roleSkill.energyMax, bounds.height);
        // The region is anchored at the bottom edge, so a larger fill grows upward; for example,
        // bounds y 10, height 100 and fill 40 give vy 70.
        int vy = bounds.y + bounds.height - fill;
        cursor.setRegion(width, height, bounds.x, vy, bounds.width, fill);
    }
}

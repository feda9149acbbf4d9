/*
 * A detail popup for one skill. setItem copies the given RoleSkill and builds layout 165 on page
 * 41 inside the renderer container. It then attaches a SkillInfoTask panel into rect 29, fills
 * icon widget 32 and name label 31, sets button 44's visibility and starts a 0-to-255 transition.
 * update() watches the layout state: 7 plays a sound, and 44 also passes the copy to listener.
 * Both then fade the popup out; any other state just ends the frame. setItem must run before
 * paint() or update(), since both dereference view.
 */
package brinetec.battle;

import brinetec.transition.Transition;
import brinetec.skill.RoleSkill;
import brinetec.skill.SkillText;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

/**
 * 物品/技能详情弹窗 — 显示技能信息面板、图标和名称，
 * 按钮 44 是否可见由调用方决定。
 */
public final class ItemScene extends Scene
{
    public Layout view;
    public Container renderer;
    public Listener menu;
    /**
     * Receives the copied skill data when button 44 is pressed.
     */
    public Listener listener;
    /**
     * Built field by field in setItem, so it is a separate RoleSkill object, though its info
     * reference is shared with the caller's.
     */
    public RoleSkill itemData;

    public ItemScene()
    {
        // 初始化信息面板渲染器
        gameState.tileLayer.pushLayer();
        // The pushLayer() above is balanced by popLayer() in release().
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
        renderer.release();
        Scene.releaseScene(this);
        gameState.tileLayer.popLayer();
        if(menu != null) menu.onEvent(null);
    }

    // 设置要显示的技能数据，option 控制按钮 44 是否可见
    public final void setItem(RoleSkill g, boolean option)
    {
        itemData = new RoleSkill();
        itemData.info = g.info;
        itemData.level = g.level;
        itemData.exp = g.exp;
        itemData.expInLevel = g.expInLevel;
        itemData.expToNext = g.expToNext;
        itemData.index = g.index;
        itemData.extra = g.extra;
        // Clears any earlier menu so release() will not notify it unless a new one is assigned
        // afterwards.
        menu = null;
        // 构建布局
        renderer.setChild(165, -1);
        view = renderer.getChild(165);
        // Page and bounds are set after getChild() and before getRect(29), so rect 29 is read from
        // the sized layout.
        view.page = 41;
        view.setBounds(0, 0, width, height);
        // 绘制信息面板
        Rect r = view.getRect(29);
        SkillInfoTask ot = new SkillInfoTask();
        ot.start();
        ot.setData(itemData);
        ot.refresh();
        Scene.attachTo(this, ot, null);
        View2.setBounds(ot, r.x, r.y, r.width, r.height);
        // 卡牌图标
        CardSprite cv = (CardSprite)view.findWidget(32);
        // The image key is the text prefix followed by the skill id, e.g. id 12 gives xunskill12.
        cv.image = gameState.tileLayer.load(new TextString("xunskill").appendInt(g.info.skillId), null); // 技能图标索引
        // 名称
        Label nv = (Label)view.findWidget(31);
        nv.text = SkillText.getSkillName(g.info.skillId);
        // 按钮显示/隐藏
        view.findWidget(44).visible = option;
        Transition fadeIn = new Transition();
        // Transition from 0 to 255, the reverse of the one started in update() when the popup
        // closes.
        Transition.init(fadeIn, this, false, 6, 0, 255);
        View2.addTransition(this, fadeIn, 0, 0, width, height);
    }

    @Override
    public final void paint(Canvas2 g)
    {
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
        // Only states 7 and 44 fall through to the closing transition; every other state returns
        // early, so no transition is created on ordinary frames.
        switch(view.getState())
        {
            case 7:
                gameState.sound.playEffect(0);
                break;
            case 44:
                gameState.sound.playEffect(0);
                // itemData, not the caller's original object, is what the listener receives.
                if(listener != null) listener.onEvent(itemData);
                break;
            default:
                Scene.endScene(this);
                return;
        }
        // 淡出动画后退出
        Transition ot = new Transition();
        Transition.init(ot, this, true, 6, 255, 0);
        parent.play(this, ot);
        Scene.endScene(this);
    }

    @Override
    public final boolean isDone()
    {
        return View2.isReady(this);
    }
}

package brinetec.map4;

import brinetec.config.GameState;
import brinetec.effect.Transition;
import brinetec.gui.Container;
import brinetec.gui.Layout;
import brinetec.ui.dialog.GridPanel;
import brinetec.scene.Listener;
import brinetec.scene.Renderer;
import brinetec.scene.Scene;
import brinetec.scene.SceneEvent;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * Full-screen map scene. When released, it reports the chosen index to handler, if one is set.
 */
public final class MapScreen extends Scene
{
    public Layout view;
    public Listener handler;
    public GridPanel step;
    public int tick;
    public int selectedIndex;
    public Container scene;

    public MapScreen()
    {
        GameState s = GameState.getInstance();
        s.tileLayer.init();
        scene = s.createRenderInfo();
        // -1 means nothing is chosen. Release reports only values of 0 or more.
        selectedIndex = -1;
    }

    @Override
    public Rect getSlot(int i)
    {
        return view.getRect(i);
    }

    @Override
    public void release()
    {
        // The report goes out before the scene is released, so the handler runs while this screen
        // still holds its state.
        if (handler != null && selectedIndex >= 0) {
            IntValue v = new IntValue();
            v.value = selectedIndex;
            handler.handleEvent(v);
        }
        scene.release();
        Scene.dispose(this);
        game.tileLayer.clear();
    }

    @Override
    public Renderer createRenderer(TextString v, boolean b)
    {
        return null;
    }

    @Override
    public void draw(Canvas2 c)
    {
        view.x = (short) Renderer.getX(this);
        view.y = (short) Renderer.getY(this);
        view.bounds = Canvas2.rectOf(this.screenWidth, this.screenHeight);
        view.draw(c);
        Scene.paintScene(this, c);
    }

    @Override
    public void attach(SceneEvent p)
    {
        Renderer.attachEvent(this, p);
    }

    @Override
    public void attachChild(Renderer v, SceneEvent p)
    {
        Scene.addChild(this, v, p);
    }

    @Override
    public void update()
    {
        Scene.beginUpdate(this);
        switch (view.updateState()) {
        // There is no break here. Result 37 clears the choice, then falls into the same closing
        // transition as 61, so release reports nothing.
        case 37:
            selectedIndex = -1;
        case 61:
            Transition t = new Transition();
            Transition.setup(t, this, true, 6, 255, 0);
            screenManager.show(this, t);
        }
        Scene.endUpdate(this);
    }

    @Override
    public void detachChild(Renderer v, SceneEvent p)
    {
        Scene.removeChild(this, v, p);
    }

    @Override
    public boolean isReady()
    {
        return Renderer.checkReady(this);
    }
}

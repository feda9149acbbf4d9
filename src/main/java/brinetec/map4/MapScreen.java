/*
 * Holds a selected index, starting at -1, and reports it to handler on release when it is zero or
 * more. The selection is set from outside, for example by MapHandler, and update closes the screen
 * with a fade when the layout reports state 37 or 61. The constructor pushes a tile layer, and
 * release clears it after releasing the owned container.
 */
package brinetec.map4;

import brinetec.config.GameState2;
import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.ui.dialog.GridPanel;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class MapScreen extends Scene
{
    public Layout view;
    public Listener handler;
    public GridPanel step;
    public int tick;
    public int selectedIndex;
    /** The area whose elite maps the screen lists. */
    public int regionId;
    public Container scene;

    public MapScreen()
    {
        GameState2 s = GameState2.getInstance();
        s.tileLayer.pushLayer();
        scene = s.createContainer();
        // -1 means that nothing has been picked yet.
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
        // A selection of -1, whether from the start or from state 37, sends nothing, while index 0
        // is still reported.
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
    public View2 createRenderer(TextString v, boolean b)
    {
        return null;
    }

    @Override
    public void draw(Canvas2 c)
    {
        view.x = (short) View2.getX(this);
        view.y = (short) View2.getY(this);
        // The layout is sized to the whole screen and placed at the scene's position each frame.
        view.size = Canvas2.rectOf(this.screenWidth, this.screenHeight);
        view.draw(c);
        Scene.paintScene(this, c);
    }

    @Override
    public void attach(Event p)
    {
        View2.attachEvent(this, p);
    }

    @Override
    public void attachChild(View2 v, Event p)
    {
        Scene.addChild(this, v, p);
    }

    @Override
    public void update()
    {
        Scene.beginUpdate(this);
        switch (view.updateState()) {
        // State 37 cancels the pick and falls through into the same closing transition as 61.
        case 37:
            selectedIndex = -1;
        case 61:
            Transition t = new Transition();
            Transition.setup(t, this, true, 6, 255, 0);
            parent.show(this, t);
        }
        Scene.endUpdate(this);
    }

    @Override
    public void detachChild(View2 v, Event p)
    {
        Scene.removeChild(this, v, p);
    }

    @Override
    public boolean isReady()
    {
        return View2.checkReady(this);
    }
}

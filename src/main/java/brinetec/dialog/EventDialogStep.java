package brinetec.dialog;

import brinetec.base.Element;
import brinetec.gui.Container;
import brinetec.gui.Label;
import brinetec.gui.Layout;
import brinetec.ui.dialog.Tile;
import brinetec.scene.Renderer;
import brinetec.scene.Scene;
import brinetec.scene.SceneEvent;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * List tile that shows one event text. It is never selectable, and it takes its size from its
 * layout.
 */
public final class EventDialogStep extends Tile
{
    public Layout view;
    public TextString text;
    public Container animator;

    @Override
    public Rect getSlot(int i)
    {
        return null;
    }

    @Override
    public Renderer createRenderer(TextString v, boolean b)
    {
        return Scene.buildRenderer(this, v, b);
    }

    @Override
    public void release()
    {
        if (animator != null) {
            animator.release();
        }
        Scene.dispose(this);
    }

    @Override
    public void setData(Element p0)
    {
        text = (TextString) p0;
    }

    @Override
    public void draw(Canvas2 c)
    {
        view.x = (short) Renderer.getX(this);
        view.y = (short) Renderer.getY(this);
        // The area size is written back every frame. The short cast wraps values above 32767.
        view.width = (short) this.areaWidth;
        view.height = (short) this.areaHeight;
        view.bounds = Canvas2.rectOf(this.screenWidth, this.screenHeight);
        view.draw(c);
    }

    @Override
    public boolean isSelectable()
    {
        return false;
    }

    @Override
    public void drawExtra(Canvas2 c, int i, int j)
    {
    }

    public void setView(Layout l)
    {
        view = l;
        // The area size is read from the laid-out view, so layout must run after the state is set
        // to 44.
        view.state = 44;
        view.layout();
        areaWidth = view.width;
        areaHeight = view.height;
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
        // Selection overrides whatever state updateState left, so only 44 or 45 remains after
        // update.
        view.updateState();
        if (this.selected) {
            view.state = 45;
        } else {
            view.state = 44;
        }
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

    @Override
    public Element getData()
    {
        return text;
    }

    @Override
    public Tile createCopy()
    {
        // Only the layout is copied. The new tile gets its text later through setData.
        Layout nv = view.copy();
        EventDialogStep nt = new EventDialogStep();
        nt.setView(nv);
        return nt;
    }

    @Override
    public void onHide()
    {
        visible = false;
    }

    @Override
    public void onShow()
    {
        visible = true;
        // setData must run before the tile is shown. Child 12 is expected to be a Label.
        Label text = (Label) view.findChild(12);
        text.textId = this.text;
    }

}

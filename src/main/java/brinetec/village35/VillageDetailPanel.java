/*
 * A tile in VillageInfoScreen's lower scroll list that shows one ladder level on layout page 49:
 * its group number and its name. It does no per-frame work; its widgets change only in onShow, and
 * it can be selected only while it holds a level. createCopy builds new tiles from a copy of an
 * initialised prototype's layout.
 */
package brinetec.village35;

import brinetec.fo.LadderLevel;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.TextBox;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.base.Element;

public final class VillageDetailPanel extends Tile
{
	/**
	 * Assigned by setData; while it is null, the tile cannot be selected and onShow does nothing.
	 */
	public LadderLevel village;
	public Layout layout;
	/**
	 * Disposed with the tile when set; copies made by createCopy leave it null.
	 */
	public Container background;

	@Override
	public Rect getRect(int type)
	{
		return null;
	}

	@Override
	public View2 createView(TextString name, boolean cached)
	{
		return Scene.createView(this, name, cached);
	}

	@Override
	public void dispose()
	{
		if (this.background != null)
		{
			this.background.dispose();
		}

		Scene.release(this);
	}

	@Override
	public void setData(Element data)
	{
		this.village = (LadderLevel)data;
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		// Position comes from the view each frame, and size is restored from what initLayout
		// measured.
		this.layout.x = (short)View2.getX(this);
		this.layout.y = (short)View2.getY(this);
		this.layout.width = (short)this.layoutWidth;
		this.layout.height = (short)this.layoutHeight;
		this.layout.scale = Canvas2.createBounds(this.viewWidth, this.viewHeight);
		this.layout.draw(canvas);
	}

	@Override
	public void drawExtra(Canvas2 canvas, int width, int height)
	{
	}

	/**
	 * Must run before draw, onShow or createCopy: it switches the layout to page 49 and stores the
	 * laid-out size.
	 */
	public void initLayout(Layout layout)
	{
		this.layout = layout;
		this.layout.page = 49;
		this.layout.layout();
		this.layoutWidth = this.layout.width;
		this.layoutHeight = this.layout.height;
	}

	@Override
	public void handleEvent(Event e)
	{
		View2.setListener(this, e);
	}

	@Override
	public void bindView(View2 view, Event e)
	{
		Scene.bindView(this, view, e);
	}

	@Override
	public void update()
	{
	}

	@Override
	public void unbindView(View2 view, Event e)
	{
		Scene.unbindView(this, view, e);
	}

	@Override
	public boolean isVisible()
	{
		return View2.isVisible(this);
	}

	@Override
	public boolean isSelectable()
	{
		return this.village != null;
	}

	@Override
	public Element getData()
	{
		return this.village;
	}

	@Override
	public Tile createCopy()
	{
		Layout layout = this.layout.copy();
		VillageDetailPanel tile = new VillageDetailPanel();
		tile.initLayout(layout);
		return tile;
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void onShow()
	{
		// The group number is the level's index in Game.battle.levels divided by 3, matching the
		// every-third-level list it comes from. For example, index 6 shows 2.
		if (this.village != null)
		{
			((TextBox)this.layout.getWidget(77)).setText(TextString.ofInt(Game.battle.levels.indexOf(this.village) / 3));
			((Label)this.layout.getWidget(74)).text = this.village.name;
		}
	}
}

/*
 * A tile for one level group in VillageInfoScreen's upper scroll list, laid out from page 45.
 * onShow finds the level's position in the parent scroll area's data source. That position
 * supplies the displayed number and sets the size and offset of image widget 45, placed relative
 * to rect 55. The tile draws only its layout and can be selected only while it holds a level.
 * createCopy builds new tiles from a copy of an initialised prototype's layout.
 */
package brinetec.village35;

import brinetec.fo.LadderLevel;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.TextBox;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.base.Element;

public final class VillagePanel extends Tile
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
	 * Must run before draw, onShow or createCopy: it switches the layout to page 45 and stores the
	 * laid-out size.
	 */
	public void initLayout(Layout layout)
	{
		this.layout = layout;
		this.layout.page = 45;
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
		VillagePanel tile = new VillagePanel();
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
		if (this.village != null)
		{
			Rect rect = this.layout.getRect(55);
			// The parent must be an ElasticScrollArea. The index is the position in its data list,
			// not in Game.battle.levels, so the k-th listed group shows k.
			int index = ((ElasticScrollArea)this.parent).dataSource.indexOf(this.village);
			// MathUtil.clamp maps the index, with 0, 70, 6 and 120, to the value that is passed to
			// setBounds and subtracted from layoutHeight below.
			int frame = MathUtil.clamp(index, 0, 70, 6, 120);
			// The image sits lower by the gap between tile height and frame; with layoutHeight 150
			// and frame 120 it lands 30 below rect 55's y.
			int y = rect.y + (this.layoutHeight - frame);
			ImageItem image = (ImageItem)this.layout.getWidget(45);
			image.setBounds(this.layoutWidth, frame, rect.x, y, rect.width, rect.height);

			((TextBox)this.layout.getWidget(76)).setText(TextString.ofInt(index));
			((Label)this.layout.getWidget(49)).text = this.village.name.substring(0, this.village.name.lastIndexOfChar(8546));
			((Label)this.layout.getWidget(50)).text = TextString.ofInt(this.village.cup).appendString("+");
		}
	}
}

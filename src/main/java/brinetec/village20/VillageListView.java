/*
 * Grid cell that draws one day of the month card: its day number and a signed check mark. The grid
 * clones a template cell through createCopy and hands each cell a DayEntry through setData. draw
 * compares the entry, its day and its signed flag with the values onShow cached, and rebuilds the
 * widgets only when one has changed. Null entries, used as leading padding, draw nothing.
 */
package brinetec.village20;

import brinetec.base.Element;
import brinetec.monthcard.DayEntry;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class VillageListView extends Tile
{
	public Container uiLayer;
	public Layout scene;
	/**
	 * lastEntry, lastIndex and lastSelected record what onShow last displayed, so draw can skip
	 * cells that have not changed.
	 */
	public DayEntry selectedEntry;
	public DayEntry lastEntry;
	public int lastIndex;
	public boolean lastSelected;
	
	@Override
	public final Rect getRect(int index)
	{
		return null;
	}
	
	@Override
	public final View2 connect(TextString name, boolean reverse)
	{
		return Scene.connect(this, name, reverse);
	}
	
	@Override
	public final void dispose()
	{
		{
			var container = uiLayer;
			if (container != null)
				container.release();
		}
		Scene.release(this);
	}
	
	@Override
	public final void setData(Element data)
	{
		selectedEntry = (DayEntry)data;
	}
	
	@Override
	public final void draw(Canvas2 canvas)
	{
		var _uiScene = scene;
		_uiScene.x = (short)(View2.getLeft(this));
		_uiScene.y = (short)(View2.getTop(this));
		_uiScene.width = (short)width;
		_uiScene.height = (short)height;
		_uiScene.size = Canvas2.renderFlags(this.alpha, this.parentAlpha);
		// A change of entry object, day or signed flag triggers onShow; a null entry still runs it
		// once, to clear the check mark.
		if (lastEntry != selectedEntry)
			onShow();
		var view = selectedEntry;
		if (view != null)
		{
			if (lastIndex != selectedEntry.day)
				onShow();
			if (lastSelected != selectedEntry.signed)
				onShow();
			scene.draw(canvas);
		}
	}
	
	/**
	 * Selects page 2 and resets the layout, then gives the cell the layout's size.
	 */
	public final void setScene(Layout layout)
	{
		this.scene = layout;
		layout.page = 2;
		layout.reset();
		width = layout.width;
		height = layout.height;
	}
	
	@Override
	public final void onEvent(Event event)
	{
		dispatchEvent(this, event);
	}
	
	@Override
	public final void attachSession(View2 view, Event event)
	{
		Scene.attachSession(this, view, event);
	}
	
	@Override
	public final void flush()
	{
		scene.pollEvent();
	}
	
	@Override
	public final void detachSession(View2 view, Event event)
	{
		Scene.detachSession(this, view, event);
	}
	
	@Override
	public final boolean isReady()
	{
		return View2.isReady(this);
	}

	@Override
	public final boolean isSelectable()
	{
		return false;
	}
	
	@Override
	public final void drawExtra(Canvas2 canvas, int x, int y) {}
	
	@Override
	public final Element getData()
	{
		return selectedEntry;
	}
	
	@Override
	public final Tile createCopy()
	{
		// Each copy gets its own layout copy, so cells never share widget state.
		var copy = scene.copy();
		
		{
			var mobj = new VillageListView();
			mobj.setScene(copy);
			return mobj;
		}
		
	}
	
	@Override
	public final void onHide() {}
	
	@Override
	public final void onShow()
	{
		lastEntry = selectedEntry;
		var status = (StatusItem)scene.getItem(5);
		if (selectedEntry == null)
		{
			status.checked = false;
		}
		else
		{
			// The label shows day plus one, so an entry with day 0 reads 1.
			lastSelected = selectedEntry.signed;
			lastIndex = selectedEntry.day;
			status.checked = selectedEntry.signed;
			
			((Label)scene.getItem(3)).text = TextString.ofInt(selectedEntry.day + 1);
		}
	}
}

/*
 * One row of the horn price list, showing a HornPrice's quantity after an "X" in label 27 and its
 * cost in label 28. setLayout switches the layout to page 26 and stores its left and top in posX
 * and posY; draw writes these back every frame along with position and size. createCopy gives each
 * copy its own copied layout but no skin, so release skips the skin for copies. setData only
 * stores the item, so onShow needs it set first.
 */
package brinetec.village6;

import brinetec.base.Element;
import brinetec.chat.HornPrice;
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

public final class MenuPanel extends Tile {
	
	public Layout layout;
    public Container skin;
    public HornPrice item;

    public MenuPanel() {
    }

	@Override
	public void release()
	{
		if (skin != null)
		{
			skin.release();
		}
		Scene.releaseChildren(this);
	}
	
	@Override
	public View2 findChild(TextString nameText, boolean findRemoved)
	{
		return Scene.findChild(this, nameText, findRemoved);
	}

	@Override
	public Rect findAnchor(int tag)
	{
		return null;
	}
	
	@Override
	public void setData(Element object)
	{
		// Unlike ChatMessageView, the labels are not refreshed here; they change only when onShow
		// runs.
		item = (HornPrice)object;
	}
	
	@Override
	public void draw(Canvas2 g)
	{
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);
		layout.left = (short)posX;
		layout.top = (short)posY;
		layout.size = Canvas2.packSize(viewWidth, viewHeight);
		layout.draw(g);
	}
	
	@Override
	public void drawExtra(Canvas2 g, int offsetX, int offsetY){}
	
	@Override
	public void onEvent(Event event)
	{
		View2.queueEvent(this, event);
	}

	@Override
	public void addChild(View2 child, Event event)
	{
		Scene.addChild(this, child, event);
	}
    
	@Override
	public void onTick()
	{
		layout.update();
	}
	
	@Override
	public void removeChild(View2 child, Event event)
	{
		Scene.removeChild(this, child, event);
	}
    	
	@Override
	public boolean isHidden()
	{
		return View2.isHidden(this);
	}
	
	@Override
	public boolean isSelectable()
	{
		return false;
	}
	
	@Override
	public Element getData()
	{
		return item;
	}
	
    @Override
	public Tile createCopy()
	{
		Layout copiedLayout = layout.copy();
		MenuPanel copy = new MenuPanel();
		copy.setLayout(copiedLayout);
		return copy;
	}

	@Override
	public void onHide(){}
	
	@Override
	public void onShow()
	{
		
		TextString c = new TextString("X");
		
		Label label=(Label)layout.getChild(27);
		// For a quantity of 5 the label reads "X5".
		label.text=c.appendInt(item.quantity);
		
		label=(Label)layout.getChild(28);
		label.text = TextString.ofInt(item.fbMoneyCost);
	}
	
	/**
	 * Must run before draw or onShow, which read the layout and the stored offsets.
	 */
	public void setLayout(Layout layout)
	{
		this.layout = layout;
		this.layout.page = 26;
		this.layout.refresh();
		// posX and posY hold the page's left and top offsets, which draw puts back into the
		// layout.
		posX = this.layout.left;
		posY = this.layout.top;
	}
}

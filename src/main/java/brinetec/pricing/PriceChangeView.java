/*
 * A list tile that shows a RewardItem as a sprite picked by its type plus a count label. open
 * loads layout 171 into a fresh container and binds it. createCopy binds a copy of the bound
 * layout and gives the copy no container, which update allows because it checks for null. setData
 * only stores the item; the screen changes when onShow runs, which refresh triggers only if target
 * differs from the one last shown.
 */
package brinetec.pricing;

import brinetec.fo.RewardItem;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.base.Element;

public final class PriceChangeView extends Tile {

	public Container controller;
	public Layout state;
	public RewardItem target;
	public RewardItem previousTarget;

	/**
	 * Switches the layout to page 42 and refreshes it, then adopts its size as the view size; draw
	 * later writes that size back into the layout.
	 */
	private void bindState(Layout state) {
        this.state = state;
        this.state.page=42;
        this.state.refresh();
        this.viewX = this.state.width;
        this.viewY = this.state.height;
    }

	public void open() {
		controller = gameState.createContainer();
		controller.load(171,-1);
		bindState(controller.getLayout(171));
	}
	
	public Rect getRect(int index) { return null; }
	
	public View2 findChild(TextString name, boolean recursive) {
		return Scene.findChild(this, name, recursive);
	}
	
	public void update() {
		if (controller != null) controller.update();
		Scene.tick(this);
	}


	public void setData(Element data) {
		this.target = (RewardItem) data;
	}

	public void draw(Canvas2 canvas) {
		state.x = (short) View2.getX(this);
		state.y = (short) View2.getY(this);
		state.width = (short) this.viewX;
		state.height = (short) this.viewY;
		state.size = Canvas2.makeClip(this.screenWidth, this.screenHeight);
		state.draw(canvas);
	}
	
	public void drawExtra(Canvas2 canvas,int scale,int opacity) {
	}

	
	public void dispatchEvent(Event e) {
		 View2.queueEvent(this, e);
	}
	
	public void dispatch(View2 child,Event e) {
		Scene.dispatch(this, child, e);
	}
	
	
	public void refresh() {
		if (this.target != previousTarget) onShow();
	}
	
	public void post(View2 view,Event e) {
		Scene.post(this, view, e);
	}
	
	public boolean isDone() {return View2.isDone(this);}
	
	/**
	 * A tile with a null target cannot be selected.
	 */
	public boolean isSelectable() {return (this.target != null);}
	
	public Element getData() {return this.target;}
	public Tile createCopy() {
		Layout layout = state.copy();
		PriceChangeView copy = new PriceChangeView();
		copy.bindState(layout);
		return copy;
	}
	public void onHide() {
	}

	public void onShow() {
		
		// previousTarget is recorded before the null check, so a cleared target is also remembered
		// and refresh will not repeat onShow for it.
		previousTarget = target;
		if (this.target != null) {
			
			// target.type must be a valid index into resource group 41.
			Sprite sprite = (Sprite) state.resources.getAt(41).get(this.target.type);
			Banner banner = (Banner)state.getChild(37);
		    banner.image = sprite;
			
			TextString s = new TextString();
			
			// Negative counts show as ">" plus the magnitude: -5 gives ">5", while 5 gives "5".
			if (target.count < 0) s.setValue(">");
			s = s.append2(TextString.ofInt(MathUtil.abs(target.count)));
			
			Header count = (Header)state.getChild(36);
			count.setText(s,'0');
		}
	}
}

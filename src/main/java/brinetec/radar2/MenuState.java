/*
 * A non-selectable tile that draws a layout showing a hunt target's image and count. setData
 * supplies the HuntTarget and attachState supplies the layout, so both must be set before draw or
 * onShow run. Each draw compares the count last shown, held in mode, with the target and calls
 * onShow to reload the image from the tile layer and rewrite the number label when they differ.
 * Once the button's image source has loaded, the button is placed one time by centring it against
 * the rect of child 8.
 */
package brinetec.radar2;

import brinetec.base.Element;
import brinetec.battle3.HuntTarget;
import brinetec.config.GameState2;
import brinetec.widget.Button2;
import brinetec.widget.NumberLabel;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class MenuState extends Tile {



	/**
	 * Layout drawn and updated by this tile.
	 */
    public Layout stateData;
    /**
     * Hunt target data assigned through setData().
     */
    public HuntTarget resources;
    /**
     * Optional container, disposed when the tile is released.
    */
    public Container panel;
    /**
     * Button taken from child 8 of the layout.
     */
    public Button2 entity;
    /**
     * Target count last shown, 0 while the target is inactive.
     */
    public int mode;


	@Override
	public final Rect getHotspotRect(int index) {
		return null;
	}


	@Override
	public final View2 createChildView(TextString tag,boolean recursive) {
		return Scene.createChild(this,tag,recursive);
	}


	@Override
	public final void release() {
		if (this.panel != null)this.panel.dispose();
		Scene.releaseChildren(this);
	}





	@Override
	public final void setData(Element data) {
		this.resources = (HuntTarget)data;
	}


	@Override
	public final void draw(Canvas2 canvas) {
		Scene.drawChildren(this,canvas);
		// The layout's position, origin and blended alpha are copied from the tile every frame, so
		// it follows the tile on screen and fades with its parent.
		this.stateData.x = (short) View2.screenX(this);
		this.stateData.y = (short) View2.screenY(this);
		this.stateData.left = (short) this.originX;
		this.stateData.top = (short) this.originY;
		this.stateData.alpha = Canvas2.blendAlpha(this.alpha,this.parentAlpha);

		if(this.resources.active)
		{
			// When mode already matches the count, only the one-time button placement remains; the
			// inited flag, cleared by attachState and onShow, keeps that placement from repeating.
			if(this.mode == this.resources.target.count)
			{
				if(!this.entity.inited && this.entity.image.source.isLoaded())
				{
					Rect labelRect = this.stateData.getRect(8);
					GameState2.centerCameraY(entity, labelRect, 3);
					entity.inited = true;
				}
			}
			else
			{
				this.onShow();
			}
		}
		else
		{
			// An inactive target with a nonzero mode has gone inactive since the last show, so
			// onShow resets mode and the label to 0.
			if(this.mode != 0)
			{
				this.onShow();
			}
		}
		this.stateData.draw(canvas);
	}



	@Override
	public final void drawExtra(Canvas2 paramCanvas2,int paramInt1,int paramInt2) {}
	/**
	 * Assigns the layout, resets it and takes its child 8 and its origin.
	 */
	public final void attachState(Layout state)
	{
		this.stateData = state;
		this.stateData.page = 10;
		this.stateData.reset();
		this.entity = (Button2)this.stateData.getChild(8 );
		this.entity.interactive = false;
		this.entity.inited = false;
		this.originX = this.stateData.left;
		this.originY = this.stateData.top;
	}


	@Override
	public final void onResult(Event event) {
		View2.handleResult(this, event);
	}


	@Override
	public final void onChildEvent(View2 child,Event event) {
		Scene.addChild(this, child, event);
	}


	@Override
	public final void update() {
		Scene.beginUpdate(this);
		this.stateData.pollAction();
		Scene.endUpdate(this);
	}


	@Override
	public final void onChildRelease(View2 child,Event event) {
		Scene.removeChild(this, child, event);
	}


	@Override
	public final boolean isReady() {
		return View2.checkReady(this);
	}


	@Override
	public final boolean isSelectable() {
		return false;
	}


	@Override
	public final Element getData() {
		return this.resources;
	}


	@Override
	public final Tile createCopy() {
		// The copy gets a duplicated layout but no hunt target, so setData must be called on it
		// before it is drawn.
		Layout layout = this.stateData.duplicate();
		MenuState copy = new MenuState();
		copy.attachState(layout);
		return copy;
	}


	@Override
	public final void onHide()
	{

	}




	@Override
	public final void onShow()
	{
		if(this.resources.active)
		{
			// Clearing inited after swapping the image lets draw re-centre the button once the new
			// image source has loaded.
			this.entity.image = game.tileLayer.getDesc(this.resources.target.imageName, null);
			this.entity.inited = false;
			this.mode = this.resources.target.count;
		}
		else
		{
			this.mode = 0;
		}
		NumberLabel panel = (NumberLabel)this.stateData.getChild(1);
		TextString tag = TextString.ofInt(this.mode);
		panel.setText(tag);

	}
}

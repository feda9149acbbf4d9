/*
 * Gem tile widget. initLayout or createCopy binds layout page 38 and captures its child widgets,
 * and setData stores a GemItem. draw rebuilds the widgets through onShow whenever the gem id or
 * level differs from what was last shown. The badge and count buttons stay hidden until their
 * images finish loading, and updateButtons then turns them on. draw renders the tile in place,
 * while drawExtra renders it centered on a given point.
 */
package brinetec.guild3;

import brinetec.base.Element;
import brinetec.gem2.GemItem;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.TextItem;
import brinetec.widget.Layout;

/**
 * Tile showing one GemItem through layout type 38. lastGemId and lastLevel hold the gemId and level
 * last built, or -1 when no gem was shown.
 */
public final class PlacementPanel extends Tile
{
	public Container builder;
	public Layout layout;
	public TextItem icon;
	public Button badge;
	public Button countButton;
	public Header countLabel;
	public GemItem gem;
	public int lastGemId;
	public int lastLevel;
	
	private void bindLayout(Layout layout)
	{
		this.layout = layout;
		// The base size is read after build, so both draw methods use the built layout's size.
		this.layout.page = 38;
		this.layout.build();
		baseWidth  = this.layout.width;
		baseHeight = this.layout.height;
		
		final int ICON_INDICATOR = 11;
		this.icon = ((TextItem)this.layout.getChild(ICON_INDICATOR));
		
		final int BUTTON_PRESS = 12;
		this.badge = ((Button)this.layout.getChild(BUTTON_PRESS));
		
		final int BUTTON_EXTRA = 13;
		countButton = ((Button)this.layout.getChild(BUTTON_EXTRA));
		
		final int HEADER_INFO = 17;
		countLabel = ((Header)this.layout.getChild(HEADER_INFO));
		
		countLabel.spacing = -1;
	}
	
	// Shows the animations once they have finished loading.
	private void updateButtons()
	{
		if (!this.badge.visible)
		{
			// Only quality 4 to 6 gives the badge an image, so the null check keeps other gems'
			// badges hidden; onShow sets countButton.image for every non-null gem.
			if ((this.badge.image != null) && (this.badge.image.animation.isDone()))
			{
				// Delay equals duration, 5000 ms each. This block runs only while the button is
				// hidden, so the setup is not repeated each frame.
				this.badge.image.durationMs = 5000;
				this.badge.image.delayMs = this.badge.image.durationMs;
				this.badge.visible = true;
			}
		}
		if (!this.countButton.visible) {
			if (this.countButton.image.animation.isDone())
			{
				this.countButton.image.durationMs = 5000;
				this.countButton.image.delayMs = this.countButton.image.durationMs;
				this.countButton.visible = true;
			}
		}
	}
	
	@Override
	public final Rect getCell(final int type)
	{
		return null;
	}
	
	@Override
	public final View2 findView(TextString name, boolean create)
	{
		return Scene.findView(this, name, create);
	}
	
	@Override
	public final void dispose() 
	{
		// builder is null on copies made by createCopy, which load no container.
		if (builder != null) {
			builder.release();
		}
		Scene.dispose(this);
	}
	
	/**
	 * Does not rebuild. drawBadge spots the new gem by comparing it with lastGemId and lastLevel.
	 */
	@Override
	public final void setData(Element evt)
	{
		gem = ((GemItem)evt);
	}
	
	@Override
	public final void onShow() 
	{
		// Every widget is hidden and the badge image dropped first, so a lower-quality gem does
		// not keep the previous gem's effect.
		this.icon.visible = false;
		this.badge.visible = false;
		this.countButton.visible = false;
		this.countLabel.visible = false;
		this.badge.image = null;
		if (this.gem == null)
		{
			// -1 marks the empty state so draw stops rebuilding once the gem has been removed.
			this.lastGemId = -1;
			this.lastLevel = -1;
			TextString texts = TextString.ofInt(0);
			this.icon.setText(texts);
		}
		else
		{
			this.lastGemId = this.gem.gemId;
			this.lastLevel = this.gem.level;
			TextString texts;
			// Qualities 1 to 3 become the same number as icon text; anything outside 1 to 6 gives
			// 0.
			switch (this.gem.getGemInfo().quality)
			{
			case 1:
				texts = TextString.ofInt(1);
				break;
			case 2:
				texts = TextString.ofInt(2);
				break;
			case 3:
				texts = TextString.ofInt(3);
				break;
			case 4:
			case 5:
			case 6:
				// qualities 4 to 6 share one icon and add the effect animation
				texts = TextString.ofInt(4);
				TextString effect = new TextString("baoshieffect");
				this.badge.image = game.tileLayer.create(effect, null);
				break;
			default:
				texts = TextString.ofInt(0);
				break;
			}
			this.icon.setText(texts);
			// The count button's image is loaded by gem id and is shown by updateButtons once it
			// has loaded.
			this.countButton.image = game.tileLayer.load(this.gem.gemId, null);
		}
	}
	
	@Override
	public final void onHide() 
	{
	}
	
	@Override
	public final void update()
	{
	}
	
	@Override
	public final void drawExtra(Canvas2 g, int x, int y)
	{
		// Centers the layout on (x, y): x of 100 with baseWidth 60 puts the left edge at 70. The
		// icon stays hidden here, unlike in draw.
		this.layout.x = ((short)(x - this.baseWidth / 2));
		this.layout.y = ((short)(y - this.baseHeight / 2));
		this.layout.width = ((short)this.baseWidth);
		this.layout.height = ((short)this.baseHeight);
		this.layout.size = Canvas2.rect(this.viewWidth, this.viewHeight);
		this.icon.visible = false;
		if (this.gem != null) {
			updateButtons();
			this.countLabel.visible = true;
		} else {
			this.badge.visible = false;
			this.countButton.visible = false;
			this.countLabel.visible = false;
		}
		this.layout.draw(g);
	}
	
	@Override
	public final void draw(Canvas2 g)
	{
		this.layout.x = ((short)View2.getX(this));
		this.layout.y = ((short)View2.getY(this));
		this.layout.width = ((short)this.baseWidth);
		this.layout.height = ((short)this.baseHeight);
		this.layout.size = Canvas2.rect(this.viewWidth, this.viewHeight);
		// rebuild when the shown gem has changed
		if (this.gem == null)
		{
			// With no gem, the rebuild happens once. If gem 12 is removed, lastGemId 12 differs
			// from -1, so onShow runs and sets both markers to -1, and the next frame skips it.
			if (this.lastGemId != -1) {
				onShow();
			} else if (this.lastLevel != -1) {
				onShow();
			}
		}
		else
		{
			// A level change of the same gem also rebuilds, for example gemId 12 going from level
			// 2 to 3.
			if (this.lastGemId != this.gem.gemId) {
				onShow();
			} else if (this.lastLevel != this.gem.level) {
				onShow();
			}
		}
		this.icon.visible = true;
		if (this.gem != null)
		{
			updateButtons();
			this.countLabel.visible = true;
			TextString texts = new TextString(">:");
			texts = texts.appendInt(this.gem.level);
			this.countLabel.setText(texts, '0');
		}
		else
		{
			this.badge.visible = false;
			this.countButton.visible = false;
			this.countLabel.visible = false;
		}
		// Hovering hides the badge, count button and level label but keeps the icon. On the next
		// frame without hover, updateButtons rechecks the hidden buttons and shows them again.
		if (this.hovered)
		{
			this.badge.visible = false;
			this.countButton.visible = false;
			this.countLabel.visible = false;
		}
		this.layout.draw(g);
	}
	
	@Override
	public final void handleEvent(Event evt)
	{
		View2.queueEvent(this, evt);
	}
	
	@Override
	public final boolean canClose()
	{
		return View2.isClosable(this);
	}
	
	@Override
	public final void postEvent(View2 dispatcher, Event evt)
	{
		Scene.postEvent(this, dispatcher, evt);
	}
	
	@Override
	public final void afterEvent(View2 dispatcher, Event evt)
	{
		Scene.afterEvent(this, dispatcher, evt);
	}
	
	@Override
	public final boolean isSelectable()
	{
		// Only tiles holding a gem can be selected.
		return this.gem != null;
	}
	
	@Override
	public final Tile createCopy()
	{
		// The copy gets its own copied layout but no gem or builder. lastGemId and lastLevel start
		// at the int default 0, so its first draw without a gem sees 0 != -1 and runs onShow once.
		Layout m = this.layout.createCopy();
		PlacementPanel card = new PlacementPanel();
		card.bindLayout(m);
		return card;
	}
	
	@Override
	public final Element getData()
	{
		return this.gem;
	}
	
	public final void initLayout()
	{
		// Loads container 167 and binds its layout 167 at page 38; builder is kept so dispose can
		// release it.
		this.builder = game.createContainer();
		this.builder.load(167, -1);
		bindLayout(this.builder.getLayout(167));
	}
}

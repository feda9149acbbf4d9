/*
 * Pet tile widget on layout page 39. initLayout or createCopy binds the child widgets, setData
 * stores a Pet, and draw calls onShow to fill the labels whenever the pet id differs from lastId.
 * The lock button's image is loaded by item id and stays hidden until its animation has loaded; it
 * is then positioned against the layout rect of child 36 and shown. draw shows all labels in
 * place, while drawExtra draws only the button centered on a point.
 */
package brinetec.guild3;

import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.companion.Pet;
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

public final class ProductionPanel extends Tile
{
	public Container builder;
	public Layout layout;
	public TextItem slot;
	public Header nameLabel;
	public Header levelLabel;
	public Header costLabel;
	public Header timeLabel;
	public Button lockButton;
	public Pet production;
	/**
	 * Starts at -1, so the first draw of a pet with any other id fills the labels.
	 */
	public int lastId = -1;
	
	private void bindLayout(Layout layout)
	{
		this.layout = layout;
		this.layout.page = 39;
		this.layout.build();
		
		final int BUTTON_PRESS = 36;
		this.lockButton = ((Button)this.layout.getChild(BUTTON_PRESS));
		
		final int ICON_INDICATOR = 4;
		this.slot = ((TextItem)this.layout.getChild(ICON_INDICATOR));
		
		final int HEADER_TITLE = 37;
		this.nameLabel = ((Header)this.layout.getChild(HEADER_TITLE));
		
		final int HEADER_VALUE = 35;
		this.levelLabel = ((Header)this.layout.getChild(HEADER_VALUE));
		
		final int HEADER_COST = 56;
		this.costLabel = ((Header)this.layout.getChild(HEADER_COST));
		
		final int HEADER_TIMER = 57;
		this.timeLabel = ((Header)this.layout.getChild(HEADER_TIMER));
		// The base size is taken after build and is used by both draw methods.
		this.baseWidth = this.layout.width;
		this.baseHeight = this.layout.height;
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
		// createCopy leaves builder null, so only panels set up through initLayout release a
		// container.
		if (builder != null) {
			builder.release();
		}
		Scene.dispose(this);
	}
	
	@Override
	public final void setData(Element evt)
	{
		production = ((Pet)evt);
	}
	
	@Override
	public final void onShow()
	{
		// production must have been set by setData, since every field here reads it. lastId is
		// recorded first so draw stops rebuilding for this pet.
		lastId = production.petId;
		// Tier, stage and code are shown with offsets: tier 3 shows 2, stage 1 shows 0, and code
		// 105 shows 4.
		TextString texts = TextString.ofInt(production.item.tier - 1);
		slot.setText(texts);
		// Hidden again so the load check in the draw methods positions and shows the new image
		// once it is ready.
		lockButton.visible = false;
		lockButton.image = game.tileLayer.load(production.item.id, null);
		nameLabel.spacing = -3;
		int stars = production.getStarLevel();
		texts = GameState2.formatName(stars);
		nameLabel.setText(texts, '0');
		levelLabel.spacing = -1;
		texts = TextString.ofInt(production.getLevel());
		levelLabel.setText(texts, '0');
		texts = TextString.ofInt(production.item.template.stage - 1);
		costLabel.setText(texts, '0');
		texts = TextString.ofInt(production.item.code - 101);
		timeLabel.setText(texts, '0');
	}
	
	@Override
	public final void onHide()
	{
	}
	
	@Override
	public final void update()
	{
		this.layout.getState();
	}
	
	@Override
	public final void drawExtra(Canvas2 g, int x, int y)
	{
		layout.x = ((short)(x - baseWidth / 2));
		layout.y = ((short)(y - baseHeight / 2));
		layout.width = ((short)this.baseWidth);
		layout.height = ((short)this.baseHeight);
		layout.size = Canvas2.rect(this.viewWidth, this.viewHeight);
		// The button is positioned and shown once its image has loaded; the check is skipped while
		// the button is already visible.
		if (!lockButton.visible)
		{
			if (lockButton.image.animation.isDone())
			{
				Rect b = this.layout.getRect(36);
				GameState2.centerCameraY(lockButton, b, 3);
				lockButton.visible = true;
			}
			else
			{
				lockButton.visible = false;
			}
		}
		// Only the button is drawn in this mode, with every label hidden.
		slot.visible = false;
		nameLabel.visible = false;
		levelLabel.visible = false;
		costLabel.visible = false;
		timeLabel.visible = false;
		layout.draw(g);
	}
	
	@Override
	public final void draw(Canvas2 g)
	{
		layout.x = ((short)View2.getX(this));
		layout.y = ((short)View2.getY(this));
		layout.width = ((short)baseWidth);
		layout.height = ((short)this.baseHeight);
		layout.size = Canvas2.rect(this.viewWidth, this.viewHeight);
		// rebuild when another pet is shown
		if (this.lastId != this.production.petId) {
			onShow();
		}
		// Hovering hides the lock button; the next frame without hover repeats the load check and
		// positions it again.
		if (!hovered)
		{
			if (!lockButton.visible)
			{
				if (lockButton.image.animation.isDone())
				{
					Rect b = this.layout.getRect(36);
					GameState2.centerCameraY(lockButton, b, 3);
					lockButton.visible = true;
				}
				else
				{
					lockButton.visible = false;
				}
			}
		}
		else {
			lockButton.visible = false;
		}
		// Labels are turned back on because drawExtra hides them on these same widgets.
		slot.visible = true;
		nameLabel.visible = true;
		levelLabel.visible = true;
		costLabel.visible = true;
		timeLabel.visible = true;
		layout.draw(g);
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
		// Always selectable, unlike PlacementPanel, which needs a gem.
		return true;
	}
	
	@Override
	public final Tile createCopy()
	{
		// The copy binds a copied layout but gets no pet, so setData must run before its first
		// draw reads production.petId.
		Layout m = this.layout.createCopy();
		ProductionPanel card = new ProductionPanel();
		card.bindLayout(m);
		return card;
	}
	
	@Override
	public final Element getData()
	{
		return this.production;
	}
	
	public final void initLayout()
	{
		// Loads container 167 and binds its layout 167 at page 39.
		this.builder = game.createContainer();
		this.builder.load(167, -1);
		bindLayout(this.builder.getLayout(167));
	}
}

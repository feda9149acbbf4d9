/*
 * Reward row tile. bind builds layout page 31 and stores a selection callback, setData stores a
 * RewardEntry, and onShow switches the layout page by reward kind and fills it. Pet and gem
 * rewards embed a ProductionPanel or PlacementPanel as a child scene placed in the rect of child
 * 9. Item rewards load an animated image, and other rewards pick a resource icon. update forwards
 * the entry to the callback when child 6 is clicked, and draw waits for an item image to load
 * before showing it.
 */
package brinetec.guild3;

import brinetec.base.Element;
import brinetec.gem2.GemItem;
import brinetec.guild.ItemNames;
import brinetec.guild.RewardEntry;
import brinetec.companion.Pet;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.StatusItem;

public final class TaskRewardPanel extends Tile
{
	public Container builder;
	public Layout layout;
	public RewardEntry task;
	public Listener callback;
	public TextString emptyText = new TextString();
	public boolean rewardGiven;
	
	@Override
	public final Rect getCell(int index)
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
		if (builder != null) {
			builder.release();
		}
		Scene.dispose(this);
	}
	
	@Override
	public final void onShow()
	{
		// Checks run in the order pet, gem, then item or resource, so an entry with both a pet and
		// a gem is shown as a pet.
		if (task.hasPet())
		{
			layout.page = 34;
			Rect b = layout.getRect(9);
			
			// A display-only pet at star level task.petLevel and level 1, with its id parsed from
			// petName.
			Pet p = new Pet();
			int id = task.petName.toInt();
			p.item = game.petTable.roster.getPetById(id);
			p.setStarLevel(task.petLevel);
			p.setLevel(1);
			
			ProductionPanel tile = new ProductionPanel();
			tile.initLayout();
			tile.setData(p);
			
			// The child tile is added to this scene, then placed in the rect of child 9, read
			// after the page was set.
			Scene.postEvent(this, tile, null);
			View2.placeAt(tile, b.x, b.y, b.width, b.height);
			Label l = (Label)layout.getChild(8);
			// The label name is looked up in buildingNameTable by the same parsed id.
			int v = task.petName.toInt();
			l.text = game.buildingNameTable.getName(v);
		}
		else if (task.hasGem())
		{
			layout.page = 35;
			Rect b = layout.getRect(9);
			
			GemItem p = new GemItem();
			// The gem reward is shown at level 1, with its id parsed from gemName.
			p.level = 1;
			p.gemId = task.gemName.toInt();
			
			PlacementPanel tile = new PlacementPanel();
			tile.initLayout();
			tile.setData(p);
			
			Scene.postEvent(this, tile, null);
			View2.placeAt(tile, b.x, b.y, b.width, b.height);
			Label l = (Label)layout.getChild(8);
			int v = task.gemName.toInt();
			l.text = game.buildingNameTable.getName(v);
		}
		else
		{
			if (task.isItemType())
			{
				layout.page = 33;
				Button2 b = (Button2)layout.getChild(7);
				TextString texst = task.type;
				// The item image is created from the type name, and draw shows it once it has
				// loaded.
				b.image = game.tileLayer.create(texst, null);
			}
			else
			{
				layout.page = 32;
				StatusItem s = (StatusItem)layout.getChild(4);
				s.visible = true;
				// Resource list 25 holds the icons, and each known type name maps to one index.
				// For example, "mana" gives 5, and any unknown name falls through to index 7.
				ObjectList array = this.layout.resources.getList(25);
				TextString key = new TextString();
				TextString str = task.type;
				// pick the resource icon by the reward's type name
				key.setValue("gold");
				if (key.equalsText(str))
				{
					s.image = ((Sprite)array.get(0));
				}
				else
				{
					key.setValue("reputation");
					if (key.equalsText(str))
					{
						s.image = ((Sprite)array.get(4));
					}
					else
					{
						key.setValue("mana");
						if (key.equalsText(str))
						{
							s.image = ((Sprite)array.get(5));
						}
						else
						{
							key.setValue("monball");
							if (key.equalsText(str))
							{
								s.image = ((Sprite)array.get(3));
							}
							else
							{
								key.setValue("diamond");
								if (key.equalsText(str))
								{
									s.image = ((Sprite)array.get(2));
								}
								else
								{
									key.setValue("food");
									if (key.equalsText(str))
									{
										s.image = ((Sprite)array.get(1));
									}
									else
									{
										key.setValue("yueli");
										if (key.equalsText(str))
										{
											s.image = ((Sprite)array.get(6));
										}
										else
										{
											s.image = ((Sprite)array.get(7));
										}
									}
								}
							}
						}
					}
				}
			}
			Label n = (Label)layout.getChild(8);
			// Item and resource rewards use task.describe() as the label text, while pet and gem
			// rewards show their looked-up name.
			n.text = task.describe();
		}
		// The button is reset every time the panel is shown. It is disabled when the task is
		// regular and already bought, or special and already bought.
		Button joinBtn = (Button)layout.getChild(6);
		joinBtn.enabled = true;
		joinBtn.text = game.tileLayer.texts.actionLabel;
		if (!task.flag)
		{
			if (game.guilds.guildShop.matchesFirst(task))
			{
				joinBtn.enabled = false;
				joinBtn.text = game.tileLayer.texts.actionDisabledLabel;
			}
		}
		else if (game.guilds.guildShop.matchesSecond(task))
		{
			joinBtn.enabled = false;
			joinBtn.text = game.tileLayer.texts.actionDisabledLabel;
		}
		// Every page gets the detail label, with task.detail put in place of placeholder0.
		TextString s = ItemNames.itemName(1112514);
		TextString valu = TextString.ofInt(task.detail);
		s = s.replaceAll(game.placeholder0, valu);
		Label detailLabel = (Label)layout.getChild(19);
		detailLabel.text = s;
	}
	
	@Override
	public final void onHide()
	{
	}
	
	@Override
	public final void drawExtra(Canvas2 g, int x, int y)
	{
	}
	
	@Override
	public final void setData(Element evt)
	{
		task = ((RewardEntry)evt);
	}
	
	public final void bind(Layout layout, Listener selectionCallback)
	{
		// Sets width and height, not baseWidth, and draw sizes the layout from them.
		this.layout = layout;
		this.layout.page = 31;
		this.layout.build();
		width  = this.layout.width;
		height = this.layout.height;
		callback = selectionCallback;
	}
	
	@Override
	public final void handleEvent(Event evt)
	{
		View2.queueEvent(this, evt);
	}
	
	@Override
	public final void postEvent(View2 dispatcher, Event evt)
	{
		Scene.postEvent(this, dispatcher, evt);
	}
	
	@Override
	public final void update()
	{
		Scene.beginUpdate(this);
		int event = layout.getState();
		// The callback fires only for a click while the layout reports state 6, and it receives
		// this row's entry.
		if (InputState.isClicked()) {
			switch (event)
			{
			case 6: 
				if (callback != null) {
					callback.onAction(task);
				}
				break;
			}
		}
		Scene.endUpdate(this);
	}
	
	@Override
	public final void draw(Canvas2 g)
	{
		layout.x = ((short)View2.getX(this));
		layout.y = ((short)View2.getY(this));
		layout.width = ((short)width);
		layout.height = ((short)height);
		layout.size = Canvas2.rect(this.viewWidth, this.viewHeight);
		// start the item animation once it has finished loading
		if ((task.isItemType()) && (!this.rewardGiven))
		{
			Button2 btn = (Button2)layout.getChild(7);
			if (btn.image.animation.isDone())
			{
				btn.image.setFrame(0);
				btn.image.durationMs = 5000;
				btn.image.delayMs = btn.image.durationMs;
				btn.visible = true;
				rewardGiven = true;
			}
		}
		layout.draw(g);
		// Scene.draw runs after layout.draw and renders child scenes such as the embedded pet or
		// gem tile.
		Scene.draw(this, g);
	}
	
	@Override
	public final boolean canClose()
	{
		return View2.isClosable(this);
	}
	
	@Override
	public final void afterEvent(View2 dispatcher, Event evt)
	{
		Scene.afterEvent(this, dispatcher, evt);
	}
	
	@Override
	public final boolean isSelectable()
	{
		return true;
	}
	
	@Override
	public final Tile createCopy()
	{
		Layout m = layout.createCopy();
		TaskRewardPanel card = new TaskRewardPanel();
		// The copy keeps the callback but gets no task. rewardGiven starts false, so its item
		// animation is set up again.
		card.bind(m, callback);
		return card;
	}
	
	@Override
	public final Element getData()
	{
		return task;
	}
}

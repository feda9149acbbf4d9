/*
 * A grid tile that shows one VIP level entry and its claim button. bindLayout builds a layout and
 * caches its children, and setData supplies the VipLevelInfo. onShow fills the texts, and draw
 * disables the claim button once slot 26 of the entry's counters is set. Pressing the button
 * checks the player's VIP level and the free room for gem and pet rewards. It then marks the entry
 * claimed, sends a request to the server and starts a VipRewardAction that shows each reward in
 * turn.
 */
package brinetec.village29;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.gem2.GemNames;
import brinetec.companion.PetNameLookup;
import brinetec.reward2.RewardEntry;
import brinetec.reward3.RewardHandler;
import brinetec.data.DataNode;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.vip.VipLevelInfo;
import brinetec.vip.VipRewardAction;
import brinetec.widget.ButtonView;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Layout;

public final class VipPanelScreen extends Tile
{
	public Container animator;
	public VipLevelInfo data;
	public Header list;
	public Layout layout;
	public CardSprite buttonA;
	public CardSprite buttonB;
	public ButtonView vipBox;

	public VipPanelScreen()
	{
		animator = null;
		data = null;
		list = null;
		layout = null;
		buttonA = null;
		buttonB = null;
		vipBox = null;

		// animator stays null here, so release disposes it only if something else assigns it.
		animator = null;
	}

	@Override
	public void onEvent(View2 sender, Event event)
	{
		Scene.onEvent(this, sender, event);
	}

	@Override
	public void onEventEnd(View2 sender, Event event)
	{
		Scene.onEventEnd(this, sender, event);
	}

	@Override
	public void onCallback(Event event)
	{
		View2.onCallback(this, event);
	}

	@Override
	public void release()
	{
		if (animator != null)
		{
			animator.dispose();
		}

		Scene.release(this);
	}

	@Override
	public void update()
	{
		switch (layout.getPressedId())
		{
		case 28:
		{
			boolean canUpgrade = true;
			VipLevelInfo vipInfo = data;
			GameState2 gs = GameState2.getInstance();
			// Slot 0 of the entry holds its level, so a player at level 3 cannot claim the level 5
			// entry and goes to the else branch.
			int vipLevel = gs.playerData.attributes.get(12);
			int requiredLevel = vipInfo.counters.get(0);
			if (vipLevel >= requiredLevel)
			{
				int n = vipInfo.vipRewards.size();
				for (int i = 0; i < n; i++)
				{
					TextString rewardStr = (TextString)vipInfo.vipRewards.get(i);
					// Each reward string has the form type:value; only the type matters for the
					// capacity checks, and only types 8 and 9 are checked.
					ObjectList parts = rewardStr.split((char)58); // ':'
					TextString typeStr = (TextString)parts.get(0);
					int rewardType = RewardEntry.parseRewardType(typeStr);
					switch (rewardType)
					{
					case 8: // gems
						if (gs.gemData.inventory.isFull())
						{
							TextString errMsg = GemNames.textFor(1096415);
							CardPopup popup = new CardPopup();
							popup.showVariant(errMsg, 6, 1, null);
							canUpgrade = false;
						}
						break;
					case 9: // pet
						if (gs.petTable.petList.isFull())
						{
							TextString errMsg = PetNameLookup.lookupName(1340914);
							CardPopup popup = new CardPopup();
							popup.showVariant(errMsg, 6, 1, null);
							canUpgrade = false;
						}
						break;
					default:
						break;
					}
					// stop at the first reward that cannot be received
					if (!canUpgrade)
					{
						break;
					}
				}

				// Slot 26 is set before the request, so the next draw already disables the claim
				// button.
				if (canUpgrade)
				{
					// mark as claimed
					vipInfo.counters.set(26, 1);

					RewardHandler rewardHandler = gs.mapNodes.rewardHandler;
					GameState2 gs2 = GameState2.getInstance();
					TextString region = new TextString("villagecp");
					TextString act = new TextString("vipreward");
					TextString param = new TextString("receive");
					// 8700 is the same type that RewardHandler.handleReward acts on; the extra
					// node carries the entry's level under "vipLevel".
					int idx = 8700;
					DataNode extra = new DataNode();
					TextString vipLevelKey = new TextString("vipLevel");
					extra.put(vipLevelKey, requiredLevel);
					GameState gs3 = GameState.getInstance();
					gs2.mapNodes.sendRequest(gs3.serverHost, region, act, param, idx, extra, true, true, true, null);

					VipRewardAction action = new VipRewardAction();
					action.level = vipInfo;
					action.next = null;
					// execute removes reward strings from vipInfo.vipRewards as it shows them, and
					// with next null nothing runs after the last one.
					action.execute();
				}
			}
			else
			{
				canUpgrade = false;
				TextString errMsg = new TextString("Vip\u7b49\u7ea7\u4e0d\u591f\u3002");
				CardPopup popup = new CardPopup();
				popup.showVariant(errMsg, 6, 1, null);
			}
			// Effect 0 plays on success and effect 13 on any refusal.
			if (canUpgrade)
			{
				Game.sound.playEffect(0);
			}
			else
			{
				Game.sound.playEffect(13);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public Element getData()
	{
		return data;
	}

	@Override
	public boolean isSelectable()
	{
		return true;
	}

	@Override
	public Tile duplicate()
	{
		// The copy gets a fresh layout but no data; the grid must call setData before the copy is
		// drawn or shown.
		Layout copy = layout.copy();
		VipPanelScreen screen = new VipPanelScreen();
		screen.bindLayout(copy);
		return screen;
	}

	@Override
	public void onShow()
	{
		// The label shows animTicks plus one, so a value of 2 is displayed as 3.
		int index = animTicks + 1;
		TextString val = TextString.ofInt(index);
		list.setText(val, (char)48);
		buttonA.text = data.desc;
		buttonB.text = data.vipRewardDesc;
	}

	@Override
	public void setData(Element element)
	{
		data = (VipLevelInfo)element;
	}

	@Override
	public Rect createEntity(int type)
	{
		return null;
	}

	@Override
	public void onHide()
	{
	}

	@Override
	public void drawExtra(Canvas2 canvas, int x, int y)
	{
	}

	@Override
	public View2 findChild(TextString name, boolean recursive)
	{
		return Scene.findChild(this, name, recursive);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		layout.x = (short)View2.getX(this);
		layout.y = (short)View2.getY(this);

		layout.width = (short)width;
		layout.height = (short)height;

		// The tile's own place is already absolute; the grid's origin (offsetX, offsetY) it hands
		// down is not added again.
		layout.position = 0;

		int newState = 0;
		int idx = 26;
		// vipBox stays enabled only while slot 26 is zero, that is, until the entry is marked
		// claimed.
		if (data.counters.get(idx) != 0)
		{
			newState = 1;
		}
		if (newState != 0)
		{
			vipBox.enabled = false;
		}
		else
		{
			vipBox.enabled = true;
		}

		layout.draw(canvas);
	}

	public void bindLayout(Layout layout)
	{
		this.layout = layout;
		// The child lookups follow build(), and the tile takes the layout's size as its own; draw
		// writes that size back every frame.
		this.layout.page = 22;
		this.layout.build();
		list = (Header)this.layout.getChild(27);
		buttonA = (CardSprite)this.layout.getChild(29);
		buttonB = (CardSprite)this.layout.getChild(30);
		vipBox = this.layout.getChild(28);
		width = this.layout.width;
		height = this.layout.height;
	}

	@Override
	public boolean isFinished()
	{
		return View2.isFinished(this);
	}
}

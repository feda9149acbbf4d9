/*
 * Shows one ranked ladder record as a tile in a scroll list, filling the widgets of layout page 26
 * from a LadderRecord. The owning list passes each record in through setData. Each update compares
 * that record with the one last shown, so onShow refills the widgets only when the record object
 * changes. A click inside the rect of widget 82 opens a PopupView anchored on that rect, built
 * from the selected record. createCopy makes new tiles from a copy of this tile's layout, so
 * initLayout must have run on the prototype first.
 */
package brinetec.ladder;

import brinetec.fo.LadderRecord;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.geometry.GeometryUtil;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.ui.dialog.Tile;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.base.Element;

public final class BattleResultPanel extends Tile
{
	/**
	 * Record assigned by setData; each update compares it by reference with previousEntry.
	 */
	public LadderRecord selectedEntry;
	/**
	 * Record last written into the widgets by onShow; it starts null, so the first update that
	 * holds a non-null record triggers onShow.
	 */
	public LadderRecord previousEntry;
	public Layout layout;

	/**
	 * Disposed with the tile when set; tiles made by createCopy leave it null.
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
		this.selectedEntry = (LadderRecord)data;
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		// Unlike LadderScene, this calls Scene.drawScene before the layout is drawn.
		Scene.drawScene(this, canvas);
		// Position comes from the view each frame, and size is restored from what initLayout
		// measured; all values are narrowed to short.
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
	 * Switches the layout to page 26, lays it out and stores its size as the tile's layout size,
	 * which draw reapplies each frame. It must run before draw, update or createCopy, because all
	 * three dereference layout.
	 */
	public void initLayout(Layout layout)
	{
		this.layout = layout;
		this.layout.page = 26;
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
		// Layout update and click handling run between beginUpdate and endUpdate.
		Scene.beginUpdate(this);
		this.layout.update();

		// A click hit-tests the cursor against widget 82's rect, and selectedEntry must be
		// non-null then, because its fields are read below.
		if (InputState.isClicked())
		{
			Rect button = this.layout.getRect(82);
			if (GeometryUtil.contains(button.x, button.y, button.width, button.height, InputState.getCurX(), InputState.getCurY()))
			{
				PopupView view = new PopupView();
				// The player data carries only the record's user id, name, avatar and the server
				// id converted to text.
				PlayerData playerData = new PlayerData();
				playerData.uid = this.selectedEntry.userId;
				playerData.userName = this.selectedEntry.userName;
				playerData.avatar = this.selectedEntry.avatar;
				playerData.serverId = TextString.ofInt(this.selectedEntry.serverId);
				this.layout.getRect(82);
				{
					ObjectList list = new ObjectList();
					list.add(view.deleteKey);
					list.add(view.blockKey);
					// The popup is anchored to the rect of widget 82.
					view.showAt(playerData, button.x, button.y, button.width, button.height, 8);
				}
			}
		}

		// This is a reference comparison: a new record object triggers a refill even if its values
		// match, and a record changed in place does not.
		if (this.previousEntry != this.selectedEntry)
		{
			this.onShow();
		}

		Scene.endUpdate(this);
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
		return false;
	}

	@Override
	public Element getData()
	{
		return this.selectedEntry;
	}

	@Override
	public Tile createCopy()
	{
		Layout layout = this.layout.copy();
		BattleResultPanel tile = new BattleResultPanel();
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
		// It is recorded first, so a null record also counts as shown and is not retried every
		// frame.
		this.previousEntry = this.selectedEntry;

		// With no record, the widgets keep whatever they showed before.
		if (this.selectedEntry != null)
		{
			this.layout.page = 26;

			{
				// extraCount holds the sorted position set by LadderResponseHandler. Widget 83
				// gets it through MathUtil.wrap with 3, and widget 84 gets position plus one, so
				// position 0 shows 1.
				TextString text = TextString.ofInt(MathUtil.wrap(this.selectedEntry.extraCount, 3));
				Header header = (Header)this.layout.getWidget(83);
				header.setText(text, '0');
			}

			{
				TextString text = TextString.ofInt(this.selectedEntry.extraCount + 1);
				Header header = (Header)this.layout.getWidget(84);
				header.setText(text, '0');
			}

			{
				Banner banner = (Banner)this.layout.getWidget(82);
				// The banner's current image is passed to loadAvatar, and the processed result
				// replaces it.
				banner.image = Game.formationData.loadAvatar(this.selectedEntry.avatar, banner.image).process();
			}

			((Label)this.layout.getWidget(85)).text = new TextString("Lv.").appendInt(this.selectedEntry.level);
			((Label)this.layout.getWidget(18)).text = this.selectedEntry.userName;
			((Label)this.layout.getWidget(19)).text = Game.battle.findLevelById(this.selectedEntry.ladderId).name;

			{
				// The template's placeholder, matched by Game.placeholder0, is replaced with the
				// attack count; the defence line below works the same way.
				TextString attackTimes = new TextString("攻击取胜：$0");
				{
					TextString attackCount = TextString.ofInt(this.selectedEntry.attackTimes);
					((Label)this.layout.getWidget(20)).text = attackTimes.replaceAll(Game.placeholder0, attackCount);
				}
			}

			{
				TextString defenseTimes = new TextString("防御取胜：$0");
				{
					TextString defenseCount = TextString.ofInt(this.selectedEntry.defenseTimes);
					((Label)this.layout.getWidget(21)).text = defenseTimes.replaceAll(Game.placeholder0, defenseCount);
				}
			}

			{
				TextString cup = TextString.ofInt(this.selectedEntry.cup);
				Header header = (Header)this.layout.getWidget(17);
				header.setText(cup, '0');
				header.selectedIndex = -1;
			}
		}
	}
}

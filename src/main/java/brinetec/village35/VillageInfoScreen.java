/*
 * Shows the player's ladder standing: reward figures for the current level and the final level,
 * plus either the next level or, when no next level exists, the current one again. On the first
 * update it lays out page 47, fills those widgets from Game.battle and builds two scroll areas.
 * The upper one holds every third level as VillagePanel tiles; the lower one holds every third
 * level whose cup is reached, as VillageDetailPanel tiles. After the layout update it places a
 * marker over the current group's tile and only then sets initialized. dispose clears
 * Game.friendList and notifies pageHost.
 */
package brinetec.village35;

import brinetec.fo.LadderInfo;
import brinetec.fo.LadderLevel;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.TextBox;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class VillageInfoScreen extends Scene
{
	public Layout layout;

	public Container background;

	/**
	 * Rect of widget 2 from the first layout; the marker uses its size and y, while its x is
	 * recomputed.
	 */
	public Rect selectedVillage;
	/**
	 * Stays false until the end of the first update, so the setup block and the marker placement
	 * both run on that update only.
	 */
	public boolean initialized;

	public ElasticScrollArea infoPanel;
	public ElasticScrollArea detailPanel;

	public Listener pageHost;

	public VillageInfoScreen()
	{
		this.background = Game.createContainer();
	}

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
		Game.friendList.clear();
		this.background.dispose();

		if (this.pageHost != null)
		{
			this.pageHost.onClosed(null);
		}

		Scene.release(this);
	}

	@Override
	public void draw(Canvas2 canvas)
	{
		int scale = Canvas2.createBounds(this.viewWidth, this.viewHeight);
		this.layout.x = (short)View2.getX(this);
		this.layout.y = (short)View2.getY(this);
		this.layout.scale = scale;
		this.layout.draw(canvas);

		Scene.drawScene(this, canvas);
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
	public void unbindView(View2 view, Event e)
	{
		Scene.unbindView(this, view, e);
	}

	@Override
	public void update()
	{
		if (!this.initialized)
		{
			LadderInfo bounty = Game.battle;
			// This value is measured against bounty.timeLimit for each progress bar below.
			int lastLevel = Game.playerData.getLevel();
			LadderLevel nextLevel;
			LadderLevel curLevel;
			this.background.setDefault(171, -1);
			this.layout = this.background.createLayout(171);
			{
				{
					this.layout.page = 47;
					this.layout.layout();
					this.selectedVillage = this.layout.getRect(2);
				}

				{
					curLevel = bounty.currentLevel();

					// The next level is the first one whose cup requirement is not reached yet.
					LadderLevel nextLevel_ = null;
					// For example, with bounty.cup 500 and level cups 0, 400 and 800, the 800
					// level is chosen. If no cup exceeds bounty.cup, nextLevel stays null.
					for (int i = 0, size = bounty.levels.size(); i < size; ++i)
					{
						LadderLevel ladderLevel = (LadderLevel)bounty.levels.get(i);
						if (bounty.cup < ladderLevel.cup)
						{
							nextLevel_ = ladderLevel;
							break;
						}
					}

					nextLevel = nextLevel_;
				}

				{
					// Levels are grouped in threes, so the shown group number is index / 3; index
					// 7 shows 2.
					int level = bounty.levels.indexOf(curLevel);
					((TextBox)this.layout.getWidget(75)).setText(TextString.ofInt(level / 3));
				}

				{
					Label label = (Label)this.layout.getWidget(53);
					label.text = Game.buildingNameTable.getName(curLevel.ladderId);
				}

				{
					Label label = (Label)this.layout.getWidget(54);
					TextString name = TextString.ofInt(curLevel.cup);
					// Shows the current cup range: current cup 400 with next 800 reads "400-799",
					// and with no next level it reads "400+".
					label.text = nextLevel != null ? name.appendString("-").appendInt(nextLevel.cup - 1) : name.appendString("+");
				}

				{
					Label label = (Label)this.layout.getWidget(57);
					// gold is multiplied by 10000 before formatMoneyWan formats it.
					label.text = GameState2.formatMoneyWan(curLevel.gold * 10000);
				}

				{
					Label label = (Label)this.layout.getWidget(58);
					label.text = TextString.ofInt(curLevel.exStone);
				}

				{
					Label label = (Label)this.layout.getWidget(59);
					ButtonView bar = this.layout.getWidget(89);
					label.text = TextString.ofInt(curLevel.orange);
					label.progress = MathUtil.ratioOf(lastLevel, bounty.timeLimit);
					bar.progress = label.progress;
				}

				{
					Label label = (Label)this.layout.getWidget(64);
					// Widgets 64 to 66 always show the last level in the list, which assumes
					// levels is not empty.
					LadderLevel endLevel = (LadderLevel)bounty.levels.get(bounty.levels.size() - 1);
					label.text = GameState2.formatMoneyWan(endLevel.gold * 10000);
				}

				{
					Label label = (Label)this.layout.getWidget(65);
					LadderLevel endLevel = (LadderLevel)bounty.levels.get(bounty.levels.size() - 1);
					label.text = TextString.ofInt(endLevel.exStone);
				}

				{
					Label label = (Label)this.layout.getWidget(66);
					ButtonView bar = this.layout.getWidget(90);
					LadderLevel endLevel = (LadderLevel)bounty.levels.get(bounty.levels.size() - 1);
					label.text = TextString.ofInt(endLevel.orange);
					label.progress = MathUtil.ratioOf(lastLevel, bounty.timeLimit);
					bar.progress = label.progress;
				}

				// Icon frame 51 goes with the next level's details; frame 52 goes with the current
				// level repeated in widgets 79 and 80.
				if (nextLevel != null)
				{
					{
						ImageItem icon = (ImageItem)this.layout.getWidget(78);
						icon.frame = 51;
					}

					{
						Label label = (Label)this.layout.getWidget(56);
						label.text = Game.buildingNameTable.getName(nextLevel.ladderId);
					}

					{
						TextBox textBox = (TextBox)this.layout.getWidget(73);
						textBox.setText(TextString.ofInt(bounty.levels.indexOf(nextLevel) / 3));
					}

					{
						Label label = (Label)this.layout.getWidget(72);
						// The next level's gold is shown as the plain number, without the 10000
						// factor or formatMoneyWan used for the other two gold labels.
						label.text = TextString.ofInt(nextLevel.gold);
					}

					{
						Label label = (Label)this.layout.getWidget(71);
						label.text = TextString.ofInt(nextLevel.exStone);
					}

					{
						Label label = (Label)this.layout.getWidget(68);
						ButtonView bar = this.layout.getWidget(91);
						label.text = TextString.ofInt(nextLevel.orange);
						label.progress = MathUtil.ratioOf(lastLevel, bounty.timeLimit);
						bar.progress = label.progress;
					}
				}
				else
				{
					{
						ImageItem icon = (ImageItem)this.layout.getWidget(78);
						icon.frame = 52;
					}

					{
						Label label = (Label)this.layout.getWidget(79);
						label.text = Game.buildingNameTable.getName(curLevel.ladderId);
					}

					{
						TextBox textBox = (TextBox)this.layout.getWidget(80);
						textBox.setText(TextString.ofInt(bounty.levels.indexOf(curLevel) / 3));
					}
				}
			}

			if (this.infoPanel == null)
			{
				Rect list = this.layout.getRect(51);
				LadderInfo bounty_ = Game.battle;
				{
					ObjectList levels = new ObjectList();
					// Every third level is listed, starting at index 0; with 9 levels the list
					// holds indices 0, 3 and 6.
					for (int i = 0, size = bounty_.levels.size(); i < size; i += 3)
					{
						LadderLevel ladderLevel = (LadderLevel)bounty_.levels.get(i);
						levels.add(ladderLevel);
					}
					{
						VillagePanel villagePanel = new VillagePanel();

						{
							villagePanel.background = villagePanel.Game.createContainer();
							villagePanel.background.setDefault(171, -1);
							villagePanel.initLayout(villagePanel.background.createLayout(171));
						}
						this.infoPanel = new ElasticScrollArea();
						ElasticScrollArea.init(this.infoPanel, true, levels, villagePanel, null);
						this.infoPanel.scrollPosition = 0;
						this.infoPanel.spacing = 4;
						View2.setBounds(this.infoPanel, list.x, list.y, list.width, list.height);
						Scene.bindView(this, this.infoPanel, null);
						(this.infoPanel).syncItems();
					}
				}
			}

			if (this.detailPanel == null)
			{
				Rect list = this.layout.getRect(67);
				LadderInfo bounty_ = Game.battle;

				{
					ObjectList levels = new ObjectList();
					for (int i = 0, size = bounty_.levels.size(); i < size; i += 3)
					{
						LadderLevel ladderLevel = (LadderLevel)bounty_.levels.get(i);
						// Only group heads whose cup bounty.cup already meets are listed; the loop
						// keeps checking every group rather than stopping at the first miss.
						if (bounty_.cup >= ladderLevel.cup)
						{
							levels.add(ladderLevel);
						}
					}
					{
						VillageDetailPanel villagePanel = new VillageDetailPanel();

						{
							villagePanel.background = villagePanel.Game.createContainer();
							villagePanel.background.setDefault(171, -1);
							villagePanel.initLayout(villagePanel.background.createLayout(171));
						}
						this.detailPanel = new ElasticScrollArea();
						ElasticScrollArea.init(this.detailPanel, false, levels, villagePanel, null);
						this.detailPanel.scrollPosition = 0;
						this.detailPanel.spacing = 2;
						View2.setBounds(this.detailPanel, list.x, list.y, list.width, list.height);
						Scene.bindView(this, this.detailPanel, null);
					}
				}
			}
		}

		// Runs every frame; on the first frame it comes after both scroll areas are bound and
		// before the marker placement below.
		Scene.beginUpdate(this);
		this.layout.update();
		Scene.endUpdate(this);

		if (!this.initialized)
		{
			LadderLevel curLevel = Game.battle.currentLevel();
			int level = Game.battle.levels.indexOf(curLevel) / 3;
			ImageItem icon = (ImageItem)this.layout.getWidget(2);
			// The group number picks the tile among infoPanel's children, which relies on one
			// child per listed group, in order.
			VillagePanel villagePanel = (VillagePanel)this.infoPanel.children.get(level);
			// Centre the selection marker over the current village's tile.
			int x = (View2.getX(villagePanel) + (villagePanel.layoutWidth - this.selectedVillage.width) / 2) - this.infoPanel.scrollPosition / 100;
			// For example, a tile at x 200 with width 120, a 40-wide marker and scroll 0 gives x =
			// 200 + 40 = 240. scrollPosition is divided by 100 before it is subtracted.
			icon.setBounds(this.layoutWidth, this.layoutHeight, x, this.selectedVillage.y, this.selectedVillage.width, this.selectedVillage.height);
			this.initialized = true;
		}
	}

	@Override
	public boolean isVisible()
	{
		return View2.isVisible(this);
	}
}

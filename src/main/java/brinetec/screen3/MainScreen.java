/*
 * Builds a guild fight screen lazily on its first update. The screen loads layout 153 on page 4
 * and creates two children tied to config through GuildFightRequestHandler. One is a scroll list
 * over app.heatState.heatList with a ListPanel prototype. The other is a grid over
 * app.guildFight.users with a SummaryPanel prototype. Each update polls the clicked control: 12
 * sends an unenroll request, and 24 opens navigator page 0 and sends an enroll request when the
 * view state's flags are 1 or 2. While pending is true, update rewrites texts and visibility from
 * app.heatState and app.guildFight and then clears pending.
 */
package brinetec.screen3;

import brinetec.config.TextTable;
import brinetec.guild.GuildFight;
import brinetec.guild.ItemNames;
import brinetec.marriage.Marriage;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.GridPanel;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.DateTime;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class MainScreen extends Scene {

	public Layout bundle;

	public Label titleLabel;
	public ImageItem checkBox;

	public ImageItem toggleBox;
	public Label heatsTimeLabel;
	public Label enrollTimeLabel;

	public Label iconView;
	public Label labelView;
	public Label labelTwo;

	public Label hintLabel;
	public Label statusLabel;

	public Button enrollButton;

	public Button unenrollButton;
	public Label summaryLabel;

	public GridPanel grid;
	public ElasticScrollArea panel;
	public Container root;
	/**
	 * The guild fight subscreen that shows this panel; it sets this before the first update.
	 */
	public GuildFightSubscreen config = (GuildFightSubscreen) MainScreen.nullElement;
	/**
	 * Called with a null event at the end of dispose.
	 */
	public Listener listener;
	/**
	 * When true, the next update refreshes labels and visibility from the current heat and fight
	 * data, then resets it to false.
	 */
	public boolean pending;
	/**
	 * False until the first update builds the layout; paint skips drawing the layout until then
	 * because bundle is still null.
	 */
	public boolean initialized;

	public TextString format;
	public TextString heatsTimeFormat;
	public TextString summaryFormat;

	@Override
	public final void paint(final Canvas2 canvas) {
		// Before the first update only Scene.paint runs; paint updates position and size but never
		// the layout's width and height, which stay as set at build time.
		if( this.initialized ) {
			this.bundle.x = (short) View2.getX(this);
			this.bundle.y = (short) View2.getY(this);
			this.bundle.size = Canvas2.ofSize(this.screenWidth, this.screenHeight);
			this.bundle.draw(canvas);
		}

		Scene.paint(this, canvas);
	}

	@Override
	public final void onEvent(final Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final View2 createView(final TextString name, final boolean visible) {
		return Scene.createView(this, name, visible);
	}

	@Override
	public final void attach(final View2 view, final Event event) {
		Scene.attach(this, view, event);
	}

	@Override
	public final void update() {
		if( !this.initialized ) {
			// Set first so the build block below runs exactly once.
			this.initialized = true;
			this.root = app.createContainer();
			this.root.loadLayout(153, -1);
			this.bundle = this.root.getLayout(153);
			this.bundle.page = 4;
			this.bundle.width = (short) this.width;
			this.bundle.height = (short) this.height;

			this.titleLabel = (Label) this.bundle.findChild(20);
			this.format = ItemNames.itemName(1112505);
			this.checkBox = (ImageItem) this.bundle.findChild(21);
			// Both boxes stay hidden until a pending refresh decides which one to show.
			this.checkBox.visible = false;
			this.toggleBox = (ImageItem) this.bundle.findChild(23);
			this.toggleBox.visible = false;

			this.heatsTimeLabel = (Label) this.bundle.findChild(16);
			this.enrollTimeLabel = (Label) this.bundle.findChild(6);
			this.iconView = (Label) this.bundle.findChild(105);
			this.labelView = (Label) this.bundle.findChild(15);
			this.labelView.text = ItemNames.itemName(1112481);
			this.labelTwo = (Label) this.bundle.findChild(25);

			this.statusLabel = (Label) this.bundle.findChild(4);
			this.enrollButton = (Button) this.bundle.findChild(24);

			this.hintLabel = (Label) this.bundle.findChild(100);
			this.unenrollButton = (Button) this.bundle.findChild(12);

			this.heatsTimeFormat = ItemNames.itemName(1112444);

			// Rectangle 17 of the layout gives the bounds of the scrolling list.
			final Rect listRect = this.bundle.getRect(17);
			final ListPanel listTile = new ListPanel();
			// The prototype tile gets its own container, separate from this.root, and loads layout
			// 153 there before setup.
			listTile.root = listTile.app.createContainer();
			listTile.root.loadLayout(153, -1);
			listTile.setup(listTile.root.getLayout(153));
			final GuildFightRequestHandler listHandler = new GuildFightRequestHandler();
			// The handler binds the config value present at build time; the list's handler gets 1
			// and the grid's gets 2.
			listHandler.bind(this.config, 1);
			this.panel = new ElasticScrollArea();
			ElasticScrollArea.init(this.panel, false, app.heatState.heatList, listTile, listHandler);
			this.panel.scrollPosition = 0;
			this.panel.spacing = 0;
			View2.setBounds(this.panel, listRect.x, listRect.y, listRect.width, listRect.height);
			Scene.attach(this, this.panel, null);
			this.summaryLabel = (Label) this.bundle.findChild(26);
			this.summaryFormat = ItemNames.itemName(1112501);

			// Rectangle 27 of the layout gives the bounds of the grid.
			final Rect gridRect = this.bundle.getRect(27);
			final SummaryPanel gridTile = new SummaryPanel();
			gridTile.layout = gridTile.app.createContainer();
			gridTile.layout.loadLayout(153, -1);
			gridTile.bindState(gridTile.layout.getLayout(153));
			final GuildFightRequestHandler gridHandler = new GuildFightRequestHandler();
			gridHandler.bind(this.config, 2);
			this.grid = new GridPanel();
			GridPanel.attach(this.grid, false, app.guildFight.users, gridTile, gridHandler);
			this.grid.scrollOffset = 0;
			this.grid.padding = 0;
			this.grid.spacing = 0;
			View2.setBounds(this.grid, gridRect.x, gridRect.y, gridRect.width, gridRect.height);
			Scene.attach(this, this.grid, null);
			// The grid is hidden until a refresh finds the guild enrolled.
			this.grid.visible = false;
		}

		Scene.beginUpdate(this);

		// The clicked ids match the controls looked up above: 12 is unenrollButton and 24 is
		// enrollButton. Any other value does nothing.
		switch( this.bundle.pollClicked() ) {
			case 12: {
				final GuildFightCallback callback = new GuildFightCallback();
				app.mapNodes.guildApi.unenrollGuildFight(callback);
				break;
			}
			case 24: {
				final int flags = app.getViewState().flags;
				boolean allowed;
				// Only flags 1 or 2 allow enrolling; e.g. flags 0 or 3 sends no request and opens
				// nothing.
				if( 1 == flags ) {
					allowed = true;
				}
				else if( 2 == flags ) {
					allowed = true;
				}
				else {
					allowed = false;
				}

				if( allowed ) {
					// navigator.open(0) runs before the enroll request is sent.
					app.navigator.open(0);
					final GuildFightCallback callback = new GuildFightCallback();
					app.mapNodes.guildApi.enrollGuildFight(callback);
				}
				break;
			}
		}

		// refresh the texts and visibility once new data is pending
		if( this.pending && this.initialized ) {
			// The title's tokenA is filled with the current heatId; e.g. heatId 3 puts "3" there.
			final TextString heatLevel = TextString.ofInt(app.heatState.heatId);
			this.titleLabel.text = this.format.replace(app.tokenA, heatLevel);

			// The summary shows how many users the fight holds; an empty list gives "0".
			final TextString statusCount = TextString.ofInt(app.guildFight.users.size());
			this.summaryLabel.text = this.summaryFormat.replace(app.tokenA, statusCount);

			final GuildFight fight = app.guildFight;
			// The fight's phase: enrolment open (enroll) shows the enrol controls, before it (new)
			// the label that it has not opened.
			if( app.guilds.actEnroll.equalsText(fight.state) ) {
				this.hintLabel.visible = true;
				this.statusLabel.visible = true;

				// fight.enrollTime is converted twice, once for the hint text and once for
				// enrollTimeLabel; both read the same field.
				final DateTime startInfoA = Marriage.createRingInfo(fight.enrollTime);
				TextString startInfoB = ItemNames.itemName(1112455);
				TextString startInfoC = startInfoA.toTimeString();
				startInfoB = startInfoB.replace(app.tokenA, startInfoC);
				this.hintLabel.text = startInfoB;
				this.iconView.text = ItemNames.itemName(1112447);

				startInfoC = Marriage.createRingInfo(fight.enrollTime).toTimeString();
				this.enrollTimeLabel.text = startInfoC;
			}
			else if( app.guilds.actNew.equalsText(fight.state) ) {
				this.hintLabel.visible = true;

				// In this phase the hint and enrollTimeLabel use endEnrollTime instead of
				// enrollTime.
				final DateTime startInfoC = Marriage.createRingInfo(fight.endEnrollTime);
				TextString startInfoB = ItemNames.itemName(1112459);
				TextString startInfoD = startInfoC.toTimeString();
				startInfoB = startInfoB.replace(app.tokenA, startInfoD);
				this.hintLabel.text = startInfoB;
				this.statusLabel.visible = false;

				this.iconView.text = ItemNames.itemName(1112437);
				startInfoD = Marriage.createRingInfo(fight.endEnrollTime).toTimeString();
				this.enrollTimeLabel.text = startInfoD;
			}
			else {
				// In any other state both labels are hidden, while iconView and enrollTimeLabel
				// keep whatever text they had.
				this.hintLabel.visible = false;
				this.statusLabel.visible = false;
			}

			// An enrolled guild shows toggleBox and the grid; a guild that is not enrolled shows
			// checkBox instead and hides the grid.
			if( fight.guildEnrolled ) {
				this.checkBox.visible = false;
				this.toggleBox.visible = true;
				this.grid.visible = true;

				if( app.guilds.actEnroll.equalsText(fight.state) ) {
					// While enrolment is open, unenrollButton shows only when alive is non-zero; it is
					// left as it was in the other phases.
					this.unenrollButton.visible = MathUtil.isNonZero(fight.alive);
				}
				else if( app.guilds.actNew.equalsText(fight.state) ) {
					// In states other than enroll and new, unenrollButton keeps its previous
					// visibility.
					this.unenrollButton.visible = false;
				}
			}
			else {
				this.checkBox.visible = true;
				this.toggleBox.visible = false;
				this.grid.visible = false;

				// The same flags values 1 and 2 that allow enrolling under control 24 show enrollButton
				// here.
				final int sig = app.getViewState().flags;
				// In states other than enroll and new, labelTwo, enrollButton and labelView keep
				// their previous visibility.
				if( app.guilds.actEnroll.equalsText(fight.state) ) {
					this.labelTwo.visible = false;
					if( 2 == sig ) {
						this.enrollButton.visible = true;
						this.labelView.visible = false;
					}
					else if( 1 == sig ) {
						this.enrollButton.visible = true;
						this.labelView.visible = false;
					}
					else {
						this.enrollButton.visible = false;
						this.labelView.visible = true;
					}
				}
				else if( app.guilds.actNew.equalsText(fight.state) ) {
					this.labelTwo.visible = true;
					this.enrollButton.visible = false;
					this.labelView.visible = false;
				}

				// Three values derived from fight.heatsTime fill the heatsTimeFormat tokens: the
				// day level, the day and a weekday index. heatsTimeLabel is only rewritten when
				// the guild is not enrolled.
				final int lvl = Marriage.getDayLevel(fight.heatsTime);
				final int lvl2 = Marriage.createRingInfo(fight.heatsTime).getDay();
				final int type = Marriage.createRingInfo(fight.heatsTime).getDayOfWeek();
				final TextString lvl3 = TextString.ofInt(lvl);
				final TextString lvl4 = TextString.ofInt(lvl2);

				TextString weekdayText = new TextString();
				// A type outside 1 to 7 leaves weekdayText as the fresh TextString created above.
				switch( type ) {
					case 1: {
						weekdayText = TextTable.getTextByIndex(922099);
						break;
					}
					case 2: {
						weekdayText = TextTable.getTextByIndex(922007);
						break;
					}
					case 3: {
						weekdayText = TextTable.getTextByIndex(922089);
						break;
					}
					case 4: {
						weekdayText = TextTable.getTextByIndex(922114);
						break;
					}
					case 5: {
						weekdayText = TextTable.getTextByIndex(922001);
						break;
					}
					case 6: {
						weekdayText = TextTable.getTextByIndex(922016);
						break;
					}
					case 7: {
						weekdayText = TextTable.getTextByIndex(922096);
						break;
					}
				}

				// Example: lvl 3, lvl2 12 and type 2 replace tokenA with "3", tokenB with "12" and
				// tokenC with text 922007.
				final TextString name = this.heatsTimeFormat.replace(app.tokenA, lvl3).replace(app.tokenB, lvl4).replace(app.tokenC, weekdayText);
				this.heatsTimeLabel.text = name;

				// The list is told to show only in the not-enrolled branch.
				this.panel.onShow();
			}

			// Cleared only after a refresh, so each time pending is set yields exactly one
			// refresh.
			this.pending = false;
		}

		Scene.endUpdate(this);
	}

	@Override
	public final Rect findRect(final int index) {
		// Returns null for every index.
		return null;
	}

	@Override
	public final void detach(final View2 view, final Event event) {
		Scene.detach(this, view, event);
	}

	@Override
	public final boolean isReady() {
		return View2.isReady(this);
	}

	@Override
	public final void dispose() {
		if( this.root != null ) {
			// Disposing root also covers the layout loaded into it, since bundle came from
			// root.getLayout.
			this.root.dispose();
		}

		Scene.dispose(this);
		// The listener is notified only after the scene itself is disposed.
		if( this.listener != null ) {
			this.listener.onEvent(null);
		}
	}
}

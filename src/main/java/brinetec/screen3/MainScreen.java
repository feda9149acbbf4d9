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
	public Label buttonA;
	public Label buttonB;

	public Label iconView;
	public Label labelView;
	public Label labelTwo;

	public Label hintLabel;
	public Label statusLabel;

	public Button switchA;

	public Button switchB;
	public Label summaryLabel;

	public GridPanel grid;
	public ElasticScrollArea panel;
	public Container root;
	/**
	 * The guild fight subscreen that shows this panel; it sets this before the first update.
	 */
	public GuildFightSubscreen config = (GuildFightSubscreen) MainScreen.nullElement;
	public Listener listener;
	public boolean pending;
	public boolean initialized;

	public TextString format;
	public TextString formatB;
	public TextString formatC;

	@Override
	public final void paint(final Canvas2 canvas) {
		if( this.initialized ) {
			// Position and bounds are refreshed every frame so the layout follows the scene when
			// it moves.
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
		// Builds the whole screen once; the flag is set first so this block never runs a second
		// time.
		if( !this.initialized ) {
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
			// Both boxes stay hidden until pending data shows whether the guild is enrolled.
			this.checkBox.visible = false;
			this.toggleBox = (ImageItem) this.bundle.findChild(23);
			this.toggleBox.visible = false;

			this.buttonA = (Label) this.bundle.findChild(16);
			this.buttonB = (Label) this.bundle.findChild(6);
			this.iconView = (Label) this.bundle.findChild(105);
			this.labelView = (Label) this.bundle.findChild(15);
			this.labelView.text = ItemNames.itemName(1112481);
			this.labelTwo = (Label) this.bundle.findChild(25);

			this.statusLabel = (Label) this.bundle.findChild(4);
			this.switchA = (Button) this.bundle.findChild(24);

			this.hintLabel = (Label) this.bundle.findChild(100);
			this.switchB = (Button) this.bundle.findChild(12);

			this.formatB = ItemNames.itemName(1112444);

			// The list is placed in layout rect 17 and the grid in rect 27.
			final Rect rect02 = this.bundle.getRect(17);
			// This panel is the prototype tile for the list rows; each row loads its own copy of
			// layout 153.
			final ListPanel screen3_01 = new ListPanel();
			screen3_01.root = screen3_01.app.createContainer();
			screen3_01.root.loadLayout(153, -1);
			screen3_01.setup(screen3_01.root.getLayout(153));
			final GuildFightRequestHandler configHandler = new GuildFightRequestHandler();
			// Handler 1 serves the list and handler 2 serves the grid, both bound to the same
			// config.
			configHandler.bind(this.config, 1);
			this.panel = new ElasticScrollArea();
			ElasticScrollArea.init(this.panel, false, app.heatState.heatList, screen3_01, configHandler);
			this.panel.scrollPosition = 0;
			this.panel.spacing = 0;
			View2.setBounds(this.panel, rect02.x, rect02.y, rect02.width, rect02.height);
			Scene.attach(this, this.panel, null);
			this.summaryLabel = (Label) this.bundle.findChild(26);
			this.formatC = ItemNames.itemName(1112501);

			final Rect rect03 = this.bundle.getRect(27);
			final SummaryPanel screen3_02 = new SummaryPanel();
			screen3_02.layout = screen3_02.app.createContainer();
			screen3_02.layout.loadLayout(153, -1);
			screen3_02.bindState(screen3_02.layout.getLayout(153));
			final GuildFightRequestHandler configHandler2 = new GuildFightRequestHandler();
			configHandler2.bind(this.config, 2);
			this.grid = new GridPanel();
			GridPanel.attach(this.grid, false, app.guildFight.users, screen3_02, configHandler2);
			this.grid.scrollOffset = 0;
			this.grid.padding = 0;
			this.grid.spacing = 0;
			View2.setBounds(this.grid, rect03.x, rect03.y, rect03.width, rect03.height);
			Scene.attach(this, this.grid, null);
			// The grid is shown only once the data says the guild is enrolled.
			this.grid.visible = false;
		}

		Scene.beginUpdate(this);

		switch( this.bundle.pollClicked() ) {
			// Control 12 asks to leave the guild fight and needs no other check.
			case 12: {
				final GuildFightCallback signalGuildFightInfo = new GuildFightCallback();
				app.mapNodes.guildApi.unenrollGuildFight(signalGuildFightInfo);
				break;
			}
			case 24: {
				// Enrolling is allowed only when the view-state flags are 1 or 2; any other value
				// ignores the press.
				final int flags = app.getViewState().flags;
				boolean allowed;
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
					// The navigator is opened before the enroll request is sent.
					app.navigator.open(0);
					final GuildFightCallback signalGuildFightInfo2 = new GuildFightCallback();
					app.mapNodes.guildApi.enrollGuildFight(signalGuildFightInfo2);
				}
				break;
			}
		}

		// refresh the texts and visibility once new data is pending
		if( this.pending && this.initialized ) {
			final TextString heatLevel = TextString.ofInt(app.heatState.heatId);
			this.titleLabel.text = this.format.replace(app.tokenA, heatLevel);

			final TextString statusCount = TextString.ofInt(app.guildFight.users.size());
			this.summaryLabel.text = this.formatC.replace(app.tokenA, statusCount);

			final GuildFight view3Signal = app.guildFight;
			// The fight's phase: enrolment open (enroll) shows the enrol controls, before it (new)
			// the label that it has not opened.
			if( app.guilds.actEnroll.equalsText(view3Signal.state) ) {
				this.hintLabel.visible = true;
				this.statusLabel.visible = true;

				final DateTime startInfoA = Marriage.createRingInfo(view3Signal.enrollTime);
				TextString startInfoB = ItemNames.itemName(1112455);
				TextString startInfoC = startInfoA.toTimeString();
				startInfoB = startInfoB.replace(app.tokenA, startInfoC);
				this.hintLabel.text = startInfoB;
				this.iconView.text = ItemNames.itemName(1112447);

				startInfoC = Marriage.createRingInfo(view3Signal.enrollTime).toTimeString();
				this.buttonB.text = startInfoC;
			}
			else if( app.guilds.actNew.equalsText(view3Signal.state) ) {
				this.hintLabel.visible = true;

				final DateTime startInfoC = Marriage.createRingInfo(view3Signal.endEnrollTime);
				TextString startInfoB = ItemNames.itemName(1112459);
				TextString startInfoD = startInfoC.toTimeString();
				startInfoB = startInfoB.replace(app.tokenA, startInfoD);
				this.hintLabel.text = startInfoB;
				this.statusLabel.visible = false;

				this.iconView.text = ItemNames.itemName(1112437);
				startInfoD = Marriage.createRingInfo(view3Signal.endEnrollTime).toTimeString();
				this.buttonB.text = startInfoD;
			}
			else {
				this.hintLabel.visible = false;
				this.statusLabel.visible = false;
			}

			// Enrolled shows the toggle box and the grid instead of the check box.
			if( view3Signal.guildEnrolled ) {
				this.checkBox.visible = false;
				this.toggleBox.visible = true;
				this.grid.visible = true;

				if( app.guilds.actEnroll.equalsText(view3Signal.state) ) {
					// While enrolment is open, switchB shows only when alive is non-zero; it is
					// left as it was in the other phases.
					this.switchB.visible = MathUtil.isNonZero(view3Signal.alive);
				}
				else if( app.guilds.actNew.equalsText(view3Signal.state) ) {
					this.switchB.visible = false;
				}
			}
			else {
				this.checkBox.visible = true;
				this.toggleBox.visible = false;
				this.grid.visible = false;

				// The same flags values 1 and 2 that allow enrolling under control 24 show switchA
				// here.
				final int sig = app.getViewState().flags;
				if( app.guilds.actEnroll.equalsText(view3Signal.state) ) {
					this.labelTwo.visible = false;
					if( 2 == sig ) {
						this.switchA.visible = true;
						this.labelView.visible = false;
					}
					else if( 1 == sig ) {
						this.switchA.visible = true;
						this.labelView.visible = false;
					}
					else {
						this.switchA.visible = false;
						this.labelView.visible = true;
					}
				}
				else if( app.guilds.actNew.equalsText(view3Signal.state) ) {
					this.labelTwo.visible = true;
					this.switchA.visible = false;
					this.labelView.visible = false;
				}

				final int lvl = Marriage.getDayLevel(view3Signal.heatsTime);
				final int lvl2 = Marriage.createRingInfo(view3Signal.heatsTime).getDay();
				final int type = Marriage.createRingInfo(view3Signal.heatsTime).getDayOfWeek();
				final TextString lvl3 = TextString.ofInt(lvl);
				final TextString lvl4 = TextString.ofInt(lvl2);

				TextString sample03 = new TextString();
				// A type outside 1 to 7 leaves sample03 as the fresh TextString created above.
				switch( type ) {
					case 1: {
						sample03 = TextTable.getTextByIndex(922099);
						break;
					}
					case 2: {
						sample03 = TextTable.getTextByIndex(922007);
						break;
					}
					case 3: {
						sample03 = TextTable.getTextByIndex(922089);
						break;
					}
					case 4: {
						sample03 = TextTable.getTextByIndex(922114);
						break;
					}
					case 5: {
						sample03 = TextTable.getTextByIndex(922001);
						break;
					}
					case 6: {
						sample03 = TextTable.getTextByIndex(922016);
						break;
					}
					case 7: {
						sample03 = TextTable.getTextByIndex(922096);
						break;
					}
				}

				// Fills three placeholders: tokenA gets the day level, tokenB the ring level and
				// tokenC the type text.
				final TextString name = this.formatB.replace(app.tokenA, lvl3).replace(app.tokenB, lvl4).replace(app.tokenC, sample03);
				this.buttonA.text = name;

				// The list is refreshed only on the not-enrolled path.
				this.panel.onShow();
			}

			// Cleared after one pass, so the texts are rebuilt once each time pending is set.
			this.pending = false;
		}

		Scene.endUpdate(this);
	}

	@Override
	public final Rect findRect(final int index) {
		// This screen has no addressable rects, so the result is always null.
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
		// root stays null if update never ran.
		if( this.root != null ) {
			this.root.dispose();
		}

		Scene.dispose(this);
		// The listener is told after everything else is disposed, with a null event.
		if( this.listener != null ) {
			this.listener.onEvent(null);
		}
	}
}

/*
 * Shows a guild's home island as a draggable panel with six building labels, for the player's own
 * guild (mode 0) or another guild (mode 1). The first update loads the layouts, requests the guild
 * data and builds the GuildHomeScreen child. Later updates wait for the guild_new resource before
 * sizing and placing the panel. After refreshPending is set they also refresh labels, handle drags
 * and open a building popup on click. draw stacks parallax cloud sprites behind and in front of
 * the panel on larger screens. release undoes the tileLayer acquire made in the first update.
 */
package brinetec.guildworld;

import brinetec.view.Event;
import brinetec.anim.AnimationPart;
import brinetec.graphics.Music;
import brinetec.graphics.Board;
import brinetec.anim.SpriteRef;
import brinetec.pages.CarouselView;
import brinetec.util.Canvas2;
import brinetec.util.ByteBuf;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.guild.GuildInfo;
import brinetec.guild.OtherGuilds;
import brinetec.guild.ItemNames;
import brinetec.guildhome.GuildHomeScreen;
import brinetec.guildapi.GuildApi;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.view.Event;
import brinetec.state.ScreenState;
import brinetec.config.TextTable;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Group;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.ProgressBar;
import brinetec.widget.Layout;
import brinetec.ui.dialog.DialogWindow;

public final class GuildWorldSubscreen extends brinetec.scene6.Scene {

	/**
	 * Until this is true, update does no label refresh, drag or click handling; it is public and
	 * is not written in this class.
	 */
	public boolean refreshPending;
	/** The screen layer the guild world is shown on (2: below the dialogs). */
	public int layer;
	/**
	 * Layout 154 from interfaceHandle: the island panel that is dragged and clamped, and whose
	 * child ids identify the building hit areas.
	 */
	public Layout worldPanel;
	/**
	 * Created on the first update; release calls its release, so release needs update to have run
	 * once.
	 */
	public Container interfaceHandle;
	/**
	 * Makes the setup block in update run only once per instance.
	 */
	public boolean initialized;
	/**
	 * Chooses which guild is shown; it can be given through setTexture before the first update,
	 * and getTexture fills it in when it is still null.
	 */
	public GuildWorldTarget targetWorld;
	public GuildHomeScreen guildWorldView;
	/**
	 * Set once guildNewIcon is loaded and the panel has its size and position; until then draw
	 * shows only a loading text.
	 */
	public boolean layoutReady;
	/**
	 * Island image; the panel is sized to it and it is drawn centred under the panel.
	 */
	public Board guildNewIcon = null;
	/**
	 * 0 shows the player's own guild with building popups and a saved position, 1 shows another
	 * guild, always centred and without input handling.
	 */
	public int viewMode;
	/**
	 * Menu for the clicked building; a new one is built only while this is null.
	 */
	public CarouselView popupMenu;
	/**
	 * Click point relative to the panel, so the popup can follow the panel while it is dragged.
	 */
	public Point2 savedOffset;
	/**
	 * Level labels for the six building types, taken from fixed child ids of layout 154 and hidden
	 * when that building is absent.
	 */
	public Label buttonH;
	public Label buttonE;
	public Label buttonF;
	public Label buttonG;
	public Label buttonI;
	public Label buttonJ;
	/**
	 * Display names of the six building types, each used with the building's level appended.
	 */
	public TextString eventTextH;
	public TextString eventTextE;
	public TextString eventTextF;
	public TextString eventTextG;
	public TextString eventTextI;
	public TextString eventTextJ;

	/**
	 * Animation package holding the cloud layers; the layer sprites are taken from it once it is
	 * ready.
	 */
	public Music islandCloud;
	/**
	 * Cloud layers, extracted once from islandCloud: base, middle and top are drawn behind the
	 * panel, front over it.
	 */
	public Sprite baseLayer;
	public Sprite middleLayer;
	public Sprite topLayer;
	public Sprite frontLayer;


	public GuildWorldSubscreen()
	{
		name = new TextString("Subscreen_GuildWorld");
		layer = 2;
	}

	@Override
	public final void update()
	{
		// One-time setup: acquire the tile layer, load the layouts and resources, pick the mode,
		// send the guild request and build the header view.
		if (!initialized) {
			initialized = true;
			// Balanced by the tileLayer release in release.
			this.game.tileLayer.acquire();
			this.interfaceHandle = this.game.createContainer();
			this.interfaceHandle.loadLayout(154, -1);
			this.worldPanel = this.interfaceHandle.getLayout(154);
			this.worldPanel.page = 0;

			buttonH = (Label)this.worldPanel.getChild(25);
			buttonE = (Label)this.worldPanel.getChild(36);
			buttonG = (Label)this.worldPanel.getChild(37);
			buttonF = (Label)this.worldPanel.getChild(38);
			buttonI = (Label)this.worldPanel.getChild(42);
			buttonJ = (Label)this.worldPanel.getChild(70);

			eventTextH = ItemNames.itemName(1112488);
			eventTextE = ItemNames.itemName(1112495);
			eventTextG = ItemNames.itemName(1112508);
			eventTextF = ItemNames.itemName(1112472);
			eventTextI = ItemNames.itemName(1112504);
			eventTextJ = ItemNames.itemName(1112510);

			TextString guildNewName = new TextString("guild_new");
			guildNewIcon = game.tileLayer.load(guildNewName, null);

			TextString islandName = new TextString("islandClound");
			islandCloud = game.tileLayer.getPak(islandName);

			// Without a target, the own guild is requested only if the player has one (guildId >
			// 0); otherwise the dialog layer opens scene 4 and viewMode keeps its default of 0.
			if (targetWorld == null) {
				if (this.game.guilds.myGuild.guildId > 0) {
					viewMode = 0;
					// The handler keeps a reference to this subscreen so the response can reach
					// it.
					CityNetHandler netHandler = new CityNetHandler();
					netHandler.subscreen = this;
					GuildApi guildApi = this.game.mapNodes.guildApi;
					guildApi.requestGuild(netHandler, true);
				} else
					this.game.dialogLayer.createScene(4, 1, true);
			} else if (targetWorld.worldId == this.game.guilds.myGuild.guildId) { // its our own guild
				viewMode = 0;
				CityNetHandler netHandler = new CityNetHandler();
				netHandler.subscreen = this;
				GuildApi guildApi = this.game.mapNodes.guildApi;
				guildApi.requestGuild(netHandler, true);
			} else { // its another player's guild
				viewMode = 1;
				CityNetHandler netHandler = new CityNetHandler();
				netHandler.subscreen = this;
				GuildApi guildApi = this.game.mapNodes.guildApi;
				guildApi.requestGuildOther(targetWorld.worldId, netHandler);
			}

			this.guildWorldView = new GuildHomeScreen();
			GuildHomeScreen view = this.guildWorldView;
			// view.viewIndex and viewMode must agree, because the button visibility below and the input
			// handling in update both branch on them.
			int mode = view.viewIndex = viewMode;
			// Layout 149 is the header frame of the guild home screen; its children are taken by
			// fixed ids and typed by cast, so a changed layout would break these casts.
			view.sceneGroup.loadLayout(149, -1);
			view.frame = view.sceneGroup.getLayout(149);
			view.frame.width = (short) view.width;
			view.frame.height = (short) view.height;
			view.headerTitle = (Banner) view.frame.getChild(2);
			// Puts the player's user name where the banner text has the game's placeholder.
			TextString bannerText = view.headerTitle.text.replaceAll(view.game.placeholder0, view.game.playerData.userName);
			view.headerTitle.text = bannerText;
			view.mapView = (ProgressBar) view.frame.getChild(17);
			view.clipRect = view.frame.findRect(17);
			view.cropLabel = (Header) view.frame.getChild(1);
			// Every resource header is set to colour -1.
			view.cropLabel.color = -1;
			view.woodLabel = (Header) view.frame.getChild(6);
			view.woodLabel.color = -1;
			view.stoneLabel = (Header) view.frame.getChild(9);
			view.stoneLabel.color = -1;
			view.ironLabel = (Header) view.frame.getChild(24);
			view.ironLabel.color = -1;
			view.foodLabel = (Header) view.frame.getChild(25);
			view.foodLabel.color = -1;
			view.goldLabel = (Header) view.frame.getChild(40);
			view.goldLabel.color = -1;
			view.cityPanel = (Button) view.frame.getChild(38);
			view.infoLabel = (Label) view.frame.getChild(13);
			view.buildButton = (Button) view.frame.getChild(5);
			view.upgradeButton = (Button) view.frame.getChild(11);
			view.helpButton = (Button) view.frame.getChild(10);
			view.speedupButton = (Button) view.frame.getChild(7);
			view.moveButton = (Button) view.frame.getChild(14);
			view.rewardButton = (Button) view.frame.getChild(15);
			view.infoButton = (Button) view.frame.getChild(8);
			view.closeButton = (Button) view.frame.getChild(16);
			view.cancelButton = (Button) view.frame.getChild(18);
			view.group3 = (Group) view.frame.getChild(3);
			// Own guild: upgrade, move and reward buttons plus group3; another guild: move and
			// close buttons, with the guild name in the info label.
			if (mode == 0) {
				view.buildButton.visible = false;
				view.helpButton.visible = false;
				view.speedupButton.visible = false;
				view.upgradeButton.visible = true;
				view.moveButton.visible = true;
				view.rewardButton.visible = true;
				view.infoButton.visible = false;
				view.group3.visible = true;
				view.closeButton.visible = false;
				view.cancelButton.visible = false;
			} else {
				view.infoLabel.text = view.game.guilds.otherGuild.guildName;
				view.buildButton.visible = false;
				view.upgradeButton.visible = false;
				view.helpButton.visible = false;
				view.speedupButton.visible = false;
				view.moveButton.visible = true;
				view.rewardButton.visible = false;
				view.group3.visible = false;
				view.closeButton.visible = true;
				view.cancelButton.visible = false;
				// offered only to players without a guild of their own
				if (view.game.guilds.myGuild.guildId == 0) {
					view.infoButton.visible = true;
				} else {
					view.infoButton.visible = false;
				}
			}
			// Added after all fields are set, so the child is ready before Scene.update runs it.
			Scene.addChild(this, this.guildWorldView, null);
		}
		Scene.update(this);

		// Waits for the island image because the panel size comes from its bounds; for example a
		// 1000x700 image gives a 1100x800 panel.
		if (!this.layoutReady) {
			if (this.guildNewIcon.resource.isLoaded()) {
				this.worldPanel.width = (short) (this.guildNewIcon.bounds.width + 100);
				this.worldPanel.height = (short) (this.guildNewIcon.bounds.height + 100);
				this.layoutReady = true;

				if (viewMode == 0) {
					// game.savedPosition outlives this screen: the first own-guild visit centres
					// and saves it, and later visits restore the spot left by the last drag.
					if (game.savedPosition == null) {
						game.savedPosition = new Point2();
						this.centerView();
						this.savePosition();
					} else {
						this.worldPanel.x = (short) game.savedPosition.x;
						this.worldPanel.y = (short) game.savedPosition.y;
					}
				} else {
					this.centerView();
				}
			}
			// Children are updated in both branches, so they run while loading and after
			// refreshPending is set, but not between the two.
			Scene.updateChildren(this);
		} else if (this.refreshPending) {
			Scene.updateChildren(this);
			refreshLabels();
			// Read before the drag and click handling, which both use this frame's input.
			int pressedId = this.worldPanel.getPressedId();

			if (InputState.isDragged()) {
				int deltaX = InputState.getDeltaX();
				int deltaY = InputState.getDeltaY();
				this.worldPanel.x += deltaX;
				this.worldPanel.y += deltaY;

				// keep the dragged panel inside the screen
				int ww = ScreenMetrics.screenWidth();
				int wh = ScreenMetrics.screenHeight();
				if (this.worldPanel.width < ww)
					this.worldPanel.x = (short) ((ww - this.worldPanel.width) / 2);
				else if (this.worldPanel.x > 0)
					this.worldPanel.x = 0;
				else if (this.worldPanel.x < (ww - this.worldPanel.width))
					this.worldPanel.x = (short) (ww - this.worldPanel.width);
				if (this.worldPanel.height < wh)
					this.worldPanel.y = (short) ((wh - this.worldPanel.height) / 2);
				else if (this.worldPanel.y > 0)
					this.worldPanel.y = 0;
				else if (this.worldPanel.y < (wh - this.worldPanel.height))
					this.worldPanel.y = (short) (wh - this.worldPanel.height);

				// Writes only in mode 0, so another guild's position never replaces the saved
				// own-guild spot.
				savePosition();
			}

			if (this.viewMode == 0) {
				// Moves the open popup with the panel, using the offset saved when it opened.
				if (this.popupMenu != null) {
					int centerX = this.savedOffset.x + this.worldPanel.x;
					int centerY = this.savedOffset.y + this.worldPanel.y;
					this.popupMenu.centerAt(centerX, centerY);
				}

				if (InputState.isClicked()) {
					// Any click first closes the current popup, whether or not it hits a building.
					dismissPopup();

					// Each case maps a panel child id to one building type key; the building gets
					// that id and the popup opens at the centre of its rect, e.g. a rect at
					// (200,100) sized 60x40 gives (230,120). A click on a type the guild lacks
					// does nothing.
					switch (pressedId) {
						case 19: // build I
						{
							OtherGuilds building = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingI);
							if (building != null) {
								building.id = pressedId;
								Rect rr = this.worldPanel.findRect(pressedId);
								int posX = rr.x + rr.width / 2;
								int posY = rr.y + rr.height / 2;
								openPopup(building, posX, posY);
							}
							break;
						}
						case 15: // build E
						{
							OtherGuilds building = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingE);
							if (building != null) {
								building.id = pressedId;
								Rect rr = this.worldPanel.findRect(pressedId);
								int posX = rr.x + rr.width / 2;
								int posY = rr.y + rr.height / 2;
								openPopup(building, posX, posY);
							}
							break;
						}
						case 30: // build F
						{
							OtherGuilds building = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingF);
							if (building != null) {
								building.id = pressedId;
								Rect rr = this.worldPanel.findRect(pressedId);
								int posX = rr.x + rr.width / 2;
								int posY = rr.y + rr.height / 2;
								openPopup(building, posX, posY);
							}
							break;
						}
						case 29: // build G
						{
							OtherGuilds building = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingG);
							if (building != null) {
								building.id = pressedId;
								Rect rr = this.worldPanel.findRect(pressedId);
								int posX = rr.x + rr.width / 2;
								int posY = rr.y + rr.height / 2;
								openPopup(building, posX, posY);
							}
							break;
						}
						case 45: // build H
						{
							OtherGuilds building = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingH);
							if (building != null) {
								building.id = pressedId;
								Rect rr = this.worldPanel.findRect(pressedId);
								int posX = rr.x + rr.width / 2;
								int posY = rr.y + rr.height / 2;
								openPopup(building, posX, posY);
							}
							break;
						}
						case 69: // build J
						{
							OtherGuilds building = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingJ);
							if (building != null) {
								building.id = pressedId;
								Rect rr = this.worldPanel.findRect(pressedId);
								int posX = rr.x + rr.width / 2;
								int posY = rr.y + rr.height / 2;
								openPopup(building, posX, posY);
							}
							break;
						}
					}
				}
			}
		}

		// Checked on every update after setup: while showing the own guild, a guildId of 0 makes
		// the dialog layer open scene 4.
		if ((this.viewMode == 0) && (this.game.guilds.myGuild.guildId == 0))
			this.game.dialogLayer.createScene(4, 1, true);
	}

	/**
	 * Writes the six building labels from the guild of the current mode: name plus level when the
	 * building exists, hidden when it does not. A null guild leaves the labels as they were.
	 */
	public final void refreshLabels()
	{
		GuildInfo guild;
		if (viewMode == 0)
			guild = this.game.guilds.myGuild;
		else
			guild = this.game.guilds.otherGuild;

		if (guild != null) {
			OtherGuilds buildingE = (OtherGuilds) guild.buildings.get(this.game.guilds.buildingE);
			if (buildingE != null) {
				this.buttonE.text = eventTextE.appendInt(buildingE.level);
				this.buttonE.visible = true;
			} else {
				this.buttonE.visible = false;
			}

			OtherGuilds buildingH = (OtherGuilds) guild.buildings.get(this.game.guilds.buildingH);
			if (buildingH != null) {
				this.buttonH.text = eventTextH.appendInt(buildingH.level);
				this.buttonH.visible = true;
			} else {
				this.buttonH.visible = false;
			}

			OtherGuilds buildingG = (OtherGuilds) guild.buildings.get(this.game.guilds.buildingG);
			if (buildingG != null) {
				this.buttonG.text = eventTextG.appendInt(buildingG.level);
				this.buttonG.visible = true;
			} else {
				this.buttonG.visible = false;
			}

			OtherGuilds buildingF = (OtherGuilds) guild.buildings.get(this.game.guilds.buildingF);
			if (buildingF != null) {
				this.buttonF.text = eventTextF.appendInt(buildingF.level);
				this.buttonF.visible = true;
			} else {
				this.buttonF.visible = false;
			}

			OtherGuilds buildingI = (OtherGuilds) guild.buildings.get(this.game.guilds.buildingI);
			if (buildingI != null) {
				this.buttonI.text = eventTextI.appendInt(buildingI.level);
				this.buttonI.visible = true;
			} else {
				this.buttonI.visible = false;
			}

			OtherGuilds buildingJ = (OtherGuilds) guild.buildings.get(this.game.guilds.buildingJ);
			if (buildingJ != null) {
				this.buttonJ.text = eventTextJ.appendInt(buildingJ.level);
				this.buttonJ.visible = true;
			} else {
				this.buttonJ.visible = false;
			}
		}
	}

	@Override
	public final void draw(Canvas2 canvas)
	{
		if (this.initialized) {
			if (!this.layoutReady) {
				// Loading state: text 922012 drawn over the whole subscreen area.
				Canvas2.setStyle(14);
				canvas.drawText(TextTable.getTextByIndex(922012), -1, 0, 0, 0, this.width, this.height, 0, 40);
			} else {
				int sw = ScreenMetrics.screenWidth();
				int sh = ScreenMetrics.screenHeight();
				ByteBuf image;
				SpriteRef ref;
				int scale;
				int scaleX;
				int scaleY;
				int px;
				int py;

				// Cloud layers are drawn only when friendList.renderBackground is set and the
				// device is more than 480 pixels in both width and height; otherwise the
				// background is one flat colour.
				boolean highRes = false;
				if (this.game.friendList.renderBackground) {
					highRes = false;
					if ((ScreenMetrics.deviceWidth() > 480) && (ScreenMetrics.deviceHeight() > 480))
						highRes = true;
				}

				if (!highRes) {
					canvas.clear(-16758136);
				} else {
					// Extraction runs once, after islandCloud is ready: sequence 0 gives part
					// indexes at bytes 0, 1, 3 and 5, and each part's first channel's first sprite
					// ref names the sprite for base, middle, top and front. While baseLayer is
					// null it is tried again on each frame.
					if ((this.baseLayer == null) && (this.islandCloud.isReady())) {
						image = (ByteBuf) this.islandCloud.sequences.get(0);
						ref = (SpriteRef) ((ObjectList) ((AnimationPart) this.islandCloud.parts.get(image.byteAt(0))).channels.get(0)).get(0);
						this.baseLayer = (Sprite) this.islandCloud.sprites.get(ref.index);
						ref = (SpriteRef) ((ObjectList) ((AnimationPart) this.islandCloud.parts.get(image.byteAt(1))).channels.get(0)).get(0);
						this.middleLayer = (Sprite) this.islandCloud.sprites.get(ref.index);
						ref = (SpriteRef) ((ObjectList) ((AnimationPart) this.islandCloud.parts.get(image.byteAt(3))).channels.get(0)).get(0);
						this.topLayer = (Sprite) this.islandCloud.sprites.get(ref.index);
						ref = (SpriteRef) ((ObjectList) ((AnimationPart) this.islandCloud.parts.get(image.byteAt(5))).channels.get(0)).get(0);
						this.frontLayer = (Sprite) this.islandCloud.sprites.get(ref.index);
					}

					if (this.baseLayer != null) {
						// The scale is sw*10000 divided by the sprite height, and the vertical
						// position is half of width*sw/height; e.g. sw 800 and a 400x200 sprite
						// give scale 40000 and y 800.
						scaleX = (sw * 10000) / this.baseLayer.getHeight();
						scaleY = (this.baseLayer.getWidth() * sw) / this.baseLayer.getHeight();
						canvas.drawSprite(this.baseLayer, sw / 2, scaleY / 2, 0, false, scaleX, scaleX, -1);
					}

					if (this.middleLayer != null) {
						// A panel at least as wide as the screen gives the middle layer a target
						// width of sw*120/110 (872 for sw 800) before remap and a position from
						// remap of the panel x and y; a narrower panel draws it centred with the
						// base-layer scaling.
						if (this.worldPanel.width >= sw) {
							scaleX = (sw * 120) / 110;
							scaleX = MathUtil.remap(this.worldPanel.width, sw, sw, this.worldPanel.width, scaleX);
							scale = (scaleX * 10000) / this.middleLayer.getHeight();
							py = (this.middleLayer.getWidth() * scaleX) / this.middleLayer.getHeight();
							px = MathUtil.remap(this.worldPanel.x, 0, 0, sw - this.worldPanel.width, (sw - scaleX) * 1 / 10);
							px += scaleX / 2;
							scaleY = MathUtil.remap(this.worldPanel.y, 0, 0, sw - this.worldPanel.width, (sw - scaleX) * 1 / 10);
							scaleY += py / 2;
							canvas.drawSprite(this.middleLayer, px, scaleY, 0, false, scale, scale, -1);
						} else {
							scaleX = (sw * 10000) / this.middleLayer.getHeight();
							scaleY = (this.middleLayer.getWidth() * sw) / this.middleLayer.getHeight();
							px = MathUtil.remap(this.worldPanel.y, -100, -20, 0, 0);
							px += scaleY / 2;
							canvas.drawSprite(this.middleLayer, sw / 2, px, 0, false, scaleX, scaleX, -1);
						}
					}

					if (this.topLayer != null) {
						// Same scheme as the middle layer with sw*140/100 (1120 for sw 800) and a
						// divisor of 8 in the offset term.
						if (this.worldPanel.width >= sw) {
							scaleX = (sw * 140) / 100;
							scaleX = MathUtil.remap(this.worldPanel.width, sw, sw, this.worldPanel.width, scaleX);
							scale = (scaleX * 10000) / this.topLayer.getHeight();
							py = (this.topLayer.getWidth() * scaleX) / this.topLayer.getHeight();
							px = MathUtil.remap(this.worldPanel.x, 0, 0, sw - this.worldPanel.width, (sw - scaleX) * 1 / 8);
							px += scaleX / 2;
							scaleY = MathUtil.remap(this.worldPanel.y, 0, 0, sw - this.worldPanel.width, (sw - scaleX) * 1 / 8);
							scaleY += py / 2;
							canvas.drawSprite(this.topLayer, px, scaleY, 0, false, scale, scale, -1);
						} else {
							scaleX = (sw * 10000) / this.topLayer.getHeight();
							scaleY = (this.topLayer.getWidth() * sw) / this.topLayer.getHeight();
							px = MathUtil.remap(this.worldPanel.y, -100, -30, 0, 0);
							px += this.worldPanel.height * 1 / 10;
							px += scaleY / 2;
							canvas.drawSprite(this.topLayer, sw / 2, px, 0, false, scaleX, scaleX, -1);
						}
					}
				}

				// The island image is centred on the panel, then the panel draws its labels and
				// hit areas over it.
				px = this.worldPanel.x + (this.worldPanel.width / 2);
				py = this.worldPanel.y + (this.worldPanel.height / 2);
				this.guildNewIcon.draw(canvas, px, py);
				this.worldPanel.draw(canvas);

				// The front layer is drawn after the panel so it covers it; its wide-panel width
				// is sw*120/100 (960 for sw 800).
				if (highRes) {
					if (frontLayer != null) {
						if (this.worldPanel.width >= sw) {
							scaleX = (sw * 120) / 100;
							scaleX = MathUtil.remap(this.worldPanel.width, sw, sw, this.worldPanel.width, scaleX);
							scale = (scaleX * 10000) / this.frontLayer.getHeight();
							py = (this.frontLayer.getWidth() * scaleX) / this.frontLayer.getHeight();
							px = MathUtil.remap(this.worldPanel.x, 0, 0, (sw - this.worldPanel.width), (sw - scaleX));
							px += scaleX / 2;
							scaleY = MathUtil.remap(this.worldPanel.y, (sh - this.worldPanel.height) - (sw - this.worldPanel.width), (sh - py) - (sw - scaleX), (sh - this.worldPanel.height), (sh - py));
							scaleY += py / 2;
							canvas.drawSprite(this.frontLayer, px, scaleY, 0, false, scale, scale, -1);
						} else {
							scaleX = (sw * 10000) / this.frontLayer.getHeight();
							scaleY = (this.frontLayer.getWidth() * sw) / this.frontLayer.getHeight();
							py = MathUtil.remap(this.worldPanel.y, 0, (sh - scaleY) + 150, (sh - this.worldPanel.height), (sh - scaleY));
							py += scaleY / 2;
							canvas.drawSprite(this.frontLayer, sw / 2, py, 0, false, scaleX, scaleX, -1);
						}
					}
				}

				// Children such as the header view are drawn last, above the island and clouds.
				Scene.draw(this, canvas);
			}
		}
	}

	/**
	 * A building whose limit the hall's level has not reached yet: tells the hall level it needs,
	 * under the building's name.
	 */
	private void showLocked(TextString buildingName, int hallLevel)
	{
		// The hall level is appended to eventTextE, and the dialog is opened with style 3 and no
		// handler.
		TextString text = this.eventTextE.appendInt(hallLevel);
		new DialogWindow().show(buildingName, text, 3, null);
	}

	public final void dismissPopup()
	{
		if (this.popupMenu != null)
			this.popupMenu.dismiss();
	}

	/**
	 * Builds the popup for a clicked building at panel point (x, y); nothing opens when the own
	 * guild has no E building.
	 */
	private void openPopup(OtherGuilds building, int x, int y)
	{
		dismissPopup();

		if (popupMenu == null) {
			this.savedOffset = new Point2();
			// Stored relative to the panel so update can re-centre the popup after drags.
			this.savedOffset.x = x - this.worldPanel.x;
			this.savedOffset.y = y - this.worldPanel.y;

			ObjectList items = new ObjectList();
			IntValue item;

			item = new IntValue();
			// Item 38 is always first; item 37 is added for each matched building type.
			item.value = 38;
			items.add(item);

			OtherGuilds buildingE = (OtherGuilds) this.game.guilds.myGuild.buildings.get(this.game.guilds.buildingE);
			if (buildingE != null) {
				if (building.buildType.equalsText(this.game.guilds.buildingF)) {
					if (this.game.guilds.limitF.value > buildingE.level) {
						showLocked(this.eventTextF, this.game.guilds.limitF.value);
						return;
					}
					item = new IntValue();
					item.value = 37;
					items.add(item);
				} else if (building.buildType.equalsText(this.game.guilds.buildingJ)) {
					if (this.game.guilds.limitJ.value > buildingE.level) {
						showLocked(this.eventTextJ, this.game.guilds.limitJ.value);
						return;
					}
					item = new IntValue();
					item.value = 37;
					items.add(item);
				} else if (building.buildType.equalsText(this.game.guilds.buildingG)) {
					if (this.game.guilds.limitG.value > buildingE.level) {
						showLocked(this.eventTextG, this.game.guilds.limitG.value);
						return;
					}
					item = new IntValue();
					item.value = 37;
					items.add(item);
				} else if (building.buildType.equalsText(this.game.guilds.buildingH)) {
					if (this.game.guilds.limitH.value > buildingE.level) {
						showLocked(this.eventTextH, this.game.guilds.limitH.value);
						return;
					}
					item = new IntValue();
					item.value = 37;
					items.add(item);
				} else if (building.buildType.equalsText(this.game.guilds.buildingE)) {
					item = new IntValue();
					item.value = 37;
					items.add(item);
				} else if (building.buildType.equalsText(this.game.guilds.buildingI)) {
					item = new IntValue();
					item.value = 37;
					items.add(item);
				}

				CityActionHandler handlerOpen = new CityActionHandler();
				// Two handlers for the same building, with codes 1 and 2; open takes the code-2
				// handler before the code-1 one.
				handlerOpen.setup(this, building, 1);
				this.popupMenu = new CarouselView();
				CityActionHandler handlerClose = new CityActionHandler();
				handlerClose.setup(this, building, 2);
				this.popupMenu.open(new TextString(), new TextString(), items, x, y, handlerClose, handlerOpen, false, false);
			}
		}
	}

	/**
	 * Saves only the own-guild view; game.savedPosition must already exist, which the first
	 * layoutReady pass in update ensures.
	 */
	private void savePosition()
	{
		if (this.viewMode == 0) {
			this.game.savedPosition.x = this.worldPanel.x;
			this.game.savedPosition.y = this.worldPanel.y;
		}
	}

	private void centerView()
	{
		int ww = ScreenMetrics.screenWidth();
		int wh = ScreenMetrics.screenHeight();

		// Centres the panel; e.g. an 800x480 screen and a 1100x800 panel give x = -150 and y =
		// -160, which the drag clamp keeps valid.
		this.worldPanel.x = (short) ((ww / 2) - (this.worldPanel.width / 2));
		this.worldPanel.y = (short) ((wh / 2) - (this.worldPanel.height / 2));
	}

	public final void clearState()
	{
		// Returns the dialog layer to its previous scene.
		this.game.dialogLayer.restorePreviousScene();
	}

	@Override
	public final ScreenState getTexture()
	{
		// Creates a target from the own guild id when none was set; a viewMode other than 0 or 1
		// leaves it null.
		if (this.targetWorld == null) {
			switch (viewMode) {
			case 0:
				this.targetWorld = new GuildWorldTarget();
				this.targetWorld.worldId = this.game.guilds.myGuild.guildId;
				break;
			case 1:
				this.targetWorld = new GuildWorldTarget();
				this.targetWorld.worldId = this.game.guilds.myGuild.guildId;
				break;
			}
		}

		return this.targetWorld;
	}

	@Override
	public final void setTexture(brinetec.base.Element state)
	{
		// The cast requires the given state to be a GuildWorldTarget.
		this.targetWorld = ((GuildWorldTarget) state);
	}

	@Override
	public final void release() {
		// The interface goes first, then the popup and children, and last the tile layer acquired
		// in the first update.
		this.interfaceHandle.release();
		dismissPopup();
		Scene.release(this);
		this.game.tileLayer.release();
	}

	@Override
	public final boolean hidesHud()
	{
		return false;
	}

	@Override
	public final boolean isFullScreen()
	{
		return false;
	}

	@Override
	public final boolean isOverlay()
	{
		return false;
	}

	@Override
	public final int getTabIndex()
	{
		return 4;
	}

	@Override
	public final boolean isDialog()
	{
		return false;
	}

	@Override
	public final boolean canClose()
	{
		return View2.canClose(this);
	}

	@Override
	public final Rect getChildRect(int param)
	{
		return null;
	}

	@Override
	public final void reset() {}

	@Override
	public final void removeChild(View2 view, Event param)
	{
		Scene.removeChild(this, view, param);
	}

	@Override
	public final void addChild(View2 view, Event param)
	{
		Scene.addChild(this, view, param);
	}

	@Override
	public final View2 findChild(TextString param, boolean active)
	{
		return Scene.findChild(this, param, active);
	}

	@Override
	public final void onEvent(Event event)
	{
		// Events are queued, not handled at once.
		View2.queueEvent(this, event);
	}

}

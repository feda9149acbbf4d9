/*
 * Shows nearby players' homes as tiles on a map and drives the flow around it with a small mode
 * machine. Each update first mirrors game.dataCache.nearestUsers into HomeView children and
 * refreshes the cooldown controls. It then applies any pending nextMode through the entry actions
 * and runs the tick for the current mode: 0 resets, 2 waits for a location and sends the first
 * queries, 3 and 4 open the radar or the catch screen, and 5 places the tiles and handles buttons
 * and gestures. With GPS on, a LocationTracker turns coordinates into screen points; with GPS off,
 * tiles sit at fixed or random spots. ActionTask and MessageHandler call back into this screen.
 */
package brinetec.home2;

import brinetec.transition.Transition;
import brinetec.graphics.Board;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.GridPanel;
import brinetec.village27.FriendApi;
import brinetec.radar2.VillageScene;
import brinetec.radar.RadarLevel;
import brinetec.location2.GeoPoint;
import brinetec.location2.LocationHelper;
import brinetec.location2.LocationTracker;
import brinetec.pp.MapScene;
import brinetec.battle5.Action;
import brinetec.player.PlayerData;
import brinetec.radar2.RadarScene;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.session.SessionFlush;
import brinetec.catching2.CatchStage;
import brinetec.stage3.StageScene;
import brinetec.stage3.StageLayer;
import brinetec.stage3.StageTask;
import brinetec.travel.TravelLookup;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.village36.VillageApi;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ProgressBar;

public final class MapScreen extends Scene {
    /**
     * While this is true, each location change recentres the tracker on the player through
     * setSpan. A finished drag clears it, so the map stays where the user moved it.
     */
    public boolean battleStarted;
    public Label levelLabel;
    public Button muteButton;
    public int selectedIndex;
    public Layout scene;
    /**
     * Holds the tracker's interval as read when the tracker is created in mode 2. Modes 3 and 4
     * put it back before opening their screens.
     */
    public int savedId;
    public brinetec.village.VillageScene sprites;
    public Button nextButton;
    public Container levelPanel;
    public TextString levelText;
    public Button muteIcon;
    /**
     * Counts updates spent waiting for a location in modes 2 to 4. Entering modes 2, 3 or 4 resets
     * it.
     */
    public int idleTicks;
    public Label colorBox;
    public Button upgradeButton;
    public Button helpButton;
    public Banner tutorialOverlay;
    /**
     * Receives the list of players under a tap. It may be null, in which case taps do nothing.
     */
    public Listener listener;
    public TextString costText;
    public Button panel;
    /**
     * Holds the last value passed to LocationTracker.setRunning, so the call is made only when the
     * pressed state changes.
     */
    public boolean moving;
    public int defaultColor;
    public LocationTracker tracker;
    public Board board;
    public Container scheduler;
    /**
     * Counts the updates left until a delayed area query is sent. A value of 0 or -1 means no
     * query is pending.
     */
    public int refreshDelay;

    public MapScreen() {
        this.sprites = (brinetec.village.VillageScene) MapScreen.nullElement;
        this.board = null;
        this.style = game.defaultStyle;
        this.scheduler = game.createContainer();
        // The name the guide, the hints and the radar find the map by.
        this.name = game.mapViewName;
        this.refreshDelay = -1;
        LocationTracker.resetDefaultPoint();
    }

    // Gives up waiting for a location fix after 900 frames and restarts the flow.
    private void tickIdle() {
        this.idleTicks++;
        if (this.idleTicks > 900) {
            final TextString message = TravelLookup.get(1232614);
            new CardPopup().showVariant(message, 6, 1, null);
            // The next update enters mode 0, which drops the tracker. Entering mode 2 after that
            // sets idleTicks back to zero.
            this.nextMode = 0;
        }
    }

    @Override
    public final void dispose() {
        // Undoes the fallback that mode 0 sets when location services are off, so later screens
        // use real locations again.
        LocationTracker.setUseRealLocation(true);
        game.profile.radar.locationDenied = false;
        if (this.tracker != null) {
            // Tracking is stopped before the last location is pushed to friends, and the tracker
            // is released only after that.
            LocationTracker.stopTracking();

            FriendApi.updateLocation();

            this.tracker.setActive(false);
            this.tracker = null;
        }

        // Empties the nearby list that update builds the tiles from.
        game.dataCache.nearestUsers.clear();

        game.friendList.save();

        this.scheduler.release();

        Scene.dispose(this);
    }

    @Override
    public final void paint(final Canvas2 g) {
        // The layout is moved to this view's absolute position and given the pointer state on
        // every frame, before any drawing.
        this.scene.x = (short) View2.absoluteX(this);
        this.scene.y = (short) View2.absoluteY(this);
        this.scene.position = Canvas2.pointerState(this.offsetX, this.offsetY);

        // With GPS off, page 24 of the layout is drawn under the child tiles first. The page is
        // then set back to 0 for the normal pass below.
        if (!game.friendList.gpsEnabled) {
            this.scene.page = 24;
            this.scene.draw(g);
            this.scene.page = 0;
        }

        Scene.paint(this, g);

        // The layout's own pass is drawn over the tiles and is dimmed while GPS is off. The flag
        // is static, so it is cleared right afterwards to keep later dialogs from drawing dimmed.
        if (game.friendList.gpsEnabled) {
            DialogWindow.dimmed = false;
        } else {
            DialogWindow.dimmed = true;
        }

        this.scene.draw(g);

        DialogWindow.dimmed = false;

        if (game.friendList.gpsEnabled) {
            // Waiting banner while the location tracker starts up.
            switch (this.mode) {
                case 0:
                case 2:
                    // A 32-pixel strip is centred vertically; for example, a height of 480 gives y
                    // = 224. The message is then laid out over the whole view.
                    g.fillRect(0, (this.height - 32) / 2, this.width, 32, Integer.MIN_VALUE);
                    Canvas2.setFontSize(16);
                    g.drawText(TravelLookup.get(1232621), -1, 0, 0, 0, this.width, this.height, 0, 3);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void onEvent(final Event ev) {
        View2.queueEvent(this, ev);
    }

    @Override
    public final void onChildEvent(final View2 view, final Event ev) {
        Scene.onChildEvent(this, view, ev);
    }

    /**
     * Returns the time left until cdEndTime, measured from the given now, and never returns less
     * than zero. With cdEndTime 1000, a now of 940 gives 60 and a now of 1200 gives 0.
     */
    public final int remainingCooldown(int n) {
        n = game.profile.radar.cdEndTime - n;
        if (n < 0) {
            n = 0;
        }
        return n;
    }

    @Override
    public final void update() {
        // Takes the pressed state in mode 5 and stays false in every other mode. At the end of the
        // update it drives LocationTracker.setRunning.
        boolean running = false;
        // Keeps entries the same length as game.dataCache.nearestUsers. Surplus tiles beyond the new size
        // are released, if they auto-release, before truncating. Null slots are filled by the loop
        // below.
        int min = this.children.size();
        final int max = game.dataCache.nearestUsers.size();

        if (min != max) {
            min = max;

            // The loop starts at the new size, so it only visits the tiles that lie past it.
            while (min < this.children.size()) {
                final HomeView rectView = (HomeView) this.children.get(min);

                if (rectView.autoRelease) {
                    rectView.updater.release();
                }
                ++min;
            }

            this.children.setSize(max);
        }

        for (int i = 0; i < max; ++i) {
            final PlayerData friendNeighbor = (PlayerData) game.dataCache.nearestUsers.get(i);
            HomeView neighborMapTile = (HomeView) this.children.get(i);

            // A new tile loads layout 39 into its own container, lays out page 16 and takes its
            // size from that layout. An existing tile whose player has changed only gets the new
            // display; its size and any position picked earlier stay as they were.
            if (neighborMapTile == null) {
                neighborMapTile = new HomeView();
                final Container spriteObject = neighborMapTile.updater;
                spriteObject.load(39, -1);
                neighborMapTile.scene = neighborMapTile.updater.getLayout(39);
                neighborMapTile.scene.page = 16;
                neighborMapTile.scene.layout();
                neighborMapTile.width = neighborMapTile.scene.width;
                neighborMapTile.height = neighborMapTile.scene.height;
                neighborMapTile.owner = this;
                neighborMapTile.display = friendNeighbor;
                this.children.set(i, neighborMapTile);
            } else if (friendNeighbor != neighborMapTile.display) {
                neighborMapTile.display = friendNeighbor;
            }
        }

        if (this.tracker != null) {
            LocationTracker.clearTracking();
        }

        Scene.update(this);

        // muteIcon and helpButton read cdRed before it is cleared below. They therefore re-enable
        // one update after the cooldown runs out, while the text colour switches back in the same
        // update.
        if (game.profile.radar.cdRed) {
            this.muteIcon.enabled = false;
        } else {
            this.muteIcon.enabled = true;
        }

        this.helpButton.enabled = this.muteIcon.enabled;

        final int cooldown = this.remainingCooldown(game.calendarEnd.now());
        if (cooldown <= 0) {
            game.profile.radar.cdRed = false;
        }
        // The clear-cooldown button can be used only while some cooldown time remains.
        if (cooldown > 0) {
            this.upgradeButton.enabled = true;
        } else {
            this.upgradeButton.enabled = false;
        }

        final TextString cooldownText = TextString.formatNumber(cooldown, 1, 3);

        // The number token in costText is replaced with the formatted remaining time.
        this.colorBox.text = this.costText.replace(game.numberToken, cooldownText);

        if (game.profile.radar.cdRed) {
            this.colorBox.color = -65536;
        } else {
            this.colorBox.color = this.defaultColor;
        }

        // Pending transitions are applied here, at the start of an update. A nextMode set by the
        // tick below therefore takes effect on the following update, and -1 means nothing is
        // pending.
        if (this.nextMode >= 0) {
            this.mode = this.nextMode;
            this.nextMode = -1;

            switch (this.mode) {
                case 0: {
                    // Entering mode 0 always drops the tracker. Without GPS, the player is instead
                    // put at a fixed coordinate pair, which the later modes then read as the
                    // location.
                    if (this.tracker != null) {
                        this.tracker.setActive(false);
                        this.tracker = null;
                    }
                    if (game.friendList.gpsEnabled) {
                        SessionFlush.flush();
                        break;
                    }

                    game.playerData.location.latitude = 2545000;
                    game.playerData.location.longitude = 12333000;
                    break;
                }

                case 2: {
                    // A tracker is built only when GPS is on. It is sized to this view, centred on
                    // the stored location and configured with its own default interval, which is
                    // also saved for modes 3 and 4.
                    if (game.friendList.gpsEnabled) {
                        this.idleTicks = 0;
                        this.moving = true;

                        this.tracker = new LocationTracker();
                        this.savedId = this.tracker.interval;

                        this.tracker.configure(this.width, this.height, game.playerData.location.latitude, game.playerData.location.longitude, this.savedId);

                        // When skipRecenter is set, the map is not centred on the player:
                        // recentring is turned off and tracking stops at once.
                        if (game.skipRecenter) {
                            this.battleStarted = false;
                            LocationTracker.stopTracking();
                        }
                    }
                    break;
                }

                case 3:
                case 4: {
                    this.idleTicks = 0;
                    break;
                }

                case 5: {
                    // skipRecenter is used up once the map is live. Case 5 then falls through into
                    // default, which does nothing.
                    if (game.skipRecenter) {
                        game.skipRecenter = false;
                    }
                }
                default:
                    break;
            }
        }

        // With GPS on, this stays null until the tracker exists and reports a location. Modes 2, 3
        // and 4 wait on it.
        GeoPoint lastLocation = null;

        if (game.friendList.gpsEnabled) {
            if (this.tracker != null) {
                final GeoPoint currentLocation = LocationTracker.getCurrentLocation();
                if (currentLocation != null) {
                    // refresh ends up as 1 only when the new location lies more than 500 from the
                    // stored one, as measured by LocationTracker.distance; an unchanged location
                    // gives 0. For example, a jump of 600 sends a query, while a jump of 300 only
                    // updates the stored location. The stored location is overwritten on every
                    // change, so each distance is taken from the previous reading.
                    int refresh = (currentLocation.latitude == game.playerData.location.latitude && currentLocation.longitude == game.playerData.location.longitude) ? 1 : 0;

                    if (refresh == 0) {
                        refresh = ((LocationTracker.distance(game.playerData.location.latitude, game.playerData.location.longitude, currentLocation.latitude, currentLocation.longitude) > 500) ? 1 : 0);
                        game.playerData.location = currentLocation;
                        if (this.battleStarted) {
                            this.tracker.setSpan(currentLocation.latitude, currentLocation.longitude);
                        }
                    } else {
                        refresh = 0;
                    }

                    // A pending delayed refresh fires when its countdown reaches zero.
                    if (this.refreshDelay > 0) {
                        --this.refreshDelay;
                        if (this.refreshDelay == 0) {
                            refresh = 1;
                        }
                    }

                    lastLocation = currentLocation;
                    if (refresh != 0) {
                        this.sendAreaQuery();
                    }
                }
            }
        } else {
            lastLocation = game.playerData.location;
        }

        switch (this.mode) {
            case 0: {
                // If location services are off, the tracker is switched away from the real
                // location and the radar is marked as denied; dispose reverts both. In either case
                // the next update enters mode 2.
                if (game.friendList.gpsEnabled) {
                    SessionFlush.flush();
                    if (!LocationHelper.isLocationEnabled()) {
                        LocationTracker.setUseRealLocation(false);
                        game.profile.radar.locationDenied = true;
                    }
                    this.nextMode = 2;
                    break;
                }
                this.nextMode = 2;
                break;
            }

            case 2: {
                if (game.friendList.gpsEnabled) {
                    // Until the tracker reports ready, mode 2 waits without counting idle updates.
                    // Only once it is ready does a missing location count towards the 900-update
                    // limit.
                    if (!LocationTracker.isReady()) {
                        break;
                    }
                    if (lastLocation != null) {
                        if (game.skipRecenter) {
                            this.battleStarted = false;
                        } else {
                            this.tracker.setSpan(lastLocation.latitude, lastLocation.longitude);
                            this.battleStarted = true;
                        }

                        // On first arrival at the map, the location is shared with friends and the
                        // area query is sent. Village info is then requested with a MessageHandler
                        // bound to this screen, before the screen goes interactive.
                        FriendApi.updateLocation();

                        this.sendAreaQuery();

                        final MessageHandler villageHandler = new MessageHandler();
                        villageHandler.screen = this;
                        VillageApi.requestVillageInfo(villageHandler);
                        this.nextMode = 5;
                        break;
                    }
                    this.tickIdle();
                    break;
                } else {
                    // Without GPS, the same requests are made straight away, with no waiting.
                    FriendApi.updateLocation();

                    this.sendAreaQuery();

                    final MessageHandler villageHandler = new MessageHandler();
                    villageHandler.screen = this;
                    VillageApi.requestVillageInfo(villageHandler);
                    this.nextMode = 5;
                    break;
                }
            }

            case 3: {
                if (game.friendList.gpsEnabled) {
                    if (lastLocation != null) {
                        // The tracker's interval is restored to the value saved when it was
                        // created, and the map is centred on the player, before the radar opens.
                        // The flow then returns to mode 5.
                        this.tracker.setInterval(this.savedId);
                        this.tracker.setSpan(lastLocation.latitude, lastLocation.longitude);
                        new RadarScene().initScene();
                        this.battleStarted = true;
                        this.nextMode = 5;
                        break;
                    }
                    this.tickIdle();
                    break;
                } else {
                    new RadarScene().initScene();
                    this.battleStarted = true;
                    this.nextMode = 5;
                    break;
                }
            }

            case 4: {
                if (game.friendList.gpsEnabled) {
                    if (lastLocation != null) {
                        // Same as mode 3, but opens the catch setup screen instead.
                        this.tracker.setInterval(this.savedId);
                        this.tracker.setSpan(lastLocation.latitude, lastLocation.longitude);
                        new CatchStage().enterStage(this);
                        this.battleStarted = true;
                        this.nextMode = 5;
                        break;
                    }
                    this.tickIdle();
                    break;
                } else {
                    new CatchStage().enterStage(this);
                    this.battleStarted = true;
                    this.nextMode = 5;
                    break;
                }
            }

            case 5: {
                // Each tile is placed with its bottom centre on its anchor point. For example, an
                // anchor at (100, 200) and a 40 by 30 tile give left 80, top 170, right 120 and
                // bottom 200.
                for (int j = 0, entryCount = this.children.size(); j < entryCount; ++j) {
                    final HomeView rectView2 = (HomeView) this.children.get(j);
                    Point2 anchor;
                    if (game.friendList.gpsEnabled) {
                        anchor = this.tracker.lookupPoint(rectView2.display.location.latitude, rectView2.display.location.longitude);
                    } else {
                        // Without GPS the own home is centred and others are placed at random once.
                        if (rectView2.needsPosition) {
                            rectView2.needsPosition = false;
                            rectView2.origin = new Point2();
                            if (rectView2.display.uid == game.playerData.uid) {
                                rectView2.origin.x = this.width / 2;
                                rectView2.origin.y = this.height / 2;
                            } else {
                                // Other players' tiles are drawn from a range 60 in from each
                                // edge; for example, a width of 480 draws x from nextInt(60, 420).
                                rectView2.origin.x = game.random.nextInt(60, this.width - 60);
                                rectView2.origin.y = game.random.nextInt(60, this.height - 60);
                            }
                        }
                        anchor = rectView2.origin;
                    }
                    final int left = anchor.x - rectView2.width / 2;
                    final int top = anchor.y - rectView2.height;
                    final int right = rectView2.width + left;
                    final int bottom = rectView2.height + top;
                    // A tile is hidden when its box lies wholly outside the view. hitX and hitY
                    // are refreshed only for visible tiles, and collectTappedUnits tests only
                    // visible tiles.
                    if (right <= 0) {
                        rectView2.visible = false;
                    } else if (left >= this.width) {
                        rectView2.visible = false;
                    } else if (bottom <= 0) {
                        rectView2.visible = false;
                    } else if (top >= this.height) {
                        rectView2.visible = false;
                    } else {
                        rectView2.visible = true;
                        rectView2.hitX = left;
                        rectView2.hitY = top;
                    }
                }
                boolean pressed;
                // The value from pollAction picks the handler. Any value not listed below goes to
                // the gesture handling in default.
                final int action = this.scene.pollAction();
                switch (action) {
                    case 1: {
                        game.sound.playEffect(0);
                        final ActionTask levelHandler = new ActionTask();
                        levelHandler.setup(this, 9);
                        final VillageScene sprites = new VillageScene();
                        sprites.game = GameState2.getInstance();
                        final int nextLevel = sprites.game.profile.radar.level + 1;
                        final RadarLevel nextInfo = sprites.game.profile.radar.rules.getRule(nextLevel);
                        // The popup needs a rule for level + 1. Without one, a message is shown
                        // instead and no popup is built.
                        if (nextInfo == null) {
                            final TextString message = TravelLookup.get(1232615);
                            new CardPopup().showVariant(message, 6, 1, null);
                            pressed = false;
                            break;
                        }
                        sprites.display = sprites.game.createContainer();
                        sprites.display.load(67, -1);
                        sprites.layer = sprites.display.getLayout(67);
                        sprites.layer.width = (short) sprites.width;
                        sprites.layer.height = (short) sprites.height;
                        // When the popup reports an action, ActionTask code 9 calls
                        // updateNextLevel on this screen.
                        sprites.listener = levelHandler;
                        final RadarLevel currentInfo = sprites.game.profile.radar.rules.getRule(sprites.game.profile.radar.level);
                        final CardSprite cardSprite = (CardSprite) sprites.layer.findWidget(1);

                        // The text of widget 1 is built by replacing tokens in a template one
                        // after another: the current level, its player-level range, the next
                        // level, the next range, the next rule's userLevel and its fbPrice. A
                        // range prints as one number when min equals max and as min~max otherwise;
                        // for example, 5 and 8 give 5~8.
                        final TextString template = TravelLookup.get(1232622);
                        TextString levelValue = TextString.valueOf(sprites.game.profile.radar.level);
                        final TextString withLevel = template.replace(sprites.game.numberToken, levelValue);
                        final int rangeMin = currentInfo.pLevelMin;
                        final int rangeMax = currentInfo.pLevelMax;
                        TextString range = TextString.valueOf(rangeMin);
                        if (rangeMin != rangeMax) {
                            range = range.append("~").append(rangeMax);
                        }
                        range = withLevel.replace(sprites.game.rangeToken, range);
                        TextString withNext = TextString.valueOf(nextLevel);
                        withNext = range.replace(sprites.game.nextLevelToken, withNext);
                        final int nextMin = nextInfo.pLevelMin;
                        final int nextMax = nextInfo.pLevelMax;
                        TextString nextRange = TextString.valueOf(nextMin);
                        if (nextMin != nextMax) {
                            nextRange = nextRange.append("~").append(nextMax);
                        }
                        nextRange = withNext.replace(sprites.game.nextRangeToken, nextRange);
                        TextString withCount = TextString.valueOf(nextInfo.userLevel);
                        withCount = nextRange.replace(sprites.game.countToken, withCount);
                        levelValue = TextString.valueOf(nextInfo.fbPrice);
                        cardSprite.text = withCount.replace(sprites.game.valueToken, levelValue);

                        final Transition transition = new Transition();
                        Transition.configure(transition, sprites, false, 6, 0, 255);
                        View2.show(sprites, transition, 0, 0, sprites.width, sprites.height);
                        pressed = false;
                        break;
                    }
                    case 5: {
                        game.sound.playEffect(0);
                        MapScene.open((ObjectList) null);
                        pressed = false;
                        break;
                    }
                    case 9: {
                        game.sound.playEffect(0);
                        final ActionTask clearHandler = new ActionTask();
                        clearHandler.setup(this, 6);
                        // The dialog shows the cost for the cooldown left now. Confirming runs
                        // ActionTask code 6, which recomputes the cost and checks player attribute
                        // 0 against it.
                        final int remaining = this.remainingCooldown(game.calendarEnd.now());
                        final int cost = game.tables.cooldownCost.costFor(remaining);
                        new DialogWindow().showWithCancel(TravelLookup.get(1232626), TravelLookup.get(1232634).replace(game.numberToken, TextString.valueOf(cost)), 6, clearHandler, null);
                        pressed = false;
                        break;
                    }
                    case 12: {
                        boolean hasItem = true;
                        // Mode 4 needs a non-zero giftStore.getCount(10). With none, an error
                        // sound and a popup are shown and the mode stays as it is.
                        if (game.giftStore.getCount(10) == 0) {
                            hasItem = false;
                        }
                        if (hasItem) {
                            game.sound.playEffect(0);
                            this.nextMode = 4;
                            pressed = false;
                        } else {
                            game.sound.playEffect(13);
                            new CardPopup().showVariant(TextTable.getTextByIndex(922119), 6, 1, null);
                            pressed = false;
                        }
                        break;
                    }
                    case 13: {
                        // Builds a stage list from layout 98 sized to the full screen and hides
                        // widgets 11 and 18. It places a two-column GridPanel at the bounds of
                        // element 6, with a StageLayer header and a StageTask bound to the list,
                        // then centres the list in the view.
                        final StageScene stageList = new StageScene();
                        stageList.pendingTask = null;
                        stageList.assetLoader.load(98, -1);
                        stageList.canvasSprite = stageList.assetLoader.getLayout(98);
                        final int screenWidth = ScreenMetrics.width();
                        final int screenHeight = ScreenMetrics.height();
                        stageList.canvasSprite.setBounds(0, 0, screenWidth, screenHeight);
                        stageList.bounds = stageList.canvasSprite.getBounds(11);
                        stageList.trackSprite = (ImageItem) stageList.canvasSprite.findWidget(11);
                        stageList.trackSprite.visible = false;
                        stageList.countLabel = (Label) stageList.canvasSprite.findWidget(18);
                        stageList.countLabel.visible = false;
                        stageList.meter = (ProgressBar) stageList.canvasSprite.findWidget(15);
                        stageList.origin = stageList.canvasSprite.getBounds(6);
                        final ObjectList list = new ObjectList();
                        (stageList.stageView = new GridPanel()).autoRelease = false;
                        (stageList.stageView).scrollOffset = 0;
                        (stageList.stageView).columns = 2;
                        final Rect gridBounds = stageList.canvasSprite.getBounds(6);
                        View2.setBounds(stageList.stageView, stageList.origin.x, stageList.origin.y, gridBounds.width, gridBounds.height);
                        final StageLayer header = new StageLayer();
                        header.loader = header.game.createContainer();
                        header.loader.load(98, -1);
                        header.setup(header.loader.getLayout(98), 0);
                        final StageTask stageTask = new StageTask();
                        stageTask.bind(stageList, 0);
                        GridPanel.attach(stageList.stageView, false, list, header, stageTask);
                        Scene.onChildEvent(stageList, stageList.stageView, null);
                        stageList.nextState = 0;
                        final int left = (stageList.width - stageList.canvasSprite.width) / 2;
                        final int top = (stageList.height - stageList.canvasSprite.height) / 2;
                        final Transition transition2 = new Transition();
                        Transition.configure(transition2, stageList, false, 6, 0, 255);
                        View2.show(stageList, transition2, left, top, stageList.canvasSprite.width, stageList.canvasSprite.height);
                        pressed = false;
                        break;
                    }
                    case 14: {
                        game.sound.playEffect(0);
                        // Mode 3 opens the radar once a location is available.
                        this.nextMode = 3;
                        pressed = false;
                        break;
                    }
                    case 15: {
                        // The roster's remembered selection and page are reset before scene 22 is opened.
                        game.petTable.petList.slotA = 0;
                        game.petTable.petList.slotB = 0;
                        game.sound.playEffect(0);
                        game.dialogLayer.createScene(22, 1, false);
                        pressed = false;
                        break;
                    }
                    case 11: {
                        game.sound.playEffect(0);
                        final ActionTask gpsToggleTask = new ActionTask();
                        gpsToggleTask.setup(this, 14);
                        TextString title;
                        TextString message;
                        // The dialog text depends on the current state. The checkbox is put back
                        // to that state, because the switch only happens if the user confirms,
                        // through ActionTask code 14.
                        if (game.friendList.gpsEnabled) {
                            title = TravelLookup.get(1232616);
                            message = TravelLookup.get(1232637);
                        } else {
                            title = TravelLookup.get(1232608);
                            message = TravelLookup.get(1232624);
                        }
                        new DialogWindow().showWithCancel(title, message, 6, gpsToggleTask, null);
                        this.panel.checked = game.friendList.gpsEnabled;
                        pressed = false;
                        break;
                    }

                    default: {
                        pressed = false;
                        // A press counts as movement only when no map popup is open under the main
                        // scene layer.
                        if (InputState.isPressed() && (MapScene) Scene.findChild(game.mainSceneLayer, game.mapPopupName, false) == null) {
                            pressed = true;
                        }
                        if (game.friendList.gpsEnabled) {
                            // A pinch whose scale is not 10000, or the end of a drag, schedules an
                            // area query 60 counted updates later. Each new gesture restarts the
                            // count, so the query follows the last gesture. Ending a drag also
                            // stops recentring on the player.
                            if (InputState.isPinching()) {
                                if (InputState.pinchScale() != 10000) {
                                    this.refreshDelay = 60;
                                }
                            } else if (InputState.isDragEnded()) {
                                this.refreshDelay = 60;
                                this.battleStarted = false;
                            } else if (InputState.isClicked()) {
                                this.collectTappedUnits();
                            }
                        } else if (InputState.isClicked()) {
                            this.collectTappedUnits();
                        }
                        break;
                    }
                }
                // Asks once for location access when GPS mode has no usable location.
                if (game.friendList.gpsEnabled && !game.profile.radar.locationPrompted) {
                    game.profile.radar.locationPrompted = true;
                    boolean askLocation = false;
                    // The dialog shows only if location services are off or mode 0 marked the
                    // location as denied. locationPrompted is set either way, so the question is
                    // asked at most once while that flag stays set.
                    if (!LocationHelper.isLocationEnabled() || game.profile.radar.locationDenied) {
                        askLocation = true;
                    }
                    if (askLocation) {
                        final DialogWindow dialogWindow = new DialogWindow();
                        final TextString title = TextTable.getTextByIndex(922039);
                        final TextString message = TravelLookup.get(1232610);
                        SessionFlush.flush();
                        final ActionTask locationSettingsTask = new ActionTask();
                        locationSettingsTask.setup(this, 13);
                        dialogWindow.showWithCancel(title, message, 6, locationSettingsTask, null);
                    }
                }
                running = pressed;
                break;
            }
            default:
                break;
        }

        Scene.finishUpdate(this);
        // setRunning is called only when the state changes. Entering mode 2 sets moving to true,
        // so that same update ends with running false and calls setRunning(false).
        if (this.tracker != null && this.moving != running) {
            this.moving = running;
            LocationTracker.setRunning(running);
        }
    }

    @Override
    public final void onChildEventEnd(final View2 view, final Event ev) {
        Scene.onChildEventEnd(this, view, ev);
    }

    private void collectTappedUnits() {
        // Hit-tests a finished tap against the tile boxes from the last mode 5 layout.
        final int baseX = View2.toLocalX(this, InputState.getBaseX());
        final int baseY = View2.toLocalY(this, InputState.getBaseY());
        // A gesture that began outside this view is ignored, even if it ended inside it.
        if (!Rect.contains(0, 0, this.width, this.height, baseX, baseY)) {
            return;
        }
        final int curX = View2.toLocalX(this, InputState.getCurX());
        final int curY = View2.toLocalY(this, InputState.getCurY());
        final ObjectList list = new ObjectList();
        for (int i = 0, entryCount = this.children.size(); i < entryCount; ++i) {
            final HomeView rectView = (HomeView) this.children.get(i);
            // Every visible tile under the end point is collected, so overlapping homes all go
            // into the list. The listener gets nothing when the list is empty or no listener is
            // set.
            if (rectView.visible && Rect.contains(rectView.hitX, rectView.hitY, rectView.width, rectView.height, curX, curY)) {
                list.add(rectView.display);
            }
        }
        if (list.size() > 0 && this.listener != null) {
            this.listener.onAction(list);
        }
    }

    @Override
    public final boolean onBack() {
        if (View2.onBack(this)) {
            return true;
        }
        return false;
    }

    @Override
    public final Rect getBounds(final int n) {
        return this.scene.getBounds(n);
    }

    @Override
    public final View2 findChild(final TextString textString, final boolean b) {
        return Scene.findChild(this, textString, b);
    }

    public final void setTutorialMode(final boolean enabled) {
        // Only a real change restarts the flow through mode 0. The checkbox and the overlay are
        // synced on every call.
        if (enabled != game.friendList.gpsEnabled) {
            game.friendList.gpsEnabled = enabled;
            this.nextMode = 0;
        }
        this.panel.checked = enabled;
        if (this.tutorialOverlay != null) {
            this.tutorialOverlay.visible = enabled;
        }
    }

    public final void sendAreaQuery() {
        // An offline player sends nothing and keeps the current list.
        if (game.playerData.offline) {
            return;
        }
        if (game.friendList.gpsEnabled) {
            // The only area sent is a rect of this view's width and height, with x and y as new
            // Rect() leaves them.
            final ObjectList list = new ObjectList();
            final Rect area = new Rect();
            area.width = this.width;
            area.height = this.height;
            list.add(area);

            final GameState2 state = GameState2.getInstance();
            final TextString text = new TextString("user");
            final TextString text2 = new TextString("friend");
            final TextString text3 = new TextString("nearest");

            // Each area is sent as its four corners in geo coordinates.
            final DataNode dataNode = new DataNode();
            final ObjectList list2 = new ObjectList();
            for (int i = 0, j = list.size(); i < j; ++i) {
                final Rect rect = (Rect) list.get(i);
                final DataNode dataNode2 = new DataNode();
                // Corners are keyed 1 to 4, clockwise from the top-left, and each value is
                // latitude,longitude as text. For example, a 480 by 800 area at 0,0 samples (0,0),
                // (480,0), (480,800) and (0,800).
                GeoPoint geoPoint = LocationTracker.queryPoint(rect.x, rect.y);
                dataNode2.put(TextString.valueOf(1), TextString.valueOf(geoPoint.latitude).append(",").append(geoPoint.longitude));
                final int right = rect.x + rect.width;
                geoPoint = LocationTracker.queryPoint(right, rect.y);
                dataNode2.put(TextString.valueOf(2), TextString.valueOf(geoPoint.latitude).append(",").append(geoPoint.longitude));
                final int bottom = rect.y + rect.height;
                geoPoint = LocationTracker.queryPoint(right, bottom);
                dataNode2.put(TextString.valueOf(3), TextString.valueOf(geoPoint.latitude).append(",").append(geoPoint.longitude));
                geoPoint = LocationTracker.queryPoint(rect.x, bottom);
                dataNode2.put(TextString.valueOf(4), TextString.valueOf(geoPoint.latitude).append(",").append(geoPoint.longitude));
                list2.add(dataNode2);
            }
            dataNode.put(new TextString("area"), list2);

            final GameState settings = GameState.getInstance();
            state.mapNodes.send(settings.serverHost, text, text2, text3, 566, dataNode, false, true, false, null);
            return;
        }
        // Without GPS, the cache is emptied first, so the next update drops the old tiles. The
        // nearest users are then fetched through FriendApi with no callback.
        game.dataCache.nearestUsers.clear();
        FriendApi.getNearestUsers((Action) null);
    }

    /** Shows a level on the level label, as updateNextLevel does for the current one. */
    public final void showLevel(final int level) {
        this.levelLabel.text = this.levelText.replace(game.numberToken, TextString.valueOf(level));
    }

    public final void updateNextLevel() {
        int lastLevel = 0;

        final int nextLevel = game.profile.radar.level + 1;
        // The next-level button is disabled when the rules hold no entry for level + 1. This
        // method runs after the level popup, through ActionTask code 9.
        if (game.profile.radar.rules.getRule(nextLevel) == null) {
            lastLevel = 1;
        }
        if (lastLevel != 0) {
            this.nextButton.enabled = false;
        } else {
            this.nextButton.enabled = true;
        }

        final TextString levelValue = TextString.valueOf(game.profile.radar.level);
        this.levelLabel.text = this.levelText.replace(game.numberToken, levelValue);
    }
}

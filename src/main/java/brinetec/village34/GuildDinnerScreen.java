/*
 * Shows the guild dinner subscreen. Its first update builds the layout and guest list and requests
 * the dinner data. Each later update, once that data has loaded, shows either the running dinner
 * or the create button and reacts to layout actions. Replies go to a GuildDinnerResponseHandler,
 * which finds this screen by the name set in the constructor and sets dataLoaded, so that name and
 * the handler's lookup must match. Guest picks and the create confirmation go through
 * GuildDinnerActionHandler bound to this screen, and the dinner state is read from
 * game.guilds.guildDinnerInfo, whose count field serves as the end time and whose entries are the
 * guest ids.
 */
package brinetec.village34;

import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ScrollGridView;
import brinetec.ui.dialog.CardPopup;
import brinetec.guild.ActivityLog;
import brinetec.guild.GuildInfo;
import brinetec.guild.ItemNames;
import brinetec.guild.MemberDetail;
import brinetec.guildentry.GuildEntry;
import brinetec.avatar.AvatarLoadTask;
import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.view.Scene;
import brinetec.guildapi.GuildApi;
import brinetec.graphics.Board;
import brinetec.combat.Duration;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Counter;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;
import brinetec.widget.Container;

public final class GuildDinnerScreen extends brinetec.scene6.Scene
{
    /**
     * Set on the first update; draw renders nothing of its own until then, because board and
     * layout are created there.
     */
    public boolean initialized;
    public Container uiLoader;
    public Layout layout;
    public ImageItem activePanel;
    public Button createButton;
    public ImageItem activeFrame;
    public CardSprite dinnerInfoLabel;
    public Button eatButton;
    public CardSprite hostNameLabel;
    public Banner hostAvatar;
    public Counter activeCounter;
    /**
     * Info text template: placeholder0 takes the time left and placeholder1 the guest count.
     */
    public TextString infoTemplate;
    // minutes between automatic reloads of the dinner data
    public int refreshInterval;
    /**
     * The next reload is sent once game.calendarEnd.getTime() passes this value.
     */
    public int nextRefreshTime;
    /**
     * Makes sure the host's avatar and name are filled in only once, on the first update that
     * finds an active dinner; nothing in this class resets it.
     */
    public boolean hostLoaded;
    // set once the first dinner data response has arrived
    public boolean dataLoaded;
    public Board board = null;
    /**
     * Holds the nullElement placeholder until the first update replaces it with the guest list
     * view.
     */
    public ScrollGridView memberList = (ScrollGridView) GuildDinnerScreen.nullElement;

    public GuildDinnerScreen() {
        // Must equal the name GuildDinnerResponseHandler searches for, or replies are dropped and
        // dataLoaded never becomes true.
        name = new TextString("Subscreen_GuildDinner");
    }

    @Override
    public final Rect getHitRect(int id) {
        return null;
    }

    @Override
    public final View2 createView(TextString viewName, boolean deep) {
        return Scene.createView(this, viewName, deep);
    }

    @Override
    public final void onEnter() {
        // Undoes the first update's setup: it releases uiLoader and pops the tile layer pushed
        // there.
        uiLoader.release();
        Scene.enter(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element element) {
    }

    @Override
    public final void draw(brinetec.util.Canvas2 canvas) {
        if (initialized) {
            if (board.cells.isEmpty()) {
                // A mode of 10000 is treated as not yet scaled, with 10000 as full size; e.g. a
                // screen height of 640 and a board height of 1280 gives 640*10000/1280 = 5000,
                // which is stored in both mode and scale, so this runs once unless the result is
                // itself 10000.
                if (board.mode == 10000) {
                    // scale the background so that it fills the screen height
                    int scale = height * 10000 / board.size.height;
                    board.mode = scale;
                    board.scale = scale;
                }
                int centerX = width / 2;
                int centerY = height / 2;
                board.draw(canvas, centerX, centerY);
            }
            // Each frame, the layout follows this view's position and combines its alpha with the
            // parent's.
            layout.x = (short) View2.getX(this);
            layout.y = (short) View2.getY(this);
            layout.alpha = Canvas2.mixAlpha(alpha, parentAlpha);
            layout.draw(canvas);
        }
        Scene.draw(this, canvas);
    }

    @Override
    public final void dispatch(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatch(View2 child, Event event) {
        Scene.dispatch(this, child, event);
    }

    @Override
    public final void update() {
        // first run: build the layout, the guest list and request the dinner data
        if (!initialized) {
            // Set first so this block runs only once per screen instance.
            initialized = true;
            game.tileLayer.pushLayer();
            refreshInterval = 15;
            // The first reload is due refreshInterval after the current time; e.g. a time of 1000
            // gives a nextRefreshTime of 1015.
            nextRefreshTime = game.calendarEnd.getTime();
            nextRefreshTime += refreshInterval;
            TextString backgroundName = new TextString("bg_yanhuiting");
            board = game.tileLayer.getDesc(backgroundName, null);
            uiLoader = game.createContainer();
            // Container id 151 is loaded both for the screen layout and for the list cell template
            // below.
            uiLoader.load(151, -1);
            layout = uiLoader.getLayout(151);
            layout.width = (short) width;
            layout.height = (short) height;
            activePanel = (ImageItem) layout.findWidget(22);
            createButton = (Button) layout.findWidget(19);
            this.activeFrame = (ImageItem) layout.findWidget(18);
            eatButton = (Button) layout.findWidget(26);
            activeCounter = (Counter) layout.findWidget(6);
            dinnerInfoLabel = (CardSprite) layout.findWidget(24);
            infoTemplate = ItemNames.get(1112461);
            hostNameLabel = (CardSprite) layout.findWidget(21);
            hostAvatar = (Banner) layout.findWidget(20);
            DinnerMemberCell cell = new DinnerMemberCell();
            cell.uiLoader = cell.game.createContainer();
            cell.uiLoader.load(151, -1);
            cell.setLayout(cell.uiLoader.getLayout(151));
            GuildDinnerActionHandler memberClickHandler = new GuildDinnerActionHandler();
            memberClickHandler.bind(this, 1);
            Rect listBounds = layout.getBounds(28);
            memberList = new ScrollGridView();
            // Binds the list to the entries of guildDinnerInfo, with the template cell for drawing
            // and memberClickHandler (actionType 1) for picks.
            ScrollGridView.bind(memberList, true, game.guilds.guildDinnerInfo.entries, cell, memberClickHandler);
            memberList.paddingX = 3;
            memberList.paddingY = 0;
            View2.setBounds(memberList, listBounds.x, listBounds.y, listBounds.width, listBounds.height);
            Scene.dispatch(this, memberList, null);
            // Hidden until update finds an active dinner.
            memberList.visible = false;
            GuildDinnerResponseHandler loadHandler = new GuildDinnerResponseHandler();
            GuildApi guildApi = game.mapNodes.guildApi;
            // The initial load; its 7022 reply sets dataLoaded, which unlocks the rest of update.
            GuildApi.requestDinnerInfo(loadHandler);
        }

        Scene.update(this);

        // Skipped while the root view is blocked (as the guild shop waits) and until the first load has succeeded.
        if (!View2.isBlocked(game.mainSceneLayer) && dataLoaded)
        {
            // reload the dinner data periodically while the screen is open
            if (InputState.isEventDue()) {
                int currentTime = game.calendarEnd.getTime();
                // The next due time is counted from the current time, not from the old due time,
                // so intervals missed while blocked are not made up.
                if (nextRefreshTime < currentTime) {
                    GuildDinnerResponseHandler refreshHandler = new GuildDinnerResponseHandler();
                    GuildApi guildApi = game.mapNodes.guildApi;
                    GuildApi.requestDinnerInfo(refreshHandler);
                    nextRefreshTime = currentTime + refreshInterval;
                }
            }

            ActivityLog dinner = game.guilds.guildDinnerInfo;
            int now = GameState2.getInstance().calendarEnd.getTime();
            // A positive Duration.between(count, now) is taken to mean the dinner is running; the
            // same call gives the countdown below.
            boolean active = Duration.between(dinner.count, now).seconds > 0;

            activePanel.visible = active;
            if (active)
            {
                createButton.visible = false;
                activeCounter.visible = true;
            }
            else
            {
                createButton.visible = true;
                activeCounter.visible = false;
            }
            this.activeFrame.visible = active;
            dinnerInfoLabel.visible = active;
            memberList.visible = active;
            // Hidden each frame by default; the guest search below shows it again.
            eatButton.visible = false;
            if (active) {
                if (!hostLoaded) {
                    hostLoaded = true;
                    TextString hostKey = TextString.valueOf(game.guilds.guildDinnerInfo.userId);
                    // The host is looked up in the player's own guild member map, keyed by user id
                    // as text.
                    MemberDetail host = (MemberDetail) game.guilds.myGuild.memberMap.getValue(hostKey);
                    AvatarLoadTask avatar = game.formationData.loadAvatar(host.avatar, game.panelTable.defaultAvatar);
                    hostAvatar.image = avatar.process();
                    hostNameLabel.text = host.userName;
                }
                TextString memberCount = TextString.valueOf(game.guilds.guildDinnerInfo.entries.size());
                int endTime = game.guilds.guildDinnerInfo.count;
                GameState2 state = GameState2.getInstance();
                TextString noTime = new TextString();
                Duration countdown = Duration.between(endTime, state.calendarEnd.getTime());
                // Shows empty text once the countdown has reached 0.
                TextString timeLeft = countdown.seconds > 0 ? countdown.format(true) : noTime;
                // e.g. a countdown text and 4 guests fill placeholder0 with that text and
                // placeholder1 with 4.
                TextString info = infoTemplate.replace(game.placeholder0, timeLeft).replace(game.placeholder1, memberCount);
                dinnerInfoLabel.text = info;
                int count = game.guilds.guildDinnerInfo.entries.size();
                TextString playerId = TextString.valueOf(game.playerData.uid);
                // the eat button is shown only while the player is not yet a guest
                int index = 0;
                // A linear search for the player's uid among the guest ids; e.g. 3 guests without
                // the player ends with index -1 and shows the eat button, while a match leaves it
                // hidden.
                while (true) {
                    if (index >= count) {
                        index = -1;
                    } else if (!playerId.equalsText((TextString) game.guilds.guildDinnerInfo.entries.get(index))) {
                        index++;
                        continue;
                    }
                    if (index < 0) {
                        eatButton.visible = true;
                    }
                    break;
                }
            }

            // Action ids match the widget ids found above: 19 is createButton and 26 is eatButton,
            // while 23 and 25 page the guest list.
            switch (layout.getAction())
            {
                case 4:
                    {
                        // Opens the player's guild only for a positive guild id; otherwise the
                        // same dialog-layer scene used for server errors is created.
                        if (game.guilds.myGuild.guildId > 0) {
                            GuildEntry.openGuild(game.guilds.myGuild.guildId);
                            break;
                        }
                        game.dialogLayer.createScene(4, 1, true);
                        break;
                    }
                case 19:
                    {
                        TextString title = ItemNames.get(1112498);
                        new TextString();
                        // Two checks run before confirmation, first money and then attribute 0,
                        // each against dinnerInfo.fb and each with its own popup; e.g. an fb of
                        // 500 with money 400 stops at the first check.
                        if (game.getMoney() < game.guilds.dinnerInfo.fb) {
                            TextString template = ItemNames.get(1112448);
                            TextString value = TextString.valueOf(game.guilds.dinnerInfo.fb);
                            TextString message = template.replace(game.placeholder0, value);
                            new CardPopup().showVariant(message, 6, 1, null);
                            break;
                        }
                        int stock = game.playerData.attributes.get(0);
                        DialogWindow dialog = new DialogWindow();
                        GuildDinnerActionHandler createHandler = new GuildDinnerActionHandler();
                        createHandler.bind(this, 2);
                        if (game.guilds.dinnerInfo.fb > stock) {
                            TextString template = ItemNames.get(1112467);
                            TextString value = TextString.valueOf(game.guilds.dinnerInfo.fb);
                            TextString message = template.replace(game.placeholder0, value);
                            new CardPopup().showVariant(message, 6, 1, null);
                            break;
                        }
                        TextString template = ItemNames.get(1112439);
                        TextString value = TextString.valueOf(game.guilds.dinnerInfo.fb);
                        // On confirm, createHandler (actionType 2) sends the create request.
                        dialog.showWithCancel(title, template.replace(game.placeholder0, value), 3, createHandler, null);
                        break;
                    }
                case 23:
                    memberList.previousPage();
                    break;
                case 25:
                    memberList.nextPage();
                    break;
                case 26:
                    {
                        GuildDinnerResponseHandler handler = new GuildDinnerResponseHandler();
                        GuildApi guildApi = game.mapNodes.guildApi;
                        int hostId = game.guilds.guildDinnerInfo.userId;
                        GameState2 state = GameState2.getInstance();
                        // Cleared so the 7023 reply shows only a reward stored after this join
                        // request.
                        state.guilds.dinnerReward = null;
                        TextString module = new TextString("villagecp");
                        TextString controller = new TextString("guild");
                        TextString action = new TextString("actDinnerEat");
                        DataNode params = new DataNode();
                        // The host's user id is sent as uId2, and code 7023 routes the reply to
                        // the join branch of GuildDinnerResponseHandler.
                        params.put(new TextString("uId2"), hostId);
                        GameState session = GameState.getInstance();
                        state.mapNodes.request(session.serverHost, module, controller, action, 7023, params, true, true, true, handler);
                        break;
                    }
                default:
                    break;
            }
        }

        Scene.lateUpdate(this);
    }

    @Override
    public final void handleEvent(View2 child, Event event) {
        Scene.handleEvent(this, child, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isInteractive() {
        return false;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    @Override
    public final void reset() {
        // show the dinner rules for the guild's current level
        GuildInfo guildLevel = game.guilds.myGuild;
        // Nothing is shown without guild data.
        if (guildLevel != null)
        {
            TextString template = ItemNames.get(1112507);
            // Both values grow linearly with guild level; e.g. level 3 with manaA 10 and manaB 50
            // gives 3*10+50 = 80 for placeholder0, and repA and repB give placeholder1 the same
            // way.
            TextString rewardValue = TextString.valueOf(guildLevel.guildLevel * game.guilds.dinnerInfo.manaA + game.guilds.dinnerInfo.manaB);
            TextString content = template.replace(game.placeholder0, rewardValue);
            TextString limitValue = TextString.valueOf(guildLevel.guildLevel * game.guilds.dinnerInfo.repA + game.guilds.dinnerInfo.repB);
            TextString text = content.replace(game.placeholder1, limitValue);
            TextString title = ItemNames.get(1112486);
            new DialogWindow().show(title, text, 6, null);
        }
    }

    @Override
    public final int getSceneId() {
        return 38;
    }

    @Override
    public final boolean isActive() {
        return false;
    }
}

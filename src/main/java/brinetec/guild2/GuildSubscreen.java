/*
 * Full-screen activity scene that sets itself up lazily on its first update, then draws a scaled
 * background and an animated board and lists the activity's user entries in a scroll area. Polling
 * of the activity info, counting of entries with a positive value and button handling start only
 * after enterSubscreen sets needsRefresh. enterSubscreen can also switch to a waiting state in
 * which the list is locked until the board finishes, after which a pending reward scene opens.
 * draw does nothing until the first update has run.
 */
package brinetec.guild2;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.guild.ItemNames;
import brinetec.guild.OtherGuilds;
import brinetec.guildentry.GuildEntry;
import brinetec.guildapi.GuildApi;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.villagereward.VillageRewardScene;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class GuildSubscreen extends brinetec.scene6.Scene {

    /**
     * False until the first update runs its one-time setup; draw skips everything while it is
     * false.
     */
    public boolean active;
    public Container sceneGroup;
    public Layout frame;
    public boolean needsRefresh;
    public int refreshInterval;
    /**
     * Time in calendarEnd seconds after which the next activity request is due.
     */
    public int nextRefreshTime;
    /**
     * Last active count sent to the board; -1 after setup so that the first count is always sent.
     */
    public int lastCount;
    /**
     * Set by enterSubscreen and cleared by update once the board reports it has finished.
     */
    public boolean isWaiting;
    public ElasticScrollArea mainPanel = (ElasticScrollArea) GuildSubscreen.nullElement;
    public Board bgBoard = null;
    public Board xukongBoard = null;

    public GuildSubscreen() {
        this.name = new TextString("Subscreen_Guild7");
    }

    @Override
    public final Rect getRect(int id) {
        return null;
    }

    @Override
    public final View2 createChild(TextString t, boolean needDbgInfo) {
        return Scene.createChild(this, t, needDbgInfo);
    }

    @Override
    public final void dispose() {
        // Expects the first update to have run, since sceneGroup is created there and the
        // pushLayer there pairs with this popLayer.
        this.sceneGroup.dispose();
        Scene.dispose(this);
        game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element source) {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        if (active) {
            if (this.bgBoard != null && this.bgBoard.resource.isLoaded()) {
                // Scale the background to the screen height on first draw.
                if (this.bgBoard.targetX == 10000) {
                    // Scale factor in units of 1/10000 that fits the template height to the view
                    // height; for example a view 720 high and a template 960 high gives 7500. The
                    // same factor is applied to both axes to keep the aspect ratio.
                    int scaledHeight = viewHeight * 10000 / this.bgBoard.template.height;
                    this.bgBoard.targetX = scaledHeight;
                    this.bgBoard.targetY = scaledHeight;
                }
                int halfW = viewWidth / 2;
                int halfH = viewHeight / 2;
                this.bgBoard.draw(canvas, halfW, halfH);
            }
            // This checks xukongBoard's own resource, so it does not depend on bgBoard.
            if (this.xukongBoard != null && this.xukongBoard.resource.isLoaded()) {
                int halfW = viewWidth / 2;
                int halfH = viewHeight / 2;
                // The board is started on each draw while not waiting and stopped while waiting.
                if (!isWaiting) {
                    this.xukongBoard.start();
                } else {
                    this.xukongBoard.stop();
                }
                this.xukongBoard.draw(canvas, halfW, halfH);
            }
            // The frame and its children draw after both boards, so the layout appears on top of
            // them.
            this.frame.x = (short) View2.getX(this);
            this.frame.y = (short) View2.getY(this);
            this.frame.size = Canvas2.computeFlags(alpha, parentAlpha);
            this.frame.draw(canvas);
            Scene.onDraw(this, canvas);
        }
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 src, Event event) {
        Scene.addChild(this, src, event);
    }

    @Override
    public final void update() {
        if (!active) {
            active = true;
            // Setup order matters: the layer is pushed before the boards are requested from it,
            // and setTexture loads layout 155 before find looks it up; page 0 is used here.
            this.lastCount = -1;
            this.refreshInterval = 15;
            // The first poll becomes due 15 seconds after setup.
            this.nextRefreshTime = game.calendarEnd.seconds();
            this.nextRefreshTime += this.refreshInterval;
            game.tileLayer.pushLayer();
            TextString bgName = new TextString("bg_xukongliehen");
            this.bgBoard = game.tileLayer.getDesc(bgName, null);
            TextString xukongName = new TextString("xukongliehen");
            this.xukongBoard = game.tileLayer.getDesc(xukongName, null);
            this.sceneGroup = game.createContainer();
            this.sceneGroup.setTexture(155, -1);
            this.frame = this.sceneGroup.find(155);
            this.frame.page = 0;
            this.frame.width = (short) viewWidth;
            this.frame.height = (short) viewHeight;
            // A GuildScreen loaded from the same layout serves as the item view, passed to the
            // scroll area together with the activity's userIds list.
            GuildScreen content = new GuildScreen();
            content.content = content.game.createContainer();
            content.content.setTexture(155, -1);
            content.state = content.content.find(155);
            content.setLayout(content.state);
            GuildActAction guildListener = new GuildActAction();
            guildListener.init(this, 1);
            Rect listRect = this.frame.getRect(2);
            this.mainPanel = new ElasticScrollArea();
            ElasticScrollArea.init(this.mainPanel, true, game.guilds.guildAct7.userIds, content, guildListener);
            this.mainPanel.spacing = 5;
            this.mainPanel.scrollPosition = 0;
            // The list fills layout child 2's rectangle.
            View2.setBounds(this.mainPanel, listRect.x, listRect.y, listRect.width, listRect.height);
            Scene.addChild(this, this.mainPanel, null);
            GuildResultHandler actHandler = new GuildResultHandler();
            // First activity request; its result is handled by GuildResultHandler.
            GuildApi.requestActivityInfo(actHandler);
        }
        Scene.update(this);
        // Everything below waits until the player root is not blocked and enterSubscreen has set
        // needsRefresh.
        if (!View2.isBlocked(game.playerRoot) && needsRefresh) {
            if (!isWaiting) {
                this.mainPanel.interactive = true;
                // Poll the activity info periodically.
                if (InputState.isEventDue()) {
                    int nowTime = game.calendarEnd.seconds();
                    if (nextRefreshTime < nowTime) {
                        GuildResultHandler actHandler = new GuildResultHandler();
                        GuildApi.requestActivityInfo(actHandler);
                        nextRefreshTime = nowTime + refreshInterval;
                    }
                }
                // Counts the userIds entries whose value is above 0; for example values 3, 0 and 2
                // give 2.
                int count = game.guilds.guildAct7.userIds.size();
                int activeCount = 0;
                for (int i = 0; i < count; i++) {
                    if (((IntValue) game.guilds.guildAct7.userIds.get(i)).value > 0) {
                        activeCount++;
                    }
                }
                // The board gets the count only when its resource is loaded and the count has
                // changed, so an unchanged count is not sent again.
                if (xukongBoard.resource.isLoaded() && lastCount != activeCount) {
                    xukongBoard.setCount(activeCount);
                    lastCount = activeCount;
                }
                switch (this.frame.getAction()) {
                    case 21:
                        // With a positive guild id the player's guild world opens through
                        // GuildEntry; otherwise scene 4 is created.
                        if (game.guilds.myGuild.guildId > 0) {
                            GuildEntry.openGuild(game.guilds.myGuild.guildId);
                        } else {
                            game.dialogLayer.createScene(4, 1, true);
                        }
                        break;
                    default:
                        break;
                }
            } else {
                // While waiting the list ignores input. When the board finishes, waiting ends, and
                // a pending reward opens only once because hasReward is cleared first.
                if (xukongBoard.isFinished()) {
                    isWaiting = false;
                    if (game.guilds.guildAct7.hasReward) {
                        game.guilds.guildAct7.hasReward = false;
                        new VillageRewardScene().openRewardScene();
                    }
                }
                this.mainPanel.interactive = false;
            }
        }
        Scene.finishUpdate(this);
    }

    @Override
    public final void removeChild(View2 src, Event event) {
        Scene.removeChild(this, src, event);
    }

    @Override
    public final boolean isFinished() {
        return View2.isBlocked(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean hasTitle() {
        return false;
    }

    @Override
    public final boolean isTransparent() {
        return false;
    }

    @Override
    public final boolean isFullScreen() {
        return true;
    }

    @Override
    public final void onShow() {
        // Does nothing if the target building is missing.
        OtherGuilds other = (OtherGuilds) game.guilds.myGuild.buildings.get(game.guilds.targetKey);
        if (other != null) {
            TextString guildTitle = ItemNames.itemName(1112486);
            TextString format = ItemNames.itemName(1112491);
            // value = level * repA + repB (the seven rules). For example, level 4 with 5 per level and
            // base 10 gives 30.
            TextString value = TextString.ofInt(other.level * game.guilds.sevenInfo.repA + game.guilds.sevenInfo.repB);
            TextString text = format.replaceAll(game.placeholder0, value);
            new DialogWindow().show(guildTitle, text, 6, null);
        }
    }

    @Override
    public final int getSceneId() {
        return 38;
    }

    @Override
    public final boolean isModal() {
        return false;
    }

    public final void enterSubscreen() {
        // Enables the polling and button handling in update, after dismiss runs on the list. When
        // the activity is marked done, the flag is cleared so this happens once, the screen enters
        // waiting and the board count is set to 7.
        needsRefresh = true;
        this.mainPanel.dismiss();
        if (game.guilds.guildAct7.done) {
            game.guilds.guildAct7.done = false;
            this.isWaiting = true;
            this.xukongBoard.setCount(7);
        }
    }
}

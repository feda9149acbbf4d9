/*
 * Top-level guild fight screen. On its first update it loads a background, requests guild,
 * enrollment and fight info, and creates four hidden child panels. Each later update reads button
 * presses and runs a timed refresh. When refreshPending is set, it also picks which child panels
 * show according to the fight's phase. heatChosen and statusChosen steer both that choice and the
 * timed refresh. getTexture snapshots them together with the two list panels' selections and
 * last-seen values, and setTexture hands such a snapshot back for the next initialization.
 */
package brinetec.screen3;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.graphics.Board;
import brinetec.guild.GuildFight;
import brinetec.guild.ItemNames;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Layout;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.DialogWindow;

// 军团战主界面，串联背景与多个子面板的生命周期。
public final class GuildFightSubscreen extends brinetec.scene6.Scene {

    public boolean initialized;
    public Container panel;
    public Layout view;
    public Button chartPanel;
    public ImageItem noticeLabel;
    /**
     * Stays false until the first refreshPending pass. Until then draw skips the background and
     * the layout, and buttons are not read.
     */
    public boolean active;
    /**
     * heatChosen picks the status panel over the heat panel in the endEnroll phase. statusChosen
     * picks the status panel over the battle panel in the heats and finals phases.
     */
    public boolean heatChosen;
    public boolean statusChosen;
    public GuildFightStatusPanel statusPanel;
    public GuildFightHeatPanel heatPanel;
    public StatusPanel battlePanel;
    public MainScreen detailPanel;
    /**
     * Asks the next update to recompute panel visibility from the phase. It is cleared after one
     * pass.
     */
    public boolean refreshPending;
    /**
     * The timed refresh fires once the tick passes this value. openEnrollment sets it refreshDelay
     * ticks ahead.
     */
    public int nextRefreshTick;
    public int refreshDelay;
    /**
     * Snapshot received through setTexture, read once during initialization.
     */
    public GuildFightState savedState;
    public TextString title;
    /**
     * Stays null until initialization, and draw also waits for its image to finish loading.
     */
    public Board background = null;

    public GuildFightSubscreen() {
        this.name = new TextString("Subscreen_GuildFight");
    }

    @Override
    public Rect findItem(int index) {
        return null;
    }

    @Override
    public View2 createViewFor(TextString id, boolean flag) {
        return Scene.createView(this, id, flag);
    }

    @Override
    public void release() {
        // panel is created on the first update and is not null-checked here, so release assumes
        // update has run. popLayer pairs with the pushLayer done during that update.
        this.panel.release();
        Scene.dispose(this);
        this.game.tileLayer.popLayer();
    }

    @Override
    public void setTexture(Element state) {
        this.savedState = (GuildFightState) state;
    }

    @Override
    public void draw(Canvas2 canvas) {
        if (this.initialized) {
            if (this.active) {
                // 背景按比例缩放以适配屏幕高度
                if (this.background != null && this.background.image.isLoaded()) {
                    // The check makes the scale get computed only while scaleX still holds 10000.
                    // The scale is screen height times 10000 divided by texture height, using
                    // integer division: for example, 720 and 1080 give 6666. scaleY gets the same
                    // value, so the aspect ratio is kept.
                    if (this.background.scaleX == 10000) {
                        int scale = this.height * 10000 / this.background.texture.height;
                        this.background.scaleX = scale;
                        this.background.scaleY = scale;
                    }

                    int centerX = this.width / 2;
                    int centerY = this.height / 2;
                    // The background is drawn at the screen centre and before the layout, so the
                    // layout renders on top of it.
                    this.background.draw(canvas, centerX, centerY);
                }

                this.view.x = (short) View2.getX(this);
                this.view.y = (short) View2.getY(this);
                this.view.alpha = Canvas2.toPoint(this.alpha, this.parentAlpha);
                this.view.render(canvas);
            }

            Scene.render(this, canvas);
        }
    }

    @Override
    public void onEvent(Event event) {
        View2.addEvent(this, event);
    }

    @Override
    public void attachState(View2 target, Event event) {
        Scene.attach(this, target, event);
    }

    @Override
    public void update() {
        if (!this.initialized) {
            this.initialized = true;
            // openEnrollment adds this delay to the current tick, so timed refreshes are spaced 10
            // ticks apart.
            this.refreshDelay = 10;
            this.game.tileLayer.pushLayer();
            this.title = ItemNames.itemName(1112503);
            TextString backgroundName = new TextString("bg_xinrenwang");
            this.background = this.game.tileLayer.getDesc(backgroundName, null);
            this.panel = this.game.createContainer();
            this.panel.initLayout(153, -1);
            this.view = this.panel.layoutFor(153);
            this.view.page = 0;
            this.view.width = (short) this.width;
            this.view.height = (short) this.height;
            new GuildFightCallback();
            this.noticeLabel = (ImageItem) this.view.findWidget(77);
            ((CardSprite) this.view.findWidget(61)).text = this.title;
            GuildFightCallback callback = new GuildFightCallback();
            this.chartPanel = (Button) this.view.findWidget(28);
            // 初始化时请求军团及赛事信息
            this.game.mapNodes.guildApi.requestGuild(callback, false);
            this.game.mapNodes.guildApi.requestEnrolledGuildFight(callback);
            this.game.mapNodes.guildApi.requestGuildFightInfo(callback, true);
            // Each child panel takes its bounds from a layout rectangle. The heat and status
            // panels share rectangle 10, and the visibility pass never shows both at once.
            Rect detailBounds = this.view.getBounds(1);
            this.detailPanel = new MainScreen();
            this.detailPanel.config = this;
            View2.setBounds(this.detailPanel, detailBounds.x, detailBounds.y, detailBounds.width, detailBounds.height);
            Scene.addChild(this, this.detailPanel, null);
            this.detailPanel.visible = false;
            Rect heatBounds = this.view.getBounds(10);
            this.heatPanel = new GuildFightHeatPanel();
            this.heatPanel.owner = this;
            View2.setBounds(this.heatPanel, heatBounds.x, heatBounds.y, heatBounds.width, heatBounds.height);
            Scene.addChild(this, this.heatPanel, null);
            this.heatPanel.visible = false;
            Rect statusBounds = this.view.getBounds(10);
            this.statusPanel = new GuildFightStatusPanel();
            this.statusPanel.owner = this;
            View2.setBounds(this.statusPanel, statusBounds.x, statusBounds.y, statusBounds.width, statusBounds.height);
            Scene.addChild(this, this.statusPanel, null);
            this.statusPanel.visible = false;
            Rect battleBounds = this.view.getBounds(19);
            this.battlePanel = new StatusPanel();
            this.battlePanel.controller = this;
            View2.setBounds(this.battlePanel, battleBounds.x, battleBounds.y, battleBounds.width, battleBounds.height);
            Scene.addChild(this, this.battlePanel, null);
            this.battlePanel.visible = false;
            // Restores a snapshot passed in through setTexture before this first update. The
            // values go into the newly built heat and status panels, whose own first update then
            // applies savedSelection to their lists.
            if (this.savedState != null) {
                this.heatChosen = this.savedState.heatChosen;
                this.statusChosen = this.savedState.statusChosen;
                GuildFightHeatPanel heat = this.heatPanel;
                int heatSelection = this.savedState.heatSelection;
                int lastHeat = this.savedState.lastHeat;
                heat.savedSelection = heatSelection;
                heat.lastHeat = lastHeat;
                GuildFightStatusPanel status = this.statusPanel;
                int statusSelection = this.savedState.statusSelection;
                int lastHeatId = this.savedState.lastHeatId;
                int lastStatus = this.savedState.lastStatus;
                status.savedSelection = statusSelection;
                status.lastHeatId = lastHeatId;
                status.lastStatus = lastStatus;
            }
        }

        Scene.update(this);
        Scene.finishUpdate(this);
        // Buttons are read only while the popup layer is ready (idle) and the screen is active. The
        // result is compared with widget ids; 28 is the id chartPanel was found under.
        if (View2.isReady(this.game.popupLayer) && this.active) {
            switch (this.view.update()) {
                case 28: {
                    // 清除已选状态并重新请求赛事信息
                    this.game.guildFight.heatChoice = 0;
                    // Clearing these flags means the visibility pass later in this same update
                    // falls back to the heat panel in endEnroll and to the battle panel in heats
                    // and finals. openEnrollment then pushes the timed refresh back by a full
                    // delay.
                    this.heatChosen = false;
                    this.statusChosen = false;
                    this.refreshPending = true;
                    GuildFightCallback callback = new GuildFightCallback();
                    this.game.mapNodes.guildApi.requestGuildFightInfo(callback, false);
                    this.openEnrollment();
                    break;
                }
                case 29: {
                    // 根据次数打开对应面板
                    if (this.game.dialogLayer.sceneStack.size() > 0) {
                        this.game.dialogLayer.restorePreviousScene();
                        break;
                    }
                    this.game.dialogLayer.createScene(4, 1, true);
                    break;
                }
                case 102: {
                    // 调试：开始报名
                    GameState2 state = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("guild");
                    TextString action = new TextString("gFightDebugStartEnroll");
                    DataNode params = new DataNode();
                    GameState config = GameState.getInstance();
                    state.mapNodes.sendRequest(config.serverHost, module, controller, action, 7033, params, false, true, false, null);
                    break;
                }
                case 103: {
                    // 调试：结束报名
                    GameState2 state = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("guild");
                    TextString action = new TextString("gFightDebugEndEnroll");
                    DataNode params = new DataNode();
                    GameState config = GameState.getInstance();
                    state.mapNodes.sendRequest(config.serverHost, module, controller, action, 7034, params, false, true, false, null);
                    break;
                }
                case 104: {
                    // 调试：开始预赛
                    GameState2 state = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("guild");
                    TextString action = new TextString("gFightDebugStartHeats");
                    DataNode params = new DataNode();
                    GameState config = GameState.getInstance();
                    state.mapNodes.sendRequest(config.serverHost, module, controller, action, 7035, params, false, true, false, null);
                    break;
                }
                default:
                    break;
            }
        }

        // 定时刷新战况
        if (InputState.isActive()) {
            // For example, with refreshDelay 10 and openEnrollment called at tick 500,
            // nextRefreshTick becomes 510, and tick 511 is the first to pass the strict
            // comparison. Both branches call openEnrollment, so the timer rearms itself.
            int tick = this.game.calendarEnd.getTick();
            if (this.nextRefreshTick < tick) {
                // Once either panel has been chosen, only the current heat's report is
                // re-requested, and only when heatState exists and its delta is 0. Otherwise
                // enrollment and fight info are fetched again.
                boolean chosen = this.statusChosen || this.heatChosen;
                if (chosen) {
                    if (this.game.heatState != null && this.game.heatState.delta == 0) {
                        GuildFightCallback callback = new GuildFightCallback();
                        this.game.mapNodes.guildApi.requestGuildFightReport(this.game.heatState.heatId, callback, false);
                    }

                    this.openEnrollment();
                } else {
                    GuildFightCallback enrolledCallback = new GuildFightCallback();
                    this.game.mapNodes.guildApi.requestEnrolledGuildFight(enrolledCallback);
                    GuildFightCallback infoCallback = new GuildFightCallback();
                    this.game.mapNodes.guildApi.requestGuildFightInfo(infoCallback, false);
                    this.openEnrollment();
                }
            }
        }

        // 根据当前阶段控制各子界面的显隐
        if (this.refreshPending) {
            // Setting active here lets draw and the button handling start after the first phase
            // pass.
            this.active = true;
            GuildFight guildFight = this.game.guildFight;
            // The state is tested against each phase name in order (new, enroll, endEnroll, heats,
            // finals, end). No match leaves all visibility as it was. The first two branches show
            // the same layout.
            if (this.game.guilds.actNew.equalsText(guildFight.state)) {
                this.detailPanel.visible = true;
                this.heatPanel.visible = false;
                this.statusPanel.visible = false;
                this.chartPanel.visible = false;
                this.battlePanel.visible = false;
                this.detailPanel.pending = true;
                this.noticeLabel.visible = false;
            } else if (this.game.guilds.actEnroll.equalsText(guildFight.state)) {
                this.detailPanel.visible = true;
                this.heatPanel.visible = false;
                this.statusPanel.visible = false;
                this.chartPanel.visible = false;
                this.battlePanel.visible = false;
                this.detailPanel.pending = true;
                this.noticeLabel.visible = false;
            } else if (this.game.guilds.actEndEnroll.equalsText(guildFight.state)) {
                // In endEnroll, heatChosen decides between the status and heat panels. Each
                // panel's pendingRefresh makes it reread its data on its next update.
                this.detailPanel.visible = false;
                this.battlePanel.visible = false;
                this.noticeLabel.visible = false;
                if (this.heatChosen) {
                    this.statusPanel.visible = true;
                    this.statusPanel.pendingRefresh = true;
                    this.heatPanel.visible = false;
                    this.chartPanel.visible = true;
                } else {
                    this.statusPanel.visible = false;
                    this.heatPanel.visible = true;
                    this.heatPanel.pendingRefresh = true;
                    this.chartPanel.visible = false;
                }
            } else if (this.game.guilds.actHeats.equalsText(guildFight.state)) {
                // Heats and finals share the same logic. statusChosen shows the status panel and
                // the chart button; otherwise the battle panel is shown and marked for refresh.
                this.detailPanel.visible = false;
                this.heatPanel.visible = false;
                this.noticeLabel.visible = false;
                if (this.statusChosen) {
                    this.statusPanel.visible = true;
                    this.statusPanel.pendingRefresh = true;
                    this.chartPanel.visible = true;
                    this.battlePanel.visible = false;
                } else {
                    this.statusPanel.visible = false;
                    this.chartPanel.visible = false;
                    this.battlePanel.visible = true;
                    this.battlePanel.needsRefresh = true;
                }
            } else if (this.game.guilds.actFinals.equalsText(guildFight.state)) {
                this.detailPanel.visible = false;
                this.heatPanel.visible = false;
                this.noticeLabel.visible = false;
                if (this.statusChosen) {
                    this.statusPanel.visible = true;
                    this.statusPanel.pendingRefresh = true;
                    this.chartPanel.visible = true;
                    this.battlePanel.visible = false;
                } else {
                    this.statusPanel.visible = false;
                    this.chartPanel.visible = false;
                    this.battlePanel.visible = true;
                    this.battlePanel.needsRefresh = true;
                }
            } else if (this.game.guilds.actEnd.equalsText(guildFight.state)) {
                // The end phase hides every panel and the chart button and shows only the notice
                // image.
                this.detailPanel.visible = false;
                this.heatPanel.visible = false;
                this.statusPanel.visible = false;
                this.chartPanel.visible = false;
                this.battlePanel.visible = false;
                this.noticeLabel.visible = true;
            }

            this.refreshPending = false;
        }

    }

    // 标记已请求战报并请求指定战报
    public void requestReport(int reportId) {
        // Setting statusChosen before the request means any later visibility pass in heats or
        // finals shows the status panel. It also switches the timed refresh to report polling.
        this.statusChosen = true;
        GuildFightCallback callback = new GuildFightCallback();
        this.game.mapNodes.guildApi.requestGuildFightReport(reportId, callback, true);
    }

    @Override
    public void detachState(View2 target, Event event) {
        Scene.detach(this, target, event);
    }

    @Override
    public boolean isReady() {
        return View2.isReady(this);
    }

    @Override
    public Element getTexture() {
        // Reads heatPanel and statusPanel, so it needs a completed first update. Passing the
        // result to setTexture on a new instance lets that instance's first update copy the values
        // back.
        GuildFightState state = new GuildFightState();
        state.heatChosen = this.heatChosen;
        state.statusChosen = this.statusChosen;
        state.heatSelection = this.heatPanel.savedSelection;
        state.lastHeat = this.heatPanel.lastHeat;
        state.statusSelection = this.statusPanel.savedSelection;
        state.lastHeatId = this.statusPanel.lastHeatId;
        state.lastStatus = this.statusPanel.lastStatus;
        return state;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isInteractive() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public void reset() {
        TextString dialogTitle = this.game.netRequest.texts.guildFightTitle;
        (new DialogWindow()).show(dialogTitle, this.title, 6, null);
    }

    @Override
    public int getNextSceneId() {
        return 38;
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    // 计算下次自动刷新的时间点
    public void openEnrollment() {
        // Called after every timed refresh and after the chart button, so the next refresh comes
        // refreshDelay ticks after the latest request.
        this.nextRefreshTick = this.game.calendarEnd.getTick() + this.refreshDelay;
    }
}

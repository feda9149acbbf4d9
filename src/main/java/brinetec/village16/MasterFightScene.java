/*
 * Shows the master fight contest screen. It loads layout 168 and asks the server whether the
 * player can join. It then shows the contest title for the player's level group, the start time,
 * an enrollment countdown and a scrollable list of final round rewards. update drives a small
 * state machine: state 0 sends the join query, MasterFightListener sets pendingState to 1 when the
 * reply arrives, and state 1 fills the screen and then handles the enroll button. draw recomputes
 * both countdowns from the server clock every frame. The tile layer pushed in the constructor is
 * popped in dispose, so the two calls are paired.
 */
package brinetec.village16;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.contest.ContestConfig;
import brinetec.contest.ContestLookup;
import brinetec.contest.RankGroup;
import brinetec.contest.RankReward;
import brinetec.data.DataNode;
import brinetec.mfight.MasterFightRequests;
import brinetec.scene6.Scene;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class MasterFightScene extends Scene {
    public boolean initialized;
    public Layout panel;
    public Container assets;
    public Button2 mapIcon;
    public ElasticScrollArea fightTask;
    public Listener host;
    public Label enrollLabel;
    public Label remainLabel;

    public MasterFightScene() {
        GameState2 state = GameState2.getInstance();
        state.tileLayer.pushLayer();
        this.assets = state.createContainer();
    }

    @Override
    public final void setListener(Event advisor) {
        View2.setListener(this, advisor);
    }

    @Override
    public final View2 openChannel(TextString type, boolean create) {
        return null;
    }

    /**
     * Bounds come from the panel, which exists only after the first update has loaded it.
     */
    @Override
    public final Rect findSprite(int elementId) {
        return this.panel.getBounds(elementId);
    }

    @Override
    public final boolean showBackButton() {
        return true;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showRefreshButton() {
        return true;
    }

    @Override
    public final int getNextSceneId() {
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.panel.x = (short)View2.getScreenX(this);
        this.panel.y = (short)View2.getScreenY(this);
        this.panel.alpha = Canvas2.combineStyles(alpha, parentAlpha);
        int serverTime = Game.calendarEnd.now();
        // enrollLabel and remainLabel stay null until state 1 has run, so no text is written
        // before the screen is built. The start countdown is clamped at 0 and never shows a
        // negative time.
        if (this.enrollLabel != null) {
            TextString notice = ContestLookup.getConfig(1256707);
            TextString timeStr = TextString.formatTime(MathUtil.max(0, Game.contest.massStartTime - serverTime), 1, 3);
            TextString enrollText = notice.replaceAll(Game.placeholder0, timeStr);
            this.enrollLabel.text = enrollText;
        }

        if (this.remainLabel != null) {
            Button enrollButton = (Button)this.panel.findChild(2);
            int remain = Game.contest.enrollEndTime - serverTime;
            // Once the enrollment end time has passed, the closed text is shown and the enroll
            // button (element 2) is disabled. Before that, the remaining time is shown and the
            // button's enabled state is derived from the enrolled flag.
            if (remain < 0) {
                this.remainLabel.text = ContestLookup.getConfig(1256705);
                enrollButton.enabled = false;
            } else {
                TextString vote = ContestLookup.getConfig(1256719);
                TextString voteStr = TextString.formatTime(remain, 1, 3);
                TextString voteText = vote.replaceAll(Game.placeholder0, voteStr);
                this.remainLabel.text = voteText;
                enrollButton.enabled = MathUtil.negate(Game.contest.enrolled);
            }
        }

        // Scale the background to cover the scene once it has loaded; until then clear to black.
        if (!this.mapIcon.inited) {
            if (this.mapIcon.image.source.isLoaded()) {
                this.mapIcon.inited = true;
                // The scale is fixed point, with 10000 meaning the image's own size. The larger of
                // the two ratios is taken so that the image covers the whole scene. For an 800 by
                // 480 scene and a 400 by 400 image, the ratios are 20000 and 12000, so both axes
                // use 20000, which is twice the image size. inited is set first, so this runs only
                // once.
                int scale = MathUtil.max(this.width * 10000 / this.mapIcon.image.bounds.width, this.height * 10000 / this.mapIcon.image.bounds.height);
                this.mapIcon.image.scaleX = scale;
                this.mapIcon.image.scaleY = this.mapIcon.image.scaleX;
            } else {
                canvas.fillRect(0, 0, this.width, this.height, -16777216);
            }
        }

        this.panel.draw(canvas);
        brinetec.view.Scene.drawChildren(this, canvas);
    }

    @Override
    public final void update() {
        // The first update loads layout 168 into the scene's container and sizes the panel to the
        // scene. It also points the background button (element 33) at the contest background
        // image. draw reads panel and mapIcon, so it relies on this having run.
        if (!this.initialized) {
            this.initialized = true;
            this.assets.load(168, -1);
            this.panel = this.assets.getLayout(168);
            this.panel.page = 0;
            this.panel.setBounds(0, 0, this.width, this.height);
            this.mapIcon = (Button2)this.panel.findChild(33);
            this.mapIcon.inited = false;
            this.mapIcon.image = Game.tileLayer.getDesc(Game.contest.background, null);
        }

        int serverTime = Game.calendarEnd.now();
        int massStartTime = Game.contest.massStartTime;
        // After the start time, none of the state handling or input below runs, whether or not the
        // player enrolled.
        if (massStartTime - serverTime < 0) {
            // The start time has passed: enrolled players move on to screen 63.
            if (Game.contest.enrolled) {
                Game.dialogLayer.createScene(63, 1, false);
            }
        } else {
            brinetec.view.Scene.beginUpdate(this);
            // A pendingState of -1 means no change is queued. A queued state is applied once and
            // then cleared, so its setup below runs a single time per transition.
            if (this.pendingState != -1) {
                this.currentState = this.pendingState;
                this.pendingState = -1;
                switch (this.currentState) {
                    case 0:
                        // The listener holds this scene so that it can queue state 1 when the
                        // 10800 reply arrives.
                        MasterFightListener infoListener = new MasterFightListener();
                        infoListener.scene = this;
                        MasterFightRequests repoA = Game.mapNodes.masterFightRequests;
                        MasterFightRequests.requestCanJoin(infoListener);
                        break;
                    case 1:
                        this.updateIcon();
                        ContestConfig config = Game.contest;
                        int playerLevel = GameState2.getInstance().playerData.getLevel();
                        int groupCount = config.groups.size();
                        // Find the level group that contains the player's level.
                        RankGroup group = null;

                        // The first group whose inclusive level range contains the player's level
                        // is chosen. For level 35 with groups 1-29 and 30-39, the second group is
                        // chosen. The title below reads the chosen group's bounds.
                        for (int index = 0; index < groupCount; ++index) {
                            RankGroup candidate = (RankGroup)config.groups.get(index);
                            if (playerLevel >= candidate.minLevel && playerLevel <= candidate.maxLevel) {
                                group = candidate;
                                break;
                            }
                        }

                        // Placeholders 0, 1 and 2 receive the period number, the group's minimum
                        // level and the group's maximum level. For period 5 and group 30-39, these
                        // are 5, 30 and 39.
                        TextString title = ContestLookup.getConfig(1256710);
                        TextString periodStr = TextString.ofInt(Game.contest.periodNo);
                        TextString titleWithPeriod = title.replaceAll(Game.placeholder0, periodStr);
                        TextString minLevelStr = TextString.ofInt(group.minLevel);
                        TextString titleWithMin = titleWithPeriod.replaceAll(Game.placeholder1, minLevelStr);
                        TextString maxLevelStr = TextString.ofInt(group.maxLevel);
                        TextString finalTitle = titleWithMin.replaceAll(Game.placeholder2, maxLevelStr);

                        ((CardSprite)this.panel.findChild(1)).text = finalTitle;
                        TextString timeFormat = ContestLookup.getConfig(1256723);
                        TextString timeStr = GameState2.formatDayTime(massStartTime);
                        timeStr = timeFormat.replaceAll(Game.placeholder0, timeStr);
                        ((Label)this.panel.findChild(5)).text = timeStr;
                        // Storing these labels turns on the per-frame countdown text in draw.
                        this.enrollLabel = (Label)this.panel.findChild(6);
                        this.remainLabel = (Label)this.panel.findChild(7);
                        Rect scrollRect = this.panel.getBounds(3);

                        ObjectList rewardRounds = new ObjectList();
                        // The first three final rounds are copied and the first two are swapped,
                        // so the list shows the original positions in the order 1, 0, 2.
                        for (int k = 0; k < 3; ++k) {
                            rewardRounds.add((RankReward)Game.contest.finalRounds.getAt(k));
                        }

                        rewardRounds.swap(0, 1);
                        // This tile is the row template passed to the scroll area. It has its own
                        // container loaded with layout 168, and bindLayout gives it a size.
                        VillageMapScene rewardItem = new VillageMapScene();
                        rewardItem.root = rewardItem.Game.createContainer();
                        rewardItem.root.load(168, -1);
                        rewardItem.bindLayout(rewardItem.root.getLayout(168));

                        this.fightTask = new ElasticScrollArea();
                        ElasticScrollArea.init(this.fightTask, true, rewardRounds, rewardItem, null);
                        this.fightTask.scrollPosition = 0;
                        this.fightTask.spacing = 23;
                        // The list fills the bounds of element 3, with 23 between rows, and starts
                        // at the top.
                        View2.setBounds(this.fightTask, scrollRect.x, scrollRect.y, scrollRect.width, scrollRect.height);
                        brinetec.view.Scene.attach(this, this.fightTask, null);
                        break;
                }
            }

            switch (this.currentState) {
                case 1:
                    // A result of 2 means the enroll button was activated. This sends the enroll
                    // request with empty arguments, and the listener handles its 10801 reply.
                    switch (this.panel.update()) {
                        case 2:
                            MasterFightListener enrollListener = new MasterFightListener();
                            enrollListener.scene = this;
                            MasterFightRequests requests = Game.mapNodes.masterFightRequests;
                            GameState2 gameState = GameState2.getInstance();
                            TextString villageCommand = new TextString("villagecp ");
                            TextString village = new TextString("mfight");
                            TextString enroll = new TextString("enroll");
                            DataNode responseData = new DataNode();
                            GameState gs = GameState.getInstance();
                            gameState.mapNodes.sendRequest(gs.serverHost, villageCommand, village, enroll, 10801, responseData, true, true, true, enrollListener);
                            break;
                    }
            }

            brinetec.view.Scene.endUpdate(this);
        }
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final void setTexture(Element dataNodeA) {
    }

    @Override
    public final void detach(View2 contextC, Event eventHandler) {
        brinetec.view.Scene.detach(this, contextC, eventHandler);
    }

    @Override
    public final void reset() {
        // Shows a dialog with text table entry 922006 as the title and the contest description as
        // the body.
        TextString title = TextTable.getTextByIndex(922006);
        TextString desc = Game.contest.desc;
        (new DialogWindow()).show(title, desc, 6, null);
    }

    @Override
    public final boolean isShown() {
        return View2.isShown(this);
    }

    @Override
    public final void attach(View2 contextC, Event eventHandler) {
        brinetec.view.Scene.attach(this, contextC, eventHandler);
    }

    @Override
    public final void dispose() {
        if (this.host != null) {
            // The host is told that this scene closed.
            this.host.invoke(null);
        }

        // Releases the container loaded in update and pops the tile layer that the constructor
        // pushed.
        this.assets.release();
        brinetec.view.Scene.dispose(this);
        Game.tileLayer.popLayer();
    }

    /**
     * The status label (element 4) shows the enrolled text when the player is enrolled, and
     * otherwise a template filled with the current enrollment count. Called when state 1 is built
     * and after an enroll reply with code 0.
     */
    public final void updateIcon() {
        Label statusLabel = (Label)this.panel.findChild(4);
        if (Game.contest.enrolled) {
            statusLabel.text = ContestLookup.getConfig(1256714);
        } else {
            TextString format = ContestLookup.getConfig(1256700);
            TextString countStr = TextString.ofInt(Game.contest.enrollNum);
            statusLabel.text = format.replaceAll(Game.placeholder0, countStr);
        }
    }
}

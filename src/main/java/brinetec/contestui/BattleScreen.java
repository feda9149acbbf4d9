/*
 * Shows the player's contest round history as a scrolling list of MissionPanel rows over a scaled
 * background, with labels for the winnings so far and for the period and level range. The first
 * update opens layout 168 and caches its widgets, and draw and childAt read those fields, so
 * update must run before either is used. update runs a small state machine: pendingScene is copied
 * into currentScene and that state's entry work runs once. State 0 rebuilds the list and waits for
 * the next round time, and state 1 waits 30 frames, asks the server whether joining is allowed,
 * then goes back to 0. EventHandler holds this screen and also sets pendingScene back to 0 when
 * the join reply arrives.
 */
package brinetec.contestui;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.contest.ContestConfig;
import brinetec.contest.ContestLookup;
import brinetec.contest.PlayerReport;
import brinetec.contest.RankGroup;
import brinetec.contest.RankReward;
import brinetec.mfight.MasterFightRequests;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.base.Element;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.IntList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class BattleScreen extends brinetec.scene6.Scene {
    /**
     * Set on the first update so the layout is opened and its widgets looked up only once.
     */
    public boolean started;
    public Layout scene;
    /**
     * Frames spent in the current state; reset to 0 on every state entry and incremented at the
     * end of each update.
     */
    public int frameCount;
    /**
     * Time value taken from contest.getNextTime(); state 0 leaves when calendarEnd.getToday()
     * reaches it.
     */
    public int lastTick;
    public Listener listener;
    public Container root;
    /**
     * Created on the first entry into state 0 and kept; later entries only replace its data.
     */
    public ElasticScrollArea scrollArea;
    /**
     * Background button whose enabled flag also records that the image has loaded and been scaled.
     */
    public Button2 backdrop;

    /**
     * Pushes a tile layer that dispose pops, so creation and disposal must stay paired to keep the
     * layer stack balanced.
     */
    public BattleScreen() {
        GameState2 state = GameState2.getInstance();
        state.tileLayer.pushLayer();
        this.root = state.createContainer();
    }

    @Override
    public final Rect childAt(int index) {
        Layout layout = this.scene;
        return layout.getRect(index);
    }

    @Override
    public final View2 buildView(TextString text, boolean flag) {
        return null;
    }

    @Override
    public final void dispose() {
        // The listener is told first, with a null argument, before the root container and view are
        // released.
        if (this.listener != null) {
            this.listener.onClose(null);
        }

        this.root.release();
        Scene.releaseView(this);
        this.game.tileLayer.popLayer();
    }

    @Override
    public final void setTexture(Element data) {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The layout is moved every frame to follow this view's current position and cell size.
        this.scene.x = (short)View2.getX(this);
        this.scene.y = (short)View2.getY(this);
        this.scene.size = Canvas2.packSize(this.cellWidth, this.cellHeight);
        // Until the background is loaded, fill black; once loaded, scale it to the screen
        if (!this.backdrop.enabled) {
            if (this.backdrop.image.source.check()) {
                this.backdrop.enabled = true;
                int imageWidth = this.backdrop.image.config.width;
                int imageHeight = this.backdrop.image.config.height;
                // Scales are fixed point with 10000 meaning 1:1; for example a 1280-wide scene
                // over a 640-wide image gives 20000. MathUtil.scale turns the two axis scales into
                // one value, which is written to both value and target.
                int scaleX = this.sceneWidth * 10000 / imageWidth;
                int scaleY = this.sceneHeight * 10000 / imageHeight;
                int scale = MathUtil.scale(scaleX, scaleY);
                this.backdrop.image.value = scale;
                this.backdrop.image.target = this.backdrop.image.value;
            } else {
                canvas.fillRect(0, 0, this.sceneWidth, this.sceneHeight, -16777216);
            }
        }

        this.scene.draw(canvas);
        Scene.drawView(this, canvas);
    }

    @Override
    public final void addListener(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onEvent(View2 view, Event event) {
        Scene.onEvent(this, view, event);
    }

    @Override
    public final void update() {
        // First update only: opens layout 168 on page 1 sized to the scene, hides the reward label
        // (11) and info sprite (13) until state 0 fills them, and starts loading the contest
        // background while the backdrop stays disabled.
        if (!this.started) {
            this.started = true;
            this.root.openLayout(168, -1);
            this.scene = this.root.getLayout(168);
            this.scene.page = 1;
            this.scene.setBounds(0, 0, this.sceneWidth, this.sceneHeight);
            CardSprite info = (CardSprite)this.scene.getChild(13);
            info.enabled = false;
            Label rewardLabel = (Label)this.scene.getChild(11);
            rewardLabel.enabled = false;
            this.backdrop = (Button2)this.scene.getChild(33);
            this.backdrop.enabled = false;
            this.backdrop.image = this.game.tileLayer.getDesc(this.game.contest.background, null);
        }

        Scene.beginUpdate(this);
        // Entering a state consumes the pending id and restarts frameCount, so the entry work
        // below runs once per transition.
        if (this.pendingScene != -1) {
            this.currentScene = this.pendingScene;
            this.pendingScene = -1;
            this.frameCount = 0;
            switch(this.currentScene) {
                case 0: {
                    // The template panel gets its own layout 168 inside an overlay container and
                    // is handed to the scroll area as its row template, along with an initially
                    // empty item list.
                    if (this.scrollArea == null) {
                        Rect area = this.scene.getRect(3);
                        ObjectList items = new ObjectList();
                        MissionPanel template = new MissionPanel();
                        template.overlay = template.game.createContainer();
                        template.overlay.openLayout(168, -1);
                        template.setEntity(template.overlay.getLayout(168));
                        this.scrollArea = new ElasticScrollArea();
                        ElasticScrollArea.init(this.scrollArea, false, items, template, null);
                        this.scrollArea.scrollPosition = 0;
                        this.scrollArea.spacing = 4;
                        View2.place(this.scrollArea, area.x, area.y, area.width, area.height);
                        Scene.attach(this, this.scrollArea, null);
                    }

                    ObjectList reports = new ObjectList();
                    int reportCount = this.game.contest.roundReports.size();

                    for(int index = 0; index < reportCount; ++index) {
                        reports.add((PlayerReport)this.game.contest.roundReports.get(index));
                    }

                    // Trailing empty slot for the upcoming round
                    reports.add((Object)null);
                    // Data is replaced as a whole on every entry and the view snapped to the end,
                    // so the newest rounds and the empty slot come into view after each rebuild.
                    this.scrollArea.dataSource.clear();
                    this.scrollArea.dataSource.addAll(reports);
                    this.scrollArea.snapToEnd();
                    ContestConfig contest = this.game.contest;
                    IntList totals = new IntList();
                    totals.setSize(2);
                    TextString key = new TextString("NoN");
                    RankReward reward = (RankReward)contest.finalRounds.getByKey(key);
                    // Each won round r, counted from 1, earns r times the reward of the "NoN"
                    // entry; for example gold 10 with wins in rounds 1 and 3 gives 10 + 30 = 40.
                    // Lost rounds add nothing, and an empty report list leaves both totals at 0.
                    int roundCount = contest.roundReports.size();
                    int reputationTotal = 0;
                    int goldTotal = 0;

                    for(int round = 1; round <= roundCount; ++round) {
                        if (((PlayerReport)contest.roundReports.get(round - 1)).win) {
                            goldTotal += reward.gold * round;
                            reputationTotal = reward.reputation * round + reputationTotal;
                        }
                    }

                    totals.set(0, goldTotal);
                    totals.set(1, reputationTotal);
                    int gold = totals.get(0);
                    int reputation = totals.get(1);
                    Label rewardLabel = (Label)this.scene.getChild(11);
                    // Text 1256724 gets the gold total in tagKey0 and the reputation total in
                    // tagKey1, and the label is shown only after it is filled.
                    TextString text = ContestLookup.getConfig(1256724);
                    text = text.replaceAll(this.game.tagKey0, TextString.ofInt(gold));
                    text = text.replaceAll(this.game.tagKey1, TextString.ofInt(reputation));
                    rewardLabel.text = text;
                    rewardLabel.enabled = true;
                    RankGroup group = this.game.contest.group;
                    CardSprite info = (CardSprite)this.scene.getChild(13);
                    // The info line shows the period number and the group's minimum and maximum
                    // level in tagKey0 to tagKey2.
                    text = ContestLookup.getConfig(1256726);
                    text = text.replaceAll(this.game.tagKey0, TextString.ofInt(this.game.contest.periodNo));
                    text = text.replaceAll(this.game.tagKey1, TextString.ofInt(group.minLevel));
                    text = text.replaceAll(this.game.tagKey2, TextString.ofInt(group.maxLevel));
                    info.text = text;
                    info.enabled = true;
                    // The next round time is read again on every entry, including the return after
                    // a join check.
                    this.lastTick = this.game.contest.getNextTime();
                    break;
                }
                default:
                    break;
            }
        }

        switch(this.currentScene) {
            case 0: {
                // State 0 is left only when the round time has passed and the player is neither
                // eliminated nor waiting for the final; lastTick is advanced first so the same
                // deadline cannot trigger twice.
                if (this.game.calendarEnd.getToday() >= this.lastTick && !this.game.contest.isEliminated() && !this.game.contest.isFinalReady()) {
                    this.lastTick = this.game.contest.getNextTime();
                    this.pendingScene = 1;
                    break;
                }

                this.scene.getState();
                break;
            }
            case 1:
                // Ask the server about joining once the wait frames have passed
                if (this.frameCount == 30) {
                    // frameCount is 0 on the entry update and rises by one after each check, so
                    // this runs on the 31st update in state 1; the handler gets this screen so its
                    // reply can change pendingScene.
                    EventHandler handler = new EventHandler();
                    handler.screen = this;
                    MasterFightRequests.requestCanJoin(handler);
                    // Going back to state 0 right after sending rebuilds the list on the next
                    // update without waiting for the reply; a 10800 reply can ask for another
                    // rebuild.
                    this.pendingScene = 0;
                }
                break;
            default:
                break;
        }

        ++this.frameCount;
        Scene.postTick(this);
    }

    @Override
    public final void removeEvent(View2 view, Event event) {
        Scene.removeEvent(this, view, event);
    }

    @Override
    public final boolean isActive() {
        return View2.isEnabled(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean isOverlay() {
        return false;
    }

    @Override
    public final boolean isVisible() {
        return true;
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final void reset() {
        // Opens an information dialog titled by text 922006 with the contest description as its
        // body.
        TextString title = TextTable.getTextByIndex(922006);
        TextString description = this.game.contest.desc;
        new DialogWindow().show(title, description, 6, null);
    }

    @Override
    public final int getNextSceneId() {
        // Returns -1, so this screen never names a following scene.
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }
}

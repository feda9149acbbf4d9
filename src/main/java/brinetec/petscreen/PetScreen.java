/*
 * A full-screen scene for a round-based event. It loads UI page 163 on its first update, then runs
 * a small command machine through the inherited command and pendingCommand fields. Command 0 waits
 * 30 frames and sends a join request, and PetScreenListener sets pendingCommand to 1 when the
 * reply code is 10300. Command 1 fills the scroll list with the round reports plus a trailing null
 * row, totals the rewards, shows the period number and sets lastCount to the next open time. Once
 * the calendar reaches lastCount, command 0 runs again.
 */
package brinetec.petscreen;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.fight3.FightRequests;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.tournament.PlayerReport;
import brinetec.tournament.RewardTier;
import brinetec.tournament.TextLookup;
import brinetec.tournament.TournamentEvent;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class PetScreen extends brinetec.scene6.Scene {
    public Button2 background;
    public Layout scene;
    public int frameCounter;
    public int lastCount;
    public boolean initialized;
    public Listener dialog;
    public Container ui;
    public ElasticScrollArea petTask;

    public PetScreen() {
        GameState2 engine = GameState2.getInstance();
        engine.tileLayer.size();
        this.ui = engine.createContainer();
    }

    /**
     * Shows the event description in a dialog under a fixed text-table title.
     */
    public final void reset() {
        TextString string = TextTable.getTextByIndex(922006);
        TextString infoMessage = Game.newFightState.description;
        DialogWindow dialog = new DialogWindow();
        dialog.show(string, infoMessage, 6, null);
    }

    public final Rect getFrame(int i) {
        return this.scene.getFrame(i);
    }

    public final void setTexture(Element element) {
    }

    public final Element getTexture() {
        return null;
    }

    public final View2 buildDisplay(TextString data, boolean z) {
        return null;
    }

    /**
     * The pending listener dialog, if any, is told it closed before the container is disposed, and
     * the shared tile layer is cleared last, which drops the background image loaded in update.
     */
    public final void dispose() {
        if (this.dialog != null) {
            this.dialog.notifyClosed(null);
        }
        this.ui.dispose();
        Scene.release(this);
        Game.tileLayer.clear();
    }

    public final void draw(Canvas2 surface) {
        this.scene.x = (short) View2.getX(this);
        this.scene.y = (short) View2.getY(this);
        this.scene.size = Canvas2.makeRect(this.viewWidth, this.viewHeight);
        // The background stays hidden until its asset has loaded, then it is shown once. Both size
        // ratios are scaled by 10000, for example 1280 over an image 640 wide gives 20000, and
        // computeRatio combines the two. scaleY copies scaleX, so the image keeps its aspect
        // ratio.
        if (!this.background.visible && this.background.image.assets.isLoaded()) {
            this.background.visible = true;
            int ccode = MathUtil.computeRatio((this.width * 10000) / this.background.image.releasedMask.width, (this.height * 10000) / this.background.image.releasedMask.height);
            this.background.image.scaleX = ccode;
            this.background.image.scaleY = this.background.image.scaleX;
        }
        this.scene.draw(surface);
        Scene.drawFrame(this, surface);
    }

    public final void bindDisplay(Event event) {
        View2.queueEvent(this, event);
    }

    public final void attach(View2 view, Event event) {
        Scene.attach(this, view, event);
    }

    public final boolean isReady() {
        return View2.isActive(this);
    }

    public final void update() {
        // The page is loaded on the first update, not in the constructor, and everything below,
        // including draw, depends on this.scene being set here.
        if (!this.initialized) {
            this.initialized = true;
            this.ui.load(163, -1);
            this.scene = this.ui.getPage(163);
            this.scene.page = (byte) 1;
            this.scene.setBounds(0, 0, this.width, this.height);
            ((CardSprite) this.scene.getChild(13)).visible = false;
            ((Label) this.scene.getChild(11)).visible = false;
            this.background = (Button2) this.scene.getChild(33);
            this.background.visible = false;
            this.background.image = Game.tileLayer.getDesc(Game.newFightState.backgroundName, null);
        }
        Scene.beginUpdate(this);
        // A pending command is taken only once. frameCounter is reset so that command 0's 30-frame
        // wait counts from the switch.
        if (this.pendingCommand != -1) {
            this.command = this.pendingCommand;
            this.pendingCommand = -1;
            this.frameCounter = 0;
            switch (this.command) {
                case 1:
                    // The scroll area and its template PetPanel are built only the first time.
                    // Later passes only replace the data.
                    if (this.petTask == null) {
                        Rect areaRect = this.scene.getFrame(3);
                        ObjectList dataList = new ObjectList();
                        Tile listPresenter = new PetPanel();
                        ((PetPanel) listPresenter).pageView = ((PetPanel) listPresenter).Game.createContainer();
                        ((PetPanel) listPresenter).pageView.load(163, -1);
                        ((PetPanel) listPresenter).setDisplayNode(((PetPanel) listPresenter).pageView.getPage(163));
                        this.petTask = new ElasticScrollArea();
                        ElasticScrollArea.init(this.petTask, false, dataList, listPresenter, null);
                        this.petTask.scrollPosition = 0;
                        this.petTask.spacing = (byte) 4;
                        View2.setBounds(this.petTask, areaRect.x, areaRect.y, areaRect.width, areaRect.height);
                        Scene.attach(this, this.petTask, null);
                    }
                    ObjectList taskList = new ObjectList();
                    int taskCount = Game.newFightState.roundReports.size();
                    for (int i = 0; i < taskCount; i++) {
                        PlayerReport traders = (PlayerReport) Game.newFightState.roundReports.get(i);
                        taskList.add(traders);
                    }
                    // The trailing null entry makes the last PetPanel show the countdown or status
                    // page instead of a report.
                    taskList.add(null);
                    this.petTask.dataSource.clear();
                    this.petTask.dataSource.addAll(taskList);
                    // Jumping to the end keeps the newest round and the status row in view after
                    // every refresh.
                    this.petTask.snapToEnd();

                    TournamentEvent finalInfo = Game.newFightState;
                    IntList result = new IntList();
                    result.setSize(2);
                    TextString key = new TextString("NoN");
                    RewardTier tier = (RewardTier) finalInfo.finalsList.getByKey(key);
                    int games = finalInfo.roundReports.size();
                    int gold = 0;
                    int contribution = 0;
                    // 计算赢得金钱和声望
                    int index = 0;
                    // index is already incremented when it is used, so the report at position k
                    // pays the tier times k+1. With tier gold 50 and results won, lost, won, the
                    // total is 50*1 + 50*3 = 200.
                    while (index < games) {
                        index++;
                        PlayerReport report = (PlayerReport) finalInfo.roundReports.get((index - 1));
                        if (report.won) {
                            gold += tier.gold * index;
                            contribution += tier.reputation * index;
                        }
                    }
                    result.set(0, gold);
                    result.set(1, contribution);

                    int goldReward = result.get(0);
                    int contributionReward = result.get(1);

                    // 显示总奖励
                    Label petPrize = (Label) this.scene.getChild(11);
                    TextString templateString = TextLookup.lookupText(1326874);
                    TextString goldString = TextString.ofInt(goldReward);
                    templateString = templateString.replaceAll(Game.placeholder0, goldString);
                    TextString contributionString = TextString.ofInt(contributionReward);
                    petPrize.text = templateString.replaceAll(Game.placeholder1, contributionString);
                    petPrize.visible = true;
                    //显示当前轮
                    CardSprite petInfo = (CardSprite) this.scene.getChild(13);
                    templateString = TextLookup.lookupText(1326876);
                    TextString tempStr = TextString.ofInt(finalInfo.periodNo);
                    petInfo.text = templateString.replaceAll(Game.placeholder0, tempStr);
                    petInfo.visible = true;

                    // Arming lastCount here gives the command 1 branch below its deadline.
                    this.lastCount = Game.newFightState.computeNextOpenTime();
                    break;
            }
        }
        switch (this.command) {
            case 0:
                // frameCounter only grows while the command stays 0, so the request goes out once
                // per return to command 0, exactly 30 updates after the switch.
                if (this.frameCounter == 30) {
                    PetScreenListener listener = new PetScreenListener();
                    listener.screen = this;
                    FightRequests.requestFightJoin(listener, true);
                    break;
                }
                break;
            case 1:
                // Fires once the calendar value reaches lastCount, also when a stalled frame or a
                // pause passed it. It then re-arms lastCount and returns to command 0, which asks
                // the server again.
                if (Game.calendarEnd.now() >= this.lastCount && !Game.newFightState.hasMultipleMisses() && !Game.newFightState.canEnrollFinal()) {
                    this.lastCount = Game.newFightState.computeNextOpenTime();
                    this.pendingCommand = 0;
                    break;
                }
                this.scene.getCurrentId();
                break;
        }
        this.frameCounter++;
        Scene.endUpdate(this);
    }

    public final void detach(View2 view, Event event) {
        Scene.detach(this, view, event);
    }

    /**
     * The scene never reports itself finished or active and names no next scene (-1).
     */
    public final boolean isActive() {
        return false;
    }

    public final boolean isVisible() {
        return true;
    }

    public final boolean isInteractive() {
        return true;
    }

    public final int getNextSceneId() {
        return -1;
    }

    public final boolean isFinished() {
        return false;
    }
}

/*
 * Drives the daily-target activity screen: a score progress bar, hint and summary labels, and a
 * scrolling list of DailyTargetView tiles. The constructor pushes a tile layer and creates a
 * container, and release pops the layer and notifies the listener. Each update handles one input
 * code from the layout: it opens a transition, steps amount by 5 within 0..maxScore, or claims the
 * current reward tier. When Game.activity.rewardLevel rises above the value seen in the previous
 * frame, it refreshes tier states, labels and the bar, and rebuilds the list. render keeps the
 * list placed over layout rect 2 and fits the progress animation to the bar once its sprites load.
 */
package brinetec.village8;

import brinetec.activity.ActivityManager;
import brinetec.activity.ItemNames;
import brinetec.activity.RewardEntry;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.registry.Sorter;
import brinetec.requests.ServerRequests;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.villageupgrade.TaskState;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.widget.ProgressBar;
import brinetec.widget.RichLabel;
import brinetec.widget.NumberLabel;

public final class VillageScreen extends Scene {
    public Listener   listener;
    public ElasticScrollArea  popup;
    public Button2  progressView;
    public ElasticScrollArea  tooltip;
    public Layout     layout;
    public Container  manager;
    /**
     * Stepped by 5 through input codes 0xD and 0xE and kept between 0 and maxScore.
     */
    public int amount;
    public View2            overlay;
    public Label      label;
    public Rect     anchorRect;
    public Rect     baseRect;
    public Rect     barBounds;
    /**
     * rewardLevel as seen in the previous update; it starts at 0, so the first update with a
     * positive level builds the list.
     */
    public int lastCounter;

    public VillageScreen() {
        this.overlay = (View2) VillageScreen.nullElement;
        // Paired with popLayer in release.
        Game.tileLayer.pushLayer();
        manager = Game.createContainer();
    }

    /**
     * Starts from the text for 1012284 and fills placeholder1 with the yueLiKey amount and
     * placeholder0 with the goldKey amount; other keys are ignored, so a tier holding only gold 50
     * leaves placeholder1 unfilled.
     */
    public final TextString buildRewardSummary(final TaskState state) {
        TextString  result = ItemNames.nameOf(1012284);
        final int  count = state.entries.size();
        final ObjectList  names = state.entries.keys();
        for (int i = 0; i < count; ++i) {
            final TextString  name = (TextString) names.get(i);
            // Each reward value is stored as text and must parse as an integer.
            final int   value = ((TextString) state.entries.get(name)).parseInt();
            if (name.contentEquals(Game.activity.yueLiKey)) {
                final TextString rewardName = TextString.valueOf(value);
                result = result.replace(Game.placeholder1, rewardName);
            }
            else if (name.contentEquals(Game.activity.goldKey)) {
                final TextString rewardName = TextString.valueOf(value);
                result = result.replace(Game.placeholder0, rewardName);
            }
        }
        return result;
    }

    @Override
    public final Rect getSlotRect(int id) {
        // Ids below 1000 are answered from the layout; any other id gives null.
        return (id < 1000) ? this.layout.getRect(id) : null;
    }

    @Override
    public final View2 createState(final TextString text, boolean b) {
        return Scene.createState(this, text, b);
    }

    @Override
    public final void release() {
        // Frees the container and scene state before popping the tile layer pushed in the
        // constructor, and only then tells the listener.
        this.manager.release();
        Scene.release(this);
        Game.tileLayer.popLayer();
        if (this.listener != null) {
            this.listener.onRelease(this);
        }
    }

    @Override
    public final void render(final Canvas2 canvas) {
        this.layout.x = (short)View2.absoluteX(this);
        this.layout.y = (short)View2.absoluteY(this);
        this.layout.alpha = Canvas2.mixAlpha(this.alpha, this.parentAlpha);
        ((Label) this.layout.getChild(11)).text = TextString.formatTime(Game.activity.rewardLevel, 1, 3);
        this.layout.draw(canvas);
        // Rect 2 is given in absolute coordinates, so subtracting this screen's x and y places the
        // list relative to the screen.
        if (this.popup != null) {
            final Rect rect = this.layout.getRect(0x2);
            rect.x -= x;
            rect.y -= y;
            View2.setBounds(this.popup, rect.x, rect.y, rect.width, rect.height);
        }
        // Fit the progress animation to the bar height once its sprites are loaded.
        if (!this.progressView.inited && this.progressView.image.sheet.isLoaded()) {
            this.progressView.inited = true;
            this.progressView.image.setMode(2);
            // The position is offset by half the bar width from the image's own left bound, and
            // the vertical position is set to half the bar height.
            int left = MathUtil.abs(this.progressView.image.bounds.x) - this.barBounds.width / 2;
            int top = this.barBounds.height / 2;
            this.progressView.image.setPosition(left, top);
            // Scale is in units of 1/10000: a bar 40 high and an image 80 high give 5000, half
            // size; baseScale keeps the same value.
            int scale = this.barBounds.height * 10000 / this.progressView.image.bounds.height;
            this.progressView.image.scale = scale;
            this.progressView.image.baseScale = this.progressView.image.scale;
        }
        Scene.render(this, canvas);
    }

    @Override
    public final void handleEvent(final Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void routeEvent(final View2 child, final Event event) {
        Scene.routeEvent(this, child, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        int earned;
        switch (this.layout.processInput()) {
            case 1: {
                Game.sound.playEffect(0);
                openDialog();
                break;
            }
            case 0xD: {
                earned = Game.activity.maxScore();
                // For example, amount 98 with a maxScore of 100 becomes 103 and is clamped to 100.
                this.amount += 5;
                if (this.amount > earned) {
                    this.amount = earned;
                }
                this.updateLabels();
                this.updateProgressMarker();
                break;
            }
            case 0xE: {
                this.amount -= 5;
                if (this.amount < 0) {
                    this.amount = 0;
                }
                this.updateLabels();
                this.updateProgressMarker();
                break;
            }
            case 0xA: {
                Game.sound.playEffect(0);
                // findReward(false) yields a tier that can be claimed now, or null, in which case
                // nothing happens.
                final TaskState entry = Game.activity.findReward(false);
                if (entry != null) {
                    // With a login, only ServerRequests.refreshManor runs and the tier is left
                    // unchanged here.
                    if (Game.isLoggedIn()) {
                        final ServerRequests service = Game.mapNodes.serverRequests;
                        ServerRequests.refreshManor();
                        break;
                    }
                    // Marks the tier claimed (value 2) and moves rewardProgress to its threshold,
                    // which updateLabels compares against the last tier.
                    entry.value = 2;
                    Game.activity.rewardProgress = entry.count;
                    final ActivityManager manager = Game.activity;
                    final GameState2 state = GameState2.getInstance();
                    final int entryCount = entry.entries.size();
                    final ObjectList entryKeys = entry.entries.keys();
                    for (int i = 0; i < entryCount; ++i) {
                        final TextString textString = (TextString) entryKeys.get(i);
                        final int intValue = ((TextString) entry.entries.get(textString)).parseInt();
                        if (textString.contentEquals(manager.yueLiKey)) {
                            // yueLiKey amounts go to counter 7 and goldKey amounts to counter 3;
                            // other reward keys add nothing locally.
                            state.addCounter(7, intValue);
                        }
                        else if (textString.contentEquals(manager.goldKey)) {
                            state.addCounter(3, intValue);
                        }
                    }
                    // Copies the reward, sending the goldKey amount under the name "Amt" and every
                    // other key unchanged.
                    final ObjectMap map = new ObjectMap();
                    final int mapCount = entry.entries.size();
                    final ObjectList mapKeys = entry.entries.keys();
                    for (int j = 0; j < mapCount; ++j) {
                        final TextString key = (TextString) mapKeys.get(j);
                        final TextString value = (TextString) entry.entries.get(key);
                        TextString textString3;
                        if (key.contentEquals(manager.goldKey)) {
                            textString3 = new TextString("Amt");
                        }
                        else {
                            textString3 = key;
                        }
                        map.put(textString3, value);
                    }

                    final ServerRequests requests = state.mapNodes.serverRequests;
                    final int rewardProgress = manager.rewardProgress;
                    final GameState2 instance = GameState2.getInstance();
                    final TextString name = new TextString("villagecp");
                    final TextString name2 = new TextString("dailytarget");
                    final TextString name3 = new TextString("getReward");
                    // The request body is {"reward": {name: integer amount, ...},
                    // "rewardProgress": n}.
                    final DataNode json = new DataNode();
                    final DataNode reward2 = new DataNode();
                    final int rewardCount = map.size();
                    final ObjectList rewardKeys = map.keys();
                    for (int k = 0; k < rewardCount; ++k) {
                        final TextString key2 = (TextString) rewardKeys.get(k);
                        reward2.put(key2, ((TextString) map.get(key2)).parseInt());
                    }
                    final TextString textString5 = new TextString();
                    textString5.set("reward");
                    json.put(textString5, reward2);
                    textString5.set("rewardProgress");
                    json.put(textString5, rewardProgress);
                    final GameState gameState = GameState.getInstance();
                    instance.mapNodes.sendRequest(gameState.serverHost, name, name2, name3, 1094, json, true, true, false, null);

                    // Shows the same summary text that the hint label uses, as a toast.
                    final TextString text = this.buildRewardSummary(entry);
                    final CardPopup toast = new CardPopup();
                    toast.showVariant(text, 6, 1, null);

                    this.updateLabels();
                }
                break;
            }
            default: {
                break;
            }
        }
        // Runs once per rise in rewardLevel, because lastCounter is overwritten every frame below.
        if (Game.activity.rewardLevel > this.lastCounter) {
            Game.activity.updateRewardStates();
            this.updateLabels();
            this.updateProgressMarker();
            this.showPopup();
        }
        this.lastCounter = Game.activity.rewardLevel;
        // Keeps the overlay at anchorRect with the size of layout rect 0x15.
        if (this.overlay != null) {
            final Rect rect = this.layout.getRect(0x15);
            View2.setBounds(this.overlay, this.anchorRect.x, this.anchorRect.y, rect.width, rect.height);
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void releaseEvent(final View2 child, final Event event) {
        Scene.releaseEvent(this, child, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.isVisible(this);
    }

    /**
     * Divides the bar into one equal step per tier and fills whole steps for the tiers reached
     * plus a share of the next step. For example, width 300, tiers at 10, 20 and 40 and a score of
     * 25: the search stops at the tier of 20, the step is 100, and progress is 2 steps (200) plus
     * the share of 5 out of 20 across one step. rewardTiers must not be empty, since the last tier
     * is read directly.
     */
    public final void updateProgressMarker() {
        TaskState entry2 = null;
        final int earnedScore = Game.activity.earnedScore();
        final ActivityManager activity = Game.activity;
        final int lastIndex = activity.rewardTiers.size() - 1;
        final int count = ((TaskState) activity.rewardTiers.getAt(lastIndex)).count;
        Game.activity.maxScore();
        final Rect barRect = new Rect();
        barRect.x = baseRect.x + x;
        barRect.y = baseRect.y + y;
        barRect.width = baseRect.width;
        barRect.height = baseRect.height;
        int filled;
        // When the last tier's threshold is not positive, the bar stays empty.
        if (count > 0) {
            final int tierCount = Game.activity.rewardTiers.size();
            int i = tierCount - 1;
            TaskState entry;
            // Find the highest tier already reached and the one after it.
            while (true) {
                // A score below every tier leaves entry null, and the fill is then a share of the
                // first step only.
                if (i < 0) {
                    i = 0;
                    entry = null;
                    break;
                }
                entry = (TaskState) Game.activity.rewardTiers.getAt(i);
                if (earnedScore < entry.count) {
                    i--;
                    continue;
                }
                final int nextIndex = i + 1;
                if (nextIndex < tierCount) {
                    entry2 = (TaskState) Game.activity.rewardTiers.getAt(nextIndex);
                }
                break;
            }
            final int step = barRect.width / tierCount;
            int progress;
            if (entry == null) {
                progress = MathUtil.interpolate(earnedScore, 0, 0, ((TaskState) Game.activity.rewardTiers.getAt(0)).count, step);
            }
            else if (entry2 == null) {
                // The top tier has been reached, so the bar is full.
                progress = barRect.width;
            }
            else {
                i++;
                final int base = entry.count;
                progress = i * step + MathUtil.interpolate(earnedScore - base, 0, 0, entry2.count - base, step);
            }
            // Any positive fill is raised to at least 10, so a score of 0 still shows a sliver.
            filled = MathUtil.max(progress, 10);
        }
        else {
            filled = 0;
        }
        final Rect layoutRect = new Rect();
        layoutRect.x = this.layout.x;
        layoutRect.y = this.layout.y;
        layoutRect.width = this.layout.width;
        layoutRect.height = this.layout.height;
        final ProgressBar bar = (ProgressBar) this.layout.getChild(0x7);
        // The bar is positioned relative to the layout's origin.
        final int offsetX = barRect.x - layoutRect.x;
        final int offsetY = barRect.y - layoutRect.y;
        bar.setProgress(layoutRect.width, layoutRect.height, offsetX, offsetY, filled, barRect.height);
    }

    /**
     * Chooses one of three states through the index of NumberLabel 16: 17 when rewardProgress has
     * reached the last tier, 16 with a summary in child 12 when a tier can be claimed, or 15 with
     * a hint in child 9. Child 22 always gets the earned score.
     */
    public final void updateLabels() {
        final int earnedScore = Game.activity.earnedScore();
        final NumberLabel container = (NumberLabel) this.layout.root().getChild(16);
        final ActivityManager activity = Game.activity;
        final int lastIndex = activity.rewardTiers.size() - 1;
        final TaskState entry = (TaskState) activity.rewardTiers.getAt(lastIndex);
        if (activity.rewardProgress >= entry.count) {
            container.index = 17;
        }
        else if (Game.activity.findReward(false) != null) {
            container.index = 16;
            ((RichLabel) this.layout.getChild(12)).text = this.buildRewardSummary(Game.activity.findReward(false));
        }
        else {
            container.index = 15;
            // findReward(true) must return a tier here; with a threshold of 50 and a score of 35,
            // the hint reads 15 remaining.
            final int count = Game.activity.findReward(true).count;
            final TextString text = ItemNames.nameOf(1012283);
            final RichLabel hint = (RichLabel) this.layout.getChild(9);
            final TextString remaining = TextString.valueOf(count - earnedScore);
            hint.text = text.replace(Game.placeholder0, remaining);
        }
        final TextString text2 = TextString.valueOf(earnedScore);
        ((Label) this.layout.getChild(22)).text = ItemNames.nameOf(1012286).replace(Game.placeholder0, text2);
    }

    public final void showPopup() {
        // Any earlier list is detached before a new one replaces it.
        if (this.popup != null) {
            Scene.releaseEvent(this, this.popup, null);
            this.popup = null;
        }
        final Rect rect = this.layout.getRect(0x2);
        final int size = Game.activity.rewardEntries.size();
        final ObjectList list = new ObjectList();
        for (int i = 0; i < size; ++i) {
            list.add((RewardEntry) Game.activity.rewardEntries.getAt(i));
        }
        // Sorts a new list, so the order of rewardEntries itself is left as it is.
        Sorter.sort(list, new ReadyStateComparator(), false);
        final ActionHandler button = new ActionHandler();
        button.setScreenAndMode(this, 1);
        // The prefab loads layout 96 into its own container, which its release frees.
        final DailyTargetView prefab = new DailyTargetView();
        prefab.manager = prefab.Game.createContainer();
        prefab.manager.load(96, -1);
        prefab.bindView(prefab.manager.getLayout(96));
        this.popup = new ElasticScrollArea();
        ElasticScrollArea.init(this.popup, false, list, prefab, button);
        this.popup.scrollPosition = 0;
        this.popup.spacing = 1;
        View2.setBounds(this.popup, rect.x, rect.y, rect.width, rect.height);
        // Paired with the Scene.releaseEvent call that drops an earlier list.
        Scene.routeEvent(this, this.popup, null);
    }

    public final void openDialog() {
        final Transition state = new Transition();
        // Builds a transition over this screen and hands it to the parent to run.
        Transition.setup(state, this, true, 6, 255, 0);
        parent.startTransition(this, state);
    }
}

/*
 * Runs the mentor screen as a state machine inside update. Any code can request a change by
 * writing nextState, and update applies it at the start of the next frame. Entering state 0
 * fetches mentorship data, state 1 rebuilds the entry list when needsRefresh is set, and state 2
 * starts a timed quick-recruit poll. MentorNetHandler and MentorActionListener write back into
 * mentor, needsRefresh and nextState and call updateMentorPanel, which rebuilds the detail panel,
 * reward strip and bars for the selected entry.
 */
package brinetec.mentorlist;

import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.mentor.MentorEntry;
import brinetec.mentor.MentorReward;
import brinetec.mentor.MentorText;
import brinetec.mentor2.MentorRequests;
import brinetec.arena3.ArenaScene;
import brinetec.pm.VillageMapDialog;
import brinetec.monthcard.MonthCard;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.data.DataNode;
import brinetec.widget.Button;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.NumberLabel;
import brinetec.widget.ProgressBar;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * 师徒界面场景。
 *
 * 状态 0：请求师徒数据；状态 1：展示徒弟信息；状态 2：快速招徒倒计时。
 */
public final class MentorScene extends Scene {
    /** 布局容器 */
    public Layout canvas;
    /** 当前按钮回调 */
    public Listener currentAction;
    /** 徒弟列表 */
    public ElasticScrollArea listPanel;
    /** 当前选中的师徒条目 */
    public MentorEntry mentor;
    /** 帧计数，状态切换时清零 */
    public int remainMatchTime;
    /**
     * Panel shown only while state 2 runs; it is fetched lazily from child 43.
     */
    public ButtonView hintPanel;
    /**
     * Quick-recruit button (child 26); it is disabled during state 2 so the countdown cannot be
     * restarted.
     */
    public Button tipButton;
    /**
     * Child 24; its text and enabled state follow the selected entry.
     */
    public Button transferButton;
    /**
     * Closeness bar (child 52), sized for values from 1 to 10 by updateHpBar.
     */
    public ButtonView progressBar;
    public Rect progressRect;
    public Label statusLabel;
    public Label pendingLabel;
    public ElasticScrollArea rewardList;
    public Rect rewardBarRect;
    /**
     * Reference frame for bar offsets: updateHpBar places bars relative to child 42's rectangle,
     * so this must be cached before any bar is drawn.
     */
    public Rect listRect;
    public Rect hintRect;
    /**
     * Countdown bar for the empty slot. It stays null until the first panel update with no entry
     * selected, which is why draw checks it.
     */
    public ButtonView timerBar;
    public Container screenHost;
    /**
     * Set when the entry list must be rebuilt the next time state 1 is entered; that rebuild
     * clears it.
     */
    public boolean needsRefresh;

    public MentorScene() {
        GameState2 cfg = GameState2.getInstance();
        // The layer pushed here is matched by tileLayer.clear in destroy. needsRefresh starts true
        // so the first entry into state 1 builds the list.
        cfg.tileLayer.pushLayer();
        screenHost = cfg.createContainer();
        cfg.overlay.active = false;
        needsRefresh = true;
    }

    /**
     * 按数值设置条形控件的显示宽度，宽度不足 12 时隐藏。
     */
    private void updateHpBar(ButtonView bar, Rect rect, int value, int max) {
        // A max of 0 or less yields width 0, which hides the bar. Otherwise MathUtil.scale maps
        // value against max onto rect.width, and the result is clamped between 12 and rect.width.
        int clampedWidth = max > 0 ? MathUtil.clamp(MathUtil.scale(value, 0, 0, max, rect.width), 12, rect.width) : 0;
        if (clampedWidth < 12) {
            bar.visible = false;
        } else {
            bar.visible = true;
            // setFrame takes the bar's offset inside the list rectangle, not screen coordinates,
            // so listRect must already be cached.
            int deltaX = rect.x - this.listRect.x;
            int deltaY = rect.y - this.listRect.y;
            bar.setFrame(this.listRect.width, this.listRect.height, deltaX, deltaY, clampedWidth, rect.height);
        }
    }

    /**
     * 获取指定索引的矩形区域。
     *
     * @param i 矩形索引
     * @return 矩形区域
     */
    @Override
    public final Rect getRect(int i) {
        return this.canvas.getRect(i);
    }

    /**
     * 该场景无需按名称查找子视图。
     *
     * @return 始终返回 null
     */
    @Override
    public final View2 findChild(TextString name, boolean withMenu) {
        return null;
    }

    /**
     * 释放场景资源。
     */
    @Override
    public final void destroy() {
        Listener action1 = this.currentAction;
        if (action1 != null) {
            // The registered callback is fired with null data before teardown.
            action1.trigger(null);
        }

        this.screenHost.destroy();
        Scene.destroyChildren(this);
        game.tileLayer.clear();
    }

    /**
     * 渲染场景内容。
     *
     * @param graphics 图形上下文
     */
    @Override
    public final void draw(Canvas2 graphics) {
        this.canvas.x = (short) View2.getX(this);
        this.canvas.y = (short) View2.screenY(this);
        this.canvas.size = Canvas2.makeClip(width, height);
        // In state 2 the countdown bar grows with the time elapsed; in any other state it is drawn
        // full at 100 of 100.
        if (state == 2) {
            // Entering state 2 set endTime to the entry time plus capacity, so this is the time
            // spent in state 2. Example: entered at 1000 with capacity 300, endTime is 1300; at
            // 1150 elapsed is 150 of 300.
            int elapsed = game.calendarEnd.now() - (game.mentor.endTime - game.mentor.capacity);
            this.updateHpBar(this.timerBar, this.hintRect, elapsed, game.mentor.capacity);
        } else if (this.timerBar != null) {
            this.updateHpBar(this.timerBar, this.hintRect, 100, 100);
        }

        // The layout is drawn first, so child views added with dispatchChildEvent, such as the
        // reward list, appear over it.
        this.canvas.draw(graphics);
        Scene.drawChildren(this, graphics);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void attachChild(View2 child, Event event) {
        Scene.dispatchChildEvent(this, child, event);
    }

    /**
     * 每帧更新：先处理待切换的状态，再处理当前状态的逻辑。
     */
    @Override
    public final void update() {
        Scene.beginUpdate(this);
        if (nextState != -1) {
            // Leaving state 2 undoes its entry step: the hint panel hides and the quick-recruit
            // button works again.
            if (state == 2) {
                hintPanel.visible = false;
                tipButton.enabled = true;
            }

            state = nextState;
            nextState = -1;
            // Resetting the frame count makes state 2 poll on its first frame, since 0 % 60 is 0,
            // and then every 60 frames after that.
            this.remainMatchTime = 0;
            switch (state) {
                case 0: {
                    // State 0 only sends the request; the handler's reply decides the next state.
                    MentorNetHandler handler = new MentorNetHandler();
                    handler.scene = this;
                    MentorRequests.requestMentorShip(handler);
                    break;
                }
                case 1: {
                    // Without needsRefresh, re-entering state 1 keeps the current list and panel
                    // unchanged.
                    if (this.needsRefresh) {
                        this.needsRefresh = false;
                        // Index selected before the rebuild, used to keep the selection in place.
                        int prevLen = this.listPanel.selectedIndex;
                        ObjectList entries = new ObjectList();
                        // Type 1 entries fill the slots. For example, 1 entry gives [e0, empty], 2
                        // give [e0, e1, empty], and 3 or more give only the first three.
                        ObjectList tmpList = game.mentor.getByType(1);
                        int listSize = tmpList.size();
                        // 列表末尾留一个空位，最多 3 项
                        int targetLen = MathUtil.min(listSize + 1, 3);
                        for (int i = 0; i < targetLen; ++i) {
                            if (i < listSize) {
                                entries.add((MentorEntry) tmpList.get(i));
                            } else {
                                entries.add((Object) null);
                            }
                        }
                        // The list's data source is replaced only after the new entries are built.
                        this.listPanel.dataSource.clear();
                        this.listPanel.dataSource.addAll(entries);

                        if (entries.size() > 0) {
                            // The old index is clamped into the new list. With prevLen 2 and two
                            // slots the selection moves to index 1, which may be the empty slot
                            // and so sets mentor to null.
                            this.mentor = (MentorEntry) entries.get(MathUtil.max(0, MathUtil.min(prevLen, entries.size() - 1)));
                        }

                        int selIdx = MathUtil.min(prevLen, entries.size() - 1);
                        this.listPanel.selectedIndex = selIdx;
                        // updateMentorPanel reads mentor, so it runs after the selection is set.
                        this.updateMentorPanel();
                    }
                    break;
                }
                case 2: {
                    // endTime becomes an absolute deadline in calendarEnd time; both draw and the
                    // state-2 check read it.
                    int curTime = game.calendarEnd.now();
                    // capacity is the duration: quick recruiting runs until now plus capacity.
                    game.mentor.endTime = curTime + game.mentor.capacity;
                    this.tipButton.enabled = false;
                    this.hintPanel.visible = true;
                    break;
                }
                default:
                    break;
            }
        }

        switch (state) {
            case 1: {
                // Only state 1 reacts to taps. getClickedId gives the layout id of the tapped
                // child; updateMentorPanel shows or hides several of these ids depending on
                // whether an entry is selected.
                switch (this.canvas.getClickedId()) {
                    // Releasing needs an entry with an apprentice, because the confirm text uses
                    // the apprentice's name. Confirming runs MentorActionListener action 1.
                    case 14: {
                        game.sound.playEffect(0);
                        TextString title = MentorText.getText(1269745);
                        TextString body = MentorText.getText(1269741).replaceAll(game.placeholder0, this.mentor.apprenticeUser.name);
                        MentorActionListener listener = new MentorActionListener();
                        listener.bind(this, 1);
                        new DialogWindow().showConfirm(title, body, 6, listener, null);
                        break;
                    }

                    case 24: {
                        // When usedCGTimes is 3 or more, only a notice is shown and no request is
                        // sent.
                        if (game.playerData.usedCGTimes >= 3) {
                            TextString message = MentorText.getText(1269772);
                            CardPopup npcDlg = new CardPopup();
                            npcDlg.show(message, 6, 1, null);
                        } else {
                            MentorNetHandler handler = new MentorNetHandler();
                            handler.scene = this;
                            int mentorId = this.mentor.id;
                            GameState2 cfg = GameState2.getInstance();
                            TextString module = new TextString("villagecp");
                            TextString controller = new TextString("mentor");
                            TextString action = new TextString("chuangong");
                            DataNode params = new DataNode();
                            TextString key = new TextString();
                            key.set("id");
                            params.put(key, mentorId);
                            GameState config = GameState.getInstance();
                            // Request code 10004 routes the reply to the matching branch of
                            // MentorNetHandler.onResponse.
                            cfg.mapNodes.sendRequest(config.serverHost, module, controller, action, 10004, params, true, true, true, handler);
                        }
                        break;
                    }

                    case 26: {
                        // The switch to quick recruiting happens at the start of the next frame.
                        this.nextState = 2;
                        break;
                    }

                    case 31:
                    case 34: {
                        game.sound.playEffect(0);
                        new ArenaScene().open();
                        break;
                    }

                    case 33: {
                        game.sound.playEffect(0);
                        // Opens the village map for the apprentice's uid, so apprenticeUser must
                        // be set.
                        new VillageMapDialog().show(null, this.mentor.apprenticeUser.uid, null, false);
                        break;
                    }

                    case 44: {
                        game.sound.playEffect(0);
                        TextString tipTitle = TextTable.getTextByIndex(922006);
                        TextString tipBody = MentorText.getText(1269751);
                        DialogWindow tipDlg = new DialogWindow();
                        tipDlg.show(tipTitle, tipBody, 6, (Listener) null);
                        break;
                    }

                    case 45: {
                        game.sound.playEffect(0);
                        MentorNetHandler handler = new MentorNetHandler();
                        handler.scene = this;
                        int id1 = this.mentor.id;
                        GameState2 cfg = GameState2.getInstance();
                        TextString module = new TextString("villagecp");
                        TextString controller = new TextString("mentor");
                        TextString action = new TextString("getMM");
                        DataNode params = new DataNode();
                        TextString key = new TextString();
                        key.set("id");
                        params.put(key, id1);
                        GameState gameState = GameState.getInstance();
                        // The 10012 reply updates levelLastMM and morality and then redraws the
                        // panel.
                        cfg.mapNodes.sendRequest(gameState.serverHost, module, controller, action, 10012, params, true, true, true, handler);
                        break;
                    }

                    case 53: {
                        game.sound.playEffect(0);
                        Transition transition = new Transition();
                        Transition.init(transition, this, true, 6, 255, 0);
                        // Closes the screen by asking the parent to detach this scene with the
                        // fade transition.
                        parent.detachChild(this, transition);
                        break;
                    }

                    default:
                        break;
                }
                break;
            }

            case 2: {
                // The deadline check comes first. Once now reaches endTime, the result dialog
                // appears and the scene returns to state 1, and no further poll is sent.
                if (game.calendarEnd.now() >= game.mentor.endTime) {
                    TextString titleA = MentorText.getText(1269754);
                    TextString bodyA = MentorText.getText(1269753);
                    DialogWindow resultDlg = new DialogWindow();
                    resultDlg.show(titleA, bodyA, 6, (Listener) null);
                    this.nextState = 1;
                } else if (this.remainMatchTime % 60 == 0 && game.mapNodes.pendingCount() <= 0) {
                    // 每 60 帧且无挂起请求时发起一次快速招徒
                    MentorNetHandler handler = new MentorNetHandler();
                    handler.scene = this;
                    GameState2 cfg = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("mentor");
                    TextString action = new TextString("zhaotuFast");
                    DataNode params = new DataNode();
                    GameState config = GameState.getInstance();
                    // The poll sends no parameters. Its 10001 reply sets nextState to 1 when a new
                    // apprentice appears, which ends the countdown early.
                    cfg.mapNodes.sendRequest(
                        config.serverHost,
                        module,
                        controller,
                        action,
                        10001,
                        params,
                        false,
                        true,
                        false,
                        handler);
                }
                break;
            }

            default:
                break;
        }
        Scene.updateChildren(this);
        // The frame counter advances after the children update, so the next frame's modulo check
        // sees the new count.
        ++this.remainMatchTime;
    }

    @Override
    public final void detachChild(View2 view, Event e) {
        Scene.removeChild(this, view, e);
    }

    @Override
    public final boolean isShown() {
        return View2.isVisible(this);
    }

    /**
     * 根据当前选中的师徒条目刷新界面内容。
     */
    public final void updateMentorPanel() {
        MentorReward nextReward = null;
        boolean claimable = true;
        // Lookups and writes below run with the layout on page 5; the previous page is restored at
        // the end.
        short savedMode = this.canvas.page;
        this.canvas.page = 5;
        Label lab69 = (Label) this.canvas.getChild(48);

        // The header line fills its two placeholders with the mentor count and the player's
        // morality.
        TextString countFormat = MentorText.getText(1269740);
        TextString mentorCount = TextString.ofInt(game.mentor.countMentors());
        TextString withCount = countFormat.replaceAll(game.placeholder0, mentorCount);
        TextString morality = TextString.ofInt(game.playerData.mentorMorality);
        lab69.text = withCount.replaceAll(game.placeholder1, morality);
        ImageItem item67 = (ImageItem) this.canvas.getChild(42);
        if (this.listRect == null) {
            this.listRect = this.canvas.getRect(42);
        }

        // The old reward list is detached on every call. A new one is built only when an entry is
        // selected, so the empty slot shows no reward list.
        if (this.rewardList != null) {
            this.detachChild(this.rewardList, null);
        }

        // Frame 7 of item 42 holds an apprentice's controls (release, transfer, visit, morality),
        // frame 8 the empty slot's quick recruit: only the frame shown takes taps.
        for (int id : new int[] {14, 24, 33, 45}) {
            this.canvas.getChild(id).visible = this.mentor != null;
        }
        // Quick recruit (26) shows only for the empty slot, the reverse of the four apprentice
        // controls.
        this.canvas.getChild(26).visible = this.mentor == null;
        if (this.mentor == null) {
            item67.frame = 8;
            // Rect 27 and child 27 give the countdown bar's area and widget, which draw uses in
            // state 2.
            if (this.hintRect == null) {
                this.hintRect = this.canvas.getRect(27);
            }

            if (this.timerBar == null) {
                this.timerBar = this.canvas.getChild(27);
            }

            // The hint panel is hidden here only on first lookup; after that, the state switches
            // in update show and hide it.
            if (this.hintPanel == null) {
                this.hintPanel = this.canvas.getChild(43);
                this.hintPanel.visible = false;
                this.tipButton = (Button) this.canvas.getChild(26);
            }
        } else {
            item67.frame = 7;
            if (this.transferButton == null) {
                this.transferButton = (Button) this.canvas.getChild(24);
            }
            Button button = this.transferButton;
            MentorEntry entry = this.mentor;
            GameState2 cfg = GameState2.getInstance();
            // The button is enabled only while cgStartDateline lies before the day start that
            // MonthCard.dayStart computes from now and timeZoneOffset.
            int today = MonthCard.dayStart(cfg.calendarEnd.now(), cfg.timeZoneOffset);
            button.enabled = entry.cgStartDateline < today;
            if (this.statusLabel == null) {
                this.statusLabel = (Label) this.canvas.getChild(41);
            }
            // Three status cases: no apprentice, an apprentice for whom isCgSucc holds, or an
            // apprentice for whom it does not. With no apprentice, the button shows the common
            // none text.
            if (this.mentor.apprenticeUser != null) {
                if (this.mentor.isCgSucc()) {
                    this.statusLabel.text = MentorText.getText(1269743);
                    this.transferButton.text = MentorText.getText(1269743);
                } else {
                    this.statusLabel.text = MentorText.getText(1269762);
                    this.transferButton.text = MentorText.getText(1269749);
                }
            } else {
                this.statusLabel.text = MentorText.getText(1269763);
                this.transferButton.text = game.texts.common.noneText;
            }

            if (this.progressBar == null) {
                this.progressBar = this.canvas.getChild(52);
                this.progressRect = this.canvas.getRect(52);
            }
            // Progress is closeness minus getDays, clamped to 1..10. Closeness 7 with 2 days gives
            // 5, closeness 15 with 0 gives 10, and closeness 1 with 3 gives 1.
            int pending = this.mentor.getDays();
            int progress = MathUtil.clamp(this.mentor.closeness - pending, 1, 10);
            this.updateHpBar(this.progressBar, this.progressRect, progress, 10);
            NumberLabel progressText = (NumberLabel) this.canvas.getChild(51);
            TextString format = new TextString("$0=$1");
            TextString progressValue = TextString.ofInt(progress);
            TextString withProgress = format.replaceAll(game.placeholder0, progressValue);
            TextString maxValue = TextString.ofInt(10);
            // The format's two placeholders receive the progress value and 10.
            progressText.setDigits(withProgress.replaceAll(game.placeholder1, maxValue), '0');

            if (this.pendingLabel == null) {
                this.pendingLabel = (Label) this.canvas.getChild(16);
            }
            int pendingCount = this.mentor.getDays();
            // The label hides when getDays is 0 or less.
            if (pendingCount > 0) {
                this.pendingLabel.visible = true;
                TextString pendingTemplate = MentorText.getText(1269768);
                TextString pendingValue = TextString.ofInt(pendingCount);
                TextString withPending = pendingTemplate.replaceAll(game.placeholder0, pendingValue);
                // kept never goes below 1, so the shown remainder is at most closeness minus 1.
                // Closeness 7 with 2 days keeps 5 and shows 2; closeness 2 with 5 days keeps 1 and
                // shows 1.
                int kept = MathUtil.max(1, this.mentor.closeness - pendingCount * 1);
                TextString remainValue = TextString.ofInt(this.mentor.closeness - kept);
                TextString pendingText = withPending.replaceAll(game.placeholder1, remainValue);
                this.pendingLabel.text = pendingText;
            } else {
                this.pendingLabel.visible = false;
            }

            ((Label) this.canvas.getChild(21)).text = TextString.ofInt(this.mentor.getPoints());
            Rect listArea = this.canvas.getRect(32);
            if (this.rewardBarRect == null) {
                this.rewardBarRect = this.canvas.getRect(29);
            }
            ObjectList rewards = game.mentor.rewards;
            int rewardCount = rewards.size();
            // rewards must not be empty here, since the strip width is divided by its size; a
            // 300-wide strip with 3 tiers gives 100 per cell.
            int cellWidth = this.rewardBarRect.width / rewardCount;
            MentorRewardItem template = new MentorRewardItem();
            template.container = template.game.createContainer();
            // The template item gets its own container with layout 147 loaded, which the item's
            // destroy releases.
            template.container.load(147, -1);
            template.init(template.container.getLayout(147), cellWidth);
            this.rewardList = new ElasticScrollArea();
            ElasticScrollArea.init(this.rewardList, true, rewards, template, null);
            // Both scroll values start at 0, so a rebuilt list starts unscrolled.
            this.rewardList.scrollOffset = 0;
            this.rewardList.scrollPosition = 0;
            View2.setBounds(this.rewardList, listArea.x, listArea.y, listArea.width, listArea.height);
            // Adding the list as a child makes it draw and update with the scene until the next
            // panel update detaches it.
            Scene.dispatchChildEvent(this, this.rewardList, null);

            int score = this.mentor.getPoints();
            // No apprentice, or an apprentice at level 60 or above, makes this 0 or less and
            // leaves the reward bar empty.
            int timeLeft = this.mentor.apprenticeUser != null ? (60 - this.mentor.apprenticeUser.level) * 10 : 0;
            Rect barRect = new Rect();
            barRect.x = this.rewardBarRect.x;
            barRect.y = this.rewardBarRect.y;
            barRect.width = this.rewardBarRect.width;
            barRect.height = this.rewardBarRect.height;
            int barWidth;
            if (timeLeft > 0) {
                int levels = game.mentor.rewards.size();
                int index = levels - 1;
                MentorReward reached;
                // 从高到低找出已达到的奖励等级
                while (true) {
                    // Walks the tiers from the highest down to the first whose level the score
                    // reaches, and nextReward becomes the tier above it if there is one. If no
                    // tier is reached, reached is null.
                    if (index < 0) {
                        index = 0;
                        reached = null;
                        break;
                    }
                    reached = (MentorReward) game.mentor.rewards.get(index);
                    if (score < reached.level) {
                        index--;
                        continue;
                    }
                    int nextIndex = index + 1;
                    if (nextIndex < levels) {
                        nextReward = (MentorReward) game.mentor.rewards.get(nextIndex);
                    }
                    break;
                }
                // Each tier owns an equal segment. With width 300 and levels 10, 20 and 40,
                // segments are 100. Score 25 reaches 20 and fills 2 segments plus part of the
                // third, scaled from 5 of the 20 points between 20 and 40. Score 40 or more fills
                // all 300. A score below 10 is scaled within the first segment.
                int segment = barRect.width / levels;
                int width;
                if (reached == null) {
                    width = MathUtil.scale(score, 0, 0, ((MentorReward) game.mentor.rewards.get(0)).level, segment);
                } else if (nextReward == null) {
                    width = barRect.width;
                } else {
                    index++;
                    int base = reached.level;
                    width = index * segment + MathUtil.scale(score - base, 0, 0, nextReward.level - base, segment);
                }
                // Any shown bar is at least 10 wide.
                barWidth = MathUtil.max(width, 10);
            } else {
                barWidth = 0;
            }
            Rect listBounds = this.canvas.getRect(42);
            ButtonView rewardBar = (ProgressBar) this.canvas.getChild(29);
            int offsetX = barRect.x - listBounds.x;
            int offsetY = barRect.y - listBounds.y;
            // Offsets are relative to child 42's rectangle, as in updateHpBar.
            rewardBar.setFrame(listBounds.width, listBounds.height, offsetX, offsetY, barWidth, barRect.height);
            ((Label) this.canvas.getChild(40)).text = TextString.ofInt(this.mentor.sumLevels());
            Button claimButton = (Button) this.canvas.getChild(45);
            MentorEntry claimEntry = this.mentor;
            // Whole days are (now minus the entry's dateline) divided by 86400 and compared with
            // cfg2.mentor.minDays; sumLevels must also be positive. For example, 259200 seconds is
            // 3 whole days and meets a minDays of 3.
            GameState2 cfg2 = GameState2.getInstance();
            // Enabled only when whole days since lastClaimTime reach breedState.minDays and something
            // is claimable. Example: 2.5 days counts as 2, so with days 3 the button stays
            // disabled.
            claimButton.enabled = (cfg2.calendarEnd.now() - claimEntry.dateline) / 86400 < cfg2.mentor.minDays || claimEntry.sumLevels() <= 0 ? false : claimable;
        }
        this.canvas.page = savedMode;
    }
}

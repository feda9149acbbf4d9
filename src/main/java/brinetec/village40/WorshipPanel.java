/*
 * Runs the worship scene. It loads its layout on the first update and then drives a small state
 * machine through pendingState. State 0 asks the server for the player's worship data, or
 * refreshes the manor while events are pending. State 1 builds the offering list from the current
 * level's rewards and the friend village list from vuIdFrom. Each frame, draw shows the village
 * animation once it has loaded and rebuilds the quota text, and update keeps both scroll areas
 * aligned with their layout rectangles.
 */
package brinetec.village40;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.requests.ServerRequests;
import brinetec.popup2.AnchoredPopup;
import brinetec.registry.Sorter;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.ListItem;
import brinetec.worship.WorshipData;
import brinetec.worship.WorshipText;

// 膜拜场景
public final class WorshipPanel extends brinetec.scene6.Scene {
    // 类型: Listener
    // 功能: 关闭时回调
    public Listener exitAction;

    // 类型: Layout
    // 功能: 场景布局数据
    public Layout view;

    // 类型: VillageEntry
    // 功能: 当前选择的村庄
    public VillageEntry selectedEntry;

    // 类型: Button2
    // 功能: 村庄动画
    public Button2 villageView;

    // 类型: ElasticScrollArea
    // 功能: 供品列表滚动区域
    public ElasticScrollArea offeringList;

    // 类型: AnchoredPopup
    // 功能: 弹窗
    public AnchoredPopup popup;

    // 类型: SnapScrollArea
    // 功能: 好友村庄列表滚动区域
    public SnapScrollArea friendList;

    // 类型: Rect
    // 功能: 村庄动画区域
    public Rect bounds;

    // 类型: Rect
    // 功能: 经验条区域
    public Rect expBarBounds;

    // 类型: ListItem
    // 功能: 经验条
    public ListItem expBar;

    // 类型: Container
    // 功能: 界面资源容器
    public Container resources;

    // 类型: Header
    // 功能: 经验文本
    public Header expLabel;

    // 类型: Label
    // 功能: 村庄名称标签
    public Label titleLabel;

    // 类型: Label
    // 功能: 今日剩余膜拜次数标签
    public Label worshipCountLabel;

    // 类型: Label
    // 功能: 经验加成标签
    public Label descLabel;

    // 类型: TextString
    // 功能: 经验加成文本模板
    public TextString expBonusTemplate;

    // 类型: boolean
    // 功能: 是否已初始化
    public boolean inited;

    /**
     * The pushLayer here is balanced only by the popLayer in dispose, so every scene that is built
     * needs its dispose to restore the layer stack.
     */
    public WorshipPanel() {
        // 初始化
        this.game.tileLayer.pushLayer();
        this.resources = this.game.createContainer();
    }

    @Override
    public final Rect getRect(final int _id) {
        // Ids below 1000 are looked up in the layout; ids of 1000 and above return null.
        return (_id < 1000) ? this.view.getRect(_id) : null;
    }

    @Override
    public final View2 createText(final TextString _text, final boolean _isUI) {
        return Scene.createText(this, _text, _isUI);
    }

    @Override
    public final void dispose() {
        // The resources are released and the children disposed before the layer pushed in the
        // constructor is popped. exitAction runs last, with this scene as its argument.
        this.resources.release();
        Scene.dispose(this);
        this.game.tileLayer.popLayer();
        if (this.exitAction != null) {
            this.exitAction.onEvent(this);
        }
    }

    @Override
    public final void setTexture(final Element _data) {
    }

    @Override
    public final void draw(final Canvas2 _c) {
        this.view.x = (short) View2.getScreenX(this);
        this.view.y = (short) View2.getScreenY(this);

        this.view.alpha = Canvas2.blend(alpha, parentAlpha);

        // 村庄动画加载完成后设置帧
        if (!villageView.visible && villageView.image.animation.isLoaded()) {
            // refreshLabels hides villageView whenever it sets a new sprite, so this block runs
            // once per new sprite. It waits for the animation to load, picks the frame from exp,
            // centres the view and only then shows it.
            WorshipData.applyToBoard(game.wishState, villageView.image);
            GameState2.centerCameraTopY(villageView, bounds, 3);
            villageView.visible = true;
        }

        // 经验文本
        if (game.wishState.current.isMaxLevel()) {
            // Max level means upLevelExp is 0 or less, so no exp count is shown.
            expLabel.visible = false;
        } else {
            expLabel.visible = true;
        }

        // 今日剩余膜拜次数
        TextString quotaText = WorshipText.getString(1489301);
        // Placeholder 0 gets the remaining count and placeholder 1 the day's total. A quota of 5
        // with 2 friends already worshipped fills in 3 and 5.
        TextString remaining = TextString.ofInt(this.game.wishState.getRemainingFriendWorship());
        quotaText = quotaText.replaceAll(game.placeholder0, remaining);
        TextString quota = TextString.ofInt(this.game.wishState.getFriendWorshipNum());
        quotaText = quotaText.replaceAll(game.placeholder1, quota);
        worshipCountLabel.text = quotaText;

        // 绘制场景布局数据
        this.view.draw(_c);

        // 绘制内容布局数据
        Scene.drawChildren(this, _c);
    }

    @Override
    public final void handleEvent(final Event _evt) {
        View2.queueEvent(this, _evt);
    }

    @Override
    public final void dispatchEvent(final View2 _view, final Event _evt) {
        Scene.attach(this, _view, _evt);
    }

    @Override
    public final void detach(final View2 _parent, final Event _evt) {
        Scene.detach(this, _parent, _evt);
    }

    @Override
    public final void update() {
        // The layout is loaded on the first update rather than in the constructor, and inited
        // stops this from repeating.
        if (!this.inited) {
            this.inited = true;

            // 初始化场景布局数据
            this.resources.load(146, -1);
            this.view = this.resources.getLayout(146);
            view.page = 0;
            // view takes the full scene size, so width and height must already be set when update
            // first runs.
            view.setBounds(0, 0, this.width, this.height);
            this.bounds = view.getRect(2);
            this.villageView = (Button2) view.getChild(2);
            this.titleLabel = (Label) view.getChild(3);
            this.expLabel = (Header) view.getChild(5);
            this.expLabel.selectedIndex = -1;
            this.expBarBounds = view.getRect(4);
            this.expBar = (ListItem) view.getChild(4);
            this.worshipCountLabel = (Label) view.getChild(27);
            this.descLabel = (Label) view.getChild(11);
            // refreshLabels reads every widget field assigned above, plus expBonusTemplate, so the
            // call must stay after these assignments.
            this.expBonusTemplate = WorshipText.getString(1489291);

            // 村庄数据
            this.refreshLabels();
        }

        Scene.beginFrame(this);

        // 新场景层ID
        if (pendingState >= 0) {
            // A pendingState of 0 or more is a queued state change. It is consumed once and reset
            // to -1, so each state's setup runs one time per request.
            state = pendingState;
            pendingState = -1;

            switch (state) {
                case 0:
                    ServerRequests ser = null;
                    // While the day's refresh is pending, the manor is refreshed instead of sending
                    // request 1098. The handler keeps this scene to report back.
                    if (this.game.hasPendingEvents()) {
                        ser = this.game.mapNodes.serverRequests;
                        ServerRequests.refreshManor();
                    } else {
                        WorshipResponseHandler handler = new WorshipResponseHandler();
                        handler.scene = this;
                        ser = this.game.mapNodes.serverRequests;
                        final GameState2 su2 = GameState2.getInstance();
                        final TextString module = new TextString("villagecp");
                        final TextString controller = new TextString("worship2");
                        final TextString op = new TextString("getmyworship");
                        final DataNode params = new DataNode();
                        su2.mapNodes.sendRequest(GameState.getInstance().serverHost, module, controller, op, 1098, params,
                                false, true, true, handler);
                    }
                    break;

                case 1:
                    // 刷新标签
                    this.refreshLabels();

                    // 获取布局坐标
                    final Rect rt = view.getRect(21);

                    // 供品数据
                    final ObjectList items = game.wishState.current.rewards;

                    // This mode 1 click handler serves the offering rows; the friend rows below
                    // use modes 2 and 3.
                    final WorshipClickHandler l2 = new WorshipClickHandler();
                    l2.setup(this, 1);

                    // 供品列表项
                    final WorshipScene infoPanel = new WorshipScene();

                    // 获取界面样式
                    infoPanel.view = infoPanel.game.createContainer();
                    // The offering row template loads its own container with layout 146, the same
                    // resource the scene itself uses.
                    infoPanel.view.load(146, -1);
                    infoPanel.initialize(infoPanel.view.getLayout(146), l2);

                    // 供品滚动容器
                    this.offeringList = new ElasticScrollArea();
                    // items is the current level's reward list, which WorshipData fills with three
                    // entries per level.
                    ElasticScrollArea.init(this.offeringList, false, items, infoPanel, null);

                    this.offeringList.spacing = 4;
                    this.offeringList.scrollPosition = 0;
                    View2.setBounds(this.offeringList, rt.x, rt.y, rt.width, rt.height);
                    Scene.attach(this, this.offeringList, null);

                    // 好友村庄列表
                    final ObjectList friendVillageList = new ObjectList();

                    // 膜拜过我的好友数量
                    final int friendNum = this.game.wishState.vuIdFrom.size();
                    // friendNum counts every vuIdFrom entry before the friend filter below, so the
                    // list can end up shorter than this count.
                    if (friendNum > 0) {
                        final WorshipClickHandler l2_2 = new WorshipClickHandler();
                        l2_2.setup(this, 2);
                        final WorshipClickHandler l2_3 = new WorshipClickHandler();
                        l2_3.setup(this, 3);

                        final ObjectList keys = game.wishState.vuIdFrom.keys();

                        // 只保留仍是好友的玩家
                        VillageEntry entry;
                        int villageId;
                        GameState su = GameState.getInstance();
                        // vuIdFrom maps each id text to itself, so the value read here is the same
                        // id; the key "101" gives village 101.
                        for (int i = 0; i < friendNum; i++) {
                            final TextString key = (TextString) keys.get(i);
                            final TextString idText = (TextString) game.wishState.vuIdFrom.getValue(key);
                            villageId = idText.toInt();
                            if (su.dataStore.isFriend(villageId)) {
                                entry = new VillageEntry();
                                entry.villageId = villageId;

                                friendVillageList.add(entry);
                            }
                        }

                        // 排序村庄
                        Sorter.sort(friendVillageList, new VillageRankComparator(), false);

                        // 获取好友列表显示区域
                        final Rect listBounds = view.getRect(12);

                        // Only this template row loads a container, and it is passed to the scroll
                        // area as the row source. It is bound with the mode 3 handler as back,
                        // which a tap on child 16 calls, and the mode 2 handler as done.
                        final VillageWorshipPanel rowTemplate = new VillageWorshipPanel();
                        rowTemplate.layout = rowTemplate.game.createContainer();
                        rowTemplate.layout.load(146, -1);
                        rowTemplate.bind(rowTemplate.layout.getLayout(146), l2_3, l2_2);

                        this.friendList = new SnapScrollArea();
                        // friendVillageList was sorted once above, so the rows keep that order
                        // until state 1 runs again.
                        SnapScrollArea.init(this.friendList, false, friendVillageList, rowTemplate, null);
                        this.friendList.spacing = 2;
                        View2.setBounds(this.friendList, listBounds.x, listBounds.y, listBounds.width, listBounds.height);
                        Scene.attach(this, this.friendList, null);
                    }

                    // 没有好友村庄时显示提示
                    if (friendNum == 0) {
                        ((CardSprite) this.view.getChild(28)).visible = true;
                    } else {
                        ((CardSprite) this.view.getChild(28)).visible = false;
                    }

                    break;

                default:
                    break;
            }
        }

        final int now = state;
        // 按键关闭弹窗
        if (this.popup != null) {
            // Only this key press closes the popup. It is hidden and the reference is dropped, so
            // the check stops on later frames.
            if (InputState.isPressed(134217728)) {
                this.popup.hide();
                this.popup = null;
            }
        }

        this.view.pollAction();

        // 供品列表滚动区域
        if (this.offeringList != null) {
            // The scene position is subtracted from the layout rectangle before the area is
            // placed. This runs every frame, so both areas keep following the layout.
            final Rect rt = view.getRect(21);

            rt.x -= this.x;
            rt.y -= this.y;
            View2.setBounds(this.offeringList, rt.x, rt.y, rt.width, rt.height);
        }

        // 村庄列表滚动区域
        if (this.friendList != null) {
            final Rect rt = view.getRect(12);

            rt.x -= this.x;
            rt.y -= this.y;
            View2.setBounds(this.friendList, rt.x, rt.y, rt.width, rt.height);
        }

        Scene.endFrame(this);
    }

    @Override
    public final boolean isReady() {
        return View2.checkReady(this);
    }

    @Override
    public final Element getTexture() {
        return null;
    }

    @Override
    public final boolean showBackButton() {
        return false;
    }

    @Override
    public final boolean showHomeButton() {
        return true;
    }

    @Override
    public final boolean showRefreshButton() {
        return false;
    }

    @Override
    public final void onShow() {
    }

    @Override
    public final int getNextSceneId() {
        return -1;
    }

    @Override
    public final boolean isFinished() {
        return false;
    }

    /**
     * 刷新村庄数据显示
     */
    public final void refreshLabels() {
        int progress = 0;
        int wLevel = this.game.wishState.current.wLevel;

        // 村庄动画
        TextString baseSprId = new TextString("3022");
        // Level 1 or lower uses the base sprite id 3022, and higher levels append the level, so
        // level 3 gives 3022_3.
        TextString sprId = wLevel > 1 ? baseSprId.appendString("_").appendInt(wLevel) : baseSprId;
        this.villageView.image = game.tileLayer.getDesc(sprId, null);
        // Hiding the view makes draw wait for the new animation to load before it sets the frame
        // and shows it.
        this.villageView.visible = false;

        // 村庄名称
        TextString name = game.wishState.current.name;
        name = name.replaceAll(game.placeholder0, name);
        titleLabel.text = name;

        // 当前经验 / 升级经验
        int exp = this.game.wishState.getWLevelExp();
        // The exp text joins current and required exp with :=:, so 40 and 100 give 40:=:100.
        TextString expText = TextString.ofInt(exp).appendString(":=:").appendInt(this.game.wishState.current.upLevelExp);
        expLabel.setText(expText, '0');

        // 经验条
        int upLevelExp = this.game.wishState.current.upLevelExp;
        Rect bar = expBarBounds;
        // At max level (upLevelExp 0 or less) the bar is full width. Otherwise mapRange scales exp
        // against upLevelExp into the bar width.
        if (this.game.wishState.current.isMaxLevel()) {
            progress = bar.width;
        } else if (upLevelExp > 0) {
            progress = MathUtil.mapRange(exp, 0, 10, upLevelExp, bar.width);
        }
        if (this.expBar != null) {
            expBar.setBar(view.width, view.height, bar.x, bar.y, progress, bar.height);
        }

        // 经验加成
        TextString ratio = TextString.ofInt(game.wishState.getDungeonExpRatio());
        // Placeholder 0 of template 1489291 becomes the current level's dungeon exp ratio, or 0
        // when no level has been selected.
        TextString ratioText = expBonusTemplate.replaceAll(game.placeholder0, ratio);
        descLabel.text = ratioText;
    }
}

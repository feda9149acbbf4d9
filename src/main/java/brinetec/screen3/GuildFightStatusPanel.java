/*
 * Shows the current heat's title, description and a pair of direction markers above a snapping
 * list of report rows built from gReport.steps on the first update. The owner sets pendingRefresh
 * when it shows the panel. The next update then rewrites the labels from game.heatState and
 * compares heatId and delta with the values kept from the previous refresh. A changed heat id
 * seeds dataCache with every listed report id, so those rows appear without the row effect. A
 * changed delta within the same heat pops a dialog. Picking a row goes through a
 * GuildFightRequestHandler bound with type 4.
 */
package brinetec.screen3;

import brinetec.guild.ItemNames;
import brinetec.guild.StepRecord;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.DialogWindow;
import brinetec.ui.dialog.SnapScrollArea;

// 军团战当前状态面板，展示标题、描述与增减标记，并列出战报条目。
public final class GuildFightStatusPanel extends Scene {

    // 父界面引用用于回调与子面板刷新
    public GuildFightSubscreen owner = (GuildFightSubscreen) GuildFightStatusPanel.nullElement;
    // 自带布局及滚动组件，负责显示战报列表
    public Container panel;
    public Layout view;
    public Listener childScreen;
    public boolean initialized;
    public Label levelLabel;
    public Label statusLabel;
    public Label gainIndicator;
    public Label lossIndicator;
    public Label neutralIndicator;
    public Label warningIndicator;
    public SnapScrollArea chooser;
    /**
     * Set by the owner and cleared only at the end of a refresh.
     */
    public boolean pendingRefresh;
    /**
     * Holds heatId and delta from the previous refresh. The owner saves and restores both through
     * GuildFightState.
     */
    public int lastHeatId;
    public int lastStatus;
    /**
     * Copied from the list on every frame for getTexture, and applied once right after the list is
     * built.
     */
    public int savedSelection;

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
        if (this.panel != null) {
            this.panel.release();
        }

        Scene.dispose(this);
        if (this.childScreen != null) {
            this.childScreen.onResponse(null);
        }

    }

    @Override
    public void paint(Canvas2 canvas) {
        if (this.initialized) {
            this.view.x = (short) View2.getX(this);
            this.view.y = (short) View2.getY(this);
            this.view.alpha = Canvas2.toPoint(this.alpha, this.parentAlpha);
            this.view.render(canvas);
        }

        Scene.render(this, canvas);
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
        // 首帧初始化布局与战报列表
        if (!this.initialized) {
            this.initialized = true;
            this.panel = this.game.createContainer();
            this.panel.initLayout(153, -1);
            this.view = this.panel.layoutFor(153);
            this.view.page = 2;
            this.view.width = (short) this.width;
            this.view.height = (short) this.height;
            this.levelLabel = (Label) this.view.findWidget(79);
            this.statusLabel = (Label) this.view.findWidget(14);
            this.gainIndicator = (Label) this.view.findWidget(80);
            this.lossIndicator = (Label) this.view.findWidget(83);
            this.neutralIndicator = (Label) this.view.findWidget(81);
            this.warningIndicator = (Label) this.view.findWidget(82);
            Rect bounds = this.view.getBounds(62);
            // This is the row template. Its width comes from the list bounds and is handed to
            // bindWidgets, which also gives each row its starting height of 1.
            GuildFightResultPanel item = new GuildFightResultPanel();
            int itemWidth = bounds.width;
            item.panel = item.game.createContainer();
            item.panel.initLayout(153, -1);
            Layout itemLayout = item.panel.layoutFor(153);
            item.startY = itemWidth;
            item.bindWidgets(itemLayout, itemWidth);
            GuildFightRequestHandler handler = new GuildFightRequestHandler();
            // 选中条目时请求该战报详情
            handler.bind(this.owner, 4);
            this.chooser = new SnapScrollArea();
            // Lists the guild match's member matches (the gReport answer's steps).
            SnapScrollArea.init(this.chooser, false, this.game.guilds.gReport.steps, item, handler);
            this.chooser.selectedIndex = 0;
            this.chooser.scrollMode = 2;
            View2.setBounds(this.chooser, bounds.x, bounds.y, bounds.width, bounds.height);
            Scene.addChild(this, this.chooser, null);
            // Replaces the 0 above with any selection the owner restored before the first update.
            this.chooser.selectedIndex = this.savedSelection;
        }

        Scene.update(this);
        this.savedSelection = this.chooser.selectedIndex;
        this.view.update();
        // 若状态变化则更新标签并弹出提示
        if (this.pendingRefresh && this.initialized) {
            this.levelLabel.text = this.game.heatState.heatTitle;
            this.statusLabel.text = this.game.heatState.heatDesc;
            // delta > 0 shows gainIndicator and warningIndicator, delta < 0 shows lossIndicator
            // and neutralIndicator, and 0 hides all four.
            if (this.game.heatState.delta > 0) {
                this.gainIndicator.visible = true;
                this.lossIndicator.visible = false;
                this.neutralIndicator.visible = false;
                this.warningIndicator.visible = true;
            } else if (this.game.heatState.delta < 0) {
                this.gainIndicator.visible = false;
                this.lossIndicator.visible = true;
                this.neutralIndicator.visible = true;
                this.warningIndicator.visible = false;
            } else {
                this.gainIndicator.visible = false;
                this.lossIndicator.visible = false;
                this.neutralIndicator.visible = false;
                this.warningIndicator.visible = false;
            }

            // A dialog fires only for a delta change within the same heat. A new heat id takes the
            // else branch and never shows one, even if delta changed as well.
            if (this.lastHeatId == this.game.heatState.heatId) {
                if (this.lastStatus != this.game.heatState.delta) {
                    // Only -1 and 1 have messages: -1 formats the text with the heat description,
                    // and 1 formats it with the heat title. For example, lastStatus 0 with a new
                    // delta of -1 shows the description dialog, while a delta of 2 would show
                    // nothing.
                    switch (this.game.heatState.delta) {
                        case -1:
                            (new DialogWindow()).show(this.game.netRequest.texts.confirmText, ItemNames.itemName(1112490).format(this.game.placeholder0, this.game.heatState.heatDesc), 3, null);
                            break;
                        case 1:
                            (new DialogWindow()).show(this.game.netRequest.texts.confirmText, ItemNames.itemName(1112490).format(this.game.placeholder0, this.game.heatState.heatTitle), 3, null);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                // 将当前列表中的战报记入缓存
                int count = this.game.guilds.gReport.steps.count();

                for (int index = 0; index < count; ++index) {
                    // GuildFightResultPanel.setData checks this cache, so every row listed at this
                    // point is set straight to height 26 and gets no effect.
                    TextString key = TextString.ofInt(((StepRecord) this.game.guilds.gReport.steps.get(index)).reportId);
                    this.game.dataCache.put(key, key);
                }
            }

            // Stored last so the next refresh compares against this one.
            this.lastHeatId = this.game.heatState.heatId;
            this.lastStatus = this.game.heatState.delta;
            this.pendingRefresh = false;
        }

        Scene.finishUpdate(this);
    }

    @Override
    public void detachState(View2 target, Event event) {
        Scene.detach(this, target, event);
    }

    @Override
    public boolean isReady() {
        return View2.isReady(this);
    }
}

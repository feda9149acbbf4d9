/*
 * Shows a hint label for the current heat choice above a snapping scroll list of the guild fight's
 * heat steps. Both are built the first time update runs. The owning subscreen creates the panel
 * and sets owner, and it may seed savedSelection and lastHeat from a restored state. The owner
 * sets pendingRefresh when it shows the panel, and the next update then rewrites the label and may
 * pop a dialog. Picking a list entry goes through a GuildFightRequestHandler bound with type 3,
 * which requests that step's report.
 */
package brinetec.screen3;

import brinetec.guild.ItemNames;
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

// 军团战热度面板，显示当前选择提示并以滚动列表列出条目。
public final class GuildFightHeatPanel extends Scene {

    // 父界面引用，用于回调请求与通知
    public GuildFightSubscreen owner = (GuildFightSubscreen) GuildFightHeatPanel.nullElement;
    // 自带布局与滚动组件，负责展示条目
    public Container panel;
    public Layout view;
    public Listener childScreen;
    public boolean initialized;
    public Label heatLabel;
    public SnapScrollArea heatChooser;
    /**
     * Set by the owner and cleared by the next update, so the label is rewritten once per request
     * rather than on every frame.
     */
    public boolean pendingRefresh;
    /**
     * Copied from the list's selectedIndex on every frame so the owner can store it in getTexture
     * and hand it back after the panel is recreated.
     */
    public int savedSelection;
    /**
     * Heat choice seen at the last refresh. A dialog is shown only when a new choice differs from
     * it.
     */
    public int lastHeat;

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
        // view is only created in update, so a paint before the first update draws just the
        // children.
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
        if (!this.initialized) {
            this.initialized = true;
            this.panel = this.game.createContainer();
            this.panel.initLayout(153, -1);
            this.view = this.panel.layoutFor(153);
            this.view.page = 1;
            this.view.width = (short) this.width;
            this.view.height = (short) this.height;
            this.heatLabel = (Label) this.view.findWidget(13);
            Rect bounds = this.view.getBounds(62);
            DetailPanel item = new DetailPanel();
            int itemWidth = bounds.width;
            item.root = item.game.createContainer();
            item.root.initLayout(153, -1);
            Layout itemLayout = item.root.layoutFor(153);
            item.level = itemWidth;
            item.setup(itemLayout, itemWidth);
            GuildFightRequestHandler handler = new GuildFightRequestHandler();
            // 选中条目时请求对应战报
            handler.bind(this.owner, 3);
            this.heatChooser = new SnapScrollArea();
            // The list's rows come from heatInfo.heatSteps. The DetailPanel serves as the row
            // template, and the handler receives the selected step.
            SnapScrollArea.init(this.heatChooser, false, this.game.guildFight.heatInfo.heatSteps, item, handler);
            this.heatChooser.selectedIndex = 0;
            this.heatChooser.scrollMode = 2;
            View2.setBounds(this.heatChooser, bounds.x, bounds.y, bounds.width, bounds.height);
            Scene.addChild(this, this.heatChooser, null);
            // Applied after the default of 0 so that a selection the owner wrote into
            // savedSelection, right after constructing this panel, takes effect.
            this.heatChooser.selectedIndex = this.savedSelection;
        }

        Scene.update(this);
        this.savedSelection = this.heatChooser.selectedIndex;
        this.view.update();
        // 刷新提示文字，选择变化时弹出提示框
        if (this.pendingRefresh) {
            this.pendingRefresh = false;
            // A choice outside 0 to 2 leaves the previous label text unchanged.
            switch (this.game.guildFight.heatChoice) {
                case 0:
                    this.heatLabel.text = ItemNames.itemName(1112469);
                    break;
                case 1:
                    this.heatLabel.text = ItemNames.itemName(1112446);
                    break;
                case 2:
                    this.heatLabel.text = ItemNames.itemName(1112436);
                    break;
                default:
                    break;
            }

            // Only choices 0 and 2 raise a dialog, while a switch to 1 updates the label silently.
            // For example, with lastHeat 1 and a new choice of 2 the dialog shows, and a second
            // refresh with choice 2 shows none because lastHeat is then 2.
            if (this.lastHeat != this.game.guildFight.heatChoice) {
                switch (this.game.guildFight.heatChoice) {
                    case 0:
                        (new DialogWindow()).show(this.game.netRequest.texts.confirmText, ItemNames.itemName(1112469), 3, null);
                        break;
                    case 2:
                        (new DialogWindow()).show(this.game.netRequest.texts.confirmText, ItemNames.itemName(1112436), 3, null);
                        break;
                    default:
                        break;
                }
            }

            // Recorded even when no dialog was shown, so repeated refreshes with an unchanged
            // choice stay quiet.
            this.lastHeat = this.game.guildFight.heatChoice;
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

/*
 * One row of the status panel's report list. It binds labels from a layout page, fills them from a
 * StepRecord, and shows either the gain or the loss icon pair depending on the sign of the
 * record's heat. A row starts one pixel tall. setData checks the shared dataCache to tell whether
 * the report id is new: a new id gets a ColorEffect attached, and a known id sets the row straight
 * to height 26. paint clips to the row's current width and height, so only that much of the layout
 * shows.
 */
package brinetec.screen3;

import brinetec.base.Element;
import brinetec.effect.ColorEffect;
import brinetec.guild.StepRecord;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.view.Scene;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.ui.dialog.Tile;

// 军团战战报条目，显示战报文本与增减图标，新条目出现时播放展开动画。
public final class GuildFightResultPanel extends Tile {

    // 当前绑定的战报记录与对应布局
    public Container panel;
    public Layout view;
    public StepRecord report;
    public Label resultNameLabel;
    public Label resultValueLabel;
    public Label gainIconPrimary;
    public Label lossIconPrimary;
    public Label lossIconSecondary;
    public Label gainIconSecondary;
    // 已缓存的报告 ID，用于判断是否需要刷新界面
    public int reportId;
    /**
     * Set by setData and cleared by refresh, which defers the label changes to the next update
     * call.
     */
    public boolean dirty;
    /**
     * Holds the value passed to bindWidgets. createCopy reuses it, and it is passed twice to the
     * ColorEffect.
     */
    public int startY;
    public ColorEffect effect;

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
    }

    // 接收新的战报后更新缓存，若首次出现则播放展开动画
    @Override
    public void setData(Element data) {
        this.report = (StepRecord) data;
        // Only a change of report id does any work. Setting a record with the same id again leaves
        // the labels, the cache and the size untouched.
        if (this.report.reportId != this.reportId) {
            this.dirty = true;
            this.reportId = this.report.reportId;
            TextString key = TextString.ofInt(this.report.reportId);
            boolean loaded = View2.isRunning(this);
            // 通过数据缓存避免重复播放效果
            if (!this.game.dataCache.contains(key)) {
                // The id's text serves as both key and value. When a new heat arrives, the status
                // panel seeds this same cache with every listed step id, so those rows take the
                // known-id path and get no effect.
                this.game.dataCache.put(key, key);
                // The effect is added only while the tile runs no effect. While one runs, the size
                // is left alone.
                if (!loaded) {
                    this.effect = new ColorEffect();
                    ColorEffect.init(this.effect, this, 15, this.startY, 1, this.startY, 26);
                    View2.addEvent(this, this.effect);
                }
            } else if (!loaded) {
                // For a known id with no effect running, the row is set straight to height 26.
                this.height = 26;
            }
        }
    }

    @Override
    public void drawExtra(Canvas2 canvas, int x, int y) {
    }

    // 绑定布局中的控件引用并设置初始尺寸
    public void bindWidgets(Layout view, int height) {
        this.view = view;
        this.view.page = 9;
        this.view.prepare();
        this.resultNameLabel = (Label) this.view.findWidget(71);
        this.resultValueLabel = (Label) this.view.findWidget(76);
        this.gainIconPrimary = (Label) this.view.findWidget(72);
        this.lossIconPrimary = (Label) this.view.findWidget(74);
        this.lossIconSecondary = (Label) this.view.findWidget(73);
        this.gainIconSecondary = (Label) this.view.findWidget(75);
        this.startY = height;
        this.view.width = (short) height;
        this.width = this.view.width;
        // The row starts at height 1. setData later sets it to 26 or leaves it to the effect, and
        // paint clips to this height.
        this.height = 1;
    }

    @Override
    public void paint(Canvas2 canvas) {
        this.view.x = (short) View2.getX(this);
        this.view.y = (short) View2.getY(this);
        this.view.width = (short) this.width;
        this.view.height = (short) this.height;
        this.view.alpha = Canvas2.toPoint(this.alpha, this.parentAlpha);
        canvas.save();
        // Clipping to width by height hides the layout below the row's current height. For
        // example, at height 1 only the top pixel row is drawn.
        canvas.clip(this.view.x, this.view.y, this.width, this.height);
        this.view.render(canvas);
        canvas.restore();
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
        Scene.update(this);
        // 若数据有变化则刷新文字与图标显示
        if (this.dirty) {
            // Runs after the children update and before view.update, so the new texts are in place
            // when the layout updates in this frame.
            this.refresh();
        }

        this.view.update();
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

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public Element getData() {
        return this.report;
    }

    @Override
    public Tile createCopy() {
        // The copy gets a copied layout and the same startY. It starts at height 1 with no report
        // and waits for its own setData.
        Layout layout = this.view.copy();
        GuildFightResultPanel copy = new GuildFightResultPanel();
        copy.bindWidgets(layout, this.startY);
        return copy;
    }

    @Override
    public void onHide() {
    }

    // 根据结果变化值设置文字与正负号显示
    @Override
    public void refresh() {
        this.dirty = false;
        this.resultNameLabel.text = this.report.name;
        this.resultValueLabel.text = this.report.label;
        // For example, heat 5 shows gainIconPrimary and gainIconSecondary, heat -2 shows the two
        // loss icons, and heat 0 hides all four.
        if (this.report.heat > 0) {
            this.gainIconPrimary.visible = true;
            this.lossIconPrimary.visible = false;
            this.lossIconSecondary.visible = false;
            this.gainIconSecondary.visible = true;
        } else if (this.report.heat < 0) {
            this.gainIconPrimary.visible = false;
            this.lossIconPrimary.visible = true;
            this.lossIconSecondary.visible = true;
            this.gainIconSecondary.visible = false;
        } else {
            this.gainIconPrimary.visible = false;
            this.lossIconPrimary.visible = false;
            this.lossIconSecondary.visible = false;
            this.gainIconSecondary.visible = false;
        }
    }
}

/*
 * Draws one entry of the list of unplaced skills: the skill's icon, a level header, an experience
 * bar and an "exp / next" text, all taken from page 10 of a Layout. bind must be given a layout
 * first, because it caches the text label (widget 45), the icon button (19) and the bar's area
 * (17). draw calls refresh whenever the bound RoleSkill, its level or its in-level experience
 * changes, so the icon and header are rebuilt only on a change, while the bar and the text are
 * recomputed on every frame. copy clones the layout, so each panel it returns draws into its own
 * widgets.
 */
package brinetec.villageui;

import brinetec.base.Element;
import brinetec.skill.RoleSkill;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Button2;
import brinetec.widget.ButtonView;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SkillSlotPanel extends Tile {
    public Container sprite;
    public Layout view;
    public Label levelText;
    /**
     * lastLevel, lastCount and lastPlot hold what refresh last saw; draw compares them with plot
     * to decide when to refresh again.
     */
    public int lastLevel;
    public int lastCount;
    public RoleSkill lastPlot;
    public RoleSkill plot;
    public Button2 levelLabel;
    public Rect bounds;

    @Override
    public final Element getItem() {
        return this.plot;
    }

    @Override
    public final boolean isSelectable() {
        // Only skills with progress can be selected; the same test decides the bright tint in draw
        // and whether a drop from the list is acted on.
        return this.plot.hasProgress();
    }

    @Override
    public final Rect getArea(int n) {
        return null;
    }

    /**
     * While the panel is being dragged (hovered), only its icon is drawn at the given point; on
     * the first call after the bitmap loads, the icon is only made visible, and it is drawn from
     * the next call on.
     */
    @Override
    public final void drawDragged(Canvas2 canvas, int n, int n2) {
        if (this.hovered) {
            if (this.levelLabel.visible) {
                this.levelLabel.image.draw(canvas, n, n2);
            } else if (this.levelLabel.image.bitmap.isLoaded()) {
                this.levelLabel.visible = true;
            }
        }
    }

    @Override
    public final Tile copy() {
        // The new panel gets its own copy of the layout but no skill; setItem must supply one
        // before it is drawn.
        Layout layout = this.view.copy();
        SkillSlotPanel panel = new SkillSlotPanel();
        panel.bind(layout);
        return panel;
    }

    @Override
    public final void refresh() {
        this.lastLevel = this.plot.level;
        this.lastCount = this.plot.expInLevel;
        this.lastPlot = this.plot;
        // The icon is looked up by "xunskill" followed by the skill id and is hidden until draw
        // sees that its bitmap has loaded.
        this.levelLabel.image = this.game.tileLayer.getDesc(new TextString("xunskill").appendInt(this.plot.info.skillId), null);
        this.levelLabel.visible = false;
        Header header = (Header) this.view.getWidget(26);
        header.visible = false;
        // The header shows ">:" and the level only for levels above zero, so a level 0 skill shows
        // no header.
        if (this.plot.level > 0) {
            header.visible = true;
            header.setText(new TextString(">:").appendInt(this.plot.level), '0');
        }
    }

    // scales the progress bar to value / max of the given area
    private void positionText(ButtonView button, Rect rect, int n, int n2) {
        // The value is capped at max, so experience above the threshold still gives a full bar.
        int n3 = MathUtil.min(n, n2);
        // A max of zero or less gives a width of 0; otherwise the width is held between 2 and the
        // full width. At the maximum level, draw passes 100 and 100, which fills the whole area.
        n = n2 > 0 ? MathUtil.clamp(MathUtil.map(n3, 0, 0, n2, rect.width), 2, rect.width) : 0;
        // A width of 2 or less hides the bar, so no sliver is drawn for empty progress.
        if (n <= 2) {
            button.visible = false;
        } else {
            button.visible = true;
            button.setArea(this.view.width, this.view.height, rect.x, rect.y, n, rect.height);
        }
    }

    public final void bind(Layout view) {
        this.view = view;
        view = this.view;
        view.page = 10;
        this.view.reset();
        this.levelText = (Label) this.view.getWidget(45);
        this.levelLabel = (Button2) this.view.getWidget(19);
        this.bounds = this.view.getBounds(17);
        // The panel takes its size from the layout, and draw copies that size back onto the layout
        // on every frame.
        this.width = this.view.width;
        this.height = this.view.height;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // A dragged panel draws nothing here, because drawDragged draws its icon at the pointer
        // instead.
        if (!this.hovered) {
            Scene.drawChildren(this, canvas);
            this.view.x = (short) View2.getLeft(this);
            this.view.y = (short) View2.getTop(this);
            this.view.width = (short) this.width;
            this.view.height = (short) this.height;
            this.view.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);
            // A refresh is needed when the level or the experience changes on the same object or
            // when a different skill is bound; comparing values catches changes that an identity
            // check would miss.
            if (this.lastLevel != this.plot.level || this.lastCount != this.plot.expInLevel || this.plot != this.lastPlot) {
                this.refresh();
            }
            // tint the icon once its image has loaded
            if (!this.levelLabel.visible && this.levelLabel.image.bitmap.isLoaded()) {
                this.levelLabel.visible = true;
                // Skills with progress get all three channels at 225; the rest are dimmed to 100
                // so they look greyed out.
                if (this.plot.hasProgress()) {
                    int n = Canvas2.withBlue(Canvas2.withGreen(Canvas2.withRed(this.levelLabel.image.color, 225), 225), 225);
                    this.levelLabel.image.color = n;
                } else {
                    int n = Canvas2.withBlue(Canvas2.withGreen(Canvas2.withRed(this.levelLabel.image.color, 100), 100), 100);
                    this.levelLabel.image.color = n;
                }
            }
            // The size of lvExpMap is treated as the top level: a skill at that level shows a full
            // bar and "Max" instead of its experience numbers.
            int size = this.game.roleSkill.lvExpMap.size();
            ButtonView buttonView = this.view.getWidget(17);
            if (this.plot.level == size) {
                this.positionText(buttonView, this.bounds, 100, 100);
            } else {
                this.positionText(buttonView, this.bounds, this.plot.expInLevel, this.plot.expToNext);
            }
            if (this.plot.hasProgress()) {
                this.levelText.visible = true;
                if (this.plot.level == size) {
                    this.levelText.text = new TextString("Max");
                } else {
                    this.levelText.text = TextString.ofInt(this.plot.expInLevel).appendString(" / ").appendInt(this.plot.expToNext);
                }
            } else {
                this.levelText.visible = false;
            }
            this.view.draw(canvas);
        }
    }

    @Override
    public final void dispose() {
        // Only a panel whose sprite was set by its creator disposes it; panels made by copy leave
        // sprite null.
        if (this.sprite != null) {
            this.sprite.dispose();
        }
        Scene.disposeChildren(this);
    }

    /**
     * This and the view methods below pass on to the shared Scene and View2 helpers with this
     * panel as the target.
     */
    @Override
    public final View2 findChild(TextString text, boolean bl) {
        return Scene.findChild(this, text, bl);
    }

    @Override
    public final void onRemoved() {
    }

    @Override
    public final void setItem(Element element) {
        // The element must be a RoleSkill, or the cast throws.
        this.plot = (RoleSkill) element;
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view, Event event) {
        Scene.addChild(this, view, event);
    }

    @Override
    public final void removeChild(View2 view, Event event) {
        Scene.removeChild(this, view, event);
    }

    @Override
    public final void update() {
        Scene.preUpdate(this);
        Scene.updateChildren(this);
    }

    @Override
    public final boolean isLocked() {
        return View2.checkLocked(this);
    }
}

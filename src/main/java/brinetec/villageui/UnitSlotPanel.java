/*
 * Draws one cell of the five-slot row and chooses its Layout page from the bound RoleSkill's extra
 * code. Codes 0 and 3 use page 7, codes 1 and 2 use page 8, code 4 uses page 9, and hovering
 * forces page 9. Code 1 is a placed skill that shows its icon, level header and experience text;
 * code 2 is an open slot with those widgets hidden; code 3 is a locked slot whose label gives the
 * level it needs, read from rigLevels by the slot index. draw refreshes when a different skill
 * object is bound or when hovering ends, and only code 1 cells can be selected.
 */
package brinetec.villageui;

import brinetec.base.Element;
import brinetec.skill.RoleSkill;
import brinetec.skill.SkillText;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.IntValue;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.view.Scene;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Header;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class UnitSlotPanel extends Tile {
    public Container sprite;
    public Layout view;
    public RoleSkill plot;
    /**
     * draw compares only the identity of this object, so a level or experience change on the same
     * skill object does not by itself trigger a refresh.
     */
    public RoleSkill lastPlot;

    @Override
    public final Element getItem() {
        return this.plot;
    }

    @Override
    public final Rect getArea(int n) {
        return null;
    }

    /**
     * refresh runs on every dragged frame, so the page and the widgets follow the skill's extra
     * code while the cell moves.
     */
    @Override
    public final void drawDragged(Canvas2 canvas, int n, int n2) {
        if (this.hovered) {
            this.refresh();
            // The tile is centred on the pointer horizontally. It follows the pointer vertically
            // only when the parent's name is not rootKey, and a parent of null also
            // leaves y unchanged.
            this.view.x = (short) (n - this.width / 2);
            if (this.parent != null && this.parent.name != this.game.roleSkill.rootKey) {
                this.view.y = (short) (n2 - this.height / 2);
            }
            this.view.width = (short) this.width;
            this.view.height = (short) this.height;
            this.view.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);
            Button2 icon = (Button2) this.view.getWidget(20);
            // The icon (widget 20) is shown once its bitmap has loaded, the same check that draw
            // makes for selectable cells.
            if (!icon.visible && icon.image.bitmap.isLoaded()) {
                icon.visible = true;
            }
            this.view.draw(canvas);
        }
    }

    @Override
    public final Tile copy() {
        Layout layout = this.view.copy();
        UnitSlotPanel panel = new UnitSlotPanel();
        panel.bind(layout);
        return panel;
    }

    @Override
    public final boolean isSelectable() {
        boolean z;
        // Only code 1, a placed skill, is selectable; open, locked and other cells are not.
        switch (this.plot.extra) {
            case 1:
                z = true;
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    @Override
    public final void refresh() {
        this.lastPlot = this.plot;
        switch (this.plot.extra) {
            case 0: {
                this.view.page = 7;
                break;
            }
            case 1: {
                this.view.page = 8;
                // The icon is swapped to the skill's "xunskill" image and then hidden again until
                // draw sees that the bitmap has loaded.
                Button2 icon = (Button2) this.view.getWidget(20);
                icon.visible = true;
                icon.image = this.game.tileLayer.getDesc(new TextString("xunskill").appendInt(this.plot.info.skillId), null);
                icon.visible = false;
                Header header = (Header) this.view.getWidget(33);
                header.visible = false;
                if (this.plot.level > 0) {
                    header.visible = true;
                    header.setText(new TextString(">:").appendInt(this.plot.level), '0');
                }
                Label label = (Label) this.view.getWidget(46);
                label.visible = true;
                // A skill whose level equals the size of lvExpMap shows "Max", and the break
                // leaves the switch before the experience text is written.
                int n = this.game.roleSkill.lvExpMap.size();
                if (this.plot.level == n) {
                    label.text = new TextString("Max");
                    break;
                }
                label.text = TextString.ofInt(this.plot.expInLevel).appendString(" / ").appendInt(this.plot.expToNext);
                break;
            }
            case 2: {
                this.view.page = 8;
                // An open slot hides the icon, the header and the experience label that a placed
                // skill may have left visible.
                this.view.getWidget(20).visible = false;
                ((Header) this.view.getWidget(33)).visible = false;
                ((Label) this.view.getWidget(46)).visible = false;
                break;
            }
            case 3: {
                // locked slot: show the level required to open it
                this.view.page = 7;
                Label label = (Label) this.view.getWidget(41);
                TextString format = SkillText.getSkillName(958198);
                // index is the one-based slot number that VillageScene stores for locked slots,
                // and rigLevels is keyed by its decimal text; for example, index 4 reads the entry
                // under "4".
                TextString requiredLevel = TextString.ofInt(((IntValue) this.game.roleSkill.rigLevels.get(TextString.ofInt(this.plot.index))).value);
                // The localized format is filled with the required level through the shared
                // placeholder.
                label.text = format.localize(this.game.placeholder, requiredLevel);
                break;
            }
            case 4: {
                this.view.page = 9;
                break;
            }
            default:
                break;
        }
    }

    public final void bind(Layout layout) {
        this.view = layout;
        layout = this.view;
        // Page 8 is chosen before reset so the size read from the layout is that of a slot cell.
        layout.page = 8;
        this.view.reset();
        this.width = this.view.width;
        this.height = this.view.height;
    }

    @Override
    public final void onRemoved() {
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawChildren(this, canvas);
        this.view.x = (short) View2.getLeft(this);
        this.view.y = (short) View2.getTop(this);
        this.view.width = (short) this.width;
        this.view.height = (short) this.height;
        this.view.alpha = Canvas2.applyAlpha(this.parentAlpha, this.alpha);
        // A new skill object from a rebuilt list triggers a refresh before anything is drawn.
        if (this.plot != this.lastPlot) {
            this.refresh();
        }
        // Hovering switches to page 9; once hover ends, a cell still on page 9 is refreshed so its
        // page returns to the one its code selects, except for code 4, whose page is 9 anyway.
        if (this.hovered) {
            this.view.page = 9;
        } else if (this.view.page == 9 && this.plot.extra != 4) {
            this.refresh();
        }
        if (this.isSelectable()) {
            Button2 icon = (Button2) this.view.getWidget(20);
            // The null check covers a widget 20 missing from the current page.
            if (icon != null && !icon.visible && icon.image.bitmap.isLoaded()) {
                icon.visible = true;
            }
        }
        this.view.draw(canvas);
    }

    /**
     * This and the view methods below pass on to the shared Scene and View2 helpers with this cell
     * as the target.
     */
    @Override
    public final View2 findChild(TextString text, boolean bl) {
        return Scene.findChild(this, text, bl);
    }

    @Override
    public final void setItem(Element element) {
        this.plot = (RoleSkill) element;
    }

    @Override
    public final void dispose() {
        // Only a cell whose sprite was set by its creator disposes it; cells made by copy leave
        // sprite null.
        if (this.sprite != null) {
            this.sprite.dispose();
        }
        Scene.disposeChildren(this);
    }

    @Override
    public final void removeChild(View2 view2, Event event) {
        Scene.removeChild(this, view2, event);
    }

    @Override
    public final void onEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void addChild(View2 view2, Event event) {
        Scene.addChild(this, view2, event);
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

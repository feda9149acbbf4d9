/*
 * Draws one reward tier in the mentor scene's reward strip. The scene sets up a single template
 * with init and hands it to an ElasticScrollArea; copy builds more items, each on a duplicate of
 * the template's layout. On each update the tier's level is compared with the level last drawn,
 * and a change triggers refresh. Refresh writes the diamond count and level and sets the child
 * button from the selected entry's points.
 */
package brinetec.mentorlist;

import brinetec.ui.dialog.Tile;
import brinetec.mentor.MentorReward;
import brinetec.config.GameState2;
import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.NumberLabel;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * 师徒奖励等级列表项。
 */
public final class MentorRewardItem extends Tile {
    public Container container;
    public Layout layout;
    public MentorReward reward;
    /** 上次刷新时的等级门槛 */
    public int shownThreshold;

    @Override
    public final Rect getRect(int i) {
        // This item exposes no sub-rectangles.
        return null;
    }

    @Override
    public final View2 findChild(TextString name, boolean withMenu) {
        return Scene.searchChild(this, name, withMenu);
    }

    @Override
    public final void destroy() {
        // The container holds the layout loaded for the template; it is released before the child
        // views.
        if (container != null) {
            container.destroy();
        }
        Scene.destroyChildren(this);
    }

    @Override
    public final void setData(Element data) {
        reward = (MentorReward) data;
    }

    @Override
    public final void draw(Canvas2 graphics) {
        // The layout is moved to the item's current screen place on every draw, since the list can
        // scroll.
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.screenY(this);
        layout.width = (short) contentWidth;
        layout.height = (short) contentHeight;
        layout.size = Canvas2.makeClip(width, height);
        layout.draw(graphics);
    }

    @Override
    public final void drawAt(Canvas2 graphics, int offsetX, int offsetY) {}

    public final void init(Layout layout, int cellWidth) {
        this.layout = layout;
        // Page 48 is selected on the layout before its size is copied into the item.
        this.layout.page = 48;
        this.layout.width = (short) cellWidth;
        contentWidth = this.layout.width;
        contentHeight = this.layout.height;
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void attachChild(View2 child, Event event) {
        Scene.dispatchChildEvent(this, child, event);
    }

    @Override
    public final void update() {
        GameState2.getInstance();
        // Only the level is compared, so a changed diamond count alone does not trigger a redraw.
        if (reward.level != shownThreshold) {
            refreshed = false;
            refresh();
        }
    }

    @Override
    public final void detachChild(View2 view, Event e) {
        Scene.removeChild(this, view, e);
    }

    @Override
    public final boolean isShown() {
        return View2.isVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return reward;
    }

    @Override
    public final Tile copy() {
        // Each copy gets its own duplicated layout, so items do not share widget state.
        Layout layoutCopy = layout.duplicate();
        MentorRewardItem item = new MentorRewardItem();
        item.init(layoutCopy, contentWidth);
        return item;
    }

    @Override
    public final void deactivate() {
        refreshed = false;
    }

    @Override
    public final void refresh() {
        // The item's grandparent must be a MentorScene, or the cast in the button line fails. The
        // button is enabled from MathUtil.isAtLeast applied to the selected entry's points and
        // this tier's level.
        refreshed = true;
        shownThreshold = reward.level;
        ((Button) layout.getChild(1)).enabled = MathUtil.isAtLeast(((MentorScene) parent.parent).mentor.getPoints(), reward.level);
        ((Label) layout.getChild(28)).text = TextString.ofInt(reward.diamond);
        ((NumberLabel) layout.getChild(3)).setDigits(TextString.ofInt(reward.level), '0');
    }
}

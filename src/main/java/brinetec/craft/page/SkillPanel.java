/*
 * Shows a popup page that lists the player's life skills as a grid of upgrade cards, plus a label
 * with the current amount of player attribute 8. open() loads layout 107, builds the grid from
 * game.lifeSkillData.skills with a SkillUpgradeDialog as its card, centres the page and starts an
 * opening Transition running from 0 to 255. draw() refills the label every frame. update() starts
 * the reverse transition when the layout reports state 1. dismiss() tears the page down and
 * notifies handler.
 */
package brinetec.craft.page;

import brinetec.transition.Transition;
import brinetec.ui.dialog.GridPanel;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class SkillPanel extends Scene {
    public Container controller;
    public Layout node;
    public Label label;
    public TextString labelText;
    public Listener handler;

    /**
     * Resets the shared tile layer before anything is built; dismiss() pops a layer off it again.
     */
    public SkillPanel() {
        game.tileLayer.reset();
        controller = game.createContainer();
    }

    @Override
    public final Rect getCell(int index) { return null; }

    @Override
    public final View2 findView(TextString name, boolean recurse) {
        return Scene.findView(this, name, recurse);
    }

    @Override
    public final void dismiss() {
        controller.clear();
        Scene.release(this);
        game.tileLayer.popLayer();
        // open() sets handler to null, so a caller that wants the dismissal callback has to assign
        // it after open().
        if (handler != null)
            handler.onValue(null);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.node.x = (short)View2.getX(this);
        this.node.y = (short)View2.getY(this);
        this.node.size = Canvas2.layoutFlags(this.viewportWidth, this.viewportHeight);

        // The template kept in labelText is localized on every frame, not label.text, so the
        // placeholder is still there to fill; localizing label.text would find it already
        // replaced.
        int gold = game.playerData.attributes.getAmount(8);
        TextString s = TextString.ofInt(gold);
        this.label.text = this.labelText.localize(game.placeholder0, s);
        this.node.draw(canvas);
        Scene.drawScene(this, canvas);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // State 1 runs the opening transition backwards, from 255 down to 0, through the parent
        // scene.
        int action = this.node.currentState();
        switch (action) {
        case 1: {
            game.sound.playEffect(0);
            Transition t = new Transition();
            Transition.init(t, this, true, 6, 255, 0);
            parent.startTransition(this, t);
            break;
        }
        default: break;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void dispatch(View2 node, Event event) {
        Scene.dispatch(this, node, event);
    }

    @Override
    public final void handleInput(Event event) {
        View2.handleInput(this, event);
    }

    @Override
    public final void dispatchLate(View2 node, Event event) {
        Scene.dispatchLate(this, node, event);
    }

    @Override
    public final boolean isActive() { return View2.isActive(this); }

    public final void open() {
        handler = null;
        // The page loads layout 107 into its own controller; the card template below loads a
        // separate copy of the same layout into its own container.
        this.controller.load(107, -1);
        this.node = this.controller.find(107);
        this.node.relayout();
        this.label = (Label)this.node.getChild(9);
        // Keeps the unfilled text of child 9 as the template that draw() localizes.
        this.labelText = label.text;

        // Rect 3 of the layout is the area the skill grid fills.
        Rect nodeSpace = this.node.getRect(3);

        ObjectList entries = game.lifeSkillData.skills;
        // This card is bound to its own layout copy and handed to GridPanel.attach together with
        // the skill list; it is never added to the page directly.
        SkillUpgradeDialog sketch = new SkillUpgradeDialog();
        sketch.controller = sketch.game.createContainer();
        sketch.controller.load(107, -1);
        sketch.bind(sketch.controller.find(107));
        GridPanel grid = new GridPanel();
        GridPanel.attach(grid, false, entries, sketch, null);
        grid.padding = 12;
        grid.spacing = 4;
        int dx = nodeSpace.x;
        int dy = nodeSpace.y;
        int dw = nodeSpace.width;
        int dh = nodeSpace.height;
        View2.setBounds(grid, dx, dy, dw, dh);
        Scene.dispatch(this, grid, null);

        int popupWidth = this.node.width;
        int popupHeight = this.node.height;
        // Centres the popup and keeps oy at 28 or more; a 300-high popup on a 320-high screen
        // gives oy = 10, which is raised to 28.
        int ox = (screenWidth - popupWidth) / 2;
        int oy = (screenHeight - popupHeight) / 2;
        if (oy < 28)
            oy = 28;
        this.node.x = (short)ox;
        this.node.y = (short)oy;

        Transition t = new Transition();
        Transition.init(t, this, false, 6, 0, 255);
        // The opening transition runs over the popup's final rectangle, so it has to come after
        // the position is set.
        View2.runTransition(this, t, ox, oy, this.node.width, this.node.height);
    }
}

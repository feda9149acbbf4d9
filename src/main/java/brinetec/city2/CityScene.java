/*
 * Shows one selected city entry with its requirement labels and a countdown, and starts a manor
 * task when the player confirms. CityListener sets info and calls refreshButtons, which colors the
 * labels by whether the player's level, stone and gold are enough. Each update recomputes the time
 * left and handles action codes 44 and 52, and draw writes that time into the countdown label. The
 * constructor resets Game.tileLayer, and release pops it after refreshing the menu VillageScene's
 * quest state.
 */
package brinetec.city2;

import brinetec.config.TextTable;
import brinetec.config3.TextLookup;
import brinetec.popup2.AnchoredPopup;
import brinetec.island.ManorTask;
import brinetec.village.VillageScene;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;
import brinetec.widget.Container;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;

public final class CityScene extends Scene {
    public Layout view;
    public Container state;
    public Label panel;
    /**
     * Time left until the souvenir end time. Update recomputes it and never leaves it negative,
     * draw displays it, and action 52 refuses to start when it is 0.
     */
    public int remaining;
    /**
     * Entry currently shown, which stays null until CityListener assigns one.
     */
    public CityDetail info;
    public Listener listener;
    public ElasticScrollArea target;
    public AnchoredPopup overlay;
    public int highlightColor;
    /**
     * Countdown template that draw reads without a null check, so it must be set before the first
     * draw.
     */
    public TextString countText;
    /**
     * These templates are loaded on first use in refreshButtons and kept for later calls.
     */
    public TextString priceText;
    public TextString timeText;
    public TextString rateText;

    /**
     * Replaces this scene in its parent with a Transition started on it. It runs for action 44 and
     * after a manor task is set up.
     */
    private void openTransition() {
        Transition t = new Transition();
        Transition.start(t, this, true, 6, 255, 0);
        parent.replace(this, t);
    }

    /**
     * For an item entry it sets frame 11 and fills the level and stone labels; otherwise it sets
     * frame 10 and fills the gold price label. A label gets highlightColor when the player has
     * enough and -65536 when not: a price of 500 against 300 gold fails 500 <= 300, so that label
     * gets -65536.
     */
    public final void refreshButtons() {
        ImageItem item = (ImageItem) view.getChild(1);
        if (info != null) {
            if (info.hasDetail()) {
                item.frame = 11;

                Label l1 = (Label) view.getChild(9);
                if (timeText == null) timeText = TextLookup.getText(933151);
                TextString t1 = TextString.ofInt(info.detail.level);
                int level = Game.getLevel();
                // Red when the requirement is not met.
                if (info.detail.level <= level)
                    l1.color = highlightColor;
                else
                    l1.color = -65536;
                l1.text = timeText.replaceAll(Game.placeholder0Label, t1);

                Label l2 = (Label) view.getChild(12);
                if (rateText == null) rateText = TextLookup.getText(933150);
                // The stone cost is the fixed 100000, used both in the label and in the
                // comparison.
                TextString t2 = TextString.ofInt(100000);
                if (100000 <= Game.getStone())
                    l2.color = highlightColor;
                else
                    l2.color = -65536;
                l2.text = rateText.replaceAll(Game.placeholder0Label, t2);
            } else {
                item.frame = 10;

                Label l3 = (Label) view.getChild(11);
                if (priceText == null) priceText = TextLookup.getText(933154);
                // icon.width serves as the gold price here, the same value update checks against
                // gold.
                TextString t3 = TextString.ofInt(info.icon.width);
                int gold = Game.getGold();
                if (info.icon.width <= gold)
                    l3.color = highlightColor;
                else
                    l3.color = -65536;
                l3.text = priceText.replaceAll(Game.placeholder0Label, t3);
            }
        } else {
            item.visible = false;
        }
    }

    @Override
    public final Rect getRect(int index) {
        // Indices below 1000 map to layout rectangles, and anything else yields null.
        if (index < 1000)
            return view.getRect(index);
        return null;
    }

    @Override
    public final View2 createChildView(TextString name, boolean bool) {
        return Scene.findScene(this, name, bool);
    }

    @Override
    public final void release() {
        // The scene on the menu layer must be a VillageScene or the cast fails. Its quest state is
        // refreshed before this scene frees its own resources.
        VillageScene vs = (VillageScene) Scene.findScene(Game.dialogLayer, Game.menuViewName, true);
        vs.updateQuestState();
        this.state.release();
        Scene.releaseView(this);
        // Pops the tile layer that the constructor reset.
        Game.tileLayer.popLayer();
        if (this.listener != null)
            this.listener.onElement(this);
    }

    public CityScene() {
        Game.tileLayer.reset();
        this.state = Game.getState();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.view.x = (short) View2.getViewX(this);
        this.view.y = (short) View2.getViewY(this);
        this.view.size = Canvas2.fitRect(clipWidth, clipHeight);
        // Formats remaining with arguments 1 and 3 and puts the result into countText's first
        // placeholder.
        TextString t1 = TextString.formatTime(this.remaining, 1, 3);
        TextString t2 = this.countText.replaceAll(Game.placeholder0Label, t1);
        this.panel.text = t2;
        this.view.draw(canvas);
        if (this.target != null) {
            // Layout rect 3 is shifted by this scene's x and y before it is used to size the
            // scroll area.
            Rect r = this.view.getRect(3);
            r.x -= x;
            r.y -= y;
            View2.setBounds(this.target, r.x, r.y, r.width, r.height);
        }
        Scene.drawChildren(this, canvas);
    }

    @Override
    public final void onResult(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 view, Event event) {
        Scene.dispatchChildEvent(this, view, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // While input flag 134217728 is pressed, the overlay is hidden and dropped.
        if (this.overlay != null && InputState.isPressed(134217728)) {
            this.overlay.hide();
            this.overlay = null;
        }
        int imax = Game.calendarEnd.currentTime();
        int imin = Game.openingTimeState.souvenir.endTime;
        // Seconds left of the souvenir window; a negative result is clamped
        // to 0, and 0 blocks the start action.
        this.remaining = imin - imax;
        if (remaining < 0) remaining = 0;

        // Action 44 closes the scene with sound 0, action 52 tries to start the selected entry,
        // and other actions do nothing.
        switch (view.getAction()) {
            case 44:
                Game.sound.playEffect(0);
                this.openTransition();
                break;
            case 52:
                // Show why the action is unavailable, or start the task.
                if (remaining == 0) {
                    TextString str = TextLookup.getText(933149);
                    CardPopup dialog = new CardPopup();
                    dialog.showVariant(str, 6, 1, null);
                    break;
                }
                if (info == null) break;
                if (!info.active) {
                    TextString str = TextLookup.getText(933148);
                    CardPopup dialog = new CardPopup();
                    dialog.showVariant(str, 6, 1, null);
                    break;
                }
                // str gets text only for an entry without an item whose price exceeds the player's
                // gold. For example, a price of 800 with 500 gold picks text 922050 and shows it
                // in a popup instead of starting the task.
                TextString str = new TextString();
                int level = Game.getLevel();
                if (!info.hasDetail() && Game.getGold() < info.icon.width)
                    str = TextTable.getTextByIndex(922050);
                if (str.length() <= 0) str = null;
                if (str == null) {
                    Game.sound.playEffect(10);
                    // For an entry with an item, only sound effect 10 plays; a task starts only for
                    // an entry without one.
                    if (!info.hasDetail()) {
                        // The farm scene must be an island VillageScene; the task checks icon's
                        // requirements and places it before this scene closes.
                        brinetec.island.VillageScene villageScene = (brinetec.island.VillageScene) Scene.findScene(Game.dialogLayer, Game.farmWorldViewName, true);
                        ManorTask task = new ManorTask();
                        task.setup(villageScene, 6);
                        task.onAction(info.icon);
                        openTransition();
                    }
                    break;
                }
                CardPopup dialog = new CardPopup();
                dialog.showVariant(str, 6, 1, null);
                break;
        }
        Scene.lateUpdate(this);
    }

    @Override
    public final void dispatchUpdate(View2 view, Event evt) {
        Scene.dispatchChildUpdate(this, view, evt);
    }

    @Override
    public final boolean canClose() {
        return View2.isClosable(this);
    }
}

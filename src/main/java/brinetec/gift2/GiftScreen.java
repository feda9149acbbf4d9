/*
 * Full-screen view of one gift reward with a countdown to a fixed end time. The constructor pushes
 * a tile layer and creates a container, and dispose undoes both, refreshes the village scene's
 * event state and then reports itself to the optional callback. Each update recomputes the seconds
 * left and reacts to the code returned by the layout: close fades the screen out, while go checks
 * the deadline and the reward's requirements and, for a building reward that meets them, runs a
 * manor task before closing.
 */
package brinetec.gift2;

import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.village.VillageScene;
import brinetec.config.TextTable;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.companion.PetNameLookup;
import brinetec.island.ManorTask;
import brinetec.popup2.AnchoredPopup;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

public final class GiftScreen extends Scene {

    /** Layout */
    public Layout view;
    /** Reward */
    public GiftReward reward;
    /** Layout container */
    public Container layout;
    /** Pop effect */
    public AnchoredPopup effects;
    /** Time left */
    public int remainingSeconds;
    /** Time left label */
    public TextString countdownText;
    /** Countdown caption */
    public CardSprite caption;
    /** Scroll area */
    public ElasticScrollArea label;
    /** callback */
    public Listener callback;

    public GiftScreen() {
        super();
        Game.tileLayer.pushLayer();
        layout = Game.createContainer();
    }

    @Override
    public final void draw(Canvas2 g) {
        view.x = (short) View2.screenX(this);
        view.y = (short) View2.screenY(this);
        view.alpha = Canvas2.blend(alpha, parentAlpha);

        // The caption is built by filling tokens in turn: the formatted time into countdownText,
        // then a color, then the required resource amount.
        TextString timeLeft = TextString.formatTime(remainingSeconds, 1, 3);
        timeLeft = countdownText.localize(Game.timeToken, timeLeft);

        TextString needRes = TextString.ofInt(reward.resource.width);
        int resLeft = Game.getResourceCount();
        TextString colorStr = new TextString();
        // Grey when the player holds enough of the resource, red otherwise; needing 50 with 40 on
        // hand gives ff0000.
        if ((reward.resource.width) <= resLeft) {
            colorStr.setValue("444444");
        } else {
            colorStr.setValue("ff0000");
        }
        TextString cwt = timeLeft.localize(Game.colorToken, colorStr);
        cwt = cwt.localize(Game.numberToken, needRes);
        caption.text = cwt;

        view.draw(g);
        if (label != null) {
            // Runs every frame so the scroll area stays on layout rect 3, offset by this screen's
            // own x and y.
            Rect ttr = view.getRect(3);
            ttr.x -= x;
            ttr.y -= y;
            View2.setBounds(label, ttr.x, ttr.y, ttr.width, ttr.height);
        }
        Scene.drawChildren(this, g);
    }

    @Override
    public final Rect getRect(int index) {
        // Indexes below 1000 map to layout rects; 1000 and above give null.
        if (index < 1000)
            return view.getRect(index);
        return null;
    }

    @Override
    public final void dispose() {
        // Done before the layer pop and the callback, so the village has refreshed its event state
        // by the time the listener receives the result.
        VillageScene village = (VillageScene) Scene.findIn(
                Game.mainSceneLayer, Game.villageViewId, true);
        village.updateEventState();
        layout.release();
        Scene.disposeChildren(this);
        Game.tileLayer.popLayer();
        if (callback != null)
            callback.onResult(this);
    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void relayEvent(View2 v, Event e) {
        Scene.relayChildEvent(this, v, e);
    }

    @Override
    public final void handleEvent(View2 v, Event e) {
        Scene.handleChildEvent(this, v, e);
    }

    @Override
    public final void postEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final View2 findView(TextString id, boolean recursive) {
        return Scene.findIn(this, id, recursive);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // The popup is hidden and dropped on the first press of that key, so later updates skip
        // this check.
        if (effects != null)
            if (InputState.isKeyPressed(134217728)) {
                effects.hide();
                effects = null;
            }
        // Event end time in Unix seconds
        remainingSeconds = 1361116800 - Game.calendarEnd.now();
        // Clamped at zero so the countdown never shows negative time and the go branch can test
        // for exactly 0.
        if (remainingSeconds < 0)
            remainingSeconds = 0;

        int c = view.update();
        switch (c) {
            case 44://close
                Game.sound.playEffect(0);
                showPopup();
                break;
            case 52://go
                if (remainingSeconds == 0) {
                    TextString str = new TextString("活动时间结束。");
                    CardPopup p = new CardPopup();
                    p.showVariant(str, 6, 1, null);
                    break;
                }
                // Failed requirements are gathered into one string separated by "|", so a low
                // level plus too few coins gives both texts joined by "|"; an empty string means
                // every check passed.
                if (reward.active) {
                    TextString str = new TextString();
                    int currentD = Game.getLevel();
                    if (reward.hasItem()) {
                        if (reward.item.level > currentD) {
                            str = str.append2((TextTable.getTextByIndex(922014)));
                        }
                        // Item rewards also need at least 100000 coins and room in the pet system.
                        if (Game.getCoins() < 100000) {
                            if (str.length() > 0) {
                                str = str.appendString("|");
                            }
                            str = str.append2(TextTable.getTextByIndex(922066));
                        }
                        if (Game.petSystem.isFull()) {
                            if (str.length() > 0) {
                                str = str.appendString("|");
                            }
                            str = str.append2(PetNameLookup.lookupName(1340910));
                        }
                    } else {
                        if (Game.getResourceCount() < reward.resource.width) {
                            str = str.append2(TextTable.getTextByIndex(922050));
                        }
                    }
                    if (str.length() <= 0)
                        str = null;
                    // With no failures, a building reward is handed to a ManorTask on the island
                    // scene and the screen closes; any failure shows the gathered text in a popup
                    // instead.
                    if (str == null) {
                        Game.sound.playEffect(10);
                        if (!reward.hasItem()) {
                            brinetec.island.VillageScene obj = (brinetec.island.VillageScene) Scene.findIn(
                                    Game.mainSceneLayer, Game.islandSceneId, true);
                            ManorTask map = new ManorTask();
                            map.setup(obj, 6);
                            map.onAction(reward.resource);

                            showPopup();
                        }
                    } else {
                        CardPopup p = new CardPopup();
                        p.showVariant(str, 6, 1, null);
                    }
                } else {
                    // Inactive rewards only get the fixed already-claimed notice.
                    TextString str = new TextString("该礼物已领取。");
                    CardPopup p = new CardPopup();
                    p.showVariant(str, 6, 1, null);
                }
                break;
            default:
        }
        Scene.endUpdate(this);
    }

    /**
     * Closes this screen through its parent with a transition set up from 0xff to 0x00.
     */
    private void showPopup() {
        Transition p = new Transition();
        Transition.setup(p, this, true, 6, 0xff, 0x00);
        parent.closeChild(this, p);
    }
}

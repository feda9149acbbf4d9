package brinetec.combat2;

import brinetec.config.GameState2;
import brinetec.guide2.MessageText;
import brinetec.guide2.Quest;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button2;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Quest overview screen — shows the quest's texts and a button whose image
 * can be cycled between ids 501 and 523.
 */
public final class MapScene extends View2 {

    /** Game state */
    public GameState2 game;
    /** resource container for the layout */
    public Container resources;
    /** Quest shown on this screen */
    public Quest battle;
    /** the screen layout */
    public Layout state;
    /** the button showing the current image */
    public Button2 panel;
    /** Callback notified with the quest on dispose */
    public Listener callback;
    /** Layout slot of the button */
    public Rect anchor;
    /** Current image id, cycled between 501 and 523 */
    public int currentMap;

    public MapScene() {
        game = (GameState2) nullElement;
        battle = (Quest) nullElement;
        game = GameState2.getInstance();
        // Acquired here and released in dispose. The two must stay paired.
        game.tileLayer.pushLayer();
        resources = game.createContainer();
    }

    /* --- internal methods --- */

    /**
     * Runs the fade-out transition of this screen through its manager.
     */
    private void openMenu() {
        Transition transition = new Transition();
        Transition.init(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    /* ---- View2 lifecycle methods ---- */

    /** @see View2 */
    @Override
    public Rect getRect(int slot) {
        return state.getRect(slot);
    }

    /** @see View2 */
    @Override
    public View2 findView(TextString target, boolean immediate) {
        return null;
    }

    /**
     * Called when the screen is removed. Releases resources and notifies the callback.
     */
    @Override
    public void dispose() {
        resources.release();
        game.tileLayer.popLayer();
        if (callback != null) {
            // Unlike CombatScreen, the callback receives the quest.
            callback.onResult(battle);
        }
    }

    /**
     * Loads the layout, fills it from the quest and opens the screen with a fade-in.
     */
    public void showMap(int cpId, Quest battle, Listener callback) {
        // The cycle restarts at 501 on every show, whatever npc id the first image came from.
        currentMap = 501;
        this.battle = battle;
        this.callback = callback;
        resources.load(1, -1);
        state = resources.getLayout(1);
        // The layout variant is the caller's cpId.
        state.page = (short) cpId;
        state.setBounds(0, 0, width, height);
        // Populate quest info display elements
        CardSprite villageStory = (CardSprite) state.getView(5);
        villageStory.text = game
                .replaceUserTags(battle.description, true,
                        game.playerData.userName);
        CardSprite villageInfo = (CardSprite) state.getView(1);
        villageInfo.text = battle.rewardsText();
        // Element 10 is used for the button, falling back to element 6
        panel = (Button2) state.getView(10);
        anchor = state.getRect(10);
        if (panel == null) {
            panel = (Button2) state.getView(6);
            anchor = state.getRect(6);
        }
        if (battle != null) {
            TextString cmdId = TextString.ofInt(battle.npcId);
            game.tileLayer.getPak(cmdId);
            panel.image = game
                    .tileLayer
                    .get(battle.npcId, null);
            // False marks the image as not yet anchored; draw sets it to true once it has anchored
            // the image.
            panel.enabled = false;
        }
        Transition transition = new Transition();
        // Fade-in from 0 to 255, the reverse of openMenu.
        Transition.init(transition, this, false, 6, 0, 255);
        View2.open(this, transition, 0, 0, width, height);
    }

    /** @see View2 */
    @Override
    public void draw(Canvas2 g) {
        int flags;

        state.x = (short) View2.getX(this);
        state.y = (short) View2.getY(this);
        state.alpha = Canvas2.combineAlpha(alpha, parentAlpha);

        // Anchor the button image once it is ready
        if (!panel.enabled && panel.image.source.isReady()) {
            Button2 item = panel;
            Rect loc = anchor;
            if (item.image.source.isReady()) {
                if (item.image.kind == 10000) {
                    int cw = item.image.bounds.height;
                    int ch = item.image.bounds.y;
                    flags = loc.height >> 1;
                    item.image.setAnchor(0, flags);
                }
            }
            panel.enabled = true;
        }
        state.draw(g);
    }

    /** @see View2 */
    @Override
    public void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    /**
     * Handles button events:
     * - Command 4/8: runs the closing transition
     * - Command 7: executes the quest's actions, then runs the closing transition
     * - Command 9/11: cycles the button image between ids 501 and 523
     */
    @Override
    public void update() {
        // Show a hint if the quest has a pending action
        if (game.isDirty && battle.hasPendingAction()) {
            TextString msg = MessageText.findMessage(1420123);
            Rect uiBox = getRect(7);
            game.setScreenInfo(uiBox, 4, msg);
        }
        switch (state.pollEvent()) {
            case 4:
            case 8:
                game.sound.playEffect(0);
                openMenu();
                break;
            case 7:
                game.sound.playEffect(0);
                // The quest's actions run before the closing transition starts.
                battle.executeActions();
                openMenu();
                break;
            case 9: // Previous image id
                // Ids run from 501 to 523 inclusive, 23 in all. Stepping back from 501 wraps to
                // 523, and stepping forward from 523 wraps to 501.
                currentMap--;
                if (currentMap < 501) {
                    currentMap = 523; // Wrap to last
                }
                panel.image = game
                        .tileLayer.getDescByIndex(currentMap, null);
                // Resetting active makes draw anchor the new image once it is ready.
                panel.enabled = false;
                break;
            case 11: // Next image id
                currentMap++;
                if (currentMap > 523) {
                    currentMap = 501; // Wrap to first
                }
                panel.image = game
                        .tileLayer.getDescByIndex(currentMap, null);
                panel.enabled = false;
                break;
        }
    }

    /** @see View2 */
    @Override
    public boolean isActive() {
        return View2.isActive(this);
    }
}

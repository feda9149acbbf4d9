package brinetec.combat2;

import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.guide2.MessageText;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;

/**
 * Combat team screen with three team panels (left, right, reserve).
 * The page selected in the viewport decides which panel is attached;
 * CombatScreenStep calls selectTeam() to apply it.
 *
 * Key relationships:
 * - Each team panel is an ElasticScrollArea populated with CombatSession tiles
 * - CombatScreenStep dispatches to selectTeam()
 */
public final class CombatScreen extends Scene {

    /** UI layout */
    public Layout state;
    /** Resource container */
    public Container resources;
    /** Page selector for the three team panels */
    public SnapScrollArea viewport;
    /** Left team panel */
    public ElasticScrollArea leftTeam;
    /** Right team panel */
    public ElasticScrollArea rightTeam;
    /** Reserve team panel */
    public ElasticScrollArea reserveTeam;
    /** Currently attached team panel */
    public View2 activeTeam;
    /** Callback notified on dispose */
    public Listener callback;
    /** Position used for the attached team panel */
    public Rect anchor;
    /** Width limit for the viewport */
    public int scrollLimit;

    public CombatScreen() {
        activeTeam = (View2) nullElement;
        // Acquired here and released in dispose. The two must stay paired.
        gameState.tileLayer.pushLayer();
        name = gameState.missionScreenName;
        resources = gameState.createContainer();
        // A mission list that is not loaded, or is loaded but not verified, gets the same alert.
        if (!gameState.missionState.initialized) {
            gameState.alertType = 0;
            gameState.alertText = MessageText.findMessage(1420112);
        } else if (!gameState.missionState.active) {
            gameState.alertType = 0;
            gameState.alertText = MessageText.findMessage(1420112);
        }
    }

    /**
     * Detaches the current team panel if it differs from the given one.
     * @param newTeam the team panel to make active
     * @return false if the given panel is already active, true otherwise
     */
    private boolean switchActiveTeam(View2 newTeam) {
        // Returns true when nothing is attached, or when a different panel is attached. The new
        // panel may not be built yet and so may be null; the caller then builds it if needed and
        // attaches it. False skips a second attach of the same panel.
        boolean transitioned = true;
        if (activeTeam == null) {
            // No active team — nothing to detach
        } else if (activeTeam != newTeam) {
            // Detach the current team
            Scene.removeChild(this, activeTeam, null);
            // Cleared so that update stops positioning a panel that is no longer a child.
            activeTeam = null;
        } else {
            // Same team already active
            transitioned = false;
        }
        return transitioned;
    }

    /* ---- View2 lifecycle methods ---- */

    /** @see View2 */
    @Override
    public Rect getRect(int pos) {
        return null;
    }

    /** @see View2 */
    @Override
    public View2 findView(TextString cmd, boolean exit) {
        return Scene.findChild(this, cmd, exit);
    }

    /**
     * Called when the screen is removed from the stack.
     * Cleans up all 3 team panels, resources, and triggers the callback.
     */
    @Override
    public void dispose() {
        // Panels are disposed through their own fields because a detached panel is no longer a
        // child of this scene.
        if (leftTeam != null) {
            leftTeam.dispose();
        }
        if (rightTeam != null) {
            rightTeam.dispose();
        }
        if (reserveTeam != null) {
            reserveTeam.dispose();
        }
        resources.release();
        Scene.disposeChildren(this);
        // Balances the acquire in the constructor.
        gameState.tileLayer.popLayer();
        if (callback != null) {
            // The callback receives null, not a quest.
            callback.onResult(null);
        }
    }

    /** @see View2 */
    @Override
    public void draw(Canvas2 g) {
        int flags = Canvas2.combineAlpha(alpha, parentAlpha);
        state.x = (short) View2.getX(this);
        state.y = (short) View2.getY(this);
        state.alpha = flags;
        state.draw(g);
        // Children draw after the layout, so the attached panel appears above it.
        Scene.drawChildren(this, g);
    }

    /** @see View2 */
    @Override
    public void handleEvent(Event evt) {
        View2.queueEvent(this, evt);
    }

    /** @see View2 */
    @Override
    public void addChild(View2 target, Event evt) {
        Scene.addChild(this, target, evt);
    }

    /**
     * Updates children and handles UI events:
     * - Command 44: runs the closing transition
     * - Narrows the viewport if the layout slot is narrower than the limit
     * - Positions the attached team panel
     */
    @Override
    public void update() {
        Scene.beginUpdate(this);

        // If a left team quest has a pending action, show a hint at its tile
        if (leftTeam != null && gameState.isDirty) {
            // Only the left panel is checked, whether it is attached or not. Only the first tile
            // with a pending action gets the hint.
            int tileCount = leftTeam.children.size();
            if (tileCount > 0) {
                for (int i = 0; i < tileCount; i++) {
                    CombatSession tile = (CombatSession) leftTeam.children.get(i);
                    if (tile.battle.hasPendingAction()) {
                        Rect uiBox = tile.getRect(5);
                        TextString msg = MessageText.findMessage(1420123);
                        gameState.setScreenInfo(uiBox, 4, msg);
                        break;
                    }
                }
            }
        }

        // Handle state events
        switch (state.pollEvent()) {
            case 44:
                gameState.sound.playEffect(0);
                openMenu();
                break;
        }

        // Constrain viewport width
        Rect scrollBox = state.getRect(20);
        // The viewport is only narrowed here, never widened back.
        if (scrollBox.width < scrollLimit) {
            viewport.width = scrollBox.width;
        }

        // Reposition the attached team panel
        if (activeTeam != null) {
            // Position comes from anchor and size from layout slot 6, so anchor must be set before
            // a panel is attached.
            Rect slotBox = state.getRect(6);
            View2.setBounds(activeTeam, anchor.x, anchor.y, slotBox.width, slotBox.height);
        }

        Scene.endUpdate(this);
    }

    /** @see View2 */
    @Override
    public void removeChild(View2 target, Event evt) {
        Scene.removeChild(this, target, evt);
    }

    /** @see View2 */
    @Override
    public boolean isActive() {
        return View2.isActive(this);
    }

    /* ---- Screen actions ---- */

    /**
     * Runs the fade-out transition of this screen through its manager.
     */
    public void openMenu() {
        Transition transition = new Transition();
        // Fade-out with values running from 255 to 0, the reverse of the 0 to 255 used when
        // MapScene opens.
        Transition.init(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }

    /**
     * Attaches the team panel for the viewport's selected page.
     * A panel is created with its tiles on first use.
     */
    public void selectTeam() {
        // Panels are built on the first visit to their page and kept. Later visits only reattach
        // them. A page outside 0 to 2 changes nothing.
        int selected = viewport.selectedIndex;
        switch (selected) {
            case 0: // Left team
                // Left tiles use display mode 2, right tiles mode 1 and reserve tiles mode 4.
                if (switchActiveTeam(leftTeam)) {
                    if (leftTeam == null) {
                        ObjectList tiles = gameState.missionState.activeGuides; // Left team tiles
                        CombatSession proto = new CombatSession();
                        proto.prepare(2);
                        leftTeam = new ElasticScrollArea();
                        leftTeam.enabled = false;
                        ElasticScrollArea.init(leftTeam, false, tiles, proto, null);
                        leftTeam.selectedIndex = 0;
                        leftTeam.spacing = 2;
                    }
                    activeTeam = leftTeam;
                    Scene.addChild(this, activeTeam, null);
                }
                break;
            case 1: // Right team
                if (switchActiveTeam(rightTeam)) {
                    if (rightTeam == null) {
                        ObjectList tiles = gameState.missionState.doneGuides; // Right team tiles
                        CombatSession proto = new CombatSession();
                        proto.prepare(1);
                        rightTeam = new ElasticScrollArea();
                        rightTeam.enabled = false;
                        ElasticScrollArea.init(rightTeam, false, tiles, proto, null);
                        rightTeam.selectedIndex = 0;
                        rightTeam.spacing = 2;
                    }
                    activeTeam = rightTeam;
                    Scene.addChild(this, activeTeam, null);
                }
                break;
            case 2: // Reserve team
                if (switchActiveTeam(reserveTeam)) {
                    if (reserveTeam == null) {
                        ObjectList tiles = gameState.missionState.reserveList; // Reserve team tiles
                        CombatSession proto = new CombatSession();
                        proto.prepare(4);
                        reserveTeam = new ElasticScrollArea();
                        reserveTeam.enabled = false;
                        ElasticScrollArea.init(reserveTeam, false, tiles, proto, null);
                        reserveTeam.selectedIndex = 0;
                        reserveTeam.spacing = 2;
                    }
                    activeTeam = reserveTeam;
                    Scene.addChild(this, activeTeam, null);
                }
                break;
        }
    }
}

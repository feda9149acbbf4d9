/*
 * Builds a context popup of actions for another player. showWithMenu filters a requested or
 * default list of option texts by friendship, couple and city-map state, appends the texts in
 * children, and fills an ElasticScrollArea with ChatScene rows that share one mode-0
 * ButtonListener. It grows layout 24 to fit the list, copies it as an overlay set to a side page,
 * places the popup beside, above or below the caller's rect by alignment, clamps it vertically and
 * fades it in. Nothing is shown for the local player's own detail. update closes the popup on
 * outside input, and dispose calls the callback unless such a close set dirty.
 */
package brinetec.popup3;

import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.battle5.Action;
import brinetec.player.PlayerData;
import brinetec.player.TextLookupOne;
import brinetec.player.TextLookupTwo;
import brinetec.config.GameState;
import brinetec.transition.Transition;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ElasticScrollArea;

public final class PopupView extends Scene {
    /**
     * Rect 4 of the layout, the area the scroll list occupies before the layout grows to fit it.
     */
    public Rect bounds;
    public Layout animation;
    public Layout overlay;
    public Listener callback;
    public Action source;
    public int alignment;
    /**
     * The caller's target rect (x, y, width, height) that the popup is placed against; set by
     * showWithMenu.
     */
    public int height;
    public int width;
    public int x;
    public int y;
    public PlayerData detail;
    /**
     * Extra option entries. Their values are appended as rows after the filtered options, and
     * ButtonListener looks tapped texts up here by key.
     */
    public ObjectMap children = null;
    /**
     * Looked up once per popup. ButtonListener compares tapped texts against these same fields, so
     * each row's text must match one of them to trigger its action.
     */
    public TextString chatKey = TextLookupOne.lookupText(1456230);
    public TextString deleteKey = TextLookupOne.lookupText(1456233);
    public TextString profileKey = TextLookupOne.lookupText(1456225);
    public TextString friendKey = TextLookupOne.lookupText(1456235);
    public TextString userKey = TextLookupOne.lookupText(1456201);
    public TextString blockKey = TextLookupOne.lookupText(1456199);
    public TextString inviteKey = TextLookupTwo.lookupTextAlt(1456256);
    /**
     * Created during field initialisation from the inherited gameState; showWithMenu loads layout
     * 24 into it and dispose releases it.
     */
    public Container resources = gameState.createContainer();
    public ElasticScrollArea layout;
    /**
     * Set when an outside tap closes the popup; it stops dispose from calling the callback.
     */
    public boolean dirty = false;

    public PopupView() {
        children = new ObjectMap();
    }

    @Override
    public final void dispose() {
        resources.release();
        Scene.disposeChildren(this);

        // The callback receives this popup itself.
        if (!dirty && callback != null)
            callback.onAction(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.defaultHandleEvent(this, event);
    }

    @Override
    public final void addChild(View2 sender, Event event) {
        Scene.addChild(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);
        // Close when the input lands outside the popup
        if (InputState.isKeyDown(134217728) && !InputState.isPointerIn((short) View2.getScreenX(this), (short) View2.getScreenY(this), viewWidth, viewHeight))
        {
            close();
            dirty = true;
        }
        Scene.endUpdate(this);
    }

    @Override
    public final void removeChild(View2 sender, Event event) {
        Scene.removeChild(this, sender, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.defaultIsVisible(this);
    }

    @Override
    public final Rect getRect(int tag) {
        return null;
    }

    @Override
    public final View2 findView(TextString tag, boolean searchParents) {
        return Scene.findChild(this, tag, searchParents);
    }

    public final void showAt(PlayerData target, int xPos, int yPos, int width, int height, int
            alignFlags) {
        // Passing null makes showWithMenu use the default option list.
        showWithMenu(target, xPos, yPos, width, height, alignFlags, null);
    }

    public final void showWithMenu(PlayerData detail, int x, int y, int width, int height, int
            alignFlags, ObjectList optionsList) {
        this.detail = detail;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        alignment = alignFlags;
        // For the local player's own uid none of the setup runs, so animation stays null and
        // nothing is shown.
        if (detail.uid != gameState.playerData.uid) {
            resources.load(24, -1);
            animation = resources.getLayout(24);
            animation.refresh();
            bounds = animation.getRect(4);

            // Add buttons
            ObjectList options = new ObjectList();

            GameState state = GameState.getInstance();
            // Default order: chat, delete, friend, profile, block, invite. A caller's list
            // replaces it, and its order sets the row order.
            if (optionsList == null) {
                optionsList = new ObjectList();
                optionsList.add(chatKey);
                optionsList.add(deleteKey);
                optionsList.add(friendKey);
                optionsList.add(profileKey);
                optionsList.add(blockKey);
                optionsList.add(inviteKey);
            }

            int numOptions = optionsList.size();
            // Add to our options list
            for (int optionIdx = 0; optionIdx < numOptions; optionIdx++) {
                TextString action = (TextString) optionsList.get(optionIdx);

                // For a stored uid the chat entry becomes userKey, except for the current couple,
                // who gets no row from this entry. A uid not in the store gets chatKey.
                if (action.matches(chatKey)) {
                    if (state.dataStore.contains(detail.uid)) {
                        if (gameState.lifeSkillState.hasCouple()) {
                            if (gameState.lifeSkillState.couple.userId != detail.uid)
                                options.add(userKey);
                        } else
                            options.add(userKey);
                    } else {
                        if (detail.uid != gameState.playerData.uid)
                            options.add(chatKey);
                    }
                } else if (action.matches(deleteKey)) {
                    // Always offered
                    options.add(deleteKey);
                } else if (action.matches(friendKey)) {
                    if (detail.uid != gameState.playerData.uid)
                        options.add(friendKey);
                } else if (action.matches(profileKey))
                    options.add(profileKey);
                else if (action.matches(blockKey)) {
                    // Not offered for the owner of an open city map
                    View2 mapScene = Scene.findChild(gameState.mainSceneLayer, gameState.cityMapKey, true);
                    if (mapScene == null)
                        options.add(blockKey);
                    else {
                        if (gameState.cityMap.owner.uid != detail.uid)
                            options.add(blockKey);
                    }
                } else if (action.matches(inviteKey)) {
                    // Only offered when no city map is open or it belongs to this player
                    View2 mapScene = Scene.findChild(gameState.mainSceneLayer, gameState.cityMapKey, true);
                    if (mapScene == null)
                        options.add(inviteKey);
                    else {
                        if (gameState.cityMap.owner.uid == detail.uid)
                            options.add(inviteKey);
                    }
                }
            }

            // Append the extra buttons
            ObjectList added = children.valueList();
            numOptions = added.size();
            for (int optionIdx = 0; optionIdx < numOptions; optionIdx++) {
                options.add((TextString) added.get(optionIdx));
            }

            // Create our option list
            ButtonListener buttonListener = new ButtonListener();
            buttonListener.setOwner(this, 0);
            ChatScene chatScene = new ChatScene();
            // The template row loads layout 24 into its own container, and setAnimation switches
            // that layout to page 1.
            chatScene.resources = chatScene.gameState.createContainer();
            chatScene.resources.load(24, -1);
            chatScene.setAnimation(chatScene.resources.getLayout(24));
            layout = new ElasticScrollArea();
            ElasticScrollArea.init(layout, false, options, chatScene, buttonListener);

            // Scroll position and velocity start at zero; layoutItems computes the list's
            // viewHeight used just below.
            layout.scrollPosition = 0;
            layout.layoutItems();
            layout.velocity = 0;
            layout.x = bounds.x;
            layout.y = bounds.y;
            layout.viewWidth = bounds.width;
            // The layout grows by the list height minus the list area. For example, a 100-high
            // area and a 180-high list add 80.
            animation.height += layout.viewHeight - bounds.height;

            Scene.addChild(this, layout, null);

            // Set up the opening transition
            Transition transition = new Transition();
            Transition.setup(transition, this, false, 6, 0, 255);

            // Set size to up to date dimensions
            viewWidth = animation.width;
            // The view size is taken here, after the first growth; the steps below change only the
            // layout, not viewWidth or viewHeight.
            viewHeight = animation.height;

            layout.layoutItems();
            animation.refresh();
            // After the relayout and refresh, the same difference is added to the layout height
            // again.
            animation.height += layout.viewHeight - bounds.height;

            // The overlay is copied from the fully sized layout, then given its own page and
            // position by side.
            overlay = animation.copy();

            int newX = 0;
            int newY = 0;
            // Only 4, 8, 16 and 32 place the popup; any other value leaves it at 0,0 before the
            // vertical clamp.
            switch (alignment) {
                case 4:
                    int totalWidth = viewWidth + overlay.width;
                    // Left is preferred when x exceeds popup plus overlay width. With viewWidth
                    // 200, overlay 20 and x 300: newX = 80 and overlay.x = 260.
                    if (x > totalWidth) {
                        // Left of the tile
                        overlay.page = 3;
                        overlay.refresh();
                        newX = x - viewWidth - overlay.width;
                        overlay.x = (short) (viewWidth + newX - overlay.width);
                    } else {
                        // Right of the tile
                        overlay.page = 2;
                        overlay.refresh();
                        newX = x + width + overlay.width;
                        overlay.x = (short) newX;
                    }

                    // center-y
                    newY = (height - viewHeight) / 2 + y;
                    overlay.y = (short) ((height - overlay.height) / 2 + y);

                    break;

                case 8:
                    // Room to the right of the tile?
                    int availLeft = ScreenMetrics.getLayoutWidth() - (x + width);
                    if (availLeft > overlay.width + viewWidth) {
                        // Right of the tile
                        overlay.page = 2;
                        overlay.refresh();
                        newX = x + width + overlay.width;
                        overlay.x = (short) newX;
                    } else {
                        // Left of the tile
                        overlay.page = 3;
                        overlay.refresh();
                        newX = x - viewWidth - overlay.width;
                        overlay.x = (short) (viewWidth + newX - overlay.width);
                    }

                    // center-y
                    newY = (height - viewHeight) / 2 + y;
                    overlay.y = (short) ((height - overlay.height) / 2 + y);

                    break;

                case 16:
                    // The variable now holds a height: above is chosen when y exceeds overlay
                    // height plus popup height.
                    totalWidth = overlay.height + viewHeight;
                    if (y > totalWidth) {
                        // Above the tile
                        overlay.page = 4;
                        overlay.refresh();
                        newY = y - viewHeight - overlay.height;
                        overlay.y = (short) (viewHeight + newY - overlay.height);
                    } else {
                        // Below the tile
                        overlay.page = 5;
                        overlay.refresh();
                        newY = y + height + overlay.height;
                    }

                    // center-x
                    newX = x + (width - viewWidth) / 2;
                    if (newX < 0)
                        newX = 0;
                    else {
                        int maxX = ScreenMetrics.getLayoutWidth() - viewWidth;
                        if (newX > maxX)
                            newX = maxX;
                    }

                    overlay.x = (short) (x + (width - overlay.width) / 2);

                    break;

                case 32:
                    // Room below the tile?
                    int availTop = ScreenMetrics.getLayoutHeight() - (y + height);
                    if (availTop > overlay.height + viewHeight) {
                        // Below the tile
                        overlay.page = 5;
                        overlay.refresh();
                        newY = y + height + overlay.height;
                        overlay.y = (short) newY;
                    } else {
                        // Above the tile
                        overlay.page = 4;
                        overlay.refresh();
                        newY = y - viewHeight - overlay.height;
                        overlay.y = (short) (viewHeight + newY - overlay.height);
                    }

                    // center-x
                    newX = x + (width - viewWidth) / 2;
                    if (newX < 0)
                        newX = 0;
                    else {
                        int maxX = ScreenMetrics.getLayoutWidth() - viewWidth;
                        if (newX > maxX)
                            newX = maxX;
                    }

                    overlay.x = (short) (x + (width - overlay.width) / 2);

                    break;
            }

            // Check bounds, must be viewable
            if (newY < 0)
                newY = 0;
            int visibleMaxY = ScreenMetrics.getLayoutHeight();
            // The bottom clamp runs after the top clamp, so it wins when the popup is taller than
            // the screen. With a 640-high screen, newY 500 and viewHeight 200, newY becomes 440.
            if (newY + viewHeight > visibleMaxY)
                newY = visibleMaxY - viewHeight;

            animation.x = (short) newX;
            animation.y = (short) newY;

            // Shown at the layout's final position and size, with the fade-in prepared earlier.
            View2.show(this, transition, animation.x, animation.y, animation.width, animation.height);
        }
    }

    public final void close() {
        // Removed with no transition, unlike the fade used on opening.
        parent.remove(this, null);
    }

    @Override
    public final void draw(Canvas2 canvas2)
    {
        // The frame is drawn first and the list over it.
        animation.x = (short) View2.getScreenX(this);
        animation.y = (short) View2.getScreenY(this);
        animation.alpha = Canvas2.combineAlpha(alpha, parentAlpha);
        animation.draw(canvas2);

        Scene.drawChildren(this, canvas2);
    }
}

/*
 * Shows one player as a list tile. The player's id is held as a TextString in current; the tile's
 * banner gets that player's avatar and its label the player's name, or the raw id when the data
 * store has no entry. setData only stores the id. draw compares current with previous by reference
 * and calls onShow when they differ, so the refresh happens on the next frame. loadLayout must run
 * before draw, and createCopy builds a new tile from a copy of the layout.
 */
package brinetec.pettrain.view;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.avatar.AvatarLoadTask;
import brinetec.player.PlayerData;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Banner;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class PetTrainPanel extends Tile {
    public Container updater;
    public Layout stateData;
    public TextString current;
    public TextString previous;
    public Banner petInfo;
    public Label trainInfo;

    @Override
    public final Rect getRect(int index) {
        // Always null; this tile exposes no sub-rects.
        return null;
    }

    @Override
    public final View2 openView(TextString frameDesc, boolean defaultFrame) {
        return Scene.findView(this, frameDesc, defaultFrame);
    }

    @Override
    public final void release() {
        // updater is disposed only when it has been set.
        if (this.updater != null) {
            this.updater.dispose();
        }
        Scene.releaseView(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void setData(Element data) {
        // Only stores the id, and any Element that is not a TextString throws ClassCastException.
        // The display updates on the next draw.
        this.current = (TextString) data;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        Scene.drawChildren(this, canvas);
        // Refresh the shown player when the bound id has changed
        if (this.current != this.previous) {
            onShow();
        }
        this.stateData.x = (short) View2.screenX(this);
        this.stateData.y = (short) View2.screenY(this);
        this.stateData.width = (short) this.width;
        this.stateData.height = (short) this.height;
        this.stateData.alpha = Canvas2.combineAlpha(this.alpha, this.parentAlpha);
        this.stateData.paint(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int param2, int param3) {}

    /**
     * Page 1 holds the banner (widget 7) and the label (widget 8), and the tile takes the measured
     * layout size as its own.
     */
    public final void loadLayout(Layout layout) {
        this.stateData = layout;
        this.stateData.page = 1;
        this.petInfo = (Banner) this.stateData.getWidget(7);
        this.trainInfo = (Label) this.stateData.getWidget(8);
        this.stateData.measure();
        this.width = this.stateData.width;
        this.height = this.stateData.height;
    }

    @Override
    public final void attach(View2 other, Event event) {
        Scene.addChild(this, other, event);
    }

    @Override
    public final void detach(View2 other, Event event) {
        Scene.removeChild(this, other, event);
    }

    @Override
    public final void close() {
        Scene.beginClose(this);
        Scene.finishClose(this);
    }

    @Override
    public final boolean isAnimating() {
        return View2.checkAnimating(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return this.current;
    }

    @Override
    public final Tile createCopy() {
        // The copy starts with no id, so it shows no player until setData is called.
        Layout layoutCopy = this.stateData.copy();
        PetTrainPanel copy = new PetTrainPanel();
        copy.loadLayout(layoutCopy);
        return copy;
    }

    @Override
    public final void onHide() {}

    // Shows the avatar and name of the player with the current id, or the id itself when no player is known
    @Override
    public final void onShow() {
        GameState state = GameState.getInstance();
        // Recorded first so that the next draw finds current and previous equal and does not
        // reload.
        this.previous = this.current;
        // current must be non-null here.
        int id = this.current.toInt();
        PlayerData player = state.dataStore.getEntry(id);
        if (player != null) {
            AvatarLoadTask task = this.gameState.formationData.loadAvatar(player.avatar, this.petInfo.image);
            // The task's result replaces the banner image that was passed in.
            this.petInfo.image = task.process();
            this.trainInfo.text = player.userName;
        } else {
            this.trainInfo.text = this.current;
        }
    }
}

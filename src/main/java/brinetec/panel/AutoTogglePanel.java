/*
 * Shows page 6 on layer 17 with one checkbox, cell 37, that switches game.sound.musicOn. The
 * constructor builds the container and calls refresh() once. update() handles clicks and resyncs
 * the box when input 134217728 is released. draw() repositions the container every frame. Turning
 * music off stops the current sound; turning it on asks for background track 1.
 */
package brinetec.panel;

import brinetec.player.AudioController;
import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button;

/**
 * Checkbox on cell 37 bound to sound.musicOn.
 */
public final class AutoTogglePanel extends BaseScreen {
    public AutoTogglePanel() {
        this.visible = true;
        this.stage = GameState2.getInstance().createContainer();
        // setLayer(17, -1) runs before getContainer(17), so the container fetched is the one on
        // the layer just set up.
        this.stage.setLayer(17, -1);
        this.container = this.stage.getContainer(17);
        this.container.page = 6;
        this.container.rebuild();
        // savedX/savedY are read only after rebuild(), so they hold the left/top the rebuild
        // produced; draw() writes them back each frame.
        this.savedX = this.container.left;
        this.savedY = this.container.top;
        this.refresh();
    }

    @Override
    public final Rect getSlot(int index) {
        return null;
    }

    @Override
    public final View2 createWindow(TextString text, boolean flag) {
        return null;
    }

    @Override
    public final void close() {
        this.stage.dispose();
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // x and y follow this view's current position and size is recomputed from width and
        // height, while left/top are forced back to the saved origin, so a change to them between
        // frames does not last.
        this.container.x = (short)View2.getX(this);
        this.container.y = (short)View2.getY(this);
        this.container.size = Canvas2.computeBounds(this.width, this.height);
        this.container.left = (short)this.savedX;
        this.container.top = (short)this.savedY;
        this.container.draw(canvas);
    }

    @Override
    public final void loadState(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void update() {
        int selected = this.container.getSelectedId();
        if (InputState.isClicked()) {
            switch(selected) {
                case 37:
                    GameState2 game = GameState2.getInstance();
                    // Both branches reset bgMusicIndex to -1; only the off branch calls
                    // stopSound(), and only the on branch calls playBgMusic(1).
                    if (game.sound.musicOn) {
                        AudioController audio = game.sound;
                        SoundPlayer.stopSound();
                        game.sound.musicOn = false;
                        game.sound.bgMusicIndex = -1;
                    } else {
                        game.sound.musicOn = true;
                        game.sound.bgMusicIndex = -1;
                        game.sound.playBgMusic(1);
                    }
                default:
            }
        }

        // The click itself leaves the checkbox alone; it is rewritten from musicOn once input
        // 134217728 is released.
        if (InputState.isReleased(134217728)) {
            this.refresh();
        }

    }

    @Override
    public final boolean isActive() {
        return View2.checkActive(this);
    }

    @Override
    public final void refresh() {
        // Cell 37 is cast to Button, so the rebuilt page must hold a Button there or a
        // ClassCastException is thrown.
        GameState2 game = GameState2.getInstance();
        ((Button)this.container.getCell(37)).checked = game.sound.musicOn;
    }
}

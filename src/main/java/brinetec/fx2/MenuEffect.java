/*
 * Places a layout of four buttons centred on the map cursor's screen position and waits for a
 * click. draw repositions the layout every frame and starts each button's animation once its image
 * is ready. On a click, update reads the layout's state and sets the cursor highlight for states 8
 * to 11. For any positive state it also clears the board notice, finishes, and reports the choice
 * field as an IntValue.
 */
package brinetec.fx2;

import brinetec.battle6.MapScene;
import brinetec.view.Event;
import brinetec.widget.Button2;
import brinetec.widget.Layout;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;

// Shows a four-button menu at the battle layer's position and finishes on a click.
public final class MenuEffect extends Event {

    public MapScene assets = (MapScene)nullElement;

    public ObjectList pointer = null;

    public int choice;

    // The view for the menu.
    public Layout view;

    public Button2 upButton;

    public Button2 downButton;

    public Button2 leftButton;

    public Button2 rightButton;
 
   @Override
    public final void update() {

        if (this.finished) {
            return;
        }

        // The state is read on every update but only acts when InputState reports a click.
        final int target = this.view.getState();

        // Wait for the input state.
        if (InputState.isClicked()) {

            // States 8, 9, 10 and 11 map to highlights 0, 3, 1 and 2; any other state leaves the
            // highlight unchanged.
            switch (target) {
                case 8: this.assets.gameState.seedState.mapBoard.cursor.highlight = 0; break;
                case 9: this.assets.gameState.seedState.mapBoard.cursor.highlight = 3; break;
                case 10: this.assets.gameState.seedState.mapBoard.cursor.highlight = 1; break;
                case 11: this.assets.gameState.seedState.mapBoard.cursor.highlight = 2; break;
            }

            // Any positive state ends the menu, including states outside 8 to 11, while zero or
            // negative states keep it open. The reported value is the choice field, not the
            // clicked state.
            if (target > 0) {
                this.assets.gameState.seedState.mapBoard.notice = null;
                this.finished = true;
                IntValue result = new IntValue();
                result.value = this.choice;
                this.callbackData = result;
            }

        }

    }

    @Override
    public final void draw(Canvas2 canvas) {

        final int screenX = this.assets.mapState.shake.tileToScreenX(this.assets.gameState.seedState.mapBoard.cursor.x);
        final int screenY = this.assets.mapState.shake.tileToScreenY(this.assets.gameState.seedState.mapBoard.cursor.y);

        // Subtracting half the layout's width and height centres it on the cursor's screen point.
        this.view.x = (short)(screenX - this.view.width / 2);
        this.view.y = (short)(screenY - this.view.height / 2);

        // Start each button's animation once its image has loaded.
        if (!this.upButton.inited && this.upButton.image.trigger.isReady()) {
            // Setting inited before play keeps the animation from being restarted on later frames.
            // The four buttons use animation indices 0 to 3, in the order up, down, left, right.
            this.upButton.inited = true;
            this.upButton.image.play(0);
        }
        if (!this.downButton.inited && this.downButton.image.trigger.isReady()) {
            this.downButton.inited = true;
            this.downButton.image.play(1);
        }
        if (!this.leftButton.inited && this.leftButton.image.trigger.isReady()) {
            this.leftButton.inited = true;
            this.leftButton.image.play(2);
        }
        if (!this.rightButton.inited && this.rightButton.image.trigger.isReady()) {
            this.rightButton.inited = true;
            this.rightButton.image.play(3);
        }

        // The layout is drawn even before any button animation has started.
        this.view.draw(canvas);

    }

};

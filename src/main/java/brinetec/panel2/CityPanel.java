/*
 * One message row on the village board. It is built on page 59, and VillageScreen may rebuild it
 * on page 60 for the player's own messages. VillageScreen assigns message, the two buttons and the
 * two handlers after construction, and layout reads all of them. On a click, commands 25 and 27 go
 * to upHandler and command 28 goes to downHandler, each receiving the row's message. Command 47
 * opens a profile popup for the message's sender. For messages whose flag is neither 2 nor 3, a
 * click also hit-tests an enlarged content rectangle to show or hide the buttons.
 */
package brinetec.panel2;

import brinetec.config.GameState2;
import brinetec.player.ChatMessage;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.village39.VillageMessageHandler;
import brinetec.village39.VillageScreen;
import brinetec.widget.Button;

public final class CityPanel extends BasePanel {
    /**
     * Set only on page 59 rows, and only when the player is viewing their own board; otherwise it
     * stays null and the second hit test is skipped.
     */
    public Button actionView;
    public Button avatarView;
    /**
     * Holds the result of the most recent hit test of either button area.
     */
    public boolean inRange;
    /**
     * Must be assigned before the first layout, since the flag checks below dereference it on
     * every click.
     */
    public ChatMessage message;
    public Listener downHandler;
    /**
     * Receives the cursor x of the last hit test.
     */
    public int lastTick;

    public Listener upHandler;

    public CityPanel() {
        this.active = true;
        this.ui = GameState2.getInstance().createContainer();
        this.ui.setChild(148, -1);
        this.layout = this.ui.findLayout(148);
        this.layout.page = 59;
        this.layout.build();
        this.baseX = this.layout.left;
        this.baseY = this.layout.top;
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.layout.x = (short) View2.getX(this);
        this.layout.y = (short) View2.getY(this);
        this.layout.size = Canvas2.packSize(this.viewWidth, this.viewHeight);
        this.layout.left = (short) this.baseX;
        this.layout.top = (short) this.baseY;
        this.layout.draw(canvas);
    }

    @Override
    public final View2 findChild(TextString path, boolean deep) {
        return null;
    }

    @Override
    public final Rect getRect(int viewId) {
        return null;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.deliverEvent(this, event);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkActive(this);
    }

    @Override
    public final void update() {
        this.ui.update();
    }

    @Override
    public final void layout()
    {
        int cmd = this.layout.getCommand();
        if(InputState.isClicked()) {
            switch (cmd) {
                case 27:
                case 25:
                    // Commands 27 and 25 share this branch: sound, upHandler with the row's
                    // message, avatar button hidden, then input deactivated.
                    GameState2.getInstance().sound.playEffect(0);
                    if (this.upHandler != null) {
                        this.upHandler.onEvent(this.message);
                    }
                    this.avatarView.visible = false;
                    InputState.deactivate();
                    break;
                case 28:
                    GameState2.getInstance().sound.playEffect(0);
                    if (this.downHandler != null) {
                        this.downHandler.onEvent(this.message);
                    }
                    InputState.deactivate();
                    break;


                case 47:

                    // The popup needs a profile, so one is assembled from the message's sender
                    // fields, with the numeric server id turned into text.
                    PlayerData profile = new PlayerData();
                    profile.uid = message.userId;
                    profile.userName = message.userName;
                    profile.avatar = message.avatar;
                    profile.serverId = TextString.ofInt(message.serverId);

                    // The row's parent is the scroll list and the list's parent is the screen, as
                    // buildMessageList arranges; a row placed elsewhere would fail this cast.
                    VillageScreen screen = (VillageScreen) this.parent.parent;

                    VillageMessageHandler handler = new VillageMessageHandler();
                    handler.screen = screen;
                    // The avatar's own rectangle anchors the popup so it opens beside the clicked
                    // avatar.
                    Rect rect = layout.getRect(47);

                    PopupView popup = new PopupView();
                    popup.showAt(profile, rect.x, rect.y, rect.width, rect.height, 4);

                    // The handler is bound to the screen, so responses from the popup's requests
                    // refresh this board.
                    popup.source = handler;
                    break;

            }

        }
        // Flags 2 and 3 exclude a message from the button hit tests, so its buttons keep whatever
        // visibility they already had.
        if(this.avatarView != null && (this.message.flag != 2 && this.message.flag != 3) && InputState.isClicked())
        {
            Rect rect = this.layout.getRect(14);
            if(rect != null) {
                // This area grows 44 to the left and 27 upward while keeping its right and bottom
                // edges. For example, (100,50,200,40) becomes (56,23,244,67), covering x 56 to 300
                // and y 23 to 90.
                rect.x -= 44;
                rect.width += 44;
                rect.y -= 27;
                rect.height += 27;
                int x = InputState.getCurX();
                int y = InputState.getCurY();
                inRange = Rect.hitTest(rect.x, rect.y, rect.width, rect.height, x, y);
                if(inRange){
                    this.avatarView.visible = true;
                }else{
                    this.avatarView.visible = false;
                }
            }

            lastTick = InputState.getCurX();
        }
        if(this.actionView != null && (this.message.flag != 2 && this.message.flag != 3) && InputState.isClicked())
        {
            Rect r = this.layout.getRect(14);
            if(r != null) {
                // Unlike the avatar area, this one keeps its left edge and grows 44 to the right.
                // For example, (100,50,200,40) becomes (100,23,244,67), covering x 100 to 344.
                r.width += 44;
                r.y -= 27;
                r.height += 27;
                int x = InputState.getCurX();
                int y = InputState.getCurY();
                inRange = Rect.hitTest(r.x, r.y, r.width, r.height, x, y);
                if(inRange){
                    this.actionView.visible = true;
                }else{
                    this.actionView.visible = false;
                }
                lastTick = InputState.getCurX();
            }
        }
        // Called on every frame, as in the other row panels, and its result is ignored.
        InputState.isReleased(1 << 27);
    }
}

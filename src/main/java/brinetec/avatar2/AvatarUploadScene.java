/*
 * Lets the player take a photo or pick one from the gallery, then upload it as their avatar.
 * update runs a small state machine: state 0 polls layout taps and state 1 waits for the picker
 * result in game.taskId. An upload wraps the selected sprite's outline bytes in a PNG UploadTask,
 * signs it, and queues it on a new ProfileHandler's request queue. AvatarUploadListener receives
 * the reply and closes the scene. pageData has to hold the layout before paint, update or
 * getChildRect run.
 */
package brinetec.avatar2;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.net.RequestQueue;
import brinetec.net.UploadTask;
import brinetec.util.ByteBuf;
import brinetec.util.Canvas2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.View2;
import brinetec.village27.ProfileHandler;
import brinetec.widget.Banner;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class AvatarUploadScene extends View2 {

    public Layout pageData;
    public Listener childView;
    /**
     * Image returned by the picker; it is shown in banner 10 and its outline bytes are what gets
     * uploaded.
     */
    public Sprite selectedItem;
    /**
     * The constructor replaces this initial value with the GameState2 instance.
     */
    public GameState2 game = (GameState2) AvatarUploadScene.nullElement;
    public Container uiState;
    /**
     * Set to true once the picker delivers an image (taskId 27).
     */
    public boolean hasPendingChoice;

    public AvatarUploadScene() {
        game = GameState2.getInstance();
        uiState = game.createContainer();
        hasPendingChoice = false;
    }

    @Override
    public final Rect getChildRect(int i) {
        return pageData.getRect(i);
    }

    @Override
    public final View2 findView(TextString str, boolean z) {
        return null;
    }

    @Override
    public final void dispose() {
        uiState.clear();
        // childView is optional, and when it is set it gets a null result as the scene goes away.
        if (childView != null) {
            childView.onResult(null);
        }
    }

    @Override
    public final void paint(Canvas2 graphics) {
        pageData.x = (short) View2.getScreenX(this);
        pageData.y = (short) View2.getScreenY(this);
        pageData.alpha = Canvas2.blend(alpha, parentAlpha);
        pageData.paint(graphics);
    }

    @Override
    public final void handleEvent(Event e) {
        View2.queueEvent(this, e);
    }

    @Override
    public final void update() {
        // A value of -1 means no transition is pending, and the new state's entry work runs once
        // here before the per-frame work below.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;

            switch (state) {
                case 0:
                    ((Banner) pageData.getItem(10)).image = selectedItem;
                    break;
                default:
                    break;
            }
        }
        switch (state) {
            case 0:
                ((Button) pageData.getItem(1)).enabled = MathUtil.differs(game.formationData.loadAvatar(game.playerData.avatar, game.panelTable.defaultAvatar).process(), selectedItem);
                int s = pageData.pollAction();
                switch (s) {
                    case 1: {
                        game.sound.playEffect(0);
                        AvatarUploadListener listener = new AvatarUploadListener();
                        // The scene sets itself directly because the listener's constructor fills
                        // scene from context.
                        listener.scene = this;
                        // Each upload gets a fresh ProfileHandler, and its request queue is
                        // created and restarted only if it has none.
                        game.mapNodes.profileHandler = new ProfileHandler();
                        ProfileHandler current = game.mapNodes.profileHandler;
                        if (current.session == null) {
                            current.session = new RequestQueue();
                            current.session.restart();
                        }
                        // Busy mode stays on until AvatarUploadListener calls endBusy on the
                        // reply.
                        game.mapNodes.beginBusy();
                        ByteBuf imageBytes = selectedItem.getOutline();
                        ProfileHandler uploadHandler = game.mapNodes.profileHandler;
                        GameState gameState = GameState.getInstance();
                        GameState2 global = GameState2.getInstance();
                        UploadTask task = new UploadTask();
                        task.binary = true;
                        task.transport = listener;
                        task.setFile(imageBytes, new TextString("flag_sd.png"), new TextString(".png"));
                        task.host = gameState.serverHost;
                        // The response code 6000 is what AvatarUploadListener switches on.
                        task.flags = 6000;

                        TextString monv = new TextString();
                        monv.setValue("user");
                        TextString avatar = new TextString();
                        avatar.setValue("avatar");
                        // Besides the user and avatar values, a random number from
                        // profileCache.nextInt(0, 65535) is passed as the third parameter.
                        task.setParams(monv, avatar, TextString.ofInt(uploadHandler.profileCache.nextInt(0, 65535)));
                        task.params = new DataNode();
                        TextString uid = new TextString();
                        uid.setValue("uid");
                        task.params.put(uid, global.playerData.uid);

                        // Signing comes after host, flags and params are filled in, and before the
                        // task is queued.
                        global.mapNodes.buildSignedUrl(task);
                        uploadHandler.session.enqueue(task);
                        break;
                    }
                    case 2:
                        game.sound.playEffect(0);
                        brinetec.location.PhotoPicker.takePhoto();
                        // State 1 waits for the camera or gallery to report back through
                        // game.taskId.
                        nextState = 1;
                        break;
                    case 3:
                        game.sound.playEffect(0);
                        brinetec.location.PhotoPicker.pickFromGallery();
                        nextState = 1;
                        break;
                    case 34:
                        game.sound.playEffect(0);
                        // Item 34 closes the scene without uploading.
                        showReport();
                        break;
                    default:
                        break;
                }
                break;
            case 1:
                // A taskId of 27 carries the chosen image in parentScreen, and 28 returns without
                // one; resetting it to -1 keeps the same result from being handled twice, while
                // any other value keeps waiting.
                switch (game.taskId) {
                    case 27:
                        selectedItem = (Sprite) game.parentScreen;
                        game.taskId = -1;
                        hasPendingChoice = true;
                        nextState = 0;
                        break;
                    case 28:
                        game.taskId = -1;
                        nextState = 0;
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public final boolean isBusy() {
        return View2.checkBusy(this);
    }

    /**
     * Fades the scene out from alpha 255 to 0 and asks the parent to close it; the upload listener
     * calls this as well.
     */
    public final void showReport() {
        Transition transition = new Transition();
        Transition.setup(transition, this, true, 6, 255, 0);
        parent.close(this, transition);
    }
}

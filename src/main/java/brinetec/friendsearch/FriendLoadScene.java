/*
 * Friend search panel made of a text field, its placeholder label, a search button and a scrolling
 * result list. initLoader loads layout 27, wires those widgets and the result list, and must run
 * before draw or update. update runs two steps: step 0 polls clicks, either opening text input or
 * starting a search; step 1 waits for Game.taskId to report that input finished and copies the
 * entered text into the field. Once a search has started, draw shows a status message whenever the
 * result source is empty.
 */
package brinetec.friendsearch;

import brinetec.input.TextInput;
import brinetec.message2.UserNames;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village27.FriendApi;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.widget.Button;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class FriendLoadScene extends Scene {
    public Container view = Game.createContainer();
    public Layout state;
    public ElasticScrollArea loader;
    public Rect data;
    public Button session;
    public Label label;
    /**
     * Becomes true on the first search click and is never cleared, so the empty-result message
     * stays hidden until a search has been made.
     */
    public boolean loadedFlag = false;

    /**
     * nextStep 0 makes the first update enter step 0; step -1 means no step is active before then.
     */
    public FriendLoadScene() { this.nextStep = 0; this.step = -1; }

    @Override
    public final Rect itemAt(int index) { return null; }
    @Override
    public final View2 createSelection(TextString background, boolean cursorMode) { return Scene.createView(this, background, cursorMode); }
    @Override
    public final void release() {
        this.view.close();
        Scene.release(this);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        this.state.x = (short)View2.getX(this);
        this.state.y = (short)View2.getY(this);
        this.state.size = Canvas2.packSize(this.width, this.height);
        this.state.draw(canvas);

        if (loadedFlag) {
            Label statusLabel = (Label) this.state.getChild(6);

            // Checked every frame, so the message appears or disappears as results arrive in the
            // loader's data source.
            if (this.loader.dataSource.size() == 0) {
                statusLabel.visible = true;
                statusLabel.text = UserNames.getName(1288789);

            } else {
                statusLabel.visible = false;
            }
        }

        Scene.drawScene(this, canvas);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void dispatchEvent(View2 sender, Event event) {
        Scene.dispatchEvent(this, sender, event);
    }

    @Override
    public final void update() {
        Scene.beginUpdate(this);

        // A step requested during one update takes effect at the start of the next; -1 means
        // nothing is pending.
        if (this.nextStep >= 0) {
            this.step = this.nextStep;
            this.nextStep = -1;
        }

        switch (this.step) {
            case 0:
                int status = this.state.pollClicked();
                switch (status) {
                    case 2:
                        // Opens text input with empty initial text, then waits in step 1 for the
                        // result.
                        TextInput.open(0, false, new TextString(""));
                        this.nextStep = 1;
                        break;
                    case 52:
                        Game.sound.playEffect(0);
                        // Searches with the field's current value, which may be empty.
                        FriendApi.searchFriend(this.session.value);
                        loadedFlag = true;
                        break;
                }

                // Any positive poll result deactivates input after handling, even if its id
                // matched no case.
                if (status > 0) {
                    InputState.deactivate();
                }
                break;

            case 1:
                // Task 8 delivers the entered text through Game.parentScreen; task 9 returns
                // without changes. Both clear taskId to -1 and go back to step 0. Any other value
                // keeps waiting in step 1.
                switch(Game.taskId) {
                    case 8:
                        Game.taskId = -1;
                        TextString screen = (TextString) Game.parentScreen;
                        // The text is trimmed before storing, and the placeholder is hidden only
                        // when something is left. Example: "  bob " becomes "bob" and hides it; "
                        // " becomes "" and shows it.
                        this.session.value = screen.trim();
                        if (this.session.value.length() > 0) {
                            this.label.visible = false;
                        }
                        else {
                            this.label.visible = true;
                        }
                        this.nextStep = 0;
                        break;
                    case 9:
                        Game.taskId = -1;
                        this.nextStep = 0;
                        break;
                }
                break;
        }

        this.state.left = (short)this.offsetX;
        this.state.top = (short)this.offsetY;
        Rect bounds = this.state.getBounds(3);
        // The list keeps the x/y of region 3 captured in initLoader, but its width and height are
        // re-read from the layout each frame.
        View2.setBounds(this.loader, this.data.x, this.data.y, bounds.width, bounds.height);

        Scene.endUpdate(this);
    }

    @Override
    public final void onEvent(View2 sender, Event event) {
        Scene.onEvent(this, sender, event);
    }

    @Override
    public final boolean isVisible() { return View2.isVisible(this); }

    public final void initLoader() {
        // Loads layout 27, then caches region 3's bounds, the field (child 2) and the placeholder
        // label (child 5).
        this.view.load(27, -1);

        this.state = this.view.getLayout(27);
        this.state.arrange();
        this.offsetX = this.state.left;
        this.offsetY = this.state.top;
        this.data = this.state.getBounds(3);
        this.session = (Button) this.state.getChild(2);
        this.label = (Label) this.state.getChild(5);

        ObjectList sprite = Game.personalMessageState.primaryList;

        FriendRequestScene scene = new FriendRequestScene();
        // The result list gets one FriendRequestScene with its own loaded view as its row
        // template, together with the personal-message state's primary list.
        scene.openView();

        this.loader = new ElasticScrollArea();
        Scene.setContent(this, this.loader, null);
        ElasticScrollArea.init(this.loader, false, sprite, scene, null);
        // Sets a gap of 2 between list entries.
        this.loader.spacing = 2;
    }
}

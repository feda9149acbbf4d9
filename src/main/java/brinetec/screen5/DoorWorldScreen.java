/*
 * Runs the door world screen as a state machine driven by mode and nextMode. Each update first
 * applies any pending nextMode and runs that mode's entry work once. It then runs the current
 * mode's per-frame work, which may queue the next mode for the following update. The usual order
 * is 0 (load), 3 (gate info), 1 (place doors), 2 (fade-in effects) and then 4 (interactive). The
 * game's worldState is shared with DoorResponseHandler and DunFightEnterAction: dunId marks the
 * current door, and canOpen decides whether mode 3 asks the server.
 */
package brinetec.screen5;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.cloud.CloudFadeEffect;
import brinetec.cloud.SkyCloudEffect;
import brinetec.graphics.Board;
import brinetec.server2.ResponseHandler;
import brinetec.registry.Sorter;
import brinetec.scene6.Scene;
import brinetec.stageselect.StageSelectScreen;
import brinetec.dragon.TextLookup;
import brinetec.transition.Transition;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.IntList;
import brinetec.util.IntValue;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.View2;
import brinetec.widget.Button2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class DoorWorldScreen extends Scene
{
    public Layout layer;
    /**
     * This container is created in the constructor and disposed in exit. Layout 172 is loaded into
     * it on mode 0 entry.
     */
    public Container stage;
    /**
     * Holds the single open door popup, or null. Any earlier popup is removed from the scene
     * before a new one replaces it.
     */
    public StageSelectPage popup;
    public Board skyBackground;
    /**
     * This counter increases once per update. In mode 4 it spaces out the extra cloud spawns.
     */
    public int frameCount;
    /**
     * Nine door boards are kept in door index order, so index i stands for stage id 49001 + i. The
     * draw sort works on a copy so this order is never changed.
     */
    public ObjectList doorSprites;
    /**
     * Holds one entry per door: 0 while the door waits for its sprite, and 1 once it has been
     * placed in mode 1.
     */
    public IntList doorStates;
    public Label titleNode;
    /**
     * Holds the index of the door whose popup is open, or -1 when there is none. Mode 4 enlarges
     * this door slightly.
     */
    public int hoverIndex;
    
    public DoorWorldScreen() {
        this.skyBackground = null;
        this.doorSprites = null;
        final GameState2 state = GameState2.getInstance();
        // The layer pushed here is cleared again in exit.
        state.tileLayer.pushLayer();
        this.stage = state.createContainer();
        this.hoverIndex = -1;
        this.name = createScreenId();
    }
    
    public static TextString createScreenId() {
        return new TextString("SubScreen_DoorWorld");
    }
    
    @Override
    public final Rect getRect(final int n) {
        Rect rect = null;
        switch (n) {
            case 1: {
                if (this.popup != null) {
                    rect = this.popup.getRect(1);
                }
                return rect;
            }
            case 0: {
                if (this.skyBackground.ready.isDone()) {
                    rect = null;
                    final Board sprite = (Board)this.skyBackground.children.get(0);
                    rect = new Rect();
                    // Background children are placed relative to the screen centre, because draw
                    // renders the background at (width/2, height/2). For example, on an 800-wide
                    // screen a slot at x -100 gives rect.x 300.
                    rect.x = this.width / 2 + sprite.x;
                    rect.y = this.height / 2 + sprite.y;
                    rect.width = sprite.width;
                    rect.height = sprite.height;
                }
                return rect;
            }
            default: {
                return rect;
            }
        }
    }
    
    @Override
    public final View2 getChildView(final TextString s, final boolean b) {
        return null;
    }
    
    @Override
    public final void exit() {
        this.stage.dispose();
        brinetec.view.Scene.exit(this);
        this.game.tileLayer.clear();
    }
    
    @Override
    public final void setTexture(final Element element) {
    }
    
    @Override
    public final void draw(final Canvas2 canvas2) {
        this.layer.x = (short)View2.getX(this);
        this.layer.y = (short)View2.getY(this);
        // The layout's position and alpha are synced from the scene on every frame, before
        // anything is drawn.
        this.layer.alpha = Canvas2.combineAnchor(this.alpha, this.parentAlpha);
        if (this.skyBackground.ready.isDone()) {
            this.skyBackground.draw(canvas2, this.width / 2, this.height / 2);
        }
        // Doors are drawn only in modes 2 and 4, after they have been placed. In modes 0, 3 and 1
        // only the background and the layout are drawn.
        switch (this.mode) {
            case 2:
            case 4: {
                final ObjectList list = new ObjectList();
                list.addAll(this.doorSprites);
                // The doors are sorted into a fresh list on every frame, so the drawing order can
                // change without disturbing index-based lookups into doorSprites.
                Sorter.sort(list, new StageOrderComparator(), false);
                for (int i = 0, size = list.size(); i < size; i++) {
                    ((Board)list.get(i)).draw(canvas2, 0, 0);
                }
                break;
            }
        }
        // The title is rebuilt on every frame so that it always shows the current gateTimes value
        // in place of the text's placeholder.
        this.titleNode.text = TextLookup.lookup(1396039).replaceAll(this.game.placeholder0, TextString.ofInt(this.game.worldState.gateTimes));
        this.layer.render(canvas2);
        brinetec.view.Scene.render(this, canvas2);
    }
    
    @Override
    public final void addEvent(final Event event) {
        View2.addEvent(this, event);
    }
    
    @Override
    public final void addChild(final View2 view2, final Event event) {
        brinetec.view.Scene.addChild(this, view2, event);
    }
    
    @Override
    public final void update() {
        brinetec.view.Scene.beginUpdate(this);
        InputState.isPressed(512);
        // Entry work runs only on the update in which nextMode changes. Resetting nextMode to -1
        // keeps it from running again.
        if (this.nextMode != -1) {
            this.mode = this.nextMode;
            this.nextMode = -1;
            switch (this.mode) {
                case 0: {
                    // Layout 172 page 5 is this screen, and its child 3 is the title label.
                    // ClaimScreen uses page 6 of the same layout.
                    this.stage.load(172, -1);
                    this.layer = this.stage.find(172);
                    this.layer.page = 5;
                    this.layer.setBounds(0, 0, this.width, this.height);
                    this.titleNode = (Label)this.layer.getChild(3);
                    final TextString ts = new TextString();
                    ts.set("sky_background");
                    this.skyBackground = this.game.tileLayer.getDesc(ts, null);
                    this.doorSprites = new ObjectList();
                    // Nine door boards are requested under the same name, one for each stage slot.
                    // Their sprites load on their own, which mode 1 waits for.
                    for (int n = 0; n < 9; ++n) {
                        ts.set("sky_Door_Stage");
                        this.doorSprites.add(this.game.tileLayer.getDesc(ts, null));
                    }
                    final int size = this.doorSprites.size();
                    this.doorStates = new IntList();
                    this.doorStates.setSize(size);
                    // Every door starts as unplaced (state 0), so mode 1 will position each one
                    // once it is ready.
                    for (int index = 0; index < size; ++index) {
                        this.doorStates.set(index, 0);
                    }
                    break;
                }
                case 2: {
                    // Each door gets its own fade effect, and the second argument grows by 5 per
                    // door (0, 5, …, 40). Mode 2 stays until every one of these events has
                    // finished.
                    for (int doorCount = this.doorSprites.size(), i = 0; i < doorCount; ++i) {
                        final Board board = (Board)this.doorSprites.get(i);
                        final CloudFadeEffect appearEffect = new CloudFadeEffect();
                        appearEffect.setup(board, i * 5, 8000);
                        View2.addEvent(this, appearEffect);
                    }
                    break;
                }
                case 3: {
                    // The gate info request is sent only while canOpen is true, and its reply
                    // (code 11204) sets nextMode to 1. Otherwise the per-frame mode 3 branch moves
                    // on by itself.
                    if (this.game.worldState.canOpen) {
                        final DoorResponseHandler doorResponseHandler = new DoorResponseHandler();
                        doorResponseHandler.scene = this;
                        final ResponseHandler handler = this.game.mapNodes.serverResponseHandler;
                        final GameState2 state = GameState2.getInstance();
                        final TextString module = new TextString("villagecp");
                        final TextString service = new TextString("dragon");
                        final TextString action = new TextString("getGateInfo");
                        final DataNode params = new DataNode();
                        final GameState gameState = GameState.getInstance();
                        state.mapNodes.request(gameState.serverHost, module, service, action, 11204, params, false, true, true, doorResponseHandler);
                    }
                    break;
                }
                case 4: {
                    // Three clouds are started at once when the screen becomes interactive. Mode 4
                    // then adds one more every 100 frames.
                    for (int cloud = 0; cloud < 3; ++cloud) {
                        final SkyCloudEffect skyCloudEffect = new SkyCloudEffect();
                        skyCloudEffect.setup(this, this.game.timeTracker.nextInt(10, this.width));
                        View2.addEvent(this, skyCloudEffect);
                    }
                    // The claim screen is built and shown only when the gate is open. Its children
                    // 7 and 8 are hidden and given images, and child 4 receives its text.
                    if (this.game.worldState.isGateOpen()) {
                        final ClaimScreen claimScreen = new ClaimScreen();
                        claimScreen.container.load(172, -1);
                        claimScreen.layout = claimScreen.container.find(172);
                        claimScreen.layout.page = 6;
                        claimScreen.layout.setBounds(0, 0, claimScreen.width, claimScreen.height);
                        claimScreen.claimList = (Button2)claimScreen.layout.getChild(7);
                        claimScreen.claimList.visible = false;
                        claimScreen.claimList.image = claimScreen.game.tileLayer.getDesc(new TextString("light"), null);
                        claimScreen.rewardList = (Button2)claimScreen.layout.getChild(8);
                        claimScreen.rewardList.visible = false;
                        claimScreen.rewardList.image = claimScreen.game.tileLayer.getDesc(new TextString("sky_clound"), null);
                        ((Label)claimScreen.layout.getChild(4)).text = TextLookup.lookup(1396038);
                        final Transition transition = new Transition();
                        Transition.start(transition, claimScreen, false, 6, 0, 255);
                        View2.show(claimScreen, transition, 0, 0, claimScreen.layout.width, claimScreen.layout.height);
                        break;
                    }
                    break;
                }
            }
        }
        switch (this.mode) {
            case 0: {
                // Mode 0 waits, one update at a time, until the background has loaded.
                if (this.skyBackground.ready.isDone()) {
                    this.skyBackground.setState(1, 0);
                    final int bgHeight = this.skyBackground.bounds.height;
                    final int bgWidth = this.skyBackground.bounds.width;
                    // The fit factor is scaled by 10000, and the smaller ratio keeps the whole
                    // background on screen. For example, a 1000x600 background on an 800x480
                    // screen gives min(480*10000/600, 800*10000/1000) = min(8000, 8000) = 8000.
                    this.skyBackground.currentScale = MathUtil.min(this.height * 10000 / bgHeight, this.width * 10000 / bgWidth);
                    this.skyBackground.targetScale = this.skyBackground.currentScale;
                    this.nextMode = 3;
                    break;
                }
                break;
            }
            case 3: {
                // When canOpen is already false, no request was sent, so the screen goes straight
                // to placement. Setting canOpen back to true lets a later entry into mode 3 ask
                // the server again.
                if (!this.game.worldState.canOpen) {
                    this.nextMode = 1;
                    this.game.worldState.canOpen = true;
                    break;
                }
                break;
            }
            case 1: {
                // allPlaced turns false if any unplaced door still has an unloaded sprite. Doors
                // are placed one by one as they load, and mode 2 starts only once all nine are
                // placed.
                boolean allPlaced = true;
                // stage ids of the doors start at 49001
                final int currentDoor = this.game.worldState.dunId - 49001;
                for (int doorCount = this.doorSprites.size(), index = 0; index < doorCount; ++index) {
                    final int doorState = this.doorStates.get(index);
                    final Board door = (Board)this.doorSprites.get(index);
                    if (doorState == 0) {
                        if (door.ready.isDone()) {
                            // Doors before the current stage get state 1 and the rest state 0.
                            // Example: dunId 49004 gives currentDoor 3, so doors 0 to 2
                            // get state 1.
                            if (index < currentDoor) {
                                door.setState(index, 1);
                            }
                            else {
                                door.setState(index, 0);
                            }
                            this.doorStates.set(index, 1);
                            // Door i sits on background child i, so the background must have at
                            // least as many children as there are doors.
                            final Board slot = (Board)this.skyBackground.children.get(index);
                            final Board doorFrame = (Board)door.children.get(0);
                            // For example, with a width of 800, a slot at x -100 and a slot width
                            // of 80, the slot centre is 400 - 100 + 40 = 340. The door frame's own
                            // offset and half-width are then added to that.
                            final int slotCenterX = this.width / 2 + slot.x + slot.width / 2;
                            final int slotTop = this.height / 2 + slot.y;
                            door.setPosition(slotCenterX + (doorFrame.x + doorFrame.width / 2), slotTop + slot.height / 2 + doorFrame.y + doorFrame.height / 2);
                        }
                        else {
                            allPlaced = false;
                        }
                    }
                }
                if (allPlaced) {
                    this.nextMode = 2;
                    break;
                }
                break;
            }
            case 2: {
                // Mode 2 waits until every fade effect queued on entry has finished.
                if (!View2.hasActiveEvents(this)) {
                    this.nextMode = 4;
                    break;
                }
                break;
            }
            case 4: {
                // Extra clouds spawn only while no popup is open, on frames 0, 100, 200 and so on.
                if (this.popup == null && this.frameCount % 100 == 0) {
                    final SkyCloudEffect skyCloudEffect = new SkyCloudEffect();
                    skyCloudEffect.setup(this, 0);
                    View2.addEvent(this, skyCloudEffect);
                }
                if (InputState.isClicked()) {
                    boolean hit = false;
                    // Clicking a new door replaces the popup and stops the scan. Clicking the door
                    // that is already open only marks a hit, so its popup stays. A click on no
                    // door closes the popup.
                    for (int doorCount = this.doorSprites.size(), index = 0; index < doorCount; ++index) {
                        final Board door = (Board)this.doorSprites.get(index);
                        if (InputState.hitsCurrent(door.x + door.bounds.x, door.y + door.bounds.y, door.bounds.width, door.bounds.height)) {
                            if (this.hoverIndex != index) {
                                this.hoverIndex = index;
                                final Board doorFrame = (Board)door.children.get(0);
                                // The popup covers the door frame, grown by 60 in height and moved
                                // up 40. For example, a door at (300,200) with a frame at
                                // (-50,-70) sized 100x140 gives a popup at (250,90) sized 100x200.
                                final int popupWidth = doorFrame.width;
                                final int popupHeight = doorFrame.height + 60;
                                final int popupX = door.x + doorFrame.x;
                                final int popupY = door.y + doorFrame.y - 40;
                                if (this.popup != null) {
                                    brinetec.view.Scene.removeChild(this, this.popup, null);
                                    this.popup = null;
                                }
                                this.popup = new StageSelectPage();
                                final IntValue screenData = new IntValue();
                                // The popup carries the stage id of the clicked door, the reverse
                                // of dunId - 49001.
                                screenData.value = index + 49001;
                                this.popup.setData(screenData);
                                final StageSelectPage popup = this.popup;
                                popup.uiState = popup.game.createContainer();
                                popup.uiState.load(172, -1);
                                popup.setScreenData(popup.uiState.find(172));
                                View2.place(this.popup, popupX, popupY, popupWidth, popupHeight);
                                final DunFightEnterAction enterAction = new DunFightEnterAction();
                                enterAction.scene = this;
                                enterAction.step = 1;
                                // Choosing the popup's stage sends the fight request for that stage
                                // through step 1.
                                this.popup.onSelect = enterAction;
                                final Transition transition = new Transition();
                                Transition.start(transition, this.popup, false, 6, 0, 255);
                                // The popup is added through a transition with the same arguments
                                // as the claim screen, so both appear the same way.
                                brinetec.view.Scene.addChild(this, this.popup, transition);
                                hit = true;
                                break;
                            }
                            hit = true;
                        }
                    }
                    if (!hit && this.popup != null) {
                        brinetec.view.Scene.removeChild(this, this.popup, null);
                        this.popup = null;
                        this.hoverIndex = -1;
                    }
                }
                // Every door except the current one shows a fixed scale, 8600 for the door under
                // the open popup and 8000 for the others. The current door changes scale on every
                // frame.
                final int currentDoor = this.game.worldState.dunId - 49001;
                for (int doorCount = this.doorSprites.size(), index = 0; index < doorCount; ++index) {
                    final Board door = (Board)this.doorSprites.get(index);
                    if (currentDoor != index) {
                        if (this.hoverIndex == index) {
                            door.targetScale = 8600;
                            door.currentScale = door.targetScale;
                        }
                        else {
                            door.targetScale = 8000;
                            door.currentScale = door.targetScale;
                        }
                    }
                    else {
                        // the current door pulses between 7000 and 9000
                        final int pulsingIndex = this.game.worldState.dunId - 49001;
                        if (pulsingIndex >= this.doorSprites.size()) {
                            continue;
                        }
                        final Board pulsingDoor = (Board)this.doorSprites.get(pulsingIndex);
                        // The scale moves by 200 per frame and is clamped, and facing flips at
                        // each clamp. For example, starting at 8000 with facing 0 it runs 7800,
                        // 7600 … 7000, clamps the next step back to 7000, turns round, and climbs
                        // to 9000.
                        int scale = pulsingDoor.targetScale;
                        if (pulsingDoor.facing == 0) {
                            scale -= 200;
                            if (scale < 7000) {
                                scale = 7000;
                                pulsingDoor.facing = 1;
                            }
                        }
                        else {
                            scale += 200;
                            if (scale > 9000) {
                                scale = 9000;
                                pulsingDoor.facing = 0;
                            }
                        }
                        pulsingDoor.targetScale = scale;
                        pulsingDoor.currentScale = pulsingDoor.targetScale;
                    }
                }
                break;
            }
        }
        ++this.frameCount;
        // The frame counter is bumped before endUpdate, so the next update sees the new value.
        brinetec.view.Scene.endUpdate(this);
    }
    
    @Override
    public final void removeChild(final View2 view2, final Event event) {
        brinetec.view.Scene.removeChild(this, view2, event);
    }
    
    @Override
    public final boolean isReady() {
        return View2.hasActiveEvents(this);
    }
    
    @Override
    public final Element getTexture() {
        return null;
    }
    
    @Override
    public final boolean showBackButton() {
        return false;
    }
    
    @Override
    public final boolean showHomeButton() {
        return true;
    }
    
    @Override
    public final boolean showRefreshButton() {
        return false;
    }
    
    @Override
    public final void reset() {
        // Reset discards this screen's state and opens the stage dialog from a new
        // StageSelectScreen.
        new StageSelectScreen().openStageDialog();
    }
    
    @Override
    public final int getNextSceneId() {
        return -1;
    }
    
    @Override
    public final boolean isFinished() {
        return false;
    }
}

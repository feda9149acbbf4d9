package brinetec.task;

import brinetec.building.Building;
import brinetec.graphics.Board;
import brinetec.island.MapAction;
import brinetec.island.VillageScene;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.Point2;
import brinetec.util.TextString;

/**
 * A building on the village map and the state machine that drives it: each kind of building gets
 * its own task from create(), which builds the board, attaches the effects and then runs update()
 * once a frame. A task moves through numbered states; nextState holds the pending transition and
 * -1 means none. The map's other code reaches a task through the fields and hooks here.
 *
 * Callers name some hooks and fields in their own words: each other name of a hook hands on to the
 * one the tasks write, and the fields a task sets once in attach() are joined under their other
 * names right after it (joinNames()).
 */
public abstract class BaseTask extends MapObject
{
    /** The building this task drives (MapObject calls it target). */
    public Building building;
    /** The village (MapObject calls it scene). */
    public VillageScene village;

    /**
     * The marker board over the building that the player taps (a coin to collect, a tick to
     * confirm, ...); null when the task shows none. Tasks name it actor or currentBoard, the map
     * marker.
     */
    public Board sprite;
    public Board actor;
    public Board marker;
    public Board currentBoard;

    /** The effects (MapAction) drawn with the building; tasks name it routines, attachments, actions or queue. */
    public ObjectList effects;
    public ObjectList attachments;
    public ObjectList routines;
    public ObjectList actions;
    public ObjectList queue;

    /** Things that live on the building (wandering pets, highlights), made by the task itself. */
    public ObjectList children;

    /** The map position under the names the tasks and the map use; set together by setPosition. */
    public int posX;
    public int posY;
    public int targetX;
    public int targetY;
    public int screenX;
    public int screenY;

    /** The tile the building stood on before the player picked it up; relocate() puts it back there. */
    public int originX;
    public int originY;

    /** For a cell covered by a larger building: the task of that building. */
    public BaseTask owner;

    /** What was to follow this task; a move sent to the server, or its reply, drops it. */
    public BaseTask nextTask;

    /** Where the board goes back to when a move is undone or sent (setPosition records it). */
    public final Route route = new Route();

    /** The board's way across the map: from its start point, once placement has started it. */
    public final class Route
    {
        public int startX;
        public int startY;
        public boolean started;

        /** Puts the task's board at x/y. */
        public void moveTo(int x, int y, int altitude)
        {
            if (entity != null) {
                entity.moveTo(x, y, altitude);
            }
        }
    }

    public int state;
    public int nextState = -1;
    /** The state a request was sent from. */
    public int lastState;

    /** Set by the map when the player taps the building or its marker; update() handles it once. */
    public boolean dirty;
    /** False while a new board is not shown yet. */
    public boolean ready;

    /** The level whose board is shown. */
    public int displayLevel;
    /** ActionTask's shown variant of the board. */
    public int variant;
    /** The level an upgrade being placed aims at. */
    public int targetLevel;

    // --- the hooks ---------------------------------------------------------------------------
    // Each task writes the first method of a group; the other names hand on to it.

    /** Makes the building's board (and the task's marker). */
    public Board buildSprite(Building building)
    {
        return null;
    }

    public Board loadDisplay(Building building)
    {
        return buildSprite(building);
    }

    public Board createRoute(Building building)
    {
        return buildSprite(building);
    }

    public Board createSession(Building building)
    {
        return buildSprite(building);
    }

    /** Binds the task to the village and its building, builds the board and the effects. */
    public void attach(VillageScene scene, Building building)
    {
        this.scene = scene;
        this.village = scene;
        this.building = building;
    }

    public void bind(VillageScene scene, Building building)
    {
        attach(scene, building);
    }

    public void init(VillageScene scene, Building building)
    {
        attach(scene, building);
    }

    /** Whether a tap on the building is handled now. */
    public boolean canProceed()
    {
        return false;
    }

    public boolean isActionable()
    {
        return canProceed();
    }

    public boolean canRun()
    {
        return canProceed();
    }

    /** Whether the building's menu may be used. */
    public boolean keepsRunning()
    {
        return true;
    }

    public boolean isEnabled()
    {
        return keepsRunning();
    }

    public boolean isPaused()
    {
        return keepsRunning();
    }

    public boolean isReady()
    {
        return keepsRunning();
    }

    public boolean isComplete()
    {
        return keepsRunning();
    }

    /** Runs once a frame. */
    public void update()
    {
    }

    /** Attaches the task's effects. */
    public void initRoutines()
    {
        attachRoutines(this);
    }

    public void attachWidgets()
    {
        initRoutines();
    }

    public void register()
    {
        initRoutines();
    }

    /** Picks the state that the building's data asks for. */
    public void selectNextState()
    {
    }

    public void chooseNextState()
    {
        selectNextState();
    }

    public void begin()
    {
        selectNextState();
    }

    /** Takes the building off the map (sold, dismantled). */
    public void requestCancel()
    {
    }

    public void cancel()
    {
        requestCancel();
    }

    /** The building was robbed: it shows as broken until repaired. */
    public void requestRepair()
    {
    }

    public void onRelease()
    {
        requestRepair();
    }

    /** Waiting for the server to give the new building its id. */
    public boolean isWaiting()
    {
        return false;
    }

    public boolean isRunning()
    {
        return isWaiting();
    }

    /** Under construction, counting down to its finish time. */
    public boolean isFinishing()
    {
        return false;
    }

    public boolean isBlocked()
    {
        return isFinishing();
    }

    /** Shown as broken. */
    public boolean isRepairing()
    {
        return false;
    }

    /** The word shown over the building in its state, or null. */
    public TextString getStatusText()
    {
        return null;
    }

    /** Why the building can't be sold or moved now, or null when it can. */
    public TextString getTooltip()
    {
        return null;
    }

    public TextString getLabel()
    {
        return getTooltip();
    }

    public TextString getTarget()
    {
        return getTooltip();
    }

    /** The building's name. */
    public TextString getName()
    {
        return this.scene.game.buildingNameTable.getName(this.building.type.count);
    }

    /** Whether the building counts on the map (it is not being moved or sold). */
    public boolean isActive()
    {
        return this.building != null && this.building.active;
    }

    // --- place -------------------------------------------------------------------------------

    /** Puts the task, its board and its marker at the map position. */
    public void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
        this.posX = x;
        this.posY = y;
        this.targetX = x;
        this.targetY = y;
        this.screenX = x;
        this.screenY = y;
        this.route.startX = x;
        this.route.startY = y;
        if (this.entity != null) {
            this.entity.setPosition(x, y, 0);
        }
        if (this.sprite != null) {
            this.sprite.setPosition(x, y, 0);
        }
    }

    /**
     * Joins the fields that the task set in attach() under its own names: the marker, the effect
     * list and the building.
     */
    public void joinNames()
    {
        Board mark = this.sprite != null ? this.sprite : this.actor != null ? this.actor : this.currentBoard;
        this.sprite = mark;
        this.actor = mark;
        this.marker = mark;
        this.currentBoard = mark;
        ObjectList list = this.effects;
        if (list == null) {
            list = this.attachments != null ? this.attachments : this.routines != null ? this.routines : this.actions != null ? this.actions : this.queue;
        }
        this.effects = list;
        this.attachments = list;
        this.routines = list;
        this.actions = list;
        this.queue = list;
        this.target = this.building;
    }

    // --- the shared steps --------------------------------------------------------------------

    /**
     * A new marker for a task: hidden until a state shows it. It has no art of its own, so it is a
     * plain box that the player can tap.
     */
    public static Board newMarker()
    {
        Board marker = new Board();
        marker.width = 40;
        marker.height = 40;
        marker.bounds = new brinetec.util.Rect(-20, -20, 40, 40);
        marker.visible = false;
        marker.active = false;
        return marker;
    }

    /**
     * The task for a building, by its kind: 0 obstacles that are dismantled, 1 buildings that are
     * upgraded and earn, 2 buildings with a function of their own, 3 fields, 4 decorations that
     * lend influence to the buildings around them; anything else gets the empty task.
     */
    public static BaseTask create(VillageScene scene, Building building)
    {
        BaseTask task;
        switch (building.type.kind) {
        case 0:
            task = new DismantleTask();
            break;
        case 1:
            task = new UpgradeTask();
            break;
        case 2:
            task = new ActionTask();
            break;
        case 3:
            task = new MoveTask();
            break;
        case 4:
            task = new VillageTradeTask();
            break;
        default:
            task = new IdleTask();
            break;
        }
        // The tasks read the village and their position while they build their boards.
        task.scene = scene;
        task.village = scene;
        task.building = building;
        task.target = building;
        Point2 p = VillageScene.tileToScreen(building.x, building.y);
        task.setPosition(p.x, p.y);
        task.attach(scene, building);
        task.joinNames();
        task.setPosition(p.x, p.y);
        return task;
    }

    public static BaseTask createTask(VillageScene scene, Building building)
    {
        return create(scene, building);
    }

    /** Attaches the effects every building has: the progress bar (5) and the builder's tool (11). */
    public static void attachRoutines(BaseTask task)
    {
        ObjectList list = task.effects;
        if (list == null) {
            list = task.attachments != null ? task.attachments : task.routines != null ? task.routines : task.actions != null ? task.actions : task.queue;
        }
        MapAction bar = MapAction.createByType(5);
        bar.attachTo(task);
        list.add(bar);
        MapAction tool = MapAction.createByType(11);
        tool.attachTo(task);
        list.add(tool);
    }

    public static void register(BaseTask task)
    {
        attachRoutines(task);
    }

    public static void addToQueue(BaseTask task)
    {
        attachRoutines(task);
    }

    /** Turns the task's effects of the given kind on or off. */
    public static void toggleRoutine(BaseTask task, int kind, boolean on)
    {
        if (task == null) {
            return;
        }
        ObjectList list = task.effects != null ? task.effects : task.attachments != null ? task.attachments : task.routines != null ? task.routines : task.actions != null ? task.actions : task.queue;
        if (list == null) {
            return;
        }
        int count = list.size();
        for (int i = 0; i < count; i++) {
            MapAction effect = (MapAction) list.get(i);
            if (effect.kind == kind) {
                if (on) {
                    effect.onInit();
                } else {
                    effect.reset();
                }
            }
        }
    }

    public static void setFlag(BaseTask task, int kind, boolean on)
    {
        toggleRoutine(task, kind, on);
    }

    public static void setState(BaseTask task, int kind, boolean on)
    {
        toggleRoutine(task, kind, on);
    }

    public static void playAnimation(BaseTask task, int kind, boolean on)
    {
        toggleRoutine(task, kind, on);
    }

    /** Shows the time left in the building's open dialog. */
    public static void advanceRoutine(BaseTask task, int remainSeconds)
    {
        if (task.scene.isSelectable(task)) {
            task.scene.dialog.setSubtitle(TextString.formatTime(remainSeconds, 1, 3));
        }
    }

    /**
     * One step of the construction countdown: the progress bar follows the time left, and once
     * the finish time has passed the bar goes and the marker asks the player to confirm (kind 4).
     * True when the building is done.
     */
    public static boolean canRun(BaseTask task)
    {
        Building building = task.building;
        int now = task.scene.game.calendarEnd.now();
        int total = building.getYield(building.level + 1);
        int remain = building.finishTime - now;
        task.progress = MathUtil.mapRange(MathUtil.clamp(total - remain, 0, total), 0, 0, total, 100);
        advanceRoutine(task, remain);
        if (now < building.finishTime) {
            return false;
        }
        if (task.scene.isSelectable(task)) {
            task.scene.closeDialog();
        }
        toggleRoutine(task, 5, false);
        if (task.sprite != null) {
            task.sprite.visible = true;
            task.sprite.active = true;
            task.sprite.kind = 4;
            task.sprite.play(4, 0);
        }
        return true;
    }

    public static boolean runIdle(BaseTask task)
    {
        return canRun(task);
    }

    public static boolean checkRoute(BaseTask task)
    {
        return canRun(task);
    }

    /** A tap on a building under construction opens its dialog with the time left. */
    public static void open(BaseTask task)
    {
        VillageScene scene = task.scene;
        if (scene.dialog != null) {
            return;
        }
        brinetec.util.IntValue speedUp = new brinetec.util.IntValue();
        speedUp.value = 10;
        ObjectList buttons = new ObjectList();
        buttons.add(speedUp);
        brinetec.island.ManorTask secondary = new brinetec.island.ManorTask();
        secondary.setup(scene, 9);
        brinetec.island.ManorTask primary = new brinetec.island.ManorTask();
        primary.setup(scene, 13);
        scene.dialog = new brinetec.pages.CarouselView();
        int sx = scene.camera.toScreenX(task.posX);
        int sy = scene.camera.toScreenY(task.posY);
        TextString title = scene.game.buildingNameTable.getName(task.building.type.count);
        scene.dialog.open(title, new TextString(), buttons, sx, sy, primary, secondary, true, true);
        scene.firstFrame = false;
    }

    public static void start(BaseTask task)
    {
        open(task);
    }

    public static void selectRoute(BaseTask task)
    {
        open(task);
    }

    /** Takes the task's building off the map: its cells become plain land again. */
    public static void handleCancel(BaseTask task)
    {
        VillageScene scene = task.scene;
        if (scene.isSelectable(task)) {
            scene.closeDialog();
        }
        if (scene.selector.selectedBuilding == task) {
            scene.clearSelection();
        }
        scene.worldMap.buildings.remove(task.building);
        scene.clearFootprint(task);
        task.remove();
    }

    public static void release(BaseTask task)
    {
        handleCancel(task);
    }

    public static void stop(BaseTask task)
    {
        handleCancel(task);
    }

    public static void cancel(BaseTask task)
    {
        handleCancel(task);
    }

    /** Hides what the task shows over the map; its state is chosen again on the next update. */
    public void remove()
    {
        if (this.sprite != null) {
            this.sprite.visible = false;
            this.sprite.active = false;
        }
        ObjectList list = this.effects;
        if (list != null) {
            for (int i = list.size() - 1; i >= 0; i--) {
                ((MapAction) list.get(i)).reset();
            }
        }
        this.nextState = 0;
    }

    public void finish()
    {
        handleCancel(this);
    }

    public void dispose()
    {
        handleCancel(this);
    }

    /** Shows the building's state again after its data changed. */
    public void redraw()
    {
        this.nextState = 0;
    }

    public void refresh()
    {
        update();
    }
}

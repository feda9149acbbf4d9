/*
 * Defines the base on-screen node: a position relative to a parent Scene, a size, a set of state
 * flags and an ordered list of Event objects. Events are started as soon as they are queued,
 * ticked and pruned by runEvents, and painted over the view by drawEvents. A small core of static
 * helpers holds the real logic: queueing, running and drawing events, the busy, active and closed
 * tests, absolute coordinates, bounds, open and close. Most methods after them forward to one of
 * these helpers or return a fixed default, and a few set a field directly. Instance hooks run as
 * chains (update down to onTick, draw down to onDraw) that a subclass joins by overriding one
 * link. Screen sizes are read from ScreenMetrics once, when the fields initialise.
 */
package brinetec.view;

import brinetec.base.Element;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;

/**
 * The base of everything on screen. x and y are relative to the parent scene; alpha is mixed down
 * the tree when drawing. Events queued on a view (transitions, effects) are ticked by its update,
 * drawn over it, and keep it busy while they run. Subclasses override the hooks; the static
 * helpers hold the default behaviour that the overrides call back into.
 */
public class View2 extends Element {
	/**
	 * The root game state, read by views under each of these names.
	 */
	public brinetec.config.GameState2 game = brinetec.config.GameState2.getInstance();
	/**
	 * Each alias is initialised from game, so all six start as the same object; assigning one
	 * later leaves the others unchanged. The aliases must stay declared after game, because Java
	 * runs field initialisers in textual order and an alias placed above it would copy null.
	 */
	public brinetec.config.GameState2 Game = game;
	public brinetec.config.GameState2 gameState = game;
	public brinetec.config.GameState2 app = game;
	public brinetec.config.GameState2 session = game;
	public brinetec.config.GameState2 context = game;
	/** The backdrop a screen shows behind itself: one of the game's popup, screen or default backdrops. */
	public brinetec.widget.Container backdrop;

	/**
	 * Offsets within the parent. A view with no parent is placed in screen space, because
	 * absoluteX and absoluteY stop summing at the first null parent.
	 */
	public int x;
	public int y;
	/** A new view covers the screen (its layout size) until it is placed. */
	public int width = View2.layoutWidth();
	/**
	 * Read through View2.layoutHeight() when the view is constructed. A view made before
	 * ScreenMetrics.rawHeight is positive starts 0 by 0 and keeps that size until setBounds or an
	 * assignment changes it; later screen changes do not reach it.
	 */
	public int height = View2.layoutHeight();
	/** The view's own alpha, 0 to 255. */
	public int alpha = 255;
	/** The alpha the parent hands down on each draw. */
	public int parentAlpha = 255;
	/**
	 * Only visible is consulted by the visibility and input tests here (isVisible, isShown,
	 * isHidden, isActive). Neither shown nor hidden is read by these methods, so setting hidden
	 * alone does not hide the view.
	 */
	public boolean visible = true;
	public boolean shown = true;
	public boolean hidden;
	/**
	 * enabled and active are both required by isActive. The static deactivate clears active; no
	 * method in this class clears enabled.
	 */
	public boolean enabled = true;
	public boolean active = true;
	/** Cleared for a scene that is leaving: it is still drawn but takes no input. */
	public boolean interactive = true;
	public boolean clipped;
	public boolean onTop;
	/** The parent drops the view once its events have run out. */
	public boolean removeWhenDone;
	/**
	 * Read only by the static isPaused(View2); the instance isPaused() answers false whatever this
	 * holds.
	 */
	public boolean paused;
	/**
	 * Set to true by open and never cleared in this class, while the instance isModal() still
	 * returns false; code that needs the flag must read the field.
	 */
	public boolean modal;
	/**
	 * Set by close only when the view has no parent; with a parent, closing goes through
	 * Scene.removeChild and this flag is left untouched. Both isActive and checkClosed read it.
	 */
	public boolean closed;
	public TextString name;
	/**
	 * The link that absoluteX, absoluteY, isAttached and close follow. The chain must end in null:
	 * the coordinate loops walk it with no depth limit, so a cycle would never return.
	 */
	public Scene parent;
	public Listener listener;
	/** The running events, in the order they were queued. */
	public ObjectList events = new ObjectList();
	/** The layout size of the screen when the view was made. */
	public int screenWidth = View2.layoutWidth();
	public int screenHeight = View2.layoutHeight();
	/**
	 * The view, display and content sizes copy screenWidth and screenHeight. This works only
	 * because those two are declared above them; Java initialises fields top to bottom, so
	 * reordering would copy 0.
	 */
	public int viewWidth = screenWidth;
	public int viewHeight = screenHeight;
	public int displayWidth = screenWidth;
	public int displayHeight = screenHeight;
	public int contentWidth = screenWidth;
	public int contentHeight = screenHeight;
	/**
	 * The state machine of screens: update enters nextState when it is 0 or more, moves it into
	 * state and sets it back to -1. The other pending and current pairs below work the same way.
	 */
	public int state;
	/**
	 * Like the other int fields here without an initialiser, nextState starts at 0 by Java
	 * default. No constructor or method in this class sets any of these pending or current fields.
	 */
	public int nextState;
	public int currentState;
	public int pendingState;
	public int mode;
	public int nextMode;
	public int currentStep;
	public int nextStep;
	public int action;
	public int nextAction;
	public int step;
	public int requestedStage;
	public int currentStage;
	public int currentMode;
	public int pendingPhase;
	public int pendingScene;
	public int currentScene;
	public int pendingCommand;
	public int command;
	public int pendingIndex;
	public int currentIndex;
	public int pendingSceneId;
	public int activeSceneId;

	/** Places and colours that screens keep between update and draw. */
	public int posX;
	/**
	 * No method of this class reads or writes these positions. getOffsetX, getOriginX and posX
	 * compute absolute positions from x and the parent chain rather than reading offsetX, originX
	 * or posX.
	 */
	public int posY;
	public int originX;
	public int originY;
	public int offsetX;
	public int offsetY;
	public int savedX;
	public int savedY;

	/**
	 * Sizes and flags that screens keep between their layout, update and draw. The layout size
	 * starts as the screen's, as width does: a panel is centred on it before it is placed.
	 */
	public int layoutWidth = View2.layoutWidth();
	/**
	 * layoutWidth and layoutHeight are fields that share their names with static methods. The
	 * initialisers call the methods, which Java tells apart by the parentheses; a subclass reading
	 * the bare name gets the size stored at construction.
	 */
	public int layoutHeight = View2.layoutHeight();
	/**
	 * sceneWidth through viewportHeight start at 0. Unlike width and layoutWidth, they are not
	 * filled from the screen size.
	 */
	public int sceneWidth;
	public int sceneHeight;
	public int clipWidth;
	public int clipHeight;
	public int baseWidth;
	public int baseHeight;
	public int areaWidth;
	public int areaHeight;
	public int canvasWidth;
	public int canvasHeight;
	public int viewportWidth;
	public int viewportHeight;
	public int baseY;
	public int pendingMode;
	public int pendingStep;
	public int pendingAction;
	public int phase;
	public int nextPhase;
	public int currentAction;
	public int startX;
	public int startY;
	public int savedWidth;
	public int savedHeight;
	public int animCount;
	public int style;
	/**
	 * Plain flags. isBlocked() ignores blocked and answers from the running events instead.
	 */
	public boolean initialized;
	public boolean blocked;
	public boolean dirty;
	public int viewX;
	public int viewY;
	public int savedOffsetX;
	public int savedOffsetY;
	/**
	 * Neither flag is read here; needsRefresh() returns false whatever they hold.
	 */
	public boolean invalidated;
	public boolean refreshed;

	/** Cleared for a view that takes no key focus. */
	public boolean focusable = true;
	/** Set on a view drawn over the others (a HUD or a popup layer). */
	public boolean overlay;
	/** Set on a view that fills its bounds, so nothing under it needs drawing. */
	public boolean opaque;
	/** Set while a screen waits (a request out, a dialog over it) and takes no taps. */
	public boolean suspended;
	/** Set once a screen has what it needs to draw. */
	public boolean ready;
	/** Set when the view is attached, cleared by its first update: screens build what they draw there. */
	public boolean attaching;
	/**
	 * tint starts at -1, while color and the other ints below start at 0; no method in this class
	 * reads them.
	 */
	public int tint = -1;
	public int color;
	public int baseX;
	public int cellWidth;
	public int cellHeight;
	/** Containers of shared art a screen takes from the game's defaults (backdrop, skin, theme, layer). */
	public brinetec.widget.Container background;
	public brinetec.widget.Container skin;
	public brinetec.widget.Container theme;
	public brinetec.widget.Container layer;

	/** Stand-in that unset state fields of views start from. */
	public static Element nullState;

	/**
	 * Empty: all setup happens in the field initialisers, which Java runs before this body in
	 * declaration order. A subclass constructor therefore already sees width, height and the
	 * screen sizes filled from ScreenMetrics.
	 */
	public View2() {
	}

	/* hooks */

	/** One logic tick; the parent runs the view's events before it. */
	public void update() {
		// First link of update, onUpdate, tick, onTick. A subclass may override any link, and an
		// override of update or onUpdate that skips super cuts off the later links. Nothing in
		// this chain runs the view's events; runEvents has to be called separately.
		onUpdate();
	}

	public void onUpdate() {
		tick();
	}

	public void tick() {
		onTick();
	}

	/**
	 * Empty end of the update chain. Overriding it keeps the earlier links intact.
	 */
	public void onTick() {
	}

	public void draw(Canvas2 canvas) {
		// draw reaches onDraw through paint and render. No link applies drawAlpha or paints the
		// events; drawEvents does that separately.
		paint(canvas);
	}

	public void paint(Canvas2 canvas) {
		render(canvas);
	}

	public void render(Canvas2 canvas) {
		onDraw(canvas);
	}

	public void onDraw(Canvas2 canvas) {
	}

	/** Queues an event on this view. */
	public void addEvent(Event event) {
		// Same as the static queueEvent: a null event is dropped, and the view becomes the event's
		// target only if the event has none.
		View2.queueEvent(this, event);
	}

	public boolean isBusy() {
		// The instance forms call the static helpers directly, so overriding isBusy in a subclass
		// does not change what isActive, isLocked or isRunning report.
		return View2.busy(this);
	}

	public boolean isActive() {
		return View2.isActive(this);
	}

	public boolean isVisible() {
		// Reads the field alone. A visible view can still fail isActive by being disabled,
		// inactive, non-interactive, closed or busy.
		return visible;
	}

	/**
	 * Empty, and setBounds and the placement helpers do not call it; a subclass that lays out
	 * children here must call it itself.
	 */
	public void layout() {
	}

	public void dispose() {
	}

	/** The area for id. Some views answer under findBounds, getHotspotRect or getCell; getRect, which the guides ask, reaches them. */
	public Rect getRect(int id) {
		// Each lookup is tried only when the one before gave null, so a findBounds answer wins
		// over any hotspot or cell answer. All three return null in this class, so a plain view
		// has no rect for any id. A subclass that overrides only getCell to return a rect for id 5
		// is reached on the third try.
		Rect rect = findBounds(id);
		if (rect == null) {
			rect = getHotspotRect(id);
		}
		return rect != null ? rect : getCell(id);
	}

	public View2 findView(TextString name, boolean deep) {
		// Base answer for every TextString lookup below (find, getView, createPanel and the rest):
		// they all forward here, so overriding this one method makes all of them answer.
		return null;
	}

	/* static helpers */

	/** x on the screen: the view's x plus the screen x of each parent. */
	public static int absoluteX(View2 view) {
		int ax = 0;
		// Sums x from the view up through each parent until the chain ends. A view at x 10 inside
		// a scene at 40 inside a root at 5 gives 55. Nothing is cached, so the value reflects any
		// parent that has moved.
		for (View2 v = view; v != null; v = v.parent) {
			ax += v.x;
		}
		return ax;
	}

	public static int absoluteY(View2 view) {
		int ay = 0;
		// Same walk for y: a view at y 8 under a root at 100 gives 108.
		for (View2 v = view; v != null; v = v.parent) {
			ay += v.y;
		}
		return ay;
	}

	/** Screen x of a point given relative to the view. */
	public static int absoluteX(View2 view, int localX) {
		// Local 12 in a view whose screen x is 55 gives 67.
		return absoluteX(view) + localX;
	}

	public static int absoluteY(View2 view, int localY) {
		return absoluteY(view) + localY;
	}

	/** A screen x made relative to the view. */
	public static int toLocalX(View2 view, int screenX) {
		// Inverse of absoluteX(view, localX). With the view at screen x 55, a tap at 60 becomes
		// local 5. A tap left of the view gives a negative value rather than being clamped.
		return screenX - absoluteX(view);
	}

	public static int toLocalY(View2 view, int screenY) {
		return screenY - absoluteY(view);
	}

	public static void setBounds(View2 view, int x, int y, int width, int height) {
		// Stores all four values as given, with no clamping and no call to layout(). x and y are
		// relative to the parent, so screen coordinates passed for a nested view place it off by
		// the parent's absolute position.
		view.x = x;
		view.y = y;
		view.width = width;
		view.height = height;
	}

	/** Attaches the event to the view and starts it. A null event is ignored. */
	public static void queueEvent(View2 view, Event event) {
		// Returns before any change, so the view's list and busy state are untouched.
		if (event == null) {
			return;
		}
		if (event.view == null) {
			// an event set up for another view (a fade of a child) keeps its target
			event.view = view;
		}
		// The event is added before start() runs, so it is already listed by then. It is started
		// whatever the view's visible, active or closed state, and its first update comes from the
		// next runEvents loop that reaches it.
		view.events.add(event);
		event.start();
	}

	/**
	 * The default update of a plain view: nothing, since the parent runs the view's events
	 * (runEvents) before it updates the view.
	 */
	public static void tick(View2 view) {
	}

	public static void update(View2 view) {
		// Calls the empty static tick, not the instance update chain. This and beginUpdate,
		// updateBase, updateView and defaultUpdate therefore do nothing on a View2.
		View2.tick(view);
	}

	/** Ticks each running event once and drops the finished ones. */
	public static void runEvents(View2 view) {
		// Two passes keep removal from disturbing the update loop: every unfinished event is
		// updated first, then the finished ones are removed and ended.
		ObjectList list = view.events;
		// list.size() is read on each turn, so an event queued during another event's update lands
		// at the end and is updated in this same pass.
		for (int i = 0; i < list.size(); i++) {
			Event e = (Event) list.get(i);
			// An event already finished when the pass starts is not updated again; it waits for
			// the removal pass.
			if (!e.finished) {
				// After update, done is folded into finished, so an event that ends by setting
				// either flag is removed in this same call. The OR never clears a finished flag
				// that update set.
				e.update();
				// The fragment draw's actions say they are over with done.
				e.finished |= e.done;
			}
		}
		// Walks backwards so removeAt does not shift indices still to visit. With finished events
		// at 1 and 2 of three, index 2 goes first and index 1 stays where the loop expects it. An
		// event that end() queues is appended past i and waits for the next call.
		for (int i = list.size() - 1; i >= 0; i--) {
			Event e = (Event) list.get(i);
			if (e.finished) {
				// The event is removed before end() runs, so during end the view no longer lists
				// it and busy no longer counts it.
				list.removeAt(i);
				e.end();
			}
		}
	}

	/** Draws the running events over the view. */
	public static void drawEvents(View2 view, Canvas2 canvas) {
		// Draws every listed event in queue order, so later events are painted after earlier ones.
		// An event marked finished outside runEvents is still drawn until runEvents removes it.
		ObjectList list = view.events;
		for (int i = 0; i < list.size(); i++) {
			((Event) list.get(i)).draw(canvas);
		}
	}

	/** A view is busy while any of its events runs. */
	public static boolean busy(View2 view) {
		// Stops at the first unfinished event. An empty list, or one holding only finished events
		// that await removal, reports not busy.
		ObjectList list = view.events;
		for (int i = 0; i < list.size(); i++) {
			if (!((Event) list.get(i)).finished) {
				return true;
			}
		}
		return false;
	}

	/** Active: shown, enabled, taking input and not in the middle of an event. */
	public static boolean isActive(View2 view) {
		// All six conditions must hold. The flags are checked first, so busy's list walk runs only
		// when they all pass. A view with an event still running reports inactive even with every
		// flag set, and becomes active once that event is marked finished.
		return view.visible && view.enabled && view.active && view.interactive && !view.closed && !busy(view);
	}

	/** Closed once it has been taken off its parent or is leaving it. */
	public static boolean checkClosed(View2 view) {
		// removeWhenDone counts as closed even while the view is still attached and running
		// events.
		return view.closed || view.removeWhenDone;
	}

	/** Alpha for drawing: the view's alpha, its fade and what the parent hands down. */
	public static int drawAlpha(View2 view) {
		// Integer arithmetic truncates: alpha 200 under parentAlpha 128 gives 200 * 128 / 255 =
		// 100. The product is at most 255 * 255 = 65025 for values within 0 to 255, so it fits in
		// an int. parentAlpha 0 gives 0 whatever alpha holds.
		return view.alpha * view.parentAlpha / 255;
	}

	/** 0 until the screen size is known. */
	public static int layoutWidth() {
		// Tests rawHeight, not a width, before asking for the layout width. layoutHeight uses the
		// same test, so both return 0 together.
		return ScreenMetrics.rawHeight > 0 ? ScreenMetrics.getLayoutWidth() : 0;
	}

	public static int layoutHeight() {
		return ScreenMetrics.rawHeight > 0 ? ScreenMetrics.getLayoutHeight() : 0;
	}

	/**
	 * Opens the view at the given bounds on the dialog layer, with the event (usually a fade in)
	 * running on it. The view opens modal: it holds its taps from the views beneath (a panel that
	 * lets them through clears modal once it is shown, as pp.MapScene does).
	 */
	public static void open(View2 view, Event event, int x, int y, int width, int height) {
		// Bounds are set before the view is handed on, so the host already sees the final position
		// and size. They are stored relative to the view's parent, as setBounds keeps them.
		setBounds(view, x, y, width, height);
		// Set every time, so a view opened here starts modal even if it had cleared the flag
		// before.
		view.modal = true;
		Scene host = Scene.dialogHost();
		if (host != null) {
			// Attaching the view and starting the event are left to Scene.addChild; queueEvent is
			// not called on this path.
			host.addChild(view, event);
		} else {
			// With no dialog host the event still runs on the view, but the view gets no parent.
			// Its absolute position is then its own x and y, and close will only set closed.
			queueEvent(view, event);
		}
	}

	/** Takes the view off its parent, once the event (usually a fade out) has run. */
	public static void close(View2 view, Event event) {
		// With a parent, removal and the event go to Scene.removeChild, and the closed flag is not
		// set on this path. Without a parent the flag is set at once, and the event argument is
		// neither queued nor started.
		if (view.parent != null) {
			view.parent.removeChild(view, event);
		} else {
			view.closed = true;
		}
	}

	/* Names the subclasses and callers use for the hooks and helpers above. */

	public boolean acceptsInput() {
		// Calls the static isActive directly, so an override of isActive() does not change it. The
		// same holds for every instance alias here that answers with isActive or busy.
		return View2.isActive(this);
	}

	public void activate() {
	}

	public void addAction(Event event) {
		// Like each Event-taking instance alias in this group, it goes straight to queueEvent, not
		// through addEvent; overriding addEvent does not catch these calls.
		View2.queueEvent(this, event);
	}

	public void addEffect(Event event) {
		View2.queueEvent(this, event);
	}

	public void addListener(Event event) {
		View2.queueEvent(this, event);
	}

	public void addSprite(Event event) {
		View2.queueEvent(this, event);
	}

	public void addTask(Event event) {
		View2.queueEvent(this, event);
	}

	public void animate(Event event) {
		View2.queueEvent(this, event);
	}

	public void applyEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void attach(Event event) {
		View2.queueEvent(this, event);
	}

	public void attachHandler(Event event) {
		View2.queueEvent(this, event);
	}

	public void attachListener(Event event) {
		View2.queueEvent(this, event);
	}

	public void attachScene(Event event) {
		View2.queueEvent(this, event);
	}

	public void attachTo(Event event) {
		View2.queueEvent(this, event);
	}

	/**
	 * The Element overload does nothing, while bind(Event) below queues. Java picks between them
	 * by the argument's static type at compile time; the same holds for handle, onAction and
	 * onEvent.
	 */
	public void bind(Element value) {
	}

	public void bind(Event event) {
		View2.queueEvent(this, event);
	}

	public void bindEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void bindHandler(Event event) {
		View2.queueEvent(this, event);
	}

	public void bindListener(Event event) {
		View2.queueEvent(this, event);
	}

	public boolean blocksInput() {
		// Answers the isActive test, so a view that takes input also reports that it blocks input.
		return View2.isActive(this);
	}

	public boolean blocksLowerScenes() {
		// blocksLowerScenes, hidesLowerScenes and pausesBelow all answer false here, whatever
		// modal or opaque hold.
		return false;
	}

	public View2 buildView(TextString name, boolean deep) {
		// This and every other TextString lookup below return findView's answer, which is null in
		// this class; none of them constructs a view.
		return findView(name, deep);
	}

	public boolean canClose() {
		// The instance canClose() and isClosable() answer false. The static canClose(View2) and
		// isClosable(View2) answer true whenever the view is not busy, so the two pairs can give
		// different answers for the same view.
		return false;
	}

	public boolean canHandleInput() {
		return View2.isActive(this);
	}

	public void cancel() {
	}

	/**
	 * These int-taking Rect methods return null and are not consulted by getRect, which tries only
	 * findBounds, getHotspotRect and getCell.
	 */
	public Rect cellAt(int id) {
		return null;
	}

	public View2 childAt(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect childAt(int id) {
		return null;
	}

	public Rect childBounds(int id) {
		return null;
	}

	public Rect childRect(int id) {
		return null;
	}

	public void clear() {
	}

	public void close() {
		// Closes with no event. With a parent, removeChild is handed null; without one, closed is
		// set at once.
		View2.close(this, null);
	}

	public void commitState() {
	}

	public View2 connect(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 create(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createAction(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createBuilder(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createCanvas(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createChannel(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createChild(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createChildView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createComponent(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect createComponent(int id) {
		return null;
	}

	public View2 createComponentWith(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createControl(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createController(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect createEntity(int id) {
		return null;
	}

	public Rect createHint(int id) {
		return null;
	}

	public View2 createLabel(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createLayer(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect createLayer(int id) {
		return null;
	}

	public View2 createNode(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void createOverlay() {
	}

	public View2 createOverlay(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect createOverlay(int id) {
		return null;
	}

	public View2 createPanel(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect createPanel(int id) {
		return null;
	}

	public View2 createPopup(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createSelection(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createSession(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createState(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createSubview(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createTask(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createText(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createTextBox(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect createView(int id) {
		return null;
	}

	public View2 createViewFor(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createWidget(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 createWindow(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void deactivate() {
	}

	public void destroy() {
	}

	public void detach() {
	}

	public void dismiss() {
		// Identical to close(): no event, same two paths.
		View2.close(this, null);
	}

	/** Takes the view off its parent once the event (a fade out) has run. */
	public void dismiss(Event event) {
		View2.close(this, event);
	}

	public void dispatch(Event event) {
		View2.queueEvent(this, event);
	}

	public void dispatchAction(Event event) {
		View2.queueEvent(this, event);
	}

	public void dispatchEvent() {
	}

	public void dispatchEvent(Event event) {
		View2.queueEvent(this, event);
	}

	/**
	 * The three-argument draw methods are empty and separate from draw(Canvas2); calling one does
	 * not reach onDraw.
	 */
	public void draw(Canvas2 canvas, int dx, int dy) {
	}

	public void drawAt(Canvas2 canvas, int dx, int dy) {
	}

	public void drawContent(Canvas2 canvas) {
	}

	public void drawDragged(Canvas2 canvas, int dx, int dy) {
	}

	public void drawEffect(Canvas2 canvas) {
	}

	public void drawExtra(Canvas2 canvas, int dx, int dy) {
	}

	public void drawItem(Canvas2 canvas, int dx, int dy) {
	}

	public void enter(Canvas2 canvas) {
	}

	public void exit() {
	}

	public View2 find(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect findAnchor(int id) {
		return null;
	}

	/**
	 * First lookup getRect tries; a rect returned here hides any getHotspotRect or getCell answer
	 * for the same id.
	 */
	public Rect findBounds(int id) {
		return null;
	}

	public View2 findByName(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 findChild(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect findChild(int id) {
		return null;
	}

	public View2 findChildEffect(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 findComponent(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect findControl(int id) {
		return null;
	}

	public Element findItem(int id) {
		return null;
	}

	public Rect findItemBounds(int id) {
		return null;
	}

	public View2 findOrCreate(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect findPet(int id) {
		return null;
	}

	public Rect findRect(int id) {
		return null;
	}

	public Rect findRectAt(int id) {
		return null;
	}

	public Rect findSlot(int id) {
		return null;
	}

	public Rect findSprite(int id) {
		return null;
	}

	public View2 findTarget(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 findTask(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect findTile(int id) {
		return null;
	}

	public View2 findWidget(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void flush() {
	}

	public Rect getAnchor(int id) {
		return null;
	}

	public Rect getArea(int id) {
		return null;
	}

	public int getBackgroundMusic() {
		return 0;
	}

	public Rect getBounds(int id) {
		return null;
	}

	public Rect getBuildingBounds(int id) {
		return null;
	}

	public Rect getCell(int id) {
		// Last lookup getRect tries, reached only when findBounds and getHotspotRect both gave
		// null.
		return null;
	}

	public Rect getChild(int id) {
		return null;
	}

	public Rect getChildBounds(int id) {
		return null;
	}

	public Rect getChildRect(int id) {
		return null;
	}

	public View2 getChildView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect getChildView(int id) {
		return null;
	}

	public Rect getClip(int id) {
		return null;
	}

	public Rect getClipRect(int id) {
		return null;
	}

	public Element getContent() {
		return null;
	}

	public Rect getControlBounds(int id) {
		return null;
	}

	public Element getData() {
		return null;
	}

	public Element getElement() {
		return null;
	}

	public Rect getHitArea(int id) {
		return null;
	}

	public Rect getHitRect(int id) {
		return null;
	}

	public Rect getHotspot(int id) {
		return null;
	}

	public Rect getHotspotRect(int id) {
		// Second lookup getRect tries, after findBounds.
		return null;
	}

	public Element getItem() {
		return null;
	}

	public Rect getItem(int id) {
		return null;
	}

	public Rect getItemBounds(int id) {
		return null;
	}

	public Rect getItemRect(int id) {
		return null;
	}

	public int getLayer() {
		return 0;
	}

	public View2 getLayer(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect getLayerBounds(int id) {
		return null;
	}

	public int getLayerId() {
		return 0;
	}

	public Rect getLayout(int id) {
		return null;
	}

	public int getMusicId() {
		return 0;
	}

	public int getNextSceneId() {
		return -1;
	}

	public Rect getNode(int id) {
		return null;
	}

	public Rect getObjectAt(int id) {
		return null;
	}

	public Rect getOverlay(int id) {
		return null;
	}

	public Rect getPageAt(int id) {
		return null;
	}

	public Rect getPageBounds(int id) {
		return null;
	}

	public Rect getPanel(int id) {
		return null;
	}

	public int getPriority() {
		return 0;
	}

	public Rect getRectAt(int id) {
		return null;
	}

	public Rect getRegion(int id) {
		return null;
	}

	public Element getResult() {
		return null;
	}

	public int getSceneId() {
		return 0;
	}

	public int getScreenId() {
		return 0;
	}

	public int getSelectedIndex() {
		return 0;
	}

	public Rect getSlot(int id) {
		return null;
	}

	public Rect getSlotBounds(int id) {
		return null;
	}

	public Rect getSlotRect(int id) {
		return null;
	}

	public Rect getSprite(int id) {
		return null;
	}

	public Rect getSpriteAt(int id) {
		return null;
	}

	public Rect getStep(int id) {
		return null;
	}

	public int getTabIndex() {
		return 0;
	}

	public Rect getTargetArea(int id) {
		return null;
	}

	public Rect getTargetAt(int id) {
		return null;
	}

	public Element getTexture() {
		return null;
	}

	public Rect getTile(int id) {
		return null;
	}

	public Rect getTooltip(int id) {
		return null;
	}

	public View2 getView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect getView(int id) {
		return null;
	}

	public Rect getWidget(int id) {
		return null;
	}

	public void handle(Element value) {
	}

	public void handle(Event event) {
		View2.queueEvent(this, event);
	}

	public void handleAction() {
	}

	public void handleAction(Event event) {
		View2.queueEvent(this, event);
	}

	public void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void handleInput(Event event) {
		View2.queueEvent(this, event);
	}

	public void handleTouch(Event event) {
		View2.queueEvent(this, event);
	}

	public boolean handlesInput() {
		return View2.isActive(this);
	}

	public boolean hasBackButton() {
		return false;
	}

	public boolean hasData() {
		return false;
	}

	public boolean hasHelp() {
		return false;
	}

	public boolean hasItem() {
		return false;
	}

	public boolean hasTarget() {
		return false;
	}

	public boolean hidesBelow() {
		return false;
	}

	public boolean hidesLowerScenes() {
		return false;
	}

	public void initialize() {
	}

	public boolean isActive4() {
		return View2.isActive(this);
	}

	public boolean isActive8() {
		return View2.isActive(this);
	}

	public boolean isAnimating() {
		return View2.busy(this);
	}

	public boolean isAttached() {
		return false;
	}

	public boolean isBlocked() {
		return View2.busy(this);
	}

	public boolean isBlocking() {
		return View2.busy(this);
	}

	public boolean isCached() {
		return false;
	}

	public boolean isClickable() {
		return View2.isActive(this);
	}

	public boolean isClosable() {
		return false;
	}

	public boolean isClosed() {
		// isClosed, isDisposed and isBeingRemoved report removeWhenDone as well as closed. The
		// instance isDone, isFinished and isComplete answer false.
		return View2.checkClosed(this);
	}

	public boolean isComplete() {
		return false;
	}

	public boolean isDialog() {
		return false;
	}

	public boolean isDisposed() {
		return View2.checkClosed(this);
	}

	public boolean isDone() {
		return false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFinished() {
		return false;
	}

	public boolean isFocusable() {
		return View2.isActive(this);
	}

	public boolean isFullScreen() {
		return false;
	}

	public boolean isHidden() {
		// Reads visible, not the hidden field, so setting hidden alone is not reported here.
		return !visible;
	}

	public boolean isHit() {
		return false;
	}

	public boolean isInteractive() {
		return View2.isActive(this);
	}

	public boolean isLoaded() {
		return false;
	}

	public boolean isLocked() {
		return View2.busy(this);
	}

	public boolean isModal() {
		// Answers false whatever the modal field holds, including after open has set it.
		return false;
	}

	public boolean isOccupied() {
		return false;
	}

	public boolean isOpaque() {
		return false;
	}

	public boolean isOpen() {
		return false;
	}

	public boolean isOverlay() {
		return false;
	}

	public boolean isPaused() {
		// Answers false whatever paused holds; only the static isPaused(View2) reads the field.
		return false;
	}

	public boolean isPending() {
		return View2.busy(this);
	}

	public boolean isPersistent() {
		return false;
	}

	public boolean isPinned() {
		return false;
	}

	public boolean isPopup() {
		return false;
	}

	public boolean isReady() {
		return false;
	}

	public boolean isRunning() {
		return View2.busy(this);
	}

	public boolean isSelectable() {
		return View2.isActive(this);
	}

	public boolean isShown() {
		// Reads visible; the shown field is not consulted.
		return visible;
	}

	public boolean isTransparent() {
		return false;
	}

	public boolean isViewActive() {
		return View2.isActive(this);
	}

	public boolean isVisible2() {
		return visible;
	}

	public boolean isVisibleOnScreen() {
		return visible;
	}

	public Rect itemAt(int id) {
		return null;
	}

	public void load() {
	}

	public void loadScene() {
	}

	public View2 loadScene(TextString name, boolean deep) {
		return findView(name, deep);
	}

	/**
	 * Queues the event as addEvent does; nothing is loaded here.
	 */
	public void loadState(Event event) {
		View2.queueEvent(this, event);
	}

	public View2 lookupEntry(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect makeInfo(int id) {
		return null;
	}

	public View2 makeView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public boolean needsRefresh() {
		return false;
	}

	public void notifyEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void onAction() {
	}

	public void onAction(Element value) {
	}

	public void onAction(Event event) {
		View2.queueEvent(this, event);
	}

	public void onAttach() {
	}

	public boolean onBack() {
		return false;
	}

	public void onCallback(Event event) {
		View2.queueEvent(this, event);
	}

	public void onClick() {
	}

	public void onClose() {
	}

	public void onDeselect() {
	}

	public void onDestroy() {
	}

	public void onDispose() {
	}

	public void onDraw(Canvas2 canvas, int dx, int dy) {
	}

	public void onEnter() {
	}

	public void onEnter(Event event) {
		View2.queueEvent(this, event);
	}

	public void onEvent(Element value) {
	}

	public void onEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void onExit() {
	}

	public void onFinish() {
	}

	public void onHide() {
	}

	public void onInput(Event event) {
		View2.queueEvent(this, event);
	}

	public void onPause() {
	}

	public void onRelease() {
	}

	public void onRemoved() {
	}

	public void onResize(Canvas2 canvas) {
	}

	public void onResult(Event event) {
		View2.queueEvent(this, event);
	}

	public void onResume() {
	}

	public void onSelect() {
	}

	public void onShow() {
	}

	public void onStart() {
	}

	public void onTouch(Event event) {
		View2.queueEvent(this, event);
	}

	public void open() {
	}

	public View2 openChannel(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 openChild(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 openItem(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 openSession(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 openView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 openWindow(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect pageAt(int id) {
		return null;
	}

	public void paintAt(Canvas2 canvas, int dx, int dy) {
	}

	public void pause() {
	}

	public void play(Event event) {
		View2.queueEvent(this, event);
	}

	public void playCardDraw() {
	}

	public void post(Event event) {
		View2.queueEvent(this, event);
	}

	public void postEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void rebuild() {
	}

	public void receive(Element value) {
	}

	public Rect rectAt(int id) {
		return null;
	}

	public Rect rectOf(int id) {
		return null;
	}

	public void refresh() {
	}

	public void refreshLayout() {
	}

	public Rect regionAt(int id) {
		return null;
	}

	public void release() {
	}

	public void releaseAll() {
	}

	public void releaseCallback() {
	}

	public View2 render(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void reset() {
	}

	public void reset2() {
	}

	public View2 resolveAsset(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void restoreState(Event event) {
		View2.queueEvent(this, event);
	}

	public Rect rowAt(int id) {
		return null;
	}

	public void runStep() {
	}

	public void saveState() {
	}

	/**
	 * The Event overload queues the event on this view, while saveState() above does nothing;
	 * neither stores any state.
	 */
	public void saveState(Event event) {
		View2.queueEvent(this, event);
	}

	public void sendEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void setAttachment(Event event) {
		View2.queueEvent(this, event);
	}

	public void setCallback(Event event) {
		View2.queueEvent(this, event);
	}

	public void setContent(Element value) {
	}

	public void setData(Element value) {
	}

	public void setElement(Element value) {
	}

	public void setEvent(Event event) {
		View2.queueEvent(this, event);
	}

	public void setInfo(Element value) {
	}

	public void setItem(Element value) {
	}

	public void setListener(Event event) {
		View2.queueEvent(this, event);
	}

	public void setResult(Element value) {
	}

	public void setTexture(Element value) {
	}

	public void show() {
		// Only sets visible. hidden and shown are left as they were, and no event is queued.
		visible = true;
	}

	public void showHelp() {
	}

	public boolean showsHeader() {
		return false;
	}

	public void start() {
	}

	public View2 startDraw(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 startRequest(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 startSession(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 subView(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void updateLayout() {
	}

	public static boolean activeState(View2 view) {
		return View2.isActive(view);
	}

	/** Runs the event on a scene (an effect on the world); layer.add(view, event) attaches a view. */
	public static void add(Scene view, Event event) {
		// Passes a Scene where a View2 is expected, which compiles because Scene is a View2; the
		// event goes onto the scene's own list.
		View2.queueEvent(view, event);
	}

	public static void addAction(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void addChild(View2 view, Event event, int x, int y, int width, int height) {
		// This and the six-argument statics below call open, so each sets the bounds, marks the
		// view modal and hands it to the dialog host.
		View2.open(view, event, x, y, width, height);
	}

	public static void addChildAt(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void addEffect(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void addSprite(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void addTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void animate(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void animateBounds(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void applyAttachment(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void applyEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void applyEventTo(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void applyHandler(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void applyListener(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void applyTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void attach(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void attachEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void attachOverlay(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void attachScene(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void baseAttachHandler(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static boolean baseIsActive(View2 view) {
		return View2.isActive(view);
	}

	public static boolean baseIsBusy(View2 view) {
		return View2.busy(view);
	}

	public static boolean baseIsReady(View2 view) {
		// Ready means only that no event is running; unlike isActive, it ignores the visible,
		// enabled and closed flags.
		return !View2.busy(view);
	}

	public static void baseOnEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void baseSaveState(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void beginFrame(View2 view) {
	}

	public static void beginUpdate(View2 view) {
		View2.tick(view);
	}

	public static void bindDefault(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void bindListener(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static boolean canClose(View2 view) {
		// True when no listed event is unfinished, whatever the view's flags; a view with any
		// running event cannot close by this test.
		return !View2.busy(view);
	}

	public static boolean checkActive(View2 view) {
		return View2.isActive(view);
	}

	public static boolean checkAnimating(View2 view) {
		return View2.busy(view);
	}

	public static boolean checkBlocked(View2 view) {
		return View2.busy(view);
	}

	public static boolean checkBlocking(View2 view) {
		return View2.busy(view);
	}

	public static boolean checkBusy(View2 view) {
		return View2.busy(view);
	}

	public static boolean checkComplete(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean checkDone(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean checkEnabled(View2 view) {
		return view.enabled;
	}

	public static boolean checkFinished(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean checkFocusable(View2 view) {
		return View2.isActive(view);
	}

	public static boolean checkLocked(View2 view) {
		return View2.busy(view);
	}

	public static boolean checkOpen(View2 view) {
		return View2.isActive(view);
	}

	public static boolean checkReady(View2 view) {
		return !View2.busy(view);
	}

	public static boolean checkShown(View2 view) {
		return view.visible;
	}

	public static boolean checkState(View2 view) {
		return View2.isActive(view);
	}

	public static boolean checkVisible(View2 view) {
		return view.visible;
	}

	public static boolean defaultAcceptsInput(View2 view) {
		return View2.isActive(view);
	}

	public static boolean defaultActive(View2 view) {
		return View2.isActive(view);
	}

	public static void defaultAttachTo(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static boolean defaultCanClose(View2 view) {
		return !View2.busy(view);
	}

	public static void defaultHandleEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static boolean defaultHandlesInput(View2 view) {
		return View2.isActive(view);
	}

	public static boolean defaultIsActive(View2 view) {
		return View2.isActive(view);
	}

	public static boolean defaultIsBusy(View2 view) {
		return View2.busy(view);
	}

	public static boolean defaultIsFinished(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean defaultIsReady(View2 view) {
		return !View2.busy(view);
	}

	public static boolean defaultIsVisible(View2 view) {
		return view.visible;
	}

	public static void defaultOnEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void defaultSetListener(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void dispatchDefault(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void dispatchTouch(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void drawScrollArea(View2 view, int x, int y, int width, int height) {
		// Stores the bounds through setBounds; nothing is drawn.
		View2.setBounds(view, x, y, width, height);
	}

	public static void drawTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static int getAbsoluteX(View2 view) {
		// This and the other one-argument position getters below sum x up the parent chain.
		// getScrollX and offsetX instead return the view's own relative x.
		return View2.absoluteX(view);
	}

	public static int getAbsoluteX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int getAbsoluteY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int getAbsoluteY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static int getFrameX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int getFrameY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static int getHeight(View2 view) {
		return view.height;
	}

	public static int getHotspotX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int getHotspotY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static int getLeft(View2 view) {
		return View2.absoluteX(view);
	}

	public static int getOffsetX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int getOffsetY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int getOriginX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int getOriginY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int getScreenX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int getScreenX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int getScreenY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int getScreenY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static int getScrollX(View2 view) {
		// Returns the stored relative x, not an absolute or scrolled position. For a view at x 10
		// under a parent at 40 this gives 10, where getX gives 50.
		return view.x;
	}

	public static int getScrollY(View2 view) {
		return view.y;
	}

	public static int getTop(View2 view) {
		return View2.absoluteY(view);
	}

	public static int getViewX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int getViewY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int getWidth(View2 view) {
		return view.width;
	}

	public static int getX(View2 view) {
		// Absolute, while setX writes the relative x. For a view at x 10 under a parent at 40,
		// getX returns 50, and setX(view, getX(view)) moves it to 50 relative, or 90 on screen.
		return View2.absoluteX(view);
	}

	public static int getY(View2 view) {
		return View2.absoluteY(view);
	}

	/** The default answer to a back key: a view closes once it is not busy. */
	public static boolean handleBack(View2 view) {
		// Returns true exactly when busy is false, whatever visible or closed hold; the static
		// onBack below returns false instead.
		return View2.canClose(view);
	}

	public static void handleEventDefault(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void handleEventImpl(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void handleEventOf(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void handleEventOn(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void handleInput(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void handleResult(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void handleTouch(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static boolean hasActive(View2 view) {
		// Reports running events only; a view whose listed events are all finished reports false.
		return View2.busy(view);
	}

	public static boolean hasActiveEvents(View2 view) {
		return View2.busy(view);
	}

	public static boolean hasEffects(View2 view) {
		return View2.busy(view);
	}

	public static boolean hasOverlay(View2 view) {
		// Answers the full isActive test; the overlay field is not read.
		return View2.isActive(view);
	}

	public static int heightOf(View2 view) {
		return view.height;
	}

	public static boolean hitTest(View2 view) {
		// Takes no point: it answers isActive, so position is not checked.
		return View2.isActive(view);
	}

	public static boolean isActive8(View2 view) {
		return View2.isActive(view);
	}

	public static boolean isActiveBase(View2 view) {
		return View2.isActive(view);
	}

	public static boolean isActiveDefault(View2 view) {
		return View2.isActive(view);
	}

	public static boolean isActiveView(View2 view) {
		return View2.isActive(view);
	}

	/**
	 * A closed or busy view reports not alive, since this is the isActive test.
	 */
	public static boolean isAlive(View2 view) {
		return View2.isActive(view);
	}

	public static boolean isAnimating(View2 view) {
		return View2.busy(view);
	}

	public static boolean isAttached(View2 view) {
		// Reports whether a parent is set; the instance isAttached() answers false regardless.
		return view.parent != null;
	}

	public static boolean isBlocked(View2 view) {
		return View2.busy(view);
	}

	public static boolean isBlocking(View2 view) {
		return View2.busy(view);
	}

	public static boolean isBlockingImpl(View2 view) {
		return View2.busy(view);
	}

	public static boolean isClosable(View2 view) {
		return !View2.busy(view);
	}

	public static boolean isDone(View2 view) {
		// The static isDone, isFinished and their variants report closed or removeWhenDone, while
		// the instance isDone() and isFinished() answer false.
		return View2.checkClosed(view);
	}

	public static boolean isEnabled(View2 view) {
		return view.enabled;
	}

	public static boolean isFinished(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean isFinishedDefault(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean isFinishedImpl(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean isHidden(View2 view) {
		return !view.visible;
	}

	public static boolean isHit(View2 view) {
		return View2.isActive(view);
	}

	public static boolean isInputEnabled(View2 view) {
		// Reads enabled only; active and interactive are not checked.
		return view.enabled;
	}

	public static boolean isOpaque(View2 view) {
		// Answers false even when the opaque field is set.
		return false;
	}

	public static boolean isPaused(View2 view) {
		// The one method here that reads paused.
		return view.paused;
	}

	public static boolean isPending(View2 view) {
		return View2.busy(view);
	}

	public static boolean isReady(View2 view) {
		return !View2.busy(view);
	}

	public static boolean isReadyDefault(View2 view) {
		return !View2.busy(view);
	}

	public static boolean isReadyOn(View2 view) {
		return !View2.busy(view);
	}

	public static boolean isRunning(View2 view) {
		return View2.busy(view);
	}

	public static boolean isShown(View2 view) {
		return view.visible;
	}

	public static boolean isViewActive(View2 view) {
		return View2.isActive(view);
	}

	public static void layoutAt(View2 view, int x, int y, int width, int height) {
		View2.setBounds(view, x, y, width, height);
	}

	public static int layoutX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int layoutY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int leftOf(View2 view) {
		return View2.absoluteX(view);
	}

	public static int offsetX(View2 view) {
		// Relative x, like getScrollX, while getOffsetX above returns the absolute x.
		return view.x;
	}

	public static int offsetY(View2 view) {
		return view.y;
	}

	/** The default back key handling: not taken, so it goes on to what lies under the view. */
	public static boolean onBack(View2 view) {
		return false;
	}

	public static void onCallback(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void onEnter(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void onEventBase(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void openWith(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void openWithTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static int originX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int originY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static void place(View2 view, int x, int y, int width, int height) {
		View2.setBounds(view, x, y, width, height);
	}

	public static void place(View2 view, Event event, int x, int y, int width, int height) {
		// The overload with an Event opens the view as a modal dialog through open; the one
		// without only sets the bounds.
		View2.open(view, event, x, y, width, height);
	}

	public static void placeAt(View2 view, int x, int y, int width, int height) {
		View2.setBounds(view, x, y, width, height);
	}

	public static void playTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static int posX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int posY(View2 view) {
		return View2.absoluteY(view);
	}

	public static void prepare(View2 view) {
	}

	public static void present(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void presentModal(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void push(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	/** The screen x of a point value to the right of the view (the menu slots' entry bounds, which the guides point at). */
	public static int relativeX(View2 view, int value) {
		// Same sum as absoluteX(view, value): with the view at screen x 55, value 20 gives 75.
		return View2.absoluteX(view, value);
	}

	/** The screen y of a point value below the view. */
	public static int relativeY(View2 view, int value) {
		return View2.absoluteY(view, value);
	}

	public static void runEffect(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void runTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void runActionIn(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static int sceneX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int sceneY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int screenX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int screenX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int screenY(View2 view) {
		return View2.absoluteY(view);
	}

	public static int screenY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static void sendEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void setBoundsAnimated(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void setCursorRect(View2 view, int x, int y, int width, int height) {
		View2.setBounds(view, x, y, width, height);
	}

	public static void setEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void setEventHandler(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void setListener(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void setOffsetX(View2 view, int value) {
		// Writes the relative x directly, with no call to layout().
		view.x = value;
	}

	public static void setOffsetY(View2 view, int value) {
		view.y = value;
	}

	public static void setRect(View2 view, int x, int y, int width, int height) {
		View2.setBounds(view, x, y, width, height);
	}

	public static void setX(View2 view, int value) {
		view.x = value;
	}

	public static void setY(View2 view, int value) {
		view.y = value;
	}

	public static void show(View2 view, Event event) {
		// Unlike the instance show(), this queues the event and leaves visible unchanged; the
		// six-argument show below opens the view instead.
		View2.queueEvent(view, event);
	}

	public static void show(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void showAnimated(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void showAt(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void showWithTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void startAnimation(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void startTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void startTransitionAt(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static int tileX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int tileY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static int toScreenX(View2 view, int value) {
		return View2.absoluteX(view) + value;
	}

	public static int toScreenY(View2 view, int value) {
		return View2.absoluteY(view) + value;
	}

	public static int topOf(View2 view) {
		return View2.absoluteY(view);
	}

	public static void touchImpl(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void updateBase(View2 view) {
		View2.tick(view);
	}

	public static int widthOf(View2 view) {
		return view.width;
	}

	public void applyAnimation(Event event) {
		View2.queueEvent(this, event);
	}

	public View2 createRenderer(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public Rect findWidget(int id) {
		return null;
	}

	public int getResultCode() {
		return 0;
	}

	public boolean hidesHud() {
		return false;
	}

	public boolean isBeingRemoved() {
		return View2.checkClosed(this);
	}

	public boolean isCovered() {
		return false;
	}

	public void onAttach(Event event) {
		View2.queueEvent(this, event);
	}

	public View2 openSubscreen(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public View2 resolveHandle(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public static int absoluteLeft(View2 view) {
		return View2.absoluteX(view);
	}

	public static int absoluteTop(View2 view) {
		return View2.absoluteY(view);
	}

	/** Whether the view is still running events (a transition): the wedding's screens name busy so. */
	public static boolean checkLoaded(View2 view) {
		return View2.busy(view);
	}

	public static boolean computeBlocking(View2 view) {
		// Reaches busy through isBlocking, so it reports running events and ignores modal and the
		// blocked field.
		return View2.isBlocking(view);
	}

	public static void defaultApplyAnimation(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void deliverEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void placeIn(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void runAction(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void showOverlay(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public void bindAction(Event event) {
		View2.queueEvent(this, event);
	}

	public boolean hasTitle() {
		return false;
	}

	public boolean keepsBelowVisible() {
		return visible;
	}

	public View2 lookup(TextString name, boolean deep) {
		return findView(name, deep);
	}

	public void onResult(Element value) {
	}

	public void onReturn() {
	}

	public boolean pausesBelow() {
		return false;
	}

	public void setParams(Element value) {
	}

	public static boolean defaultBlocking(View2 view) {
		return View2.busy(view);
	}

	public void hide() {
		// Clearing visible also makes isActive false, so a hidden view stops taking input; its
		// events keep running while runEvents is called for it.
		visible = false;
	}

	public static void addEvent(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void addTask(View2 view, Event event) {
		View2.queueEvent(view, event);
	}

	public static void draw(View2 view, Event event, int x, int y, int width, int height) {
		// This static draw opens the view as open does; it paints nothing and is unrelated to the
		// instance draw(Canvas2).
		View2.open(view, event, x, y, width, height);
	}

	public static boolean isBusy(View2 view) {
		return View2.busy(view);
	}

	public static boolean isClosed(View2 view) {
		return View2.checkClosed(view);
	}

	public static boolean isVisible(View2 view) {
		return view.visible;
	}

	public static void setTransition(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void start(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public Scene copy() {
		// copy and createCopy return null in this class; no copying is done here.
		return null;
	}

	public Scene createCopy() {
		return null;
	}

	public void openOverlay(Event event) {
		View2.queueEvent(this, event);
	}

	public static boolean isLocked(View2 view) {
		return View2.busy(view);
	}

	/** Takes the view out of input until it is made active again. */
	public static void deactivate(View2 view) {
		// Nothing in this class sets active back to true, and the instance deactivate() is empty,
		// so only this static form clears the flag.
		view.active = false;
	}

	public static int absX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int absY(View2 view) {
		return View2.absoluteY(view);
	}

	public static void attachClip(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static boolean checkRefresh(View2 view) {
		return View2.isActive(view);
	}

	public static int getLayoutX(View2 view) {
		return View2.absoluteX(view);
	}

	public static int getLayoutY(View2 view) {
		return View2.absoluteY(view);
	}

	public static boolean isDoneDefault(View2 view) {
		return View2.checkClosed(view);
	}

	public static int localX(View2 view, int value) {
		// Same as toLocalX: screen 60 in a view at 55 gives 5.
		return value - View2.absoluteX(view);
	}

	public static int localY(View2 view, int value) {
		return value - View2.absoluteY(view);
	}

	public static void setScrollX(View2 view, int value) {
		// Sets the relative x, the value getScrollX returns; no scroll offset is kept apart from
		// x.
		view.x = value;
	}

	public static void setScrollY(View2 view, int value) {
		view.y = value;
	}

	public static void updateView(View2 view) {
		View2.tick(view);
	}

	public static void setFrame(View2 view, Event event, int x, int y, int width, int height) {
		View2.open(view, event, x, y, width, height);
	}

	public static void defaultUpdate(View2 view) {
		// Like update(View2), it runs only the empty static tick and never the instance hooks.
		View2.tick(view);
	}
}

/*
 * Keeps an ordered list of child views and drives them each frame: onTick runs updateChildren and
 * then pruneChildren, and onDraw runs drawChildren, so children are updated from last to first but
 * drawn from first to last. attachChild and detachChild change the list and the per-child flags
 * (parent, closed, removeWhenDone, attaching, interactive) that the update, prune and draw passes
 * read. A child detached with an event stays listed until View2.busy reports it idle, and is then
 * pruned and disposed. findChild looks children up by name, optionally inside nested scenes. The
 * remaining instance and static methods pass straight to one of these helpers or take no action,
 * and same-named overloads can reach different helpers depending on their argument types.
 */
package brinetec.view;

import brinetec.config.GameState2;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;

/**
 * A view with children, drawn in order (the last on top). Children are attached with an event
 * that runs on them (a fade in), and detached either at once or, with an event, once that event
 * has run: they are flagged removeWhenDone and pruned after the next update.
 */
public class Scene extends View2 {

	/**
	 * Holds View2 objects only, since every pass casts each element to View2. Index order is draw
	 * order, so the last element is on top and is the first one updated.
	 */
	public ObjectList children = new ObjectList();

	public Scene() {
	}

	/* hooks */

	@Override
	public void onTick() {
		// Pruning runs after the update, so a leaving child whose exit event finished during this
		// update is dropped before the next draw. In the reverse order it would be drawn for one
		// more frame.
		Scene.updateChildren(this);
		Scene.pruneChildren(this);
	}

	@Override
	public void onDraw(Canvas2 canvas) {
		// The scene paints nothing of its own here; what shows is its children, drawn by
		// drawChildren with the scene's alpha passed to them.
		Scene.drawChildren(this, canvas);
	}

	/**
	 * The instance entry that most instance aliases below call; it attaches to this scene through
	 * the static attachChild.
	 */
	public void addChild(View2 view, Event event) {
		Scene.attachChild(this, view, event);
	}

	/**
	 * With a null event the view is out of the list and disposed when this returns. With an event
	 * it stays listed, is made non-interactive and is still drawn until a prune pass finds it
	 * idle.
	 */
	public void removeChild(View2 view, Event event) {
		Scene.detachChild(this, view, event);
	}

	/**
	 * Lays out each child in list order; a child that is itself a Scene lays out its own children
	 * through this same override.
	 */
	@Override
	public void layout() {
		Scene.layoutChildren(this);
	}

	/**
	 * Overrides View2.dispose, so a Scene child disposed by pruneChildren or detachChild passes
	 * the disposal down to its own children.
	 */
	@Override
	public void dispose() {
		Scene.disposeChildren(this);
	}

	/**
	 * The deep flag is handed on unchanged, so a caller chooses whether nested scenes are
	 * searched.
	 */
	@Override
	public View2 findView(TextString name, boolean deep) {
		return Scene.findChild(this, name, deep);
	}

	/**
	 * Adds nothing: it looks up a child whose name equals label, and the selectable flag is passed
	 * on as the deep-search flag.
	 */
	public View2 addText(TextString label, boolean selectable) {
		return Scene.addTextView(this, label, selectable);
	}

	/* static helpers */

	/** The layer that View2.open puts dialogs on. */
	public static Scene dialogHost() {
		// With no GameState2 instance this returns null, and updateChildren then never matches a
		// scene against it, so no modal child deactivates input.
		GameState2 state = GameState2.getInstance();
		return state != null ? state.farmLayer : null;
	}

	/** Adds the view on top of the scene's children and starts the event on it. */
	public static void attachChild(Scene scene, View2 view, Event event) {
		// A null view returns at once, before any flag or list is touched.
		if (view == null) {
			return;
		}
		// A view still held by another scene is first taken out of that scene's list, so this path
		// leaves it in one list only; the old scene is not otherwise told.
		if (view.parent != null && view.parent != scene) {
			view.parent.children.remove(view);
		}
		view.parent = scene;
		// Resetting closed and removeWhenDone cancels a pending exit: a view flagged to leave and
		// attached again before it is pruned is no longer picked by pruneChildren.
		view.closed = false;
		view.removeWhenDone = false;
		// attaching makes drawChildren skip the view until an update pass has cleared the flag, so
		// it is not drawn before its first update.
		view.attaching = true;
		// Attaching a view that is already listed keeps its index, so it is not moved to the top;
		// with children [A, B, C], attachChild(B) leaves B under C.
		if (scene.children.indexOf(view) < 0) {
			scene.children.add(view);
		}
		if (event == null && view.alpha == 0) {
			// a view coming back after a fade out shows again
			view.alpha = 255;
		}
		// Checked only at attach time: the scene's current size is copied. A view with only one
		// side at zero, such as width 0 and height 40, keeps its own bounds.
		if (view.width == 0 && view.height == 0) {
			// a view given no bounds fills its host
			view.width = scene.width;
			view.height = scene.height;
		}
		// The event is queued last, after the flags, list and bounds are set, and a null event is
		// handed on as well.
		View2.queueEvent(view, event);
	}

	/**
	 * Without an event the view is taken off at once. With one, it stays until the event has run
	 * (a fade out) and is then pruned.
	 */
	public static void detachChild(Scene scene, View2 view, Event event) {
		// A null view is ignored, with no list or flag change.
		if (view == null) {
			return;
		}
		if (event == null) {
			// A view that is not in this list still goes on to be marked closed and disposed.
			scene.children.remove(view);
			view.closed = true;
			// The parent link is cleared only when it points at this scene, so a view held by
			// another scene keeps that link.
			if (view.parent == scene) {
				view.parent = null;
			}
			// A view that has left for good releases what it holds and tells its listeners.
			view.dispose();
		} else {
			// Flagged only: the view stays in children, has its events run but not its update, and
			// is still drawn until pruneChildren finds View2.busy false.
			view.removeWhenDone = true;
			// Made non-interactive at once, while the exit event may still run for several ticks.
			view.interactive = false;
			View2.queueEvent(view, event);
		}
	}

	/**
	 * Runs each child's events and then its update, the top child first so that it takes the
	 * input before the ones it covers. A child flagged removeWhenDone only runs its events; a
	 * paused one does nothing.
	 */
	public static void updateChildren(Scene scene) {
		// The list is read live, so attaches and detaches made by a child during its update change
		// what this loop sees.
		ObjectList list = scene.children;
		// Walks from the last (topmost) child down to index 0; children [A, B, C] are visited C,
		// B, A.
		for (int i = list.size() - 1; i >= 0; i--) {
			// Skips an index that a child's events or update left past the end of a shortened
			// list.
			if (i >= list.size()) {
				continue;
			}
			View2 child = (View2) list.get(i);
			// attaching is cleared before the paused check, so a paused child still becomes
			// drawable. A child appended during this pass sits above the starting index, is not
			// visited, and keeps the flag until the next pass.
			child.attaching = false;
			if (child.paused) {
				continue;
			}
			// Events run even for a leaving child; this is how its exit event advances toward the
			// point where the prune pass drops it.
			View2.runEvents(child);
			if (!child.removeWhenDone) {
				child.update();
				// The call comes after this child's update and before the children below it are
				// visited. With [A, modal B, C] on the dialog host, C and B update first and A
				// updates after the deactivation.
				if (child.modal && child.visible && scene == Scene.dialogHost()) {
					// A window opened over the village holds its taps from what it covers (its own
					// children and the guide's tips, updated before, had them first).
					InputState.deactivate();
				}
			}
		}
	}

	/** Drops the children that were leaving and whose events have run out. */
	public static void pruneChildren(Scene scene) {
		// Children that are dropped are disposed here, so the prune pass is also where a leaving
		// child releases what it holds.
		ObjectList list = scene.children;
		// Iterates downward, so removeAt(i) shifts only indexes already visited and the rest stay
		// valid.
		for (int i = list.size() - 1; i >= 0; i--) {
			// A child's dispose may take others with it.
			if (i >= list.size()) {
				continue;
			}
			View2 child = (View2) list.get(i);
			// Parsed as closed || (removeWhenDone && !busy): a closed child goes at once, and a
			// leaving one goes only when its events are done. A child with removeWhenDone true and
			// its exit event still running stays for another tick.
			if (child.closed || child.removeWhenDone && !View2.busy(child)) {
				list.removeAt(i);
				// closed is set before dispose, so dispose and anything it calls see the child as
				// closed.
				child.closed = true;
				if (child.parent == scene) {
					child.parent = null;
				}
				// A view that has left for good releases what it holds and tells its listeners.
				child.dispose();
			}
		}
	}

	/**
	 * Draws the visible children in order with the scene's alpha handed down, each followed by
	 * the events running on it.
	 */
	public static void drawChildren(Scene scene, Canvas2 canvas) {
		ObjectList list = scene.children;
		// Computed once per pass, so a child that changes the scene's alpha while drawing does not
		// change the value its later siblings get this frame.
		int mixed = View2.drawAlpha(scene);
		// Forward order: index 0 is drawn first, and the last child is drawn over the rest.
		for (int i = 0; i < list.size(); i++) {
			View2 child = (View2) list.get(i);
			// An invisible child is skipped before the attaching check, so its attaching flag
			// stays set until an update pass clears it.
			if (!child.visible) {
				continue;
			}
			if (child.attaching) {
				// attached after its host's update: drawn from the next frame, once updated
				child.attaching = false;
				continue;
			}
			child.parentAlpha = mixed;
			child.draw(canvas);
			// The child's running events are drawn right after it, so they land over that child
			// and under the siblings that follow.
			View2.drawEvents(child, canvas);
		}
	}

	/**
	 * Forward order over the live list, whose size is read again on each pass of the loop.
	 */
	public static void layoutChildren(Scene scene) {
		ObjectList list = scene.children;
		for (int i = 0; i < list.size(); i++) {
			((View2) list.get(i)).layout();
		}
	}

	/**
	 * Calls dispose on each child in list order. This method itself does not remove the children
	 * or change their parent, closed or removeWhenDone flags.
	 */
	public static void disposeChildren(Scene scene) {
		ObjectList list = scene.children;
		for (int i = 0; i < list.size(); i++) {
			((View2) list.get(i)).dispose();
		}
	}

	/** The child with the given name; deep searches the children's children too. */
	public static View2 findChild(Scene scene, TextString name, boolean deep) {
		// A null scene or a null name returns null without a search.
		if (scene == null || name == null) {
			return null;
		}
		ObjectList list = scene.children;
		// The first pass checks every direct child, so a direct match wins over any deeper one. A
		// child named X at index 2 is found even if a nested scene at index 0 also holds an X.
		for (int i = 0; i < list.size(); i++) {
			View2 child = (View2) list.get(i);
			// A child with a null name never matches; equalsText does the comparison.
			if (child.name != null && child.name.equalsText(name)) {
				return child;
			}
		}
		if (deep) {
			for (int i = 0; i < list.size(); i++) {
				Object child = list.get(i);
				// Only children that are Scenes are searched, depth first in list order, and the
				// first nested match ends the search.
				if (child instanceof Scene) {
					View2 found = findChild((Scene) child, name, true);
					if (found != null) {
						return found;
					}
				}
			}
		}
		return null;
	}

	/** The child that shows the label, if there is one. */
	public static View2 addTextView(Scene scene, TextString label, boolean deep) {
		// Returns the matching child rather than creating one, or null when no child is named
		// label.
		return findChild(scene, label, deep);
	}

	/* Names the subclasses and callers use for the hooks and helpers above. */

	public void addEventTo(View2 view, Event event) {
		// Attaches to this scene like the other instance aliases that call addChild; the instance
		// aliases that call removeChild detach, and those with empty bodies take no action.
		addChild(view, event);
	}

	public void addListener(View2 view, Event event) {
		addChild(view, event);
	}

	public void addView(View2 view, Event event) {
		addChild(view, event);
	}

	/**
	 * Takes no action; the view and event are left as they are.
	 */
	public void afterChildEvent(View2 view, Event event) {
	}

	public void afterEvent(View2 view, Event event) {
	}

	public void afterViewEvent(View2 view, Event event) {
	}

	/**
	 * Attaches the view on top of this scene's children, with the event started on it.
	 */
	public void attach(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachChild(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachChild0(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachListener(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachSession(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachTask(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachTo(View2 view, Event event) {
		addChild(view, event);
	}

	public void attachView(View2 view, Event event) {
		addChild(view, event);
	}

	public void bindHandler(View2 view, Event event) {
		addChild(view, event);
	}

	public void bindTask(View2 view, Event event) {
		addChild(view, event);
	}

	public void bindView(View2 view, Event event) {
		addChild(view, event);
	}

	/**
	 * Takes no action; nothing is passed up to a parent scene.
	 */
	public void bubbleEvent(View2 view, Event event) {
	}

	public void childEvent(View2 view, Event event) {
	}

	public void childPressed(View2 view, Event event) {
	}

	/**
	 * A release detaches the view from this scene, using the event as its exit when one is given.
	 */
	public void childReleased(View2 view, Event event) {
		removeChild(view, event);
	}

	public void childTouch(View2 view, Event event) {
	}

	/**
	 * Detaches: at once with a null event, or after the event has run otherwise.
	 */
	public void detach(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachChild(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachChild0(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachFrom(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachHandler(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachSession(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachTask(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachView(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * This instance dispatch takes no action, while the static dispatch(scene, view, event)
	 * attaches the view.
	 */
	public void dispatch(View2 view, Event event) {
	}

	public void dispatchAction(View2 view, Event event) {
	}

	public void dispatchAfter(View2 view, Event event) {
	}

	public void dispatchChildEvent(View2 view, Event event) {
	}

	public void dispatchEnd(View2 view, Event event) {
	}

	/**
	 * Takes no action; the event is not queued on the view or on this scene.
	 */
	public void dispatchEvent(View2 view, Event event) {
	}

	public void dispatchFrom(View2 view, Event event) {
	}

	public void dispatchFromChild(View2 view, Event event) {
	}

	public void dispatchInput(View2 view, Event event) {
	}

	public void dispatchLate(View2 view, Event event) {
	}

	public void dispatchLater(View2 view, Event event) {
	}

	public void dispatchRelease(View2 view, Event event) {
		removeChild(view, event);
	}

	public void dispatchTo(View2 view, Event event) {
	}

	public void dispatchToChild(View2 view, Event event) {
	}

	public void dispatchUpdate(View2 view, Event event) {
	}

	public void dispatchViewEvent(View2 view, Event event) {
	}

	public void endView(View2 view, Event event) {
	}

	/**
	 * Adds the view on top of the children.
	 */
	public void enter(View2 view, Event event) {
		addChild(view, event);
	}

	public void enterState(View2 view, Event event) {
		addChild(view, event);
	}

	public void eventEnded(View2 view, Event event) {
	}

	public void eventStarted(View2 view, Event event) {
	}

	/**
	 * Leaving a state detaches the view through removeChild.
	 */
	public void exitState(View2 view, Event event) {
		removeChild(view, event);
	}

	public void finishChildEvent(View2 view, Event event) {
	}

	public void finishEvent(View2 view, Event event) {
	}

	public void finishTransition(View2 view, Event event) {
	}

	public void finishViewEvent(View2 view, Event event) {
	}

	public void forwardEvent(View2 view, Event event) {
	}

	public void forwardInput(View2 view, Event event) {
	}

	/**
	 * Takes no action on the view or the event.
	 */
	public void handle(View2 view, Event event) {
	}

	public void handleAction(View2 view, Event event) {
	}

	public void handleActionEnd(View2 view, Event event) {
	}

	public void handleChildEvent(View2 view, Event event) {
	}

	public void handleChildEventLate(View2 view, Event event) {
	}

	public void handleChildInput(View2 view, Event event) {
	}

	public void handleEndEvent(View2 view, Event event) {
	}

	public void handleEvent(View2 view, Event event) {
	}

	public void handleRelease(View2 view, Event event) {
		// Detaches the released view through removeChild.
		removeChild(view, event);
	}

	public void handleView(View2 view, Event event) {
	}

	public void handleViewEvent(View2 view, Event event) {
	}

	public void leave(View2 view, Event event) {
		removeChild(view, event);
	}

	public void leaveEvent(View2 view, Event event) {
		removeChild(view, event);
	}

	public void notify(View2 view, Event event) {
	}

	/**
	 * Takes no action; attachChild does not call it, so nothing runs here when a child is added.
	 */
	public void onAttach(View2 view, Event event) {
	}

	public void onBind(View2 view, Event event) {
	}

	public void onChildAction(View2 view, Event event) {
	}

	public void onChildEnd(View2 view, Event event) {
	}

	public void onChildEnter(View2 view, Event event) {
	}

	/** Another name for addChild: the child enters with the event. */
	public void onChildEvent(View2 view, Event event) {
		addChild(view, event);
	}

	public void onChildEventAfter(View2 view, Event event) {
	}

	public void onChildEventDone(View2 view, Event event) {
	}

	public void onChildEventEnd(View2 view, Event event) {
	}

	public void onChildExit(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildFinished(View2 view, Event event) {
	}

	public void onChildInput(View2 view, Event event) {
	}

	public void onChildPressed(View2 view, Event event) {
	}

	public void onChildRelease(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildReleased(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildRemoved(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildTouch(View2 view, Event event) {
	}

	public void onChildUpdate(View2 view, Event event) {
	}

	public void onClick(View2 view, Event event) {
	}

	/**
	 * Detaches the view, so with a null event it is removed and disposed at once.
	 */
	public void onDetach(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onDispatch(View2 view, Event event) {
	}

	public void onDispatchEnd(View2 view, Event event) {
	}

	/**
	 * Takes no action on the view or the event.
	 */
	public void onEvent(View2 view, Event event) {
	}

	public void onEventEnd(View2 view, Event event) {
	}

	public void onEventStart(View2 view, Event event) {
	}

	public void onPress(View2 view, Event event) {
	}

	/**
	 * Detaches the view through removeChild.
	 */
	public void onRelease(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onReleased(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onTouch(View2 view, Event event) {
	}

	public void onTouchDown(View2 view, Event event) {
	}

	public void onTouchEnd(View2 view, Event event) {
	}

	public void onTouchUp(View2 view, Event event) {
	}

	public void onTransition(View2 view, Event event) {
	}

	/**
	 * Unbinding detaches the view as a child.
	 */
	public void onUnbind(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onViewEvent(View2 view, Event event) {
	}

	public void onViewPress(View2 view, Event event) {
	}

	public void onViewRelease(View2 view, Event event) {
		removeChild(view, event);
	}

	public void postChildEvent(View2 view, Event event) {
	}

	public void postDispatch(View2 view, Event event) {
	}

	public void postEvent(View2 view, Event event) {
	}

	/**
	 * Registering attaches the view as a child, on top.
	 */
	public void register(View2 view, Event event) {
		addChild(view, event);
	}

	public void relayEvent(View2 view, Event event) {
	}

	public void releaseEvent(View2 view, Event event) {
		removeChild(view, event);
	}

	public void remove(View2 view, Event event) {
		removeChild(view, event);
	}

	public void removeEvent(View2 view, Event event) {
		removeChild(view, event);
	}

	public void removeEventFrom(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * Detaches the view as a child of this scene.
	 */
	public void removeListener(View2 view, Event event) {
		removeChild(view, event);
	}

	public void removeView(View2 view, Event event) {
		removeChild(view, event);
	}

	public void routeEvent(View2 view, Event event) {
	}

	public void routeInput(View2 view, Event event) {
	}

	public void routeInputEnd(View2 view, Event event) {
	}

	public void runTask(View2 view, Event event) {
	}

	public void runTransition(View2 view, Event event) {
	}

	public void stopTask(View2 view, Event event) {
		removeChild(view, event);
	}

	public void unbindAction(View2 view, Event event) {
		removeChild(view, event);
	}

	public void unbindTask(View2 view, Event event) {
		removeChild(view, event);
	}

	public void unbindView(View2 view, Event event) {
		removeChild(view, event);
	}

	public void unregister(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * Static forms take the scene as their first argument and pass it to the static helpers, so
	 * they work on any scene without an instance.
	 */
	public static void add(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void addChildDefault(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void addChildImpl(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void addChildTo(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	/**
	 * Unlike the instance addEventTo, which attaches, this static form takes no action.
	 */
	public static void addEventTo(Scene scene, View2 view, Event event) {
	}

	public static void addView(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void afterEvent(Scene scene, View2 view, Event event) {
	}

	/**
	 * Runs only the prune pass, dropping closed children and leaving ones that are done.
	 */
	public static void afterOpen(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void afterSceneViewEvent(Scene scene, View2 view, Event event) {
	}

	public static void afterTick(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void afterUpdate(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * The overload is chosen by argument types: with a canvas, attach draws the children, and with
	 * a view and an event the next overload attaches.
	 */
	public static void attach(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void attach(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void attachDefault(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void attachListener(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void attachSession(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void attachTo(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void attachView(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void baseBindHandler(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	/**
	 * Creates nothing: returns the child found by name, or null.
	 */
	public static View2 baseCreateNode(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void baseDetachHandler(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void baseDispose(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void baseDraw(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void baseEnter(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	/**
	 * Disposes every child while keeping them listed.
	 */
	public static void baseExit(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static View2 baseFindView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void baseFinishTransition(Scene scene, View2 view, Event event) {
	}

	public static void baseHandleAction(Scene scene, View2 view, Event event) {
	}

	public static void baseHandleEvent(Scene scene, View2 view, Event event) {
	}

	public static void baseLeave(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void baseOnChildPressed(Scene scene, View2 view, Event event) {
	}

	public static void baseOnChildReleased(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void basePaint(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Runs layout on each child.
	 */
	public static void baseRefresh(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void baseRelease(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static View2 baseRender(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void baseRunTransition(Scene scene, View2 view, Event event) {
	}

	/**
	 * Draws the children onto the canvas; nothing is saved here.
	 */
	public static void baseSaveState(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static View2 baseStartSession(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void baseUpdate(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Runs only the update half of onTick. Without a later prune form such as afterTick, finished
	 * leaving children stay listed and drawChildren still draws them.
	 */
	public static void beforeTick(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beforeUpdate(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginButton(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginClick(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginClose(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginDispatch(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginExit(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Runs the update pass only; a frame driven by beginFrame and then endFrame matches onTick's
	 * update-then-prune order.
	 */
	public static void beginFrame(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginInput(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginLayout(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginStep(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginTick(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void beginUpdate(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void bindListener(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void bindView(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void bubbleEventIn(Scene scene, View2 view, Event event) {
	}

	public static View2 buildRenderer(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 buildView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void childPressed(Scene scene, View2 view, Event event) {
	}

	public static void childPressedDefault(Scene scene, View2 view, Event event) {
	}

	public static void childReleaseImpl(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void childReleased(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void childReleasedDefault(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void childTouchImpl(Scene scene, View2 view, Event event) {
	}

	/**
	 * Disposes every child, keeping them listed.
	 */
	public static void clearFocus(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Runs the prune pass.
	 */
	public static void commitChanges(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static View2 connect(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Looks up a child by name; no view is created.
	 */
	public static View2 create(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createAction(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createChild(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createChildFor(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createComponent(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createControl(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createDefaultPopup(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createLayer(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createNodeImpl(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createSessionFor(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createState(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createSubview(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createTask(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createText(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createTextBox(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createViewDefault(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createViewFor(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 createWidgetOf(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Attaches the view to the given scene with the event.
	 */
	public static void defaultAddChild(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void defaultChildPressed(Scene scene, View2 view, Event event) {
	}

	public static void defaultChildReleased(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static View2 defaultCreateChannel(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 defaultCreateComponent(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 defaultCreateLayer(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void defaultDestroy(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void defaultDispatch(Scene scene, View2 view, Event event) {
	}

	public static void defaultDispatchEvent(Scene scene, View2 view, Event event) {
	}

	public static void defaultDispose(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void defaultDraw(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void defaultEnter(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static View2 defaultFindChild(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 defaultFindView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void defaultHandle(Scene scene, View2 view, Event event) {
	}

	public static void defaultHandleEvent(Scene scene, View2 view, Event event) {
	}

	public static void defaultLeave(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void defaultPaint(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void defaultRefresh(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void defaultRelease(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Detaches the view from the given scene, at once or after its event.
	 */
	public static void defaultRemoveChild(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static View2 defaultRender(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Runs layout on each child; no child is removed or reset otherwise.
	 */
	public static void defaultReset(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static View2 defaultResolveHandle(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Unlike baseSaveState, which draws, this takes no action.
	 */
	public static void defaultSaveState(Scene scene) {
	}

	public static void defaultShow(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void defaultTouchDown(Scene scene, View2 view, Event event) {
	}

	public static void defaultTouchUp(Scene scene, View2 view, Event event) {
	}

	/** The children's update, under the name the gem bag's update begins with. */
	public static void defaultUpdate(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Disposes every child of the scene; the scene itself is not disposed or detached.
	 */
	public static void destroy(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void destroyChildren(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * The one-argument detach disposes all children in place, while the three-argument overload
	 * below detaches a single view.
	 */
	public static void detach(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void detach(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * No child leaves the list here: each is disposed where it stands, with parent and closed
	 * unchanged.
	 */
	public static void detachAll(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void detachDefault(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void detachFrom(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void detachSession(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void detachView(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void detachViewEvent(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * This static dispatch attaches the view, while the instance dispatch(view, event) takes no
	 * action.
	 */
	public static void dispatch(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	/** The counterpart of dispatch: takes the view off again. */
	public static void dispatchAfter(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void dispatchChildEvent(Scene scene, View2 view, Event event) {
	}

	public static void dispatchChildEventDefault(Scene scene, View2 view, Event event) {
	}

	public static void dispatchChildEventDone(Scene scene, View2 view, Event event) {
	}

	/**
	 * Input reaches the children only through their update, so this runs the full update pass,
	 * events included.
	 */
	public static void dispatchChildInput(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void dispatchChildPressed(Scene scene, View2 view, Event event) {
	}

	public static void dispatchChildReleased(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void dispatchChildUpdate(Scene scene, View2 view, Event event) {
	}

	public static void dispatchClick(Scene scene, View2 view, Event event) {
	}

	public static void dispatchDefault(Scene scene, View2 view, Event event) {
	}

	/**
	 * Takes no action; the event is not queued anywhere.
	 */
	public static void dispatchEvent(Scene scene, View2 view, Event event) {
	}

	/** Attaches a panel (the form the messages and mentor scenes use). */
	public static void dispatchEventOn(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void dispatchFrom(Scene scene, View2 view, Event event) {
	}

	public static void dispatchFromChild(Scene scene, View2 view, Event event) {
	}

	public static void dispatchInput(Scene scene, View2 view, Event event) {
	}

	public static void dispatchLate(Scene scene, View2 view, Event event) {
	}

	/**
	 * Detaches the view from the given scene.
	 */
	public static void dispatchRelease(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void dispatchTo(Scene scene, View2 view, Event event) {
	}

	public static void dispatchToChild(Scene scene, View2 view, Event event) {
	}

	public static void dispatchToView(Scene scene, View2 view, Event event) {
	}

	public static void dispatchTouch(Scene scene, View2 view, Event event) {
	}

	public static void dispatchTouchEnd(Scene scene, View2 view, Event event) {
	}

	public static void dispatchUpdate(Scene scene, View2 view, Event event) {
	}

	/**
	 * Disposes every child, keeping them in the list.
	 */
	public static void disposeAll(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void disposeDefault(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void disposeImpl(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void disposeScene(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void disposeViews(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Draws the visible children onto the canvas.
	 */
	public static void drawAll(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawBase(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawDefault(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawFrame(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawImpl(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawScene(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawView(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawViews(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void drawWith(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Runs the prune pass.
	 */
	public static void end(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endButton(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endClick(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endDispatch(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endExit(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * Closes a frame with the prune pass and pairs with beginFrame, which runs the update pass.
	 */
	public static void endFrame(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endInput(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endLayout(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endScene(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endStep(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endTick(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void endUpdate(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * The three enter overloads do different work: this one lays out, the canvas one draws, and
	 * the view-and-event one attaches.
	 */
	public static void enter(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void enter(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void enter(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void eventEnded(Scene scene, View2 view, Event event) {
	}

	public static void eventStarted(Scene scene, View2 view, Event event) {
	}

	public static void exit(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Runs the update pass; no child is removed or disposed here.
	 */
	public static void exitChildren(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Looks a child up by name, searching nested scenes when deep is true.
	 */
	public static View2 find(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findByName(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findById(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/** Queues each event of the list on this scene, so that they run together. */
	public void addAll(ObjectList events) {
		// Each element is cast to Event, so a list holding anything else throws ClassCastException
		// at that element, after the earlier events were queued.
		for (int i = 0; i < events.size(); i++) {
			View2.queueEvent(this, (Event) events.get(i));
		}
	}

	/** A new layout container, from the game state. */
	public brinetec.widget.Container createContainer() {
		// Delegates to the game field inherited from View2; the scene neither keeps nor attaches
		// the result.
		return this.game.createContainer();
	}

	public static View2 findChildImpl(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findChildIn(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findChildOf(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/** The area that the named view (searched deep) gives for id, or null when no such view is open. */
	public static Rect findChildRect(Scene scene, TextString name, int id) {
		// Always searches nested scenes, whatever flag the other lookups are given, and passes id
		// to the found view's getRect unchanged.
		View2 view = Scene.findChild(scene, name, true);
		return view == null ? null : view.getRect(id);
	}

	public static View2 findChildView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findComponent(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findComponentIn(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findDescendant(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findIn(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Same result as findChildRect, with nested scenes searched.
	 */
	public static Rect findRect(Scene scene, TextString name, int id) {
		return Scene.findChildRect(scene, name, id);
	}

	public static View2 findScene(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findSceneView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findTarget(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findTask(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findViewBase(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findViewDefault(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 findViewIn(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void finishChildEvent(Scene scene, View2 view, Event event) {
	}

	public static void finishChildEventDefault(Scene scene, View2 view, Event event) {
	}

	/**
	 * Runs the prune pass.
	 */
	public static void finishChildren(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void finishClose(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void finishEvent(Scene scene, View2 view, Event event) {
	}

	public static void finishExit(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void finishTick(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void finishUpdate(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void flush(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void flushState(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void forwardAfterChildEvent(Scene scene, View2 view, Event event) {
	}

	public static void forwardChildEvent(Scene scene, View2 view, Event event) {
	}

	public static void forwardEventIn(Scene scene, View2 view, Event event) {
	}

	/** Detaches a panel (the form the messages and mentor scenes use). */
	public static void forwardEventOn(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void forwardPress(Scene scene, View2 view, Event event) {
	}

	public static void forwardRelease(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Returns the area that the named view gives for id, or null when no view by that name is
	 * found.
	 */
	public static Rect getItemArea(Scene scene, TextString name, int id) {
		return Scene.findChildRect(scene, name, id);
	}

	/**
	 * Looks up only: when no child matches, null is returned and nothing is created.
	 */
	public static View2 getOrCreate(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void handle(Scene scene, View2 view, Event event) {
	}

	public static void handleAction(Scene scene, View2 view, Event event) {
	}

	public static void handleChild(Scene scene, View2 view, Event event) {
	}

	public static void handleChildEvent(Scene scene, View2 view, Event event) {
	}

	public static void handleChildEventEnd(Scene scene, View2 view, Event event) {
	}

	public static void handleChildEventLate(Scene scene, View2 view, Event event) {
	}

	public static void handleEndEvent(Scene scene, View2 view, Event event) {
	}

	/** The static form of addChild that dialogs (the message dialog's list) add their views with. */
	public static void handleEvent(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void handleRelease(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void handleSceneViewEvent(Scene scene, View2 view, Event event) {
	}

	public static void handleViewEvent(Scene scene, View2 view, Event event) {
	}

	/**
	 * Runs the prune pass only; no child is updated here.
	 */
	public static void lateUpdate(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * With a canvas this draws the children; no layout call is made.
	 */
	public static void layoutAll(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void layoutScene(Scene scene) {
		Scene.layoutChildren(scene);
	}

	/**
	 * This canvas overload draws, while layoutScene(scene) above lays the children out.
	 */
	public static void layoutScene(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void leave(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void leaveEvent(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static View2 loadAsset(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 loadView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 lookup(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 lookupChild(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 lookupView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Draws the children onto the canvas; no sizes are changed here.
	 */
	public static void measureScene(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void onChildActionDefault(Scene scene, View2 view, Event event) {
	}

	public static void onChildEnter(Scene scene, View2 view, Event event) {
	}

	/** The static form of onChildEvent, which adds the view: screens add their lists with it. */
	public static void onChildEvent(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void onChildEventAfterBase(Scene scene, View2 view, Event event) {
	}

	public static void onChildEventBase(Scene scene, View2 view, Event event) {
	}

	public static void onChildEventDefault(Scene scene, View2 view, Event event) {
	}

	public static void onChildEventEnd(Scene scene, View2 view, Event event) {
	}

	public static void onChildExit(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void onChildFinished(Scene scene, View2 view, Event event) {
	}

	public static void onChildPressed(Scene scene, View2 view, Event event) {
	}

	public static void onChildReleased(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Disposes every child, keeping them listed.
	 */
	public static void onDestroy(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void onDispose(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void onDrawBase(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void onEnter(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void onEvent(Scene scene, View2 view, Event event) {
	}

	public static void onEventAfter(Scene scene, View2 view, Event event) {
	}

	public static void onEventEnd(Scene scene, View2 view, Event event) {
	}

	public static void onExitBase(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void onFinish(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * Takes no action; the children keep their visible flags.
	 */
	public static void onHide(Scene scene) {
	}

	public static void onLeave(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void onPress(Scene scene, View2 view, Event event) {
	}

	public static void onRelease(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void onReleased(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void onShow(Scene scene) {
		Scene.layoutChildren(scene);
	}

	/**
	 * Runs the prune pass, while onShowStart lays the children out.
	 */
	public static void onShowEnd(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void onShowStart(Scene scene) {
		Scene.layoutChildren(scene);
	}

	/**
	 * Runs the update pass without pruning.
	 */
	public static void onTick2(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void onTickBase(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void onTickEnd(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * Runs the full update pass, which is where children read input.
	 */
	public static void onTouch(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void onUpdateEnd(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void onUpdateStart(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void onViewPressDefault(Scene scene, View2 view, Event event) {
	}

	public static void onViewReleaseDefault(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static View2 openChild(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 openView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void paintAll(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void paintChildren(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void paintDefault(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void paintImpl(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void paintScene(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Takes no action; the view is neither attached nor queued.
	 */
	public static void post(Scene scene, View2 view, Event event) {
	}

	public static void postAction(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void postChildEvent(Scene scene, View2 view, Event event) {
	}

	public static void postDispatch(Scene scene, View2 view, Event event) {
	}

	public static void postEvent(Scene scene, View2 view, Event event) {
	}

	public static void postFinish(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void postTick(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void postUpdate(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * Runs the update pass.
	 */
	public static void preAction(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Runs the prune pass, even though preAction runs the update pass.
	 */
	public static void preFinish(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void preUpdate(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void processChildInput(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Returns the named view's area for id, searching nested scenes.
	 */
	public static Rect rectOf(Scene scene, TextString name, int id) {
		return Scene.findChildRect(scene, name, id);
	}

	/**
	 * This overload lays out, while refresh(scene, canvas) below draws.
	 */
	public static void refresh(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void refresh(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void refreshChildren(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void refreshView(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void register(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void relayChildEvent(Scene scene, View2 view, Event event) {
	}

	/**
	 * The one-argument release disposes all children in place, while the three-argument form
	 * detaches one view.
	 */
	public static void release(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void release(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void releaseActions(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseAll(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseChild(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void releaseChildren(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseDefault(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseEvent(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void releaseImpl(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseOf(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseScene(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseTasks(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void releaseView(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Disposes every child in place; remove(scene, view, event) further down detaches a single
	 * view.
	 */
	public static void remove(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void removeAll(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void removeChildDefault(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void removeChildFrom(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void removeChildImpl(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void removeEvent(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void removeEventFrom(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void removeListener(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Drops only children already closed or done leaving; a child whose exit event is still
	 * running stays.
	 */
	public static void removeNow(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void removeView(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void renderAll(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void renderChildren(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void renderDefault(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void renderOf(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void renderScene(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void reset(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void resetScene(Scene scene) {
		Scene.layoutChildren(scene);
	}

	/**
	 * Draws the children; no bounds are changed here.
	 */
	public static void resizeChildren(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/** Attaches the view, the form the daily target and lottery screens add their lists under. */
	public static void routeEvent(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void routeInput(Scene scene, View2 view, Event event) {
	}

	public static void routeInputEnd(Scene scene, View2 view, Event event) {
	}

	public static void runTask(Scene scene, View2 view, Event event) {
	}

	/**
	 * Draws the children onto the canvas.
	 */
	public static void saveState(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static View2 searchChild(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 searchView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	/**
	 * Adds the view on top; the children already present stay, so nothing is replaced.
	 */
	public static void setContent(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void setup(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	/**
	 * Runs layout on each child; visibility flags are not changed.
	 */
	public static void show(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void showDefault(Scene scene) {
		Scene.layoutChildren(scene);
	}

	public static void showView(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void start(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void startDefault(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void stop(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void stopTask(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Disposes the children rather than pausing them; the paused flag that updateChildren checks
	 * is not set here.
	 */
	public static void suspend(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Runs the update pass.
	 */
	public static void syncState(Scene scene) {
		Scene.updateChildren(scene);
	}

	/** A screen's own tick hands on to its children (their events and updates); pruning stays with finishUpdate. */
	public static void tick(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void tickChildren(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void tickEvents(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void tickScene(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Takes no action on the view or the event.
	 */
	public static void touch(Scene scene, View2 view, Event event) {
	}

	public static void unbind(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void unbindListener(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void unbindView(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Disposes every child, keeping them listed.
	 */
	public static void unload(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void unregister(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Runs the prune pass.
	 */
	public static void updateAfter(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void updateAll(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void updateBefore(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void updateBegin(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Takes no action; the view passed in is not updated, which only updateChildren does.
	 */
	public static void updateChild(Scene scene, View2 view, Event event) {
	}

	public static void updateDefault(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * The view-and-event overload takes no action, while updateDefault(scene) above runs the
	 * update pass.
	 */
	public static void updateDefault(Scene scene, View2 view, Event event) {
	}

	public static void updateEffects(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void updateEnd(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void updateScene(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Draws the children onto the canvas.
	 */
	public static void writeState(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Attaches the view on top, with the event started on it.
	 */
	public void attachState(View2 view, Event event) {
		addChild(view, event);
	}

	public void bind(View2 view, Event event) {
		addChild(view, event);
	}

	public void closeChild(View2 view, Event event) {
		removeChild(view, event);
	}

	public void detachState(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildDetached(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildPress(View2 view, Event event) {
	}

	public void onLeave(View2 view, Event event) {
		removeChild(view, event);
	}

	public void openChild(View2 view, Event event) {
		addChild(view, event);
	}

	/**
	 * Takes no action; the view is not attached here, unlike with transition and startTransition.
	 */
	public void transitionTo(View2 view, Event event) {
	}

	public void unbind(View2 view, Event event) {
		removeChild(view, event);
	}

	public static void afterEventOf(Scene scene, View2 view, Event event) {
	}

	/**
	 * Runs the update pass; endEnter runs the prune pass.
	 */
	public static void beginEnter(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Takes no action; no child is disposed or removed.
	 */
	public static void cleanupAll(Scene scene) {
	}

	public static void defaultOnLeave(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void defaultTransitionTo(Scene scene, View2 view, Event event) {
	}

	public static void drawOverlay(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void endEnter(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void flushUpdate(Scene scene) {
		Scene.pruneChildren(scene);
	}

	/**
	 * Looks up only; nothing is created when no child matches.
	 */
	public static View2 getOrCreateView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void layoutViews(Scene scene) {
		Scene.layoutChildren(scene);
	}

	/** Takes the view in as a child, with the event to run on it (ManorScreen's form of attach). */
	public static void notifyChild(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void notifyChildEnd(Scene scene, View2 view, Event event) {
	}

	public static void paintViews(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Static pop takes no action, while the instance pop detaches the view.
	 */
	public static void pop(Scene scene, View2 view, Event event) {
	}

	public static void pressed(Scene scene, View2 view, Event event) {
	}

	public static void releaseViews(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void released(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * Takes no action; the paused flags of the children are left as they are.
	 */
	public static void resume(Scene scene) {
	}

	public static void updateLate(Scene scene) {
		Scene.updateChildren(scene);
	}

	public static void updateViews(Scene scene) {
		Scene.updateChildren(scene);
	}

	public void attachAction(View2 view, Event event) {
		addChild(view, event);
	}

	public void detachAction(View2 view, Event event) {
		removeChild(view, event);
	}

	public void onChildCommand(View2 view, Event event) {
	}

	public void postProcessEvent(View2 view, Event event) {
	}

	public void processEvent(View2 view, Event event) {
	}

	public static void handleCommand(Scene scene, View2 view, Event event) {
	}

	public static void postProcessEvent(Scene scene, View2 view, Event event) {
	}

	/**
	 * Attaches the view with the event as its entry.
	 */
	public void setTransition(View2 view, Event event) {
		addChild(view, event);
	}

	public void switchScene(View2 view, Event event) {
		addChild(view, event);
	}

	public void showTransition(View2 view, Event event) {
		addChild(view, event);
	}

	public void pushTransition(View2 view, Event event) {
		addChild(view, event);
	}

	public void submit(View2 view, Event event) {
		addChild(view, event);
	}

	/**
	 * Adds the view on top without removing any other child.
	 */
	public void replace(View2 view, Event event) {
		addChild(view, event);
	}

	/**
	 * Attaches the view with the event.
	 */
	public void run(View2 view, Event event) {
		addChild(view, event);
	}

	/**
	 * Detaches the view, using the event as its exit when one is given.
	 */
	public void closeWith(View2 view, Event event) {
		removeChild(view, event);
	}

	public void closeScene(View2 view, Event event) {
		removeChild(view, event);
	}

	public void finish(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * Queues the event on this scene itself rather than on a child, so it runs when this scene's
	 * host runs its events in updateChildren.
	 */
	public void startClip(Event event) {
		View2.queueEvent(this, event);
	}

	/**
	 * Counts leaving children too: a child with removeWhenDone set keeps this false until it is
	 * pruned.
	 */
	public boolean isEmpty() {
		return children.size() == 0;
	}

	/**
	 * Attaches the view on top.
	 */
	public void navigate(View2 view, Event event) {
		addChild(view, event);
	}

	public void transition(View2 view, Event event) {
		addChild(view, event);
	}

	public void closeView(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * The transition is the event passed in; with a null one the view is removed and disposed at
	 * once.
	 */
	public void removeWithTransition(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * Lays out again through the overridden layout, which means every child's layout; nothing is
	 * updated or drawn here.
	 */
	public void invalidate() {
		layout();
	}

	public static void addChild(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void clear(Scene scene) {
		Scene.disposeChildren(scene);
	}

	/**
	 * Takes no action; no child is detached or disposed.
	 */
	public static void close(Scene scene) {
	}

	public static View2 createPanel(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void dispatchViewEvent(Scene scene, View2 view, Event event) {
	}

	/**
	 * Disposes the given scene's children, the same work as the dispose override, and leaves the
	 * scene itself listed wherever it is.
	 */
	public static void dispose(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void draw(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void endView(Scene scene, View2 view, Event event) {
	}

	public static View2 findView(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void finishViewEvent(Scene scene, View2 view, Event event) {
	}

	public static View2 getLayer(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static Rect getRect(Scene scene, TextString name, int id) {
		return Scene.findChildRect(scene, name, id);
	}

	public static void handleView(Scene scene, View2 view, Event event) {
	}

	/**
	 * With a canvas this draws the children rather than laying them out.
	 */
	public static void layout(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void notify(Scene scene, View2 view, Event event) {
	}

	public static void onDraw(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Unlike the onTick override, which also prunes, this static form runs only the update pass.
	 */
	public static void onTick(Scene scene) {
		Scene.updateChildren(scene);
	}

	/** beginUpdate under the name the login reward screen's update begins with. */
	public static void open(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * Looks a child up by name; nothing is opened or created.
	 */
	public static View2 open(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static View2 openChannel(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void paint(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/**
	 * Takes no action; no child is paused.
	 */
	public static void pause(Scene scene) {
	}

	public static void processEvent(Scene scene, View2 view, Event event) {
	}

	/**
	 * Attaches the view on top of the given scene.
	 */
	public static void push(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void remove(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static void removeChild(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/**
	 * With a name, render looks a child up; the canvas overload further down draws.
	 */
	public static View2 render(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void unbindAction(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	/** A scene's per-frame step: its children run first, so the scene reads their results after. */
	public static void update(Scene scene) {
		Scene.updateChildren(scene);
	}

	/**
	 * With a canvas, update draws the children instead of updating them.
	 */
	public static void update(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	public static void defaultCloseChild(Scene scene, View2 view, Event event) {
		Scene.detachChild(scene, view, event);
	}

	public static View2 defaultFind(Scene scene, TextString name, boolean deep) {
		return Scene.findChild(scene, name, deep);
	}

	public static void defaultOpenChild(Scene scene, View2 view, Event event) {
		Scene.attachChild(scene, view, event);
	}

	public static void disposeComponent(Scene scene) {
		Scene.disposeChildren(scene);
	}

	public static void handleActionEnd(Scene scene, View2 view, Event event) {
	}

	public static void paintComponent(Scene scene, Canvas2 canvas) {
		Scene.drawChildren(scene, canvas);
	}

	/** Opens the view with the transition, or takes it off when the transition is a closing one. */
	public void startTransition(View2 view, Event event) {
		// Only a Transition whose closing field is true detaches; any other event, or a null one,
		// attaches.
		if (event instanceof brinetec.transition.Transition && ((brinetec.transition.Transition) event).closing) {
			// The closing transition becomes the exit event: the view is marked removeWhenDone,
			// the transition is queued on it, and it is pruned once the transition has run.
			removeChild(view, event);
			return;
		}
		addChild(view, event);
	}

	/**
	 * Attaches the view and starts the event on it.
	 */
	public void play(View2 view, Event event) {
		addChild(view, event);
	}

	public void applyTransition(View2 view, Event event) {
		addChild(view, event);
	}

	public void playTransition(View2 view, Event event) {
		addChild(view, event);
	}

	/** The auto training's window takes itself off by it, on its close and once it starts the training. */
	public void rebuild(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * Detaches the view, at once or after the event.
	 */
	public void dismiss(View2 view, Event event) {
		removeChild(view, event);
	}

	public void hide(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * Attaches the view on top of the children.
	 */
	public void open(View2 view, Event event) {
		addChild(view, event);
	}

	public void start(View2 view, Event event) {
		addChild(view, event);
	}

	public void push(View2 view, Event event) {
		addChild(view, event);
	}

	public void complete(View2 view, Event event) {
		removeChild(view, event);
	}

	/**
	 * The instance pop detaches the view, while the static pop takes no action.
	 */
	public void pop(View2 view, Event event) {
		removeChild(view, event);
	}

	public void add(Event event) {
		// Queues the event on this scene; this one-argument add attaches nothing, unlike add(view,
		// event).
		View2.queueEvent(this, event);
	}

	/** Attaches the view, as a layer's popups and guide steps ask (farmLayer.add(popup, null)). */
	public void add(View2 view, Event event) {
		Scene.attachChild(this, view, event);
	}

	public void show(Event event) {
		// Queues the event on the scene itself; no child is added.
		View2.queueEvent(this, event);
	}

	/** Whether a modal child is showing over the scene. */
	public boolean hasOverlay() {
		// Scans every child, leaving ones included: a modal child still running its exit event
		// counts until pruned, and a modal child that is not visible does not count.
		for (int i = 0; i < children.size(); i++) {
			View2 child = (View2) children.get(i);
			if (child.modal && child.visible) {
				return true;
			}
		}
		return false;
	}

	public static void afterRoute(Scene scene, View2 view, Event event) {
	}

	/**
	 * Takes no action; the children stay listed and keep their flags.
	 */
	public static void dismissChildren(Scene scene) {
	}

	public static void dispatchLaterTo(Scene scene, View2 view, Event event) {
	}

	/**
	 * Runs the prune pass.
	 */
	public static void finishScene(Scene scene) {
		Scene.pruneChildren(scene);
	}

	public static void handleChildTouch(Scene scene, View2 view, Event event) {
	}

	public static void render(Scene scene, Canvas2 canvas) {
		// Draws the visible children onto the canvas.
		Scene.drawChildren(scene, canvas);
	}
}

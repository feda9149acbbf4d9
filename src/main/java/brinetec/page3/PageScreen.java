/*
 * Scene that shows one of two child views in a single content region: a FriendLoadScene for
 * selection 0 and a scroll list of nearby players for selection 1. refreshPage reads
 * pageHandle.selectedIndex, detaches the shown view through replaceActive, builds the chosen view
 * on first use or reattaches the cached one, and records it in activeTask. PageTaskCallback with
 * stepIndex 0 triggers that refresh. Each update ticks the layout and, while a view is shown,
 * resizes it to pageArgs' origin and the layout's rect 6, so pageData and pageArgs must be set
 * before update or refreshPage runs. dispose releases both cached views and then calls
 * pageListener with null.
 */
package brinetec.page3;

import brinetec.config.GameState;
import brinetec.player.PlayerData;
import brinetec.transition.Transition;
import brinetec.friendsearch.FriendLoadScene;
import brinetec.friendsearch.FriendRequestScene;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class PageScreen extends Scene {
    public Layout pageData;
    public Listener pageListener;
    public ElasticScrollArea pageHandle;
    public ElasticScrollArea nearbyList;
    public FriendLoadScene loader;
    public Rect pageArgs;
    /**
     * Tracks the child currently attached in the content region; replaceActive clears it and
     * refreshPage sets it again, so it always names what is attached.
     */
    public View2 activeTask = (View2) PageScreen.nullElement;
    /**
     * Cleared in dispose before the views are disposed.
     */
    public Container taskQueue = game.createContainer();

    // Detaches the shown view unless it is the given one; returns whether the given one still has to be shown
    private boolean replaceActive(View2 task) {
        // Example: if the loader is shown and task is the loader, nothing is detached and false is
        // returned, so refreshPage skips reattaching. If the nearby list is shown and task is the
        // loader, the list is detached, activeTask becomes null and true is returned. If nothing
        // is shown, true is returned without detaching anything.
        boolean needed = true;
                if (activeTask != null) {
            if (activeTask != task) {
                Scene.detachView(this, activeTask, null);
                activeTask = null;
            } else {
                needed = false;
            }
        }
        return needed;
    }

        @Override
        public final Rect findItem(int id)
        {
            // Returns null for every id, so this screen exposes no layout rect by id.
            return null;
        }
        @Override
        public final View2 openItem(TextString text,boolean recursive)
        {
            return Scene.openView(this,text,recursive);
        }
        @Override
        public final void dispose()
        {
            // Each cached child is disposed only if it was ever created. The listener is called
            // last, with a null result, after every view is gone.
            if(loader != null)
                loader.dispose();
            if(nearbyList != null)
                nearbyList.dispose();
            this.taskQueue.clear();
            Scene.disposeViews(this);
            if(this.pageListener != null)
            {
                this.pageListener.onResult(null);
            }
        }
        @Override
        public final void setCallback(Event callback)
        {
            View2.queueEvent(this,callback);
        }
        @Override
        public final void draw(Canvas2 canvas)
        {
            // The layout is moved to the view's current origin and size on every draw. Child views
            // are drawn after it, so they appear on top.
            this.pageData.x = (short)View2.getX(this);
            this.pageData.y = (short)View2.getY(this);
            this.pageData.size = Canvas2.makeRect(this.viewWidth,this.viewHeight);
            this.pageData.draw(canvas);
            Scene.drawViews(this,canvas);
        }
        @Override
        public final void attachTask(View2 task,Event callback)
        {
            Scene.attachView(this,task,callback);
        }
        @Override
        public final void update()
        {
            Scene.beginStep(this);
            // Only a tick result of 44 triggers an action; all other results are ignored.
            switch (this.pageData.tick()) {
                case 44: { // play a sound and leave with a transition
                    this.game.sound.playEffect(0);
                    Transition transition = new Transition();
                    Transition.configure(transition,this,true,6,255,0);
                    parent.showTransition(this,transition);
                    break;
                }
                default:
                    break;
            }
            // Resizing on every step keeps the shown child anchored at pageArgs' x and y and sized
            // to rect 6, even if the layout changes.
            if(this.activeTask != null) {
                Rect region = this.pageData.getRect(6);
                View2.setBounds(this.activeTask, this.pageArgs.x, this.pageArgs.y, region.width, region.height);
            }
            Scene.endStep(this);
        }
        @Override
        public final void detachTask(View2 task,Event callback)
        {
            Scene.detachView(this,task,callback);
        }
        @Override
        public final boolean isDone()
        {
            return View2.isActive(this);
        }

        public final void refreshPage() {
            // Selections other than 0 and 1 leave the shown view untouched.
            switch(this.pageHandle.selectedIndex) {
                case 0:
                    // If the loader is still null and another view is shown, replaceActive (called
                    // with null) detaches that view and returns true, so a new loader is built.
                    if (replaceActive(loader)) {
                        if (this.loader == null) {
                            this.loader = new FriendLoadScene();
                            // A new loader is attached first, then sized, and starts with enabled
                            // false before initLoader runs.
                            Scene.attachView(this, this.loader, null);
                            Rect region = this.pageData.getRect(6);
                            View2.setBounds(this.loader, this.pageArgs.x, this.pageArgs.y, region.width, region.height);
                            this.loader.enabled = false;
                            this.loader.initLoader();
                        } else {
                            // Later selections reattach the same loader instance, so anything it
                            // already loaded is kept across switches.
                            Scene.attachView(this, this.loader, null);
                        }
                        this.activeTask = this.loader;
                    }
                    break;

                case 1:
                    if (replaceActive(nearbyList)) {
                        // The list is built only once, so its filtering reflects the user cache
                        // and data store at the first selection of this tab.
                        if (nearbyList == null) {
                            ObjectList players = new ObjectList();
                            GameState state = GameState.getInstance();

                            ObjectList unfiltered = this.game.dataCache.nearestUsers;
                            int remaining = unfiltered.size();

                            // keep only players without an entry in the data store
                            for (int idx = 0; idx < remaining; ++idx) {
                                // Example: with three cached users, one of whose uid has a
                                // data-store entry, two players end up in the list.
                                PlayerData candidate = (PlayerData) unfiltered.get(idx);
                                if (state.dataStore.getEntry(candidate.uid) == null) {
                                    players.add(candidate);
                                }
                            }

                            // The area is attached before it is sized and filled, matching the
                            // order used for the loader.
                            this.nearbyList = new ElasticScrollArea();
                            this.nearbyList.enabled = false;
                            Scene.attachView(this, this.nearbyList, null);
                            this.nearbyList.spacing = 2;

                            Rect region = this.pageData.getRect(6);
                            View2.setBounds(this.nearbyList, this.pageArgs.x, this.pageArgs.y, region.width, region.height);
                            // The request scene is opened and handed to init as the tile that
                            // presents the filtered players.
                            FriendRequestScene requestScene = new FriendRequestScene();
                            requestScene.openView();

                            ElasticScrollArea.init(this.nearbyList, false, players, requestScene, null);
                        } else {
                            // Reattaching reuses the same list, so a player who gets a data-store
                            // entry later stays in it.
                            Scene.attachView(this, this.nearbyList, null);
                        }

                        this.activeTask = this.nearbyList;
                    }
                    break;

                default:
                    break;
            }

        }
}

/*
 * Shows the flower ranking as a scrolling list of RankPanel rows. Its update applies a pending
 * nextState once per change. State 0 sends the getFlowerRank request with a RankListener that
 * points back at this page. On reply, that listener sets nextState to 1, and the next update sorts
 * composeState.pets and builds the scroll area. VillagePage creates the page, loads its layout and
 * sets widget before showing it, so widget is ready when state 1 runs.
 */
package brinetec.rank;

import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.transition.Transition;
import brinetec.widget.Container;
import brinetec.widget.Layout;
import brinetec.registry.Sorter;
import brinetec.data.DataNode;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.village27.NameCardApi;

public final class RankPage extends Scene {
    public Layout view;

    public Listener listener;

    public Container scene;

    public ElasticScrollArea dialog;

    public Rect widget;

    /**
     * Acquires the tile layer, which dispose releases, and creates the container that the layout
     * is loaded into.
     */
    public RankPage() {
        Game.tileLayer.acquire();
        scene = Game.createContainer();
    }

    @Override
    public final Rect findRect(int id) {
        // Ids of 1000 or more have no rect in this page; smaller ids are looked up in the layout.
        if (id >= 1000) {
            return null;
        } else {
            return view.getRect(id);
        }
    }

    @Override
    public final View2 findView(TextString className, boolean include) {
        return Scene.defaultFindView(this, className, include);
    }

    @Override
    public final void dispose() {
        // Teardown runs in reverse of setup: the container, then the scene's own parts, then the
        // tile layer. The listener, if one is set, is told last.
        scene.release();
        Scene.defaultDispose(this);
        Game.tileLayer.release();
        if (listener != null) {
            listener.handle(this);
        }
    }

    @Override
    public final void paint(Canvas2 canvas) {
        // Places the layout at this scene's screen position each frame and combines its own alpha
        // with the parent's; children are drawn on top afterwards.
        view.x = (short) View2.getScreenX(this);
        view.y = (short) View2.getScreenY(this);
        view.alpha = Canvas2.blend(alpha, parentAlpha);
        view.draw(canvas);
        Scene.defaultPaint(this, canvas);
    }

    @Override
    public final boolean isVisible() {
        return View2.checkVisible(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.queueEvent(this, event);
    }

    @Override
    public final void onTouchUp(View2 view2, Event event) {
        Scene.defaultTouchUp(this, view2, event);
    }

    @Override
    public final void onTouchDown(View2 view2, Event event) {
        Scene.defaultTouchDown(this, view2, event);
    }

    @Override
    public final void update() {
        // A pending state is applied once: 0 requests the ranking, 1 builds the sorted list
        if (nextState != -1) {
            state = nextState;
            // Clearing nextState makes each transition run only once, even though update is called
            // every frame.
            nextState = -1;
            switch (state) {
                default:
                    break;

                case 1: {
                    ObjectList petData = Game.composeState.pets;
                    RankComparator rankComparator = new RankComparator();
                    // Sorted with RankComparator before the scroll area gets the list, so rows
                    // follow the highest flower count first.
                    Sorter.sort(petData, rankComparator, false);
                    // This panel is the row passed to init; it owns a container, while copies made
                    // by createCopy do not.
                    RankPanel panel = new RankPanel();
                    panel.scene = panel.Game.createContainer();
                    panel.scene.load(148, -1);
                    panel.bind(panel.scene.getLayout(148));
                    dialog = new ElasticScrollArea();
                    Scene.addChild(this, dialog, null);
                    ElasticScrollArea.init(dialog, false, petData, panel, null);
                    ElasticScrollArea.setBounds(dialog, widget.x, widget.y, widget.width, widget.height);
                    dialog.spacing = 2;
                    dialog.scrollPosition = 0;
                    break;
                }

                case 0: {
                    RankListener l = new RankListener();
                    l.page = this;
                    NameCardApi nameCardApi = Game.mapNodes.nameCardApi;
                    GameState2 localState = GameState2.getInstance();
                    TextString node = new TextString("villagecp");
                    TextString key = new TextString("nameCard");
                    TextString flowerRank = new TextString("getFlowerRank");
                    DataNode param = new DataNode();
                    GameState state2 = GameState.getInstance();
                    // The request code 9707 is the one RankListener checks for.
                    localState.mapNodes.sendRequest(state2.serverHost, node, key, flowerRank, 9707, param, false, true, true,
                            l);

                    break;
                }

            }
        }
        switch (state) {
            default:
                break;

            case 1:
                // Clicks are read only in state 1; id 34 plays a sound and closes the page with a
                // fading transition.
                switch (view.pollClicked()) {
                    default:
                        break;

                    case 34: {
                        Game.sound.playEffect(0);
                        Transition transition = new Transition();
                        Transition.init(transition, this, true, 6, 255, 0);
                        parent.close(this, transition);
                        break;
                    }
                }
                if (dialog != null) {
                    Rect rect = view.getRect(79);
                    // Keeps the list at widget's origin but resizes it every frame to the layout's
                    // current rect 79.
                    View2.setBounds(dialog, widget.x, widget.y, rect.width, rect.height);
                }
                break;
        }
        Scene.updateChildren(this);
        Scene.finishUpdate(this);
    }

}

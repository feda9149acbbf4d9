/*
 * Carries callbacks from the map scene's tab bar, row lists and location dialog back to the owning
 * MapScene. MapScene creates one for each use and calls setup, and the stage chosen there decides
 * what onAction does with the element it receives. A tapped player row reads the owner's
 * activeWindow to place a popup. A null element instead builds a page screen with its own tab list
 * and fades it in.
 */
package brinetec.pp;

import brinetec.transition.Transition;
import brinetec.base.Element;
import brinetec.location2.LocationHelper;
import brinetec.page3.PageTaskCallback;
import brinetec.page3.PageScreen;
import brinetec.page3.PageTask;
import brinetec.player.PlayerData;
import brinetec.popup3.PopupView;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.IntValue;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;

/**
 * Listener of the map scene. Stage 0 handles tab changes, stage 1 row taps
 * (a popup for a player, the page screen for the empty row) and stage 2 opens
 * the location settings.
 */
public final class SceneStepListener extends Listener {
    /**
     * Set only through setup; any value other than 0, 1 or 2 makes onAction do nothing.
     */
    public int stage;
    public MapScene owner = (MapScene) SceneStepListener.nullElement;

    /**
     * Must be called before onAction, because owner starts as nullElement.
     */
    public final void setup(MapScene owner, int stage) {
        this.owner = owner;
        this.stage = stage;
    }

    @Override
    public final void onAction(Element obj) {
        switch (stage) {
            case 0:
                this.owner.refreshPanel();
                break;

            case 1:
                {
                    if (obj != null) {
                        PlayerData item = (PlayerData) obj;
                        // Relies on activeWindow being the list panel and its selectedIndex being
                        // the tapped row. The popup is anchored at that tile's absolute position
                        // and size.
                        ElasticScrollArea panel = (ElasticScrollArea) this.owner.activeWindow;
                        View2 tile = (View2) panel.children.get(panel.selectedIndex);
                        int tileX = View2.absoluteX(tile, 0);
                        int tileY = View2.absoluteY(tile, 0);
                        new PopupView().showAt(item, tileX, tileY, tile.width, tile.height, 4);
                        break;
                    }
                    // A null element, such as the empty row, opens the page screen instead of a
                    // popup.
                    PageScreen page = new PageScreen();
                    page.pageListener = null;
                    // Layout 99 is loaded and given the page size before rects 6 and 2 are read
                    // from it.
                    page.taskQueue.load(99, -1);
                    page.pageData = page.taskQueue.getLayout(99);
                    page.pageData.width = (short) page.width;
                    page.pageData.height = (short) page.height;
                    page.pageArgs = page.pageData.getRect(6);
                    ObjectList tabs = new ObjectList();
                    IntValue firstTab = new IntValue();
                    firstTab.value = 0;
                    tabs.add(firstTab);
                    // The second tab is added under the same condition as the map scene's extra
                    // tab.
                    if (Scene.findById(page.game.mainSceneLayer, page.game.extraTabSceneId, true) != null) {
                        IntValue extraTab = new IntValue();
                        extraTab.value = 1;
                        tabs.add(extraTab);
                    }
                    PageTask tabTile = new PageTask();
                    tabTile.taskQueue = tabTile.game.createContainer();
                    tabTile.taskQueue.load(99, -1);
                    tabTile.bindLayout(tabTile.taskQueue.getLayout(99));
                    PageTaskCallback pageListener = new PageTaskCallback();
                    pageListener.owner = page;
                    pageListener.stepIndex = 0;
                    page.pageHandle = new ElasticScrollArea();
                    ElasticScrollArea.init(page.pageHandle, false, tabs, tabTile, pageListener);
                    page.pageHandle.selectedIndex = 0;
                    Scene.addChild(page, page.pageHandle, null);
                    Rect contentRect = page.pageData.getRect(2);
                    View2.setBounds(page.pageHandle, contentRect.x, contentRect.y,
                            contentRect.width, contentRect.height);
                    // Called only after the tab area has been added and given its bounds.
                    page.refreshPage();
                    Transition trans = new Transition();
                    // The page is shown full size at 0,0 with a transition from 0 to 255.
                    Transition.init(trans, page, false, 6, 0, 255);
                    View2 parentScene = page;
                    int x = 0;
                    int y = 0;
                    int width = page.width;
                    int height = page.height;
                    View2.show(parentScene, trans, x, y, width, height);
                    break;
                }

            case 2:
                // Reached from the dialog that refreshPanel shows when location is off or denied.
                LocationHelper.openLocationSettings();
                break;

            default:
                break;
        }
    }
}

/*
 * Reacts to the reply tagged 10002 by choosing which mentor screen to open for the current player.
 * With no mentorships, the player's level must reach the manager's lv to see the mentor list
 * scene. Otherwise the player must be the master of some entry, or the apprentice of one whose
 * status is 2. If allowed, it builds a MentorScene with a centered canvas and a scrolling player
 * list. If not, and there is no active entry, it opens the village17 VillageScene with a building
 * list; otherwise it opens the village18 VillageScene for the active entry.
 */
package brinetec.mentor3;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.mentor.MentorEntry;
import brinetec.mentor.MentorManager;
import brinetec.mentorlist.MentorActionListener;
import brinetec.mentorlist.MentorScene;
import brinetec.mentorlist.PlayerView;
import brinetec.transition.Transition;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.ObjectList;
import brinetec.util.Rect;

// Opens the matching mentor scene once the mentor list reply has arrived
public final class MentorEntryHandler extends Action {
    /**
     * Step callbacks are ignored; only the reply matters.
     */
    @Override
    public final void onStep(int index) {
    }

    @Override
    public final void onResponse(Response response) {
        switch (response.code) {
            case 10002:
                GameState2 gameState2 = GameState2.getInstance();
                MentorManager mentorManager = gameState2.mentor;
                GameState2 gameState2_ = GameState2.getInstance();
                int entryCount = mentorManager.mentorships.list.size();
                boolean allowed;
                // Example: with an empty list, a player at level 20 against a required lv of 25
                // gets false, and at level 25 gets true.
                if (entryCount == 0) {
                    allowed = gameState2_.playerData.getLevel() >= mentorManager.lv;
                } else {
                    // Starts false, so a non-empty list with no matching entry denies the scene
                    // whatever the player's level.
                    allowed = false;

                    // The loop never sets allowed back to false, so one matching entry anywhere is
                    // enough. For example, entry 0 with the player as apprentice at status 1 and
                    // entry 1 with the player as master still yields true.
                    for (int i = 0; i < entryCount; ++i) {
                        MentorEntry entry = (MentorEntry)mentorManager.mentorships.getAt(i);
                        // The master check sits in the else branch, so an entry where the player
                        // is the apprentice counts only when its status is 2.
                        if (entry.apprenticeUid == gameState2_.playerData.uid) {
                            if (entry.status == 2) {
                                allowed = true;
                            }
                        } else if (entry.masterUid == gameState2_.playerData.uid) {
                            allowed = true;
                        }
                    }
                }

                if (allowed) {
                    MentorScene scene = new MentorScene();
                    scene.screenHost.inflate(147, -1);
                    scene.canvas = scene.screenHost.getLayout(147);
                    scene.canvas.page = 4;
                    scene.canvas.setBounds(0, 0, scene.viewWidth, scene.viewHeight);
                    Transition transition = new Transition();
                    Transition.start(transition, scene, false, 6, 0, 255);
                    // Centers the canvas by integer halving; viewWidth 800 and a canvas width of
                    // 600 give x = 100.
                    View2.show(scene, transition, (scene.viewWidth - scene.canvas.width) / 2, (scene.viewHeight - scene.canvas.height) / 2, scene.canvas.width, scene.canvas.height);
                    Rect panelRect = scene.canvas.getRect(18);
                    // The list starts empty; PlayerView renders its rows, and
                    // MentorActionListener, bound to the scene with 0, is the list's listener.
                    ObjectList list = new ObjectList();
                    MentorActionListener action = new MentorActionListener();
                    action.bind(scene, 0);
                    PlayerView view = new PlayerView();
                    view.child = view.Game.createContainer();
                    view.child.inflate(147, -1);
                    view.bindScreen(view.child.getLayout(147));
                    scene.listPanel = new ElasticScrollArea();
                    ElasticScrollArea.init(scene.listPanel, false, list, view, action);
                    scene.listPanel.scrollPosition = 0;
                    scene.listPanel.spacing = 0;
                    View2.setRect(scene.listPanel, panelRect.x, panelRect.y, panelRect.width, panelRect.height);
                    Scene.addView(scene, scene.listPanel, null);
                    scene.nextState = 1;
                } else if (gameState2.mentor.findActive(true) == null) {
                    brinetec.village17.VillageScene villageScene = new brinetec.village17.VillageScene();
                    villageScene.dialog = null;
                    villageScene.updater.inflate(147, -1);
                    villageScene.view = villageScene.updater.getLayout(147);
                    villageScene.view.page = 0;
                    villageScene.view.setBounds(0, 0, villageScene.viewWidth, villageScene.viewHeight);
                    Rect panelRect = villageScene.view.getRect(6);
                    ObjectList list = new ObjectList();
                    brinetec.village17.VillageMentorAction action = new brinetec.village17.VillageMentorAction();
                    action.panel = villageScene;
                    action.state = 0;
                    brinetec.village17.VillageBuildingScene buildingScene = new brinetec.village17.VillageBuildingScene();
                    buildingScene.screen = buildingScene.Game.createContainer();
                    buildingScene.screen.inflate(147, -1);
                    buildingScene.bindPanel(buildingScene.screen.getLayout(147));
                    buildingScene.callback = action;
                    villageScene.panel = new ElasticScrollArea();
                    // This list is built with true and no listener; the VillageMentorAction is
                    // attached as the building scene's callback instead.
                    ElasticScrollArea.init(villageScene.panel, true, list, buildingScene, null);
                    villageScene.panel.scrollPosition = 0;
                    villageScene.panel.spacing = 8;
                    View2.setRect(villageScene.panel, panelRect.x, panelRect.y, panelRect.width, panelRect.height);
                    Scene.addView(villageScene, villageScene.panel, null);
                    villageScene.refreshPanel();
                    Transition transition = new Transition();
                    Transition.start(transition, villageScene, false, 6, 0, 255);
                    View2.show(villageScene, transition, (villageScene.viewWidth - villageScene.view.width) / 2, (villageScene.viewHeight - villageScene.view.height) / 2, villageScene.view.width, villageScene.view.height);
                } else {
                    // An active entry exists on this path, which VillageScene needs, since its
                    // methods use findActive(true) without null checks.
                    new brinetec.village18.VillageScene().openVillage();
                }
        }
    }
}

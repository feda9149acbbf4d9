/*
 * Routes the result of a scene or dialog back to a LoginScene, with step choosing the reaction.
 * The reaction can reopen server selection, enter the game, restart the role request, or open
 * scene 2. It can also adopt a chosen server and rewrite its label on the login layout. Steps
 * without a case ignore the result.
 */
package brinetec.login3;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.util.TextString;
import brinetec.view.Listener;
import brinetec.widget.CardSprite;

public final class ActionCallback extends Listener {

    public int step;
    /**
     * owner and game hold placeholders until setup() runs, so call setup() before onResult.
     */
    public LoginScene owner = (LoginScene) nullElement;
    public GameState2 game = (GameState2) nullElement;

    public void setup(LoginScene scene, int stepId) {
        owner = scene;
        step = stepId;
        game = GameState2.getInstance();

    }

    public void onResult(Element result) {
        switch (step) {
            case 3: {
                // Clearing dataText first keeps selectServer out of its GameScene branch, which
                // would otherwise start another GameScene with this same step.
                game.dataText = null;
                owner.selectServer();
                break;
            }

            case 6: {
                owner.enterGame();
                break;
            }

            case 4: {
                // Re-entering state 0 makes the login scene send its role request again.
                owner.nextState = 0;

                break;
            }

            case 0: {
                owner.selected = (ServerInfo) result;
                SortEntry role = null;
                GameState accountInfo = GameState.getInstance();
                int seCount = accountInfo.accountManager.items.size();

                for (int i = 0; i < seCount; ++i) {
                    SortEntry sortEntry = (SortEntry) accountInfo.accountManager.items.get(i);
                    // The first entry whose count equals the chosen serverId becomes role; with no
                    // match role stays null and buildServerLabel appends its no-role text.
                    if (sortEntry.count == owner.selected.serverId) {
                        role = sortEntry;
                        break;
                    }
                }

                TextString label = LoginScene.buildServerLabel(owner.selected, role, true);
                // Child 4 of the owner's layout is cast to a CardSprite and its text is replaced
                // by the new label.
                CardSprite username = (CardSprite) owner.sprite.findChild(4);
                username.text = label;
                break;
            }

            case 5: {
                game.dialogLayer.createScene(2, 0, true);
                break;
            }
        }
    }
}

package brinetec.menu;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.login.LoginScreen;
import brinetec.menu3.MenuTask;
import brinetec.util.TextString;
import brinetec.view.Listener;

/**
 * The village menu's account change (entry 33): the login screen the start menu's MenuTask builds,
 * with the saved accounts over it. A sign-in there enters that account's game as the start menu
 * does; its back button only closes it.
 */
public final class AccountChange extends Listener {
    public LoginScreen screen;
    public boolean signedIn;

    public static void open() {
        MenuTask task = new MenuTask();
        task.requestNext();
        task.runStep();
        AccountChange done = new AccountChange();
        done.screen = task.mainPanel;
        done.signedIn = true;
        task.mainPanel.finishListener = done;
        AccountChange back = new AccountChange();
        back.screen = task.mainPanel;
        task.mainPanel.retryListener = back;
    }

    @Override
    public final void fire(Element value) {
        this.screen.render();
        if (this.signedIn) {
            GameState2 game = GameState2.getInstance();
            game.dataText = TextString.ofInt(game.playerData.uid);
            game.dialogLayer.createScene(13, 0, true);
        }
    }
}

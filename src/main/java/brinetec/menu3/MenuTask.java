/*
 * Runs a single login step as a FlowStep. requestNext queues state 1, and each runStep call first
 * enters any queued state, then polls the panel that state 1 put on screen. Entering state 1
 * builds one of four panel types chosen by context.platformId, sizes it from its layout and
 * presents it with a Clip that moves it into place. While in state 1 the panel's own state or mode
 * is read on every call: 3 queues state 2 and 4 queues state 0, and hasSuccess and hasFailure
 * report these once the next runStep applies them. MenuScene's state 2 drives a FlowStep through
 * this same requestNext, runStep and hasSuccess/hasFailure sequence.
 */
package brinetec.menu3;

import brinetec.account2.AccountScene;
import brinetec.anim.Clip;
import brinetec.config.GameState2;
import brinetec.gameflow.FlowStep;
import brinetec.login.LoginScreen;
import brinetec.login2.LoginPage;
import brinetec.loginalt.LoginPageAlt;
import brinetec.accountlist.AccountList;
import brinetec.accountlist.AccountSelector;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.util.MathUtil;
import brinetec.util.Rect;
import brinetec.util.ScreenMetrics;

public final class MenuTask extends FlowStep {
    /**
     * Entering state 1 sets only the one panel field that matches context.platformId; the other
     * three are not touched.
     */
    public LoginScreen mainPanel;
    public AccountScene gridPanel;
    public LoginPage itemPanel;
    public LoginPageAlt detailPanel;

    public MenuTask() {
        // context is the GameState2 singleton; its platformId is read both on entry and on every
        // poll.
        context = GameState2.getInstance();
    }

    @Override
    public final void setCallbacks(Listener onSuccess, Listener onFailure) {
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    @Override
    public final boolean hasSuccess() {
        // Success and failure are read from state, not nextState, so they turn true only on the
        // runStep after the panel has reported its result.
        return MathUtil.isEqual(state, 2);
    }

    @Override
    public final boolean hasFailure() {
        return MathUtil.isEqual(state, 0);
    }

    @Override
    public final void requestNext() {
        // Nothing happens until the next runStep, which applies this and builds the panel.
        nextState = 1;
    }

    @Override
    public final void runStep() {
        // -1 means no state is queued; a queued state is applied once and cleared, so the panel is
        // built a single time.
        if (nextState != -1) {
            state = nextState;
            nextState = -1;
            switch (state) {
                case 1:
                    // Ids 4, 15 and 26 each get a dedicated panel type; any other id gets a
                    // LoginScreen with an account list overlay.
                    switch (context.platformId) {
                        case 4: {
                            gridPanel = new AccountScene();
                            AccountScene accountScene = gridPanel;
                            // Handlers are cleared and state 0 is queued on the new panel, so it
                            // starts with no listeners.
                            accountScene.onFailure = null;
                            accountScene.onRetry = null;
                            accountScene.pendingState = 0;
                            // Loads resource group 4, takes layout 4 from it, shows page 4 and
                            // builds it. The content size is copied from the layout only after
                            // build.
                            accountScene.resources.load(4, -1);
                            accountScene.view = accountScene.resources.getLayout(4);
                            accountScene.view.page = 4;
                            accountScene.view.build();
                            accountScene.contentWidth = accountScene.view.width;
                            accountScene.contentHeight = accountScene.view.height;
                            Clip clip = new Clip();
                            // Centering offsets: with a 480-wide layout area and 300-wide content,
                            // offsetX = (480 - 300) / 2 = 90. Integer division drops a half pixel,
                            // and content wider than the area gives a negative offset.
                            int offsetX = (ScreenMetrics.getLayoutWidth() - accountScene.contentWidth) / 2;
                            int offsetY = (ScreenMetrics.getLayoutHeight() - accountScene.contentHeight) / 2;
                            // The clip starts at x = offsetX, y = -contentHeight, one full height
                            // above the top edge, and ends at the centered offsetX, offsetY, with
                            // the content's size at both ends.
                            Clip.configure(clip, accountScene, false, 6, offsetX, 0 - accountScene.contentHeight, accountScene.contentWidth, accountScene.contentHeight, offsetX, offsetY, accountScene.contentWidth, accountScene.contentHeight);
                            // Presents the panel with the clip at local origin 0,0 and its content
                            // size.
                            View2.present(accountScene, clip, 0, 0, accountScene.contentWidth, accountScene.contentHeight);
                            break;
                        }
                        case 15: {
                            // Same build and slide-in sequence as the case above, applied to a
                            // LoginPage, whose resources, layout and handlers live in differently
                            // named fields.
                            itemPanel = new LoginPage();
                            LoginPage loginPage = itemPanel;
                            loginPage.exitHandler = null;
                            loginPage.backHandler = null;
                            loginPage.pendingState = 0;
                            loginPage.uiState.load(4, -1);
                            loginPage.scene = loginPage.uiState.getLayout(4);
                            loginPage.scene.page = 4;
                            loginPage.scene.build();
                            loginPage.contentWidth = loginPage.scene.width;
                            loginPage.contentHeight = loginPage.scene.height;
                            Clip clip = new Clip();
                            int offsetX = (ScreenMetrics.getLayoutWidth() - loginPage.contentWidth) / 2;
                            int offsetY = (ScreenMetrics.getLayoutHeight() - loginPage.contentHeight) / 2;
                            Clip.configure(clip, loginPage, false, 6, offsetX, 0 - loginPage.contentHeight, loginPage.contentWidth, loginPage.contentHeight, offsetX, offsetY, loginPage.contentWidth, loginPage.contentHeight);
                            View2.present(loginPage, clip, 0, 0, loginPage.contentWidth, loginPage.contentHeight);
                            break;
                        }
                        case 26: {
                            // Same sequence again for a LoginPageAlt.
                            detailPanel = new LoginPageAlt();
                            LoginPageAlt detailPage = detailPanel;
                            detailPage.exitHandler = null;
                            detailPage.backHandler = null;
                            detailPage.pendingState = 0;
                            detailPage.uiState.load(4, -1);
                            detailPage.scene = detailPage.uiState.getLayout(4);
                            detailPage.scene.page = 4;
                            detailPage.scene.build();
                            detailPage.contentWidth = detailPage.scene.width;
                            detailPage.contentHeight = detailPage.scene.height;
                            Clip clip = new Clip();
                            int offsetX = (ScreenMetrics.getLayoutWidth() - detailPage.contentWidth) / 2;
                            int offsetY = (ScreenMetrics.getLayoutHeight() - detailPage.contentHeight) / 2;
                            Clip.configure(clip, detailPage, false, 6, offsetX, 0 - detailPage.contentHeight, detailPage.contentWidth, detailPage.contentHeight, offsetX, offsetY, detailPage.contentWidth, detailPage.contentHeight);
                            View2.present(detailPage, clip, 0, 0, detailPage.contentWidth, detailPage.contentHeight);
                            break;
                        }
                        default: {
                            mainPanel = new LoginScreen();
                            LoginScreen loginScreen = mainPanel;
                            loginScreen.finishListener = null;
                            loginScreen.retryListener = null;
                            // The selector is set to mode 0 and points back at the login screen.
                            // It is handed to an AccountList, which is attached to the screen as
                            // its overlay before the layout is built.
                            AccountSelector selector = new AccountSelector();
                            selector.mode = 0;
                            selector.target = loginScreen;
                            loginScreen.overlay = new AccountList(selector);
                            Scene.attachTo(loginScreen, loginScreen.overlay, null);
                            loginScreen.pendingState = 0;
                            loginScreen.updater.load(4, -1);
                            loginScreen.sprites = loginScreen.updater.getLayout(4);
                            // This test reads contentWidth and contentHeight before they are set
                            // from the layout below, so it sees the values the new LoginScreen
                            // already holds. Wider than tall picks page 0; otherwise page 3.
                            if (loginScreen.contentWidth > loginScreen.contentHeight) {
                                loginScreen.sprites.page = 0;
                                loginScreen.sprites.build();
                                Rect rect = loginScreen.sprites.getRect(15);
                                // In the wide layout the overlay takes the full bounds of rect 15.
                                View2.setBounds(loginScreen.overlay, rect.x, rect.y, rect.width, rect.height);
                            } else {
                                loginScreen.sprites.page = 3;
                                loginScreen.sprites.build();
                                Rect rect = loginScreen.sprites.getRect(15);
                                // In the tall layout only the overlay's x and width follow rect
                                // 15; its y and height stay as they were.
                                loginScreen.overlay.x = rect.x;
                                loginScreen.overlay.contentWidth = rect.width;
                            }
                            loginScreen.contentWidth = loginScreen.sprites.width;
                            loginScreen.contentHeight = loginScreen.sprites.height;
                            Clip clip = new Clip();
                            int offsetX = (ScreenMetrics.getLayoutWidth() - loginScreen.contentWidth) / 2;
                            int offsetY = (ScreenMetrics.getLayoutHeight() - loginScreen.contentHeight) / 2;
                            // Same width-versus-height test as above, now on the sizes from the
                            // built layout, so it can come out differently from the page choice.
                            if (loginScreen.contentWidth > loginScreen.contentHeight) {
                                Clip.configure(clip, loginScreen, false, 6, offsetX, 0 - loginScreen.contentHeight, loginScreen.contentWidth, loginScreen.contentHeight, offsetX, offsetY, loginScreen.contentWidth, loginScreen.contentHeight);
                            } else {
                                // Tall case: the clip starts at x = contentWidth, y = 0 and ends
                                // at 0,0. The screen moves in horizontally and comes to rest at
                                // the origin rather than centered.
                                Clip.configure(clip, loginScreen, false, 6, loginScreen.contentWidth, 0, loginScreen.contentWidth, loginScreen.contentHeight, 0, 0, loginScreen.contentWidth, loginScreen.contentHeight);
                            }
                            View2.present(loginScreen, clip, 0, 0, loginScreen.contentWidth, loginScreen.contentHeight);
                            break;
                        }
                    }
                    break;
            }
        }
        // Per-call polling; only state 1 has work, so in states 0 and 2 the task sits idle with
        // its result visible to hasSuccess and hasFailure.
        switch (state) {
            case 1:
                // platformId is read again here, so it must still match the id used on entry, or a
                // panel field not set in this run is read.
                switch (context.platformId) {
                    case 4:
                        // Panel state 3 leads to task state 2 (success) and 4 to task state 0
                        // (failure). The panel's finishing call runs before the result is queued,
                        // and any other value keeps polling.
                        switch (gridPanel.state) {
                            case 3:
                                gridPanel.playSlideAnimation();
                                nextState = 2;
                                break;
                            case 4:
                                gridPanel.playSlideAnimation();
                                nextState = 0;
                                break;
                        }
                        break;
                    case 15:
                        switch (itemPanel.state) {
                            case 3:
                                itemPanel.enterGame();
                                nextState = 2;
                                break;
                            case 4:
                                itemPanel.enterGame();
                                nextState = 0;
                                break;
                        }
                        break;
                    case 26:
                        switch (detailPanel.state) {
                            case 3:
                                detailPanel.enterGame();
                                nextState = 2;
                                break;
                            case 4:
                                detailPanel.enterGame();
                                nextState = 0;
                                break;
                        }
                        break;
                    default:
                        // LoginScreen reports through mode rather than state, with the same
                        // meanings for 3 and 4.
                        switch (mainPanel.mode) {
                            case 3:
                                mainPanel.render();
                                nextState = 2;
                                break;
                            case 4:
                                mainPanel.render();
                                nextState = 0;
                                break;
                        }
                        break;
                }
                break;
        }
    }
}

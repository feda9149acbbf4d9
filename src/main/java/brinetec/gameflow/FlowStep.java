/*
 * Base type for login flow steps, plus the factory that picks one per platform. A caller creates a
 * step with createStep, gives it success and failure listeners, and calls requestNext. It then
 * calls runStep each frame and polls hasSuccess and hasFailure. The base methods do nothing and
 * never report an outcome, so each subclass overrides them. state, nextState and context are left
 * for subclasses to drive.
 */
package brinetec.gameflow;

import brinetec.base.Element;
import brinetec.bpaccount.BpAccountStep;
import brinetec.config.GameState2;
import brinetec.confirm.ConfirmSequence;
import brinetec.enter.EnterFlow;
import brinetec.portal.fast.FastPortalSequence;
import brinetec.findback.FindbackSequence;
import brinetec.intro2.IntroSequence;
import brinetec.loading.LoadingSequence;
import brinetec.login5.LoginFlow;
import brinetec.login6.LogoutTask;
import brinetec.menu3.MenuTask;
import brinetec.portal.enter.PortalSequence;
import brinetec.result.ResultSequence;
import brinetec.resume.ResumeFlow;
import brinetec.portal.retry.RetryPortalSequence;
import brinetec.session.SaveLoadTask;
import brinetec.stage1.Stage1Task;
import brinetec.stage23.Stage2Task;
import brinetec.stage33.Stage3Task;
import brinetec.stage4.StageController;
import brinetec.stage22.StageController2;
import brinetec.stage32.StageController3;
import brinetec.view.Listener;

/* compiled from: brinetec */
public class FlowStep extends Element {
    /**
     * Either listener may be null; BpAccountStep checks before firing.
     */
    public Listener onSuccess;
    public Listener onFailure;
    public int state;
    /**
     * In BpAccountStep -1 means nothing queued; the base class gives the field no meaning.
     */
    public int nextState;
    /**
     * Stays nullElement unless a subclass sets it, as BpAccountStep's constructor does.
     */
    public GameState2 context = ((GameState2) nullElement);

    // Picks the login step for the running platform.
    public static FlowStep createStep() {
        FlowStep step;
        GameState2 gameState2 = GameState2.getInstance();
        // Several ids share a class; for example, 0, 4, 26 and 40 all give MenuTask. Any id not
        // listed, such as 13 or a negative one, falls to FindbackSequence, so the result is never
        // null. For example, platformId 11 yields a BpAccountStep.
        switch (gameState2.platformId) {
            case 0:
            case 4:
            case 26:
            case 40:
                step = new MenuTask();
                break;
            case 1:
            case 10:
                step = new IntroSequence();
                break;
            case 2:
                step = new ResultSequence();
                break;
            case 3:
                step = new StageController3();
                break;
            case 5:
                step = new StageController();
                break;
            case 6:
                step = new brinetec.level1.TransitionSequence();
                break;
            case 7:
                step = new ConfirmSequence();
                break;
            case 8:
            case 9:
                step = new brinetec.level2.TransitionSequence();
                break;
            case 11:
                step = new BpAccountStep();
                break;
            case 12:
                step = new PortalSequence();
                break;
            case 14:
                step = new LogoutTask();
                break;
            case 15:
                step = new LoginFlow();
                break;
            case 16:
                step = new StageController2();
                break;
            case 17:
                step = new brinetec.level3.TransitionSequence();
                break;
            case 18:
                step = new Stage2Task();
                break;
            case 19:
                step = new SaveLoadTask();
                break;
            case 20:
                step = new EnterFlow();
                break;
            case 21:
                step = new LoadingSequence();
                break;
            case 22:
                step = new brinetec.loginscene.FlowSequencer();
                break;
            case 23:
                step = new Stage1Task();
                break;
            case 24:
                step = new ResumeFlow();
                break;
            case 25:
                step = new FastPortalSequence();
                break;
            case 27:
                step = new brinetec.loginview.FlowSequencer();
                break;
            case 28:
            case 29:
                step = new Stage3Task();
                break;
            case 30:
                step = new brinetec.loginpanel.FlowSequencer();
                break;
            case 31:
                step = new RetryPortalSequence();
                break;
            default:
                step = new FindbackSequence();
                break;
        }
        return step;
    }

    public void setCallbacks(Listener success, Listener failure) {
        this.onSuccess = success;
        this.onFailure = failure;
    }

    /**
     * Returning false here means a scene hosting a plain FlowStep never sees it end and never
     * closes.
     */
    public boolean hasSuccess() {
        return false;
    }

    public boolean hasFailure() {
        return false;
    }

    public void requestNext() {
    }

    /**
     * Called once per frame by the hosting scene; subclasses apply queued states and poll for
     * results here.
     */
    public void runStep() {
    }
}

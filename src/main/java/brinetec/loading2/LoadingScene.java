/*
 * Startup screen run as a small state machine. State 0 runs the startup check and either moves on
 * or shows a confirm dialog whose two LoadingStep listeners both queue state 0 again. State 1
 * starts SDK initialization and opens scene 1 once the user config reports it is initialized.
 * Changes go through nextState, where -1 means nothing pending, and update applies at most one per
 * call. The first update builds the layout and pushes a tile-layer scope that dispose pops, so
 * dispose expects update to have run.
 */
package brinetec.loading2;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.ui.dialog.DialogWindow;
import brinetec.gameflow.VillageScene;
import brinetec.launch.StartupCheck;
import brinetec.sdk.ChannelBase;
import brinetec.text5.StringTable;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.SoundPlayer;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Layout;

public final class LoadingScene extends brinetec.scene6.Scene
{
    public Container ui;
    public boolean started;

    public LoadingScene()
    {
    }

    @Override
    public Element getTexture()
    {
        return null;
    }

    @Override
    public Rect findSprite(int index)
    {
        return null;
    }

    @Override
    public void setTexture(Element holder)
    {
    }

    @Override
    public View2 findChild(TextString text, boolean recursive)
    {
        return Scene.findChild(this, text, recursive);
    }

    @Override
    public void draw(Canvas2 canvas)
    {
        // view only exists after the first update, so nothing is drawn before then.
        if (this.started)
        {
            VillageScene.updateLayout(this.view);
            this.view.draw(canvas);
            GameState2.drawStatusBar(canvas);
        }
    }

    public Layout view;
    @Override
    public boolean isReady()
    {
        return View2.isReady(this);
    }

    @Override
    public void reset()
    {
    }

    @Override
    public boolean showBackButton()
    {
        return false;
    }

    @Override
    public boolean showHomeButton()
    {
        return false;
    }

    @Override
    public boolean showRefreshButton()
    {
        return false;
    }

    @Override
    public int getNextSceneId()
    {
        return -1;
    }

    @Override
    public boolean isFinished()
    {
        return false;
    }

    @Override
    public void dispose()
    {
        // Releases ui and pops the resource scope pushed in update.
        Container ui = this.ui;
        ui.release();

        Scene.dispose(this);
        this.game.tileLayer.popLayer();
    }

    @Override
    public void onChildExit(View2 child, Event evt)
    {
        Scene.onChildExit(this, child, evt);
    }

    @Override
    public void onEnter(Event evt)
    {
        View2.onEnter(this, evt);
    }

    @Override
    public void onChildEnter(View2 child, Event evt)
    {
        Scene.onChildEnter(this, child, evt);
    }

    @Override
    public void update()
    {
        // Runs once: the container and its view from layout 9 are built on the first update, not
        // in the constructor.
        if (!this.started)
        {
            this.started = true;

            // This push pairs with the pop in dispose.
            this.game.tileLayer.pushLayer();
            this.ui = this.game.createContainer();

            this.ui.load(9, -1);
            this.view = this.ui.getLayout(9);
            this.view.setBounds(0, 0, this.width, this.height);

            // Any playing sound is stopped when the screen first comes up.
            SoundPlayer.stopSound();
        }

        // The pending state is consumed and cleared before its entry work runs, so a nextState set
        // inside a case takes effect on the following update.
        if (this.nextState != -1)
        {
            this.state = this.nextState;
            this.nextState = -1;

            switch (this.state)
            {
                case 0:
                    {
                        this.view.page = 0;
                        // Example: the check passes, state 0 sets nextState to 1, and the next
                        // update enters state 1 and switches to page 1.
                        if (StartupCheck.isPassed())
                        {
                            this.nextState = 1;
                        }
                        else
                        {
                            // Step 0 and step 1 both lead back to state 0, so the check runs again
                            // whichever listener the dialog fires.
                            LoadingStep step1 = new LoadingStep();
                            step1.setup(this, 0);

                            LoadingStep step2 = new LoadingStep();
                            step2.setup(this, 1);

                            TextString title = StringTable.getString(1449198);
                            TextString msg = StringTable.getString(1449197);

                            DialogWindow dlg = new DialogWindow();
                            dlg.showWithCancel(title, msg, 6, step1, step2);
                        }
                        break;
                    }

                case 1:
                    {
                        this.view.page = 1;
                        ChannelBase channel = this.game.userConfig;
                        // Called once, on entering state 1; readiness is polled below.
                        ChannelBase.onSdkInit();
                        break;
                    }
            }
        }

        // Runs on every update after any state change: in state 1 it polls isInitialized and calls
        // createScene(1, 0, true) on each update that finds it true.
        switch (this.state)
        {
            case 1:
                if (this.game.userConfig.isInitialized())
                {
                    this.game.dialogLayer.createScene(1, 0, true);
                }
                break;
        }
    }
}

package brinetec.action;

import brinetec.view.Event;
import brinetec.battle.FragmentDrawScreen;
import brinetec.util.Canvas2;
import brinetec.util.InputState;

/**
 * Runs the scene flow: start hooks, a wait for the drawPanel slide-in below 200, the topCardView bar up to
 * 192, then rigList refilled from holdList and the end hook.
 */
public final class GameFlowTask extends Event
{
    public int phase;
    public int nextPhase;
    public FragmentDrawScreen scene;

    public GameFlowTask()
    {
        scene = (FragmentDrawScreen)nullScene;
    }

    @Override
    public void render(Canvas2 canvas)
    {
    }

    @Override
    public void update()
    {
        if(this.done)
        {
            return;
        }
        InputState.deactivate();
        // There is no tick here. Entry actions run once per phase change, and the phase checks
        // below poll every update.
        if(this.nextPhase != -1)
        {
            this.phase = this.nextPhase;
            this.nextPhase = -1;
            switch(this.phase)
            {
                case 0:
                    this.scene.onFlowStart();
                    this.scene.topCardView.setData(null);
                    break;
                case 2:
                    // rigList is refilled from holdList before onFlowEnd runs, so that hook sees
                    // the new contents.
                    this.scene.gameState.roleSkill.rigList.clear();
                    this.scene.gameState.roleSkill.rigList.addAll(this.scene.gameState.roleSkill.holdList);
                    this.scene.onFlowEnd();
                    break;
            }
        }
        switch(this.phase)
        {
            case 0:
                if(this.scene.drawPanel.scrollOffset < 200)
                {
                    this.nextPhase = 1;
                    return;
                }
                return;
            case 1:
                // Advances the bar by 5 every update until scrollOffset reaches 192.
                this.scene.topCardView.scroll(5);
                if(this.scene.topCardView.scrollOffset >= 192)
                {
                    this.nextPhase = 2;
                    return;
                }
                return;
            case 2:
                // Finishes only once handPanel.scrollPosition drops below 200; until then it keeps polling.
                if(this.scene.handPanel.scrollPosition < 200)
                {
                    this.done = true;
                }
                break;
        }
    }
}

/*
 * An inert task. It builds no sprite, and canProceed always returns false, so taps are never
 * handled. Its update, state selection, cancel and repair do nothing. keepsRunning still returns
 * true, and initRoutines only runs the shared BaseTask.attachRoutines step.
 */
package brinetec.task;

import brinetec.building.Building;
import brinetec.graphics.Board;
import brinetec.island.VillageScene;
import brinetec.util.TextString;

public final class IdleTask extends BaseTask
{
    
    
    public IdleTask()
    {
    }
    
    
    @Override
    public final Board buildSprite(Building building)
    {
        return null; 
    }

    @Override
    public final void attach(VillageScene dst, Building building)
    {
        village = dst;
        // The building reference is cleared, and routines, entity and nextState are left as they
        // were, so only village is set after attach.
        this.building = null;
    }
    
    @Override
    public final boolean canProceed()
    {
        return false;
    }
    
    @Override
    public final boolean keepsRunning()
    {
        return true;
    }

    @Override
    public final void update()
    {
    }
    
    @Override
    public final void initRoutines()
    {
        BaseTask.attachRoutines(this);
    }
    
    @Override
    public final void selectNextState()
    {
    }
    
    @Override
    public final void requestCancel()
    {
    }

    @Override
    public final void requestRepair()
    {
    }
    
    @Override
    public final boolean isWaiting()
    {
        return false;
    }
    
    @Override
    public final boolean isFinishing()
    {
        return false;
    }
    
    @Override
    public final boolean isRepairing()
    {
        return false;
    }
    
    @Override
    public final TextString getStatusText()
    {
        return null;
    }
    
    @Override
    public final TextString getTooltip()
    {
        return null;
    }
}

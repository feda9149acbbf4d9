/*
 * Provides a skill whose overridden members return only defaults: null from save, true from
 * isEnabled, false from canCast and isPassive. load, setEnabled and execute do nothing, and
 * getTarget and getLabel each return null.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.event.Event;
import brinetec.util.TextString;

/**
 * Skill stub whose members only return defaults.
 */
public class NullSkill extends BaseSkill
{
    /** Returns null. */
    @Override
    public DataNode save() 
    { 
        return null; 
    }

    /** Does nothing. */
    @Override
    public void load(DataNode data) 
    {
    }

    /** Does nothing. */
    @Override
    public void setEnabled(boolean enabled) {}

    @Override
    public boolean isEnabled() 
    { 
        return true; 
    }

    @Override
    public boolean canCast() 
    { 
        return false; 
    }

    @Override
    public void execute() {}

    @Override
    public boolean isPassive() 
    { 
        return false; 
    }

    /**
     * Callers of getTarget or getLabel must handle a null result.
     */
    public Event getTarget()
    {
        return null;
    }

    public TextString getLabel()
    {
        return null;
    }
}

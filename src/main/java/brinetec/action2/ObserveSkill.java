/*
 * Represents a passive, unpersisted tile action whose availability is a 0/1 cooldown. Casting
 * passes when the requirement tier is met, or otherwise when the cooldown is not positive. Its
 * execute only fetches the game state instance and queues no effect.
 */
package brinetec.action2;

import brinetec.data.DataNode;
import brinetec.config.GameState2;

public final class ObserveSkill extends BaseSkill
{
    public ObserveSkill()
    {
        skillId = 3;
    }

    @Override
    public final DataNode save()
    {
        return new DataNode();
    }

    @Override
    public final void load(DataNode data)
    {
    }

    @Override
    public final void setEnabled(boolean enabled)
    {
        // Enabling clears the cooldown to 0; disabling sets it to 1.
        if (enabled) {
            this.cooldown = 0;
        } else {
            this.cooldown = 1;
        }
    }

    @Override
    public final boolean isEnabled()
    {
        return this.cooldown <= 0;
    }

    @Override
    public final boolean canCast()
    {
        // A failed tier still allows casting while isEnabled holds.
        if (!checkRequirement(this.level)) {
            return isEnabled();
        }
        return true;
    }

    @Override
    public final void execute()
    {
        GameState2.getInstance();
    }

    @Override
    public final boolean isPassive()
    {
        return true;
    }
}

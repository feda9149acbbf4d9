package brinetec.tasks;

/**
 * Guide step 60143 of an NPC script's step list; like ExtraStepTask, it marks itself done and hands on
 * to the next step at once.
 */
public final class LateStepTask extends ExtraStepTask
{
}

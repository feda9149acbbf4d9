package brinetec.text3;

import brinetec.base.Element;

/**
 * One crop of the crop table: what planting it costs, how long it grows and what it yields.
 */
public final class ResourceInfo extends Element
{
	// Crop id; also the id of its name text and of its board.
	public int id;
	// Costs taken from player resources 3 and 0 when planted.
	public int costA;
	public int costB;
	// Seconds added to the field's finish time, and the delay before the first growth step.
	public int duration;
	public int delay;
	public int growTime;
	public int seconds;
	// Experience given at harvest, and the amount harvested.
	public int expReward;
	public int amount;
	// Shown by the status panel: remaining, or total when none remain.
	public int remaining;
	public int total;
	// Shown after ">:" while the crop can't be planted.
	public int tag;
	public boolean done;

	/** A done crop can't be picked for planting. */
	public final boolean isDone()
	{
		return this.done;
	}
}

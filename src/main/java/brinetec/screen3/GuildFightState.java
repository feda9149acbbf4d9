package brinetec.screen3;

import brinetec.base.Element;

/**
 * What GuildFightSubscreen.pack keeps of the screen when it is left, and its update restores:
 * which panels were chosen and where each panel's list stood.
 */
public final class GuildFightState extends Element {

	public boolean heatChosen;
	public boolean statusChosen;
	public int heatSelection;
	public int lastHeat;
	public int statusSelection;
	public int lastHeatId;
	public int lastStatus;
}

/*
 * Plain holder for one Finals entry, filled by ContestConfig.loadConfig.
 */
package brinetec.contest;

import brinetec.base.Element;

public final class FinalRound extends Element {
	public int roundNo;
	public int step;
	public int startTime;
	
	public FinalRound() {

	}
}

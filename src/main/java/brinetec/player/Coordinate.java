/*
 * Plain holder for an x, y, z integer triple.
 */
package brinetec.player;

import brinetec.base.Element;

public final class Coordinate extends Element
{
	public int x;
	public int y;
	public int z;
}

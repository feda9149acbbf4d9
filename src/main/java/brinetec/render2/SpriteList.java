package brinetec.render2;

import brinetec.base.AppBase;

public final class SpriteList extends AppBase {
	public DrawList list = new DrawList();
	public int count = 0;

	public static void reset() {
	}
}

/*
 * Tracks one sprite load as a small state machine: process() starts the load on its first call,
 * then returns the same sprite each time until it reports loaded.
 */
package brinetec.avatar;

import brinetec.base.Element;
import brinetec.util.Sprite;
import brinetec.util.TextString;

public final class AvatarLoadTask extends Element {
	public TextString url;
	public Sprite result = new Sprite();
	public Sprite cache;
	// 0: not started, 1: loading, 2: done
	public int state;
	
	public final Sprite process() {
		switch (state) {
		case 0:
			if (result.isLoaded()) {
				state = 2;
				break;
			}
			this.result.startLoad(url, cache);
			state = 1;
			break;
		case 1:
			if (result.isLoaded()) {
				state = 2;
			}
			break;
		}
		return this.result;
	}
	
	/**
	 * Marks the task done at once, so process() never starts a load for it.
	 */
	public final void setResult(Sprite sprite) {
		this.result = sprite;
		this.state = 2;
	}
}

package brinetec.marker;

import brinetec.anim4.RangeEffect;
import brinetec.base.Element;
import brinetec.level.LevelEntry;
import brinetec.graphics.Board;

/**
 * Per-marker state. cooldown counts draws down from cooldownMax, and lastCount holds spec.current
 * from the previous draw.
 */
public final class MarkerEntry extends Element {
	public Board sprite = null;
	public Board iconSprite = null;
	public Board barSprite = null;
	public int cooldown;
	public int cooldownMax = 5;
	public boolean flashing;
	public int centerX;
	public int centerY;
	public LevelEntry spec;
	public RangeEffect pathData;
	public int lastCount;
	/** Cleared once the marker's skill has been applied for the fight. */
	public boolean enabled = true;

	public MarkerEntry() {
		super();
	}

	/**
	 * Uses the icon's unscaled bounds, so its scale of 5000 is not applied.
	 */
	public final int halfWidth() {
		return this.iconSprite.bounds.width / 2;
	}

	/** The marker's shown width: its sprite's width at the sprite's scale. */
	public final int getWidth() {
		return this.sprite.scaleX * this.sprite.bounds.width / 10000;
	}
}

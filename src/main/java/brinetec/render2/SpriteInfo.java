/*
 * Describes one sprite inside a texture and derives its normalised texture coordinates from its
 * pixel bounds and the size of the whole image.
 */
package brinetec.render2;

import brinetec.base.AppBase;
import brinetec.util.Dimension;
import brinetec.util.Rect;
import brinetec.util.Sprite;
import brinetec.util.TextString;

public final class SpriteInfo extends AppBase {
	public TextString name = null;
	public int index;
	public int layer;
	public Sprite texture;
	public Rect bounds;
	public Dimension size;
	public boolean visible = false;
	public float uMin;
	public float vMin;
	public float uMax;
	public float vMax;

	/**
	 * Puts index in the high 16 bits and layer in the low bits; index 3 with layer 5 gives 196613.
	 * A layer outside 0..65535 spills into the index bits.
	 */
	public static int packKey(int index, int layer) {
		return index << 16 | layer;
	}

	public final void updateUv() {
		// bounds and size must be set first. A bounds x of 32 in a 128-wide image gives uMin 0.25.
		this.uMin = (float) this.bounds.x * 1.0F / (float) this.size.width;
		this.vMin = (float) this.bounds.y * 1.0F / (float) this.size.height;
		this.uMax = (float) (this.bounds.x + this.bounds.width) * 1.0F
				/ (float) this.size.width;
		this.vMax = (float) (this.bounds.y + this.bounds.height) * 1.0F
				/ (float) this.size.height;
	}
}

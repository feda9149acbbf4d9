package brinetec.atlas;

import java.util.Hashtable;

import brinetec.base.AppBase;
import brinetec.util.Sprite;

/**
 * The texture sprite each package frame draws from, by frame key (package id in the high 16 bits,
 * frame index in the low 16), so a frame loaded again reuses its texture.
 */
public final class SpriteTable extends AppBase
{
	Hashtable<Integer, Sprite> entries = new Hashtable<Integer, Sprite>();

	public final Sprite get(int packageId, int frameIndex)
	{
		return this.entries.get(Integer.valueOf(packageId << 16 | frameIndex));
	}

	public final void put(int packageId, int frameIndex, Sprite sprite)
	{
		this.entries.put(Integer.valueOf(packageId << 16 | frameIndex), sprite);
	}

	public final void remove(int frameKey)
	{
		this.entries.remove(Integer.valueOf(frameKey));
	}
}

package brinetec.atlas;

import brinetec.base.AppBase;
import brinetec.render2.SpriteInfo;
import brinetec.resource.ResourceBuffer;
import brinetec.util.Dimension;
import brinetec.util.ObjectList;
import brinetec.util.Rect;

/**
 * The frame table of one sprite package: how many textures (pak{id}_tex{n}.png) it has, and for
 * each frame the texture it lies on and its rectangle there.
 */
public final class PackData extends AppBase
{
	public int textureCount;
	public ObjectList frames = new ObjectList();

	/**
	 * Reads pak{id}.dat (assets, cache or server, as ResourceBuffer finds it): big-endian shorts
	 * textureCount and frameCount, then per frame: texture index, x, y, width, height, texture
	 * width, texture height, and a byte that is 1 for a frame stored rotated.
	 */
	public final void load(int packageId)
	{
		ResourceBuffer buf = new ResourceBuffer();
		buf.load("pak" + packageId + ".dat");
		this.frames.clear();
		this.textureCount = buf.readUnsignedShort();
		int count = buf.readUnsignedShort();
		for (int i = 0; i < count; i++)
		{
			SpriteInfo info = new SpriteInfo();
			info.index = buf.readUnsignedShort();
			info.bounds = new Rect(buf.readShort(), buf.readShort(), buf.readShort(), buf.readShort());
			info.size = new Dimension();
			info.size.width = buf.readShort();
			info.size.height = buf.readShort();
			info.visible = buf.readByte() == 1;
			this.frames.add(info);
		}
	}
}

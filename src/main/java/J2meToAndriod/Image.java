package J2meToAndriod;

import android.graphics.BitmapFactory;

import brinetec.base.Element;
import brinetec.gl2.Texture;

/**
 * An encoded image (PNG or JPEG bytes) with its pixel size. The texture uploads the bytes on the
 * GL thread; the size is read from the image header at once, so callers can lay out before that.
 */
public class Image extends Element
{
	public Texture texture;
	int width;
	int height;

	public static Image createImage(byte[] data)
	{
		Image image = new Image();
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		image.width = Math.max(options.outWidth, 0);
		image.height = Math.max(options.outHeight, 0);
		image.texture = new Texture(data);
		return image;
	}

	/** An image whose pixels are already in a texture, such as drawn text. */
	public static Image createImage(Texture texture, int width, int height)
	{
		Image image = new Image();
		image.texture = texture;
		image.width = width;
		image.height = height;
		return image;
	}

	public int getWidth()
	{
		return this.width;
	}

	public int getHeight()
	{
		return this.height;
	}
}

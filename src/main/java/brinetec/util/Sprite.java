/*
 * Drawable image of one of two kinds: a whole image (mode 0, pixels in imageData) or one frame of
 * a packed texture (mode 1, packFrame, whose texture field is the Sprite holding the shared
 * image). loadResource tries a bundled asset, then a cached entry, and otherwise queues a network
 * download. onDataReceived decodes a downloaded stream and saves it when saveToCache is set. The
 * size, bounds, UV and texture-id getters switch on mode and divide pixel sizes by scale. draw
 * walks to the Sprite that owns the image and makes its GL texture ready.
 */
package brinetec.util;

import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public final class Sprite extends brinetec.net.DownloadTask
{
    /**
     * Set by fromBytes, loadResource and onDataReceived; cleared by startLoad.
     */
    public boolean loaded;
    public brinetec.net.ResultCallback listener;

    public J2meToAndriod.Image imageData = null;
    /**
     * SpriteCache.getFrame sets it to packageId << 16 | frameIndex; otherwise it stays 0.
     */
    public int frameKey = 0;

    /**
     * Size returned by getWidth/getHeight while there is no image and no packed frame. It is later
     * set to the decoded image's raw pixel size, without dividing by scale.
     */
    private short defaultWidth = 1;
    private short defaultHeight = 1;

    /**
     * Only the value 1 is tested; any other value takes the whole-image paths.
     */
    public int mode = 0;
    public boolean rotated = false;
    public brinetec.render2.SpriteInfo packFrame;
    /**
     * Divisor for pixel sizes: a 200-pixel width at scale 2 reads as 100. fromBytes truncates its
     * float scale, so 1.5 becomes 1.
     */
    public int scale = 1;
    /**
     * Bits 16 to 23. Applied to a frameKey it gives the low 8 bits of the package id, so (3 << 16
     * | 5) gives 3.
     */
    public static int highByte(int i)
    {
        return (i >> 16) & 255;
    }
    
    /**
     * Loads the named resource into a ResourceBuffer, decodes its bytes with fromBytes and records
     * the name. The Sprite made first is replaced by the fromBytes result.
     */
    public static Sprite create(TextString p_res_url)
    {
        brinetec.resource.ResourceBuffer l_rs = new brinetec.resource.ResourceBuffer();
        l_rs.load(p_res_url);
        Sprite l_sprite = new Sprite();
        l_sprite = fromBytes(l_rs.data, l_rs.scale);
        l_sprite.resourceName = p_res_url;
        return l_sprite;
    }
    
    /**
     * The result is always a whole-image sprite (mode 0) that is already marked loaded.
     */
    public static Sprite fromBytes(byte[] imageData, float scale)
    {
        Sprite sprite = new Sprite();
        sprite.scale = (int)scale;
        sprite.imageData = J2meToAndriod.Image.createImage(imageData);
        sprite.loaded = true;
        return sprite;
    }

	private void setDefaultSize( int defaultWidth1,int defaultHeight1 )
	{
		defaultWidth = (short)defaultWidth1;
		defaultHeight = (short)defaultHeight1;
	}

    /**
     * Bits 0 to 7, so (3 << 16 | 5) gives 5.
     */
    public static int lowByte(int i)
    {
        return i & 255;
    }
    
    /**
     * Clears location tracking and always returns null.
     */
    public static Sprite reset()
    {
        brinetec.location2.LocationTracker.clearTracking();
        return null;
    }

    /** The format text with its placeholder replaced by value (a day number on a reward tile). */
    public static TextString formatWith(TextString format, TextString value)
    {
        return format.replaceAll(new TextString("$0"), value);
    }

    public static void onPause()
    {
        brinetec.location2.LocationTracker.stopTracking();
    }
    public static void onResume()
    {
        brinetec.location2.LocationTracker.startTracking();
    }
    @Override
    public final Object getData()
    {
        return imageData;
    }
    @Override
    public final void onDataReceived(InputStream inputstream)
    {
        brinetec.resource.ResourceBuffer buf = new brinetec.resource.ResourceBuffer();
        buf.readFrom(inputstream);
        // The bytes are recoded to PNG only when url is set.
        if (url != null)
        {
            buf.data = brinetec.gl2.Texture.recodeToPng(buf.data);
        }
        
        Sprite sprite = fromBytes(buf.data, buf.scale);
        imageData = sprite.imageData;

        // Saved under resourceName when there is one, otherwise under the url.
        if (saveToCache)
        {
            
            if (resourceName != null)
            {
                buf.save(resourceName);// 保存
            }
            else
            {
                buf.save(new TextString(url));
            }
        }
        
        setDefaultSize(imageData.getWidth(), imageData.getHeight());
        
        // The listener runs before loaded becomes true and before mode is reset to 0. It therefore
        // sees imageData already replaced while loaded still holds its earlier value.
        if (listener != null)
        {
            listener.onResult(this, null);
        }
        loaded = true;
        mode = 0;
    }
    
    @Override
    public final void setData(Object obj)
    {
        imageData = (J2meToAndriod.Image)obj;
    }

    /**
     * Until new data arrives, the sprite borrows the look of sprite: its image if sprite is a
     * whole image, otherwise its packed frame with this switched to mode 1. onDataReceived or
     * loadResource later replaces imageData and resets mode to 0. saveToCache starts true so a
     * downloaded result is written back, and loadResource clears it when a local copy exists.
     */
    public final void startLoad(TextString url, Sprite sprite)
    {
        loaded = false;
        saveToCache = true;
        if (sprite != null)
        {
            if (sprite.mode == 0)
            {
                imageData = sprite.imageData;
            }
            else
            {
                packFrame = sprite.packFrame;
                mode = 1;
            }
        }
        this.url = url.value;
        resourceName = new TextString(url.value);
        brinetec.resource.ResourceLoader.enqueueLoad(this, saveToCache);
    }
    
    /**
     * Follows packFrame.texture links while the sprite is in mode 1 to reach the sprite holding
     * the image. Returns false when that sprite has no image or texture yet, and otherwise
     * whatever ensureLoaded reports.
     */
    public final boolean draw(GL10 gl)
    {
        Sprite sprite = this;
        do
        {
            if (sprite.mode != 1)
            {
                break;
            }
            sprite = sprite.packFrame.texture;
        }
        while (true);
        if (sprite.imageData == null || sprite.imageData.texture == null)
        {
            return false;
        }
        else
        {
            return sprite.imageData.texture.ensureLoaded(gl);
        }
    }
    
    @Override
    public final boolean isLoaded()
    {
        return loaded;
    }
    @Override
    public final void enqueueDownload()
    {
        boolean flag;
        // Only a url that is non-blank after trimming counts.
        if (url != null && !url.equals("") && !url.trim().equals(""))
        {
            flag = true;
        }
        else
        {
            flag = false;
        }
        
        // A sprite that is already loaded, or has no usable url, is not queued.
        if (flag && !loaded)
        {
            brinetec.net.DownloadQueue queue_inst = brinetec.net.DownloadQueue.getInstance();
            queue_inst.enqueue(this);
        }
    }
    
    /**
     * Example: in mode 0 a 200-pixel image at scale 2 gives 100. Mode 1 uses the frame's bounds.
     * With neither, it returns the default width, which is 1 until an image is decoded.
     */
    public final int getWidth()
    {
        
        if (mode == 1)//分包模式
        {
            return packFrame.bounds.width / scale;
        }
        else if (imageData != null)//already loaded, return image width
        {
            return imageData.getWidth() / scale;
        }
        else
        {
            return (int)defaultWidth;
        }
    }
    public final int getHeight()
    {
        if (mode == 1)//分包模式
        {
            return packFrame.bounds.height / scale;
        }
        else if (imageData != null)//already loaded, return image height
        {
            return imageData.getHeight() / scale;
        }
        else
        {
            return (int)defaultHeight;
        }
    }
    
    /// 获取资源从网络或缓存
    @Override
    public final void loadResource()
    {
        // Load local (cache) data
        
        brinetec.resource.ResourceBuffer l_resource = new brinetec.resource.ResourceBuffer();
        // resourceName is preferred over url as the lookup key. A hit in assets or in the cache
        // decodes the bytes at once, clears saveToCache so they are not saved again, and marks the
        // sprite loaded. A miss first builds url from baseUrl and resourceName when url is unset,
        // then queues the download.
        boolean success = false;
        TextString l_res_url = null;

        if (resourceName != null)
        {
            l_res_url = new TextString(resourceName.value);
        }
        else
        {
            if (url != null)
            {
                l_res_url = new TextString(url);
            }
        }

        //从本地读取
        boolean rt_bool = l_resource.loadAsset(l_res_url);
        if (rt_bool)
        {
            success = true;
            String str = "从本地读取成功:" + l_res_url.value;
        }
        //从rms读取
        else
        {
            rt_bool = l_resource.loadFromCacheEntry(l_res_url);
            if (rt_bool)
            {
                success = true;
                String str = "从rms中读取成功:" + l_res_url.value;
            }
            else //从网络读取
            {
                success = false;
            }
        }
        
        if (success)
        {
            saveToCache = false;

            // Load texture data from buffer data
            Sprite texData = fromBytes(l_resource.data, l_resource.scale);
            imageData = texData.imageData;
            setDefaultSize(imageData.getWidth(), imageData.getHeight());
            mode = 0;
            loaded = true;
            loaded = true;
        }
        else
        {
            if (url == null)
                url = new StringBuilder(String.valueOf(brinetec.resource.ResourceBuffer.baseUrl)).append(resourceName.value).toString();
            enqueueDownload();// 添加到DownloadQueue
            String str = "去网络中寻找:" + url;
        }
    }

    // 获取item的边界值
    public final Rect getBounds()
    {
        // Mode 1 keeps the frame's x and y offset within the packed texture, divided by scale;
        // mode 0 starts at 0,0.
        if (mode == 1)//分包模式
            return new Rect(packFrame.bounds.x / scale, packFrame.bounds.y / scale, packFrame.bounds.width / scale, packFrame.bounds.height / scale);
        else
            return new Rect(0, 0, getWidth(), getHeight());
    }
    
    // 获取资源顶点坐标
    public final int getOffsetX()
    {
        // Mode 1 gives the frame's size width divided by scale. Mode 0 gives the texture's
        // texWidth, undivided, which needs imageData already decoded.
        if (mode == 1)//分包模式
        {
            return packFrame.size.width / scale;
        }
        else
        {
            return imageData.texture.texWidth;
        }
    }
    // 获取资源顶点坐标
    public final int getOffsetY()
    {
        if (mode == 1)//分包模式
        {
            return packFrame.size.height / scale;
        }
        else
        {
            return imageData.texture.texHeight;
        }
    }
    // 获取单位纹理UV坐标
    public final float getU1()
    {
        // Together with getV1, getU2 and getV2 this forms the texture-space rectangle. Mode 1
        // returns the frame's stored UV corners; mode 0 spans from 0 to the texture's uScale and
        // vScale.
        if (mode == 1)//分包模式
        {
            return packFrame.uMin;
        }
        else
        {
            return 0;
        }
    }
    // 获取单位纹理UV坐标
    public final float getV1()
    {
        if (mode == 1)//分包模式
        {
            return packFrame.vMin;
        }
        else
        {
            return 0;
        }
    }
    // 获取单位纹理UV坐标
    public final float getU2()
    {
        if (mode == 1)//分包模式
        {
            return packFrame.uMax;
        }
        else
        {
            return imageData.texture.uScale;
        }
    }
    // 获取单位纹理UV坐标
    public final float getV2()
    {
        if (mode == 1)//分包模式
        {
            return packFrame.vMax;
        }
        else
        {
            return imageData.texture.vScale;
        }
    }
    // 获取纹理ID
    public final int getTextureId()
    {
        // In mode 1, reads the GL name one level down through the frame's texture sprite, without
        // the chained walk that draw does.
        if (mode == 1)//分包模式
        {
            return packFrame.texture.imageData.texture.glName;
        }
        else
        {
            return imageData.texture.glName;
        }
    }
    
    /**
     * Wraps the texture's encodedData in a new ByteBuf.
     */
    public final ByteBuf getOutline()
    {
        return new ByteBuf(imageData.texture.encodedData);
    }
}

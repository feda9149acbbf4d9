/*
 * Caches mode-1 Sprites for packed-texture frames, keyed by frameKey = packageId << 16 |
 * frameIndex. entries stays sorted by frameKey, and useCounts holds a use count at the same index,
 * so every insert or removal in one is mirrored in the other. getFrame finds a frame by binary
 * search, or builds it from the package data and inserts it. release lowers the count and drops
 * the entry when it reaches zero. frameLookup keeps the texture Sprite per frame, and the static
 * loadedPackage, shared by all instances, holds the last package read.
 */
package brinetec.util;

public final class SpriteCache extends brinetec.base.AppBase
{
    public ObjectList entries = new ObjectList();
    public ShortArray useCounts = new ShortArray();
    public brinetec.atlas.SpriteTable frameLookup = new brinetec.atlas.SpriteTable();

    /**
     * Only one package is held; asking for a frame of another package reloads and replaces it.
     */
    static brinetec.render2.SpriteList loadedPackage;
    
    public static void clearPackage()
    {
        loadedPackage = null;
    }
    
    public final Sprite getFrame(int packageId, int frameIndex, boolean add_used)
    {
        // frameIndex must lie in 0..65535 to stay clear of the package bits. Package 3, frame 5
        // gives 196613.
        int frameKey = (packageId << 16) | frameIndex;

        // binary search over the sorted keys; index ends up as the insertion position
        int left = 0;
        int right = entries.size() - 1;
        int index=0;
        // Each round checks both ends before halving, and the bounds move to middle rather than
        // past it. The left + 1 == right test is what ends the loop when the key falls strictly
        // between two neighbours. Example with keys [10,20,30] and key 25: middle 20 sets left to
        // 1, then left + 1 == right gives index 2, and the insert yields [10,20,25,30]. On an
        // empty list the loop is skipped and index stays 0.
        while (left <= right)
        {
            int leftKey = ((Sprite)entries.get(left)).frameKey;
            int rightKey = ((Sprite)entries.get(right)).frameKey;
            if (frameKey < leftKey)
            {
                index = left;
                break;
            }
            else if (frameKey > rightKey)
            {
                index = right + 1;
                break;
            }
            else if (leftKey == frameKey)
            {
                // A hit raises the count only when add_used is set; a newly built entry below
                // always starts at 1.
                if (add_used)
                    useCounts.setShort(left, useCounts.shorts[left] + 1);
                return ((Sprite)entries.get(left));
            }
            else if (rightKey==frameKey)
            {
                if (add_used)
                    useCounts.setShort(right, useCounts.shorts[right] + 1);
                return ((Sprite)entries.get(right));
            }
            else
            {
                if (left + 1 == right)
                {
                    index = right;
                    break;
                }
                int middle = (left + right) >> 1;
                int middleKey = ((Sprite)entries.get(middle)).frameKey;
                if (frameKey < middleKey)
                {
                    right = middle;
                }
                else if (frameKey > middleKey)
                {
                    left = middle;
                }
                else
                {
                    if (add_used)
                        useCounts.setShort(middle, useCounts.shorts[middle] + 1);
                    return ((Sprite)entries.get(middle));
                }

            }
        }

        Sprite sprite = null;
        try
        {
            // Here count holds the package id. Texture file names are pak<id>_tex<i>.png for each
            // i below textureCount. Each frame gets its UVs updated and takes the name of the
            // texture its index points to.
            if (loadedPackage == null || loadedPackage.count != packageId)
            {
                brinetec.render2.SpriteList list = new brinetec.render2.SpriteList();
                list.count = packageId;
                String s = (new StringBuilder("loadingPackage:")).append(packageId).toString();
                list.list = new brinetec.atlas.PackData( );
                ObjectList nameArray = new ObjectList();
                list.list.load(packageId);
                int idx = 0;
                int end = list.list.textureCount ;// 有效图片数
                while (idx < end)
                {
                    String name = (new StringBuilder("pak")).append(packageId).append("_tex").append(idx).append(".png").toString();
                    nameArray.add(new TextString(name));
                    idx++;
                }
                
                idx = 0;                
                end =  list.list.frames.size( );
                while (idx < end)
                {
                    brinetec.render2.SpriteInfo info = (brinetec.render2.SpriteInfo)list.list.frames.get (idx);
                    info.updateUv();
                    info.name = (TextString)nameArray.get(info.index );
                    idx++;
                }
                loadedPackage = list;
            }
            
            // Reuses the texture Sprite recorded for this frame, or else loads one with
            // Sprite.create by the frame's texture name; either way it is recorded again. The
            // frame object comes from the shared package data, so its texture field is set on that
            // shared object.
            Sprite l_sprite = frameLookup.get(packageId, frameIndex);//找到这个
            brinetec.atlas.PackData spriteList = loadedPackage.list;
            sprite = new Sprite();
            sprite.mode = 1;
            sprite.packFrame = (brinetec.render2.SpriteInfo)spriteList.frames.get (frameIndex);
            sprite.frameKey = packageId << 16 | frameIndex;
            // rotated takes the frame's visible flag as it stands.
            sprite.rotated = sprite.packFrame.visible;
            sprite.loaded = true;
            if (l_sprite != null)
            {
                sprite.packFrame.texture = l_sprite;
            }
            else
            {
                
                sprite.packFrame.texture = Sprite.create(sprite.packFrame.name);
                l_sprite = sprite.packFrame.texture;
            }
            sprite.scale = sprite.packFrame.texture.scale;
            //之后还会用到
            frameLookup.put(packageId, frameIndex, l_sprite);
        }
        catch (Exception e)
        {
            // Any exception while reading the package or building the sprite returns null and
            // leaves entries and useCounts unchanged.
            sprite = null;
            return null;
        }
        
        // The sprite and its count go in at the same index; resizeAt opens the count slot.
        entries.insert(index, sprite);
        useCounts.resizeAt(index, 1);
        useCounts.shorts[index] = 1;
        
        return sprite;
    }
    
    /**
     * Runs the same search as getFrame but without an insertion point, so an unknown key does
     * nothing. When the count reaches zero, the entry, its count slot and its frameLookup record
     * are removed together, so the next getFrame for that key misses and rebuilds the sprite.
     */
    public final void release(int frameKey)
    {
        if (entries.size() > 0)
        {
            boolean foundIndex = false;            
            int index = 0;
            int left = 0;
            int right = entries.size () - 1;
            while (left <= right)
            {
                int leftKey = ((Sprite)entries.get(left)).frameKey;
                int rightKey = ((Sprite)entries.get(right)).frameKey;
                if (frameKey < leftKey || frameKey > rightKey)
                    break;
                 else if (leftKey == frameKey)
                {
                    index = left;
                    foundIndex = true;
                    break;
                }
                 else if (rightKey==frameKey)
                {
                    index = right;
                    foundIndex = true;
                    break;
                }
                 else
                {
                    if (left + 1 == right)
                        break;
                    int middle = (left + right) >> 1;
                    int middleKey = ((Sprite)entries .get(middle)).frameKey;
                    if (frameKey < middleKey)
                    {
                        right = middle;
                    }
                    else if (frameKey > middleKey)
                    {
                        left = middle;
                    }
                    else
                    {
                        foundIndex = true;
                        index = middle;
                        break;
                    }
                }
            }
            
            if (foundIndex)
            {
                useCounts.setShort(index, useCounts.shorts[index] - 1);
                if (useCounts.shorts[index] <= 0)
                {
                    entries.removeAt(index);
                    useCounts.resizeAt(index, -1);
                    frameLookup.remove(frameKey);
                }
            }
        }
    }
}

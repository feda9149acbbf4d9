/*
 * Caches loaded .pak resources in a stack of layers so that a screen can drop what it loaded when
 * it closes. A lookup searches the layers from newest to oldest, and the first hit wins. A miss
 * loads the file named by the key plus .pak and stores it in the newest layer only. Popping a
 * layer forgets everything cached in it, so the next request reloads those files, while paks found
 * in older layers stay cached. The many alias methods all route to one lookup, one push or one
 * pop.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class PakCache extends Element {

    /**
     * Each element is an ObjectMap from key text to a loaded Music, and the last element is the
     * newest layer.
     */
    public ObjectList pakList = null;

    /** Set by screens that cover the whole scene when they open, asking for a full redraw. */
    public boolean fullRedraw;

    /** The named texts (GameState2.texts), which some screens reach through the pak cache. */
    public final UiTexts texts = GameState2.getInstance().texts;
    public final UiTexts labels = texts;
    public final UiTexts strings = texts;

    public PakCache() {
        pakList = new ObjectList();
    }

    // Returns a Music.
    // Searches the layers from the newest; a missing pak is loaded into the newest layer.
    private Music findOrLoadPak(TextString key, Board parentForLoad, boolean lightLoad) {
        Music pak = null;

        int layerCount = pakList.size();
        for (int i = layerCount - 1; i >= 0; i--) {
            ObjectMap layer = (ObjectMap) pakList.get(i);
            if (layer.containsKey(key)) {
                pak = (Music) layer.getValue(key);
                break;
            }
        }

        if (pak == null) {
            ObjectMap topLayer = (ObjectMap) pakList.get(pakList.size() - 1);
            TextString pakFileName = key.appendString(".pak");
            pak = new Music();

            // A light load reads the file without a parent board; the full load passes the parent,
            // which may be null.
            if (lightLoad) {
                pak.load(pakFileName);
            } else {
                pak.load(pakFileName, parentForLoad);
            }
            topLayer.putValue(key, pak);
        }
        return pak;
    }

    /**
     * The index becomes its decimal text, so index 12 and the text key 12 share one cache entry.
     */
    public final Board getDescByIndex(int index, Board parentForLoad) {
        TextString key = TextString.ofInt(index);
        Music pak = findOrLoadPak(key, parentForLoad, false);
        return Board.fromMusic(pak);
    }

    public final Board getDesc(TextString key, Board parentForLoad) {
        Music pak = findOrLoadPak(key, parentForLoad, false);
        return Board.fromMusic(pak);
    }

    public final Board createBoard(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Board createBoard(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board loadSprite(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Board loadSprite(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board createSprite(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board createSpriteById(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Music loadSprite(TextString key) { return getPak(key); }

    public final Board load(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Board load(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board create(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Board create(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board loadPet(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Board getImage(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    public final Board getTexture(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board getString(TextString key, Board parentForLoad) { return getDesc(key, parentForLoad); }

    public final Board get(int index, Board parentForLoad) { return getDescByIndex(index, parentForLoad); }

    /**
     * Loads with no parent board.
     */
    public final Board get(int index) { return getDescByIndex(index, null); }
    /** A named picture; art is not shipped, so it is an empty placeholder that keeps the name. */
    public final brinetec.util.Sprite get(TextString name, Board parentForLoad) {
        // Never touches the cache or the layer stack; each call returns a new sprite.
        brinetec.util.Sprite sprite = new brinetec.util.Sprite();
        sprite.resourceName = name;
        return sprite;
    }

    public final void preload(TextString key) { getPak(key); }

    /**
     * Uses the light load, so getPak, preload and loadSprite with only a key never pass a parent
     * board.
     */
    public final Music getPak(TextString key) {
        return findOrLoadPak(key, null, true);
    }

    /**
     * Drops the newest layer together with every pak first loaded into it. Each push must be
     * matched by exactly one pop, or layers pile up and the wrong screen's paks get released.
     */
    public final void popLayer() {
        // Remove last layer
        int layerCount = pakList.size();
        pakList.removeAt(layerCount - 1);
    }

    public final void pushLayer() {
        ObjectMap layer = new ObjectMap();
        pakList.add(layer);
    }

    /* Screens open a layer when they start and close it when they go, under these names too. */
    public final void push() { pushLayer(); }

    public final void reset() { pushLayer(); }

    public final void mark() { pushLayer(); }

    public final void acquire() { pushLayer(); }

    public final void onStart() { pushLayer(); }

    public final void prepare() { pushLayer(); }

    public final void init() { pushLayer(); }

    public final void hide() { pushLayer(); }

    /**
     * Like the other names in this group, size, hide, update and load push a new layer and do
     * nothing else.
     */
    public final void size() { pushLayer(); }

    public final void load() { pushLayer(); }

    public final void update() { pushLayer(); }

    /**
     * These five names pop the newest layer.
     */
    public final void clear() { popLayer(); }

    public final void release() { popLayer(); }

    public final void releaseAll() { popLayer(); }

    public final void restore() { popLayer(); }

    public final void onRelease() { popLayer(); }
}

package brinetec.furniture;

import brinetec.base.Element;

/**
 * The furniture the shop shortcut opens (GuildManager.selected); id is the furniture's id.
 */
public final class FurnitureItem extends Element {
    public int id;
}

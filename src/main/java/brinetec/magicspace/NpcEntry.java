package brinetec.magicspace;

import brinetec.base.Element;

/**
 * One NPC config entry, holding its id and probability value.
 */
public final class NpcEntry extends Element {
   public int id;
   public int probability;
}

package brinetec.res;

import brinetec.base.Element;

/**
 * The time statistics slot of config.StatsHolder (timeStats). Nothing in the game reads or
 * fills it beyond its creation.
 */
public final class ResourceStore extends Element {
}

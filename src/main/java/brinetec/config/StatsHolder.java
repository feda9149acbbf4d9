/*
 * Bundles three resource stores, each created in the constructor, with six names for one shared
 * texts object. The texts fields are initialized before the constructor body runs, so GameState2
 * must be obtainable whenever a StatsHolder is built.
 */
package brinetec.config;

import brinetec.resconfig.ResourceIndex;
import brinetec.resconfig.ResourceLookup;
import brinetec.res.ResourceStore;

public final class StatsHolder {

    public ResourceStore timeStats;
    public ResourceIndex rankStats;
    public ResourceLookup resourceLookup;

    /** The named texts (GameState2.texts), which screens reach through netRequest too. */
    public final UiTexts texts = GameState2.getInstance().texts;
    public final UiTexts labels = texts;
    public final UiTexts strings = texts;
    public final UiTexts commonTexts = texts;
    public final UiTexts messages = texts;
    public final UiTexts config = texts;

    public StatsHolder() {
        timeStats = new ResourceStore();
        rankStats = new ResourceIndex();
        resourceLookup = new ResourceLookup();
    }
}

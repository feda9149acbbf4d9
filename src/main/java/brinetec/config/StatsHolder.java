package brinetec.config;

import brinetec.resconfig.ResourceIndex;
import brinetec.resconfig.ResourceLookup;
import brinetec.res.ResourceStore;

public final class StatsHolder {

    public ResourceStore timeStats;
    public ResourceIndex rankStats;
    public ResourceLookup resourceLookup;

    public StatsHolder() {
        timeStats = new ResourceStore();
        rankStats = new ResourceIndex();
        resourceLookup = new ResourceLookup();
    }
}

package brinetec.escort;

/**
 * Escort, refresh and rob settings read by EscortConfig.loadConfig.
 */
public final class EscortSettings {
    /**
     * Filled by loadConfig: these three come from refreshNPC, the next two from the root, and the
     * rest from rob.
     */
    public int fbPriceHighNpc;
    public int fbPrice;
    public int fbPriceSpan;
    public int escortTimes;
    public int robbedTimes;
    public int baseProfitRate;
    public int decreaseProfitRate;
    public int levelSpan;
    public int times;
    public int cooldown;
}

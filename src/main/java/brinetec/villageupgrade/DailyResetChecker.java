/*
 * Tracks the next daily reset moment and reports whether one has passed. The cached nextResetTime
 * is recomputed only once the current time reaches it, by placing the configured reset offsets on
 * today's day boundary.
 */
package brinetec.villageupgrade;

import brinetec.config.GameState2;
import brinetec.util.IntList;

public final class DailyResetChecker {
    public int nextResetTime;
    public int reservedB;
    public int reservedA;
    public IntList dayTimes;
    public int reservedC;

    public DailyResetChecker() {
        nextResetTime = 0;
        reservedB = 0;
        reservedA = 0;
        dayTimes = null;
        reservedC = 0;
    }

    /**
     * Returns false when the config is disabled; otherwise returns true when the calendarEnd clock
     * is past nextResetTime. nextResetTime starts at 0, so the first enabled call always
     * recomputes it.
     */
    public final boolean isRefreshDue() {
        boolean refreshed = false;
        GameState2 state = GameState2.getInstance();
        if (state.configData.enabled) {
            int dayStart = 0;
            if (state.currentTime() >= nextResetTime) {
                // shift the configured reset offsets onto the current day
                dayStart = (state.currentTime() / 86400) * 86400;
                IntList times = new IntList();
                int count = state.petRuleConfig.schedule.resetTimes.size();
                for (int i = 0; i < count; i++) {
                    times.add(state.petRuleConfig.schedule.resetTimes.get(i));
                }
                int size = times.size();
                for (int i = 0; i < size; i++) {
                    times.set(i, times.get(i) + dayStart);
                }
                // Takes the first shifted time later than now, reading resetTimes in list order.
                // Example: now 100000 gives a day start of 86400, so offsets 18000 and 72000
                // become 104400 and 158400, and 104400 is chosen.
                for (int i = 0; i < size; i++) {
                    int t = times.get(i);
                    if (t > state.currentTime()) {
                        nextResetTime = t;
                        break;
                    }
                }
                // all of today's resets have passed: use the first one tomorrow
                if (state.currentTime() >= nextResetTime) {
                    nextResetTime = times.get(0) + 86400;
                }
            }
            if (state.calendarEnd.currentTime() > nextResetTime) {
                refreshed = true;
            }
        }
        return refreshed;
    }
}

package brinetec.data;

import java.util.Calendar;

/**
 * A server time (Unix seconds) read in the device's time zone.
 */
public final class TimeSlot
{
    private final Calendar calendar = Calendar.getInstance();

    public static TimeSlot of(int unixTime)
    {
        TimeSlot slot = new TimeSlot();
        slot.calendar.setTimeInMillis(unixTime * 1000L);
        return slot;
    }

    public final int hour()
    {
        return this.calendar.get(Calendar.HOUR_OF_DAY);
    }
}

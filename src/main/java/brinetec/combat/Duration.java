/*
 * Holds a span in whole seconds, splits it into days, hours within a day and minutes within an
 * hour, and formats it as zero-padded clock text.
 */
package brinetec.combat;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class Duration extends Element {

    public int seconds;

    public static Duration between(int end, int start) {
        Duration duration = new Duration();
        // There is no ordering check, so an end before start gives a negative span.
        duration.seconds = end - start;
        return duration;
    }

    public final int getDays() {
        // Integer division by 86400 overall, so 200000 seconds gives 2 days.
        return seconds / 60 / 60 / 24;
    }

    public final int days() {
        return getDays();
    }

    public final int getHours() {
        // These are the hours left after whole days: 200000 seconds is 55 hours in total, and 55 %
        // 24 gives 7.
        return seconds / 60 / 60 % 24;
    }

    public final int getMinutes() {
        return seconds / 60 % 60;
    }

    /** Formats as mm:ss, or as hh:mm:ss when hours are included. */
    public final TextString format(boolean withHours) {
        TextString text = new TextString();
        boolean flag = true;
        if (withHours) {
            int hours = seconds / 60 / 60;
            if (hours < 10) {
                text = text.appendInt(0);
            }
            text = text.appendInt(hours);
            flag = false;
        }
        if (!flag) {
            text = text.appendString(":");
        }
        int minutes;
        if (withHours) {
            minutes = getMinutes();
        } else {
            // Without hours, minutes are not wrapped at 60, so 3725 seconds prints as 62:05 while
            // the hours form gives 01:02:05.
            minutes = seconds / 60;
        }
        if (minutes < 10) {
            text = text.appendInt(0);
        }
        text = text.appendInt(minutes);
        text = text.appendString(":");
        int secs;
        if ((secs = seconds % 60) < 10) {
            text = text.appendInt(0);
        }
        return text.appendInt(secs);
    }

}

/*
 * Builds a DateTime from a millisecond count given as text and checks its time-of-day and ISO
 * forms.
 */
package brinetec.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Times print with two-digit fields. */
@RunWith(RobolectricTestRunner.class)
public class DateTimeTest {
    @Test
    public void timeAndIsoDateArePaddedFields() {
        // 1970-01-02 03:04:05.006 GMT
        DateTime time = DateTime.fromMillis(new TextString(String.valueOf(((27L * 60 + 4) * 60 + 5) * 1000 + 6)));
        // The count is 97445006 ms: 27 hours roll over into one day and hour 03.
        assertEquals("03:04:05", time.toTimeString().value);
        assertEquals("ISODate(\"1970-01-02T03:04:05.006Z\")", time.toIsoDate().value);
    }
}

package brinetec.util;

//  Provides GMT time
public final class DateTime extends brinetec.base.AppBase {
	// constant milliseconds counts
	private static int MILLIS_PER_SECOND = 1000;
	private static int MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
	private static int MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;
	private static int MILLIS_PER_DAY = 24 * MILLIS_PER_HOUR;

	// calendar holding the represented time
	java.util.Calendar calendar;

	// default constructor
	public DateTime() {
		// GMT calendar starting at the current time.
		calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		setMillis(System.currentTimeMillis());
	}

	// constructor
	private DateTime(final long millisSince1970_GMT) {
		calendar = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("GMT"));
		setMillis(millisSince1970_GMT);
	}

	// add some number of hours
	public final void addHours(final int hours) {
		final long millis = calendar.getTime().getTime();
		setMillis(millis + ((long) hours * MILLIS_PER_HOUR));
	}

	// add some number of milliseconds
	public final void addMillis(final int millis) {
		final long millis2 = calendar.getTime().getTime();
		setMillis(millis2 + millis);
	}

	// sets the time from the given millisecond count
	public final void setDate(final brinetec.util.LongCounter value) {
		setMillis(value.value);
	}

	// switches to a calendar in the default time zone
	public final void useLocalZone() {
		setZone(java.util.TimeZone.getDefault());
	}

	// set the time as the difference in time between the epoch and
	// the given time
	private void setMillis(final long millis) {
		calendar.setTime(new java.util.Date(millis));
	}

	// returns the day of the month
	public final int getDay() {
		return calendar.get(java.util.Calendar.DAY_OF_MONTH);
	}

	// returns the hour of the day (24 hour clock)
	public final int getHour() {
		return calendar.get(java.util.Calendar.HOUR_OF_DAY);
	}

	// returns the minutes within the hour
	public final int getMinute() {
		return calendar.get(java.util.Calendar.MINUTE);
	}

	// returns the month of the year in the range 0 - 11 where
	// Jan = 0
	public final int getMonth() {
		return calendar.get(java.util.Calendar.MONTH);
	}

	// returns the seconds within the minute
	public final int getSecond() {
		return calendar.get(java.util.Calendar.SECOND);
	}

	// returns the year
	public final int getYear() {
		return calendar.get(java.util.Calendar.YEAR);
	}

	/**
	 * Milliseconds since 1970 in GMT, wrapped in a new counter.
	 */
	public final LongCounter getDate() {
		return new LongCounter(calendar.getTime().getTime());
	}

	public final int getUnixTime() {
		// Integer division truncates toward zero and drops the milliseconds. The result fits an
		// int only while the seconds stay below 2^31.
		return (int) (calendar.getTime().getTime() / 1000);
	}

	// returns the date string for this Date instance
	public final TextString toDateString() {
		// The 0-based month is shifted to 1-based; month and day are not zero-padded, unlike
		// toIsoDate.
		return new TextString(String.valueOf(getYear()) + '-' + (1 + getMonth()) + '-' + getDay());
	}

	// returns the time string for this Date instance
	public final TextString toTimeString() {
		return new TextString(new TextString(String.valueOf(getHour())).padLeftWith(2, '0').value + ':' + new TextString(String.valueOf(getMinute())).padLeftWith(2, '0').value
				+ ':' + new TextString(String.valueOf(getSecond())).padLeftWith(2, '0').value);
	}

	// returns the day of the week
	public final int getDayOfWeek() {
		return calendar.get(java.util.Calendar.DAY_OF_WEEK);
	}

	// returns the raw offset of the default time zone in hours
	public static int getZoneOffsetHours() {
		final java.util.TimeZone tz = java.util.TimeZone.getDefault();
		// The raw offset ignores daylight saving, and integer division truncates, so 19800000 ms
		// (5.5 hours) gives 5.
		return tz.getRawOffset() / 1000 / 60 / 60;
	}

	// returns the time formatted as ISODate("YYYY-MM-DDTHH:MM:SS.mmmZ")
	public final TextString toIsoDate() {
		// Fields come from the calendar's zone. The year is padded to 4 digits, milliseconds to 3,
		// the rest to 2.
		return new TextString("ISODate(\"" + new TextString(new TextString(String.valueOf(getYear())).padLeftWith(4, '0').value + '-'
				+ new TextString(String.valueOf((1 + getMonth()))).padLeftWith(2, '0').value + '-' + new TextString(String.valueOf(getDay())).padLeftWith(2, '0').value + 'T'
				+ new TextString(String.valueOf(getHour())).padLeftWith(2, '0').value + ':' + new TextString(String.valueOf(getMinute())).padLeftWith(2, '0').value + ':'
				+ new TextString(String.valueOf(getSecond())).padLeftWith(2, '0').value + '.' + new TextString(String.valueOf(calendar.get(java.util.Calendar.MILLISECOND)%1000)).padLeftWith(3, '0').value + 'Z')
				+ "\")");
	}

	// parses a string in the form produced by toIsoDate
	public static DateTime parseIso(final TextString dateString) {
		// The instance starts at the current time, and every field from year to millisecond is
		// overwritten below in GMT.
		final DateTime instance = new DateTime();

		// YYYY
		final TextString year = dateString.replaceAll(new TextString("T"), new TextString("-")).replaceChar(':', '-').replaceChar('Z', '-').replaceChar('.', '-').substringFrom(9);
		final TextString year2 = year.substring(0, year.firstIndexOfChar('-'));
		// 5 skips a four-digit year and its dash; each later 3 skips a two-digit field and its
		// dash.
		final TextString month = year.substringFrom(5);
		final TextString month2 = month.substring(0, month.firstIndexOfChar('-'));
		final TextString day = month.substringFrom(3);
		final TextString day2 = day.substring(0, day.firstIndexOfChar('-'));
		final TextString hour = day.substringFrom(3);
		final TextString hour2 = hour.substring(0, hour.firstIndexOfChar('-'));
		final TextString minute = hour.substringFrom(3);
		final TextString minute2 = minute.substring(0, minute.firstIndexOfChar('-'));
		final TextString second = minute.substringFrom(3);
		final TextString second2 = second.substring(0, second.firstIndexOfChar('-'));
		final TextString millis1 = second.substringFrom(3);
		final int dashIndex = millis1.firstIndexOfChar('-');
		// No dash after the seconds means no fraction was given, which is read as 0.
		final TextString millis2 = (dashIndex == -1)? new TextString("0") : millis1.substring(0, dashIndex);
		// Longer fractions are cut to three digits and shorter ones padded to three.
		final TextString millis3 = (millis2.length() > 3)? millis2.substring(0, 3) : (millis2.length() < 3)? millis2.padWithZeros(3) : millis2;

		// Malformed numbers throw NumberFormatException out of parseIso.
		instance.calendar.set(java.util.Calendar.YEAR, Integer.parseInt(year2.value));
		// The text month is 1-based, but Calendar.MONTH is 0-based.
		instance.calendar.set(java.util.Calendar.MONTH, Integer.parseInt(month2.value) - 1);
		instance.calendar.set(java.util.Calendar.DAY_OF_MONTH, Integer.parseInt(day2.value));
		instance.calendar.set(java.util.Calendar.HOUR_OF_DAY, Integer.parseInt(hour2.value));
		instance.calendar.set(java.util.Calendar.MINUTE, Integer.parseInt(minute2.value));
		instance.calendar.set(java.util.Calendar.SECOND, Integer.parseInt(second2.value));
		instance.calendar.set(java.util.Calendar.MILLISECOND, Integer.parseInt(millis3.value));
		
		final long millisSince1970_GMT = instance.calendar.getTime().getTime();
		// Rebuilt from the millisecond count, so the result holds its own fresh GMT calendar.
		return new DateTime(millisSince1970_GMT);
	}
	
	// creates an instance from a decimal millisecond count
	public static DateTime fromMillis(final TextString millisSince1970_GMT) {
		// Throws NumberFormatException for text that is not a decimal long.
		return new DateTime(Long.parseLong(millisSince1970_GMT.value));
	}

	// The members below are the other names callers use for the ones above.

	public final int getTime() {
		return getUnixTime();
	}

	public final int currentTime() {
		return getUnixTime();
	}

	public final int now() {
		return getUnixTime();
	}

	public final int getValue() {
		return getUnixTime();
	}

	public final int getSeconds() {
		return getUnixTime();
	}

	public final int seconds() {
		return getUnixTime();
	}

	public final int getTimestamp() {
		return getUnixTime();
	}

	public final int getEndTime() {
		return getUnixTime();
	}

	public final int getCurrentTime() {
		return getUnixTime();
	}

	public final int getTick() {
		return getUnixTime();
	}

	/** The device's zone, for setZone. */
	public static java.util.TimeZone localZone() {
		return java.util.TimeZone.getDefault();
	}

	/** Reads the fields in the given zone from now on, keeping the time held. */
	public final void setZone(final java.util.TimeZone zone) {
		final long millis = calendar.getTimeInMillis();
		calendar = java.util.Calendar.getInstance(zone);
		setMillis(millis);
	}

	public static int getZoneOffset() {
		return getZoneOffsetHours();
	}

	public final int currentSeconds() {
		return getUnixTime();
	}

	// the server's time in seconds, which an outgoing private message takes as its date
	public final int getServerHour() {
		return getUnixTime();
	}

	public final void setTime(final LongCounter value) {
		setDate(value);
	}

	// the unix time, as its callers count seconds from it (contest rounds, trade and breed ends)
	public final int getToday() {
		return getUnixTime();
	}

	// date and time, e.g. "2024-3-5 08:07:09"
	public final TextString format() {
		return toDateString().appendString(" ").append2(toTimeString());
	}
}

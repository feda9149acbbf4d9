/*
 * Holds the shared channel name that selects platform behaviour; isNot360 is true for every other
 * value, null included.
 */
package brinetec.channel;

public final class ChannelSettings {
	public static String channelName;

	public static boolean isNot360() {
		return !"360".equals(channelName);
	}
}

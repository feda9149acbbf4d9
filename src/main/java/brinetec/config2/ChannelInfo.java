/*
 * Plain holder pairing a channel name with a numeric channel id.
 */
package brinetec.config2;

import brinetec.base.AppBase;
import brinetec.util.TextString;

public final class ChannelInfo extends AppBase {
    public TextString channelName;
    public int channelId;

    public ChannelInfo() {}
}

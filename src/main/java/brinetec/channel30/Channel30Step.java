package brinetec.channel30;

import brinetec.channel6.Channel6Step;

/**
 * Login step of channel 30: it signs in through the channel as Channel6Step does.
 */
public final class Channel30Step extends Channel6Step {
}

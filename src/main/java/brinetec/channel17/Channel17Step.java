package brinetec.channel17;

import brinetec.channel6.Channel6Step;

/**
 * Login step of channel 17: it signs in through the channel as Channel6Step does.
 */
public final class Channel17Step extends Channel6Step {
}

package brinetec.channel27;

import brinetec.channel6.Channel6Step;

/**
 * Login step of channel 27: it signs in through the channel as Channel6Step does.
 */
public final class Channel27Step extends Channel6Step {
}

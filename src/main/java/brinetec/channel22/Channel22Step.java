package brinetec.channel22;

import brinetec.channel6.Channel6Step;

/**
 * Login step of channel 22: it signs in through the channel as Channel6Step does.
 */
public final class Channel22Step extends Channel6Step {
}

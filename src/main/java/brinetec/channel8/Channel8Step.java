package brinetec.channel8;

import brinetec.channel6.Channel6Step;

/**
 * Login step of channel 8: it signs in through the channel as Channel6Step does.
 */
public final class Channel8Step extends Channel6Step {
}

/*
 * Holds the listener NetErrorHandler calls with null after handling code 10009.
 */
package brinetec.reply;

import brinetec.base.Element;
import brinetec.view.Listener;

public final class NetRetryCallback extends Element {
    public Listener listener;
}

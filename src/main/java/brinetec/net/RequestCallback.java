/*
 * Receives a request whose sending or reply handling threw an exception.
 */
package brinetec.net;

public interface RequestCallback {
    void onFailure(Request request);
}

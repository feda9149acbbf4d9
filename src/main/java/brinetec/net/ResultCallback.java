/*
 * Receives a parsed result together with the object it came from.
 */
package brinetec.net;

public interface ResultCallback {
    void onResult(Object source, Object result);
}

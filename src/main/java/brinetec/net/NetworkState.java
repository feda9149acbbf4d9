package brinetec.net;

/**
 * Declares no members. It is only the type of Request.handler.
 */
public interface NetworkState {
}

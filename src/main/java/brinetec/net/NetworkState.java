package brinetec.net;

/**
 * The type of Request.handler. Its shared instance tells whether a .pak download is running;
 * DownloadQueue sets it around each one.
 */
public interface NetworkState {
    Shared INSTANCE = new Shared();

    static NetworkState getInstance() {
        return INSTANCE;
    }

    void setConnected(boolean connected);

    final class Shared implements NetworkState {
        public volatile boolean connected;

        @Override
        public void setConnected(boolean connected) {
            this.connected = connected;
        }
    }
}

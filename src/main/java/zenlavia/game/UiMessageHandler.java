package zenlavia.game;

import android.os.Handler;
import android.os.Message;

import brinetec.util.MessageCallback;

final class UiMessageHandler extends Handler {
	final GameSurfaceView surface;
    UiMessageHandler(GameSurfaceView reference) {
    	this.surface = reference;
	}

    /**
     * Every message obj must be a MessageCallback; another type throws ClassCastException, and
     * null throws NullPointerException.
     */
    public final void handleMessage(Message msg) {       
        final MessageCallback callback = (MessageCallback)msg.obj;
        callback.handle(msg);
    }
}

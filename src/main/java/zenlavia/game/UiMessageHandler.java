package zenlavia.game;

import android.os.Handler;
import android.os.Message;

import brinetec.util.MessageHandler;

final class UiMessageHandler extends Handler {
	final GameSurfaceView surface;
    UiMessageHandler(GameSurfaceView reference) {
    	this.surface = reference;
	}

    /**
     * Every message obj must be a MessageHandler; another type throws ClassCastException, and
     * null throws NullPointerException.
     */
    public final void handleMessage(Message msg) {       
        final MessageHandler callback = (MessageHandler)msg.obj;
        callback.handleMessage(msg);
    }
}

package brinetec.util;

import android.os.Message;

/**
 * Work that must run on the UI thread: the sender posts a Message to AppBase.mainHandler with itself
 * as obj, and the handler calls back handleMessage there.
 */
public interface MessageHandler
{
	void handleMessage(Message msg);
}

/*
 * Opens a text input dialog through the main handler and records how it ended. The constructor
 * posts the new instance to mainHandler with what 0, and handleMessage, run by that handler,
 * builds an InputDialog and shows it. The static sendInputResult and dismissInput, called by the
 * dialog's listeners, store the outcome in the inherited audio store.
 */
package brinetec.location;

import android.os.Message;

import brinetec.base.AppBase;
import brinetec.sdk.GameCallback;
import brinetec.util.MessageHandler;
import brinetec.util.TextString;

public final class InputDialogController extends AppBase
  implements MessageHandler
{
  private int type;
  private boolean password;
  private TextString prompt;

  /**
   * Constructing an instance is enough to open the dialog; the constructor returns before the
   * dialog exists.
   */
  public InputDialogController(int paramInt, boolean paramBoolean, TextString paramTextString)
  {
    this.type = paramInt;
    this.password = paramBoolean;
    this.prompt = paramTextString;
    // hand this controller to the main handler
    Message localMessage = new Message();
    localMessage.what = 0;
    localMessage.obj = this;
    mainHandler.sendMessage(localMessage);
  }

  @Override
  public final void handleMessage(Message paramMessage)
  {
    InputDialog localInputDialog = new InputDialog(this, getActivity());
    int i = this.type;
    boolean bool = this.password;
    if (this.prompt != null)
    {
      String str = this.prompt.value;
    }
    // Only the password flag is passed to the dialog.
    localInputDialog.showInput(bool);
  }

  public static void sendInputResult(String paramString)
  {
    // Key 8 holds the entered text wrapped in a TextString, while dismissInput writes key 9 with
    // null, so the two outcomes use separate keys.
    audio.store(8, new TextString(paramString));
    if (AppBase.touchInput != null)
    {
      GameCallback localGameCallback = AppBase.touchInput;
    }
  }

  public static void dismissInput()
  {
    audio.store(9, null);
    if (AppBase.touchInput != null)
    {
      GameCallback localGameCallback = AppBase.touchInput;
    }
  }
}

/*
 * Lets the back key, pressed in the dialog's text field, close the dialog and record the dismissal
 * through InputDialogController.
 */
package brinetec.location;

import android.view.KeyEvent;
import android.view.View;

final class DialogKeyListener
  implements View.OnKeyListener
{
  final InputDialog dialog;

  DialogKeyListener(InputDialog paramInputDialog)
  {
    this.dialog = paramInputDialog;
  }

  @Override
  public final boolean onKey(View paramView, int paramInt, KeyEvent paramKeyEvent)
  {
    boolean bool;
    // 4 = KEYCODE_BACK
    if (paramInt == 4)
    {
      // Returning true consumes the key in the view, so it is not passed on to the dialog's own
      // back handling.
      this.dialog.dismiss();
      InputDialogController localInputDialogController = this.dialog.owner;
      InputDialogController.dismissInput();
      bool = true;
    }
    else
    {
      bool = false;
    }
    return bool;
  }
}

/*
 * When the input dialog is cancelled, the dismissal is first recorded through
 * InputDialogController, then the dialog is closed and the soft keyboard toggled.
 */
package brinetec.location;

import android.content.DialogInterface;

final class DialogCancelListener
  implements DialogInterface.OnCancelListener
{
  final InputDialog dialog;

  DialogCancelListener(InputDialog paramInputDialog)
  {
    this.dialog = paramInputDialog;
  }

  @Override
  public final void onCancel(DialogInterface paramDialogInterface)
  {
    InputDialogController localInputDialogController = this.dialog.owner;
    InputDialogController.dismissInput();
    this.dialog.dismissInput();
  }
}

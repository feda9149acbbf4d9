/*
 * Turns an editor action on the input dialog's single-line field into a submitted text result
 * through InputDialogController, then closes the dialog.
 */
package brinetec.location;

import android.view.KeyEvent;
import android.widget.TextView;

final class DialogEditorActionListener
  implements TextView.OnEditorActionListener
{
  final InputDialog dialog;

  DialogEditorActionListener(InputDialog paramInputDialog)
  {
    this.dialog = paramInputDialog;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Action ids 0, 4 and 6 are EditorInfo's unspecified, send and done actions, and 6 is the one
    // the field is configured for; other ids send no text.
    switch (paramInt)
    {
    case 0:
    case 4:
      {
        InputDialogController localInputDialogController = this.dialog.owner;
        InputDialogController.sendInputResult(paramTextView.getText().toString());
        break;
      }
    case 6:
      {
        InputDialogController localInputDialogController2 = this.dialog.owner;
        InputDialogController.sendInputResult(paramTextView.getText().toString());
        break;
      }
    default:
      break;
    }
    // Runs after every action, submitted or not; returning false leaves the event to the default
    // handling.
    this.dialog.dismissInput();
    return false;
  }
}

/*
 * Shows a full-screen translucent dialog holding one single-line text field at the bottom and
 * manages the soft keyboard around it. The constructor attaches key, editor-action and cancel
 * listeners that report through InputDialogController's static methods and then close the dialog
 * via dismissInput. Callers open it with showInput; onStart toggles the keyboard on and
 * dismissInput toggles it again when closing.
 */
package brinetec.location;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import brinetec.base.AppBase;

final class InputDialog extends Dialog
{
  final InputDialogController owner;
  EditText inputField;

  public InputDialog(InputDialogController paramInputDialogController, Context paramContext)
  {
    super(paramContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    this.owner = paramInputDialogController;
    LinearLayout localLinearLayout = new LinearLayout(AppBase.getActivity());
    // Orientation 1 is vertical and gravity 80 is Gravity.BOTTOM, so the field sits at the bottom
    // of the full-screen layout.
    localLinearLayout.setOrientation(1);
    localLinearLayout.setGravity(80);
    this.inputField = new EditText(AppBase.getActivity());
    localLinearLayout.addView(this.inputField, new RelativeLayout.LayoutParams(-1, -2));
    this.inputField.setSingleLine();
    this.inputField.setOnKeyListener(new DialogKeyListener(this));
    // 6 is the done action, which DialogEditorActionListener treats as a submit.
    this.inputField.setImeOptions(6);
    setContentView(localLinearLayout, new RelativeLayout.LayoutParams(-1, -1));
    this.inputField.setOnEditorActionListener(new DialogEditorActionListener(this));
    setOnCancelListener(new DialogCancelListener(this));
  }

  final void dismissInput()
  {
    // toggleSoftInput flips the keyboard's state rather than hiding it, so it pairs with the
    // toggle made in onStart.
    dismiss();
    ((InputMethodManager)AppBase.getActivity().getSystemService("input_method")).toggleSoftInput(0, 0);
  }

  public final void showInput(boolean paramBoolean)
  {
    this.inputField.requestFocus();
    // 128 is the password text variation; without the flag the field keeps its default input type.
    if (paramBoolean)
      this.inputField.setInputType(128);
    show();
  }

  @Override
  protected final void onStart()
  {
    // With flag 2, SHOW_FORCED, the toggle brings the keyboard up each time the dialog starts.
    super.onStart();
    ((InputMethodManager)AppBase.getActivity().getSystemService("input_method")).toggleSoftInput(2, 0);
  }

  @Override
  public final boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // 1 = ACTION_UP, 3 = ACTION_CANCEL
    switch (0xFF & paramMotionEvent.getAction())
    {
    case 1:
    case 3:
      {
        InputDialogController localInputDialogController = this.owner;
        InputDialogController.dismissInput();
        // Touches the text field does not consume reach here, so lifting a finger elsewhere closes
        // the dialog as a dismissal with no text sent.
        dismissInput();
        break;
      }
    default:
      break;
    }
    return super.onTouchEvent(paramMotionEvent);
  }
}

/*
 * Blocks input for just over 60 frames, then opens a DialogWindow with the title and body and
 * finishes. It draws nothing.
 */
package brinetec.minestage;

import brinetec.ui.dialog.DialogWindow;
import brinetec.view.Event;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.TextString;

public final class MineDialogTask extends Event {

   public TextString dialogTitle;
   public int frameCount;
   public TextString dialogBody;
   /** Icon for the dialog; GridFillHandler leaves it null, so the window shows text only. */
   public TextString dialogIcon;


   @Override
   public final void update() {
      if(!this.finished) {
         InputState.deactivate();
         // The check comes before the increment. Starting from 0, the dialog opens on the 62nd
         // update, when frameCount is 61.
         if(this.frameCount > 60) {
            new DialogWindow().show(this.dialogTitle, this.dialogBody, 6, null);
            this.finished = true;
         }

         ++this.frameCount;
      }

   }

   @Override
   public final void draw(Canvas2 canvas) {}
}

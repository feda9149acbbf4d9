/*
 * Shows a queue of reward messages as popups, one at a time. start stores the list and shows the
 * first message. Each popup's ClaimCallback calls claim again, until the list is empty and the
 * callback, if any, is notified.
 */
package brinetec.vipclaim;

import brinetec.base.Element;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Listener;

public final class VipRewardClaimer extends Element {
   public ObjectList pending = null;
   public Listener callback;

   // Shows the next pending message; when none are left, notifies the callback.
   public final void claim() {
      if(this.pending.size() > 0) {
         TextString message = (TextString)this.pending.get(0);
         ClaimCallback next = new ClaimCallback();
         next.owner = this;
         next.step = 0;
         CardPopup popup = new CardPopup();
         popup.showVariant(message, 6, 1, next);
         // The entry is removed only after its popup has been shown, so the next claim call moves
         // on to the following message.
         this.pending.removeAt(0);
      } else if(this.callback != null) {
         this.callback.onComplete(null);
      }

   }

   public final void start(ObjectList messages) {
      // The given list is used directly rather than copied, and claim empties it one entry at a
      // time; the callback is cleared, so nothing is notified when the list runs out.
      this.pending = messages;
      this.callback = null;
      this.claim();
   }
}

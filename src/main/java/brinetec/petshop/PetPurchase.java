/*
 * Asks the player to confirm buying a number of pet slots. buy stores the count and both
 * listeners, and fills the configured cost and the count into a text built from lookup strings. It
 * then shows a dialog with a cancel button. Confirming runs PurchaseCallback step 0, which looks
 * up the cost again and carries out the purchase; cancelling goes straight to the failure
 * listener.
 */
package brinetec.petshop;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.view.Listener;
import brinetec.companion.PetNameLookup;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.TextString;

public final class PetPurchase extends Element {
    public Listener successCallback;
    public Listener failureCallback;
    /**
     * Number of items being bought; PurchaseCallback reads it for both the cost and the request
     * count.
     */
    public int count;

    public final void buy(int newCount, TextString prefix, Listener success, Listener failure) {
        this.count = newCount;
        this.successCallback = success;
        this.failureCallback = failure;
        GameState2 game = GameState2.getInstance();
        // The cost depends on the count through the config's cost table, and it is shown here
        // before any check is made.
        int cost = game.petRuleConfig.costs.costOf(newCount);
        TextString title = PetNameLookup.lookupName(1340933);
        TextString label = PetNameLookup.lookupName(1340920);
        // A prefix, when given, is put before the label with a "|" separator; with no prefix, only
        // the label is used.
        TextString header = prefix != null ? prefix.appendString("|").append2(label) : label;
        TextString costText = TextString.ofInt(cost);
        // Placeholder 0 takes the cost and placeholder 1 takes the count, in that order, on the
        // combined header.
        TextString headerText = header.replaceAll(game.placeholder0, costText);
        TextString countText = TextString.ofInt(newCount);
        TextString bodyText = headerText.replaceAll(game.placeholder1, countText);
        PurchaseCallback callback = new PurchaseCallback();
        callback.owner = this;
        callback.step = 0;
        new DialogWindow().showWithCancel(title, bodyText, 0, callback, failure);
    }
}

/*
 * Draws one row of the account list from a loaded layout, and removes the row's account from the
 * store when that layout reports action 26. setLayout must run before draw or update, since both
 * read the layout. setData then binds an Account, whose username goes into label 22. createCopy
 * makes the other rows, each with its own copy of the layout.
 */
package brinetec.accountlist;

import brinetec.account3.Account;
import brinetec.base.Element;
import brinetec.config.AccountStore;
import brinetec.config.GameState2;
import brinetec.ui.dialog.Tile;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Container;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class AccountItem extends Tile {
    public Container task;
    public Layout layout;
    public Account account;

    @Override
    public final Rect getChild(int i) {
        return null;
    }

    @Override
    public final View2 connect(TextString s, boolean flag) {
        return Scene.connect(this, s, flag);
    }

    @Override
    public final void dispose() {
        if (task != null)
            task.dispose();
        Scene.dispose(this);
    }

    @Override
    public final void setData(Element element) {
        // A null element leaves the label unchanged; a non-null one must be an Account or the cast
        // throws.
        account = (Account) element;
        if (account != null) {
            ((Label) layout.findChild(22)).text = account.username;
        }
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // Page 2 shows the selected look and page 1 the normal one; the page is set on every draw,
        // so it follows changes in selection.
        if (selected)
            layout.page = 2;
        else
            layout.page = 1;
        // Position, offset and packed size are copied into the layout on each draw, so moving or
        // resizing the row needs no other call.
        layout.x = (short) View2.getX(this);
        layout.y = (short) View2.getY(this);
        layout.left = (short) posX;
        layout.top = (short) posY;
        layout.size = Canvas2.packSize(width, height);
        layout.draw(canvas);
    }

    @Override
    public final void drawExtra(Canvas2 canvas, int i, int j) {
    }

    public final void setLayout(Layout layout) {
        this.layout = layout;
        // Page 1 is set and the layout refreshed before its left, top, width and height are read,
        // so the row takes that page's measures.
        this.layout.page = 1;
        this.layout.refresh();
        posX = this.layout.left;
        posY = this.layout.top;
        // The list rows take the layout's size, as the list measures them by it.
        width = this.layout.width;
        height = this.layout.height;
    }

    @Override
    public final void handleEvent(Event event) {
        View2.setEvent(this, event);
    }

    @Override
    public final void attachSession(View2 view, Event event) {
        Scene.attachSession(this, view, event);
    }

    @Override
    public final void update() {
        switch (layout.getAction()) {
        case 26:
            // Remove every stored account with this login name, then persist the store.
            String oldLoginName = account.username.value;
            AccountStore accountStore = GameState2.getInstance().accountStore;
            // Walks backward so that a removal does not shift indices still to visit: with matches
            // at 0 and 2 of three accounts, index 2 goes first and index 0 still points at its
            // account.
            for (int i = accountStore.accounts.size() - 1; i >= 0; i--)
                if (((Account) accountStore.accounts.get(i)).username.value.equals(oldLoginName))
                    accountStore.accounts.remove(i);
            accountStore.saveAccounts();
            break;
        }
    }

    @Override
    public final void detachSession(View2 view, Event event) {
        Scene.detachSession(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isVisible(this);
    }

    @Override
    public final boolean isSelectable() {
        return false;
    }

    @Override
    public final Element getData() {
        return account;
    }

    @Override
    public final Tile createCopy() {
        AccountItem item = new AccountItem();
        item.setLayout(layout.copy());
        return item;
    }

    @Override
    public final void onHide() {
        shown = false;
    }

    @Override
    public final void onShow() {
        shown = true;
    }

}

/*
 * Builds the scrolling list of stored accounts and fills the shared account store from saved
 * preferences. The constructor loads container 3 and uses its layout 3 for a template AccountItem.
 * It hands the scroll area the template, the store's account list and the selector, then clears
 * and refills that same list from the saved JSON.
 */
package brinetec.accountlist;

import brinetec.account3.Account;
import brinetec.base.AppBase;
import brinetec.config.AccountStore;
import brinetec.ui.dialog.ElasticScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Scene;
import brinetec.view.View2;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountList extends Scene {
    public ElasticScrollArea list;

    public AccountList(AccountSelector accountSelector) {
        list = new ElasticScrollArea();
        AccountItem accountItem = new AccountItem();
        // The template row owns this container and disposes it in its own dispose; copies made by
        // createCopy get a copy of the layout but no container.
        accountItem.task = accountItem.game.createContainer();
        accountItem.task.load(3, -1);
        accountItem.setLayout(accountItem.task.getLayout(3));
        ElasticScrollArea.init(list, false, game.accountStore.accounts, accountItem, accountSelector);
        Scene.setContent(this, list, null);
        AccountStore accountStore = game.accountStore;
        // Clearing first means a reload never duplicates entries already in memory.
        accountStore.accounts.clear();
        // Reload the stored accounts from the saved JSON array.
        try {
            android.content.SharedPreferences sharedPreferences = AppBase.getActivity().getSharedPreferences("accounts", 0);
            String s = sharedPreferences.getString("accounts", null);
            // With no saved string, the store stays empty.
            if (s != null) {
                JSONArray jsonArray = new JSONArray(s);
                int i1 = 0;
                for (int j1 = jsonArray.length(); i1 < j1; i1++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i1);
                    Account account = new Account();
                    // Each object needs key t as an int and keys u and p as strings; a missing key
                    // or a bad array throws, and entries added before the failure stay in the
                    // store.
                    account.setCredentials(jsonObject.getInt("t"), new TextString(jsonObject.getString("u")), new TextString(jsonObject.getString("p")));
                    accountStore.accounts.add(account);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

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
        Scene.dispose(this);
    }

    @Override
    public final void handleEvent(Event event) {
        View2.setEvent(this, event);
    }

    @Override
    public final void draw(Canvas2 canvas) {
        // The scroll area is kept at this scene's position before drawing.
        list.posX = posX;
        list.posY = posY;
        Scene.saveState(this, canvas);
    }

    @Override
    public final void flush() {
        Scene.flush(this);
        Scene.refresh(this);
    }

    @Override
    public final void attachSession(View2 view, Event event) {
        Scene.attachSession(this, view, event);
    }

    @Override
    public final void detachSession(View2 view, Event event) {
        Scene.detachSession(this, view, event);
    }

    @Override
    public final boolean isReady() {
        return View2.isVisible(this);
    }

}

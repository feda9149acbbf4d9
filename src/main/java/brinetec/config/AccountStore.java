/*
 * Keeps the in-memory account list and writes it to the app's shared preferences as JSON.
 * saveAccounts turns each Account into an object with keys u, p and t, and stores the whole array
 * as one string.
 */
package brinetec.config;

import android.content.SharedPreferences;
import brinetec.account3.Account;
import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import org.json.JSONArray;
import org.json.JSONObject;

public final class AccountStore extends Element {

    public ObjectList accounts = null;
    // "accounts.sav"
    public TextString accountFileName;
    public TextString saveKey;


    public AccountStore() {
        accounts = new ObjectList();
        accountFileName = new TextString("accounts.sav");
        saveKey = new TextString();
    }

    /**
     * Replaces the whole stored string on each call, so an empty list writes an empty array. Any
     * exception is printed and swallowed, and the previously stored value stays in place.
     */
    public final void saveAccounts() {
        try {
            JSONArray jsonArray = new JSONArray();
            int sz = accounts.size();
            for (int i = 0; i < sz; i++) {
                // Every element must be an Account; anything else throws ClassCastException, which
                // aborts the save.
                Account account = (Account) accounts.get(i);
                JSONObject itemObj = new JSONObject();
                itemObj.put("u", account.username.value);
                itemObj.put("p", account.password.value);
                itemObj.put("t", account.kind);
                jsonArray.put(itemObj);
            }
            // Mode 0 is the private mode, and commit writes synchronously on the calling thread.
            SharedPreferences.Editor editor = AppBase.getActivity().getSharedPreferences("accounts", 0).edit();
            editor.putString("accounts", jsonArray.toString());
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Receives the account picked from the list and, in mode 0, copies its name and password into the
 * login screen. Other modes do nothing.
 */
package brinetec.accountlist;

import brinetec.account3.Account;
import brinetec.base.Element;
import brinetec.config.AccountStore;
import brinetec.config.GameState2;
import brinetec.login.LoginScreen;
import brinetec.view.Listener;

public final class AccountSelector extends Listener {
    public int mode;
    public LoginScreen target;

    @Override
    public final void updateTarget(Element element) {
        switch (mode) {
        case 0:
            Account account = (Account) element;
            AccountStore accountstore = GameState2.getInstance().accountStore;
            String s1 = account.username.value;
            boolean flag = false;
            int i1 = 0;
            // Linear search of the store by username value; an empty store breaks out at once and
            // leaves flag false.
            int j1 = accountstore.accounts.size();
            do {
                if (i1 >= j1)
                    break;
                if (((Account) accountstore.accounts.get(i1)).username.value.equals(s1)) {
                    flag = true;
                    break;
                }
                i1++;
            } while (true);
            // Only fill in the login fields for an account that is still stored.
            if (flag) {
                target.accountName = account.username;
                target.password = account.password;
            }
        // Case 0 falls through to here, so every mode returns.
        default:
            return;
        }
    }
}

package brinetec.activity2;

import brinetec.base.Element;
import brinetec.util.SecureIntList;

/**
 * Holder for the activity entry list.
 */
public final class ActivityData extends Element {

    /**
     * Created with the holder, so entries is non-null unless reassigned.
     */
    public SecureIntList  entries      = new SecureIntList();
}

package brinetec.account;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;
import brinetec.util.TextString;
import brinetec.util.WeightedList;

/**
 * The account requests' helper: random draws the signature number each request carries, and
 * parseStatus reads an account answer.
 */
public final class AccountApi extends Element {
    public WeightedList random = new WeightedList();

    /**
     * The answer's code becomes the status and its message the path; the whole node is the
     * controller that the login handlers read auth and uid from.
     */
    public static ScreenModelC parseStatus(DataNode node) {
        ScreenModelC model = new ScreenModelC();
        TextString key = new TextString("code");
        model.status = node.getInt(key);
        key.setValue("message");
        model.path = node.getText(key);
        model.controller = node;
        return model;
    }
}

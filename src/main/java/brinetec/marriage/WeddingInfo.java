package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * A couple's wedding as Marriage parses it from "couple": its start and end time, size, state,
 * the two descriptions, its cost and guest count, and both partners' names and avatars.
 */
public final class WeddingInfo extends Element {
    public int coupleId;
    public int wsTime;
    public int weTime;
    public int wSize;
    public int wState;
    public TextString wDesc1;
    public TextString wDesc2;
    public int wMoney;
    public int wpCount;
    /** The wedding's blessings (wDesc1) and gifts (wDesc2), one text per comma-separated part. */
    public ObjectList blessings = new ObjectList();
    public ObjectList gifts = new ObjectList();
    public TextString userAvatar1;
    public TextString userAvatar2;
    public TextString userName1;
    public TextString userName2;

    public WeddingInfo() {
        this.wDesc1 = new TextString();
        this.wDesc2 = new TextString();
        this.userAvatar1 = new TextString();
        this.userAvatar2 = new TextString();
        this.userName1 = new TextString();
        this.userName2 = new TextString();
    }
}

/*
 * Data holder for name, info, hint and text boxes, two avatar texts, a ring id and integer times,
 * level, rank, total and count; no methods.
 */
package brinetec.marriage;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class Profile extends Element {
    public TextString nameBox = new TextString();
    public TextString infoBox = new TextString();

    /** Default avatar resource. */
    public TextString avatar1 = new TextString("noavatar");
    /**
     * Starts with the same default text as avatar1.
     */
    public TextString avatar2= new TextString("noavatar");

    public TextString hintBox = new TextString();
    public TextString textBox = new TextString();
    public int ringId;
    public int endTime;
    public int startTime;
    public int level;
    public int rank;
    public int total;
    public int count;
}

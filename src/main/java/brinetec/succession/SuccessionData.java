/*
 * Holds succession settings read from a data node: a top-level gLevel plus two groups with the
 * same keys, one under FBSuccession and one under Succession. Only the Succession group also has
 * an O value. read copies each value into a public field and keeps no reference to the node.
 */
package brinetec.succession;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class SuccessionData extends Element {
    public int gLevel;
    public int fbContract;
    public int fbPLevelB;
    public int fbGLevelB;
    public int fbGColorB;
    public int fbWuLi;
    public int fbJueJi;
    public int fbFaShu;
    /**
     * M and N here, like successionM to successionO below, are stored exactly as read and are not
     * used by this class.
     */
    public int fbM;
    public int fbN;
    public int successionContract;
    public int successionPLevelB;
    public int successionGLevelB;
    public int successionGColorB;
    public int successionWuLi;
    public int successionJueJi;
    public int successionFaShu;
    public int successionM;
    public int successionN;
    public int successionO;

    /**
     * Both child nodes must be present, because the getNode results are read directly. The method
     * returns true on every path, so its result never reports missing data.
     */
    public final boolean read(DataNode src) {
        gLevel = src.getInt(new TextString("gLevel"));
        DataNode _fbsuccession = src.getNode(new TextString("FBSuccession"));
        fbContract = _fbsuccession.getInt(new TextString("contract"));
        fbPLevelB = _fbsuccession.getInt(new TextString("pLevel_B"));
        fbGLevelB = _fbsuccession.getInt(new TextString("gLevel_B"));
        fbGColorB = _fbsuccession.getInt(new TextString("gColor_B"));
        fbWuLi = _fbsuccession.getInt(new TextString("WuLi"));
        fbJueJi = _fbsuccession.getInt(new TextString("JueJi"));
        fbFaShu = _fbsuccession.getInt(new TextString("FaShu"));
        fbM = _fbsuccession.getInt(new TextString("M"));
        fbN = _fbsuccession.getInt(new TextString("N"));
        DataNode _succession = src.getNode(new TextString("Succession"));
        successionContract = _succession.getInt(new TextString("contract"));
        successionPLevelB = _succession.getInt(new TextString("pLevel_B"));
        successionGLevelB = _succession.getInt(new TextString("gLevel_B"));
        successionGColorB = _succession.getInt(new TextString("gColor_B"));
        successionWuLi = _succession.getInt(new TextString("WuLi"));
        successionJueJi = _succession.getInt(new TextString("JueJi"));
        successionFaShu = _succession.getInt(new TextString("FaShu"));
        successionM = _succession.getInt(new TextString("M"));
        successionN = _succession.getInt(new TextString("N"));
        successionO = _succession.getInt(new TextString("O"));
        return true;
    }
}

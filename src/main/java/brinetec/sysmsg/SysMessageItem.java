/*
 * One system message parsed from a server or saved node. It holds the dateline, showType, text
 * and, for showTypes 2 and 3, a uid and sid pair read from a nested param node. SysMessageStore
 * creates these, flags them unread and writes the same fields back.
 */
package brinetec.sysmsg;

import brinetec.base.Element;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class SysMessageItem extends Element {
    public boolean unread;
    public int dateline;
    public int showType;
    public TextString message;
    public int uId;
    public int sId;

    /**
     * Same as parse. It also always returns true.
     */
    public final boolean load(DataNode node) {
        return parse(node);
    }

    public final boolean parse(DataNode node) {
        // One key object is reused and set before each read, so each setValue must precede its
        // getInt or getNode.
        TextString line = new TextString();
        line.setValue("dateline");
        this.dateline = node.getInt(line);
        line.setValue("showType");
        this.showType = node.getInt(line);

        // Type 2 reads uIdA and sIdA and type 3 reads uIdM and sIdM from param. Other types leave
        // uId and sId unchanged, and SysMessageStore.saveItems writes no param for them.
        switch (this.showType) {
            case 2:
                line.setValue("param");
                DataNode paramNode = node.getNode(line);
                line.setValue("uIdA");
                this.uId = paramNode.getInt(line);
                line.setValue("sIdA");
                this.sId = paramNode.getInt(line);
                break;
            case 3:
                line.setValue("param");
                paramNode = node.getNode(line);
                line.setValue("uIdM");
                this.uId = paramNode.getInt(line);
                line.setValue("sIdM");
                this.sId = paramNode.getInt(line);
                break;
            default:
                break;
        }

        line.setValue("message");
        this.message = node.getText(line);
        // Parsing always clears unread. addFromPacket sets it afterwards for freshly received
        // items.
        this.unread = false;
        return true;
    }
}

/*
 * Holds the two word-filter tables: their pak file names, their download tasks and their loaded
 * lists. Only the file names are set on construction; the lists and tasks stay null until they are
 * assigned.
 */
package brinetec.config;

import brinetec.base.Element;
import brinetec.net.DownloadTask;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class WordFilter extends Element {

    public ObjectList badFlagList = null;
    public ObjectList sensitiveWordList = null;

    public DownloadTask badFlagTable;
    public DownloadTask sensitiveTable;

    // "badflags.pak"
    public TextString badFlagsFile;
    // "sensitivewordsII.pak"
    public TextString sensitiveWordsFile;

    public WordFilter() {
        badFlagsFile = new TextString("badflags.pak");
        sensitiveWordsFile = new TextString("sensitivewordsII.pak");
    }

}

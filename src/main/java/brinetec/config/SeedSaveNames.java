package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

public final class SeedSaveNames extends Element {

    public TextString seedVersionFile;
    public TextString seedVersionKey;
    public TextString oldName;
    public TextString newName;

    public SeedSaveNames() {
        seedVersionFile = new TextString("seedVersion.sav");
        seedVersionKey = new TextString("key_seedVersion");
        oldName = new TextString("old");
        newName = new TextString("new");
    }
}

package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * The seed tables' version: the one saved with the local copies (localVersion, kept in filePath
 * under versionKey) and the one the server names (serverVersion). The village uses the local
 * copies only while the two are equal; GameSession saves the server's once it has stored new ones.
 */
public final class SeedSaveNames extends Element {

    public TextString filePath;
    public TextString versionKey;
    public TextString localVersion;
    public TextString serverVersion;

    public SeedSaveNames() {
        filePath = new TextString("seedVersion.sav");
        versionKey = new TextString("key_seedVersion");
        localVersion = new TextString();
        serverVersion = new TextString();
    }
}

package brinetec.config;

import brinetec.base.Element;
import brinetec.util.TextString;

/**
 * Names of the files the game keeps on the device, and the building categories' names.
 */
public final class FieldKeys extends Element {

    /** Holds one int, 1, while the saved data is of the current kind (StartScene). */
    public TextString saveFileName;
    /** The seed checksums, one comma-separated list in seed name order (GameSession, VillageScene). */
    public TextString checksumFile;
    /** The two seed saves that a cache reset drops: the seed names and their checksums. */
    public TextString first;
    public TextString second;

    public TextString firstCategory;
    public TextString secondCategory;
    public TextString thirdCategory;
    public TextString fourthCategory;
    public TextString fifthCategory;

    public FieldKeys() {
        saveFileName = new TextString("savedata.sav");
        checksumFile = new TextString("seedchecksums.sav");
        first = new TextString("seednames.sav");
        second = checksumFile;
        firstCategory = new TextString("category1");
        secondCategory = new TextString("category2");
        thirdCategory = new TextString("category3");
        fourthCategory = new TextString("category4");
        fifthCategory = new TextString("category5");
    }
}

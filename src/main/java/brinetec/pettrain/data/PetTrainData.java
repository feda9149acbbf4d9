/*
 * Holds the pet-training price list parsed from a server array, plus the pet currently being
 * trained and a flag showing that the per-pet training info has arrived. parse routes each entry
 * by its trainId, 191 to 195, into one fixed group of fields: the FBPrice, the name, and the
 * valueMin number, which lands in a differently named int for each id. Entries with other ids are
 * ignored, and a later entry with the same id overwrites the earlier one.
 */
package brinetec.pettrain.data;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.util.TextString;

public final class PetTrainData extends Element {
    public int trainCount;
    public int trainLevel;
    public int trainExp;
    public int trainMax;
    public int trainMin;
    public int fbPrice191;
    public int fbPrice192;
    public int fbPrice193;
    public int fbPrice194;
    public int fbPrice195;
    public TextString trainName191;
    public TextString trainName192;
    public TextString trainName193;
    public TextString trainName194;
    public TextString trainName195;
    /**
     * The pet that sendTrain and abandonTrain act on and that the 6010 and 6012 replies update;
     * null until assigned.
     */
    public Pet currentPet;
    /**
     * Set by the 6011 reply, whether or not that reply carried any pets.
     */
    public boolean infoLoaded;

    /**
     * Always returns true, and an empty array leaves every field unchanged. Example: an entry with
     * trainId 193 and valueMin 5 sets fbPrice193 and trainName193, and sets trainExp to 5.
     */
    public final boolean parse(DataArray data) {
        boolean result = true;
        int count = data.size();
        for(int i = 0; i < count; i++) {
            DataNode entry = data.get(i);
            TextString trainIdKey = new TextString("trainId");
            TextString fbPriceKey = new TextString("FBPrice");
            TextString valueMinKey = new TextString("valueMin");
            TextString nameKey = new TextString("name");
            switch (entry.getInt(trainIdKey)) {
                case 191:
                    this.fbPrice191 = entry.getInt(fbPriceKey);
                    this.trainCount = entry.getInt(valueMinKey);
                    this.trainName191 = entry.getText(nameKey);
                    break;
                case 192:
                    this.fbPrice192 = entry.getInt(fbPriceKey);
                    this.trainLevel = entry.getInt(valueMinKey);
                    this.trainName192 = entry.getText(nameKey);
                    break;
                case 193:
                    this.fbPrice193 = entry.getInt(fbPriceKey);
                    this.trainExp = entry.getInt(valueMinKey);
                    this.trainName193 = entry.getText(nameKey);
                    break;
                case 194:
                    this.fbPrice194 = entry.getInt(fbPriceKey);
                    this.trainMax = entry.getInt(valueMinKey);
                    this.trainName194 = entry.getText(nameKey);
                    break;
                case 195:
                    this.fbPrice195 = entry.getInt(fbPriceKey);
                    this.trainMin = entry.getInt(valueMinKey);
                    this.trainName195 = entry.getText(nameKey);
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}

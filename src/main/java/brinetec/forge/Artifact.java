package brinetec.forge;

import brinetec.data.DataNode;
import brinetec.battle7.StatSource;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

/**
 * Player artifact instance, parsed from one entry of the artifact inventory.
 *
 * <p>Carries the stat bonuses and star level of the artifact and exposes
 * them through the {@link StatSource} contract.</p>
 */
public final class Artifact extends StatSource {

    // Ownership / identity
    public int artifactId;
    /**
     * This is the inventory key ("myArtifactsId") used by ForgeData; artifactId comes from
     * "artifactsId".
     */
    public int ownerArtifactId;
    public int ownerPetId;
    public int elementType;
    public int rarity;
    public int colorGrade;
    /**
     * The slot IDs are stat IDs in the 50051 to 50064 range that ForgeData maps to bonus fields.
     */
    public int slotAId;
    public int slotBId;
    public int slotCId;

    // Stat bonuses (from configured star-level)
    public int hpBonus;
    public int pgBonus;
    public int pfBonus;
    public int jgBonus;
    public int jfBonus;
    public int fgBonus;
    public int ffBonus;
    public int bjBonus;
    public int rxBonus;
    public int gdBonus;
    public int pjBonus;
    public int sbBonus;
    public int mzBonus;
    public int bsBonus;

    // Array-backed star levels container. Index 0 = current star level.
    public SecureIntList starValues;

    /**
     * Constructor.
     */
    public Artifact() {
        // Sizing the list to 5 ensures index 0 exists before setStars or getStars runs. Only index
        // 0 is used here.
        starValues = new SecureIntList();
        starValues.setSize(5);
    }

    @Override
    public final int getHp() {
        return hpBonus;
    }

    /** Sets the artifact star level. Stored as the first element of starValues. */
    public final void setStars(int stars) {
        starValues.set(0, stars);
    }

    /** Populates fields from one entry of the artifact inventory. */
    public final void loadConfig(DataNode source) {
        TextString key = new TextString("artifactsId");
        artifactId = source.getInt(key);
        key.setValue("myArtifactsId");
        ownerArtifactId = source.getInt(key);
        key.setValue("mypId");
        ownerPetId = source.getInt(key);
        key.setValue("artifactsLevel");
        // artifactsLevel is the star level that getStars and getStarScore read back.
        setStars(source.getInt(key));
        key.setValue("AId");
        slotAId = source.getInt(key);
        key.setValue("BId");
        slotBId = source.getInt(key);
        key.setValue("CId");
        slotCId = source.getInt(key);
    }

    @Override
    public final int getPg() { return pgBonus; }

    @Override
    public final int getJg() { return jgBonus; }

    @Override
    public final int getFg() { return fgBonus; }

    @Override
    public final int getPf() { return pfBonus; }

    @Override
    public final int getJf() { return jfBonus; }

    @Override
    public final int getFf() { return ffBonus; }

    @Override
    public final int getBj() { return bjBonus; }

    @Override
    public final int getRx() { return rxBonus; }

    @Override
    public final int getMz() { return mzBonus; }

    @Override
    public final int getSb() { return sbBonus; }

    @Override
    public final int getPj() { return pjBonus; }

    @Override
    public final int getGd() { return gdBonus; }

    @Override
    public final int getBs() { return bsBonus; }

    // Artifacts have no value for this stat
    @Override
    public final int getExtraBonus() { return 0; }

    // 50 per star up to 10 stars, 250 per star above that
    @Override
    public final int getStarScore() {
        // For example, 10 stars gives 500, and 12 stars gives 600 + 400 = 1000.
        int stars = getStars();
        int temp;
        if(stars <= 10) {
            temp = stars * 50;
        } else {
            temp = stars * 50 + (stars - 10) * 200;
        }
        return temp;
    }

    /** Returns the artifact star level from the starValues array. */
    public final int getStars() {
        return starValues.get(0);
    }

}

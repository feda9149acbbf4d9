/*
 * Keeps settings that outlive a session and stores them in one file as a ValueMap: the lastUid and
 * lastPsd texts, sound and render flags, reminder switches, GPS, search filters and the wedding
 * text. Each saved setting is a value field paired with a key text that names it in the file. load
 * reads the file when one is stored and copies each key it finds over the constructor defaults;
 * without a file it calls save, which writes every key. Booleans are stored as the ints 1 or 0.
 * The sound flag lives on the shared GameState2 sound object, and the show toggles, ready,
 * fontStyle, expandText and theme are not saved.
 */
package brinetec.player;

import brinetec.base.Element;
import brinetec.config.ColorTheme;
import brinetec.config.GameState2;
import brinetec.resource.ResourceBuffer;
import brinetec.util.MathUtil;
import brinetec.util.TextString;
import brinetec.util.ValueMap;

/**
 * The key texts set in the constructor are the names used in the save file. If one is changed, a
 * file written earlier no longer matches it, and that setting keeps its default on load.
 */
public final class SettingsStore extends Element {
    public TextString lastUid;
    public TextString lastUidKey;
    public TextString lastPsd;
    public TextString lastPsdKey;
    public TextString soundOnKey;
    public TextString effSoundOnKey;
    public TextString renderOrnamentalKey;
    public TextString renderBackgroundKey;
    public TextString saveLoginKey;
    public TextString nationVerKey;
    public TextString loginPassageKey;
    public TextString nationVer;
    public int loginPassage;
    public int savedLoginIndex;
    public boolean nightNoRemind;

    public boolean openRemindHarvest;
    public boolean openRemindGrain;
    public boolean openRemindEgg;
    public boolean openRemindMagic;
    public boolean openRemindBuild;
    public boolean openRemindUpgrade;
    public boolean openRemindRadar;
    public boolean openRemindFeed;
    public boolean openRemindHunter;
    public boolean openRemindTrade;

    public TextString openRemindHarvestKey;
    public TextString openRemindGrainKey;
    public TextString openRemindEggKey;
    public TextString openRemindMagicKey;
    public TextString openRemindBuildKey;
    public TextString openRemindUpgradeKey;
    public TextString openRemindRadarKey;
    public TextString openRemindFeedKey;
    public TextString openRemindHunterKey;
    public TextString openRemindTradeKey;

    public TextString nightRemindKey;

    public TextString gpsKey;
    public boolean gpsEnabled;

    public int searchSex;
    public int searchLevel;

    public TextString searchSexKey;
    public TextString searchLevelKey;

    /**
     * Starts as nullElement and is replaced in the constructor by the GameState2 instance; load
     * and save reach game.sound through it.
     */
    public GameState2 game = (GameState2) nullElement;

    public boolean renderOrnamental;
    public boolean renderBackground;

    /** The HUD and panel display toggles (panel.Show*Option); they hold for the run and are not saved. */
    public boolean showAlert;
    public boolean showBonus;
    public boolean showChat;
    public boolean showHealth;
    public boolean showLives;
    public boolean showMap;
    public boolean showMinimap;
    public boolean showPing;
    public boolean showStatus;
    public boolean showTeam;
    public boolean showTimer;

    public TextString weddingSaveKey;
    public TextString weddingSave;

    public TextString saveFileName;

    /** Font style text handed to the font factory for the battle banner. */
    public TextString fontStyle = new TextString("");
    /** Template whose placeholders the expansion card fills in. */
    public TextString expandText = new TextString("");
    /** Set while the friend data is loaded; clear() drops it again. */
    public boolean ready;
    /** The colours of the shop's buy button. */
    public ColorTheme theme;
    public SettingsStore() {
        this.game = GameState2.getInstance();
        // theme refers to the same ColorTheme object as the game's mapSettings, so a change made
        // through either reference is seen through both.
        this.theme = this.game.mapSettings;

        // Text values start empty and each key text is set once here; lastUid and lastPsd stay
        // empty until load finds them in the file.
        this.lastUid = new TextString("");
        this.lastUidKey = new TextString();
        this.lastUidKey.setValue("lastUID");
        this.lastPsd = new TextString("");
        this.lastPsdKey = new TextString();
        this.lastPsdKey.setValue("lastPsd");
        this.soundOnKey = new TextString();
        this.soundOnKey.setValue("soundOn");
        this.effSoundOnKey = new TextString();
        this.effSoundOnKey.setValue("effSoundOn");
        this.renderOrnamentalKey = new TextString("renderOrnamental");
        // Both render flags default to on; load replaces them only when the file has their keys.
        this.renderOrnamental = true;
        this.renderBackgroundKey = new TextString("renderBackground");
        this.renderBackground = true;
        this.savedLoginIndex = 0;
        this.saveLoginKey = new TextString();
        this.saveLoginKey.setValue("saveLoginInf");
        this.nationVer = new TextString("");
        this.nationVerKey = new TextString();
        this.nationVerKey.setValue("nationVer");
        this.loginPassage = 0;
        this.loginPassageKey = new TextString("LoginPassage");

        // Reminder defaults: nightNoRemind and the harvest reminder start on, and the other nine
        // reminder switches start off.
        this.nightNoRemind = true;
        this.openRemindHarvest = true;
        this.openRemindGrain = false;
        this.openRemindEgg = false;
        this.openRemindMagic = false;
        this.openRemindBuild = false;
        this.openRemindUpgrade = false;
        this.openRemindRadar = false;
        this.openRemindFeed = false;
        this.openRemindHunter = false;
        this.openRemindTrade = false;

        // These key texts are stored in the file exactly as written. Each must stay unchanged and
        // distinct from the others for its value to come back.
        this.openRemindHarvestKey = new TextString("OpenRemind收钱");
        this.openRemindGrainKey = new TextString("OpenRemind收粮");
        this.openRemindEggKey = new TextString("OpenRemind收蛋");
        this.openRemindMagicKey = new TextString("OpenRemind魔力空间");
        this.openRemindBuildKey = new TextString("OpenRemind建筑修建完毕");
        this.openRemindUpgradeKey = new TextString("OpenRemind建筑升级完毕");
        this.openRemindRadarKey = new TextString("OpenRemind雷达");
        this.openRemindFeedKey = new TextString("OpenRemind喂食");
        this.openRemindHunterKey = new TextString("OpenRemind猎人屋");
        this.openRemindTradeKey = new TextString("OpenRemind贸易站");

        this.nightRemindKey = new TextString("IS夜间不提醒");

        this.gpsKey = new TextString("真实GPS");
        this.searchSexKey = new TextString("SereachSex");
        this.searchLevelKey = new TextString("SereachLevel");
        this.weddingSaveKey = new TextString("weddingSave");
        this.weddingSave = new TextString("");

        this.saveFileName = new TextString();
        // The one file that load checks for and reads, and that save writes.
        this.saveFileName.setValue("WOM_Save.sav");
    }

    /**
     * The buffer's mode is set to 2 before isStored and load, as save does before writing.
     */
    public final void load() {
        ResourceBuffer resourceBuffer = new ResourceBuffer();
        resourceBuffer.mode = 2;
        // Without a stored file, the else branch writes the current values, which are the defaults
        // on a first run, so the next load finds a file.
        if (ResourceBuffer.isStored(this.saveFileName)) {
            resourceBuffer.load(this.saveFileName);
            ValueMap valueMap = new ValueMap();
            valueMap.readFields(resourceBuffer);
            // Each key is optional. A missing key keeps the value already in the field, so a file
            // written with fewer keys still loads.
            if (valueMap.containsKey(this.lastUidKey)) {
                this.lastUid = valueMap.get(this.lastUidKey);
            }
            if (valueMap.containsKey(this.lastPsdKey)) {
                this.lastPsd = valueMap.get(this.lastPsdKey);
            }
            if (valueMap.containsKey(this.soundOnKey)) {
                // The two sound flags live on the shared game.sound, so loading changes game-wide
                // state as well as this object.
                this.game.sound.soundOn = MathUtil.toBoolean(valueMap.getInt(this.soundOnKey), 1);
            }
            // Both sound keys feed the same game.sound.soundOn. This one is read second, so when
            // both exist its stored value is the one kept.
            if (valueMap.containsKey(this.effSoundOnKey)) {
                this.game.sound.soundOn = MathUtil.toBoolean(valueMap.getInt(this.effSoundOnKey), 1);
            }
            if (valueMap.containsKey(this.renderOrnamentalKey)) {
                this.renderOrnamental = MathUtil.toBoolean(valueMap.getInt(this.renderOrnamentalKey), 1);
            }
            if (valueMap.containsKey(this.renderBackgroundKey)) {
                this.renderBackground = MathUtil.toBoolean(valueMap.getInt(this.renderBackgroundKey), 1);
            }
            if (valueMap.containsKey(this.saveLoginKey)) {
                this.savedLoginIndex = valueMap.getInt(this.saveLoginKey);
            }
            if (valueMap.containsKey(this.nationVerKey)) {
                this.nationVer = valueMap.get(this.nationVerKey);
            }
            if (valueMap.containsKey(this.loginPassageKey)) {
                this.loginPassage = valueMap.getInt(this.loginPassageKey);
            }
            // The reminder switches are read in a different order from their declaration. Each
            // uses its own key, so the order does not change the result.
            if (valueMap.containsKey(this.openRemindFeedKey)) {
                this.openRemindFeed = MathUtil.toBoolean(valueMap.getInt(this.openRemindFeedKey), 1);
            }
            if (valueMap.containsKey(this.openRemindBuildKey)) {
                this.openRemindBuild = MathUtil.toBoolean(valueMap.getInt(this.openRemindBuildKey), 1);
            }
            if (valueMap.containsKey(this.openRemindUpgradeKey)) {
                this.openRemindUpgrade = MathUtil.toBoolean(valueMap.getInt(this.openRemindUpgradeKey), 1);
            }
            if (valueMap.containsKey(this.openRemindGrainKey)) {
                this.openRemindGrain = MathUtil.toBoolean(valueMap.getInt(this.openRemindGrainKey), 1);
            }
            if (valueMap.containsKey(this.openRemindEggKey)) {
                this.openRemindEgg = MathUtil.toBoolean(valueMap.getInt(this.openRemindEggKey), 1);
            }
            if (valueMap.containsKey(this.openRemindHarvestKey)) {
                this.openRemindHarvest = MathUtil.toBoolean(valueMap.getInt(this.openRemindHarvestKey), 1);
            }
            if (valueMap.containsKey(this.openRemindHunterKey)) {
                this.openRemindHunter = MathUtil.toBoolean(valueMap.getInt(this.openRemindHunterKey), 1);
            }
            if (valueMap.containsKey(this.openRemindTradeKey)) {
                this.openRemindTrade = MathUtil.toBoolean(valueMap.getInt(this.openRemindTradeKey), 1);
            }
            if (valueMap.containsKey(this.openRemindRadarKey)) {
                this.openRemindRadar = MathUtil.toBoolean(valueMap.getInt(this.openRemindRadarKey), 1);
            }
            if (valueMap.containsKey(this.openRemindMagicKey)) {
                this.openRemindMagic = MathUtil.toBoolean(valueMap.getInt(this.openRemindMagicKey), 1);
            }
            if (valueMap.containsKey(this.nightRemindKey)) {
                this.nightNoRemind = MathUtil.toBoolean(valueMap.getInt(this.nightRemindKey), 1);
            }
            if (valueMap.containsKey(this.gpsKey)) {
                this.gpsEnabled = MathUtil.toBoolean(valueMap.getInt(this.gpsKey), 1);
            }
            // The search filters are plain ints, stored and restored as they are, with no range
            // check here.
            if (valueMap.containsKey(this.searchSexKey)) {
                this.searchSex = valueMap.getInt(this.searchSexKey);
            }
            if (valueMap.containsKey(this.searchLevelKey)) {
                this.searchLevel = valueMap.getInt(this.searchLevelKey);
            }
            // The wedding text comes back exactly as stored; until then it is the empty text from
            // the constructor.
            if (valueMap.containsKey(this.weddingSaveKey)) {
                this.weddingSave = valueMap.get(this.weddingSaveKey);
            }
        } else {
            save();
        }
    }

    /**
     * Builds a fresh ValueMap holding every key on each call and writes it to the save file, so
     * each save writes the full set rather than only the changed values.
     */
    public final void save() {
        ValueMap valueMap = new ValueMap();
        valueMap.put(this.lastUidKey, this.lastUid);
        valueMap.put(this.lastPsdKey, this.lastPsd);
        // Both sound keys are written from the same game.sound.soundOn, so they are stored with
        // equal values.
        if (this.game.sound.soundOn) {
            valueMap.putInt(this.soundOnKey, 1);
        } else {
            valueMap.putInt(this.soundOnKey, 0);
        }
        if (this.game.sound.soundOn) {
            valueMap.putInt(this.effSoundOnKey, 1);
        } else {
            valueMap.putInt(this.effSoundOnKey, 0);
        }
        if (this.renderOrnamental) {
            valueMap.putInt(this.renderOrnamentalKey, 1);
        } else {
            valueMap.putInt(this.renderOrnamentalKey, 0);
        }
        if (this.renderBackground) {
            valueMap.putInt(this.renderBackgroundKey, 1);
        } else {
            valueMap.putInt(this.renderBackgroundKey, 0);
        }
        // savedLoginIndex, loginPassage and nationVer are written unchanged.
        valueMap.putInt(this.saveLoginKey, this.savedLoginIndex);
        valueMap.put(this.nationVerKey, this.nationVer);
        valueMap.putInt(this.loginPassageKey, this.loginPassage);
        if (this.openRemindFeed) {
            valueMap.putInt(this.openRemindFeedKey, 1);
        } else {
            valueMap.putInt(this.openRemindFeedKey, 0);
        }
        if (this.openRemindBuild) {
            valueMap.putInt(this.openRemindBuildKey, 1);
        } else {
            valueMap.putInt(this.openRemindBuildKey, 0);
        }
        if (this.openRemindUpgrade) {
            valueMap.putInt(this.openRemindUpgradeKey, 1);
        } else {
            valueMap.putInt(this.openRemindUpgradeKey, 0);
        }
        if (this.openRemindGrain) {
            valueMap.putInt(this.openRemindGrainKey, 1);
        } else {
            valueMap.putInt(this.openRemindGrainKey, 0);
        }
        if (this.openRemindEgg) {
            valueMap.putInt(this.openRemindEggKey, 1);
        } else {
            valueMap.putInt(this.openRemindEggKey, 0);
        }
        if (this.openRemindHarvest) {
            valueMap.putInt(this.openRemindHarvestKey, 1);
        } else {
            valueMap.putInt(this.openRemindHarvestKey, 0);
        }
        if (this.openRemindHunter) {
            valueMap.putInt(this.openRemindHunterKey, 1);
        } else {
            valueMap.putInt(this.openRemindHunterKey, 0);
        }
        if (this.openRemindTrade) {
            valueMap.putInt(this.openRemindTradeKey, 1);
        } else {
            valueMap.putInt(this.openRemindTradeKey, 0);
        }
        if (this.openRemindRadar) {
            valueMap.putInt(this.openRemindRadarKey, 1);
        } else {
            valueMap.putInt(this.openRemindRadarKey, 0);
        }
        if (this.openRemindMagic) {
            valueMap.putInt(this.openRemindMagicKey, 1);
        } else {
            valueMap.putInt(this.openRemindMagicKey, 0);
        }
        if (this.nightNoRemind) {
            valueMap.putInt(this.nightRemindKey, 1);
        } else {
            valueMap.putInt(this.nightRemindKey, 0);
        }
        if (this.gpsEnabled) {
            valueMap.putInt(this.gpsKey, 1);
        } else {
            valueMap.putInt(this.gpsKey, 0);
        }
        valueMap.putInt(this.searchSexKey, this.searchSex);
        valueMap.putInt(this.searchLevelKey, this.searchLevel);
        valueMap.put(this.weddingSaveKey, this.weddingSave);
        // Mode 2 matches the mode load sets when it reads this file back.
        ResourceBuffer resourceBuffer = new ResourceBuffer();
        resourceBuffer.mode = 2;
        valueMap.writeFields(resourceBuffer);
        // Written under saveFileName, which load checks for with ResourceBuffer.isStored.
        resourceBuffer.save(this.saveFileName);
    }

    /** Drops the loaded friend state held for the run; the saved settings stay. */
    public final void clear() {
        this.ready = false;
    }
}

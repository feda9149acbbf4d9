/*
 * Holds the client's marriage state: proposals sent and received, the current couple, the wedding
 * booking, a seven-day grid of wedding hours, ring and wedding reward tables, and a per-device
 * store of wedding notices. loadState parses a server data node into these fields and passes any
 * new notices to handleRecords. handleRecords files notices into pendingNotify (sorted),
 * actionQueue (dialogs) and ringRecords, then asks WeddingApi for fresh info. processNextAction
 * shows one queued dialog per call. Ring records persist as text in friendList.weddingSave;
 * expired ones are pruned before each save and in getMyRecords, which returns only the current
 * player's records.
 */
package brinetec.marriage;

import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.ui.dialog.DialogWindow;
import brinetec.config.GameState2;
import brinetec.wedding2.WeddingApi;
import brinetec.propose.ProposeHistoryForm;
import brinetec.registry.Sorter;
import brinetec.util.DateTime;
import brinetec.util.IntList;
import brinetec.util.LongCounter;
import brinetec.util.MathUtil;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ObjectList;
import brinetec.util.ObjectMap;
import brinetec.util.TextString;

public final class Marriage extends brinetec.base.Element {
    /**
     * Proposals received and sent, rebuilt from "myBeProposes" and "myProposes" in loadState; each
     * is left untouched when its key is absent.
     */
    public ObjectList beProposes = null;
    public ObjectList proposes = null;
    /**
     * Incoming notices of every type except duplicate weddings, re-sorted with StateComparator
     * whenever handleRecords adds to it.
     */
    public ObjectList pendingNotify = null;
    /**
     * Notices addressed to the player that need a dialog; processNextAction removes them from the
     * front, one per call.
     */
    public ObjectList actionQueue = null;
    /**
     * Wedding notices keyed by chat id text followed by a user id text, for example chatId 12 and
     * uid 345 give "12345"; saved to and loaded from friendList.weddingSave.
     */
    public ObjectMap ringRecords = null;
    /**
     * Seven MemberList days filled from "weddingTimes"; slot objects are reused across loads when
     * already present.
     */
    public ObjectList weekSchedule = null;
    /**
     * Three entries each, rebuilt by parseWeddingInfo only when both the amount array and the name
     * array are present.
     */
    public ObjectList ringRewards = null;
    public ObjectList weddingRewards = null;
    /**
     * Both read from the same "reqLv" key: requiredLevel unconditionally, reqLevelAlt only when
     * the key exists.
     */
    public int requiredLevel;
    public int reqLevelAlt;
    public int weddingTime;
    /**
     * Hour window for wedding slots, start inclusive and end exclusive, so the defaults give 21 -
     * 9 = 12 slots per day.
     */
    public int startHour = 9;
    public int endHour = 21;
    public int divorceFlag;
    public int divorceTime;
    public int limit = 10000;
    public Dimensions partakeDelta;
    /**
     * Updated field by field in loadState, so values missing from a later payload keep their
     * earlier ones.
     */
    public CoupleInfo couple = new CoupleInfo();
    /** The player this state was last loaded for. */
    public int ownerId;
    /**
     * Set on the first loadState call so saved ring records are read from storage only once per
     * instance.
     */
    public boolean loaded;
    /**
     * Set when a Propose notice names the player as userId2; processNextAction opens the propose
     * history while it is true and the queue is empty.
     */
    public boolean hasPendingAnswer;
    /**
     * Filled from "myCoupleTree"; the PlayerStats field names do not match the source keys, see
     * loadState.
     */
    public PlayerStats coupleTree;
    /**
     * Replaced with a new object on each "couple" key, unlike couple, which is updated in place.
     */
    public WeddingInfo entry;
    /**
     * Notice type names compared against RingEntry.type with equalsText to route each notice.
     */
    public TextString proposeType;
    public TextString refuseType;
    public TextString agreeType;
    public TextString removeType;
    public TextString weddingType;
    public TextString divorceType;
    /** Record types by the notice stage they stand for: 1 proposed, 2 engaged, 3 wedding, 4 divorce. */
    public ObjectRegistry firstRingTypes = new ObjectRegistry();
    public ObjectRegistry secondRingTypes = new ObjectRegistry();
    public ObjectRegistry thirdRingTypes = new ObjectRegistry();
    public ObjectRegistry fourthRingTypes = new ObjectRegistry();

    /**
     * All lists and maps are created here, so the other methods assume they are never null.
     */
    public Marriage() {
        this.ringRewards = new ObjectList();
        this.beProposes = new ObjectList();
        this.proposes = new ObjectList();
        this.pendingNotify = new ObjectList();
        this.actionQueue = new ObjectList();
        this.weekSchedule = new ObjectList();
        this.weddingRewards = new ObjectList();
        this.coupleTree = new PlayerStats();
        this.entry = new WeddingInfo();
        this.proposeType = new TextString("Propose");
        this.refuseType = new TextString("RefusePropose");
        this.agreeType = new TextString("AgreePropose");
        this.removeType = new TextString("RemoveEngagement");
        this.weddingType = new TextString("Wedding");
        this.divorceType = new TextString("Divorce");
        // Each stage registry maps its type name to itself.
        this.firstRingTypes.register(this.proposeType, this.proposeType);
        this.secondRingTypes.register(this.agreeType, this.agreeType);
        this.thirdRingTypes.register(this.weddingType, this.weddingType);
        this.fourthRingTypes.register(this.divorceType, this.divorceType);
        this.ringRecords = new ObjectMap();
    }

    /**
     * The day of weekSchedule that holds the given time, or that day alone when the schedule does
     * not reach it.
     */
    public static MemberList scheduleOf(int time) {
        ObjectList days = GameState2.getInstance().lifeSkillState.weekSchedule;
        for (int i = 0; i < days.size(); ++i) {
            MemberList day = (MemberList) days.get(i);
            if (day != null && time >= day.rowTotal && time < day.rowTotal + 86400) {
                return day;
            }
        }
        // The fallback day has no member slots; only its start, month value and day value are set.
        MemberList day = new MemberList();
        day.rowTotal = time;
        day.rowId = Marriage.getDayLevel(time);
        day.rowCount = Marriage.createRingInfo(time).getDay();
        return day;
    }

    /**
     * The comma-separated parts of a text; none for an empty text.
     */
    static ObjectList textsOf(TextString text) {
        // Guarding the empty case keeps callers from getting whatever split yields for an empty
        // text.
        return GameState2.isEmpty(text) ? new ObjectList() : text.split(',');
    }

    /**
     * One more than the local-zone month that DateTime reports for the given Unix seconds.
     */
    public static int getDayLevel(int time) {
        return Marriage.createRingInfo(time).getMonth() + 1;
    }

    /**
     * Builds a local-zone DateTime from Unix seconds.
     */
    public static DateTime createRingInfo(int time) {
        DateTime cal = new DateTime();
        // seconds to milliseconds
        LongCounter l = LongCounter.parse(TextString.ofInt(time).appendString("000"));
        cal.useLocalZone();
        cal.setDate(l);
        return cal;
    }

    /**
     * Asks WeddingApi for wedding info with a fresh CommandHandler and true, whereas handleRecords
     * passes null and false.
     */
    public static void showWeddingDialog() {
        GameState2 gs = GameState2.getInstance();
        CommandHandler handler = new CommandHandler();
        WeddingApi api = gs.mapNodes.weddingApi;
        WeddingApi.requestInfo(handler, true);
    }

    /**
     * True when the logged-in player's uid equals the ownerId recorded by the last loadState.
     */
    public static boolean isSameUser() {
        GameState2 gs = GameState2.getInstance();
        return MathUtil.isEqual(gs.playerData.uid, gs.lifeSkillState.ownerId);
    }

    /**
     * Expired records are dropped first so they are never written back. Each RingEntry becomes a
     * DataNode with short keys; loadState reads the resulting text back through RingEntry.load, so
     * the key names here must stay in step with it.
     */
    private void saveRingRecords() {
        GameState2 gs = GameState2.getInstance();
        this.removeExpired();
        DataArray dataArray = new DataArray();
        ObjectList values = this.ringRecords.values();
        int n = values.size();
        for (int i = 0; i < n; ++i) {
            RingEntry ringEntry = (RingEntry)values.get(i);
            DataNode dataNode = new DataNode();
            TextString key = new TextString();
            key.setValue("sId1");
            dataNode.put(key, ringEntry.serverId1);
            key.setValue("uId1");
            dataNode.put(key, ringEntry.userId1);
            key.setValue("uName1");
            dataNode.put(key, ringEntry.userName1);
            key.setValue("sId2");
            dataNode.put(key, ringEntry.serverId2);
            key.setValue("uId2");
            dataNode.put(key, ringEntry.userId2);
            key.setValue("uName2");
            dataNode.put(key, ringEntry.userName2);
            key.setValue("ring");
            dataNode.put(key, ringEntry.ring);
            key.setValue("cId");
            dataNode.put(key, ringEntry.chatId);
            key.setValue("cTime");
            dataNode.put(key, ringEntry.chatTime);
            key.setValue("weTime");
            dataNode.put(key, ringEntry.weTime);
            key.setValue("wsTime");
            dataNode.put(key, ringEntry.wsTime);
            key.setValue("wSize");
            dataNode.put(key, ringEntry.wSize);
            key.setValue("type");
            dataNode.put(key, ringEntry.type);
            key.setValue("mark");
            dataNode.put(key, ringEntry.mark);
            key.setValue("uId");
            dataNode.put(key, ringEntry.userId);
            dataArray.add(dataNode);
        }
        // Replaces the whole stored text, so the store always reflects exactly the current map.
        TextString ringData = dataArray.toText();
        gs.friendList.weddingSave = ringData;
        gs.friendList.save();
    }

    /**
     * Removes each record whose weTime is strictly before the calendar's Unix time; a record with
     * weTime equal to that time is kept. Returns whether anything was removed, which getMyRecords
     * uses to decide whether to save.
     */
    private boolean removeExpired() {
        boolean changed = false;
        GameState2 gs = GameState2.getInstance();
        ObjectList ringRecords = this.ringRecords.keys();
        int n = ringRecords.size();
        for (int i = 0; i < n; ++i) {
            TextString record = (TextString)ringRecords.get(i);
            RingEntry entry = (RingEntry)this.ringRecords.getValue(record);
            if (entry != null && gs.calendarEnd.getUnixTime() > entry.weTime) {
                this.ringRecords.removeValue(record);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * The three flags collect work across the whole batch so that sorting, saving and the refresh
     * request each run at most once per call, after every entry has been filed.
     */
    public final void handleRecords(ObjectList recordList) {
        int nUpt = 0;
        int nPnt = 0;
        int nApy = 0;
        GameState2 gs = GameState2.getInstance();
        int n = recordList.size();
        for (int i = 0; i < n; ++i) {
            RingEntry entry = (RingEntry)recordList.get(i);
            // A Wedding notice is stored and notified only the first time its key is seen, so a
            // repeated delivery of the same chat id for this player is ignored. Every other type
            // is notified each time.
            if (this.weddingType.equalsText(entry.type)) {
                // records are keyed by chat id followed by the player's user id
                TextString id = TextString.ofInt(entry.chatId).appendInt(gs.playerData.uid);
                if (!this.ringRecords.containsKey(id)) {
                    this.ringRecords.putValue(id, entry);
                    nUpt = 1;
                    this.pendingNotify.add(entry);
                    nPnt = 1;
                }
            } else {
                this.pendingNotify.add(entry);
                nPnt = 1;
            }
            // When the player sent the notice, only a refresh is requested; no dialog is queued.
            if (entry.userId1 == gs.playerData.uid) {
                nApy = 1;
                continue;
            }
            // Notices where the player is neither userId1 nor userId2 do not set the refresh flag.
            if (entry.userId2 != gs.playerData.uid) continue;
            if (this.agreeType.equalsText(entry.type)) {
                this.actionQueue.add(entry);
                nApy = 1;
                continue;
            }
            if (this.refuseType.equalsText(entry.type)) {
                this.actionQueue.add(entry);
                nApy = 1;
                continue;
            }
            // Losing the engagement or the marriage clears the couple before the dialog is queued.
            if (this.removeType.equalsText(entry.type)) {
                this.clearCouple();
                this.actionQueue.add(entry);
                nApy = 1;
                continue;
            }
            // A proposal to the player queues no dialog; it only sets the flag that leads
            // processNextAction to the history form.
            if (this.proposeType.equalsText(entry.type)) {
                this.hasPendingAnswer = true;
                nApy = 1;
                continue;
            }
            if (this.divorceType.equalsText(entry.type)) {
                this.clearCouple();
                this.actionQueue.add(entry);
                nApy = 1;
                continue;
            }
            if (this.removeType.equalsText(entry.type)) {
                this.clearCouple();
                this.actionQueue.add(entry);
            }
            // Any other type addressed to the player, such as Wedding, only requests a refresh.
            nApy = 1;
        }
        // Sorting happens after the loop so the whole batch is ordered together with the older
        // notices.
        if (nPnt != 0) {
            StateComparator comp = new StateComparator();
            Sorter.sort(this.pendingNotify, comp, true);
        }
        if (nUpt != 0) {
            this.saveRingRecords();
        }
        if (nApy != 0) {
            WeddingApi api = gs.mapNodes.weddingApi;
            WeddingApi.requestInfo(null, false);
        }
    }

    /**
     * Reads the server's marriage settings. A null node leaves every field unchanged.
     */
    public final void parseWeddingInfo(DataNode dataNode) {
        if (dataNode == null) {
            return;
        }
        TextString key = new TextString("reqLv");
        this.requiredLevel = dataNode.getInt(key);
        key.setValue("divorceFB");
        if (dataNode.hasKey(key)) {
            this.divorceFlag = dataNode.getInt(key);
        }
        key.setValue("reqLv");
        if (dataNode.hasKey(key)) {
            this.reqLevelAlt = dataNode.getInt(key);
        }
        key.setValue("divorceTime");
        if (dataNode.hasKey(key)) {
            this.divorceTime = dataNode.getInt(key);
        }
        // The name array is read only when the amount array exists. Both need at least three
        // elements, as indices 0 to 2 are read without a size check; the same holds for weddingFBs
        // and weddingNames below.
        key.setValue("ringFBs");
        if (dataNode.hasKey(key)) {
            IntList list = new IntList();
            DataArray array = dataNode.getArray(key);
            int length = array.size();
            for (int j = 0; j < length; ++j) {
                list.add(array.getInt(j));
            }
            key.setValue("ringNames");
            if (dataNode.hasKey(key)) {
                ObjectList list2 = new ObjectList();
                DataArray array2 = dataNode.getArray(key);
                int length2 = array2.size();
                for (int k = 0; k < length2; ++k) {
                    list2.add(array2.getText(k));
                }
                this.ringRewards.clear();
                // Each reward pairs the amount and the name at the same index with a fixed text
                // from TextHelper.
                PairEntry pairEntry = new PairEntry();
                pairEntry.pairId = 0;
                pairEntry.pairCount = list.get(0);
                pairEntry.label = (TextString)list2.get(0);
                pairEntry.detail = TextHelper.getText(1242662);
                this.ringRewards.add(pairEntry);
                PairEntry pairEntry2 = new PairEntry();
                pairEntry2.pairId = 1;
                pairEntry2.pairCount = list.get(1);
                pairEntry2.label = (TextString)list2.get(1);
                pairEntry2.detail = TextHelper.getText(1242654);
                this.ringRewards.add(pairEntry2);
                PairEntry pairEntry3 = new PairEntry();
                pairEntry3.pairId = 2;
                pairEntry3.pairCount = list.get(2);
                pairEntry3.label = (TextString)list2.get(2);
                pairEntry3.detail = TextHelper.getText(1242686);
                this.ringRewards.add(pairEntry3);
            }
        }
        key.setValue("weddingFBs");
        if (dataNode.hasKey(key)) {
            IntList list = new IntList();
            DataArray array = dataNode.getArray(key);
            int length = array.size();
            for (int j = 0; j < length; ++j) {
                list.add(array.getInt(j));
            }
            key.setValue("weddingNames");
            if (dataNode.hasKey(key)) {
                ObjectList list2 = new ObjectList();
                DataArray array2 = dataNode.getArray(key);
                int length2 = array2.size();
                for (int k = 0; k < length2; ++k) {
                    list2.add(array2.getText(k));
                }
                this.weddingRewards.clear();
                SlotEntry slotEntry = new SlotEntry();
                slotEntry.slot = 0;
                slotEntry.quantity = list.get(0);
                slotEntry.label = (TextString)list2.get(0);
                slotEntry.detail = TextHelper.getText(1242675);
                this.weddingRewards.add(slotEntry);
                SlotEntry slotEntry2 = new SlotEntry();
                slotEntry2.slot = 1;
                slotEntry2.quantity = list.get(1);
                slotEntry2.label = (TextString)list2.get(1);
                slotEntry2.detail = TextHelper.getText(1242650);
                this.weddingRewards.add(slotEntry2);
                SlotEntry slotEntry3 = new SlotEntry();
                slotEntry3.slot = 2;
                slotEntry3.quantity = list.get(2);
                slotEntry3.label = (TextString)list2.get(2);
                slotEntry3.detail = TextHelper.getText(1242674);
                this.weddingRewards.add(slotEntry3);
            }
        }
    }

    public final boolean hasCouple() {
        return this.couple.coupleId > 0;
    }

    /**
     * Dialogs take priority over the propose history: the history form is shown only when no
     * queued action remains.
     */
    public final void processNextAction() {
        if (this.actionQueue.size() > 0) {
            RingEntry record = (RingEntry)this.actionQueue.get(0);
            // Removed before showing, so each entry is shown at most once even if showing fails.
            this.actionQueue.removeAt(0);
            TextString message = record.buildLabel();
            DialogWindow window = new DialogWindow();
            TextString title = new TextString();
            // Types without a matching title, such as Wedding or Propose, get an empty title.
            if (this.agreeType.equalsText(record.type)) {
                title = TextHelper.getText(1242680);
            } else if (this.refuseType.equalsText(record.type)) {
                title = TextHelper.getText(1242677);
            } else if (this.removeType.equalsText(record.type)) {
                title = TextHelper.getText(1242657);
            } else if (this.divorceType.equalsText(record.type)) {
                title = TextHelper.getText(1242678);
            }
            window.show(title, message, 6, null);
        } else if (this.hasPendingAnswer) {
            new ProposeHistoryForm().showHistory();
        }
    }

    /**
     * Applies a server payload section by section; any absent key leaves its part of the state as
     * it was. ownerId is updated on every call, but stored ring records are read only on the
     * first.
     */
    public final void loadState(final DataNode dataNode) {
        if (dataNode == null) {
            return;
        }
        GameState2 gs = GameState2.getInstance();
        this.ownerId = gs.playerData.uid;
        if (!this.loaded) {
            this.loaded = true;
            TextString ringData = gs.friendList.weddingSave;
            if (!GameState2.isEmpty(ringData)) {
                DataArray array = new DataArray();
                array.parse(ringData);
                int l = array.size();
                for (int i = 0; i < l; ++i) {
                    DataNode node = array.getNode(i);
                    RingEntry entry = new RingEntry();
                    entry.load(node, null, 0, 0, 0);
                    // Keys are rebuilt from each record's stored userId, the same field
                    // getMyRecords later filters on.
                    TextString id = TextString.ofInt(entry.chatId).appendInt(entry.userId);
                    this.ringRecords.putValue(id, entry);
                }
            }
        }
        TextString key = new TextString();
        key.setValue("myProposes");
        if (dataNode.hasKey(key)) {
            // The list is cleared and then sized to the array so each index can be set directly.
            this.proposes.clear();
            DataArray array = dataNode.getArray(key);
            int size = array.size();
            this.proposes.setSize(size);
            // Source keys go into the BuddyState fields as named here, for example "uId1" into
            // endTime and "ring" into index; each missing key leaves that field at its default.
            for (int j = 0; j < size; ++j) {
                DataNode node = array.getNode(j);
                BuddyState proposeState = new BuddyState();
                TextString subKey = new TextString();
                subKey.setValue("Id");
                if (node.hasKey(subKey)) {
                    proposeState.ringId = node.getInt(subKey);
                }
                subKey.setValue("time");
                if (node.hasKey(subKey)) {
                    proposeState.startTime = node.getInt(subKey);
                }
                subKey.setValue("uId1");
                if (node.hasKey(subKey)) {
                    proposeState.endTime = node.getInt(subKey);
                }
                subKey.setValue("uId2");
                if (node.hasKey(subKey)) {
                    proposeState.count = node.getInt(subKey);
                }
                subKey.setValue("sId1");
                if (node.hasKey(subKey)) {
                    proposeState.level = node.getInt(subKey);
                }
                subKey.setValue("sId2");
                if (node.hasKey(subKey)) {
                    proposeState.rank = node.getInt(subKey);
                }
                subKey.setValue("state");
                if (node.hasKey(subKey)) {
                    proposeState.total = node.getInt(subKey);
                }
                subKey.setValue("ring");
                if (node.hasKey(subKey)) {
                    proposeState.index = node.getInt(subKey);
                }
                subKey.setValue("msg");
                if (node.hasKey(subKey)) {
                    proposeState.textBox = node.getText(subKey);
                }
                subKey.setValue("uName1");
                if (node.hasKey(subKey)) {
                    proposeState.nameBox = node.getText(subKey);
                }
                subKey.setValue("uName2");
                if (node.hasKey(subKey)) {
                    proposeState.infoBox = node.getText(subKey);
                }
                subKey.setValue("uAvatar1");
                if (node.hasKey(subKey)) {
                    proposeState.titleBox = node.getText(subKey);
                }
                subKey.setValue("uAvatar2");
                if (node.hasKey(subKey)) {
                    proposeState.hintBox = node.getText(subKey);
                }
                this.proposes.set(j, proposeState);
            }
        }
        key.setValue("myBeProposes");
        if (dataNode.hasKey(key)) {
            this.beProposes.clear();
            DataArray array = dataNode.getArray(key);
            int size = array.size();
            this.beProposes.setSize(size);
            // Same pattern as for proposals, without "sId2" and "uName2"; here "state" goes into
            // rank and "ring" into total.
            for (int j = 0; j < size; ++j) {
                DataNode node = array.getNode(j);
                MatchState matchState = new MatchState();
                TextString subKey = new TextString();
                subKey.setValue("Id");
                if (node.hasKey(subKey)) {
                    matchState.pageIndex = node.getInt(subKey);
                }
                subKey.setValue("time");
                if (node.hasKey(subKey)) {
                    matchState.startTime = node.getInt(subKey);
                }
                subKey.setValue("uId1");
                if (node.hasKey(subKey)) {
                    matchState.endTime = node.getInt(subKey);
                }
                subKey.setValue("uId2");
                if (node.hasKey(subKey)) {
                    matchState.count = node.getInt(subKey);
                }
                subKey.setValue("state");
                if (node.hasKey(subKey)) {
                    matchState.rank = node.getInt(subKey);
                }
                subKey.setValue("ring");
                if (node.hasKey(subKey)) {
                    matchState.total = node.getInt(subKey);
                }
                subKey.setValue("sId1");
                if (node.hasKey(subKey)) {
                    matchState.level = node.getInt(subKey);
                }
                subKey.setValue("msg");
                if (node.hasKey(subKey)) {
                    matchState.textBox = node.getText(subKey);
                }
                subKey.setValue("uName1");
                if (node.hasKey(subKey)) {
                    matchState.nameBox = node.getText(subKey);
                }
                subKey.setValue("uAvatar1");
                if (node.hasKey(subKey)) {
                    matchState.titleBox = node.getText(subKey);
                }
                subKey.setValue("uAvatar2");
                if (node.hasKey(subKey)) {
                    matchState.hintBox = node.getText(subKey);
                }
                this.beProposes.set(j, matchState);
            }
        }
        key.setValue("myCouple");
        if (dataNode.hasKey(key)) {
            // Only recreated when null; otherwise the existing object is updated in place.
            if (this.couple == null) {
                this.couple = new CoupleInfo();
            }
            DataNode cNode = dataNode.getNode(key);
            CoupleInfo coupleInfo = this.couple;
            TextString subKey = new TextString();
            subKey.setValue("sId");
            if (cNode.hasKey(subKey)) {
                coupleInfo.serverId = cNode.getInt(subKey);
            }
            subKey.setValue("uId");
            if (cNode.hasKey(subKey)) {
                coupleInfo.userId = cNode.getInt(subKey);
            }
            subKey.setValue("uName");
            if (cNode.hasKey(subKey)) {
                coupleInfo.userName = cNode.getText(subKey);
            }
            subKey.setValue("uAvatar");
            if (cNode.hasKey(subKey)) {
                coupleInfo.userAvatar = cNode.getText(subKey);
            }
            subKey.setValue("cId");
            if (cNode.hasKey(subKey)) {
                coupleInfo.coupleId = cNode.getInt(subKey);
            }
            subKey.setValue("state");
            if (cNode.hasKey(subKey)) {
                coupleInfo.state = cNode.getInt(subKey);
            }
            subKey.setValue("exp");
            if (cNode.hasKey(subKey)) {
                coupleInfo.exp = cNode.getInt(subKey);
            }
            subKey.setValue("lv");
            if (cNode.hasKey(subKey)) {
                coupleInfo.level = cNode.getInt(subKey);
            }
            subKey.setValue("expMax");
            if (cNode.hasKey(subKey)) {
                coupleInfo.expMax = cNode.getInt(subKey);
            }
            subKey.setValue("ring");
            if (cNode.hasKey(subKey)) {
                coupleInfo.ring = cNode.getInt(subKey);
            }
            subKey.setValue("lastLogin");
            if (cNode.hasKey(subKey)) {
                coupleInfo.lastLogin = cNode.getInt(subKey);
            }
            subKey.setValue("wsTime");
            if (cNode.hasKey(subKey)) {
                coupleInfo.wsTime = cNode.getInt(subKey);
            }
            subKey.setValue("wSize");
            if (cNode.hasKey(subKey)) {
                coupleInfo.wSize = cNode.getInt(subKey);
            }
            subKey.setValue("wState");
            if (cNode.hasKey(subKey)) {
                coupleInfo.wState = cNode.getInt(subKey);
            }
            subKey.setValue("wDesc1");
            if (cNode.hasKey(subKey)) {
                coupleInfo.wDesc1 = cNode.getText(subKey);
            }
            subKey.setValue("wDesc2");
            if (cNode.hasKey(subKey)) {
                coupleInfo.wDesc2 = cNode.getText(subKey);
            }
            // Recomputed on every "myCouple" load, even without "wDesc1" or "wDesc2" keys, from
            // whatever values the fields then hold.
            coupleInfo.leftEntries = Marriage.textsOf(coupleInfo.wDesc1);
            coupleInfo.rightEntries = Marriage.textsOf(coupleInfo.wDesc2);
            subKey.setValue("wMoney");
            if (cNode.hasKey(subKey)) {
                coupleInfo.wMoney = cNode.getInt(subKey);
            }
        }
        key.setValue("couple");
        if (dataNode.hasKey(key)) {
            // A fresh object, so fields missing from this payload fall back to defaults instead of
            // keeping old values.
            this.entry = new WeddingInfo();
            DataNode coupleNode = dataNode.getNode(key);
            WeddingInfo coupleEntry = this.entry;
            TextString subKey = new TextString();
            subKey.setValue("cId");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.coupleId = coupleNode.getInt(subKey);
            }
            subKey.setValue("wsTime");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wsTime = coupleNode.getInt(subKey);
            }
            subKey.setValue("weTime");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.weTime = coupleNode.getInt(subKey);
            }
            subKey.setValue("wSize");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wSize = coupleNode.getInt(subKey);
            }
            subKey.setValue("wState");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wState = coupleNode.getInt(subKey);
            }
            subKey.setValue("wDesc1");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wDesc1 = coupleNode.getText(subKey);
            }
            subKey.setValue("wDesc2");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wDesc2 = coupleNode.getText(subKey);
            }
            // The comma-separated description texts are split into lists; an empty text gives an
            // empty list.
            coupleEntry.blessings = Marriage.textsOf(coupleEntry.wDesc1);
            coupleEntry.gifts = Marriage.textsOf(coupleEntry.wDesc2);
            subKey.setValue("wMoney");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wMoney = coupleNode.getInt(subKey);
            }
            subKey.setValue("wpCount");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.wpCount = coupleNode.getInt(subKey);
            }
            subKey.setValue("uAvatar1");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.userAvatar1 = coupleNode.getText(subKey);
            }
            subKey.setValue("uAvatar2");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.userAvatar2 = coupleNode.getText(subKey);
            }
            subKey.setValue("uName1");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.userName1 = coupleNode.getText(subKey);
            }
            subKey.setValue("uName2");
            if (coupleNode.hasKey(subKey)) {
                coupleEntry.userName2 = coupleNode.getText(subKey);
            }
        }
        TextString wKey = new TextString("weddingTimes");
        if (dataNode.hasKey(wKey)) {
            DataNode weddingNode = dataNode.getNode(wKey);
            // The same key object is reused, so each setValue must come after the previous lookup
            // is done.
            wKey.setValue("sTime");
            if (weddingNode.hasKey(wKey)) {
                this.weddingTime = weddingNode.getInt(wKey);
            }
            wKey.setValue("times");
            // Without "sTime" in the same payload, the days are laid out from the previous
            // weddingTime.
            if (weddingNode.hasKey(wKey)) {
                this.weekSchedule.setSize(7);
                // one value per hour for seven days; only hours in [startHour, endHour) become slots
                ObjectList timeStrings = weddingNode.getText(wKey).split(',');
                int listIndex = 0;
                for (int i = 0; i < 7; ++i) {
                    MemberList memberList = (MemberList)this.weekSchedule.get(i);
                    if (memberList == null) {
                        memberList = new MemberList();
                    }
                    // Day i starts 86400·i seconds after weddingTime, so day 2 starts 172800
                    // seconds after it.
                    memberList.rowTotal = this.weddingTime + 86400 * i;
                    memberList.rowId = Marriage.getDayLevel(memberList.rowTotal);
                    memberList.rowCount = Marriage.createRingInfo(memberList.rowTotal).getDay();
                    // With the defaults, hours 9 to 20 fill slots 0 to 11; the other hours are
                    // still consumed from the list but make no slot.
                    int slotCount = this.endHour - this.startHour;
                    memberList.members.setSize(slotCount);
                    int hourIndex = 0;
                    for (int j = 0; j < 24; ++j) {
                        TextString timeStr = (TextString)timeStrings.get(listIndex);
                        if (j >= this.startHour && j < this.endHour) {
                            Flags flags = (Flags)memberList.members.get(hourIndex);
                            if (flags == null) {
                                flags = new Flags();
                            }
                            // A value above 200 makes the slot inactive; any other number makes it
                            // active.
                            if (timeStr.toInt() > 200) {
                                flags.active = false;
                            } else {
                                flags.active = true;
                            }
                            // Slot start in Unix seconds: hour 9 of a day lies 32400 seconds after
                            // that day's start.
                            flags.count = memberList.rowTotal + j * 3600;
                            flags.mode = hourIndex;
                            memberList.members.set(hourIndex, flags);
                            ++hourIndex;
                        }
                        ++listIndex;
                    }
                    // Stores the day's position within the week.
                    memberList.rowLimit = i;
                    this.weekSchedule.set(i, memberList);
                }
            }
        }
        wKey.setValue("myCoupleTree");
        if (dataNode.hasKey(wKey)) {
            // Updates coupleTree in place, mapping the keys into PlayerStats fields as named:
            // "cId" to rank, "lv" to score, "exp" to level, "expMax" to kills, and the two water
            // times to deaths and assists.
            DataNode treeNode = dataNode.getNode(wKey);
            PlayerStats playerStats = this.coupleTree;
            TextString subKey = new TextString();
            subKey.setValue("cId");
            if (treeNode.hasKey(subKey)) {
                playerStats.rank = treeNode.getInt(subKey);
            }
            subKey.setValue("lv");
            if (treeNode.hasKey(subKey)) {
                playerStats.score = treeNode.getInt(subKey);
            }
            subKey.setValue("exp");
            if (treeNode.hasKey(subKey)) {
                playerStats.level = treeNode.getInt(subKey);
            }
            subKey.setValue("expMax");
            if (treeNode.hasKey(subKey)) {
                playerStats.kills = treeNode.getInt(subKey);
            }
            subKey.setValue("waterTime1");
            if (treeNode.hasKey(subKey)) {
                playerStats.deaths = treeNode.getInt(subKey);
            }
            subKey.setValue("waterTime2");
            if (treeNode.hasKey(subKey)) {
                playerStats.assists = treeNode.getInt(subKey);
            }
        }
        wKey.setValue("newCsMsgs");
        if (dataNode.hasKey(wKey)) {
            ObjectList records = new ObjectList();
            // The array is fetched before wKey is reused for per-message keys, which would
            // otherwise change the lookup.
            DataArray messages = dataNode.getArray(wKey);
            int count = messages.size();
            for (int idx = 0; idx < count; ++idx) {
                DataNode message = messages.getNode(idx);
                wKey.setValue("type");
                TextString type = message.getText(wKey);
                wKey.setValue("cTime");
                int createTime = message.getInt(wKey);
                wKey.setValue("eTime");
                int expireTime = message.getInt(wKey);
                wKey.setValue("args");
                DataNode args = message.getNode(wKey);
                RingEntry ringEntry = new RingEntry();
                // The player's uid is passed so each built entry is tied to the player who
                // received it.
                ringEntry.load(args, type, createTime, expireTime, gs.playerData.uid);
                records.add(ringEntry);
            }
            // Runs after the couple sections, so a Divorce or RemoveEngagement notice in the same
            // payload clears the coupleId just loaded from "myCouple".
            this.handleRecords(records);
        }
    }

    /**
     * Uses the same chat id plus player uid key as handleRecords; an unknown chat id changes
     * nothing and triggers no save.
     */
    public final void markWeddingDone(int chatId) {
        GameState2 gs = GameState2.getInstance();
        TextString key = TextString.ofInt(chatId).appendInt(gs.playerData.uid);
        RingEntry ringEntry = (RingEntry)this.ringRecords.getValue(key);
        if (ringEntry != null) {
            ringEntry.mark = true;
            this.saveRingRecords();
        }
    }

    /**
     * Zeroing coupleId is what makes hasCouple return false. The couple pets held in contractState
     * are cleared at the same time.
     */
    public final void clearCouple() {
        GameState2 gs = GameState2.getInstance();
        this.couple.coupleId = 0;
        gs.contractState.myCouplePets.clear();
    }

    /**
     * Saves only when expired records were actually removed, so a plain read does no storage
     * write.
     */
    public final ObjectList getMyRecords() {
        GameState2 gs = GameState2.getInstance();
        if (this.removeExpired()) {
            this.saveRingRecords();
        }
        ObjectList result = new ObjectList();
        ObjectList recordList = this.ringRecords.values();
        int n = recordList.size();
        for (int i = 0; i < n; ++i) {
            RingEntry entry = (RingEntry)recordList.get(i);
            // Records stored on this device for other players are left out.
            if (entry.userId == gs.playerData.uid) {
                result.add(entry);
            }
        }
        SizeComparator comp = new SizeComparator();
        Sorter.sort(result, comp, true);
        return result;
    }

}

/*
 * Holds the client's chat state and fills it from server data nodes. parseHistory reads the id
 * cursors and turns each entry of "msgs" into a ChatMessage. It files each message into the full,
 * guild and own-player lists, then rebuilds chatSummary from the last two messages. It also picks
 * up the horn count nested under "mycschat". parseHornCount and parseHornPrices update the horn
 * count and price list from their own nodes, and getLabel maps a channel number to its label for
 * ChatMessage.buildHeader.
 */
package brinetec.chat;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.invite2.ItemLookup;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ChatHistory extends Element {
    /**
     * Cursor ids from the last parsed history; both start at -1 and change only when the node
     * carries "lastId" or "lastCsId".
     */
    public int lastId;
    public int lastCsId;
    /**
     * Every parsed message in arrival order; guildMessages and myMessages hold the same
     * ChatMessage objects, filtered by channel 2 and by the player's uid.
     */
    public ObjectList messages = null;
    public ObjectList guildMessages = null;
    public ObjectList myMessages = null;
    /**
     * Up to two colored lines joined by "|", rebuilt from scratch by each parseHistory call whose
     * node carries "msgs".
     */
    public TextString chatSummary;
    /**
     * HornPrice entries, replaced as a whole when parseHornPrices finds "hornPrices".
     */
    public ObjectList hornPrices = null;
    public int hornCount;
    public boolean hasMore;
    public int offset = 0;
    public int pageSize = 1;
    /** Set once the chat scene has been opened from the home bar. */
    public boolean opened;
    /** The frame the home bar's chat icon shows. */
    public int indicatorFrame;

    /**
     * Lists start empty rather than null, so parseHistory can add to them at once; the -1 ids mean
     * no history has been read yet.
     */
    public ChatHistory() {
        this.lastId = -1;
        this.lastCsId = -1;
        this.messages = new ObjectList();
        this.hornPrices = new ObjectList();
        this.guildMessages = new ObjectList();
        this.myMessages = new ObjectList();
        this.chatSummary = new TextString();
    }

    /**
     * Channel numbers match the ones parseHistory assigns: 0 cross, 1 world, 2 guild, 3 system, 4
     * whisper. The first three come from the network request's label set and 3 and 4 from lookups
     * by id. Any other value, such as -1 for an unknown channel, yields a new empty string.
     */
    public static TextString getLabel(int channel) {
        GameState2 game = GameState2.getInstance();
        TextString label;
        switch(channel) {
        case 0:
            label = game.netRequest.labels.crossLabel;
            break;
        case 1:
            label = game.netRequest.labels.worldLabel;
            break;
        case 2:
            label = game.netRequest.labels.guildLabel;
            break;
        case 3:
            label = ItemLookup.getItem(1387021);
            break;
        case 4:
            label = ChatText.getText(994275);
            break;
        default:
            label = new TextString();
        }

        return label;
    }

    /**
     * Acts only once the list holds more than 30 messages, passing the surplus count to truncate;
     * with 34 messages, excess is 4. A null list, or one with 30 or fewer messages, is left as it
     * is.
     */
    public final void trimMessages() {
        if(this.messages != null) {
            int count = this.messages.size();
            if(count > 30) {
                int excess = count - 30;
                this.messages.truncate(excess);
            }
        }

    }

    /**
     * Each part is read only when its key exists, so a partial node updates just those parts, and
     * a null node changes nothing. One TextString key is reused for every lookup by resetting its
     * value.
     */
    public final void parseHistory(DataNode data) {
        int start = 0;
        if(data != null) {
            TextString key = new TextString("lastId");
            if(data.has(key)) {
                this.lastId = data.getInt(key);
            }

            key.setValue("lastCsId");
            if(data.has(key)) {
                this.lastCsId = data.getInt(key);
            }

            key.setValue("msgs");
            if(data.has(key)) {
                DataArray list = data.getArray(key);
                if(list != null) {
                    GameState2 game = GameState2.getInstance();
                    // Trimming runs before the new batch is appended, so the 30 limit applies to
                    // what was kept from earlier calls.
                    this.trimMessages();
                    int count = list.size();

                    int index;
                    for(index = 0; index < count; ++index) {
                        DataNode item = list.getNode(index);
                        ChatMessage entry = new ChatMessage();
                        TextString field = new TextString("crId");
                        // crId, time, sId, uId and rId are read without a presence check; the
                        // optional fields keep the ChatMessage defaults when absent.
                        entry.chatRecordId = item.getInt(field);
                        field.setValue("time");
                        entry.timeStamp = item.getInt(field);
                        field.setValue("sId");
                        entry.serverId = item.getInt(field);
                        field.setValue("uId");
                        entry.userId = item.getInt(field);
                        field.setValue("uName");
                        if(item.has(field)) {
                            entry.userName = item.getString(field);
                        }

                        field.setValue("uLv");
                        if(item.has(field)) {
                            entry.userLevel = item.getInt(field);
                        }

                        field.setValue("uAvatar");
                        if(item.has(field)) {
                            entry.avatar = item.getString(field);
                            // An empty avatar string becomes "noavatar", the same value
                            // ChatMessage holds when the key is missing.
                            if(GameState2.isEmpty(entry.avatar)) {
                                entry.avatar = new TextString("noavatar");
                            }
                        }

                        field.setValue("rId");
                        entry.roomId = item.getInt(field);
                        field.setValue("rName");
                        if(item.has(field)) {
                            entry.roomName = item.getString(field);
                        }

                        // Channel names map to the numbers getLabel and buildHeader expect; an
                        // unrecognised name becomes -1, and a missing key leaves channel at its
                        // int default 0, the cross channel.
                        field.setValue("channel");
                        if(item.has(field)) {
                            TextString channelName = item.getString(field);
                            TextString candidate = new TextString("world");
                            byte channelId;
                            if(candidate.equalsText(channelName)) {
                                channelId = 1;
                            } else {
                                candidate.setValue("guild");
                                if(candidate.equalsText(channelName)) {
                                    channelId = 2;
                                } else {
                                    candidate.setValue("system");
                                    if(candidate.equalsText(channelName)) {
                                        channelId = 3;
                                    } else {
                                        candidate.setValue("whisper");
                                        if(candidate.equalsText(channelName)) {
                                            channelId = 4;
                                        } else {
                                            candidate.setValue("cross");
                                            if(candidate.equalsText(channelName)) {
                                                channelId = 0;
                                            } else {
                                                channelId = -1;
                                            }
                                        }
                                    }
                                }
                            }

                            entry.channel = channelId;
                        }

                        field.setValue("msg");
                        if(item.has(field)) {
                            entry.message = item.getString(field);
                        }

                        // The same entry object goes into every list it qualifies for, so a guild
                        // message from the player sits in all three.
                        this.messages.add(entry);
                        if(entry.channel == 2) {
                            this.guildMessages.add(entry);
                        }

                        // Own messages are matched by user id against the current player's uid.
                        if(entry.userId == game.playerData.uid) {
                            this.myMessages.add(entry);
                        }
                    }

                    // The summary shows only the last two messages
                    index = this.messages.size();
                    // Starts at the second-to-last message: with 5 messages the loop covers
                    // indices 3 and 4; with 1 message, index minus 2 is -1, so it starts from 0
                    // and shows just that one.
                    count = index - 2;
                    if(count < 0) {
                        count = start;
                    }

                    // Cleared first so lines from an earlier summary do not carry over.
                    this.chatSummary.setValue("");

                    for(int line = count; line < index; ++line) {
                        ChatMessage shown = (ChatMessage)this.messages.get(line);
                        TextString text = new TextString();
                        colored: {
                            // Channels 0 to 2 get a "name：" prefix and 3 shows the bare message.
                            // Any other channel (4 or -1) leaves the block with empty text, so
                            // that entry adds at most a separator to the summary.
                            switch(shown.channel) {
                            case 0:
                                text = text.append2(shown.userName);
                                text = text.appendString("：");
                                break;
                            case 1:
                                text = text.append2(shown.userName);
                                text = text.appendString("：");
                                break;
                            case 2:
                                text = text.append2(shown.userName);
                                text = text.appendString("：");
                                break;
                            case 3:
                                break;
                            default:
                                break colored;
                            }

                            TextString body = text.append2(shown.message);
                            TextString wrapped = new TextString();
                            TextString color = new TextString("ffffff");
                            // The text is wrapped as `c, six hex digits of color, the text, then
                            // `C; white stays when no case matches.
                            switch(shown.channel) {
                            case 0:
                                color = new TextString("ffcc33");
                                break;
                            case 1:
                                color = new TextString("66cc33");
                                break;
                            case 2:
                                color = new TextString("94d256");
                                break;
                            case 3:
                                color = new TextString("ff3366");
                                break;
                            case 4:
                                color = new TextString("ff66ff");
                            }

                            wrapped = wrapped.appendString("`c");
                            wrapped = wrapped.append2(color);
                            wrapped = wrapped.append2(body);
                            wrapped = wrapped.appendString("`C");
                            text = wrapped;
                        }

                        // A "|" separator goes only between lines, never before the first.
                        if(this.chatSummary.length() > 0) {
                            this.chatSummary = this.chatSummary.appendString("|");
                        }

                        this.chatSummary = this.chatSummary.append2(text);
                    }
                }
            }

            // Here the horn count arrives nested inside the "mycschat" node, read with the same
            // reused key.
            key.setValue("mycschat");
            if(data.has(key)) {
                DataNode myChat = data.getNode(key);
                key.setValue("hornCount");
                if(myChat.has(key)) {
                    this.hornCount = myChat.getInt(key);
                }
            }

        }
    }

    /**
     * Reads a flat "hornCount" field; unlike parseHistory it does not test data for null, so
     * callers must pass a node.
     */
    public final void parseHornCount(DataNode data) {
        TextString key = new TextString("hornCount");
        if(data.has(key)) {
            this.hornCount = data.getInt(key);
        }

    }

    /**
     * The old list is cleared only when "hornPrices" is present, so a node without it keeps the
     * previous prices. Each element becomes one HornPrice from its "num" and "FBmoney" ints, in
     * array order.
     */
    public final void parseHornPrices(DataNode data) {
        if(data != null) {
            TextString key = new TextString("hornPrices");
            if(data.has(key)) {
                this.hornPrices.clear();
                DataArray list = data.getArray(key);
                int count = list.size();

                for(int index = 0; index < count; ++index) {
                    DataNode item = list.getNode(index);
                    HornPrice price = new HornPrice();
                    TextString field = new TextString("num");
                    price.quantity = item.getInt(field);
                    field.setValue("FBmoney");
                    price.fbMoneyCost = item.getInt(field);
                    this.hornPrices.add(price);
                }
            }
        }

    }
}

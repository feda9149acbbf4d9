/*
 * Keeps the conversation with one other user, identified by userId. The message list is kept in
 * date order. The local file "user<own uid>_<userId>.sav" stores that list, the hasNew flag and
 * the list's messages. loadUser resolves the partner's PlayerData from the quickest source it can
 * find. Before setting user it always calls load, so the history is read from disk just before the
 * partner becomes known; later calls only invoke the callback. save writes the newest messages
 * back with encrypted text, and load reverses that step. Both use the same per-pair file name, so
 * each call depends on which player is logged in.
 */
package brinetec.chat3;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.crypto.Crypto;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.player.PlayerData;
import brinetec.resource.ResourceBuffer;
import brinetec.util.TextString;

public final class ChatSession extends Element {
    public int userId;
    public PlayerData user;
    public boolean hasNew;
    public ChatList chatList;

    public ChatSession() {
        super();
        this.chatList = new ChatList();
    }

    /**
     * For example, own uid 12 and userId 34 give "user12_34.sav".
     */
    public final TextString getFileName() {
        GameState2 gameState = GameState2.getInstance();
        return new TextString("user").appendInt(gameState.playerData.uid).appendString("_").appendInt(this.userId).appendString(".sav");
    }

    /**
     * The whole list is re-sorted after each append, so a message with an older date lands before
     * newer ones.
     */
    public final void addMessage(ChatMessage message) {
        this.chatList.items.add(message);
        this.chatList.sort();
    }

    /**
     * Lookup order: own player data, then the GameState player cache, then the GameState2 data
     * cache, and only then a remote friend-info request. In the first three cases onLoaded runs
     * synchronously and onFailed is never used. Only the remote path can report failure, through
     * SessionLoader.
     */
    public final void loadUser(Listener onLoaded, Listener onFailed) {
        if(this.user != null) {
            if(onLoaded != null) {
                onLoaded.onLoaded(null);
            }

            return;
        }

        GameState2 gameState = GameState2.getInstance();
        if(gameState.playerData.uid == this.userId) {
            this.load();
            this.user = gameState.playerData;
            if(onLoaded != null) {
                onLoaded.onLoaded(null);
            }
        }
        else {
            PlayerData player = GameState.getInstance().playerCache.get(this.userId);
            if(player != null) {
                this.load();
                this.user = player;
                if(onLoaded != null) {
                    onLoaded.onLoaded(null);
                }
            }
            else {
                player = gameState.dataCache.get(this.userId);
                if(player != null) {
                    this.load();
                    this.user = player;
                    if(onLoaded != null) {
                        onLoaded.onLoaded(null);
                    }
                }
                else {
                    // The request's reply calls load, sets user and fires onSuccess or onFailure,
                    // as handled in SessionLoader.
                    SessionLoader loader = new SessionLoader();
                    loader.session = this;
                    loader.onSuccess = onLoaded;
                    loader.onFailure = onFailed;
                    gameState.mapNodes.friendApi.getFriendsInfo(loader, this.userId);
                }
            }
        }
    }

    /**
     * Reads the file saved by save, if it exists. When the file cannot be loaded, hasNew and the
     * current messages stay as they are.
     */
    public final void load() {
        TextString fileName = this.getFileName();
        ResourceBuffer file = new ResourceBuffer();
        file.mode = 2;
        if(file.load(fileName)) {
            TextString content = file.readLongString();
            DataNode dataNode = new DataNode();
            dataNode.parse(content);
            TextString hasNewKey = new TextString("hasNew");
            // A missing key leaves hasNew unchanged instead of resetting it.
            if (dataNode.has(hasNewKey)) {
                this.hasNew = dataNode.getBoolean(hasNewKey);
            }

            TextString chatManagerKey = new TextString("chatManager");
            if (dataNode.has(chatManagerKey)) {
                DataNode chatManagerNode = dataNode.getNode(chatManagerKey);
                ChatList chatManager = this.chatList;
                // A null chatManager node, or one without items, empties the list. A file without
                // a chatManager key leaves the list untouched.
                if (chatManagerNode == null) {
                    chatManager.items.clear();
                } else {
                    TextString itemsKey = new TextString("items");
                    if (chatManagerNode.has(itemsKey)) {
                        DataArray itemsArray = chatManagerNode.getArray(itemsKey);
                        int count = itemsArray.size();
                        // The list is resized to the stored count and each slot is overwritten in
                        // file order. Messages held in memory are replaced, not merged. No sort
                        // happens here; SessionRefresh sorts after loading.
                        chatManager.items.setSize(count);

                        for (int i = 0; i < count; ++i) {
                            DataNode messageNode = itemsArray.getNode(i);
                            ChatMessage message = new ChatMessage();
                            TextString fromUserIDKey = new TextString("fromUserID");
                            if (messageNode.has(fromUserIDKey)) {
                                message.fromUserId = messageNode.getInt(fromUserIDKey);
                            } else {
                                // Absent fields get defaults: -1 for both user ids, date 0 and
                                // state 1. The text is always passed through decrypt and UTF-8
                                // decoding.
                                message.fromUserId = -1;
                            }

                            TextString toUserIDKey = new TextString("toUserID");
                            if (messageNode.has(toUserIDKey)) {
                                message.toUserId = messageNode.getInt(toUserIDKey);
                            } else {
                                message.toUserId = -1;
                            }

                            TextString textKey = new TextString("text");
                            TextString text;
                            if (messageNode.has(textKey)) {
                                text = messageNode.getText(textKey);
                            } else {
                                text = new TextString();
                            }

                            message.text = TextString.decodeUtf8(Crypto.decrypt(text));

                            TextString dateKey = new TextString("date");
                            if (messageNode.has(dateKey)) {
                                message.date = messageNode.getInt(dateKey);
                            } else {
                                message.date = 0;
                            }

                            TextString stateKey = new TextString("state");
                            if (messageNode.has(stateKey)) {
                                message.state = messageNode.getInt(stateKey);
                            } else {
                                message.state = 1;
                            }


                            chatManager.items.set(i, message);
                        }
                    }
                    else {
                        chatManager.items.clear();
                    }
                }
            }
        }
    }

    /**
     * Writes hasNew and the newest messages to the per-pair file, in the layout that load reads
     * back.
     */
    public final void save() {
        DataNode root = new DataNode();
        TextString hasNewKey = new TextString("hasNew");
        root.put(hasNewKey, this.hasNew);

        TextString chatManagerKey = new TextString("chatManager");
        ChatList chatManager = this.chatList;

        DataArray itemsArray = new DataArray();
        // only the last 100 messages are stored
        int start = chatManager.items.size() - 100;
        // With 130 messages, start is 30, so indices 30 to 129 are written. With 40 messages,
        // start would be -60 and is set to 0.
        if (start < 0) {
            start = 0;
        }

        for (int i = start; i < chatManager.items.size(); ++i) {
            ChatMessage message = (ChatMessage) chatManager.items.get(i);
            DataNode messageNode = new DataNode();
            TextString key = new TextString("fromUserID");
            messageNode.put(key, message.fromUserId);
            key = new TextString("toUserID");
            messageNode.put(key, message.toUserId);
            // Text is stored encrypted, and load decrypts it again.
            TextString text = Crypto.encrypt(message.text.toBytes());
            key = new TextString("text");
            messageNode.put(key, text);
            key = new TextString("date");
            messageNode.put(key, message.date);
            key = new TextString("state");
            // a message still pending is stored as failed
            if (message.state == 2) {
                messageNode.put(key, 3);
            } else {
                messageNode.put(key, message.state);
            }

            itemsArray.add(messageNode);
        }

        DataNode chatManagerNode = new DataNode();
        TextString itemsKey = new TextString("items");
        chatManagerNode.put(itemsKey, itemsArray);
        root.put(chatManagerKey, chatManagerNode);


        TextString text = root.toText();
        TextString fileName = this.getFileName();
        ResourceBuffer file = new ResourceBuffer();
        // Mode 2 is set the same way as in load before the text is written.
        file.mode = 2;
        file.writeUtf(text);
        file.save(fileName);
    }

    /**
     * Returns a "noavatar" placeholder until loadUser has set user.
     */
    public final TextString getAvatar() {
        return this.user == null ? new TextString("noavatar") : this.user.avatar;
    }
}

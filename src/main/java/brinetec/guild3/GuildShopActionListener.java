/*
 * Turns a player's choice in the guild shop into a server request. GuildShopScreen creates
 * instances and calls setTarget before use; action 1 buys the RewardEntry passed to handleAction,
 * action 2 asks for a shop refresh, and any other value does nothing. Both requests name a
 * GuildShopResponseHandler, which finds the screen again when the reply arrives and makes it
 * rebuild its lists.
 */
package brinetec.guild3;

import brinetec.config.GameState2;
import brinetec.config.GameState;
import brinetec.base.Element;
import brinetec.ui.dialog.CardPopup;
import brinetec.config.TextTable;
import brinetec.guild.ItemNames;
import brinetec.guild.RewardEntry;
import brinetec.account.AccountApi;
import brinetec.pet3.PetText;
import brinetec.data.DataNode;
import brinetec.view.Listener;
import brinetec.util.IntList;
import brinetec.util.TextString;

public final class GuildShopActionListener extends Listener {
    public GuildShopScreen screen;
    public int action;

    public GuildShopActionListener() {
        // Holds the inherited nullElement until setTarget gives the real screen; handleAction
        // reads this.screen, so setTarget must come first.
        this.screen = ((GuildShopScreen) GuildShopActionListener.nullElement);
    }

    @Override
    public final void handleAction(Element entry) {
        GuildShopResponseHandler responseHandler;
        AccountApi client;
        GameState2 requestGame;
        switch (this.action) {
            case 1: {
                RewardEntry reward = (RewardEntry) entry;
                GuildShopScreen shopScreen = this.screen;
                TextString warning = null;
                // Checks points and free storage before buying
                if (shopScreen.game.guilds.guildShop.ruleId < reward.detail) {
                    warning = ItemNames.get(1112512);
                } else if (reward.hasPet()) {
                    if (shopScreen.game.petSystem.isFull()) {
                        warning = PetText.get(1340914);
                    }
                } else if (reward.hasGem()) {
                    if (shopScreen.game.gemData.inventory.isFull()) {
                        warning = TextTable.get(1096415);
                    }
                } else if (reward.isItemType()) {
                    // The gift store check takes a list; here it holds the single id parsed from
                    // the reward's type.
                    IntList itemIds = new IntList();
                    itemIds.add(reward.type.toInt());
                    if (shopScreen.game.giftStore.hasOverflow(itemIds, false)) {
                        warning = TextTable.get(949170);
                    }
                }
                if (warning != null) {
                    // A warning stops the purchase: nothing is sent and pendingItem keeps its
                    // earlier value.
                    new CardPopup().showVariant(warning, 6, 1, null);
                } else {
                    // Stored before sending so that GuildShopResponseHandler can describe the
                    // bought item when the 7037 reply comes.
                    this.screen.pendingItem = reward;
                    responseHandler = new GuildShopResponseHandler();
                    TextString itemParam;
                    if (reward.hasPet()) {
                        // The item parameter is the kind and the id joined by a colon: a pet
                        // reward gives "pet:" plus petName, and a plain reward of type gold with
                        // amount 100 gives "gold:100".
                        itemParam = new TextString("pet").append(":").append(reward.petName);
                    } else if (reward.hasGem()) {
                        itemParam = new TextString("gem").append(":").append(reward.gemName);
                    } else {
                        itemParam = reward.type.append(":").append(reward.amount);
                    }
                    client = this.screen.game.mapNodes.accountApi;
                    boolean special = reward.flag;
                    requestGame = GameState2.getInstance();
                    TextString module = new TextString("villagecp");
                    TextString controller = new TextString("guild");
                    TextString actionName = new TextString("actShopBuy");
                    DataNode params = new DataNode();
                    TextString key = new TextString("item");
                    params.put(key, itemParam);
                    // isEsp is sent only for rewards with flag set, the same flag the tile uses to
                    // choose which sold-out check applies.
                    if (special) {
                        key.set("isEsp");
                        params.put(key, 1);
                    }
                    GameState config = GameState.getInstance();
                    requestGame.mapNodes.send(config.serverHost, module, controller, actionName, 7037, params, true, true, true, responseHandler);
                }
                break;
            }
            case 2: {
                // The refresh request carries no parameters; the screen checks the money against
                // shopInfo.max before it creates this listener.
                responseHandler = new GuildShopResponseHandler();
                client = this.screen.game.mapNodes.accountApi;
                requestGame = GameState2.getInstance();
                TextString module = new TextString("villagecp");
                TextString controller = new TextString("guild");
                TextString actionName = new TextString("actShopRefresh");
                DataNode params = new DataNode();
                GameState config = GameState.getInstance();
                requestGame.mapNodes.send(config.serverHost, module, controller, actionName, 7038, params, true, true, true, responseHandler);
                break;
            }
            default:
                break;
        }
    }

    public final void setTarget(GuildShopScreen screen, int action) {
        this.screen = screen;
        this.action = action;
    }
}

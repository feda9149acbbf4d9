/*
 * Acts on an ActionState in one of two modes set by configure. Mode 2 confirms the paid shortcut:
 * if the balance covers the owner's totalCost, it raises the equipment star and sends a gift
 * request with a MessageHandler; otherwise it shows a notice. Mode 1 handles taps on required-item
 * rows. A found slot closes the owner and, for a positive slot, opens a reward scene; an unfound,
 * unskipped item shows a popup.
 */
package brinetec.pet2;

import brinetec.config.GameState2;
import brinetec.config.TextTable;
import brinetec.base.Element;
import brinetec.battle7.Equipment;
import brinetec.battle2.GiftPanel;
import brinetec.slots.SlotCounter;
import brinetec.petgift.GiftUtil;
import brinetec.village4.TextLookup;
import brinetec.ui.dialog.CardPopup;
import brinetec.util.ObjectMap;
import brinetec.view.Listener;

public final class ActionResultHandler extends Listener {
    /**
     * Any value other than 1 or 2 makes onEvent do nothing.
     */
    public int mode;
    public ActionState owner = (ActionState) nullElement;

    /**
     * Call this before the listener can fire, since both branches dereference owner.
     */
    public final void configure(ActionState state, int mode) {
        this.owner = state;
        this.mode = mode;
    }

    @Override
    public final void onEvent(Element element) {
        switch (mode) {
            case 2:
                final ActionState action = this.owner;
                int balance = action.game.getBalance();
                // A cost equal to the balance passes, e.g. a totalCost of 90 against a balance of
                // 90.
                if (action.totalCost <= balance) {
                    MessageHandler handler = new MessageHandler();
                    handler.owner = action;
                    action.world.star += 1;
                    GiftUtil giftUtil = action.game.mapNodes.giftUtil;
                    int petId = action.route.petId;
                    Equipment equipment = action.world;
                    ObjectMap pending = action.pending;
                    GiftUtil.sendGift(handler, petId, equipment, 1);
                } else {
                    ActionState.showInfo(TextTable.getTextByIndex(922050));
                }
                break;
            case 1:
                GameState2 state = GameState2.getInstance();
                TransferEvent event = (TransferEvent) element;
                SlotCounter store = state.giftStore;
                int socketIndex = SlotCounter.findSlot(event.sourceValue);
                if (socketIndex != -1) {
                    // The callback is cleared first so that dispose, which notifies only a
                    // non-null callback, reports nothing for this close.
                    this.owner.callback = null;
                    this.owner.closeWithFade();
                    GiftPanel panel = state.dungeonState;
                    // Slot 0 only closes the dialog; a positive slot such as 1502 gives
                    // rewardLevel 1502 / 100 = 15 by integer division.
                    if (socketIndex > 0) {
                        panel.rewardLevel = (socketIndex / 100);
                        panel.rewardId = panel.gameData.rewardTable.lookup(socketIndex);
                        panel.active = 2;
                        panel.gameData.dialogLayer.createScene(7, 1, false);
                    }
                } else if (!event.skipped) {
                    CardPopup popup = new CardPopup();
                    popup.showVariant(TextLookup.getText(1426136), 6, 1, null);
                }
                break;
            default:
                break;
        }
    }
}

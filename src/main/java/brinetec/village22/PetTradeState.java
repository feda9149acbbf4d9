package brinetec.village22;

import brinetec.base.Element;
import brinetec.config.GameState2;

/**
 * The player's pet trade (GameState2.petTrade): the next trade waits until tradePetDateline,
 * which the player's data carries ("tradePetDateline"), unless the wait is bought off.
 */
public final class PetTradeState extends Element {
    /** Unix time from which the next trade may start. */
    public int tradePetDateline;
    /** The diamond price of a festive trade. */
    public int festivePrice;

    /** Seconds left until tradePetDateline, 0 once it has passed. */
    public final int cooldownSeconds() {
        int left = tradePetDateline - GameState2.getInstance().calendarEnd.now();
        return left > 0 ? left : 0;
    }
}

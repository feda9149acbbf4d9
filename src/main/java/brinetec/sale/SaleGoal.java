package brinetec.sale;

import brinetec.base.Element;

/**
 * One goal of the sale window (EventCalendar.saleWindow.goals): the item the sale asks for and how
 * many of it the player must hold. The village's quest flag rises while one is short.
 */
public final class SaleGoal extends Element {
    public int itemId;
    public int required;
}

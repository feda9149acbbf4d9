package brinetec.widget;

/**
 * The list area of a layout page, whose place the screen takes for the list it scrolls there.
 */
public class ScrollPanel extends ButtonView {
}

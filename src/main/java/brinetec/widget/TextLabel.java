package brinetec.widget;

/**
 * A line of text.
 */
public class TextLabel extends Label {
}

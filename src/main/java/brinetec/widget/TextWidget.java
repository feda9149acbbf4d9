package brinetec.widget;

/**
 * A line of text that screens tint through color.
 */
public class TextWidget extends Label {
}

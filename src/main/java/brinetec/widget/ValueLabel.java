package brinetec.widget;

/**
 * A value shown as text.
 */
public class ValueLabel extends Label {
}

/*
 * Declares an element type with no fields or methods of its own.
 */
package brinetec.friend;

import brinetec.base.Element;

public final class Notifier extends Element {
}

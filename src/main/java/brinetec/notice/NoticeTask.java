/*
 * Declares an Element subclass with no fields or behavior of its own.
 */
package brinetec.notice;

import brinetec.base.Element;

public final class NoticeTask extends Element {
}

/*
 * An empty final class with no members or behavior.
 */
package brinetec.placeholder;

public final class EmptyHolder {}

/*
 * Declares an empty final class with no fields or methods.
 */
package brinetec.constants;

public final class Constants {}

/*
 * Empty final class with no fields or methods, so its instances carry no state.
 */
package brinetec.reserved;

public final class Stub {}

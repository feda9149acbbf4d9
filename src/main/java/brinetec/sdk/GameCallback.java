/*
 * Declares no methods, so any class can implement it without adding code.
 */
package brinetec.sdk;

public interface GameCallback
{
}

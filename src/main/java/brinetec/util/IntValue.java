/*
 * Holds one mutable int in a public field.
 */
package brinetec.util;

public final class IntValue extends brinetec.base.AppBase
{
    public IntValue() { }
    public int value;
}

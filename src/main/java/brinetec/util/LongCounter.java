/*
 * Mutable long counter whose arithmetic takes int operands widened to long, with static helpers to
 * compare two counters, parse one, and take the larger of two.
 */
package brinetec.util;

public final class LongCounter extends brinetec.base.AppBase
{
    public LongCounter() { }
    public LongCounter(long value) 
    {
        this.value = value;
    }
    /**
     * Keeps only the low 32 bits, so values beyond the int range wrap.
     */
    public final int intValue() 
    {
        return (int)value;
    }
    public final void setValue(int value) 
    {
        this.value = (long)value;
    }
    public final void assign(LongCounter obj) 
    {
        value = obj.value;
    }
    public final void add(int value) 
    {
        this.value += (long)value;
    }

    /**
     * Long division truncates toward zero, so 7 divided by 2 leaves 3. A zero divisor throws
     * ArithmeticException.
     */
    public final void divide(int value) 
    {
        this.value /= (long)value;
    }

    public final void multiply(int value) 
    {
        this.value *= (long)value;
    }

    public final void subtract(int value) 
    {
        this.value -= (long)value;
    }

    public final boolean isAtLeast(int value) 
    {
        return (this.value >= (long)value);
    }
    public static int compare(LongCounter counter1, LongCounter counter2) 
    {
        return (int)(counter1.value - counter2.value);
    }

    /**
     * Long.parseLong throws NumberFormatException for text that is not a decimal long.
     */
    public static LongCounter parse(TextString value) 
    {
        LongCounter counter = new LongCounter();
        counter.value = Long.parseLong(value.value);
        return counter;
    }
    /**
     * The larger of the two, as a new counter.
     */
    public static LongCounter max(LongCounter counter1, LongCounter counter2) 
    {
        return new LongCounter(Math.max(counter1.value, counter2.value));
    }
    long value;
}

/*
 * An empty final class with only a no-argument constructor and no state.
 */
package brinetec.payment;

public final class PaymentStub
{

	public PaymentStub()
	{
	}
}

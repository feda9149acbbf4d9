package brinetec.config;

import brinetec.base.Element;
import brinetec.pay.PaymentHandler;
import brinetec.payment.PaymentService;
import brinetec.util.TextString;

/**
 * The receipt handlers the shop hands a finished purchase to: items priced in CNY (currency type
 * 1) go through cnyHandler, all others through twdHandler. Both are the session's own handlers.
 * redPacketData is the pay address the Go2Play order (pay type 40) carries: the game server's base
 * (GameSession.baseUrl), beside do.php, whose payalipay.php makes the Alipay order.
 */
public final class Payments extends Element {
	public PaymentService cnyHandler;
	public PaymentHandler twdHandler;
	public TextString redPacketData = new TextString();

	public Payments(brinetec.battle5.GameSession session) {
		cnyHandler = session.paymentService;
		twdHandler = session.paymentHandler;
		redPacketData = session.baseUrl;
	}
}

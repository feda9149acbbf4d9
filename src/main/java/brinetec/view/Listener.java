/*
 * Delivers one callback under any of 45 method names. Each name's base body calls relay with its
 * own index, and relay calls the name one step further round the ring. A call therefore keeps
 * moving until it reaches a name the subclass overrides, which ends the chain unless that override
 * calls super. The relays counter, kept per listener, bounds the walk: it rises before each hop
 * and falls as each hop returns, so once 45 hops are open the next relay stops. A subclass needs
 * to override only one name; Event.end, for example, calls fire.
 */
package brinetec.view;

import brinetec.base.Element;

/**
 * A one-method callback handed to dialogs, requests and views. Each subclass writes its callback
 * under one of the names below and callers fire it under any of them, so every name relays round
 * the ring to the next until one is overridden; a listener that overrides none does nothing.
 */
public class Listener extends Element {

	/** How many relays the current call has made; a full round means no name is overridden. */
	private int relays;

	public Listener() {
	}

	/**
	 * Calls the name at index from + 1, wrapping after 44. Example: fire (11) on a listener that
	 * overrides only onClose (37) passes through 26 relays, from 11 through 36, before onClose
	 * runs.
	 */
	private void relay(int from, Element value) {
		// With no name overridden, the 45th relay calls the starting name again. Its relay then
		// finds the count at 45 and returns, so the whole call does nothing.
		if (relays >= 45) {
			return;
		}
		relays++;
		// The count is lowered in finally, so it falls back to zero after the outermost call, even
		// when a callback throws part way round.
		try {
			// Index 44 (onRelease) wraps to 0 (onEvent), closing the ring.
			switch ((from + 1) % 45) {
			case 0:
				onEvent(value);
				break;
			case 1:
				onResult(value);
				break;
			case 2:
				handle(value);
				break;
			case 3:
				onAction(value);
				break;
			case 4:
				onComplete(value);
				break;
			case 5:
				handleEvent(value);
				break;
			case 6:
				execute(value);
				break;
			case 7:
				onSelect(value);
				break;
			case 8:
				onElement(value);
				break;
			case 9:
				onValue(value);
				break;
			case 10:
				onMessage(value);
				break;
			case 11:
				fire(value);
				break;
			case 12:
				onClick(value);
				break;
			case 13:
				invoke(value);
				break;
			case 14:
				onCallback(value);
				break;
			case 15:
				onResponse(value);
				break;
			case 16:
				handleAction(value);
				break;
			case 17:
				// An overload taking an Element, separate from Object.notify(), which has no
				// parameters.
				notify(value);
				break;
			case 18:
				onBind(value);
				break;
			case 19:
				update(value);
				break;
			case 20:
				onInput(value);
				break;
			case 21:
				handleMessage(value);
				break;
			case 22:
				run(value);
				break;
			case 23:
				action(value);
				break;
			case 24:
				updateTarget(value);
				break;
			case 25:
				handleTouch(value);
				break;
			case 26:
				performAction(value);
				break;
			case 27:
				onChange(value);
				break;
			case 28:
				onFlowerCountChanged(value);
				break;
			case 29:
				onTrigger(value);
				break;
			case 30:
				trigger(value);
				break;
			case 31:
				onReceive(value);
				break;
			case 32:
				onLoaded(value);
				break;
			case 33:
				handleElement(value);
				break;
			case 34:
				onFinish(value);
				break;
			case 35:
				onFinished(value);
				break;
			case 36:
				onDone(value);
				break;
			case 37:
				onClose(value);
				break;
			case 38:
				onClosed(value);
				break;
			case 39:
				notifyClosed(value);
				break;
			case 40:
				onCancel(value);
				break;
			case 41:
				cancel(value);
				break;
			case 42:
				onSelected(value);
				break;
			case 43:
				onViewChanged(value);
				break;
			case 44:
				onRelease(value);
				break;
			default:
				break;
			}
		} finally {
			relays--;
		}
	}

	/**
	 * Each name from here down passes its own case number, the one that calls it in relay's
	 * switch. The relay therefore goes on to the name listed after it.
	 */
	public void onEvent(Element value) {
		relay(0, value);
	}

	public void onResult(Element value) {
		relay(1, value);
	}

	public void handle(Element value) {
		relay(2, value);
	}

	public void onAction(Element value) {
		relay(3, value);
	}

	public void onComplete(Element value) {
		relay(4, value);
	}

	public void handleEvent(Element value) {
		relay(5, value);
	}

	public void execute(Element value) {
		relay(6, value);
	}

	public void onSelect(Element value) {
		relay(7, value);
	}

	public void onElement(Element value) {
		relay(8, value);
	}

	public void onValue(Element value) {
		relay(9, value);
	}

	public void onMessage(Element value) {
		relay(10, value);
	}

	/**
	 * Index 11; with no override, relaying goes on to onClick.
	 */
	public void fire(Element value) {
		relay(11, value);
	}

	public void onClick(Element value) {
		relay(12, value);
	}

	public void invoke(Element value) {
		relay(13, value);
	}

	public void onCallback(Element value) {
		relay(14, value);
	}

	public void onResponse(Element value) {
		relay(15, value);
	}

	public void handleAction(Element value) {
		relay(16, value);
	}

	public void notify(Element value) {
		relay(17, value);
	}

	public void onBind(Element value) {
		relay(18, value);
	}

	public void update(Element value) {
		relay(19, value);
	}

	public void onInput(Element value) {
		relay(20, value);
	}

	public void handleMessage(Element value) {
		relay(21, value);
	}

	public void run(Element value) {
		relay(22, value);
	}

	public void action(Element value) {
		relay(23, value);
	}

	public void updateTarget(Element value) {
		relay(24, value);
	}

	public void handleTouch(Element value) {
		relay(25, value);
	}

	public void performAction(Element value) {
		relay(26, value);
	}

	public void onChange(Element value) {
		relay(27, value);
	}

	public void onFlowerCountChanged(Element value) {
		relay(28, value);
	}

	public void onTrigger(Element value) {
		relay(29, value);
	}

	public void trigger(Element value) {
		relay(30, value);
	}

	public void onReceive(Element value) {
		relay(31, value);
	}

	public void onLoaded(Element value) {
		relay(32, value);
	}

	public void handleElement(Element value) {
		relay(33, value);
	}

	public void onFinish(Element value) {
		relay(34, value);
	}

	public void onFinished(Element value) {
		relay(35, value);
	}

	public void onDone(Element value) {
		relay(36, value);
	}

	public void onClose(Element value) {
		relay(37, value);
	}

	public void onClosed(Element value) {
		relay(38, value);
	}

	public void notifyClosed(Element value) {
		relay(39, value);
	}

	public void onCancel(Element value) {
		relay(40, value);
	}

	public void cancel(Element value) {
		relay(41, value);
	}

	public void onSelected(Element value) {
		relay(42, value);
	}

	public void onViewChanged(Element value) {
		relay(43, value);
	}

	/**
	 * Last name of the ring: its relay goes back to onEvent at index 0.
	 */
	public void onRelease(Element value) {
		relay(44, value);
	}
}

/*
 * Turns server results for the village scene into state changes by writing view.nextState, and for
 * a successful code 1000 also view.pendingData. Each failure path, and onStep, builds a
 * ModeCommand whose mode matches the request code (1000 gives 0, 1006 gives 1, 1120 gives 2) and
 * passes it to a dialog as its listener. Code 1120 also keeps clock samples in view.itemList
 * across calls and, once the last two agree, averages all of them into the shared GameState2
 * fields scrollX, calendarNow and calendarTemp.
 */
package brinetec.gameflow;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.craft.text.TextLookup;
import brinetec.config.GameState2;
import brinetec.notice.ui.NoticeScreen;
import brinetec.protocol.DataResponse;
import brinetec.ui.dialog.DialogWindow;
import brinetec.util.DateTime;
import brinetec.util.LongCounter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Handles results for codes 1000, 1006, 1120 and 10900 by changing view.nextState or showing an
 * error dialog. view must be assigned before any callback runs.
 */
public final class ResponseHandler extends Action {
	public GameState2 gameState;
	public VillageScene view;

	public ResponseHandler() {
		gameState = (GameState2)nullElement;
		view = (VillageScene)nullElement;
		// The singleton is read in the 1120 branch to build the first sample.
		gameState = GameState2.getInstance();
	}

	@Override
	public final void onStep(int step) {
		ModeCommand errorHandler;
		TextString title;
		TextString message;
		// Opens the same dialogs as the failure branches of onResponse, but the message comes from
		// a fixed lookup instead of the response path.
		switch(step) {
			case 1000:
				errorHandler = new ModeCommand();
				errorHandler.configure(view, 0);
				title = TextLookup.lookup(1161570);
				message = TextLookup.lookup(1161568);
				new DialogWindow().show(title, message, 0, errorHandler);
				break;
			case 1006:
				errorHandler = new ModeCommand();
				errorHandler.configure(view, 1);
				title = TextLookup.lookup(1161579);
				message = TextLookup.lookup(1161568);
				new DialogWindow().show(title, message, 0, errorHandler);
				break;
			case 1120:
				errorHandler = new ModeCommand();
				errorHandler.configure(view, 2);
				title = TextLookup.lookup(1161570);
				message = TextLookup.lookup(1161568);
				new DialogWindow().show(title, message, 0, errorHandler);
				break;
			default:
				break;
		}
	}

	@Override
	public final void onResponse(Response response) {
		switch(response.code) {
			case 1000: {
				DataResponse resp = (DataResponse)response;
				// A status of zero or more counts as success; any negative status leads to the
				// dialog.
				if(resp.status >= 0) {
					view.pendingData = resp.data;
					view.nextState = 12;
				} else {
					ModeCommand errorHandler = new ModeCommand();
					errorHandler.configure(view, 0);
					TextString title = TextLookup.lookup(1161570);
					// On failure the server's path text is shown as the message, and the
					// listener's mode 0 sets nextState 1 when it handles an element.
					TextString message = resp.path;
					new DialogWindow().show(title, message, 0, errorHandler);
				}
				break;
			}
			case 1006: {
				if(response.status >= 0) {
					view.nextState = 10;
				} else {
					ModeCommand errorHandler = new ModeCommand();
					errorHandler.configure(view, 1);
					TextString title = TextLookup.lookup(1161579);
					TextString message = response.path;
					new DialogWindow().show(title, message, 0, errorHandler);
				}
				break;
			}
			case 1120: {
				DataResponse resp = (DataResponse)response;
				if(resp.status >= 0) {
					// When the list is empty, it is first seeded with the stored local time from
					// calendarTemp and the stored scrollX.
					if(view.itemList.size() == 0) {
						DataPoint item = new DataPoint();
						DateTime temp = gameState.calendarTemp;
						item.timestamp = temp.getUnixTime();
						item.value = gameState.scrollX;
						view.itemList.add(item);
					}
					TextString serverTimeKey = new TextString();
					serverTimeKey.setValue("serverTime");
					// A server sample is added only if the data holds serverTime; it pairs the
					// current local Unix time with the server's value.
					if(resp.data.has(serverTimeKey)) {
						DataPoint item = new DataPoint();
						DateTime server = new DateTime();
						item.timestamp = server.getUnixTime();
						item.value = resp.data.getInt(serverTimeKey);
						view.itemList.add(item);
					}
					ObjectList list = view.itemList;
					// With fewer than two samples there is nothing to compare, so the scene goes
					// to state 12.
					if(list.size() < 2) {
						view.nextState = 12;
						break;
					}
					int lastIdx = list.size() - 1;
					DataPoint last = (DataPoint)list.get(lastIdx);
					DataPoint secondLast = (DataPoint)list.get(lastIdx - 1);
					// Example: samples (value 1000, timestamp 500) then (1007, 506) give
					// serverDiff 7, timeDiff 6 and diff 1, which passes the check below.
					int serverDiff = secondLast.value - last.value;
					serverDiff = MathUtil.abs(serverDiff);
					int timeDiff = secondLast.timestamp - last.timestamp;
					timeDiff = MathUtil.abs(timeDiff);
					int diff = MathUtil.abs(timeDiff - serverDiff);
					// Local and server clocks moved by nearly the same amount between the last two samples
					if(diff <= 2) {
						ObjectList apiList = view.itemList;
						int count = apiList.size();
						LongCounter avgTimestamp = new LongCounter();
						LongCounter avgServerTime = new LongCounter();
						// The sums cover every sample in the list, the seed included; count is at
						// least 2 here, so the divisions below never divide by zero.
						for(int i = 0; i < count; i++) {
							DataPoint item = (DataPoint)apiList.get(i);
							avgTimestamp.add(item.timestamp);
							avgServerTime.add(item.value);
						}
						avgTimestamp.divide(count);
						avgServerTime.divide(count);
						GameState2 gs = GameState2.getInstance();
						gs.scrollX = avgServerTime.intValue();
						gs.calendarNow = new DateTime();
						TextString avgTsStr = TextString.ofInt(avgServerTime.intValue());
						// Appending "000" multiplies the average by 1000 as text, so 12345 becomes
						// 12345000 before it is parsed and set as the date.
						LongCounter avgTsCounter = LongCounter.parse(avgTsStr.append2(new TextString("000")));
						gs.calendarNow.setDate(avgTsCounter);
						gs.calendarTemp = new DateTime();
						TextString tsStr = TextString.ofInt(avgTimestamp.intValue());
						LongCounter tsCounter = LongCounter.parse(tsStr.append2(new TextString("000")));
						gs.calendarTemp.setDate(tsCounter);
						// scrollX and calendarTemp now hold the averages, and a later seed sample
						// is taken from them whenever itemList is empty.
						view.nextState = 3;
						break;
					}
					// The clocks differ by more than 2, so the scene goes to state 12 and the
					// samples stay in itemList for the next comparison.
					view.nextState = 12;
				} else {
					ModeCommand errorHandler = new ModeCommand();
					errorHandler.configure(view, 2);
					TextString title = TextLookup.lookup(1161566);
					TextString message = resp.path;
					new DialogWindow().show(title, message, 0, errorHandler);
				}
				break;
			}
			case 10900:
				// The notice screen opens only when the daily state holds notices; either way the
				// scene then goes to state 1.
				if(view.game.dailyState.notices.size() > 0) {
					new NoticeScreen().open(false);
				}
				view.nextState = 1;
				break;
			default:
				break;
		}
	}
}

/*
 * Reads one finals round from a data node into a list of report records, one per element of its
 * reports array, then sorts them with ReportRecordComparator, which ranks higher game ids first.
 * Each record takes the game id, win flag and friend id from the element itself, one identity from
 * its A node and the other from its B node. load can run again on the same object: it clears the
 * list but keeps the round's scalar fields when their keys are missing.
 */
package brinetec.tournament;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/** All reports for one round of the tournament. */
public final class RoundReport extends Element {

	public ObjectList reportList = null;
	public int eventId;
	public int periodNo;
	public boolean done;

	public RoundReport() {
		this.reportList = new ObjectList();
	}

	/** Populate from a round-report DataNode. */
	public final void load(DataNode roundNode) {
		if (roundNode == null) {
			return;
		}
		// Only the list is reset; done, eventId and periodNo keep earlier values unless the node
		// supplies them.
		this.reportList.clear();

		TextString key = new TextString();

		key.setValue("done");
		if (roundNode.has(key)) {
			// done is true only when the stored value equals 1; any other number, such as 2, gives
			// false.
			done = MathUtil.isEqual(1, roundNode.getInt(key));
		}
		key.setValue("id");
		if (roundNode.has(key)) {
			eventId = roundNode.getInt(key);
		}
		key.setValue("periondNo");
		if (roundNode.has(key)) {
			periodNo = roundNode.getInt(key);
		}
		key.setValue("reports");
		if (roundNode.has(key)) {
			DataArray reports = roundNode.getArray(key);
			if (reports != null) {
				int count = reports.size();
				for (int i = 0; i < count; i++) {
					DataNode r = reports.getNode(i);
					// The record is created before the null check, so a null array element still
					// adds a record with default fields and the list stays the same length as the
					// array.
					ReportRecord rec = new ReportRecord();
					if (r != null) {
						TextString k2 = new TextString();

						k2.setValue("gId");
						if (r.has(k2)) {
							rec.gameId = r.getInt(k2);
						}
						k2.setValue("win");
						if (r.has(k2)) {
							rec.won = MathUtil.isEqual(1, r.getInt(k2));
						}
						k2.setValue("frId");
						if (r.has(k2)) {
							rec.friendId = r.getInt(k2);
						}

						k2.setValue("A");
						if (r.has(k2)) {
							DataNode a = r.getNode(k2);
							if (a != null) {
								k2.setValue("sId");
								if (a.has(k2)) {
									rec.serverId = a.getInt(k2);
								}
								k2.setValue("uId");
								if (a.has(k2)) {
									rec.userId = a.getInt(k2);
								}
								k2.setValue("uName");
								if (a.has(k2)) {
									rec.userName = a.getString(k2);
								}
								k2.setValue("uAvatar");
								if (a.has(k2)) {
									rec.avatarUrl = a.getString(k2);
								}
								k2.setValue("uLv");
								if (a.has(k2)) {
									rec.userLevel = a.getInt(k2);
								}
							}
						}

						// k2 must be set to B here because the A branch left it holding uLv.
						k2.setValue("B");
						if (r.has(k2)) {
							DataNode bOpp = r.getNode(k2);
							if (bOpp != null) {
								k2.setValue("sId");
								if (bOpp.has(k2)) {
									rec.opponentServerId = bOpp.getInt(k2);
								}
								k2.setValue("uId");
								if (bOpp.has(k2)) {
									rec.opponentUserId = bOpp.getInt(k2);
								}
								k2.setValue("uName");
								if (bOpp.has(k2)) {
									rec.opponentName = bOpp.getString(k2);
								}
								k2.setValue("uAvatar");
								if (bOpp.has(k2)) {
									rec.opponentAvatar = bOpp.getString(k2);
								}
								k2.setValue("uLv");
								if (bOpp.has(k2)) {
									rec.opponentLevel = bOpp.getInt(k2);
								}
							}
						}
					}
					this.reportList.add(rec);
				}
			}
		}

		// Sorting runs even when no reports key was read; an empty list stays empty.
		ReportRecordComparator cmp = new ReportRecordComparator();
		Sorter.sort(this.reportList, cmp, true);
	}
}

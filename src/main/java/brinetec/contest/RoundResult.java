/*
 * Parses one round of Finals results from a data node into done, id, periodNo and a list of
 * GroupReport entries, each pairing an A side and a B side. ContestConfig.loadSchedule builds one
 * per Finals child. Reports are rebuilt on each non-null load and then sorted by gId.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.registry.Sorter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class RoundResult extends Element {
	public int id;
	public int periodNo;
	public boolean done;

	public ObjectList reports = null;

	/**
	 * reports is allocated here so loadResult can clear it without a null check.
	 */
	public RoundResult() {
		reports = new ObjectList();
	}

	public final void loadResult(DataNode data) {
		if (data == null) {
			return;
		}

		// Cleared only after the null check, so a null node keeps the previous reports and fields.
		reports.clear();

		TextString key = new TextString();
		key.setValue("done");
		if (data.hasKey(key)) {
			// done only when the value equals 1.
			done = MathUtil.isEqual(1, data.getInt(key));
		}

		key.setValue("id");
		if (data.hasKey(key)) {
			id = data.getInt(key);
		}

		key.setValue("periondNo");
		if (data.hasKey(key)) {
			periodNo = data.getInt(key);
		}

		key.setValue("reports");
		if (data.hasKey(key)) {
			DataArray lst = data.getArray(key);

			if (lst != null) {
				int sz = lst.size();
				for (int i = 0; i < sz; i++) {
					DataNode node = lst.getNode(i);

					// A report is added for every array slot; a null slot leaves all its fields at
					// their defaults.
					GroupReport report = new GroupReport();

					if (node != null) {
						TextString idx = new TextString();

						idx.setValue("gId");
						if (node.hasKey(idx)) {
							report.gId = node.getInt(idx);
						}

						idx.setValue("win");
						if (node.hasKey(idx)) {
							report.win = MathUtil.isEqual(1, node.getInt(idx));
						}

						idx.setValue("frId");
						if (node.hasKey(idx)) {
							report.frId = node.getInt(idx);
						}

						// Side A and side B read the same five keys into their own A and B fields;
						// a missing or null side leaves those fields at their defaults.
						idx.setValue("A");
						if (node.hasKey(idx)) {
							DataNode node2 = node.getNode(idx);

							if (node2 != null) {
								idx.setValue("sId");
								if (node2.hasKey(idx)) {
									report.sIdA = node2.getInt(idx);
								}

								idx.setValue("uId");
								if (node2.hasKey(idx)) {
									report.uIdA = node2.getInt(idx);
								}

								idx.setValue("uName");
								if (node2.hasKey(idx)) {
									report.nameA = node2.getText(idx);
								}

								idx.setValue("uAvatar");
								if (node2.hasKey(idx)) {
									report.avatarA = node2.getText(idx);
								}

								idx.setValue("uLv");
								if (node2.hasKey(idx)) {
									report.levelA = node2.getInt(idx);
								}
							}

						}

						idx.setValue("B");
						if (node.hasKey(idx)) {
							DataNode node2 = node.getNode(idx);

							if (node2 != null) {
								idx.setValue("sId");
								if (node2.hasKey(idx)) {
									report.sIdB = node2.getInt(idx);
								}

								idx.setValue("uId");
								if (node2.hasKey(idx)) {
									report.uIdB = node2.getInt(idx);
								}

								idx.setValue("uName");
								if (node2.hasKey(idx)) {
									report.nameB = node2.getText(idx);
								}

								idx.setValue("uAvatar");
								if (node2.hasKey(idx)) {
									report.avatarB = node2.getText(idx);
								}

								idx.setValue("uLv");
								if (node2.hasKey(idx)) {
									report.levelB = node2.getInt(idx);
								}
							}
						}
					}

					reports.add(report);
				}
			}
		}

		GroupReportComparator comparator = new GroupReportComparator();

		// Ordered with GroupReportComparator on gId, even when no reports key exists.
		Sorter.sort(reports, comparator, true);
	}
}

/*
 * Holds a contest's configuration and its current schedule and results, parsed from two data
 * trees. loadConfig fills the Enroll and Mass settings, the Finals entries, the reward tiers and
 * the level groups. loadSchedule fills the mfTime phase times, the fields of the Last node, the
 * Mass round reports and the Finals results. getNextTime uses massShowTime from loadSchedule and
 * massStep from loadConfig, so both loads should run before it is called. isFinalReady uses
 * status, roundNo and roundReports, which all come from loadSchedule.
 */
package brinetec.contest;

import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

public final class ContestConfig extends Element {
	public boolean open;
	public int startTime;
	/**
	 * Filled from Enroll.endTime in loadConfig; distinct from endTime, which loadSchedule reads
	 * from mfTime.end.
	 */
	public int endTime2;
	public int diamond;
	public TextString shopDesc;

	/**
	 * Mass settings from loadConfig; massStep is the interval that getNextTime multiplies by 60.
	 */
	public int massStart;
	public int massEnd;
	public int massShow;
	public int massStep;

	/**
	 * One FinalRound per key of the Finals node, replaced only when loadConfig sees a Finals key.
	 */
	public ObjectList finals = null;
	/**
	 * RankReward tiers registered under the text of 1, 2, 3, 8 and 16, plus NoN; rebuilt on every
	 * non-null loadConfig call.
	 */
	public ObjectRegistry finalRounds = null;

	public TextString desc;
	/**
	 * One RankGroup per Group array entry, cleared on every non-null loadConfig call.
	 */
	public ObjectList groups = null;

	/**
	 * Fields from here to uId1 come from the schedule's Last node; status and roundNo feed
	 * isFinalReady.
	 */
	public int periodNo;
	public int enrollTimeStart;
	public int enrollTimeEnd;
	public int status;
	public int uIdNo1;
	public int heatsTimes;
	public int enrollNum;
	public int roundNo;
	public int sId1;
	public int uId1;

	/**
	 * One PlayerReport per entry of the schedule's Mass array, rebuilt on every non-null
	 * loadSchedule call and read by isEliminated.
	 */
	public ObjectList roundReports = null;
	/**
	 * One RoundResult per Finals child 16, 8, 4 and 1, registered under those same texts.
	 */
	public ObjectRegistry finals16 = null;
	/**
	 * Set from mfTime.group and then from Last.group, so Last wins when both exist; stays null if
	 * neither does.
	 */
	public RankGroup group;
	public TextString background;

	/**
	 * Phase times read from the schedule's mfTime node; massShowTime anchors getNextTime.
	 */
	public int enrollTime;
	public int enrollEndTime;
	public int massStartTime;
	public int massShowTime;
	public int massEndTime;
	public int time16;
	public int time16End;
	public int time8;
	public int time8End;
	public int time4;
	public int time4End;
	public int time1;
	public int time1End;
	public int endTime;
	public int nextEnrollTime;

	public boolean enrolled;
	public int eligibilityTime;

	/**
	 * Allocates the collections up front so the load methods can clear and refill them without
	 * null checks; background keeps this initial text because neither load method writes it.
	 */
	public ContestConfig() {
		finals = new ObjectList();
		finalRounds = new ObjectRegistry();
		roundReports = new ObjectList();
		finals16 = new ObjectRegistry();

		groups = new ObjectList();

		background = new TextString("bg_wudaodahui");
	}

	/**
	 * Returns the first value of massShowTime plus a multiple of massStep*60 that lies strictly
	 * after the calendar time, or massShowTime itself if that time is not past it. Example:
	 * massShowTime 1000, massStep 5, time 1650 gives (650/300)+1 = 3, so 1000+900 = 1900; a time
	 * of exactly 1600 also gives 1900. With massStep 0 and a time past massShowTime, the division
	 * throws ArithmeticException.
	 */
	public final int getNextTime() {
		int curTime = GameState2.getInstance().calendarEnd.getTime();
		int showTime = massShowTime;

		if (curTime > showTime) {
			return showTime
					+ (((curTime - showTime) / (massStep * 60)) + 1)
					* (massStep * 60);
		}
		return showTime;
	}

	/**
	 * A null node returns without touching any field. Scalars are assigned only when their key
	 * exists, so absent keys keep earlier values; finalRounds and groups are cleared on every
	 * non-null call.
	 */
	public final void loadConfig(DataNode data) {
		if (data == null) {
			return;
		}

		// One TextString is re-pointed with setValue for each lookup instead of allocating one per
		// key.
		TextString key = new TextString();

		key.setValue("isOpen");
		if (data.hasKey(key)) {
			// Open only when isOpen equals 1; any other value clears it.
			open = MathUtil.isEqual(data.getInt(key), 1);
		}

		key.setValue("Enroll");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			if (node1 != null) {
				key.setValue("startTime");
				if (node1.hasKey(key)) {
					startTime = node1.getInt(key);
				}

				key.setValue("endTime");
				if (node1.hasKey(key)) {
					endTime2 = node1.getInt(key);
				}

				key.setValue("Reward");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					if (node2 != null) {
						key.setValue("Diamond");
						diamond = node2.getInt(key);

						key.setValue("shopDesc");
						shopDesc = node2.getText(key);
					}
				}
			}
		}

		key.setValue("Mass");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			if (node1 != null) {
				key.setValue("startTime");
				if (node1.hasKey(key)) {
					massStart = node1.getInt(key);
				}

				key.setValue("endTime");
				if (node1.hasKey(key)) {
					massEnd = node1.getInt(key);
				}

				key.setValue("showTime");
				if (node1.hasKey(key)) {
					massShow = node1.getInt(key);
				}

				key.setValue("step");
				if (node1.hasKey(key)) {
					massStep = node1.getInt(key);
				}
			}
		}

		key.setValue("Finals");
		if (data.hasKey(key)) {
			// Clearing happens only when Finals is present, so a config without it keeps the
			// previous list.
			finals.clear();

			DataNode node1 = data.getNode(key);

			if (node1 != null) {
				ObjectList lst = node1.keys();

				int sz = lst.size();
				for (int i = 0; i < sz; i++) {
					// Each key of the Finals node serves both to fetch its child and, through
					// toInt, as the round number.
					key = (TextString) lst.get(i);

					if (node1.hasKey(key)) {
						DataNode node2 = node1.getNode(key);
						FinalRound fr = new FinalRound();

						int no = key.toInt();

						// A null child still yields a FinalRound, with roundNo, step and startTime
						// left at zero.
						if (node2 != null) {
							fr.roundNo = no;

							TextString iKey = new TextString();

							iKey.setValue("step");
							if (node2.hasKey(iKey)) {
								fr.step = node2.getInt(iKey);
							}

							iKey.setValue("startTime");
							if (node2.hasKey(iKey)) {
								fr.startTime = node2.getInt(iKey);
							}
						}

						finals.add(fr);
					}
				}
			}

			FinalRoundComparator comparator = new FinalRoundComparator();

			// Sorted with FinalRoundComparator on roundNo, using flag false, unlike the true flag
			// used for groups.
			Sorter.sort(finals, comparator, false);
		}

		// Cleared unconditionally, so a tier missing from this config disappears instead of
		// keeping an older entry.
		finalRounds.clear();

		key.setValue("No1");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			RankReward rr = new RankReward();
			// loadTier leaves the RankReward at its defaults if the node is null, but the reward
			// is still registered.
			rr.loadTier(node1, 1);

			key = TextString.ofInt(1);

			finalRounds.register(rr, key);
		}

		key.setValue("No2");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			RankReward rr = new RankReward();
			rr.loadTier(node1, 2);

			key = TextString.ofInt(2);

			finalRounds.register(rr, key);
		}

		key.setValue("No3");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			RankReward rr = new RankReward();
			rr.loadTier(node1, 3);

			key = TextString.ofInt(3);

			finalRounds.register(rr, key);
		}

		key.setValue("No8");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			RankReward rr = new RankReward();
			rr.loadTier(node1, 3);

			key = TextString.ofInt(8);

			finalRounds.register(rr, key);
		}

		key.setValue("No16");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			RankReward rr = new RankReward();
			rr.loadTier(node1, 4);

			key = TextString.ofInt(16);

			finalRounds.register(rr, key);
		}

		// NoN is the only tier registered under a plain text key instead of a number's text.
		key.setValue("NoN");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			RankReward rr = new RankReward();
			rr.loadTier(node1, 4);

			key.setValue("NoN");
			finalRounds.register(rr, key);
		}

		key.setValue("Desc");
		if (data.hasKey(key)) {
			desc = data.getText(key);
		}

		// Cleared on every non-null call, even when there is no Group key.
		groups.clear();

		key.setValue("Group");
		if (data.hasKey(key)) {
			DataArray lst = data.getArray(key);

			if (lst != null) {
				int sz = lst.size();
				for (int i = 0; i < sz; i++) {
					// Every array slot yields a RankGroup; a null slot gives one with default
					// fields because loadGroup returns early.
					DataNode node = lst.getNode(i);

					RankGroup group = new RankGroup();
					group.loadGroup(node);

					groups.add(group);
				}

				RankGroupComparator comparator = new RankGroupComparator();

				// Ordered with RankGroupComparator on minLevel.
				Sorter.sort(groups, comparator, true);
			}
		}
	}

	/**
	 * Follows the same null and missing-key rules as loadConfig; roundReports and finals16 are
	 * cleared on every non-null call, and roundReports is sorted even when Mass is absent.
	 */
	public final void loadSchedule(DataNode data) {
		if (data == null) {
			return;
		}

		TextString key = new TextString();

		key.setValue("mfTime");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			if (node1 != null) {
				key.setValue("Enroll");
				if (node1.hasKey(key)) {
					enrollTime = node1.getInt(key);
				}

				key.setValue("EnrollEnd");
				if (node1.hasKey(key)) {
					enrollEndTime = node1.getInt(key);
				}

				key.setValue("MassStart");
				if (node1.hasKey(key)) {
					massStartTime = node1.getInt(key);
				}

				key.setValue("MassShow");
				if (node1.hasKey(key)) {
					massShowTime = node1.getInt(key);
				}

				key.setValue("MassEnd");
				if (node1.hasKey(key)) {
					massEndTime = node1.getInt(key);
				}

				key.setValue("16");
				if (node1.hasKey(key)) {
					time16 = node1.getInt(key);
				}

				key.setValue("16End");
				if (node1.hasKey(key)) {
					time16End = node1.getInt(key);
				}

				key.setValue("8");
				if (node1.hasKey(key)) {
					time8 = node1.getInt(key);
				}

				key.setValue("8End");
				if (node1.hasKey(key)) {
					time8End = node1.getInt(key);
				}

				key.setValue("4");
				if (node1.hasKey(key)) {
					time4 = node1.getInt(key);
				}

				key.setValue("4End");
				if (node1.hasKey(key)) {
					time4End = node1.getInt(key);
				}

				key.setValue("1");
				if (node1.hasKey(key)) {
					time1 = node1.getInt(key);
				}

				key.setValue("1End");
				if (node1.hasKey(key)) {
					time1End = node1.getInt(key);
				}

				key.setValue("end");
				if (node1.hasKey(key)) {
					endTime = node1.getInt(key);
				}

				key.setValue("nextEnroll");
				if (node1.hasKey(key)) {
					nextEnrollTime = node1.getInt(key);
				}

				key.setValue("group");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					if (node2 != null) {
						group = new RankGroup();

						group.loadGroup(node2);
					}
				}
			}
		}

		key.setValue("Last");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			if (node1 != null) {
				key.setValue("periodNo");
				if (node1.hasKey(key)) {
					periodNo = node1.getInt(key);
				}

				key.setValue("enrollTime");
				if (node1.hasKey(key)) {
					enrollTimeStart = node1.getInt(key);
				}

				key.setValue("enrollTimeEnd");
				if (node1.hasKey(key)) {
					enrollTimeEnd = node1.getInt(key);
				}

				key.setValue("status");
				if (node1.hasKey(key)) {
					status = node1.getInt(key);
				}

				key.setValue("uIdNo1");
				if (node1.hasKey(key)) {
					uIdNo1 = node1.getInt(key);
				}

				key.setValue("heatsTimes");
				if (node1.hasKey(key)) {
					heatsTimes = node1.getInt(key);
				}

				key.setValue("enrollNum");
				if (node1.hasKey(key)) {
					enrollNum = node1.getInt(key);
				}

				key.setValue("roundNo");
				if (node1.hasKey(key)) {
					roundNo = node1.getInt(key);
				}

				key.setValue("sId1");
				if (node1.hasKey(key)) {
					sId1 = node1.getInt(key);
				}

				key.setValue("uId1");
				if (node1.hasKey(key)) {
					uId1 = node1.getInt(key);
				}

				key.setValue("group");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					if (node2 != null) {
						group = new RankGroup();

						group.loadGroup(node2);
					}
				}
			}
		}

		roundReports.clear();

		// Each Mass entry becomes a PlayerReport, added even when its node is null; the player
		// fields sit at report.Init.B and the outcome at report.Result.Win.
		key.setValue("Mass");
		if (data.hasKey(key)) {
			DataArray lst = data.getArray(key);

			if (lst != null) {
				int sz = lst.size();
				for (int i = 0; i < sz; i++) {
					DataNode node = lst.getNode(i);
					PlayerReport report = new PlayerReport();

					if (node != null) {
						TextString vKey = new TextString();
						vKey.setValue("roundNo");
						if (node.hasKey(vKey)) {
							report.roundNo = node.getInt(vKey);
						}

						vKey.setValue("rId");
						if (node.hasKey(vKey)) {
							report.rId = node.getInt(vKey);
						}

						vKey.setValue("report");
						if (node.hasKey(vKey)) {
							DataNode iNode = node.getNode(vKey);
							if (iNode != null) {
								vKey.setValue("Init");
								if (iNode.hasKey(vKey)) {
									DataNode inNode = iNode.getNode(vKey);
									if (inNode != null) {
										vKey.setValue("B");
										if (inNode.hasKey(vKey)) {
											DataNode innerNode = inNode
													.getNode(vKey);

											if (innerNode != null) {
												vKey.setValue("sId");
												if (innerNode.hasKey(vKey)) {
													report.sId = innerNode
															.getInt(vKey);
												}

												vKey.setValue("uId");
												if (innerNode.hasKey(vKey)) {
													report.uId = innerNode
															.getInt(vKey);
												}

												vKey.setValue("uName");
												if (innerNode.hasKey(vKey)) {
													report.uName = innerNode
															.getText(vKey);
												}

												vKey.setValue("uAvatar");
												if (innerNode.hasKey(vKey)) {
													report.uAvatar = innerNode
															.getText(vKey);
												}

												vKey.setValue("uLv");
												if (innerNode.hasKey(vKey)) {
													report.uLv = innerNode
															.getInt(vKey);
												}
											} else {
												// isBye is set only when B is present but resolves
												// to a null node; a missing B key leaves it false.
												report.isBye = true;
											}
										}
									}
								}

								vKey.setValue("Result");
								if (iNode.hasKey(vKey)) {
									DataNode iinNode = iNode.getNode(vKey);

									if (iinNode != null) {
										vKey.setValue("Win");
										if (iinNode.hasKey(vKey)) {
											// win is true only when Result.Win equals 1; without
											// that key the report stays false, and isEliminated
											// counts it as a loss.
											report.win = MathUtil.isEqual(1,
													iinNode.getInt(vKey));
										}
									}
								}
							}
						}
					}

					roundReports.add(report);
				}
			}
		}

		PlayerReportComparator comparator = new PlayerReportComparator();

		Sorter.sort(roundReports, comparator, true);

		finals16.clear();

		// Each Finals child 16, 8, 4 and 1 becomes a RoundResult when its key exists; loadResult
		// leaves it at its defaults for a null child.
		key.setValue("Finals");
		if (data.hasKey(key)) {
			DataNode node1 = data.getNode(key);

			if (node1 != null) {
				key.setValue("16");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					RoundResult rr = new RoundResult();
					rr.loadResult(node2);

					finals16.register(rr, key);
				}

				key.setValue("8");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					RoundResult rr = new RoundResult();
					rr.loadResult(node2);

					finals16.register(rr, key);
				}

				key.setValue("4");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					RoundResult rr = new RoundResult();
					rr.loadResult(node2);

					finals16.register(rr, key);
				}

				key.setValue("1");
				if (node1.hasKey(key)) {
					DataNode node2 = node1.getNode(key);

					RoundResult rr = new RoundResult();
					rr.loadResult(node2);

					finals16.register(rr, key);
				}
			}
		}

		key.setValue("Enrolled");
		if (data.hasKey(key)) {
			// Enrolled only when the value equals 1.
			enrolled = MathUtil.isEqual(data.getInt(key), 1);
		}

		key.setValue("EligibilityTime");
		if (data.hasKey(key)) {
			eligibilityTime = data.getInt(key);
		}
	}

	/**
	 * Counts the reports whose win is false and returns true as soon as three are found, so their
	 * order does not matter. Example: win, loss, loss, loss returns true on the fourth report; two
	 * losses among any number of reports return false; an empty list returns false.
	 */
	public final boolean isEliminated() {
		int sz = roundReports.size();
		int loss = 0;

		for (int i = 0; i < sz; i++) {
			PlayerReport report = (PlayerReport) roundReports.get(i);

			if (!report.win) {
				loss++;

				if (loss >= 3) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * True only when status is 2, exactly roundNo - 1 reports exist and isEliminated is false.
	 * Example: roundNo 5 with four reports and two losses gives true; three reports, or a third
	 * loss, gives false.
	 */
	public final boolean isFinalReady() {
		if (status == 2) {
			if (roundReports.size() == roundNo - 1) {
				if (!isEliminated()) {
					return true;
				}
			}
		}

		return false;
	}
}

/*
 * Holds a tournament's configuration and the player's progress in its current period, filled by
 * two independent parsers. loadConfig reads the enrollment window, mass-stage times, finals
 * schedule and reward tiers. loadProgress reads server phase timestamps, the period summary,
 * mass-stage reports and finals round reports. The query methods then read these fields:
 * canEnrollFinal and hasMultipleMisses use the mass reports, isIneligible combines a game counter
 * with the eligibility timestamps, and tryEnroll either sends a time request or opens a mass-stage
 * dialog depending on the current calendar time; refresh recomputes nextEnrollTime from
 * massShowTime and massStep.
 */
package brinetec.tournament;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.fight3.FightRequests;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

/**
 * Tournament state: the static configuration (enrollment, mass stage,
 * finals schedule, reward tiers) and the progress of the current period.
 */
public final class TournamentEvent extends Element {

	/**
	 * Inclusive bounds for game counter 9 in isIneligible: 59 or 91 blocks, while 60 and 90 pass.
	 */
	public static final int ELIGIBILITY_MIN_TIME = 60;
	public static final int ELIGIBILITY_MAX_TIME = 90;
	public static final int MULTI_LOSS_THRESHOLD = 3;    // non-wins at which hasMultipleMisses() is true
	public static final int MASS_STAGE_ENTER = 53;       // dialog id before the mass stage starts
	public static final int MASS_STAGE_WAIT  = 54;       // dialog id during the mass stage
	public static final int MASS_STAGE_CLOSED = 55;      // dialog id after the mass stage ends

	// Finals schedule, reward tiers and reports
	public TextString description; // Desc
	/**
	 * Finals schedule entries from the config's Finals node, ordered with FinalsEntryComparator,
	 * which ranks a higher stageId first.
	 */
	public ObjectList finalStages = null;
	public ObjectRegistry finalsList = null; // reward tiers keyed by placement
	/**
	 * Mass-stage results from the progress node's Mass array, ordered with PlayerReportComparator;
	 * hasMultipleMisses and canEnrollFinal count these.
	 */
	public ObjectList roundReports = null;
	/**
	 * Finals round reports registered under the round names 16, 8, 4 and 1, rebuilt on every
	 * loadProgress call.
	 */
	public ObjectRegistry roundResults = null;
	public TextString backgroundName;

	// Event period tracking
	public int periodNo;
	/**
	 * Read from the progress node's Last object; eligibilityStart and eligibilityEnd bound
	 * eligibilityTime in isIneligible.
	 */
	public int eligibilityStart;
	public int eligibilityEnd;
	public int enrollStart;
	public int enrollEnd;
	/**
	 * 2 is the only status value canEnrollFinal accepts.
	 */
	public int status;
	public int firstUserNo;
	public int heatsCount;
	public int enrollCount;
	/**
	 * Read from the roundNo key; canEnrollFinal expects exactly one fewer mass report than this.
	 */
	public int totalRounds;
	public int firstServerId;
	public int firstUserId;
	public boolean enrolled;

	// Progress timestamps and flags
	public int eligibilityTime;
	/**
	 * These timestamps come from the progress node's nfTime object, under keys such as
	 * Eligibility, MassStart, MassShow, 16 and 16End, and are compared with the calendar's current
	 * time.
	 */
	public int eligibilityWindow;
	public int eligibilityEndTime;
	public int enrollTime;
	public int enrollEndTime;
	public int massStart;
	public int massShowTime;
	public int massEnd;
	public int round16Time;
	public int round16End;
	public int round8Time;
	/**
	 * Set from the config's isOpen flag or by start; tryEnroll does nothing while it is false.
	 */
	public boolean open;
	public int round8End;
	public int round4Time;
	public int round4End;
	public int round1Time;
	public int round1End;
	public int endTime;
	public int nextEnrollTime;

	// Registration windows / rewards (configuration)
	public int minLevel;
	/** The player's level kept when it crosses minLevel, and the level that is kept. */
	public int pendingLevel;
	public int currentLevel;
	/**
	 * Read from the w, h and, where present, m keys of the Enroll node's eligibilityTime,
	 * eligibilityTimeEnd, startTime and endTime objects.
	 */
	public int eligibilityWidth;
	public int eligibilityHour;
	public int eligibilityEndWidth;
	public int eligibilityEndHour;
	public int startWidth;
	public int startHour;
	public int startMinute;
	public int endWidth;
	public int endHour;
	public int endMinute;
	/**
	 * Read from the Diamond and shopDesc keys of Enroll.Reward.
	 */
	public int diamondReward;
	public TextString shopDesc;

	// Mass-stage windows
	public int massWidth;
	/**
	 * Read from the h, h1, h2, m, m1 and m2 keys of Mass.startTime, alongside massWidth from w.
	 */
	public int massHour;
	public int massHour1;
	public int massHour2;
	public int massMinute;
	public int massMinute1;
	public int massMinute2;
	/**
	 * computeNextOpenTime multiplies this by 60 to get the spacing between show times.
	 */
	public int massStep;

	public TournamentEvent() {
		this.finalStages = new ObjectList();
		this.finalsList = new ObjectRegistry();
		this.roundReports = new ObjectList();
		this.roundResults = new ObjectRegistry();
		// Preset here; neither parser in this class changes it.
		this.backgroundName = new TextString("bg_xinrenwang");
	}

	/**
	 * Next mass-show time: massShowTime advanced in steps of massStep * 60
	 * past the current time, or massShowTime itself if it has not passed yet.
	 */
	public final int computeNextOpenTime() {
		GameState2 st = GameState2.getInstance();
		// The current time comes from the game state's calendarEnd, the same source isIneligible
		// and tryEnroll use.
		int currentTime = st.calendarEnd.getTime();
		// At or before massShowTime the show time itself is returned unchanged.
		if (currentTime <= massShowTime) {
			return massShowTime;
		}
		int elapsed = currentTime - massShowTime;
		// Example: massShowTime 1000, massStep 5 and current time 1650 give elapsed 650, spacing
		// 300, cycles 650/300+1 = 3 and a result of 1900; at exactly 1300 the result is 1600, so
		// with a positive massStep the result is always later than now. massStep must be nonzero
		// here, or the integer division throws ArithmeticException.
		int cycles = (elapsed / (massStep * 60)) + 1;
		return massShowTime + (cycles * massStep * 60);
	}

	/**
	 * Parse the static configuration.
	 * Layout: isOpen / Enroll{ MinLv, eligibilityTime{,End}, startTime, endTime,
	 * Reward{ Diamond, shopDesc } } / Mass{ startTime{w,h,h1,h2,m,m1,m2}, step } /
	 * Finals{ <stageId>{ step, startTime{w,h,m} } } / No1, No2, No3, No8, No16, NoN / Desc.
	 */
	public final void loadConfig(DataNode cfg) {
		if (cfg == null) {
			return;
		}

		TextString key = new TextString();
		key.setValue("isOpen");
		if (cfg.has(key)) {
			// open becomes true only for the value 1.
			open = MathUtil.isEqual(cfg.getInt(key), 1);
		}

		key.setValue("Enroll");
		if (cfg.has(key)) {
			DataNode enroll = cfg.getNode(key);
			if (enroll != null) {
				key.setValue("MinLv");
				if (enroll.has(key)) {
					minLevel = enroll.getInt(key);
				}

				key.setValue("eligibilityTime");
				if (enroll.has(key)) {
					DataNode t = enroll.getNode(key);
					if (t != null) {
						// Unlike the outer keys, w, h and m inside these time objects are read
						// without a has check.
						key.setValue("w");
						eligibilityWidth = t.getInt(key);
						key.setValue("h");
						eligibilityHour = t.getInt(key);
					}
				}

				key.setValue("eligibilityTimeEnd");
				if (enroll.has(key)) {
					DataNode t = enroll.getNode(key);
					if (t != null) {
						key.setValue("w");
						eligibilityEndWidth = t.getInt(key);
						key.setValue("h");
						eligibilityEndHour = t.getInt(key);
					}
				}

				key.setValue("startTime");
				if (enroll.has(key)) {
					DataNode t = enroll.getNode(key);
					if (t != null) {
						key.setValue("w");
						startWidth = t.getInt(key);
						key.setValue("h");
						startHour = t.getInt(key);
						key.setValue("m");
						startMinute = t.getInt(key);
					}
				}

				key.setValue("endTime");
				if (enroll.has(key)) {
					DataNode t = enroll.getNode(key);
					if (t != null) {
						key.setValue("w");
						endWidth = t.getInt(key);
						key.setValue("h");
						endHour = t.getInt(key);
						key.setValue("m");
						endMinute = t.getInt(key);
					}
				}

				key.setValue("Reward");
				if (enroll.has(key)) {
					DataNode rw = enroll.getNode(key);
					if (rw != null) {
						key.setValue("Diamond");
						diamondReward = rw.getInt(key);
						key.setValue("shopDesc");
						shopDesc = rw.getString(key);
					}
				}
			}
		}

		key.setValue("Mass");
		if (cfg.has(key)) {
			DataNode mass = cfg.getNode(key);
			if (mass != null) {
				key.setValue("startTime");
				if (mass.has(key)) {
					DataNode t = mass.getNode(key);
					if (t != null) {
						key.setValue("w");
						massWidth = t.getInt(key);
						key.setValue("h");
						massHour = t.getInt(key);
						key.setValue("h1");
						massHour1 = t.getInt(key);
						key.setValue("h2");
						massHour2 = t.getInt(key);
						key.setValue("m");
						massMinute = t.getInt(key);
						key.setValue("m1");
						massMinute1 = t.getInt(key);
						key.setValue("m2");
						massMinute2 = t.getInt(key);
					}
				}
				key.setValue("step");
				if (mass.has(key)) {
					massStep = mass.getInt(key);
				}
			}
		}

		key.setValue("Finals");
		if (cfg.has(key)) {
			// The old schedule is cleared only when the config has a Finals node; otherwise the
			// previous entries stay.
			this.finalStages.clear();
			DataNode finals = cfg.getNode(key);
			if (finals != null) {
				ObjectList keys = finals.keys();
				int count = keys.size();
				for (int i = 0; i < count; i++) {
					// Each child key is a stage number in text form, and toInt turns it into the
					// entry's stageId.
					key = (TextString) keys.get(i);
					if (finals.has(key)) {
						DataNode stage = finals.getNode(key);
						// The entry is added even when its stage node is null, and then stageId
						// and all times stay 0.
						FinalsEntry entry = new FinalsEntry();
						int idx = key.toInt();
						if (stage != null) {
							entry.stageId = idx;
							TextString k2 = new TextString();
							k2.setValue("step");
							if (stage.has(k2)) {
								entry.step = stage.getInt(k2);
							}
							k2.setValue("startTime");
							if (stage.has(k2)) {
								DataNode t = stage.getNode(k2);
								k2.setValue("w");
								if (t != null && t.has(k2)) {
									entry.width = t.getInt(k2);
								}
								k2.setValue("h");
								if (t != null && t.has(k2)) {
									entry.height = t.getInt(k2);
								}
								k2.setValue("m");
								if (t != null && t.has(k2)) {
									entry.minute = t.getInt(k2);
								}
							}
						}
						this.finalStages.add(entry);
					}
				}
			}
			FinalsEntryComparator cmp = new FinalsEntryComparator();
			Sorter.sort(this.finalStages, cmp, false);
		}

		// Tiers are cleared on every call, so a config without any No keys leaves finalsList
		// empty.
		this.finalsList.clear();

		// Tiers are registered under the numeric placement keys 1, 2, 3, 8 and 16, and the NoN
		// tier under the text NoN.
		key.setValue("No1");
		if (cfg.has(key)) {
			DataNode rewardXml = cfg.getNode(key);
			RewardTier reward = new RewardTier();
			// The second argument becomes the tier's tierNo.
			reward.loadTier(rewardXml, 1);
			key = TextString.ofInt(1);
			this.finalsList.register(reward, key);
		}

		key.setValue("No2");
		if (cfg.has(key)) {
			DataNode rewardXml = cfg.getNode(key);
			RewardTier reward = new RewardTier();
			reward.loadTier(rewardXml, 2);
			key = TextString.ofInt(2);
			this.finalsList.register(reward, key);
		}

		key.setValue("No3");
		if (cfg.has(key)) {
			DataNode rewardXml = cfg.getNode(key);
			RewardTier reward = new RewardTier();
			reward.loadTier(rewardXml, 3);
			key = TextString.ofInt(3);
			this.finalsList.register(reward, key);
		}

		key.setValue("No8");
		if (cfg.has(key)) {
			DataNode rewardXml = cfg.getNode(key);
			RewardTier reward = new RewardTier();
			reward.loadTier(rewardXml, 3);
			key = TextString.ofInt(8);
			this.finalsList.register(reward, key);
		}

		key.setValue("No16");
		if (cfg.has(key)) {
			DataNode rewardXml = cfg.getNode(key);
			RewardTier reward = new RewardTier();
			reward.loadTier(rewardXml, 4);
			key = TextString.ofInt(16);
			this.finalsList.register(reward, key);
		}

		key.setValue("NoN");
		if (cfg.has(key)) {
			DataNode rewardXml = cfg.getNode(key);
			RewardTier reward = new RewardTier();
			reward.loadTier(rewardXml, 4);
			key.setValue("NoN");
			this.finalsList.register(reward, key);
		}

		key.setValue("Desc");
		if (cfg.has(key)) {
			// description keeps its previous value when Desc is absent.
			this.description = cfg.getString(key);
		}
	}

	/**
	 * Parse the progress data (nfTime, Last, Mass array,
	 * Finals, Enrolled, EligibilityTime).
	 */
	public final void loadProgress(DataNode tv) {
		if (tv == null) {
			return;
		}

		TextString key = new TextString();
		key.setValue("nfTime");
		// Each nfTime field changes only when its key is present, so missing keys keep values from
		// an earlier call.
		if (tv.has(key)) {
			DataNode nf = tv.getNode(key);
			if (nf != null) {
				key.setValue("16End");
				if (nf.has(key)) {
					round16End = nf.getInt(key);
				}
				key.setValue("Eligibility");
				if (nf.has(key)) {
					eligibilityWindow = nf.getInt(key);
				}
				key.setValue("nextEnroll");
				if (nf.has(key)) {
					nextEnrollTime = nf.getInt(key);
				}
				key.setValue("end");
				if (nf.has(key)) {
					endTime = nf.getInt(key);
				}
				key.setValue("MassShow");
				if (nf.has(key)) {
					massShowTime = nf.getInt(key);
				}
				key.setValue("8");
				if (nf.has(key)) {
					round8Time = nf.getInt(key);
				}
				key.setValue("Enroll");
				if (nf.has(key)) {
					enrollTime = nf.getInt(key);
				}
				key.setValue("1End");
				if (nf.has(key)) {
					round1End = nf.getInt(key);
				}
				key.setValue("16");
				if (nf.has(key)) {
					round16Time = nf.getInt(key);
				}
				key.setValue("MassStart");
				if (nf.has(key)) {
					massStart = nf.getInt(key);
				}
				key.setValue("4");
				if (nf.has(key)) {
					round4Time = nf.getInt(key);
				}
				key.setValue("EnrollEnd");
				if (nf.has(key)) {
					enrollEndTime = nf.getInt(key);
				}
				key.setValue("8End");
				if (nf.has(key)) {
					round8End = nf.getInt(key);
				}
				key.setValue("4End");
				if (nf.has(key)) {
					round4End = nf.getInt(key);
				}
				key.setValue("EligibilityEnd");
				if (nf.has(key)) {
					eligibilityEndTime = nf.getInt(key);
				}
				key.setValue("1");
				if (nf.has(key)) {
					round1Time = nf.getInt(key);
				}
				key.setValue("MassEnd");
				if (nf.has(key)) {
					massEnd = nf.getInt(key);
				}
			}
		}

		key.setValue("Last");
		if (tv.has(key)) {
			DataNode last = tv.getNode(key);
			if (last != null) {
				key.setValue("periodNo");
				if (last.has(key)) {
					periodNo = last.getInt(key);
				}
				key.setValue("eligibilityTime");
				if (last.has(key)) {
					eligibilityStart = last.getInt(key);
				}
				key.setValue("eligibilityTimeEnd");
				if (last.has(key)) {
					eligibilityEnd = last.getInt(key);
				}
				key.setValue("enrollTime");
				if (last.has(key)) {
					enrollStart = last.getInt(key);
				}
				key.setValue("enrollTimeEnd");
				if (last.has(key)) {
					enrollEnd = last.getInt(key);
				}
				key.setValue("status");
				if (last.has(key)) {
					status = last.getInt(key);
				}
				key.setValue("uIdNo1");
				if (last.has(key)) {
					firstUserNo = last.getInt(key);
				}
				key.setValue("heatsTimes");
				if (last.has(key)) {
					heatsCount = last.getInt(key);
				}
				key.setValue("enrollNum");
				if (last.has(key)) {
					enrollCount = last.getInt(key);
				}
				key.setValue("roundNo");
				if (last.has(key)) {
					totalRounds = last.getInt(key);
				}
				key.setValue("sId1");
				if (last.has(key)) {
					firstServerId = last.getInt(key);
				}
				key.setValue("uId1");
				if (last.has(key)) {
					firstUserId = last.getInt(key);
				}
			}
		}

		// Mass reports are cleared on every call before reading, so a progress node without Mass
		// leaves the list empty.
		this.roundReports.clear();

		key.setValue("Mass");
		if (tv.has(key)) {
			DataArray reports = tv.getArray(key);
			if (reports != null) {
				int count = reports.size();
				for (int i = 0; i < count; i++) {
					DataNode node = reports.getNode(i);
					// A record is added for every array element, null ones included, so the list
					// size equals the array size, which canEnrollFinal compares with totalRounds -
					// 1.
					PlayerReport rec = new PlayerReport();
					if (node != null) {
						TextString k2 = new TextString();
						k2.setValue("roundNo");
						if (node.has(k2)) {
							rec.roundNo = node.getInt(k2);
						}
						k2.setValue("report");
						if (node.has(k2)) {
							DataNode reportNode = node.getNode(k2);
							if (reportNode != null) {
								k2.setValue("Init");
								if (reportNode.has(k2)) {
									DataNode initNode = reportNode.getNode(k2);
									if (initNode != null) {
										// Only side B of Init is read into the record; any side A
										// data is ignored.
										k2.setValue("B");
										if (initNode.has(k2)) {
											DataNode sideB = initNode.getNode(k2);
											if (sideB != null) {
												k2.setValue("sId");
												if (sideB.has(k2)) {
													rec.serverId = sideB.getInt(k2);
												}
												k2.setValue("uId");
												if (sideB.has(k2)) {
													rec.userId = sideB.getInt(k2);
												}
												k2.setValue("uName");
												if (sideB.has(k2)) {
													rec.userName = sideB.getString(k2);
												}
												k2.setValue("uAvatar");
												if (sideB.has(k2)) {
													rec.avatarUrl = sideB.getString(k2);
												}
												k2.setValue("uLv");
												if (sideB.has(k2)) {
													rec.userLevel = sideB.getInt(k2);
												}
											} else {
												// absent is set only when the B key exists but its
												// node is null; a missing B key leaves absent false.
												rec.absent = true;
											}
										}
									}
								}
								k2.setValue("Result");
								if (reportNode.has(k2)) {
									DataNode result = reportNode.getNode(k2);
									if (result != null) {
										k2.setValue("Win");
										if (result.has(k2)) {
											// A missing Result or Win key leaves won false, so
											// hasMultipleMisses counts such a report as a miss.
											rec.won = MathUtil.isEqual(1, result.getInt(k2));
										}
									}
								}
							}
						}
					}
					this.roundReports.add(rec);
				}
			}
		}

		PlayerReportComparator pc = new PlayerReportComparator();
		Sorter.sort(this.roundReports, pc, true);
		// roundResults is cleared on every call, even when no Finals node follows.
		this.roundResults.clear();

		key.setValue("Finals");
		if (tv.has(key)) {
			DataNode rounds = tv.getNode(key);
			if (rounds != null) {
				// Each round node found under 16, 8, 4 or 1 is parsed into its own RoundReport and
				// registered with the round name as key.
				key.setValue("16");
				if (rounds.has(key)) {
					DataNode t = rounds.getNode(key);
					RoundReport rep = new RoundReport();
					rep.load(t);
					this.roundResults.register(rep, key);
				}
				key.setValue("8");
				if (rounds.has(key)) {
					DataNode t = rounds.getNode(key);
					RoundReport rep = new RoundReport();
					rep.load(t);
					this.roundResults.register(rep, key);
				}
				key.setValue("4");
				if (rounds.has(key)) {
					DataNode t = rounds.getNode(key);
					RoundReport rep = new RoundReport();
					rep.load(t);
					this.roundResults.register(rep, key);
				}
				key.setValue("1");
				if (rounds.has(key)) {
					DataNode t = rounds.getNode(key);
					RoundReport rep = new RoundReport();
					rep.load(t);
					this.roundResults.register(rep, key);
				}
			}
		}

		key.setValue("Enrolled");
		if (tv.has(key)) {
			// enrolled is true only for the value 1.
			enrolled = MathUtil.isEqual(tv.getInt(key), 1);
		}
		key.setValue("EligibilityTime");
		if (tv.has(key)) {
			// This top-level EligibilityTime is separate from nfTime's Eligibility value in
			// eligibilityWindow; isIneligible checks it against eligibilityStart and
			// eligibilityEnd.
			eligibilityTime = tv.getInt(key);
		}
	}

	/**
	 * True when at least MULTI_LOSS_THRESHOLD of the mass-stage reports are not wins.
	 */
	public final boolean hasMultipleMisses() {
		int count = this.roundReports.size();
		int misses = 0;
		// The loop stops at the third miss, so reports lost, won, lost, lost give true at the
		// fourth; an empty list gives false.
		for (int i = 0; i < count; i++) {
			PlayerReport rep = (PlayerReport) this.roundReports.get(i);
			if (!rep.won) {
				misses++;
				if (misses >= MULTI_LOSS_THRESHOLD) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when status is 2, there are totalRounds - 1 mass reports and not too many misses. */
	public final boolean canEnrollFinal() {
		// Example: status 2 and totalRounds 5 require exactly 4 mass reports with at most 2 not
		// won; 3 or 5 reports give false.
		return this.status == 2 && this.roundReports.size() == this.totalRounds - 1 && !hasMultipleMisses();
	}

	/**
	 * True when the counter is outside 60..90 or eligibilityTime lies outside
	 * [eligibilityStart, eligibilityEnd]; otherwise true only when not enrolled
	 * and the enrollment end time has passed.
	 */
	public final boolean isIneligible() {
		GameState2 st = GameState2.getInstance();
		// Counter 9 is read from the game state on each call, not cached.
		int counter = st.getCounter(9);
		boolean blocked = false;

		if (counter < ELIGIBILITY_MIN_TIME) {
			blocked = true;
		} else if (counter > ELIGIBILITY_MAX_TIME) {
			blocked = true;
		}
		if (!blocked) {
			if (this.eligibilityTime < this.eligibilityStart) {
				blocked = true;
			}
			if (this.eligibilityTime > this.eligibilityEnd) {
				blocked = true;
			}
		}
		// Example: counter 75, eligibilityTime inside the window, not enrolled and current time
		// past enrollEndTime gives true; the same case at or before enrollEndTime, or with
		// enrolled set, gives false.
		if (blocked || this.enrolled || st.calendarEnd.getTime() <= this.enrollEndTime) {
			return blocked;
		}
		return true;
	}

	/**
	 * Once enrollment has opened (nextEnrollTime), requests the tournament
	 * times from the server; before that, shows the dialog for the current
	 * mass-stage phase (before massStart, from massEnd on, or in between).
	 */
	public final void tryEnroll() {
		if (!this.open) {
			return;
		}

		GameState2 st = GameState2.getInstance();
		int currentTime = st.calendarEnd.getTime();

		// nextEnrollTime is checked first, so once it has passed a request is sent whatever the
		// mass-stage times are.
		if (currentTime >= this.nextEnrollTime) {
			TournamentListener listener = new TournamentListener();

			FightRequests handler = st.mapNodes.fightJoinRequests;
			GameState2 gs2 = GameState2.getInstance();

			TextString service = new TextString("villagecp ");
			TextString actionName = new TextString("newfight");
			TextString tag = new TextString("getnfTime");

			DataNode args = new DataNode();
			TextString argKey = new TextString();
			argKey.setValue("canJoin");
			// The request carries a single argument, canJoin set to 1.
			args.put(argKey, 1);

			GameState gs = GameState.getInstance();
			// The listener handles the reply; on code 10300 it calls refresh on the game state's
			// newFightState.
			gs2.mapNodes.sendRequest(gs.serverHost, service, actionName, tag, 10303, args, false, true, true, listener);
		} else if (currentTime < this.massStart) {
			// Phases are checked in time order: before massStart, at or after massEnd, and
			// otherwise the window between them.
			st.dialogLayer.createScene(MASS_STAGE_ENTER, 1, false);
		} else if (currentTime >= this.massEnd) {
			st.dialogLayer.createScene(MASS_STAGE_CLOSED, 1, false);
		} else {
			st.dialogLayer.createScene(MASS_STAGE_WAIT, 1, false);
		}
	}

	/** Opens the event when the contest starts (reply 10800). */
	public final void start() {
		// Same effect as an isOpen value of 1 in loadConfig; tryEnroll checks this flag before
		// anything else.
		this.open = true;
	}

	/** After the times reply (10300): the next enrollment opens at the next mass-show time. */
	public final void refresh() {
		// Relies on massShowTime from loadProgress and massStep from loadConfig, so both should be
		// loaded before this runs.
		this.nextEnrollTime = computeNextOpenTime();
	}
}

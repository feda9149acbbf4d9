/*
 * Runs the quick-catch screen. In setup mode its buttons change the radar filters and the catch
 * count, which are kept in the player profile. Pressing catch sends one request, and the reply
 * goes to a CatchSetup, which hands the parsed groups back and builds catchPage. update then
 * reveals those groups one by one and, after the last one, writes a summary of the caught pets.
 * modeView.frame serves as the mode: 2 for setup and 3 for results.
 */
package brinetec.catching2;

import brinetec.base.Element;
import brinetec.city.CityScene;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.transition.Transition;
import brinetec.home2.MapScreen;
import brinetec.travel.TravelLookup;
import brinetec.radar.RadarLevel;
import brinetec.radar.RadarState;
import brinetec.ui.dialog.CardPopup;
import brinetec.ui.dialog.SnapScrollArea;
import brinetec.util.Canvas2;
import brinetec.util.InputState;
import brinetec.util.ObjectList;
import brinetec.util.Rect;
import brinetec.util.TextString;
import brinetec.view.Event;
import brinetec.view.Listener;
import brinetec.view.Scene;
import brinetec.view.View2;
import brinetec.widget.Button;
import brinetec.widget.CardSprite;
import brinetec.widget.Container;
import brinetec.widget.ImageItem;
import brinetec.widget.Label;
import brinetec.widget.Layout;

public final class CatchStage extends Scene {

	/**
	 * Layout 45 taken from stage in enterStage; update polls its commands and draw renders it.
	 */
	public Layout scene;
	public Container stage;
	public MapScreen source;
	/**
	 * Starts at Integer.MAX_VALUE, so the first setup frame clamps it down to maxTimes.
	 */
	public int catchTimes;
	/**
	 * Recomputed on every setup frame from the cooldown end, the current time and the radar rules.
	 */
	public int maxTimes;
	public Button newCatchButton;
	public Button rareCatchButton;
	public Button starCatchButton;
	public Button levelCatchButton;
	public Label starLabel;
	public Label starValue;
	public Label levelLabel;
	public Label levelValue;
	public Label timesValue;
	public Label timesLabel;
	/**
	 * Its frame selects the mode: 2 while settings are chosen, 3 after a catch request.
	 */
	public ImageItem modeView;
	public TextString timesLabelFormat;
	public TextString starLabelFormat;
	public TextString levelLabelFormat;
	public Listener listener;
	public SnapScrollArea catchPage;
	/**
	 * Set by CatchSetup when the reply arrives, and read by update to reveal groups.
	 */
	public CatchGroupList catchGroups;
	public int frameCounter;
	/**
	 * Set on each press from whether the press fell inside item 3's rect; while true, the summary
	 * card's scroller is paused.
	 */
	public boolean clickPending;
	public int savedState; // music restored on dispose

	// commands
	static final int CMD_LEVEL_CATCH = 19;
	static final int CMD_ADD_TIMES = 28;
	static final int CMD_ADD_LEVEL_LIMIT = 35;
	static final int CMD_REDUCE_LEVEL = 36;
	static final int CMD_NEW_CATCH = 37;
	static final int CMD_RARE_CATCH = 38;
	static final int CMD_REDUCE_STAR_LEVEL = 40;
	static final int CMD_ADD_STAR_LEVEL_LIMIT = 41;
	static final int CMD_BACK = 44;
	static final int CMD_CATCH = 52;

	public CatchStage() {
		catchTimes = Integer.MAX_VALUE;
		source = (MapScreen)CatchStage.nullElement;
		// Each step here is undone in dispose: the layer push by popLayer, the container by
		// release, and the music switch by replaying savedState.
		game.tileLayer.pushLayer();
		stage = game.createContainer();
		savedState = game.sound.bgMusicIndex;
		game.sound.playBgMusic(4);
		return;
	}

	@Override
	public final Rect getArea(int i) {
		return null;
	}

	@Override
	public final View2 findView(TextString textstring, boolean flag) {
		return Scene.findView(this, textstring, flag);
	}

	@Override
	public final void dispose() {
		// Undone in the reverse of the constructor's order: music first, and the tile layer popped
		// last.
		game.sound.playBgMusic(savedState);
		stage.release();
		Scene.dispose(this);
		game.tileLayer.popLayer();
		return;
	}

	@Override
	public final void handleEvent(Event event) {
		View2.queueEvent(this, event);
	}

	@Override
	public final void attach(View2 view2, Event event) {
		Scene.attach(this, view2, event);
		return;
	}

	@Override
	public final void update() {
		Scene.update(this);

		// Only one command is handled per frame, and most of them play effect 0 before acting.
		switch (scene.pollCommand()) {
			case CMD_LEVEL_CATCH:
				game.sound.playEffect(0);
				// The toggle buttons only copy their checked state into the profile; the catch
				// request later reads the profile, not the buttons.
				game.profile.radar.catchLevel = levelCatchButton.checked;
				break;

			case CMD_ADD_TIMES:
				game.sound.playEffect(0);
				// No upper bound here: in setup mode the clamp below pulls catchTimes back to
				// maxTimes later in the same call.
				catchTimes++;
				break;

			case 29:
				game.sound.playEffect(0);
				// May drop below zero for a moment; in setup mode the clamp below resets it to 0.
				catchTimes--;
				break;

			case 31:
				game.sound.playEffect(0);
				(new CityScene()).init();
				break;

			case 33:
				game.sound.playEffect(0);
				game.profile.radar.catchStar = starCatchButton.checked;
				break;

			case CMD_ADD_LEVEL_LIMIT:
				game.sound.playEffect(0);
				game.profile.radar.petLevel++;
				// The cap comes from the rule for the radar's current level, so raising past
				// pLevelMax has no effect.
				RadarLevel radarlevel = game.profile.radar.rules.getRule(game.profile.radar.level);
				if(game.profile.radar.petLevel > radarlevel.pLevelMax) {
					game.profile.radar.petLevel = radarlevel.pLevelMax;
				}
				break;

			case CMD_REDUCE_LEVEL:
				game.sound.playEffect(0);
				// Post-decrement compares the old value: from 1 it falls to 0 and is reset to 1,
				// and from 2 it falls to 1 and stays there.
				if((game.profile.radar.petLevel--) <= 1) {
					game.profile.radar.petLevel = 1;
				}
				break;

			case CMD_NEW_CATCH:
				game.sound.playEffect(0);
				game.profile.radar.catchNew = newCatchButton.checked;
				break;

			case CMD_RARE_CATCH:
				game.sound.playEffect(0);
				game.profile.radar.catchRare = rareCatchButton.checked;
				break;

			case CMD_REDUCE_STAR_LEVEL:
				game.sound.playEffect(0);
				if((game.profile.radar.starLevel--) <= 1) {
					game.profile.radar.starLevel = 1;
				}
				break;

			case CMD_ADD_STAR_LEVEL_LIMIT:
				game.sound.playEffect(0);
				// Star level stays within 1 to 5: from 5 this increments to 6 and is set back to
				// 5.
				if(++game.profile.radar.starLevel > 5) {
					game.profile.radar.starLevel = 5;
				}
				break;

			case CMD_BACK:
				game.sound.playEffect(0);
				Transition transition = new Transition();
				// Fades from 255 to 0, the reverse of the fade-in in enterStage, while the parent
				// closes this stage.
				Transition.setup(transition, this, true, 6, 255, 0);
				parent.close(this, transition);
				break;

			case CMD_CATCH:
				// With zero catches allowed, the command is dropped with no sound and no request.
				if(catchTimes > 0) {
					game.sound.playEffect(0);
					// Busy stays on until CatchSetup.onResponse calls endBusy, and setup.stage is
					// set first so that the reply finds this stage.
					game.mapNodes.beginBusy();
					CatchSetup setup = new CatchSetup();
					setup.stage = this;
					int i = catchTimes;
					GameState2 state = GameState2.getInstance();
					DataNode datanode = null;
					TextString module = new TextString("villagecp");
					TextString action = new TextString("catch2");
					TextString method = new TextString("fastcatch");
					datanode = new DataNode();
					TextString key = new TextString("lat");
					datanode.put(key, state.playerData.location.latitude);
					key.set("lng");
					datanode.put(key, state.playerData.location.longitude);
					key.set("times");
					datanode.put(key, i);
					key.set("catchNew");
					if(state.profile.radar.catchNew) {
						datanode.put(key, 1);
					} else {
						datanode.put(key, 0);
					}
					key.set("catchRare");
					if(state.profile.radar.catchRare) {
						datanode.put(key, 1);
					} else {
						datanode.put(key, 0);
					}
					key.set("catchStar");
					if(state.profile.radar.catchStar) {
						// The star and level filters send the chosen level when enabled and 0
						// otherwise, while new and rare send only 1 or 0.
						datanode.put(key, state.profile.radar.starLevel);
					} else {
						datanode.put(key, 0);
					}
					key.set("catchLevel");
					if(state.profile.radar.catchLevel) {
						datanode.put(key, state.profile.radar.petLevel);
					} else {
						datanode.put(key, 0);
					}
					GameState session = GameState.getInstance();
					state.mapNodes.request(session.serverHost, module, action, method, 1506, datanode, true, true, true, setup);
					// Progress is counted when the request is sent, using the requested count and
					// not anything from the reply.
					game.activity.addProgress(game.activity.catchPetKey, catchTimes);
					// Switching to mode 3 stops the times clamp and the times label and starts
					// waiting for catchPage.
					modeView.frame = 3;
				}
				break;

			default:
				break;
		}
		switch(modeView.frame) {
			case 2: // '\002'
				maxTimes = 0;
				int i = game.calendarEnd.now();
				int j = game.profile.radar.cdEndTime;
				int k = i;
				// Counting starts from the later of now and cdEndTime, so a cooldown that is
				// still running shortens the allowance.
				int next = j < i ? k : j;

				// one more catch for every interval that still fits in the wait limit
				do {
					// Example: now 100, cooldown over, timeMax 60, time 20: offsets 0, 20, 40
					// and 60 fit and 80 does not, so maxTimes is 4. If cdEndTime is past now +
					// timeMax, maxTimes is 0. time must be positive or this loop never ends.
					if(next - i > game.profile.radar.rules.timeMax) {
						break;
					}
					next += game.profile.radar.rules.time;
					maxTimes++;
				} while(true);
				// Example: with maxTimes 4, a catchTimes of 5 becomes 4, and one of -1 becomes 0
				// just below.
				if(catchTimes > maxTimes) {
					catchTimes = maxTimes;
				}
				if(catchTimes < 0) {
					catchTimes = 0;
				}
				break;

			case 3: // '\003'
				// catchPage stays null until the reply arrives, so until then mode 3 only waits.
				if(catchPage != null) {
					if(InputState.isPressed(134217728)) {
						Rect rect = scene.getItemRect(3);
						clickPending = InputState.hitsBase(rect.x, rect.y, rect.width, rect.height);
					}
					if(clickPending) {
						((CardSprite)scene.findItem(3)).scroller.pause();
					}
					// The number of groups already shown is also the index of the next group to
					// reveal.
					int l = catchPage.dataSource.size();
					int groupCount = catchGroups.groups.size();
					if(l < groupCount) {
						// reveal one group every 15 frames
						if(frameCounter < 15) {
							// frameCounter climbs to 15, and the call after that adds the group
							// and resets it, so each group takes sixteen calls.
							frameCounter++;
						} else {
							Element element = catchGroups.groups.get(l);
							catchPage.dataSource.add(element);
							catchPage.snapToEnd();
							frameCounter = 0;
							// The summary is built only once, on the frame that reveals the last
							// group.
							if(++l == groupCount) {
								TextString textstring = new TextString();
								textstring = TravelLookup.get(1232629);
								textstring = textstring.localize(game.param1, TextString.ofInt(catchGroups.catchableCount));
								CatchGroupList catchgrouplist = catchGroups;
								ObjectList objectlist1 = null;
								// Gathers every caught entry across all groups, in group order.
								ObjectList objectlist = new ObjectList();
								objectlist1 = objectlist;
								int i1 = catchgrouplist.groups.size();
								for(int i2 = 0; i2 < i1; i2++) {
									CatchGroup catchgroup = (CatchGroup)catchgrouplist.groups.get(i2);
									ObjectList objectlist2 = null;
									objectlist = new ObjectList();
									objectlist2 = objectlist;
									int i3 = catchgroup.entries.size();
									for(int i4 = 0; i4 < i3; i4++) {
										CatchEntry catchentry = (CatchEntry)catchgroup.entries.get(i4);
										if(catchentry.caught) {
											objectlist2.add(catchentry);
										}
									}

									objectlist1.addAll(objectlist2);
								}

								i1 = objectlist1.size();
								// If any pets were caught, each is listed with its id, level and
								// species name; otherwise a single fallback text is appended.
								if(i1 > 0) {
									textstring = textstring.append2(TravelLookup.get(1232625));
									for(int j1 = 0; j1 < i1; j1++) {
										CatchEntry catchentry1 = (CatchEntry)objectlist1.get(j1);
										textstring = textstring.append2(TravelLookup.get(1232617));
										textstring = textstring.localize(game.param1, TextString.ofInt(catchentry1.catchData.petId));
										textstring = textstring.localize(game.param2, TextString.ofInt(catchentry1.catchData.petLevel));
										textstring = textstring.append2(catchentry1.getSpeciesName());
									}

								} else {
									textstring = textstring.append2(TravelLookup.get(1232619));
								}
								((CardSprite)scene.findItem(3)).text = textstring;
								game.mapNodes.dispatchNext();
								TextString textstring1 = TravelLookup.get(1232623);
								(new CardPopup()).animate(false, textstring1, 6, 1, 1, null);
							}
						}
					}
				}
				break;

			default:
				break;
		}

		// The stage covers the screen: the map and village under it take none of its taps.
		InputState.deactivate();
		Scene.postUpdate(this);
	}

	@Override
	public final void detach(View2 view2, Event event) {
		Scene.detach(this, view2, event);
		return;
	}

	@Override
	public final boolean isFinished() {
		return View2.isFinished(this);
	}

	@Override
	public final void draw(Canvas2 canvas2) {
		scene.x = (short)View2.screenX(this);
		scene.y = (short)View2.screenY(this);
		scene.size = Canvas2.makeClip(canvasWidth, canvasHeight);
		switch(modeView.frame) {
			case 2: // '\002'
				// Times text is refreshed only in setup mode, while the star and level text below
				// is refreshed in every mode.
				TextString textstring3 = TextString.ofInt(game.playerData.attributes.get(5));
				timesLabel.text = timesLabelFormat.localize(game.param1, textstring3);
				timesValue.text = TextString.ofInt(catchTimes);
				break;

			default:
				break;
		}
		TextString textstring = TextString.ofInt(game.profile.radar.starLevel);
		starValue.text = textstring;
		starLabel.text = starLabelFormat.localize(game.param1, textstring);
		TextString textstring2 = TextString.ofInt(game.profile.radar.petLevel);
		levelValue.text = textstring2;
		levelLabel.text = levelLabelFormat.localize(game.param1, textstring2);
		scene.draw(canvas2);
		Scene.draw(this, canvas2);
		return;
	}

	/**
	 * Must run before the first update or draw, because it assigns scene, modeView and every
	 * widget those methods use.
	 */
	public final void enterStage(MapScreen mapscreen) {

		source = mapscreen;
		listener = null;

		stage.load(45, -1);
		scene = stage.getLayout(45);
		scene.width = (short)viewWidth;
		scene.height = (short)viewHeight;
		modeView = (ImageItem)scene.findItem(7);
		modeView.frame = 2;
		newCatchButton = (Button)scene.findItem(37);
		newCatchButton.checked = game.profile.radar.catchNew;
		rareCatchButton = (Button)scene.findItem(38);
		rareCatchButton.checked = game.profile.radar.catchRare;
		starCatchButton = (Button)scene.findItem(33);
		starCatchButton.checked = game.profile.radar.catchStar;
		levelCatchButton = (Button)scene.findItem(19);
		levelCatchButton.checked = game.profile.radar.catchLevel;
		starValue = (Label)scene.findItem(39);
		starLabel = (Label)scene.findItem(6);
		starLabelFormat = TravelLookup.get(1232635);
		levelValue = (Label)scene.findItem(34);
		levelLabel = (Label)scene.findItem(18);
		levelLabelFormat = TravelLookup.get(1232630);
		timesValue = (Label)scene.findItem(27);
		timesLabel = (Label)scene.findItem(30);
		timesLabelFormat = TravelLookup.get(1232612);
		RadarLevel radarlevel = game.profile.radar.rules.getRule(game.profile.radar.level);
		// A pet level below the current rule's minimum is reset to the midpoint of the rule's
		// range; for example, min 10 and max 20 give 15.
		if(game.profile.radar.petLevel < radarlevel.pLevelMin) {
			RadarState radarstate = game.profile.radar;
			int i = radarlevel.pLevelMin;
			int j = radarlevel.pLevelMax;
			radarstate.petLevel = (i + j) / 2;
		}

		Transition transition = new Transition();
		// Fades in from 0 to 255 across the full view area.
		Transition.setup(transition, this, false, 6, 0, 255);
		View2.playTransition(this, transition, 0, 0, viewWidth, viewHeight);
		return;
	}
}

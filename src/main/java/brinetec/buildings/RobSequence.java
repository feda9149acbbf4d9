/*
 * Runs a raid on the scene as a phased sequence driven by update. begin turns off automatic
 * submission, marks the map nodes busy and starts phase 1, which gathers idle units and orders
 * them out one every three ticks. Phase 2 asks the server to mature crop buildings in state 8, and
 * phase 3 asks it to collect money from settlements worth more than 20. Phase 8 waits for
 * outstanding requests, then restores submission and the busy state. After a request is sent in
 * phase 2 or 3, this class sets no further phase; the sequence waits until nextPhase is changed
 * from outside, for example through the handler given this as its context.
 */
package brinetec.buildings;

import brinetec.actors.ActorState;
import brinetec.actors.CombatActor;
import brinetec.actors.TradeActor;
import brinetec.building.BuildingManager;
import brinetec.data.DataArray;
import brinetec.nodes.CropInputNode;
import brinetec.nodes.SettlementNode;
import brinetec.island.VillageScene;
import brinetec.registry.ObjectRegistry;
import brinetec.requests.ServerRequests;
import brinetec.task.BaseTask;
import brinetec.util.Canvas2;
import brinetec.util.ObjectList;
import brinetec.util.TextString;
import brinetec.view.Event;

// 城镇抢夺处理
public final class RobSequence extends Event
{
	public VillageScene scene = (VillageScene) placeholder;
	public int phase;
	public int nextPhase;
	public int timer;
	public ObjectList robbers = null;
	public ObjectList escorts = null;	


	@Override
	public final void update()
	{

		if (finished) return;

		// Counts updates in the current phase; entering a phase resets it to 0 after this
		// increment.
		timer++;

		if (nextPhase >= 0)
		{
			phase = nextPhase;
			nextPhase = -1;
			timer = 0;
			switch (phase)
			{
				case 1:
				{
					ObjectList effects_2 = scene.effects.getAll();
					int total_2 = effects_2.size();
					ObjectList list_2 = new ObjectList ();
					for (int ii_2 = 0; ii_2 < total_2; ii_2++)
					{
						// The elapsed field selects the cast. 1 means a TradeActor, kept only at
						// status 0; 2 means a CombatActor, kept only at status 1 or 3. Anything
						// else is skipped.
						ActorState eff_2 = (ActorState )effects_2.get(ii_2);
						switch (eff_2.elapsed)
						{
							case 1:
							{
								TradeActor soldier_2 = (TradeActor) eff_2;
								if (soldier_2.actor.status != 0)
								{
									continue;
								}
								break;
							}
							case 2:
							{
								CombatActor soldier_2 = (CombatActor )eff_2;
								switch (soldier_2.actor.status)
								{
									case 1:
									case 3:
										
										
										break;

									default:
										continue;

								}
								break;
							}
							default:
								continue;
						}

						list_2.add(eff_2);
					}

					robbers = list_2;
					break;
				}

				case 2:
				{
					TextString matureIds =  new   TextString();

					
					
					
					// Cells are scanned from the last row and column back to the first, so ids are
					// joined in that order, for example "12,15".
					for (int kk_1 = scene.cellGrid.size() - 1; kk_1 >= 0; kk_1--)
					{
						ObjectList row_1 = (ObjectList) scene.cellGrid.get(kk_1);
						for (int ii_1 = row_1.size() - 1; ii_1 >= 0; ii_1--)
						{
							BaseTask it_1 = (BaseTask) row_1.get(ii_1);
							if (it_1 == null
									|| it_1.building == null)
							{
								continue;

							}

							switch (it_1.building.type.kind)
							{
								case 3:
								{
									CropInputNode crop_1 = (CropInputNode) it_1.building;
									if (it_1.state == 8)
									{
										matureIds = ((matureIds.length() > 0)?matureIds.appendString(","):matureIds).appendInt(crop_1.buildingId);
									}
									break;
								}

							}
						}
					}

					if (matureIds.length() > 0)
					{
	
						BuildingHandler handler = new BuildingHandler();				handler.context =this;


						
						ServerRequests.matureBuildings(handler, matureIds,   true);
					}
					else
					{
						// With no mature crops, the sequence goes straight to collecting money.
						nextPhase = 3;
					}
					break;
				}

				case 3:
				{
					DataArray buildings_1 = new DataArray();

					int money_1 = 0;
					escorts = new ObjectList ();
					for (int kk_1 = scene.cellGrid.size() - 1; kk_1 >= 0; kk_1--)
					{
						ObjectList row_1 = (ObjectList) scene.cellGrid.get(kk_1);
						for (int ii_1 = row_1.size() - 1; ii_1 >= 0; ii_1--)
						{
							BaseTask it_1 = (BaseTask) row_1.get(ii_1);
							if (it_1 == null
									|| it_1.building == null)
							{
								continue;

							}

							switch (it_1.building.type.kind)
							{
								case 1:
								{
									SettlementNode city_1 = (SettlementNode) it_1.building;
									// Only settlements with a gain above 20 are sent: gains of 15,
									// 30 and 25 send two buildings and a total of 55.
									int gain_1 = scene.game.petTable.petList.calcExpValueFor(city_1);
									if (gain_1 > 20)
									{
										ObjectRegistry users_1 = scene.game.buildingState.findWorkersAt(city_1, city_1.x, city_1.y);

										buildings_1.add(BuildingManager.buildRequest(city_1.buildingId, users_1));
										money_1 = money_1 + gain_1;
									}
									break;
								}

							}
						}
					}

					if (buildings_1.size() > 0)
					{
						BuildingHandler handler = new BuildingHandler();				handler.context =this;



						ServerRequests.collectMoney(handler,
								buildings_1, money_1, true);
					}
					else
					{
						// With nothing to collect, the sequence skips to the final wait.
						nextPhase = 8;
					}

					
					break;
				}

			}
		}

		switch (phase)
		{
			case 1:
			{
				int dur_2 = 3;
				// Entering the phase sets timer to 0, so orders go out at timer 1, 4, 7 and so on.
				// With four robbers, the list is empty at 13 and phase 2 starts on the following
				// update.
				if ((timer % dur_2) == 1)
				{
					int total_2 = robbers.size();
					if (total_2 == 0)
					{
						nextPhase = 2;
						break;
					}

					if ( total_2 > 0 )
					{
						ActorState eff_2 = (ActorState )robbers.get(0);
						switch (eff_2.elapsed)
						{
							case 1:
							{
								TradeActor evt_3 = (TradeActor) eff_2;
								// Status is checked again because it may have changed since the
								// list was built; the entry is removed either way.
								if (evt_3.actor.status == 0)
								{
									evt_3.actor.command = 1;
								}
								break;
							}

							case 2:
							{
								CombatActor evt_3 = (CombatActor )eff_2;
								switch (evt_3.actor.status)
								{
									case 1:
									case 3:
										
										evt_3.actor.command = 2;

										break;

								}
								
							}

						}

						robbers.removeAt(0);

					}
				}
			}
				break;

			case 8:
				if (scene.game.mapNodes.pendingCount() <= 0)
				{

					// Undoes what begin changed, and only once no request is still pending.
					finished = true;

					scene.game.activity.autoSubmit = true;
					scene.game.activity.submitPending();
					scene.game.mapNodes.endBusy();
				}

				break;

		}

	}

	public final void begin(      VillageScene scene_1 )
	{
		this.scene = scene_1;

		// Starts the sequence; the update it runs at once enters phase 1 and builds the robber
		// list.
		scene.game.activity.autoSubmit = false;

		scene.game.mapNodes.beginBusy();

		nextPhase = 1;

		update();
	}

	@Override
	public final void paint(    Canvas2 g )
	{
		 
	}


}

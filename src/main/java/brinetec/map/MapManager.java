/*
 * Holds the data behind a grid-based map mode and turns it into playable grids. loadConfig fills
 * mapInfos (layouts keyed by map id) and rewards (treasure rewards keyed by treasure id) from a
 * config node, or builds 50 default layouts when there is no config. loadSave restores the entry
 * counters and the passed-map flags from a save node. loadGrid turns one layout into a WorldMap of
 * tiles and triggers, and countAvailableTreasure checks the rewards against that grid. mapInfos
 * and rewards stay null until loadConfig runs, so loadGrid, findReward and countAvailableTreasure
 * must come after it, and countAvailableTreasure also needs a grid from loadGrid.
 */
package brinetec.map;

import brinetec.action2.BaseSkill;
import brinetec.base.Element;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.dungeon2.MapRegion;
import brinetec.graphics.Board;
import brinetec.graphics.Music;
import brinetec.registry.ObjectRegistry;
import brinetec.registry.Sorter;
import brinetec.crypto.Crypto;
import brinetec.tile.TileTrigger;
import brinetec.util.IntList;
import brinetec.util.MathUtil;
import brinetec.util.ObjectList;
import brinetec.util.SecureIntList;
import brinetec.util.TextString;

public final class MapManager extends Element {
	/**
	 * Set by loadConfig from the config's treasureCycle value.
	 */
	public int treasureCycle;
	/**
	 * Set by loadSave from the save's enterDateline value, or 0 when the save lacks it.
	 */
	public int enterDateline;
	public int mapIndex;
	/** The direction of the last floor change: false when going back to a lower floor. */
	public boolean movingUp;
	/**
	 * Slot 0 is written by loadConfig and slot 1 by loadSave through setEnterTimes; the
	 * constructor sizes the list to 2 so both set calls stay in range.
	 */
	public SecureIntList treasureState; // [treasureTimes, enterTimes]
	public TextString title;
	public boolean enabled;
	/**
	 * The map editor's switches: its controls on the level screen, and the battle view's grid
	 * overlay. Both are off in play.
	 */
	public boolean gridReady;
	public boolean debugDraw;
	/**
	 * The editor's option counters by id; ids 604 to 610 turn its preset slots on, and unlockAll
	 * lists every slot that takes no count.
	 */
	public IntList variables = new IntList(611);
	public boolean unlockAll;

	/**
	 * Keyed by map id as text; cleared and rebuilt by every loadSave call that gets data.
	 */
	public ObjectRegistry passedMaps = null;//<StatusFlag>
	/**
	 * Keyed by treasure id (cellY) as text; null until loadConfig runs.
	 */
	public ObjectRegistry rewards = null;//<GridConfig>
	/**
	 * Keyed by map id as text; each layout's levelIndex is the registry size at the moment it was
	 * registered, so it gives load order.
	 */
	public ObjectRegistry mapInfos = null;//<MapLayout>
	/**
	 * Layout text by index 0 to 49, read only when loadConfig gets no data.
	 */
	public ObjectRegistry mapTemplates = null;//<TextString>

	/**
	 * The treasure counters, the passed maps, the local templates and the price table start empty,
	 * so loadConfig and loadState can fill them on the first reply.
	 */
	public MapManager() {
		this.treasureState = new SecureIntList();
		this.treasureState.setSize(2);
		this.passedMaps = new ObjectRegistry();
		this.mapTemplates = new ObjectRegistry();
		this.messageBox = new FbPriceTable();
	}
	

	/**
	 * Picks an area id for a generated layout: it keeps only the regions that have both normal and
	 * elite maps, orders them with ValueDescComparator, clamps index with MathUtil.clamp and
	 * returns the chosen region's areaId as an int.
	 */
	private static int getMapTitle(int index) {
		GameState2 minigame = GameState2.getInstance();
		ObjectList areaSummaries = new ObjectList();
		ObjectList areaKeys = minigame.dungeonData.regions.keys();
		int count = areaKeys.size();

		for(int i = 0; i < count; i++) {
			TextString key = (TextString)areaKeys.get(i);
			MapRegion entry = (MapRegion)minigame.dungeonData.regions.getByKey(key);
			int total = entry.normalMaps.size();
			int elites = entry.eliteMaps.size();
			if(total > 0 && elites > 0) {
				areaSummaries.add(entry);
			}
		}

		Sorter.sort(areaSummaries, new ValueDescComparator(), true);
		index = MathUtil.clamp(index, 0, 0, 49, areaSummaries.size() - 1);
		MapRegion summary = (MapRegion)areaSummaries.get(index);
		return summary.areaId.toInt();
	}

	/**
	 * Linear scan that returns the first reward whose cellX equals mapId and whose cellY equals
	 * treasureId, or null when none matches; rewards must already be built by loadConfig.
	 */
	public final GridConfig findReward(int mapId, int treasureId) {
		GridConfig reward = null;
		int len = this.rewards.list.size();

		for(int i = 0; i < len; ++i) {
			GridConfig cell = (GridConfig)this.rewards.getAt(i);
			if(cell.cellX == mapId && cell.cellY == treasureId) {
				reward = cell;
				break;
			}
		}

		return reward;
	}

    private void setEnterTimes(int times) {
		this.treasureState.set(1, times);
	}

	/**
	 * Replaced on each loadGrid call; countAvailableTreasure reads its tiles.
	 */
	public WorldMap mapGrid;
	/**
	 * Builds mapGrid from the layout registered under the text of index. The tiles share one
	 * renderer loaded from the grid pack, and each tile takes gridType as skillId and roadType as
	 * level. Events and the cursor are added once every tile is in place.
	 */
	public final void loadGrid(int index) {
		TextString key = TextString.ofInt(index);
		MapLayout mapLayout = (MapLayout)this.mapInfos.getByKey(key);
		this.mapGrid = new WorldMap();
		this.mapGrid.mapLayout = mapLayout;
		this.mapGrid.gridKey = new TextString("mjgrid.pak");
		this.mapGrid.renderer = new Music();
		this.mapGrid.renderer.load(this.mapGrid.gridKey);
		this.mapGrid.tileRows = new ObjectList();
		// The tile grid is square, sized by the layout's row count, so a 13-row layout gives 13 by
		// 13 tiles.
		int dim = this.mapGrid.mapLayout.grids.size();
		this.mapGrid.tileRows.setSize(dim);
		TextString tmpKey = new TextString();

		for(int row = 0; row < dim; ++row) {
			ObjectList rowSkills = new ObjectList();
			rowSkills.setSize(dim);
			this.mapGrid.tileRows.set(row, rowSkills);

			for(int col = 0; col < dim; ++col) {
				DataNode blockInfo = null;
				// A cell is read only inside gridWidth and gridHeight; generated layouts set these
				// to 80 and 40, so every cell of their 13 by 13 grid passes.
				if(col >= 0 && row >= 0 && col < mapLayout.gridWidth && row < mapLayout.gridHeight) {
					blockInfo = (DataNode)((ObjectList)mapLayout.grids.get(row)).get(col);
				}

				tmpKey.setValue("gridType");
				int type = blockInfo.getInt(tmpKey);
				tmpKey.setValue("roadType");
				int orientation = blockInfo.getInt(tmpKey);
				BaseSkill tile = BaseSkill.create(type, orientation);
				TextString tmpKey2 = new TextString();
				tmpKey2.setValue("gridType");
				tile.skillId = blockInfo.getInt(tmpKey2);
				tmpKey2.setValue("roadType");
				tile.level = blockInfo.getInt(tmpKey2);
				tile.load(blockInfo);
				// cost and range hold the tile's column and row.
				tile.cost = col;
				tile.range = row;
				tile.data = this.mapGrid;
				tile.targetA = Board.create(this.mapGrid.renderer);
				tile.targetA.setFrame(tile.skillId);
				tile.targetB = Board.create(this.mapGrid.renderer);
				// The overlay frame is roadType plus 30; roadType 1 gives frame 31.
				int configId = tile.level + 29 + 1;
				tile.targetB.setFrame(configId);
				rowSkills.set(col, tile);
			}
		}

		// Each event record is comma-separated, and its first field is the trigger config id
		// passed to TileTrigger.create.
		int count = mapLayout.mapEvents.size();

		for(int i = 0; i < count; ++i) {
			TextString record = (TextString)mapLayout.mapEvents.get(i);
			TileTrigger entity = null;
			// Empty records are skipped, so they add nothing to spawnList.
			if(!GameState2.isEmpty(record)) {
				ObjectList fields = record.split(',');
				TextString configCode = (TextString)fields.get(0);
				int configId = configCode.toInt();
				entity = TileTrigger.create(configId);
				entity.load(record, this.mapGrid);
				entity.activate();
				this.mapGrid.spawnList.add(entity);
			}
		}

		// The cursor starts on the tile from findFirstTile, so it must run after every tile and
		// trigger exists.
		this.mapGrid.cursor = new MapCursor();
		this.mapGrid.cursor.tile = this.mapGrid.findFirstTile();
	}

	public boolean initialized;
	/**
	 * Price table: filled from the config's Item array by loadConfig; loadSave adds default counts
	 * when it has no data.
	 */
	public FbPriceTable messageBox;
	/**
	 * Rebuilds mapInfos and rewards from scratch on every call. It returns false when data is null
	 * and defaults were generated, and true when the config was read.
	 */
	public final boolean loadConfig(DataNode data) {
		this.mapInfos = new ObjectRegistry();
		this.rewards = new ObjectRegistry();
		TextString tmp = new TextString("Item");
		if(data == null) {
			// no config: each map comes from its local template, or else a blank 13x13 layout
			for(int i = 0; i < 50; ++i) {
				TextString templateKey = TextString.ofInt(i);
				if(!this.mapTemplates.containsKey(templateKey)) {
					MapLayout item = new MapLayout();
					GameState2 gameState = GameState2.getInstance();
					item.gridCountH = 0;
					item.mapId = i;
					item.rawLayout = new TextString("空白地图");
					MapManager template = gameState.jowerState;
					// gridCountV holds the area id picked by getMapTitle for this map index.
					item.gridCountV = getMapTitle(i);
					item.gridWidth = 80;
					item.gridHeight = 40;
					item.styleId = 0;
					item.grids = new ObjectList();
					item.grids.setSize(13);

					for(int x = 0; x < 13; ++x) {
						ObjectList column = new ObjectList();
						column.setSize(13);
						item.grids.set(x, column);
					}

					TextString cellKey = new TextString();
					// Walks 169 = 13 x 13 cells; x = 14 gives y = 1, z = 1. Only x = 0 gets
					// gridType and roadType 1; every other cell is 0.
					for(int x = 0; x < 169; ++x) {
						int y = x % 13;
						int z = x / 13;
						DataNode cell = new DataNode();
						if(x == 0) {
							cellKey.setValue("gridType");
							cell.put(cellKey, 1);
							cellKey.setValue("roadType");
							cell.put(cellKey, 1);
						} else {
							cellKey.setValue("gridType");
							cell.put(cellKey, 0);
							cellKey.setValue("roadType");
							cell.put(cellKey, 0);
						}

						item.setGridCell(y, z, cell);
					}

					item.gridCountV = getMapTitle(i);
					item.mapId = i;
					TextString mapKey = TextString.ofInt(item.mapId);
					item.levelIndex = this.mapInfos.size();
					this.mapInfos.register(item, mapKey);
				} else {
					MapLayout item = new MapLayout();
					item.parse((TextString)this.mapTemplates.getByKey(templateKey));
					item.gridCountV = getMapTitle(i);
					item.mapId = i;
					TextString mapKey = TextString.ofInt(item.mapId);
					item.levelIndex = this.mapInfos.size();
					this.mapInfos.register(item, mapKey);
				}
			}

			this.messageBox.load((DataArray)null);
			// The price table is loaded with null here, and false tells the caller that defaults
			// were used.
			return false;
		}

		DataArray items = data.getArray(tmp);
		this.messageBox.load(items);
		tmp.setValue("treasureTimes");
		int treasureTimes = data.getInt(tmp);
		// The config's treasure count fills slot 0 of treasureState.
		this.treasureState.set(0, treasureTimes);
		tmp.setValue("treasureCycle");
		this.treasureCycle = data.getInt(tmp);
		tmp.setValue("Map");
		if(data.has(tmp)) {
			DataArray maps = data.getArray(tmp);
			if(maps != null) {
				int count = maps.size();

				for(int i = 0; i < count; ++i) {
					DataNode mapNode = maps.getNode(i);
					MapLayout layout = new MapLayout();
					if(mapNode != null) {
						TextString key = new TextString("level");
						layout.gridCountH = mapNode.getInt(key);
						key.setValue("MapId");
						layout.mapId = mapNode.getInt(key);
						key.setValue("desc");
						layout.rawLayout = mapNode.getText(key);
						key.setValue("AreaId");
						layout.gridCountV = mapNode.getInt(key);
						key.setValue("file");
						TextString file = mapNode.getText(key);
						// A map entry without a file gets the same blank 13 by 13 layout as the
						// no-config path, with only the first cell typed 1.
						if(file == null) {
							layout.gridWidth = 80;
							layout.gridHeight = 40;
							layout.styleId = 0;
							layout.grids = new ObjectList();
							layout.grids.setSize(13);

							for(int z = 0; z < 13; ++z) {
								ObjectList column = new ObjectList();
								column.setSize(13);
								layout.grids.set(z, column);
							}

							for(int n = 0; n < 169; ++n) {
								int g = n % 13;
								int h = n / 13;
								DataNode cell = new DataNode();
								if(n == 0) {
									key.setValue("gridType");
									cell.put(key, 1);
									key.setValue("roadType");
									cell.put(key, 1);
								} else {
									key.setValue("gridType");
									cell.put(key, 0);
									key.setValue("roadType");
									cell.put(key, 0);
								}
								layout.setGridCell(g, h, cell);
							}
						} else {
							layout.parse(file);
						}
					}

					tmp.setValue("MapId");
					// Registered under the node's MapId text, so loadGrid looks a layout up by its
					// map id.
					TextString mapKey = mapNode.getText(tmp);
					layout.levelIndex = this.mapInfos.size();
					this.mapInfos.register(layout, mapKey);
				}
			}
		}

		tmp.setValue("Reward");
		if(data.has(tmp)) {
			DataArray rewardArray = data.getArray(tmp);
			if(rewardArray != null) {
				int count = rewardArray.size();

				for(int j = 0; j < count; ++j) {
					DataNode rewardNode = rewardArray.getNode(j);
					GridConfig reward = new GridConfig();
					TextString key = new TextString("MapId");
					reward.cellX = rewardNode.getInt(key);
					key.setValue("treasureId");
					reward.cellY = rewardNode.getInt(key);
					key.setValue("treasureName");
					rewardNode.getText(key);
					// cellSize is always -1 for config rewards; rows holds num and cols holds
					// renascence.
					reward.cellSize = -1;
					key.setValue("num");
					reward.rows = rewardNode.getInt(key);
					key.setValue("renascence");
					reward.cols = rewardNode.getInt(key);
					key.setValue("reward");
					TextString rewardText = rewardNode.getText(key);
					reward.cellMap = new ObjectRegistry();
					// entries are "name|count" separated by ';'
					ObjectList entries = rewardText.split(';');
					int entryCount = entries.size();

					for(int k = 0; k < entryCount; ++k) {
						TextString entry = (TextString)entries.get(k);
						NamedCount item = new NamedCount();
						// For example, "Gold|100;gem|2" gives entries "gold" with 100 and "gem"
						// with 2, registered under "0" and "1".
						ObjectList parts = entry.split('|');
						item.key = (TextString)parts.get(0);
						item.key = item.key.toLowerCase();
						item.count = ((TextString)parts.get(1)).toInt();
						TextString itemKey = TextString.ofInt(k);
						reward.cellMap.register(item, itemKey);
					}

					// The reward is keyed by treasure id alone, while findReward matches on both
					// map id and treasure id.
					TextString rewardKey = TextString.ofInt(reward.cellY);
					this.rewards.register(reward, rewardKey);
				}
			}
		}

		return true;
	}

	/**
	 * Returns how many reward slots for map cellX are still unplaced: each matching reward adds
	 * its cellY treasure id rows times, then every placed tile with that value removes one copy. For
	 * example, rows = 3 and two matching tiles gives 1.
	 */
	public final int countAvailableTreasure(int cellX) {
		int index = 0;
		IntList available = new IntList();
		int len = this.rewards.list.size();

		for(int i = 0; i < len; ++i) {
			GridConfig keys = (GridConfig)this.rewards.getAt(i);
			if(keys.cellX == cellX) {
				for(int n = 0; n < keys.rows; ++n) {
					available.add(keys.cellY);
				}
			}
		}

		// Tiles are read in row-major order: index 14 with dim 13 gives row 1, col 1.
		int dim = this.mapGrid.tileRows.size();
		int size = dim * dim;

		// remove one matching entry for every tile already holding a treasure
		nextCell:
		for(; index < size; ++index) {
			int row = index / dim;
			int col = index % dim;
			BaseSkill tile = this.mapGrid.tileAt(row, col);
			// Only tiles whose gridType and roadType are both nonzero count as holding a treasure.
			if(tile.level != 0 && tile.skillId != 0) {
				int i = available.size();

				// Searches from the end for the tile's skillId; if nothing matches, the tile is
				// skipped and nothing is removed.
				do {
					if(--i < 0) {
						continue nextCell;
					}
				} while(available.get(i) != tile.skillId);

				available.removeAt(i);
			}
		}

		return available.size();
	}

	public boolean loaded;

	/**
	 * Restores save state when data is given. With null data it only adds default counts to the
	 * price table. Every path returns true.
	 */
	public final boolean loadSave(DataNode data) {
		DataNode state;
		TextString str;
		if(data != null)
		{
			str = new TextString();
			str.setValue("enterTimes");
			// Missing values reset to 0, so values from an earlier save never carry over.
			if (data.has(str))
			{
				setEnterTimes(data.getInt(str));
			}
			else
			{
				setEnterTimes(0);
			}
			str.setValue("enterDateline");
			if (data.has(str))
			{
				this.enterDateline = data.getInt(str);
			}

			else
			{
				this.enterDateline = 0;
			}
			// Cleared before parsing, so a save without a readable state list leaves no passed
			// maps.
			this.passedMaps.clear();
			str.setValue("file");
			// the "file" entry holds encrypted save data listing the passed maps
			if (data.has(str))
			{
				TextString rawStr = data.getText(str);
				if (rawStr != null)
				{
					// The file text is decrypted, decoded as UTF-8 and parsed as a node holding a
					// state array.
					TextString tmpencode = TextString.decodeUtf8(Crypto.decrypt(rawStr));
					DataNode tmpdata = new DataNode();
					tmpdata.parse(tmpencode);
					str.setValue("state");
					if (tmpdata.has(str))
					{
						DataArray states = tmpdata.getArray(str);
						if (states != null)
						{
							int i = 0;
							for (int count = states.size(); i < count; i++)
							{
								state = states.getNode(i);
								StatusFlag newState = new StatusFlag();
								TextString tmp = new TextString();
								tmp.setValue("mapid");
								newState.level = state.getInt(tmp);
								tmp.setValue("passed");
								// Any nonzero passed value marks the map as passed.
								if (state.getInt(tmp) == 0)
								{
									newState.enabled = false;
								}
								else
								{
									newState.enabled = true;
								}
								int mapid = newState.level;
								TextString mapText = TextString.ofInt(mapid);
								this.passedMaps.register(newState, mapText);
							}
							return true;
						}
					}
				}
			}

		} else {
			// Default counts for ids 604 to 610: 10 for 604, 2 for 606, 0 for 605 and 1 for each
			// of 607 to 610.
			this.messageBox.addCount(604, 10);
			this.messageBox.addCount(606, 2);
			this.messageBox.addCount(605, 0);
			this.messageBox.addCount(607, 1);
			this.messageBox.addCount(608, 1);
			this.messageBox.addCount(609, 1);
			this.messageBox.addCount(610, 1);
		}

		return true;
	}
}

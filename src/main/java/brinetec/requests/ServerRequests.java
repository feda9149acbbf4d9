/*
 * Gathers static helpers that each build one server request: a module, controller and action
 * triple of strings plus a parameter node. Each request is sent through the game's map nodes to
 * the configured host, with a reply code that handlers match on. The three flags and the optional
 * handler passed to sendRequest differ per call. syncBuildings works in the other direction,
 * copying returned building records into the local buildings. Each helper reads the game
 * singletons at call time, so those must already exist.
 */
package brinetec.requests;

import brinetec.base.Element;
import brinetec.battle5.Action;
import brinetec.building.Building;
import brinetec.building.BuildingManager;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.data.DataArray;
import brinetec.data.DataNode;
import brinetec.companion.Pet;
import brinetec.registry.ObjectRegistry;
import brinetec.util.ErrorReporter;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

// 服务器请求整理
public final class ServerRequests extends Element
{
	 
    public ObjectList entries = null;

    public ServerRequests()
    {
        super();

        // Created empty here; none of the static helpers use it.
        entries = new ObjectList();

	}




	// 领土请求
    public static void refreshManor(    )
    {
		GameState2 game = GameState2.getInstance();
		// The pending-event count is set to 2 before the refresh is sent. The request has no
		// handler, so its reply is matched only by code 1110.
		game.pendingEvents = 2;


		TextString cmd_2 = new TextString("manor");
		TextString mod_2 = new TextString("index");
		TextString act_2 = new TextString("refreshByDay");
		DataNode args_2 = new DataNode();

		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_2, mod_2, act_2, 1110, args_2, true, true, true, null);
        
		return; 
    }


	// 清除宠物冷却
    public static void clearCooldown( Action listener_2, int petId_2 )
    {


		GameState2 game = GameState2.getInstance();
		TextString cmd_2 = new TextString("manorcp");
		TextString mod_2 = new TextString("pet2");
		TextString act_2 = new TextString("clearcd");
		DataNode args_2 = new DataNode();

		// One key object is reused through setValue for every parameter name in these helpers.
		TextString key_2 = new TextString();


		key_2.setValue("mypId");
		args_2.put(key_2, petId_2);
		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost,

			cmd_2, mod_2, act_2, 1074, args_2, true, true, true, listener_2);

		return;
    }


	// 膜拜好友
    public static void worship(    Action handler_3, int friendUserId_3, TextString friendServerId_3 )
    {

		GameState2 game = GameState2.getInstance();
		TextString cmd_3 = new TextString("villagecp");
		TextString mod_3 = new TextString("worship2");
		TextString act_3 = new TextString("friendWorship");
		DataNode args_3 = new DataNode();

        TextString key_3 = new TextString();

        key_3.setValue("fuid");
        args_3.put(key_3, friendUserId_3);
        key_3.setValue("fsid");
        args_3.put(key_3,friendServerId_3);

		GameState game2 = GameState.getInstance();
		// Unlike the other requests, this one passes false as the first flag.
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_3, mod_3, act_3, 1100, args_3, false, true, true, handler_3);

    }





	// 建筑升级
    public static void expandBuilding(     Action rh_1,int bId_1, boolean vip_1 )
    {
		GameState2 game = GameState2.getInstance();
		TextString cmd_1 = new TextString("villagecp");
		TextString mod_1 = new TextString("building");
		TextString act_1 = new TextString("expand");
		DataNode args_1 = new DataNode();

		TextString key_1 = new TextString();

        key_1.setValue("mybId");
        args_1.put(key_1, bId_1);
        // useFB is sent as 1 only with the vip option and is left out otherwise.
        if (vip_1)
        {
            key_1.setValue("useFB");
            args_1.put(key_1, 1);
        }
		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_1, mod_1, act_1, 1115, args_1, true, true, true, rh_1);

    }


	// 建筑确认
    public static void confirmCreate(      Action rh_1, Building building_1 )
    {
		GameState2 game = GameState2.getInstance();
		TextString cmd_1 = new TextString("manorcp");
		TextString mod_1 = new TextString("layout");
		TextString act_1 = new TextString("createconfirm");
		DataNode args_1 = new DataNode();

        int bId_1 = building_1.buildingId;
		TextString key_1 = new TextString();

		key_1.setValue("id");
		args_1.put(key_1, building_1.buildingId);
		key_1.setValue("bType");
		// The kind is sent one-based: kind 0 goes out as bType 1.
		args_1.put(key_1, (building_1.type.kind + 1));
        // The client's current time goes out as opdate with the new building.
        int date_1 = game.calendarEnd.now();
        
        key_1.setValue("opdate");
        args_1.put(key_1, date_1);
		GameState game2 = GameState.getInstance();
		// The last flag is false here, unlike the expand request.
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_1, mod_1, act_1, 1084, args_1, true, true, false, rh_1);

    }


	// 喂养宠物
    public static void feedPet(      Action handler_1, Pet pet_1, boolean autofeed_1, int foodAmount_1 )
    {
		GameState2 game = GameState2.getInstance();
		TextString cmd_1 = new TextString("manorcp");
		TextString mod_1 = new TextString("pet2");
		TextString act_1 = new TextString("feed");
		DataNode args_1 = new DataNode();

        TextString key_1 = new TextString();

        key_1.setValue("mypId");
        args_1.put(key_1, pet_1.petId);
        key_1.setValue("times");
        args_1.put(key_1, foodAmount_1);
       
        // Only for a habitat pet with autofeed is its building, found by the pet's battleId, sent
        // with its workers as a one-element buildings array.
        if (pet_1.isHabitat()
            && autofeed_1)
        {
            Building building_1 = game.buildingState.findById(pet_1.battleId);
            if (building_1 != null)
            {
               ObjectRegistry users_1 = game.buildingState.findWorkersAt(building_1,building_1.x,building_1.y);
               BuildingManager manager_1 = game.buildingState;

                DataNode node_1 = BuildingManager.buildRequest(building_1.buildingId,users_1);

                DataArray arr_1 = new DataArray();
                arr_1.add(node_1);

                key_1.setValue("buildings");
                args_1.put(key_1, arr_1);

            }
            else
                {
                    
                    new TextString("\u6709\u95ee\u9898\uff1a\u602a\u517d\u627e\u4e0d\u5230\u5b83\u6240\u5728\u7684\u5de2\u7a74\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e\uff5e");
                    // When the building is missing, an error is reported and the feed request
                    // still goes out, without the buildings entry.
                    ErrorReporter.report( );
                }
        }

		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_1, mod_1, act_1, 1085, args_1, true, true, true, handler_1);

    }
	 
	// 建筑成长
    public static void matureBuildings(  Action rh_1, TextString bIds_1, boolean vip_1)
    {
		GameState2 game = GameState2.getInstance();
		TextString cmd_1 = new TextString("villagecp");
		TextString mod_1 = new TextString("building");
		TextString act_1 = new TextString("maturing");
		DataNode args_1 = new DataNode();
		TextString key_1 = new TextString();
		key_1.setValue("mybIds");
		args_1.put(key_1, bIds_1);

        int now_1 = game.calendarEnd.now();
        key_1.setValue("opdate");
        args_1.put(key_1, now_1);

        // c is sent as 1 only without the vip option; vip is also passed as the ninth sendRequest
        // argument.
        if (!vip_1)
        {
            key_1.setValue("c");
            args_1.put(key_1, 1);
        }

		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_1, mod_1, act_1, 1114, args_1, true, true, vip_1, rh_1);
    }

	// 收取建筑金币
    public static void collectMoney(    Action rh_1, DataArray buildings_1, int amount_1, boolean vip_1)
    {
		GameState2 game = GameState2.getInstance();
		TextString cmd_1 = new TextString("villagecp");
		TextString mod_1 = new TextString("building");
		TextString act_1 = new TextString("collectmoney");
		TextString key_1 = new TextString();
		DataNode args_1 = new DataNode();


		key_1.setValue("buildings");
		args_1.put(key_1, buildings_1);
		key_1.setValue("money");
	args_1.put(key_1, amount_1);
		int now_1 = game.calendarEnd.now();
	key_1.setValue("opdate");
	args_1.put(key_1, now_1);
		// Follows the same rule as matureBuildings: c is 1 without vip, and vip is passed as the
		// ninth argument.
		if (!vip_1)
		{
			key_1.setValue("c");
			args_1.put(key_1, 1);
		}

		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_1, mod_1, act_1, 1112, args_1, true, true, vip_1, rh_1);
    }

	// 同步建筑数据
    public static void syncBuildings( DataNode node_1 )
    {
		TextString name_1 = new TextString("code");
		// A negative code stops the sync before any building is touched.
		if (node_1.getInt(name_1) < 0)
			return;

        name_1.setValue("mybuildings");
        if ( node_1.has(name_1))
        {
            GameState2 game_1 = GameState2.getInstance();
            DataArray arr_1 = node_1.getArray(name_1);
            int total_1 = arr_1.size();
            for (int ii_1 = 0; ii_1 < total_1; ii_1++)
            {
                DataNode res_1 = arr_1.get(ii_1);
                name_1.setValue("mybId");
                // Records without mybId, or whose id matches no local building, are skipped.
                if (res_1.has(name_1))
                {
                    int bId_1 = res_1.getInt(name_1);
					Building building_1 = game_1.buildingState.findById(bId_1);
                    if (building_1 != null)
                    {
                        building_1.applyRecord(res_1);

                    }
                }
            }
        }
    }


	// 领地宝藏
    public static void enterTreasure( Action ra_1, int treasureId_1, TextString fileName_1 )
    {
		GameState2 game = GameState2.getInstance();
        // With pending events, the manor is refreshed instead, the treasure is not entered and the
        // given handler is not passed on.
        if (game.hasPendingEvents())
        {
            game.sound.playEffect(13);

            ServerRequests requests_1 = game.mapNodes.serverRequests;
            ServerRequests.refreshManor(    );
        }
        else
        {
 

			TextString cmd_1 = new TextString("villagecp");
			TextString mod_1 = new TextString("treasure2");
			TextString act_1 = new TextString("enter");
			DataNode args_1 = new DataNode();
			TextString key_1 =new TextString();
			key_1.setValue("id");
			args_1.put(key_1, treasureId_1);
			key_1.setValue("file");
			args_1.put(key_1, fileName_1);
			key_1.setValue("ver");
			// ver is always sent as 31, alongside the treasure id and the file name.
			args_1.put(key_1, 31);
			GameState game2 = GameState.getInstance();
			game.mapNodes.sendRequest(game2.serverHost, 

				cmd_1, mod_1, act_1, 1103, args_1, true, true, true, ra_1);
          
        }
    }

	// 同步交易状态
	/**
	 * Asks for the village trade state again (reply 5500, read by TradeProtocol), with no handler
	 * and without blocking the screen.
	 */
    public static void sync(    )
    {
		GameState2 game = GameState2.getInstance();
		TextString cmd_1 = new TextString("villagecp");
		TextString mod_1 = new TextString("trade");
		TextString act_1 = new TextString("getmytrade");
		DataNode args_1 = new DataNode();
		GameState game2 = GameState.getInstance();
		game.mapNodes.sendRequest(game2.serverHost, 

			cmd_1, mod_1, act_1, 5500, args_1, false, true, false, null);
    }

}

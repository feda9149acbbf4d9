/*
 * For response code 8500, stores the data's "myRanking" integer as the game's ranking id; data
 * must be non-null for that code. The method returns null for every code.
 */
package brinetec.ranking2;

import brinetec.battle5.Response;
import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.util.TextString;

public final class RankingConfig {

	public static Response applyRanking(int code,DataNode data) {
		

		switch(code) {
		
		case 8500:

        	GameState2 state = GameState2.getInstance();
        	state.ppState.rankingId = data.getInt(new TextString("myRanking"));
			
            break;
		}
		
		return null; 
	}
}

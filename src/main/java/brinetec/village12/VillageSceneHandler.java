/*
 * Receives the answer to a lucky-draw request and starts the wheel spin on the VillageScene it was
 * given. On command 8400 it adds any returned gem to the inventory, counts the draw, refreshes the
 * scene's labels and picks the ring entry whose gem id matches. It then sets the spin's stop angle
 * and start speed and moves the scene to step 2.
 */
package brinetec.village12;

import brinetec.battle5.Action;
import brinetec.battle5.Response;
import brinetec.data.DataNode;
import brinetec.gem2.GemItem;
import brinetec.schedule.LevelSchedule;
import brinetec.model.ScreenModelC;
import brinetec.util.FastMath;
import brinetec.util.TextString;

public final class VillageSceneHandler extends Action
{
    public VillageScene villageScene = (VillageScene)nullElement;

    @Override
    public final void onStep( int stepId )
    {
    }

    @Override
    public final void onResponse( Response response )
    {
        ScreenModelC village = (ScreenModelC)response;
        switch( village.code )
        {
            case 8400:
                VillageScene scene = this.villageScene;
                DataNode controller = village.controller;
                int gemCount = scene.villageData.getGems().size();
                DataNode gemData = controller.getNode( new TextString( "gem" ) );
                // Stays 0 when the response has no gem node; then only an entry with gem id 0 can
                // match, and otherwise currentTarget keeps its earlier value.
                int gemId = 0;
                if( gemData != null )
                {
                    GemItem gem = new GemItem();
                    gem.load( gemData );
                    scene.game.gemData.addGem( gem );
                    gemId = gem.gemId;
                }

                LevelSchedule level = scene.villageData;
                // Clearing gemsEnabled hides the aura; drawTimes is raised before refreshLabels,
                // so the draws-left label drops at once.
                level.gemsEnabled = false;
                ++level.drawTimes;
                scene.refreshLabels();
                scene.nextStep = 2;
                int i = 0;

                while( i < gemCount )
                {
                    TargetEntry entry = (TargetEntry)scene.targetList.get( i );
                    if( entry.unit.gemId == gemId )
                    {
                        scene.currentTarget = entry;
                        break;
                    }

                    ++i;
                }

                // spin at least four full turns, then stop on the drawn gem with a small random offset
                scene.spinTimer %= 3600000;
                // The remainder above keeps spinTimer within one turn of 0, keeping its sign, so
                // -900000 stays -900000; the stop point is the target's angle plus four full
                // turns, 14400000.
                scene.spinLimit = scene.currentTarget.startTime + 14400000;
                // i is half a slot and the jitter stays within a quarter slot on each side: with 4
                // gems the slot is 900000, i is 450000 and the range runs from -225000 to 225000.
                i = 3600000 / gemCount / 2;
                int left = 0 - i / 2;
                int right = i / 2;
                scene.spinLimit = scene.game.timeTracker.jitter( left, right ) + scene.spinLimit;
                int dist = scene.spinLimit - scene.spinTimer;
                // Shift binds looser than * and /, so this is roundFixed((dist*2/2000) << 6) *
                // 2000 >> 6: the quotient gets 6 fraction bits before roundFixed, then is scaled
                // by the 2000 slowdown and shifted back. For dist 15000000, 15000 << 6 = 960000
                // goes into roundFixed.
                scene.spinStep = FastMath.roundFixed( dist * 2 / 2000 << 6 ) * 2000 >> 6;
                break;
            default:
                break;
        }
    }
}

/*
 * Handles the reply to RankPage's flower ranking request: on code 9707 it sets the page's
 * nextState to 1, so the page's next update builds the list.
 */
package brinetec.rank;

import brinetec.battle5.Action;
import brinetec.battle5.Response;

public final class RankListener extends Action
{
    @Override
    public final void onResponse(Response pack)
    {
        switch(pack.code)
        {
            default:
                break;

            case 9707:
                page.nextState = 1;
                break;
        }
    }

    @Override
    public final void onStep(int i)
    {
    }

    public RankListener()
    {
        page = (RankPage)nullElement;
    }

    public RankPage page;
}

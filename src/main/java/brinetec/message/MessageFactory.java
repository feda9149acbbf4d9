/*
 * Maps a numeric response command to a response object: command 8400 yields a ScreenModelC whose
 * controller is the given params, and any other command yields null.
 */
package brinetec.message;

import brinetec.battle5.Response;
import brinetec.data.DataNode;
import brinetec.model.ScreenModelC;

public final class MessageFactory
{
    public static Response createMessage( int cmd, DataNode params )
    {
        ScreenModelC response = null;
        switch( cmd )
        {
            case 8400:
                response = new ScreenModelC();
                response.controller = params;
                break;
            default:
                break;
        }

        return response;
    }
}

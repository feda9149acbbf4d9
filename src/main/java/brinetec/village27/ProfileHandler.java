package brinetec.village27;

import brinetec.config.GameState2;
import brinetec.data.DataNode;
import brinetec.avatar.AvatarLoadTask;
import brinetec.battle5.Response;
import brinetec.net.RequestQueue;
import brinetec.resource.ResourceBuffer;
import brinetec.util.TextString;
import brinetec.util.WeightedList;

// Handles profile update API: user avatar change (protocol 6000).
public final class ProfileHandler
{
    public WeightedList profileCache = new WeightedList();
    public RequestQueue session;

    // Parses profile-update response; on a new avatar drops the cached old one.
    public static Response handleProfileResponse(int protocol, DataNode node)
    {
        // Any protocol other than 6000 returns null.
        Response result = null;
        switch (protocol)
        {
        case 6000:
            {
                GameState2 world = GameState2.getInstance();
                result = new Response();
                TextString key = new TextString("code");
                // Status and message are recorded even when code is negative; only the avatar swap
                // below needs code >= 0.
                int code = result.status = node.getInt(key);
                key.setValue("message");
                result.path = node.getString(key);
                if (code >= 0)
                {
                    key.setValue("uAvatar");
                    if (node.has(key))
                    {
                        // The old avatar name is the cache key, so the cached entries must be
                        // dropped before avatar is overwritten below. The formation entry is kept
                        // when its result is panelTable.defaultAvatar.
                        AvatarLoadTask oldEntry = (AvatarLoadTask) world.formationData.images.getValue(world.playerData.avatar);
                        if (oldEntry.result != world.panelTable.defaultAvatar)
                            world.formationData.removeImage(world.playerData.avatar);
                        ResourceBuffer.deleteCached(world.playerData.avatar);
                        world.playerData.avatar = node.getString(key);
                    }
                }
                break;
            }
        default:
            break;
        }
        return result;
    }
}

/*
 * Keeps each player's saved code in a map keyed by user id and writes the whole map to
 * UserRoleSCode.sav after every change. setUserRole also records the code in pvpState.selection,
 * encodes the code with its flag, and replaces any earlier entry for the same user before saving.
 */
package brinetec.userrole;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.config.GameState2;
import brinetec.crypto.Crypto;
import brinetec.resource.ResourceBuffer;
import brinetec.util.ValueMap;
import brinetec.util.TextString;

public final class UserRoleStore extends Element
{
    public ValueMap store;
    public TextString fileName;
    
	public UserRoleStore() {
        this.store = null;
        this.fileName = new TextString();
        this.fileName.setValue("UserRoleSCode.sav");
        this.store = new ValueMap();
	}
	
	public void saveToFile() {
        // Nothing is written while the map is null, but the constructor always creates one.
        if (this.store != null) {
            final ResourceBuffer file = new ResourceBuffer();
            file.mode = 2;
            this.store.writeFields(file);
            file.save(this.fileName);
        }
	}
	
	public void setUserRole(final TextString code, final boolean enabled) {
        final GameState2 game = GameState2.getInstance();
        game.pvpState.selection = code;
        // stored as "code,1" or "code,0", encoded and keyed by the user id
        TextString value;
        if (enabled) {
            value = code.appendString(",1");
        }
        else {
            value = code.appendString(",0");
        }
        final TextString encoded = Crypto.encode(value.toBytes());
        final TextString key = TextString.ofInt(game.playerData.uid);
        // Removing first leaves exactly one entry per user, whatever put does with an existing
        // key.
        if (this.store.containsKey(key)) {
            this.store.remove(key);
        }
        this.store.put(key, encoded);
        this.saveToFile();
	}

}

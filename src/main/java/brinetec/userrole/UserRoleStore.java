package brinetec.userrole;

import brinetec.base.Element;
import brinetec.config.GameState;
import brinetec.platform.Codec;
import brinetec.storage.RecordFile;
import brinetec.util.PropertyMap;
import brinetec.util.TextString;

/**
 * Keeps one encoded role entry per user id and writes the whole map to a record file.
 */
public final class UserRoleStore extends Element
{
    public PropertyMap store;
    public TextString fileName;
    
	public UserRoleStore() {
        this.store = null;
        this.fileName = new TextString();
        this.fileName.set("UserRoleSCode.sav");
        this.store = new PropertyMap();
	}
	
	public void saveToFile() {
        if (this.store != null) {
            final RecordFile file = new RecordFile();
            file.mode = 2;
            this.store.writeTo(file);
            file.saveAs(this.fileName);
        }
	}
	
	public void setUserRole(final TextString code, final boolean enabled) {
        final GameState game = GameState.get();
        game.roleStatus.selection = code;
        // stored as "code,1" or "code,0", encoded and keyed by the user id
        TextString value;
        if (enabled) {
            value = code.append(",1");
        }
        else {
            value = code.append(",0");
        }
        final TextString encoded = Codec.encode(value.toBytes());
        final TextString key = TextString.valueOf(game.account.userId);
        // Any previous entry for this user is replaced, so each user id holds at most one value.
        if (this.store.containsKey(key)) {
            this.store.remove(key);
        }
        this.store.put(key, encoded);
        // Every change is written to the file immediately.
        this.saveToFile();
	}

}

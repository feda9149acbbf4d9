/*
 * Login outcome stored or dispatched as task 70; the constructor starts status at 1 and resultCode
 * at 0, and LoginListener and ChannelBase set resultCode to 2 on success.
 */
package brinetec.sdk;

import brinetec.base.AppBase;
import brinetec.util.TextString;

public final class LoginResult extends AppBase {
	public int status;

	//用户ID
	public TextString userId;

	public int resultCode;

	public TextString dummyId = new TextString("sdsfdffsd");

	public LoginResult() {
		resultCode = 0;
		status = 1;
	}

}

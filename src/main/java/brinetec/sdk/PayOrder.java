/*
 * Charge request read field by field by PlatformAdapter.pay. Its int fields start at -1, and pay
 * leaves out any that is still negative, though serverId and userId always appear in the
 * callBackInfo text.
 */
package brinetec.sdk;

import brinetec.util.TextString;

public final class PayOrder {
	public TextString accessToken;
	
	public TextString amount;
	
	public TextString partyName;
	
	public TextString platformUserId;
	
	public TextString productDesc;
	
	public int productCount = -1;
	
	public TextString productId;
	
	public TextString productName;
	
	public int userId = -1;
	
	public TextString userName;
	
	public int serverId = -1;
	
	public TextString serverName;
	
	public TextString appSecret;
	
	public TextString notifyUrl;
	
	public int fbMoney = -1;
	
	public int gamerVip = -1;
	
	public int userLevel = -1;
}

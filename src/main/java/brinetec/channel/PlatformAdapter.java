/*
 * Bridges the game's ChannelBase calls to the platform.Platform that ChannelSettings.channelName
 * selects at construction. Calls that act on the platform (login, logout, enterPlatform, enterBBS,
 * pay, resume, pause) only post an android Message whose what code, 0 to 6, names the action, with
 * this adapter as obj. handleMessage later runs the matching platform call. pay hands its data
 * over through the payParams field rather than the message. The loggedIn flag is set by
 * LoginListener on success and cleared when the logout message is handled. Name and id queries
 * read channelName live, unlike the platform and function list, which the constructor fixes.
 */
package brinetec.channel;

import android.os.Message;

import brinetec.data.DataNode;
import brinetec.sdk.ChannelBase;
import brinetec.sdk.PayOrder;
import brinetec.util.MessageHandler;
import brinetec.util.ObjectList;
import brinetec.util.TextString;

import platform.Platform;
import platform.PlatformManager;

public final class PlatformAdapter extends ChannelBase implements MessageHandler {
	public PlatformAdapter() {
		super();
		// channelName must be set before construction: the platform and the function list below
		// are resolved once here, so a later change to channelName does not reach them.
		platform = PlatformManager.getPlatform(ChannelSettings.channelName);
		// Entry order does not matter, since supportsFunction scans the whole list. Example: for
		// "91" the list ends as GetEDITION, GetBP, Login, Buy, Logout, IsLogined, EnterBBS,
		// EnterPlatform, ShowFeedback, ShowPausePage.
		final ObjectList supportedFunctions = new ObjectList();
		supportedFunctions.add(new TextString("GetEDITION"));
		supportedFunctions.add(new TextString("GetBP"));
		// Every channel except EGame and MMIAP advertises Login.
		if (!"EGame".equals(ChannelSettings.channelName) && !"MMIAP".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("Login"));
		}
		supportedFunctions.add(new TextString("Buy"));
		if ("CMGE".equals(ChannelSettings.channelName) || "MuZhiWan".equals(ChannelSettings.channelName) || "3G".equals(ChannelSettings.channelName)
				|| "DownJoy".equals(ChannelSettings.channelName) || "DuoKu".equals(ChannelSettings.channelName) || "UC".equals(ChannelSettings.channelName)
				|| "AnZhi".equals(ChannelSettings.channelName) || "TW_CMGE".equals(ChannelSettings.channelName) || "17173".equals(ChannelSettings.channelName)
				|| "KuWo".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("Logo"));
		}
		supportedFunctions.add(new TextString("Logout"));
		if ("CMGE".equals(ChannelSettings.channelName) || "17173".equals(ChannelSettings.channelName) || "AnZhi".equals(ChannelSettings.channelName)
				|| "DownJoy".equals(ChannelSettings.channelName) || "DuoKu".equals(ChannelSettings.channelName) || "Sina".equals(ChannelSettings.channelName)
				|| "91".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("IsLogined"));
		}
		if ("CMGE".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("UpdateLoginInfo"));
		}
		if ("360".equals(ChannelSettings.channelName) || "91".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("EnterBBS"));
		}
		if ("AnZhi".equals(ChannelSettings.channelName) || "OPPO".equals(ChannelSettings.channelName) || "XiaoMi".equals(ChannelSettings.channelName)
				|| "91".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("EnterPlatform"));
		}
		if ("KuWo".equals(ChannelSettings.channelName) || "SoGou".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("EnterGameWithServerID"));
		}
		if ("91".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("ShowFeedback"));
		}
		if ("91".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("ShowPausePage"));
		}
		if ("SoGou".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("ChangeUINInPlatform"));
		}
		if ("AndGame".equals(ChannelSettings.channelName)) {
			supportedFunctions.add(new TextString("IsMusicEnabled"));
		}
		this.setSupportedFunctions(supportedFunctions);
		this.loggedIn = false;
	}

	@Override
	public final void enterGame(TextString loginInfo) {
		// loginInfo must not be null; only its string value reaches the platform.
		String astring = loginInfo.value;
		platform.enterGame(astring);
	}

	@Override
	public final void updateLoginInfo(TextString zone, TextString server) {
		// If either argument is null the platform is not told at all.
		if ((zone != null) && (server != null)) {
			platform.updateLoginInfo(zone.value, server.value);
		}
	}

	@Override
	public final void handleMessage(Message msg) {
		// Codes match the senders below: 0 login, 1 logout, 2 enterPlatform, 3 enterBBS, 4 pay, 5
		// resume, 6 pause; any other code is ignored.
		switch (msg.what) {
		case 0: {
			// Each login gets a fresh listener bound to this adapter, which is how the success
			// callback reaches loggedIn.
			platform.login(new LoginListener(this));
		}
			break;

		case 1:
			platform.logout();
			// The flag drops as soon as the platform logout call returns, without waiting for the
			// listener's logout callback.
			loggedIn = false;
			break;

		case 2:
			platform.enterPlatform();
			break;

		case 3:
			platform.enterBBS();
			break;

		case 4:
			// Reads whatever pay stored last, so if pay runs twice before this message is handled,
			// both messages send the second order.
			platform.pay(payParams);
			break;

		case 5:
			platform.resume();
			break;

		case 6:
			platform.pause();
			break;

		default:
			break;
		}
	}

	@Override
	public final void pay(PayOrder chargeInfo) {
		// Text fields are stored as given, null or not, while int fields that are negative, as
		// PayOrder's -1 defaults are, are left out. Keys follow the platform's names rather than
		// the field names: fbMoney goes in as FBMoney and userLevel as userLv.
		DataNode root = new DataNode();
		root.put(new TextString("amount"), chargeInfo.amount);
		root.put(new TextString("productId"), chargeInfo.productId);
		root.put(new TextString("productName"), chargeInfo.productName);
		root.put(new TextString("productDesc"), chargeInfo.productDesc);
		if (chargeInfo.productCount >= 0) {
			root.put(new TextString("productCount"), chargeInfo.productCount);
		}
		if (chargeInfo.userId >= 0) {
			root.put(new TextString("userId"), chargeInfo.userId);
		}
		root.put(new TextString("userName"), chargeInfo.userName);
		if (chargeInfo.serverId >= 0) {
			root.put(new TextString("serverId"), chargeInfo.serverId);
		}
		root.put(new TextString("serverName"), chargeInfo.serverName);
		root.put(new TextString("appSecret"), chargeInfo.appSecret);

		root.put(new TextString("accessToken"), chargeInfo.accessToken);
		root.put(new TextString("platformUserId"), chargeInfo.platformUserId);

		root.put(new TextString("notifyUrl"), chargeInfo.notifyUrl);
		
		if (chargeInfo.fbMoney >= 0) {
			root.put(new TextString("FBMoney"), chargeInfo.fbMoney);
		}
		
		if (chargeInfo.gamerVip >= 0) {
			root.put(new TextString("gamerVip"), chargeInfo.gamerVip);
		}
		
		if (chargeInfo.userLevel >= 0) {
			root.put(new TextString("userLv"), chargeInfo.userLevel);
		}
		
		root.put(new TextString("partyName"), chargeInfo.partyName);
		// Built even when ids are negative: serverId 3, userId 1001 and productId p7 give
		// "3,1001,p7", while unset ids give "-1,-1,p7".
		root.put(new TextString("callBackInfo"), new TextString("").appendInt(chargeInfo.serverId).appendString(",").appendInt(chargeInfo.userId).appendString(",").appendText(chargeInfo.productId));
		// Only the serialised text is kept; handleMessage case 4 passes it to platform.pay.
		payParams = root.toText().value;

		android.os.Message msg = new android.os.Message();
		// The platform call is deferred to handleMessage through mainHandler, so this method
		// returns before payment starts.
		msg.what = 4;
		msg.obj = this;
		mainHandler.sendMessage(msg);
	}

	@Override
	public final int getPlatformId() {
		// Unknown or null channel names fall through every test to 0, since a literal's
		// equals(null) is false.
		return "Go2Play".equals(ChannelSettings.channelName) ? 40 :

				"17173".equals(ChannelSettings.channelName) ? 31 :

						"360".equals(ChannelSettings.channelName) ? 11 : "3G".equals(ChannelSettings.channelName) ? 25 :

								"91".equals(ChannelSettings.channelName) ? 10 :

										"AnZhi".equals(ChannelSettings.channelName) ? 21 :

												"BaiDu".equals(ChannelSettings.channelName) ? 14 : "CMGE".equals(ChannelSettings.channelName) ? 8 :

														"DownJoy".equals(ChannelSettings.channelName) ? 22 :

																"DuoKu".equals(ChannelSettings.channelName) ? 19 : "EGame".equals(ChannelSettings.channelName) ? 4 :

																		"KuWo".equals(ChannelSettings.channelName) ? 32 :

																				"Lenovo".equals(ChannelSettings.channelName) ? 20 : "XiaoMi".equals(ChannelSettings.channelName) ? 5 :

																						"MMIAP".equals(ChannelSettings.channelName) ? 26 : "MuZhiWan".equals(ChannelSettings.channelName) ? 24 :

																								"OPPO".equals(ChannelSettings.channelName) ? 16 : "Sina".equals(ChannelSettings.channelName) ? 18 :

																										"SoGou".equals(ChannelSettings.channelName) ? 23 : "Tencent".equals(ChannelSettings.channelName) ? 33 :

																												"UC".equals(ChannelSettings.channelName) ? 7 : "ViVo".equals(ChannelSettings.channelName) ? 30 :

																														"WanDouJia".equals(ChannelSettings.channelName) ? 17 : "AndGame".equals(ChannelSettings.channelName) ? 39 : 0;
	}

	@Override
	public final TextString getPlatformName() {
		String platform;

		// Unmatched names, null included, fall to "HF", the same value ChannelBase returns by
		// default; for example "DownJoy" gives "DL".
		if ("17173".equals(ChannelSettings.channelName)) {
			platform = "17173";
		} else if ("360".equals(ChannelSettings.channelName)) {
			platform = "360";
		} else if ("3G".equals(ChannelSettings.channelName)) {
			platform = "3G";
		} else if ("91".equals(ChannelSettings.channelName)) {
			platform = "91_ANDROID";
		} else if ("AnZhi".equals(ChannelSettings.channelName)) {
			platform = "ANZHI";
		} else if ("BaiDu".equals(ChannelSettings.channelName)) {
			platform = "Baidu";
		} else if ("CMGE".equals(ChannelSettings.channelName)) {
			platform = "CMGE";
		} else if ("DownJoy".equals(ChannelSettings.channelName)) {
			platform = "DL";
		} else if ("DuoKu".equals(ChannelSettings.channelName)) {
			platform = "DK";
		} else if ("EGame".equals(ChannelSettings.channelName)) {
			platform = "EGame";
		} else if ("KuWo".equals(ChannelSettings.channelName)) {
			platform = "KUWO";
		} else if ("Lenovo".equals(ChannelSettings.channelName)) {
			platform = "LENOVO";
		} else if ("XiaoMi".equals(ChannelSettings.channelName)) {
			platform = "MI";
		} else if ("MMIAP".equals(ChannelSettings.channelName)) {
			platform = "MMIAP";
		} else if ("MuZhiWan".equals(ChannelSettings.channelName)) {
			platform = "MUZHIWAN";
		} else if ("OPPO".equals(ChannelSettings.channelName)) {
			platform = "OPPO";
		} else if ("Sina".equals(ChannelSettings.channelName)) {
			platform = "SINA";
		} else if ("SoGou".equals(ChannelSettings.channelName)) {
			platform = "SOUGOU";
		} else if ("Tencent".equals(ChannelSettings.channelName)) {
			platform = "TENCENT";
		} else if ("UC".equals(ChannelSettings.channelName)) {
			platform = "UC";
		} else if ("ViVo".equals(ChannelSettings.channelName)) {
			platform = "VIVO";
		} else if ("WanDouJia".equals(ChannelSettings.channelName)) {
			platform = "WDJ";
		} else if ("AndGame".equals(ChannelSettings.channelName)) {
			platform = "ANDGAME";
		} else if ("Go2Play".equals(ChannelSettings.channelName)) {
			platform = "Go2Play";
		} else {
			platform = "HF";
		}
		return new TextString(platform);
	}

	@Override
	public final void login() {
		android.os.Message msg = new android.os.Message();
		// Posts code 0; the login result comes back later through LoginListener, not from this
		// call.
		msg.what = 0;
		msg.obj = this;
		mainHandler.sendMessage(msg);
	}

	@Override
	public final void logout() {
		android.os.Message msg = new android.os.Message();
		// Posts code 1; loggedIn stays true until the message is handled.
		msg.what = 1;
		msg.obj = this;
		mainHandler.sendMessage(msg);
	}

	@Override
	public final boolean isLoggedIn() {
		// True only between a success callback and the handling of a logout message.
		return loggedIn;
	}

	@Override
	public final void enterPlatform() {
		android.os.Message msg = new android.os.Message();
		msg.what = 2;
		msg.obj = this;
		mainHandler.sendMessage(msg);
	}

	@Override
	public final void resume() {
		android.os.Message msg = new android.os.Message();
		msg.what = 5; // 调度号
		msg.obj = this; // 调度对象
		mainHandler.sendMessage(msg);
	}

	@Override
	public final void pause() {
		android.os.Message msg = new android.os.Message();
		msg.what = 6; // 调度号
		msg.obj = this; // 调度对象
		mainHandler.sendMessage(msg);
	}

	@Override
	public final void enterBBS() {
		android.os.Message msg = new android.os.Message();
		msg.what = 3;
		msg.obj = this;
		mainHandler.sendMessage(msg);
	}

	@Override
	public final boolean isMusicEnabled() {
		// These two ask the platform directly on the caller's thread, unlike the posted actions
		// above.
		return platform.isMusicEnabled();
	}

	@Override
	public final boolean isInitialized() {
		return platform.isInitOver();
	}
	/**
	 * Fixed at construction from channelName.
	 */
	private Platform platform;
	/**
	 * Written by pay and read by handleMessage case 4; null until the first pay.
	 */
	private String payParams;
	/**
	 * Package-private so LoginListener can set it.
	 */
	boolean loggedIn;

}

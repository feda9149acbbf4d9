/*
 * Picks the distribution channel from the package name before anything else runs, then brings up
 * that channel's platform and the statistics, analytics and crash services. attachBaseContext runs
 * before onCreate, so ChannelSettings.channelName is already set when onCreate and later code read
 * it.
 */
package zenlavia.game;

import android.app.Application;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import brinetec.analytics.Analytics;
import brinetec.channel.ChannelSettings;
import brinetec.channel.PlatformAdapter;
import brinetec.crash.CrashReporter;
import brinetec.sdk.ChannelBase;
import brinetec.stat.StatAgent;

import platform.PlatformManager;

public class HLApplication extends Application {
	@Override
	public void attachBaseContext(Context base) {
		
		String pkName = base.getPackageName();
		// Exact package-name lookup; a package not listed keeps the default channel below.
		Map<String, String> alternateChannels = new HashMap<String, String>();	
		
		alternateChannels.put("zenlavia.wom.wan17173", "17173");
		alternateChannels.put("zenlavia.wom2.cmge", "360");
		alternateChannels.put("zenlavia.wom.game2324", "3G");		
		alternateChannels.put("zenlavia.wom.nd91", "91");
		alternateChannels.put("zenlavia.wom.anzhi", "AnZhi");
		alternateChannels.put("zenlavia.wom.baidu", "BaiDu");
		alternateChannels.put("zenlavia.wom.cmge", "CMGE");
		alternateChannels.put("zenlavia.wom.downjoy", "DownJoy");
		alternateChannels.put("zenlavia.wom.duoku", "DuoKu");
		alternateChannels.put("zenlavia.wom.egame", "EGame");
		alternateChannels.put("zenlavia.wom.kuwo", "KuWo");
		alternateChannels.put("zenlavia.wom.lenovo", "Lenovo");
		alternateChannels.put("zenlavia.wom.mmiap", "MMIAP");
		alternateChannels.put("zenlavia.wom.mzw", "MuZhiWan");
		alternateChannels.put("zenlavia.wom.nearme.gamecenter", "OPPO");
		alternateChannels.put("zenlavia.wom.wyx_wyx", "Sina");
		alternateChannels.put("zenlavia.wom.sogou", "SoGou");
		alternateChannels.put("zenlavia.wom.tencent", "Tencent");
		alternateChannels.put("zenlavia.wom.uc", "UC");
		alternateChannels.put("com.zenlavia.wom.vivo", "ViVo");
		alternateChannels.put("zenlavia.wom.wdj", "WanDouJia");
		alternateChannels.put("zenlavia.wom.mi", "XiaoMi");
		alternateChannels.put("zenlavia.wom.andgame", "AndGame");
		
		String channel = "Go2Play";//default channel
		
		if (alternateChannels.containsKey(pkName)) {
			channel = alternateChannels.get(pkName);
			PlatformManager.getPlatform(channel);//specialized channel
		}

		// Set before the platform's attachBaseContext and super.attachBaseContext, so every later
		// getPlatform(ChannelSettings.channelName) call uses the same channel.
		ChannelSettings.channelName = channel;
		
		PlatformManager.getPlatform(ChannelSettings.channelName).attachBaseContext(base);
		super.attachBaseContext(base);
	}

	@Override
	public void onCreate() {
		// super.onCreate comes first, then the channel platform's create, before the native
		// library and the services start.
		super.onCreate();
		
		PlatformManager.getPlatform(ChannelSettings.channelName).create(this);
		// The native library is loaded for this one channel only.
		if(ChannelSettings.channelName.equals("AndGame"))
		{
			System.loadLibrary("megjb");
		}
		
		PlatformAdapter channelBase = new PlatformAdapter();
		// Registers the adapter with ChannelBase under the platform id the adapter itself reports.
		ChannelBase.registerInstance(channelBase.getPlatformId(), channelBase);
		
		StatAgent.getInstance().init(getApplicationContext(), "1", ChannelSettings.channelName);
		Analytics.init(this);
		CrashReporter.init(this, "guaishoudao");

	}
}

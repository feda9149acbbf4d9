/*
 * Maps a platform name to one Platform instance and relays activity lifecycle events to every
 * instance it has cached. getPlatform fills a static cache on first use, loading the matching
 * subclass by reflection, and each on* method walks that cache and calls the matching hook on
 * every entry. Because onCreate is what passes the Activity into the cached instances, a platform
 * must be fetched before onCreate runs to receive a context. One fetched later gets only the later
 * events.
 */
package platform;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PlatformManager implements PlatformH {
    /**
     * Keyed by the exact name passed to getPlatform. Entries are added but never removed, and
     * HashMap iteration order is unspecified, so the broadcasts below reach platforms in no fixed
     * order.
     */
    private static HashMap<String, Platform> platforms = new HashMap<String, Platform>();

    /**
     * A name seen before returns the cached object, so repeated calls share one instance and its
     * listeners. A null or empty name yields a fresh base Platform that is never stored, so every
     * such call gets a new object that no broadcast reaches.
     */
    public static Platform getPlatform(String pName) {
        Platform p;
        if (platforms.containsKey(pName)) {
            p = platforms.get(pName);
        } else {
            if (pName == null || pName.equals("")) {
                p = new Platform();
            } else {
                // Each match loads the subclass by its full name. The class only has to exist with
                // an accessible no-argument constructor for newInstance to build it; for example,
                // "Go2Play" loads platform.PlatformGo2Play.
                try {
                    if (pName.equals(PNAME_MMIAP)) {
                        p = (Platform) Class.forName("platform.PlatformMMIAP").newInstance();
                    } else if (pName.equals(PNAME_91)) {
                        p = (Platform) Class.forName("platform.Platform91").newInstance();
                    } else if (pName.equals(PNAME_17173)) {
                        p = (Platform) Class.forName("platform.Platform17173").newInstance();
                    } else if (pName.equals(PNAME_UC)) {
                        p = (Platform) Class.forName("platform.PlatformUC").newInstance();
                    } else if (pName.equals(PNAME_EGame)) {
                        p = (Platform) Class.forName("platform.PlatformEGame").newInstance();
                    } else if (pName.equals(PNAME_Lenovo)) {
                        p = (Platform) Class.forName("platform.PlatformLenovo").newInstance();
                    } else if (pName.equals(PNAME_360)) {
                        p = (Platform) Class.forName("platform.Platform360").newInstance();
                    } else if (pName.equals(PNAME_Go2Play)) {
                        p = (Platform) Class.forName("platform.PlatformGo2Play").newInstance();
                    } else if (pName.equals(PNAME_MuZhiWan)) {
                        p = (Platform) Class.forName("platform.PlatformMuZhiWan").newInstance();
                    } else if (pName.equals(PNAME_WanDouJia)) {
                        p = (Platform) Class.forName("platform.PlatformWanDouJia").newInstance();
                    } else if (pName.equals(PNAME_BaiDu)) {
                        p = (Platform) Class.forName("platform.PlatformBaiDu").newInstance();
                    } else if (pName.equals(PNAME_CMGE)) {
                        p = (Platform) Class.forName("platform.PlatformCMGE").newInstance();
                    } else if (pName.equals(PNAME_OPPO)) {
                        p = (Platform) Class.forName("platform.PlatformOPPO").newInstance();
                    } else if (pName.equals(PNAME_3G)) {
                        p = (Platform) Class.forName("platform.Platform3G").newInstance();
                    } else if (pName.equals(PNAME_AnZhi)) {
                        p = (Platform) Class.forName("platform.PlatformAnZhi").newInstance();
                    } else if (pName.equals(PNAME_Sina)) {
                        p = (Platform) Class.forName("platform.PlatformSina").newInstance();
                    } else if (pName.equals(PNAME_XiaoMi)) {
                        p = (Platform) Class.forName("platform.PlatformXiaoMi").newInstance();
                    } else if (pName.equals(PNAME_Tencent)) {
                        p = (Platform) Class.forName("platform.PlatformTencent").newInstance();
                    } else if (pName.equals(PNAME_DownJoy)) {
                        p = (Platform) Class.forName("platform.PlatformDownJoy").newInstance();
                    } else if (pName.equals(PNAME_ViVo)) {
                        p = (Platform) Class.forName("platform.PlatformViVo").newInstance();
                    } else if (pName.equals(PNAME_DuoKu)) {
                        p = (Platform) Class.forName("platform.PlatformDuoKu").newInstance();
                    } else if (pName.equals(PNAME_SoGou)) {
                        p = (Platform) Class.forName("platform.PlatformSoGou").newInstance();
                    } else if (pName.equals(PNAME_KuWo)) {
                        p = (Platform) Class.forName("platform.PlatformKuWo").newInstance();
                    } else if (pName.equals(PNAME_Google)) {
                        p = (Platform) Class.forName("platform.PlatformGoogle").newInstance();
                    } else if (pName.equals(PNAME_Facebook)) {
                        p = (Platform) Class.forName("platform.PlatformFacebook").newInstance();
                    } else if (pName.equals(PNAME_TencentMSDK)) {
                        p = (Platform) Class.forName("platform.PlatformTencentMSDK").newInstance();
                    } else if (pName.equals(PNAME_AndGame)) {
                        p = (Platform) Class.forName("platform.PlatformAndGame").newInstance();
                    } else {
                        p = new Platform();
                    }
                    // Stored only after construction succeeds, so a later call with the same name
                    // skips reflection.
                    platforms.put(pName, p);
                } catch (Exception e) {
                    // If the class is absent, is not a Platform, or cannot be instantiated, a base
                    // Platform is cached instead. The failed load is therefore not retried for
                    // that name.
                    e.printStackTrace();
                    p = new Platform();
                    platforms.put(pName, p);
                }
            }
        }
        return p;
    }

    /**
     * Forwards the result to every cached platform. The base hook ignores it, and subclasses may
     * override activityResult.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().activityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Goes through the final create(Activity), which stores the Activity as mContext before
     * calling the create hook. Dialogs and payments in those platforms rely on that context.
     */
    public static void onCreate(Activity context) {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().create(context);
        }
    }

    /**
     * Calls destroy on each cached platform but leaves the cache filled, so the same instances are
     * reused if the activity is created again.
     */
    public static void onDestroy() {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().destroy();
        }
    }

    public static void onNewIntent(Intent intent) {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().newIntent(intent);
        }
    }

    public static void onPause() {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().pause();
        }
    }

    public static void onResume() {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().resume();
        }
    }

    public static void onStart() {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().start();
        }
    }

    public static void onStop() {
        Iterator<Map.Entry<String, Platform>> it = platforms.entrySet().iterator();
        while (it.hasNext()) {
            it.next().getValue().stop();
        }
    }

}

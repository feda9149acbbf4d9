package brinetec.session;

import android.app.Activity;
import android.os.Build;

import java.util.Locale;

import brinetec.base.AppBase;
import brinetec.util.ScreenMetrics;
import brinetec.util.TextString;
import platform.DeviceUuidFactory;

/**
 * What the device tells the servers (device id, model, system, country, language), read once and
 * kept until flush() drops it.
 */
public final class SessionFlush extends AppBase {
    private static SessionFlush instance;

    public TextString deviceId;
    public TextString model;
    public TextString system;
    public TextString systemVersion;
    public TextString nationCode;
    public TextString lang;
    public TextString accountName = new TextString();
    public TextString text = new TextString();

    private SessionFlush() {
        Activity activity = AppBase.activityRef != null ? AppBase.activityRef.get() : null;
        // Without a live activity there is no device id yet; flush() lets a later call read it.
        this.deviceId = new TextString(activity != null ? new DeviceUuidFactory(activity).getDeviceUuid().toString() : "");
        this.model = new TextString(Build.MODEL);
        this.system = new TextString("android");
        this.systemVersion = new TextString(Build.VERSION.RELEASE);
        this.nationCode = new TextString(Locale.getDefault().getCountry());
        this.lang = new TextString(Locale.getDefault().getLanguage());
    }

    public static SessionFlush getInstance() {
        if (instance == null) {
            instance = new SessionFlush();
        }
        return instance;
    }

    /**
     * Drops what was read, so the next getInstance reads the device again.
     */
    public static void flush() {
        instance = null;
    }

    /**
     * True when the screen has room for the double-size ("x2/") assets.
     */
    public static boolean isHighRes() {
        return !AppBase.lowResMode && Math.min(ScreenMetrics.rawWidth, ScreenMetrics.rawHeight) >= 640;
    }
}

package brinetec.ads;

import android.util.Log;

/**
 * Stand-in for the ad SDK the game shows its ads with (an outside service, not available here):
 * GameState2.ads, adState and adManager. No ad is loaded or shown; each call only logs the slot.
 */
public final class AdService {
	private static AdService instance;

	public static synchronized AdService getInstance() {
		if (instance == null) {
			instance = new AdService();
		}
		return instance;
	}

	/** Prepares the ad of the slot. */
	public void setup(int slot) {
		Log.i("AdService", "setup " + slot);
	}

	/** Plays the video ad of the slot. */
	public void play(int slot) {
		Log.i("AdService", "play " + slot);
	}

	/** Shows the banner or interstitial of the slot. */
	public void show(int slot) {
		Log.i("AdService", "show " + slot);
	}
}

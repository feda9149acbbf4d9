package brinetec.avatar2;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import brinetec.base.AppBase;
import brinetec.stubserver.GameServer;
import brinetec.stubserver.PetRequests;
import zenlavia.game.GameDriver;

/**
 * The avatar upload from the player's own profile: a picture picked from the gallery (a made-up
 * one, handed back as the picker's crop) is sent, and the stand-in keeps it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AvatarUploadTest {
	@Test
	public void aPickedPictureIsUploaded() throws Exception {
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			GameServer.Account player = game.server.accounts.get("player1");
			// the profile button, then the own avatar on the profile
			game.step("tap 165 86");
			for (int f = 0; f < 600 && !game.screen().contains("#1 Banner at 226,210"); f += 10) {
				game.frames(10);
			}
			game.step("tap 270 225");
			for (int f = 0; f < 600 && !game.screen().contains("AvatarUploadScene"); f += 10) {
				game.frames(10);
			}
			ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
			Activity activity = AppBase.getActivity();
			shadowOf(activity.getContentResolver()).registerInputStream(Uri.parse("file:///sdcard/temp.jpg"),
				new ByteArrayInputStream(jpeg.toByteArray()));
			// the gallery button; the picker's crop comes back
			game.step("tap 55 60");
			game.step("frames 10");
			ShadowActivity shadow = shadowOf(activity);
			// The picker answers on the UI thread, not the GL thread that this one stands for between frames.
			Thread.currentThread().setName("main");
			shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
			game.step("frames 30");
			// the picture picked, the upload button
			game.step("tap 165 20");
			for (int f = 0; f < 600 && PetRequests.avatars.get(player) == null; f += 10) {
				game.frames(10);
			}
			byte[] kept = PetRequests.avatars.get(player);
			assertTrue(kept != null && kept.length > 0);
			for (int f = 0; f < 600 && game.screen().contains("AvatarUploadScene"); f += 10) {
				game.frames(10);
			}
			assertTrue(game.screen(), !game.screen().contains("AvatarUploadScene"));
		} finally {
			game.stop();
		}
	}
}

package brinetec.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import brinetec.config.GameState2;
import zenlavia.game.GameDriver;

/**
 * A shake of the device (command 62, which the game keeps as its taskId) reaches the village: with the
 * day's login reward due it opens the login reward, and is spent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VillageShakeTest {
	@Test
	public void aShakeWithTheDaysRewardDueOpensIt() throws Exception {
		// The device's accelerometer, there before the game registers its listener.
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		ShadowSensorManager shadow = shadowOf(sensors);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadow.addSensor(accelerometer);
		GameDriver game = new GameDriver();
		try {
			game.play("src/test/resources/play/start.txt");
			shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20f, 0f, 9.8f}).build());
			game.frames(60);
			assertTrue(game.waitFor("LoginRewardScreen"), game.screen().contains("LoginRewardScreen"));
			assertEquals(-1, GameState2.getInstance().taskId);
		} finally {
			game.stop();
		}
	}
}

/*
 * Exercises ShakeDetector against Robolectric's shadow sensor manager. The activity goes to
 * AppBase and a recording CacheService to AppBase.audio, and an accelerometer is added to the
 * shadow before create() and register(), so the detector has a sensor and a manager to listen on.
 * Readings sent through the shadow reach whatever listener register() attached, and every post
 * shows up in the recorder's list.
 */
package brinetec.location;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import brinetec.base.AppBase;
import brinetec.base.Element;
import brinetec.cache.CacheService;
import brinetec.data.DataNode;
import brinetec.net.Request;

/**
 * A shake (any axis over 14 m/s²) posts command 62 to the game, but only while a scene is up; a
 * device at rest posts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    /** Records the commands posted to the game. */
    static class Commands implements CacheService {
        /**
         * Returned by getCache; the test sets it to an Element while a scene should be up and to
         * null for none.
         */
        Element current;
        /**
         * Each index passed to evict or store, in call order; the test reads only its size and
         * first entry.
         */
        List<Integer> posted = new ArrayList<>();

        public Element getCache() { return current; }
        /**
         * Both evict and store record the index, so a post counts whichever of the two the
         * detector calls.
         */
        public void evict(int index) { posted.add(index); }
        public void store(int index, Element value) { posted.add(index); }
        public void flush(Request request) {}
        public void flushEntry(Request request, DataNode dataNode) {}
    }

    @Test
    public void strongShakeWithASceneUpPostsCommand62() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppBase.setActivity(activity);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadow = shadowOf(sensors);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadow.addSensor(accelerometer);
        Commands game = new Commands();
        AppBase.audio = game;
        // create() comes before register(), both after the sensor is added to the shadow.
        ShakeDetector.create();
        ShakeDetector.register();

        game.current = new Element();
        // At rest only z carries 9.8, below 14 on every axis, so nothing is posted.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0f, 0f, 9.8f}).build());
        assertEquals(0, game.posted.size());
        // x is -18, whose size is 18 and over 14, so one post of 62 follows; a negative axis
        // counts as well.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {-18f, 0f, 9.8f}).build());
        assertEquals(1, game.posted.size());
        assertEquals(62, (int) game.posted.get(0));

        // With no scene, a reading of 20 on both x and y still leaves the count at 1.
        game.current = null;
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {20f, 20f, 9.8f}).build());
        assertEquals(1, game.posted.size());
    }
}

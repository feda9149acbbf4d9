package brinetec.location;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

import brinetec.base.AppBase;

/**
 * Single accelerometer listener that reports shakes. register() does nothing until create() has
 * run.
 */
public final class ShakeDetector extends AppBase
  implements SensorEventListener
{
  private static ShakeDetector instance = null;
  private SensorManager sensorManager = null;
  private Vibrator vibrator = null;

  private ShakeDetector()
  {
    this.sensorManager = ((SensorManager)getActivity().getSystemService("sensor"));
    this.vibrator = ((Vibrator)getActivity().getSystemService("vibrator"));
  }

  public static void create()
  {
    if (instance == null)
      instance = new ShakeDetector();
  }

  public static void register()
  {
    // Sensor type 1 is the accelerometer, and rate 3 is SENSOR_DELAY_NORMAL.
    if (instance != null)
      instance.sensorManager.registerListener(instance, instance.sensorManager.getDefaultSensor(1), 3);
  }

  public static void unregister()
  {
    if (instance != null)
      instance.sensorManager.unregisterListener(instance);
  }

  @Override
  public final void onAccuracyChanged(Sensor paramSensor, int paramInt)
  {
  }

  @Override
  public final void onSensorChanged(SensorEvent paramSensorEvent)
  {
    int i = paramSensorEvent.sensor.getType();
    float[] arrayOfFloat = paramSensorEvent.values;
    if (i == 1)
    {
      float f1 = Math.abs(arrayOfFloat[0]);
      float f2 = Math.abs(arrayOfFloat[1]);
      float f3 = Math.abs(arrayOfFloat[2]);
      // Readings include gravity of about 9.8 m/s², so a device at rest stays under 14 on every
      // axis. Each reading over 14 sends event 62, but only while audio.getCache() is non-null,
      // so one shake can send several events.
      if (((f1 > 14.0F) || (f2 > 14.0F) || (f3 > 14.0F)) && (audio != null) && (audio.getCache() != null))
        audio.store(62, null);
    }
  }
}

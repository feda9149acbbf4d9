/*
 * Runs beside a LocationTracker request, polling its state every 100 ms while it is 1, and clears
 * key 0 of the shared store if no fix arrives in time.
 */
package brinetec.location;

final class LocationTimeoutThread extends Thread
{
  final LocationTracker tracker;

  LocationTimeoutThread(LocationTracker paramLocationTracker)
  {
    this.tracker = paramLocationTracker;
  }

  // gives up after 30 seconds without a fix
  @Override
  public final void run()
  {
    while (this.tracker.state == 1)
    {
      try
      {
        sleep(100L);
      }
      catch (InterruptedException localInterruptedException)
      {
        // An interrupt is printed and the loop continues; only a state change or the time limit
        // ends it.
        localInterruptedException.printStackTrace();
      }
      if (System.currentTimeMillis() - this.tracker.startTime >= 30000L)
      {
        LocationTracker.audio.evict(0);
        break;
      }
    }
  }
}

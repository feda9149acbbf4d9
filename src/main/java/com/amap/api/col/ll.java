/*
 * Snapshot, sort and refill: the owner's list b is copied to an array, sorted with comparator c,
 * then cleared and rebuilt in that order; any throwable goes to em.b.
 */
package com.amap.api.col;

import java.util.Arrays;

final class ll
  implements Runnable
{
  final lk a;

  ll(lk paramOwner)
  {
    this.a = paramOwner;
  }

  // re-sorts the overlay list with the owner's comparator
  @Override
  public final synchronized void run()
  {
    try
    {
      Object[] arrayOfObject = this.a.b.toArray();
      // Arrays.sort on objects is stable, so elements ranked equal keep their order.
      Arrays.sort(arrayOfObject, this.a.c);
      this.a.b.clear();
      int i = arrayOfObject.length;
      for (int j = 0; j < i; j++)
      {
        this.a.b.add((q)arrayOfObject[j]);
      }
    }
    catch (Throwable localThrowable)
    {
      em.b(localThrowable, "MapOverlayImageView", "changeOverlayIndex");
    }
  }
}

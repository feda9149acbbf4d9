package brinetec.time;

/**
 * The span between two times in seconds, counted in whole days; the guild screen compares it with
 * the usurp limit.
 */
public final class Period {
   public int days;

   /** Whole days between the two times, whichever comes first; 90000 s gives 1. */
   public static Period between(int from, int to) {
      Period p = new Period();
      int span = from > to ? from - to : to - from;
      p.days = span / 86400;
      return p;
   }
}

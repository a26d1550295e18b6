package unnamed;

/**
 * One bag entry. count includes the pieces that units wear.
 */
public final class Slot {
   public int id;
   /**
    * changeCount drops the entry once count reaches zero or below.
    */
   public int count;

   public Slot(int id, int count) {
      this.id = id;
      this.count = count;
   }
}

package unnamed;

public final class Tile {
   public int id;
   public int type;
   // The unit's equipment slot this item goes in, -1 when it is not worn.
   public int slot;
   /**
    * Added once to a unit's strength for each slot wearing this item.
    */
   public int power;

   public Tile(int id, int type, int slot, int power) {
      this.id = id;
      this.type = type;
      this.slot = slot;
      this.power = power;
   }
}

package unnamed;

/**
 * A unit with a base strength and three equipment slots holding tile ids. recalculate sets
 * strength to base plus the power of each equipped tile.
 */
public final class Unit {
   public int base;
   public int strength;
   // A tile id per equipment slot, 0 when the slot is empty.
   public int[] equipment = new int[3];

   public Unit(int base) {
      this.base = base;
   }

   public final void setEquipped(Tile tile, boolean equipped) {
      // tile.slot is used as the index, so it must be 0 to 2. Unequipping empties the slot
      // whatever id it held.
      this.equipment[tile.slot] = equipped ? tile.id : 0;
   }

   public final void recalculate(GameData data) {
      this.strength = this.base;

      for(int k = 0; k < this.equipment.length; ++k) {
         // Ids of 0 or below are skipped. For example, base 10 with {130, 0, 0} gives 10 plus the
         // power of tile 130.
         if(this.equipment[k] > 0) {
            this.strength += data.getTile(this.equipment[k]).power;
         }
      }

   }
}

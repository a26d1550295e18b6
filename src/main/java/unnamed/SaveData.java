package unnamed;

import java.util.Vector;

/**
 * The save text of the game: scene fields and play time in seconds, each unit list (size, then base
 * and equipment per unit), the bag (size, then id and count per entry).
 */
public final class SaveData {
   private GameCore app;
   private int pos;

   public SaveData(GameCore app) {
      this.app = app;
   }

   public final String toString() {
      StringBuffer text = new StringBuffer();
      // Play time is stored in whole seconds: 61500 ms is written as 61.
      text.append(this.app.sceneId).append(' ').append(this.app.sceneX).append(' ').append(this.app.sceneY).append(' ').append(this.app.sceneParam).append(' ').append(this.app.clock.getTime() / 1000L).append('\n');
      appendUnits(text, this.app.activeUnits);
      appendUnits(text, this.app.reserveUnits);
      Vector bag = this.app.data.bag;
      text.append(bag.size());

      for(int i = 0; i < bag.size(); ++i) {
         Slot entry = (Slot)bag.elementAt(i);
         text.append(' ').append(entry.id).append(' ').append(entry.count);
      }

      return text.toString();
   }

   private static void appendUnits(StringBuffer text, Vector units) {
      text.append(units.size()).append('\n');

      for(int i = 0; i < units.size(); ++i) {
         Unit unit = (Unit)units.elementAt(i);
         text.append(unit.base);

         for(int k = 0; k < unit.equipment.length; ++k) {
            text.append(' ').append(unit.equipment[k]);
         }

         text.append('\n');
      }

   }

   /**
    * Puts a save text into the game. Returns null when it was read whole, else what went wrong; the
    * game is left as it was then.
    */
   public final String read(String text) {
      try {
         int[] v = GameData.parseNumbers(text);
         // Skips the five header numbers; they are applied only at the end.
         this.pos = 5;
         Vector active = this.readUnits(v);
         Vector reserve = this.readUnits(v);
         Vector bag = new Vector();

         for(int n = v[this.pos++]; n > 0; --n) {
            // Arguments are evaluated left to right, so id comes before count.
            bag.addElement(new Slot(v[this.pos++], v[this.pos++]));
         }

         // Extra trailing numbers are refused.
         if(this.pos != v.length) {
            return "save text longer than its counts";
         }

         // Nothing is assigned before every count and item has been checked, so a failure leaves
         // the game unchanged.
         this.app.sceneId = v[0];
         this.app.sceneX = v[1];
         this.app.sceneY = v[2];
         this.app.sceneParam = v[3];
         // Multiplied as long: 61 seconds gives 61000 ms without int overflow.
         this.app.clock.setTime(v[4] * 1000L);
         this.app.activeUnits = active;
         this.app.reserveUnits = reserve;
         this.app.data.bag = bag;
         return null;
      } catch (RuntimeException e) {
         return "unreadable save text: " + e;
      }
   }

   private Vector readUnits(int[] v) {
      Vector units = new Vector();

      for(int n = v[this.pos++]; n > 0; --n) {
         Unit unit = new Unit(v[this.pos++]);

         // The number of equipment slots comes from Unit, not from the text.
         for(int k = 0; k < unit.equipment.length; ++k) {
            unit.equipment[k] = v[this.pos++];
         }

         // An id missing from the item table fails here, before the game is changed.
         unit.recalculate(this.app.data);
         units.addElement(unit);
      }

      return units;
   }
}

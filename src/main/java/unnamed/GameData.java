/*
 * Loads an item table of four numbers per item into a lookup by id, and keeps the bag of owned
 * entries. collect filters that bag by tile type and slot, and changeCount adjusts one entry's
 * count. parseNumbers turns any whitespace-separated decimal text into ints; it reads both the
 * item table and save texts. readResource and readAll read a whole stream into memory.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public final class GameData {
   private Hashtable tiles = new Hashtable();
   public Vector bag = new Vector();

   /**
    * table holds four numbers per item: id, type, equipment slot and power.
    */
   public GameData(String table) {
      int[] v = parseNumbers(table);

      // Numbers that do not fill a group of four are dropped: with 10 numbers, i takes 0 and 4 but
      // stops at 8 because 11 is not below 10. A repeated id replaces the earlier tile.
      for(int i = 0; i + 3 < v.length; i += 4) {
         this.tiles.put(new Integer(v[i]), new Tile(v[i], v[i + 1], v[i + 2], v[i + 3]));
      }

   }

   public final Tile getTile(int id) {
      // Gives null for an id that is not in the table.
      return (Tile)this.tiles.get(new Integer(id));
   }

   /**
    * Adds to out the bag entries whose tile type is one of types and, unless slot is -1, whose tile
    * goes in that equipment slot.
    */
   public final void collect(short[] types, Vector out, int slot) {
      for(int i = 0; i < this.bag.size(); ++i) {
         Slot entry = (Slot)this.bag.elementAt(i);
         Tile tile = this.getTile(entry.id);

         for(int j = 0; j < types.length; ++j) {
            if(tile.type == types[j] && (slot == -1 || tile.slot == slot)) {
               out.addElement(entry);
               // The break adds an entry at most once, even when types lists its type twice.
               break;
            }
         }
      }

   }

   /**
    * Changes only the first entry with this id; an id not in the bag adds nothing. Returning
    * straight after removeElementAt keeps the shifted indexes from mattering.
    */
   public final void changeCount(int id, int delta) {
      for(int i = 0; i < this.bag.size(); ++i) {
         Slot entry = (Slot)this.bag.elementAt(i);
         if(entry.id == id) {
            entry.count += delta;
            if(entry.count <= 0) {
               this.bag.removeElementAt(i);
            }

            return;
         }
      }

   }

   public static int[] parseNumbers(String text) {
      // Each number needs a digit plus a separator, except the last, so length / 2 + 1 is enough.
      // For example, "1 2 3" has length 5 and gets 3 places.
      int[] v = new int[text.length() / 2 + 1];
      int n = 0;
      int start = -1;

      // Running i up to length treats the end of text as a separator, so a final number is still
      // closed. A token that is not an integer throws NumberFormatException.
      for(int i = 0; i <= text.length(); ++i) {
         boolean space = i == text.length() || text.charAt(i) <= ' ';
         if(!space && start < 0) {
            start = i;
         } else if(space && start >= 0) {
            v[n++] = Integer.parseInt(text.substring(start, i));
            start = -1;
         }
      }

      int[] numbers = new int[n];
      System.arraycopy(v, 0, numbers, 0, n);
      return numbers;
   }

   public static String readResource(String name) {
      try {
         // Bytes become text in the platform's default charset. An IOException comes back as a
         // RuntimeException that carries only its message text.
         return new String(readAll(GameData.class.getResourceAsStream(name)));
      } catch (IOException e) {
         throw new RuntimeException(e.toString());
      }
   }

   public static byte[] readAll(InputStream in) throws IOException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();

      for(int b = in.read(); b >= 0; b = in.read()) {
         buffer.write(b);
      }

      // Closes the stream it was given once end of stream is reached.
      in.close();
      return buffer.toByteArray();
   }
}

package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

/**
 * Tests of the save text, loading, and the bag's counting and filtering. Each uses a new game
 * built from the bundled item table and new-game text, with no server.
 */
public class GameCoreTest {
   private static DataInputStream saveStream(String text) throws IOException {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      // writeUTF matches the readUTF in loadSave.
      new DataOutputStream(buffer).writeUTF(text);
      return new DataInputStream(new ByteArrayInputStream(buffer.toByteArray()));
   }

   private static String ids(Vector slots) {
      StringBuilder ids = new StringBuilder();
      for (int i = 0; i < slots.size(); ++i) {
         ids.append(' ').append(((Slot) slots.elementAt(i)).id);
      }
      return ids.toString().trim();
   }

   @Test
   public void saveTextReadBackGivesSameState() throws IOException {
      GameCore app = new GameCore("", null);
      // 61000 ms is saved as 61 seconds and reads back exactly.
      app.clock.setTime(61000L);
      Unit unit = (Unit) app.activeUnits.elementAt(0);
      unit.setEquipped(app.data.getTile(130), false);
      app.data.changeCount(133, -1);
      String text = String.valueOf(app.saveData);

      GameCore loaded = new GameCore("", null);
      assertNull(loaded.loadSave(0, saveStream(text)));
      assertEquals(text, String.valueOf(loaded.saveData));
      // With tile 130 taken off, the first unit's remaining equipment adds 15 power.
      assertEquals(unit.base + 15, ((Unit) loaded.activeUnits.elementAt(0)).strength);
   }

   @Test
   public void unreadableSaveIsRefusedAndChangesNothing() throws IOException {
      GameCore app = new GameCore("", null);
      String before = String.valueOf(app.saveData);
      // The bad texts are a token that is not a number, a unit wearing id 999 that the item table
      // lacks, and a valid save with one extra number.
      String[] bad = {"1 5 7 0 x", "1 5 7 0 0 1 10 999 0 0 0 0", before + " 7"};
      for (int i = 0; i < bad.length; ++i) {
         assertNotNull(bad[i], app.loadSave(0, saveStream(bad[i])));
         assertEquals(before, String.valueOf(app.saveData));
      }
   }

   @Test
   public void changeCountDropsEntryAtZero() {
      GameData data = new GameCore("", null).data;
      data.changeCount(133, -1);
      // The bag has 12 entries after one decrement of 133 and holds no 133 after two.
      assertEquals(12, data.bag.size());
      data.changeCount(133, -1);
      assertFalse(ids(data.bag).contains("133"));
   }

   @Test
   public void collectKeepsOnlyListedTypesAndSlot() {
      GameData data = new GameCore("", null).data;
      Vector out = new Vector();
      // Types 0 and 30 in any slot give ids 2, 130 and 150 in bag order.
      data.collect(new short[]{0, 30}, out, -1);
      assertEquals("2 130 150", ids(out));
      out.removeAllElements();
      data.collect(new short[]{0, 1}, out, 1);
      // Types 0 and 1 in slot 1 keep only ids 3 and 131.
      assertEquals("3 131", ids(out));
   }
}

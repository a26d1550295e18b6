package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class GameCore {
   public String account;
   public int stage;
   public int sceneId;
   public int sceneX;
   public int sceneY;
   public int sceneParam;
   public Vector activeUnits = new Vector();
   public Vector reserveUnits = new Vector();
   public Keys keys = new Keys();
   // Play time.
   public Date clock = new Date(0L);
   public NetClient netClient;
   public GameData data = new GameData(GameData.readResource("/items.txt"));
   public SaveData saveData = new SaveData(this);
   public ScreenManager screens = new ScreenManager(this);
   // The Graphics of the frame being painted.
   public Graphics graphics;

   public GameCore(String account, String baseUrl) {
      // A missing Game-Account property gives null, which is kept as an empty string.
      this.account = account == null ? "" : account;
      this.netClient = new NetClient(baseUrl);
      // Reset loads /newgame.txt, so a new core already holds units and a bag.
      this.runCommand(new String[]{"reset"}, false);
   }

   /**
    * reset starts a new game, "stage n m" enters stage n, "scene id x y p" sets the scene. Nothing
    * reads the flag.
    */
   public final void runCommand(String[] args, boolean flag) {
      if(args[0].equals("reset")) {
         this.screens.setMode(false, this.screens.mode);
         this.stage = 0;
         // Scene fields and play time come from the new-game text.
         this.saveData.read(GameData.readResource("/newgame.txt"));
      } else if(args[0].equals("stage")) {
         this.screens.setMode(false, this.screens.mode);
         this.stage = Integer.parseInt(args[1]);
         // Entering a stage puts the scene back to zeros.
         this.sceneId = this.sceneX = this.sceneY = this.sceneParam = 0;
      } else if(args[0].equals("scene")) {
         // All four numbers are needed; a missing or non-numeric one throws.
         this.sceneId = Integer.parseInt(args[1]);
         this.sceneX = Integer.parseInt(args[2]);
         this.sceneY = Integer.parseInt(args[3]);
         this.sceneParam = Integer.parseInt(args[4]);
      }

   }

   /**
    * Brings the strength of unit index of list (0 active, 1 reserve) up to date with what it wears;
    * -1 for either stands for all of them.
    */
   public final void recalculate(int list, int index) {
      Vector[] lists = new Vector[]{this.activeUnits, this.reserveUnits};

      for(int i = 0; i < lists.length; ++i) {
         for(int j = 0; j < lists[i].size(); ++j) {
            // An index past the end of a list matches nothing.
            if((list == -1 || list == i) && (index == -1 || index == j)) {
               ((Unit)lists[i].elementAt(j)).recalculate(this.data);
            }
         }
      }

   }

   /**
    * Reads one save text (writeUTF) into the game; one save is kept, so slot is not read. Returns
    * null when it was read whole, else what went wrong.
    */
   public final String loadSave(int slot, DataInputStream in) {
      try {
         // A stream cut short throws EOFException, which is returned below as text.
         return this.saveData.read(in.readUTF());
      } catch (IOException e) {
         return e.toString();
      }
   }
}

/*
 * Base for screens: holds the app, an active flag and a mode, and declares update and render, with
 * do-nothing defaults for the optional hooks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {
   public GameCore app;
   public boolean active;
   public int mode;
   public boolean enabled = true;

   public GameScreen(GameCore app) {
      this.app = app;
   }

   /**
    * onActivate fires only when the active flag changes, and it runs before mode is assigned, so
    * an override that reads mode sees the earlier value.
    */
   public final void setMode(boolean active, int mode) {
      if(this.active != active) {
         this.active = active;
         this.onActivate(active);
      }

      this.mode = mode;
      System.gc();
   }

   public void onActivate(boolean active) {
   }

   public abstract void update();

   public abstract void render(Graphics g);

   public boolean accepts(int value) {
      return true;
   }

   public boolean drawOverlay(Graphics g, int value) {
      return false;
   }

   public boolean handleEvent(Graphics g, int type, Object data, int x, int y, int anchor) {
      return false;
   }

   public void drawEvent(Graphics g, int type, Object data, int x, int y, int anchor) {
   }
}

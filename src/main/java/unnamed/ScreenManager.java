/*
 * Hosts one child screen chosen by mode and forwards update and render to it, doing nothing while
 * none exists. A child is built and activated when the manager becomes active, then deactivated
 * and dropped when it becomes inactive.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ScreenManager extends GameScreen {
   private GameScreen current;

   public ScreenManager(GameCore app) {
      super(app);
   }

   public final void onActivate(boolean active) {
      if(active) {
         // Modes 4 and 5 open the archive screen in upload and download form, and mode 3 or any
         // unlisted mode creates no child.
         switch(this.mode) {
         case 0:
            this.current = new ModeZeroScreen(this.app);
            break;
         case 1:
            this.current = new ModeOneScreen(this.app);
            break;
         case 2:
            this.current = new ModeTwoScreen(this.app);
            break;
         case 3:
         default:
            break;
         case 4:
            this.current = new ArchiveSyncScreen(this.app, true);
            break;
         case 5:
            this.current = new ArchiveSyncScreen(this.app, false);
            break;
         case 6:
            this.current = new ModeSixScreen(this.app);
            break;
         case 7:
            this.current = new ModeSevenScreen(this.app);
         }

         if(this.current != null) {
            // Activating the child resets its own state, such as the archive screen's state and
            // step counters.
            this.current.onActivate(true);
         }
      } else {
         if(this.current != null) {
            this.current.onActivate(false);
         }
         // Clearing the reference before gc lets the old child be reclaimed.
         this.current = null;
         System.gc();
      }
   }

   public final void update() {
      if(this.current != null) {
         this.current.update();
      }

   }

   public final void render(Graphics g) {
      if(this.current != null) {
         this.current.render(g);
      }

   }
}

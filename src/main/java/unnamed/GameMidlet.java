/*
 * MIDlet that builds one GameCore on the first startApp from the app properties. It also makes a
 * full-screen canvas that turns keys into Keys presses and paints through the screen manager, and
 * a start menu. Choosing a menu entry opens the matching mode screen and shows the canvas. A
 * background thread runs every 50 ms: it advances the play clock, updates the active screen and
 * returns to the menu once that screen closes. commandAction and the thread lock on app, so a mode
 * change never overlaps an update.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet implements CommandListener, Runnable {
   /**
    * Maps a menu index to a mode; there is no mode 3, so index 3 opens mode 4 and index 4 opens
    * mode 5.
    */
   private static final int[] MODES = new int[]{0, 1, 2, 4, 5, 6, 7};
   private GameCore app;
   private Canvas canvas;
   private List menu;
   private Command exit = new Command("退出", Command.EXIT, 1);
   private volatile boolean running;

   protected final void startApp() {
      // A later startApp reuses the same game and worker thread and only shows the menu again.
      if(this.app == null) {
         this.app = new GameCore(this.getAppProperty("Game-Account"), this.getAppProperty("Game-Server"));
         final GameCore app = this.app;
         this.canvas = new Canvas() {
            protected void keyPressed(int keyCode) {
               // Key code -7 becomes key 5 (cancel), and -6 or the FIRE game action becomes key 4
               // (OK); other keys are ignored.
               if(keyCode == -7) {
                  app.keys.press(5);
               } else if(keyCode == -6 || this.getGameAction(keyCode) == Canvas.FIRE) {
                  app.keys.press(4);
               }

            }

            protected void paint(Graphics g) {
               // drawBackground paints on app.graphics, so it is set before render runs.
               app.graphics = g;
               app.screens.render(g);
            }
         };
         this.canvas.setFullScreenMode(true);
         this.menu = new List("开始菜单", List.IMPLICIT, new String[]{"模式0", "模式1", "模式2", "上传存档", "下载存档", "模式6", "模式7"}, null);
         this.menu.addCommand(this.exit);
         this.menu.setCommandListener(this);
         this.running = true;
         new Thread(this).start();
      }

      Display.getDisplay(this).setCurrent(this.menu);
   }

   protected final void pauseApp() {
   }

   protected final void destroyApp(boolean unconditional) {
      this.running = false;
   }

   public final void commandAction(Command c, Displayable d) {
      if(c == this.exit) {
         // Stops the worker loop before leaving; the thread ends after its current sleep.
         this.destroyApp(true);
         this.notifyDestroyed();
         return;
      }

      int mode = MODES[this.menu.getSelectedIndex()];

      synchronized(this.app) {
         // onActivate reads the mode set by the call before.
         this.app.screens.setMode(false, mode);
         this.app.screens.setMode(true, mode);
      }

      Display.getDisplay(this).setCurrent(this.canvas);
   }

   public final void run() {
      long last = System.currentTimeMillis();

      while(this.running) {
         long now = System.currentTimeMillis();
         // Adds wall time that has passed, including time spent in the menu.
         this.app.clock.setTime(this.app.clock.getTime() + now - last);
         last = now;

         synchronized(this.app) {
            if(this.app.screens.active) {
               this.app.screens.update();
               if(!this.app.screens.active) {
                  // A screen that closed itself during update sends the user back to the start
                  // menu.
                  Display.getDisplay(this).setCurrent(this.menu);
               }
            }
         }

         // Asks for a repaint outside the lock; paint runs later on the UI thread.
         this.canvas.repaint();

         try {
            Thread.sleep(50L);
         } catch (InterruptedException e) {
         }
      }

   }
}

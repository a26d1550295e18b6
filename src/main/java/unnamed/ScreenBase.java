/*
 * The base of the mode screens. At construction it picks up GameCore's keys, clock, net client and
 * item data. The cancel key restarts the game, and render fills the clip black and then draws
 * message.
 */
package unnamed;

import java.util.Date;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ScreenBase extends GameScreen {
   public int state;
   // The first line of message that is drawn.
   public int scroll;
   public String message = "";
   public Keys keys;
   public Date clock;
   public NetClient netClient;
   public GameData data;
   public String okKey = "(确定键)";
   public String cancelKey = "(取消键)";

   public ScreenBase(GameCore app) {
      super(app);
      // These are the objects GameCore holds, so a clock.setTime or a key press made through
      // GameCore is seen here.
      this.keys = app.keys;
      this.clock = app.clock;
      this.netClient = app.netClient;
      this.data = app.data;
   }

   public void update() {
      if(this.keys.isPressed(5)) {
         // Clearing before reset drops every pending key, not only cancel. The reset calls
         // setMode(false, ...) on the manager.
         this.keys.clear();
         this.app.runCommand(new String[]{"reset"}, false);
      }

   }

   public void render(Graphics g) {
      this.drawBackground();
      this.drawMessage(g, this.message);
   }

   public final void drawBackground() {
      // Uses the Graphics that paint stored on the game, not a parameter.
      Graphics g = this.app.graphics;
      g.setColor(0);
      g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
   }

   /**
    * | breaks the line, text inside ( ) is highlighted and the brackets are not drawn, and lines wrap
    * at the width being painted.
    */
   public final void drawMessage(Graphics g, String text) {
      Font font = g.getFont();
      int x = 0;
      int line = 0;
      g.setColor(0xFFFFFF);

      for(int i = 0; i < text.length(); ++i) {
         char c = text.charAt(i);
         if(c == '(' || c == ')') {
            // Brackets only change colour and take no width.
            g.setColor(c == '(' ? 0xFFCC00 : 0xFFFFFF);
            continue;
         }

         int width = font.charWidth(c);
         // A character that would pass the clip width starts a new line. For example, with a width
         // of 100, x 95 and a char 8 wide, the char goes to line + 1 at x 0.
         if(c == '|' || x + width > g.getClipWidth()) {
            ++line;
            x = 0;
            if(c == '|') {
               continue;
            }
         }

         if(line >= this.scroll) {
            g.drawChar(c, x, (line - this.scroll) * font.getHeight(), Graphics.TOP | Graphics.LEFT);
         }

         x += width;
      }

   }
}

/*
 * Tests of the upload and download screens, run against a local HTTP server started as a separate
 * java process for the whole class. Each test opens a mode the way the menu does: it closes the
 * mode, then opens it and runs frames. press sets a key and runs frames until the screen waits.
 * current reads the manager's private field by reflection so tests can check the screen's class
 * and message.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.ServerSocket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the screens as the start does, against the stand-in server from stubs/. */
public class ArchiveSyncScreenTest {
   private static Process server;
   private static String base;

   @BeforeClass
   public static void startServer() throws Exception {
      // Runs stubs/ArchiveServer.java with the source launcher. Port 0 lets it pick a free port,
      // and player1 and player2 are the accounts it accepts.
      server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ArchiveServer.java", "0", "player1", "player2").start();
      String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
      // The server's first line ends in its port after the last space.
      base = "http://localhost:" + line.substring(line.lastIndexOf(' ') + 1);
   }

   @AfterClass
   public static void stopServer() {
      server.destroy();
   }

   private static GameCore open(String account, String baseUrl, int mode) {
      GameCore app = new GameCore(account, baseUrl);
      app.screens.setMode(false, mode);
      app.screens.setMode(true, mode);
      // Key 0 is neither OK nor cancel, so this only runs the screen's first frames.
      press(app, 0);
      return app;
   }

   /** Presses key, then runs frames until the screen waits for a key. */
   private static void press(GameCore app, int key) {
      app.keys.press(key);
      // A screen waiting for a key stays active, so the loop runs all eight frames; a closed
      // screen stops it early.
      for (int i = 0; i < 8 && app.screens.active; ++i) {
         app.screens.update();
      }
   }

   private static ScreenBase current(GameCore app) throws Exception {
      Field field = ScreenManager.class.getDeclaredField("current");
      field.setAccessible(true);
      return (ScreenBase) field.get(app.screens);
   }

   private static void assertMessage(GameCore app, String part) throws Exception {
      assertTrue(current(app).message, current(app).message.contains(part));
   }

   @Test
   public void managerBuildsOneScreenPerModeAndDropsIt() throws Exception {
      // Index 3 is null because mode 3 builds no screen.
      Class[] expected = {ModeZeroScreen.class, ModeOneScreen.class, ModeTwoScreen.class, null,
            ArchiveSyncScreen.class, ArchiveSyncScreen.class, ModeSixScreen.class, ModeSevenScreen.class};
      for (int mode = 0; mode < expected.length; ++mode) {
         GameCore app = open("", base, mode);
         if (expected[mode] != null) {
            assertEquals(expected[mode], current(app).getClass());
            // Cancel must close the screen and drop it from the manager.
            press(app, 5);
         } else {
            // Mode 3 builds no screen: the manager holds none until it is closed.
            assertNull(current(app));
            app.screens.setMode(false, mode);
         }
         assertFalse(app.screens.active);
         assertNull(current(app));
      }
   }

   @Test
   public void uploadTakesOffEquipmentAndSpecialItems() throws Exception {
      GameCore app = open("player1", base, 4);
      assertMessage(app, "(上传存档)功能");
      press(app, 4);
      // The first OK starts the upload and the second confirms it.
      press(app, 4);
      assertMessage(app, "(上传存档)成功");
      // Scene 1 5 7 0 at time 0, active units of base 10 and 12, one reserve unit of base 8, all
      // with nothing equipped, and five bag entries.
      assertEquals("1 5 7 0 0\n2\n10 0 0 0\n12 0 0 0\n1\n8 0 0 0\n5 1 5 2 2 3 1 4 1 160 2", String.valueOf(app.saveData));
      press(app, 5);
      assertFalse(app.screens.active);
      // After cancel, the save equals a fresh game's, because reset reread the new-game text.
      assertEquals(String.valueOf(new GameCore("", null).saveData), String.valueOf(app.saveData));
   }

   @Test
   public void downloadLoadsTheUploadedSave() throws Exception {
      GameCore uploader = open("player1", base, 4);
      // Sets a scene before uploading so the download can be checked against it.
      uploader.runCommand(new String[]{"scene", "9", "3", "4", "2"}, false);
      press(uploader, 4);
      press(uploader, 4);
      GameCore app = open("player1", base, 5);
      press(app, 4);
      press(app, 4);
      assertMessage(app, "(下载存档)成功");
      assertEquals(String.valueOf(uploader.saveData), String.valueOf(app.saveData));
      // A clock value that must be gone after cancel: the check below expects 0.
      app.clock.setTime(5000L);
      press(app, 5);
      assertFalse(app.screens.active);
      assertEquals(4, app.stage);
      assertArrayEquals(new int[]{9, 3, 4, 2}, new int[]{app.sceneId, app.sceneX, app.sceneY, app.sceneParam});
      assertEquals(0L, app.clock.getTime());
   }

   @Test
   public void errorPaths() throws Exception {
      GameCore app = open("", base, 4);
      assertMessage(app, "(您还没有网络帐号)");
      press(app, 5);
      assertFalse(app.screens.active);

      // An account the server does not list fails login, and another OK keeps the failure message.
      app = open("stranger", base, 4);
      press(app, 4);
      assertMessage(app, "(用户验证失败)");
      press(app, 4);
      assertMessage(app, "(用户验证失败)");

      ServerSocket socket = new ServerSocket(0);
      // Closing the socket frees a port that nothing listens on, so the connection is refused.
      socket.close();
      app = open("player1", "http://localhost:" + socket.getLocalPort(), 5);
      press(app, 4);
      assertMessage(app, "(无法连接网络)");

      // nothing stored for player2 yet
      app = open("player2", base, 5);
      // The server sends false for an account with nothing stored. After player2 uploads, another
      // OK on the same screen succeeds.
      press(app, 4);
      press(app, 4);
      assertMessage(app, "(出现错误)");
      GameCore uploader = open("player2", base, 4);
      press(uploader, 4);
      press(uploader, 4);
      press(app, 4);
      assertMessage(app, "(下载存档)成功");
   }
}

package unnamed;

/**
 * A ScreenBase with nothing added; the tests open it for mode 2.
 */
public final class ModeTwoScreen extends ScreenBase {
   public ModeTwoScreen(GameCore app) {
      super(app);
   }
}

package unnamed;

/**
 * A ScreenBase with nothing added; the tests open it for mode 6.
 */
public final class ModeSixScreen extends ScreenBase {
   public ModeSixScreen(GameCore app) {
      super(app);
   }
}

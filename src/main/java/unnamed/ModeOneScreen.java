package unnamed;

/**
 * A ScreenBase with nothing added; the tests open it for mode 1.
 */
public final class ModeOneScreen extends ScreenBase {
   public ModeOneScreen(GameCore app) {
      super(app);
   }
}

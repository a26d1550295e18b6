package unnamed;

/**
 * A ScreenBase with nothing added; the tests open it for mode 0.
 */
public final class ModeZeroScreen extends ScreenBase {
   public ModeZeroScreen(GameCore app) {
      super(app);
   }
}

package unnamed;

/**
 * A ScreenBase with nothing added; the tests open it for mode 7.
 */
public final class ModeSevenScreen extends ScreenBase {
   public ModeSevenScreen(GameCore app) {
      super(app);
   }
}

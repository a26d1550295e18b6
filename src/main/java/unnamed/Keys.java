package unnamed;

/**
 * Key 4 is OK, key 5 cancel. A press stays until clear(), so the next update sees it.
 */
public final class Keys {
   private int pressed;

   public final void press(int key) {
      // Repeated presses before clear() set one bit, so they count once.
      this.pressed |= 1 << key;
   }

   public final boolean isPressed(int key) {
      return (this.pressed & 1 << key) != 0;
   }

   public final void clear() {
      this.pressed = 0;
   }
}

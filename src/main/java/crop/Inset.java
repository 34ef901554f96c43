package crop;

public abstract class Inset {
  public static final class Left extends Inset {
    public final float x;
    public final float y;

    public Left() {
      x = 0.0F;
      y = 0.0F;
    }
  }

  public static final class Top extends Inset {
    public final float x;
    public final float y;

    // Default-argument constructor: bit 2 of the mask selects the default y
    public Top(float y, int mask) {
      float value = (mask & 2) != 0 ? 0.0F : y;
      // x is always 0 for Top; only y can vary.
      x = 0.0F;
      this.y = value;
    }

    public Top() {
      // Mask 3 has bit 2 set, so y takes its default of 0.
      this(0.0F, 3);
    }
  }

  public static final class Center extends Inset {

    /**
     * Center has no offsets, and this single instance is shared.
     */
    public static final Inset.Center INSTANCE = new Inset.Center();
  }

  public static final class Right extends Inset {
    public final float x;
    public final float y;

    public Right() {
      x = 0.0F;
      y = 0.0F;
    }
  }

  public static final class Bottom extends Inset {
    public final float x;
    public final float y;

    public Bottom() {
      x = 0.0F;
      y = 0.0F;
    }
  }
}

package crop;

public abstract sealed class Inset {
  public static final class Center extends Inset {
    public final float x;
    public final float y;

    public Center() {
      x = 0.0F;
      y = 0.0F;
    }
  }

  public static final class Fixed extends Inset {
    public final float x;
    public final float y;

    // Default-argument constructor: bit 2 of the mask selects the default y
    public Fixed(float y, int mask) {
      float value = (mask & 2) != 0 ? 0.0F : y;
      // x is always 0 for Fixed; only y can vary.
      x = 0.0F;
      this.y = value;
    }

    public Fixed() {
      // Mask 3 has bit 2 set, so y takes its default of 0.
      this(0.0F, 3);
    }
  }

  public static final class Unspecified extends Inset {

    /**
     * Unspecified has no offsets, and this single instance is shared.
     */
    public static final Inset.Unspecified INSTANCE = new Inset.Unspecified();
  }

  public static final class Full extends Inset {
    public final float x;
    public final float y;

    public Full() {
      x = 0.0F;
      y = 0.0F;
    }
  }

  public static final class Origin extends Inset {
    public final float x;
    public final float y;

    public Origin() {
      x = 0.0F;
      y = 0.0F;
    }
  }
}

package blend;

/**
 * How an overlay's colours are mixed with the image below it.
 */
public enum BlendMode {
  NORMAL,
  MULTIPLY,
  SCREEN,
  OVERLAY,
  DARKEN,
  LIGHTEN,
  HARD_LIGHT,
  SOFT_LIGHT,
  COLOR_BURN
}

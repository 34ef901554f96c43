package crop;

public interface Cropper {

  /**
   * Takes one of the Inset variants; Unspecified is passed as its shared instance.
   */
  public AlignedBitmapDrawable crop(Inset inset);
}

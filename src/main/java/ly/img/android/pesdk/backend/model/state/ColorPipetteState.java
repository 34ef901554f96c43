package ly.img.android.pesdk.backend.model.state;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import geometry.PooledRect;
import ly.img.android.pesdk.backend.layer.ColorPipetteLayer;
import ly.img.android.pesdk.backend.layer.base.LayerListener;
import ly.img.android.pesdk.utils.EnumObserver;

/**
 * Colour picking UI layer. Activating it sets canvas mode 2. It is not persisted and has no key.
 */
public class ColorPipetteState extends AbsUILayerState implements EnumObserver.EnumChangeListener<Enum<?>> {

  public final AtomicBoolean enabled = new AtomicBoolean(true);

  /**
   * -1 marks a position that was never set. setPosition stores only values of 0 or more.
   */
  public float positionX = -1f;
  public float positionY = -1f;
  public int currentColor = 0x00;
  public int selectedColor = 0x00;
  public int pickCount = 0;
  public final ReentrantLock bitmapLock = new ReentrantLock();
  public final ReentrantLock pixelLock = new ReentrantLock();
  public Bitmap sourceBitmap = null;
  public Bitmap previewBitmap = null;
  public final EnumObserver<Enum<?>> colorObserver;


  public ColorPipetteState() {
    // Both constructors register this on a fresh observer. Keep them in sync.
    EnumObserver<Enum<?>> observer = new EnumObserver<>(null);
    observer.listeners.add(this);
    colorObserver = observer;
  }

  @Override
  public final void onChanged(Enum field) {
    // Only the active layer copies currentColor into selectedColor and dispatches the event.
    // Changes while inactive are dropped.
    if (isActiveLayer()) {
      this.selectedColor = this.currentColor;
      dispatchEvent("ColorPipetteState.COLOR", false);
    }
  }

  @Override
  public final Integer getCanvasMode() {
    return 2;
  }

  @Override
  public final boolean isPersistable() {
    return false;
  }

  @Override
  public final boolean isCanvasLayer() {
    return true;
  }

  @Override
  public final String getKey() {
    return null;
  }

  public final void setPosition(float x, float y) {
    // Negative inputs are clamped, so setPosition(-5, 12) stores 0 and 12.
    this.positionX = Math.max(x, 0f);
    this.positionY = Math.max(y, 0f);
    dispatchEvent("ColorPipetteState.POSITION", false);
    pickColor();
  }

  /**
   * Reads the colour at the position (in the screen's pixels) from the frame that the preview
   * rendered for the pipette (previewBitmap, the image that the screen shows on its image rect):
   * the pixels around it become the magnifier's sourceBitmap, and the one under it the
   * currentColor. SMOOTH_COLOR announces it, and the colour observer hands it on
   * as the selected colour while the pipette is active. Without a frame or a position nothing is
   * read.
   */
  public final void pickColor() {
    Bitmap around;
    int color;
    bitmapLock.lock();
    try {
      Bitmap frame = previewBitmap;
      if (frame == null || positionX < 0 || positionY < 0) {
        return;
      }
      // The frame holds the image as the preview shows it on the screen's image rect.
      PooledRect screen = getStateModel(EditorShowState.class).getTransformedRect();
      int x = Math.max(0, Math.min((int) ((positionX - screen.left) / screen.width() * frame.getWidth()), frame.getWidth() - 1));
      int y = Math.max(0, Math.min((int) ((positionY - screen.top) / screen.height() * frame.getHeight()), frame.getHeight() - 1));
      screen.recycle();
      color = frame.getPixel(x, y);
      int left = Math.max(x - PICK_RADIUS, 0);
      int top = Math.max(y - PICK_RADIUS, 0);
      around = Bitmap.createBitmap(frame, left, top,
          Math.min(x + PICK_RADIUS + 1, frame.getWidth()) - left, Math.min(y + PICK_RADIUS + 1, frame.getHeight()) - top);
    } finally {
      bitmapLock.unlock();
    }
    pixelLock.lock();
    try {
      sourceBitmap = around;
      currentColor = color;
      pickCount++;
    } finally {
      pixelLock.unlock();
    }
    dispatchEvent("ColorPipetteState.SMOOTH_COLOR", false);
    colorObserver.setValue(null);
  }

  /** How many pixels around the position the magnifier shows on each side. */
  public static final int PICK_RADIUS = 8;

  @Override
  public final LayerListener createLayer() {
    return new ColorPipetteLayer(getStateHandler());
  }

  @Override
  public final void writeToParcel(Parcel dest, int flags) {
    // Only superclass fields are parcelled. Position, colours, pick count and bitmaps are not
    // kept.
    super.writeToParcel(dest, flags);
  }

  public ColorPipetteState(Parcel in) {
    super(in);
    EnumObserver<Enum<?>> observer = new EnumObserver<>(null);
    observer.listeners.add(this);
    colorObserver = observer;
  }

  public static final Parcelable.Creator<ColorPipetteState> CREATOR =
      new Parcelable.Creator<ColorPipetteState>() {
        @Override
        public ColorPipetteState createFromParcel(Parcel source) { return new ColorPipetteState(source); }

        @Override
        public ColorPipetteState[] newArray(int size) { return new ColorPipetteState[size]; }
      };
}

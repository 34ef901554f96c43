/*
 * Editor activity that reports the video editor type as its custom settings.
 */
package ly.img.android.pesdk.ui.activity;

import editor.EditorType;

public class VideoEditorActivity extends EditorActivity {
  @Override public final EditorType createCustomSettings() {
    return EditorType.VESDK;
  }
}

/*
 * Editor activity that reports the photo editor type as its custom settings.
 */
package ly.img.android.pesdk.ui.activity;

import editor.EditorType;

public class PhotoEditorActivity extends EditorActivity {
  @Override public final EditorType createCustomSettings() {
    return EditorType.PESDK;
  }
}

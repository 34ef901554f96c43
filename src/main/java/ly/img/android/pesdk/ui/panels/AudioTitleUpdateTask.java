/*
 * Sets the text view's title from two strings when run. When both strings are present they fill
 * the two format arguments of a string resource; otherwise whichever one is non-null is shown
 * alone.
 */
package ly.img.android.pesdk.ui.panels;

import android.widget.TextView;

import com.misavia.learning.R;

import ly.img.android.pesdk.utils.ThreadUtils;

public final class AudioTitleUpdateTask extends ThreadUtils.ThreadTask {
    public final String firstText;
    public final String secondText;
    public final TextView textView;

    public AudioTitleUpdateTask(String str, String str2, TextView textView2) {
        this.firstText = str;
        this.secondText = str2;
        this.textView = textView2;
    }

    @Override
    public final void run() {
        TextView textView2 = this.textView;
        String str = this.secondText;
        String str2 = this.firstText;
        // Example: first "Intro" with second null shows "Intro"; first null with second "Band"
        // shows "Band"; both null passes null to setText.
        if (str2 == null || str == null) {
            if (str2 == null) {
                str2 = str;
            }
            textView2.setText(str2);
            return;
        }
        textView2.setText(textView2.getResources().getString(R.string.vesdk_audio_composition_title, str2, str));
    }
}

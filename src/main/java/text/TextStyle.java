/*
 * Lists three text styles, each holding the string resource id of its label.
 */
package text;

import com.misavia.learning.R;

public enum TextStyle {
    BASIC(R.string.text_style_basic),
    MULTICOLOR(R.string.text_style_multicolor),
    GRADIENT(R.string.text_style_gradient);

    public final int labelRes;

    TextStyle(int labelRes) {
        this.labelRes = labelRes;
    }
}

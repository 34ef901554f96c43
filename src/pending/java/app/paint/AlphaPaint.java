/*
 * A Paint subclass that clamps alpha to the range 0 to 255 and ignores text locale changes. Its
 * constructors take optional flags and a Porter-Duff transfer mode, which is installed as the
 * xfermode.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

import x9.h_2;

public final class AlphaPaint extends Paint {
    public AlphaPaint() {
    }

    public AlphaPaint(int i) {
        super(i);
    }

    // Text locales are ignored.
    @Override
    public final void setTextLocales(LocaleList list) {
    }

    public AlphaPaint(PorterDuff.Mode mode, int i) {
        // Passes flag 1, Paint.ANTI_ALIAS_FLAG, before the transfer mode is set.
        this(1);
        setXfermode(new PorterDuffXfermode(mode));
    }

    public AlphaPaint(PorterDuff.Mode mode) {
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public final void setAlpha(int i) {
        // Before API 30 the alpha is written into the color directly
        if (Build.VERSION.SDK_INT < 30) {
            int color = getColor();
            PointF point = h_2.a;
            // Replaces the top byte of the color and keeps its RGB bits. Alpha 300 clamps to 255,
            // so color 0x00FF0000 becomes 0xFFFF0000.
            setColor(Math.max(0, Math.min(255, i)) << 24 | (color & 16777215));
        } else {
            PointF point = h_2.a;
            // From API 30 on, the superclass stores the clamped alpha itself.
            super.setAlpha(Math.max(0, Math.min(255, i)));
        }
    }
}

/*
 * Pairs each speed choice with its ScaleFactor and the string resource for its label, declared in
 * the order X05, X1, X2, X3.
 */
package app.camera.ui;

import app.ui2.ScaleFactor;
import com.misavia.learning.R;

public enum SpeedOption {
    X05(ScaleFactor.X05, R.string.speed_0_5),
    X1(ScaleFactor.X1, R.string.speed_1),
    X2(ScaleFactor.X2, R.string.speed_2),
    X3(ScaleFactor.X3, R.string.speed_3);

    public final ScaleFactor speed;
    public final int labelRes;

    SpeedOption(ScaleFactor speed, int labelRes) {
        this.speed = speed;
        this.labelRes = labelRes;
    }
}

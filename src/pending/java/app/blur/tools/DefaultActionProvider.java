package app.blur.tools;

import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2;

import java.util.List;

public final class DefaultActionProvider implements ActionProvider {
    @Override
    public final List<BlurTool> provide() {
        // Circle, then square, then delete. Each call builds new tool instances.
        return w3_2.m(new BlurTool[]{
            new BlurTool.CircleBlurTool(),
            new BlurTool.SquareBlurTool(),
            new BlurTool.DeleteBlurTool()
        });
    }
}

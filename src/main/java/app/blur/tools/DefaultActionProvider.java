/*
 * Returns new circle, square and delete blur tools in that order; the list from Arrays.asList is
 * fixed-size, so adding or removing throws.
 */
package app.blur.tools;

import java.util.Arrays;
import java.util.List;

public final class DefaultActionProvider implements ActionProvider {
    @Override
    public final List<BlurTool> provide() {
        return Arrays.asList(new BlurTool[]{
            new BlurTool.CircleBlurTool(),
            new BlurTool.SquareBlurTool(),
            new BlurTool.DeleteBlurTool()
        });
    }
}

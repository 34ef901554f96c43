/*
 * Supplies a list of blur tools for callers to present or use.
 */
package app.blur.tools;

import java.util.List;

public interface ActionProvider {

    public List<BlurTool> provide();
}

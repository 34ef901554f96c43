/*
 * Every getSelection call returns the same set, built once per instance by UiUtils.setOfOrEmpty
 * from ModeB and ModeA.
 */
package app.di.editor;

import java.util.Set;

import app.camera.ui.ModeType;
import app.pip.SelectionProvider;
import app.ui.UiUtils;

public final class SupportedTypes implements SelectionProvider {

    public final Set<? extends ModeType> supportedTypes = UiUtils.setOfOrEmpty(new ModeType[]{ModeType.ModeB.INSTANCE, ModeType.ModeA.INSTANCE});

    @Override
    public final Set<ModeType> getSelection() {
        return (Set<ModeType>) supportedTypes;
    }
}

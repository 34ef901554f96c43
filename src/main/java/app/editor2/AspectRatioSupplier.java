package app.editor2;

/**
 * Provides a fixed aspect ratio option for the editor.
 */
public interface AspectRatioSupplier {

    /**
     * @return a fixed aspect ratio option.
     */
    AspectRatioOption.Fixed provide();
}

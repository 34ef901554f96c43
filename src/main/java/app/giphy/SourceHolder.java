/*
 * Stores getGiphyApiKey's result once, at construction, in a final field.
 */
package app.giphy;

public final class SourceHolder {

    public final String source;

    public SourceHolder(GifPickerConfigurations configurations) {
        this.source = configurations.getGiphyApiKey();
    }
}

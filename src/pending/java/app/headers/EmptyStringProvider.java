/*
 * StringProvider whose tag and description are both the empty string; both getters are final.
 */
package app.headers;

import text.StringProvider;

public class EmptyStringProvider implements StringProvider {
    @Override  // text.StringProvider
    public final String getTag() {
        return "";
    }

    @Override  // text.StringProvider
    public final String getDescription() {
        return "";
    }
}

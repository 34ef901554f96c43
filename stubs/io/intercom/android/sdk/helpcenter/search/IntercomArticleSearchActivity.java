// Stand-in for the Intercom Android SDK's article-search screen: a messaging service, not rebuilt here.
package io.intercom.android.sdk.helpcenter.search;

import android.view.View;

import io.intercom.android.sdk.databinding.IntercomActivityArticleSearchBinding;

/** The screen's click handler that R8 merged into the project's click listeners; it does nothing. */
public final class IntercomArticleSearchActivity {
    public static void f0(IntercomActivityArticleSearchBinding binding, View view) {}
}

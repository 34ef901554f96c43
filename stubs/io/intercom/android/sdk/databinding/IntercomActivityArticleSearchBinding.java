// Stand-in for the Intercom Android SDK's article-search view binding: a messaging service, not rebuilt here.
package io.intercom.android.sdk.databinding;

/** Holds nothing: the project only hands it back to the article-search screen. */
public final class IntercomActivityArticleSearchBinding {}

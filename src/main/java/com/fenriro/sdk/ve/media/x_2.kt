package com.fenriro.sdk.ve.media

/**
 * The video SDK's media helpers, which the effect repositories and providers are handed; none of
 * them calls a member of it.
 */
class x_2

package com.fenriro.sdk.core.params

/**
 * One frame as the effect player takes it. The camera's contracts only hand it on; the
 * constructors come with the code that builds frames.
 */
class FullImageDataParams

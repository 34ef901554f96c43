package com.fenriro.sdk.veui.ui.loading

/** None of the picked media could be made into a clip. */
class VideoImportException : Exception()

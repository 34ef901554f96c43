package uiutils

/** Callbacks of an image that loads in the background. */
object ImageLoadCallbacks {
    interface ImageLoadListener {
        fun onLoadStarted()

        fun onLoadFinished()
    }
}

package app.autocut

/**
 * One theme-loading run: the theme provider keeps going while [isRunning] is true, and the screen
 * lowers it to stop the run.
 */
class ThemeHolder {
    @Volatile
    var isRunning = true
}

package app.autocut

/**
 * Auto-cut's two settings values; empty until set. A non-empty value turns the feature on.
 */
class AutoCutSettings {
    var firstValue: String = ""
    var secondValue: String = ""
}

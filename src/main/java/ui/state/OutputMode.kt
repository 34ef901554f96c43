package ui.state

/** Whether an export writes a file when nothing was edited. */
enum class OutputMode {
    EXPORT_ALWAYS, EXPORT_IF_NECESSARY
}

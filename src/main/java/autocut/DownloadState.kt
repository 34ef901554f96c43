package autocut

/** Whether an auto-cut track is being downloaded, as its list item shows it. */
sealed class DownloadState {
    object Idle : DownloadState()
    object Downloading : DownloadState()
}

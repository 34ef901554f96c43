package app.editor.timeline

class SeekPositionListener(
    private val fragment: VideoTrimmerFragment
) : (Int) -> Unit {

    /**
     * When selectRecordAt returns false for pos, the pending action is applied instead.
     */
    override fun invoke(pos: Int) {
        if (!fragment.viewModel.selectRecordAt(pos)) {
            fragment.viewModel.applyPendingAction()
        }
    }
}

package app.music.editor

internal class ResetEffectsAction(
    private val fragment: ZenteToFragment
) : Function0<Unit> {

    override fun invoke() {
        with(fragment.viewModel) {
            val effects = currentEffects
            playerSettings.setClips(effects)
            // Each volume goes back where EffectsChangedObserver read it: the video's (position)
            // and the additional (picture-in-picture) one's.
            playerSettings.setSpeed(originalVolume)
            playerSettings.setVolume(savedVolume)

            player?.setVolume(originalVolume)

            // Effects whose uuid is missing from the saved list are removed. The saved ones were
            // restored by setClips above.
            val savedIds = currentEffects.map { it.uuid }
            effects()
                .filter { current -> current.uuid !in savedIds }
                .forEach { deleteEffect(it) }
        }

        fragment.closeEditor()
    }
}

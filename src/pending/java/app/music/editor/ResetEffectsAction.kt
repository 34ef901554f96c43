package app.music.editor

class ResetEffectsAction(
    private val fragment: ZenteToFragment
) : Function0<Unit> {

    override fun invoke() {
        with(fragment.viewModel) {
            val effects = effectList
            editor.setClips(effects)
            editor.setVolume(volumeLevel)
            editor.setSpeed(savedVolume)

            player?.setVolume(volumeLevel)

            // Effects whose uuid is missing from the saved list are removed. The saved ones were
            // restored by setClips above.
            val savedIds = effectList.map { it.uuid }
            currentEffects
                .filter { current -> current.uuid !in savedIds }
                .forEach { removeEffect(it) }
        }

        fragment.discardEditorChanges()
    }
}

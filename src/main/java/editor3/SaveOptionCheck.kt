/*
 * Reports to the callback whether the draft save option is exactly ENABLED_ASK_IF_SAVE_NOT_EXPORT;
 * every other option yields false.
 */
package editor3

import app.background.DraftSaveOption

class SaveOptionCheck(
    private val callback: (Boolean) -> Unit,
    private val option: DraftSaveOption
) : () -> Unit {

    override fun invoke() {

        val isAskOption = (
            option == DraftSaveOption.ENABLED_ASK_IF_SAVE_NOT_EXPORT
        )

        callback(isAskOption)

    }

}

/*
 * Runs one deferred action picked by kind, casting target and payload to the types that kind
 * expects; a wrong type throws ClassCastException. Kind 0 applies a font from the list to the
 * editor fragment, then scrolls the typeface list. Kind 1 saves payload through the consent
 * manager's store. Any other kind casts payload to Intent and passes it to o_2.a.
 */
package editor.text

import android.content.Intent
import app.consent.ConsentManager
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoTypeface
import com.google.firebase.messaging.o_2

internal class TaskRunnable(
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                val fontList = target as List<TextOnVideoTypeface>
                val owner = payload as TextEditorFragment
                // Selects the effect's font by name, else by index, falling back to the first font
                if (fontList.isNotEmpty()) {
                    val textFontName =
                        owner.effect?.q?.m.orEmpty()

                    if (textFontName.isNotEmpty()) {
                        owner.applyTypeface(fontList.firstOrNull {
                            it.a.equals(textFontName, ignoreCase = true)
                        } ?: fontList[0])
                    } else {
                        // An out-of-range index is clamped into the list: with three fonts, 7
                        // becomes 2 and -1 becomes 0.
                        val targetTypeIndex = owner.effect?.q?.k ?: 0
                        owner.applyTypeface(
                            fontList[targetTypeIndex.coerceIn(IntRange(0, fontList.lastIndex))]
                        )
                    }
                }

                // Runs even when the font list is empty, using whatever selectedPosition the
                // adapter holds at that moment.
                owner.binding.typefacesRecyclerView.scrollToPosition(owner.typefaceAdapter.selectedPosition)
            }

            1 -> {
                val manager = target as ConsentManager

                manager.store.save(payload)
            }

            else -> {
                val message = payload as Intent

                o_2.a(message)
            }
        }
    }
}

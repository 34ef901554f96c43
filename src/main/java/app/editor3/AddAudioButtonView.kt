package app.editor3

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView

/**
 * The block on the music timeline that offers to add a sound; the effect timeline keeps it
 * unwrapped (no trim pointers) and its description names the sound's source.
 */
class AddAudioButtonView(context: Context) : AppCompatTextView(context) {
    fun setDescriptionText(description: String) {
        text = description
    }
}

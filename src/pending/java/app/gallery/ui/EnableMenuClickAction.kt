/*
 * Makes the content view clickable again when invoked.
 */
package app.gallery.ui

import binding.GalleryBinding

internal class EnableMenuClickAction(
    private val binding: GalleryBinding
) : Function0<Unit> {
    override fun invoke() {
        binding.contentView.isClickable = true
    }
}

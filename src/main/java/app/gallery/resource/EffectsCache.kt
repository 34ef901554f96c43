package app.gallery.resource

/**
 * The gallery's camera tile setting: when [enabled], a page that adds clips to the trimmer or the
 * editor starts with a camera tile.
 */
class EffectsCache(val enabled: Boolean)

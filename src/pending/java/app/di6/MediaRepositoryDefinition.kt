package app.di6

import app.background.ThumbnailLoader
import dt.f

/**
 * Builds a ThumbnailLoader. Arguments are positional and each one is typed by its constructor
 * slot, so keep their order.
 */
private val MediaRepositoryDefinition: v90.b_2.(s90.a_2) -> Any = {
    ThumbnailLoader(
        f(),
        get(),
        get(),
        get()
    )
}

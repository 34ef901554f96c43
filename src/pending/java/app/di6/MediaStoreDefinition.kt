package app.di6

import app.editor2.ThumbCollectorPool
import dt.f

/**
 * ThumbCollectorPool needs only the single f() argument.
 */
private val MediaStoreDefinition: v90.b_2.(s90.a_2) -> Any = {
    ThumbCollectorPool(f())
}

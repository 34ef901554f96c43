package ly.img.android.pesdk.backend.model.state.manager

import ly.img.android.pesdk.backend.model.constant.RevertStrategy

/**
 * Makes the history's copy of a settings value, by its revert strategy.
 */
object ValueHelper {

    /** One settings of a list with the snapshot of its values. */
    class ListItem(@JvmField val layerSettings: Settings<*>, @JvmField val property: Any?)

    @JvmStatic
    fun resolve(value: Any?, revertStrategy: RevertStrategy): Any? = when (revertStrategy) {
        RevertStrategy.CLONE_REVERT, RevertStrategy.REVERTIBLE_INTERFACE -> copy(value)
        RevertStrategy.SETTINGS_LIST_REVERT ->
            (value as List<*>).filterIsInstance<Settings<*>>().map { ListItem(it, it.createSaveState()) }
        else -> value
    }

    /** A copy of a list, or of a cloneable value; any other value as it is. */
    @JvmStatic
    fun copy(value: Any?): Any? = when (value) {
        is Settings<*> -> value.clone()
        is List<*> -> ArrayList(value)
        is Cloneable -> if (value.javaClass.isArray) copyArray(value) else value.javaClass.getMethod("clone").invoke(value)
        else -> value
    }

    /** A shallow copy of an array of any component type. */
    private fun copyArray(value: Any): Any {
        val length = java.lang.reflect.Array.getLength(value)
        val result = java.lang.reflect.Array.newInstance(value.javaClass.componentType, length)
        System.arraycopy(value, 0, result, 0, length)
        return result
    }
}

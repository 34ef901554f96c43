package ly.img.android.pesdk.backend.model.state.manager

import app.state.events.StateSource
import editor.EditorType
import editor.Feature
import kotlin.reflect.KClass

/**
 * A state model of the editor. It belongs to one state source, a state handler or a settings
 * list, through which it reaches the other models and raises its events.
 */
abstract class StateObservable<E> : Cloneable {

    /** Null until the model is bound. */
    var stateSource: StateSource? = null
        private set

    /** Lets an unbound model answer as if nothing were set, instead of throwing. */
    @JvmField
    var allowUnbounded = false

    val stateHandler: StateHandler?
        get() = stateSource as? StateHandler

    val editorType: EditorType
        get() = stateSource?.editorType ?: EditorType.UNKNOWN

    fun requireStateHandler(): StateHandler = stateHandler ?: throw StateUnboundedException()

    open fun bindStateHandler(stateHandler: StateHandler) {
        stateSource = stateHandler
        onAttach(stateHandler)
    }

    fun bindStateSource(stateSource: StateSource) {
        this.stateSource = stateSource
    }

    /** Called once the model belongs to a state handler. */
    open fun onAttach(stateHandler: StateHandler) {}

    fun <T> getStateModel(type: Class<T>): T =
        (stateSource ?: throw StateUnboundedException()).getStateModel(type)

    fun <T : Any> getStateModel(type: KClass<T>): T = getStateModel(type.java)

    fun hasFeature(feature: Feature): Boolean = editorType.hasFeature(feature)

    /**
     * Raises the event through the state handler; a model outside an editor raises nothing. The
     * flag is part of the callers' form and changes nothing.
     */
    open fun dispatchEvent(event: String, revert: Boolean) {
        stateHandler?.dispatchEvent(event)
    }

    /** Whether the settings of that class name in the same editor have changed. */
    fun isSettingsDirty(className: String): Boolean =
        (stateHandler?.getSettingsMap()?.get(className) as? Settings<*>)?.hasDirtyProperties() == true

    class StateUnboundedException : RuntimeException("The state model is not bound to a state handler")
}

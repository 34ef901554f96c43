package ly.img.android.pesdk.backend.model.state.manager

import android.content.Context
import android.content.ContextWrapper
import app.glview.GlPreviewView
import app.editor.ui.EditorContextProvider
import app.state.events.SettingsList
import app.text.design.RotatedObviLix
import app.state.events.StateEventObserver
import app.state.events.StateSource
import editor.EditorType
import editor.Feature
import editor.registry.AdjustmentPanelRegistry
import editor.registry.BrushPanelRegistry
import editor.registry.BackgroundRemoveRegistry
import editor.registry.EditorMenuRegistry
import editor.registry.TransformPanelRegistry
import editor.registry.TextOptionPanelRegistry
import editor.registry.StickerOptionPanelRegistry
import editor.registry.SpriteDurationRegistry
import events.CallRegistry
import java.lang.ref.WeakReference
import kotlin.reflect.KClass
import ly.img.android.pesdk.utils.ThreadUtils
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.layer.base.GlLayerCalls
import ly.img.android.pesdk.backend.layer.base.ShapeLayer
import ly.img.android.pesdk.backend.layer.base.TitleBarCallRegistry
import ly.img.android.pesdk.ui.panels.ColorOptionToolPanel
import ly.img.android.pesdk.ui.panels.ColorPipetteCallRegistry
import ly.img.android.pesdk.ui.panels.ObviLixOptionToolPanel
import ly.img.android.pesdk.ui.panels.ObviLixOptionCallRegistry
import ly.img.android.pesdk.ui.viewholder.ColorPipetteCalls
import ly.img.android.pesdk.ui.viewholder.ColorViewHolder
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.EditorShowState
import ly.img.android.pesdk.backend.model.state.EditorShowStateCalls
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettingsCalls
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.LoadStateCalls
import ly.img.android.pesdk.backend.operator.rox.ClarityCallTable
import ly.img.android.pesdk.backend.operator.rox.CropMaskCallTable
import ly.img.android.pesdk.backend.operator.rox.RoxCropMaskOperation
import ly.img.android.pesdk.backend.operator.rox.RoxClarityOperation
import ly.img.android.pesdk.backend.operator.rox.RoxFilterOperation
import ly.img.android.pesdk.backend.operator.rox.RoxFocusOperation
import ly.img.android.pesdk.backend.operator.rox.RoxLayerCombineOperation
import ly.img.android.pesdk.backend.operator.rox.RoxWatermarkOperation
import ly.img.android.pesdk.backend.operator.rox.FilterCallTable
import ly.img.android.pesdk.backend.operator.rox.FocusCallTable
import ly.img.android.pesdk.backend.operator.rox.LayerCombineCallTable
import ly.img.android.pesdk.backend.operator.rox.WatermarkCallTable
import ly.img.android.pesdk.ui.widgets.ToolContainer
import ly.img.android.pesdk.ui.widgets.ToolContainerCallRegistry
import preview.GlPreviewViewCallRegistry
import uistate.UiStateMenuCalls
import ly.img.android.pesdk.ui.model.state.UiStateMenu

/**
 * The state of one editor: it holds one instance of each state model, made on first use or taken
 * from the settings list that the editor was opened with, and it carries the models' events to
 * every registered object whose class has a call registry.
 */
class StateHandler(
    context: Context,
    override val editorType: EditorType,
    settingsList: SettingsList
) : StateSource {

    /** The context the editor runs in; the activity drops it over a configuration change. */
    @JvmField
    var context: WeakReference<Context?> = WeakReference(context)

    private val stateModels = LinkedHashMap<String, StateObservable<*>>()
    private val raisedEvents = HashSet<String>()
    private val observers = ArrayList<StateEventObserver>()

    /** A handler with no settings, for views shown outside an editor. */
    constructor(context: Context) : this(context, EditorType.PESDK, SettingsList(EditorType.PESDK))

    init {
        synchronized(stateModels) {
            for (model in settingsList.settingsModels) {
                stateModels[keyOf(model.javaClass)] = model
            }
            for (model in stateModels.values.toList()) {
                attach(model)
            }
        }
        // The text designs that the build holds (AssetRegistry, which names them all, stays out).
        getStateModel(AssetConfig::class.java).addAsset(RotatedObviLix())
    }

    /** The model of that class, or of a subclass already held, made and attached on first use. */
    override fun <T> getStateModel(type: Class<T>): T {
        synchronized(stateModels) {
            stateModels[keyOf(type)]?.let { return type.cast(it) }
            stateModels.values.firstOrNull { type.isInstance(it) }?.let { return type.cast(it) }
            val model = type.getDeclaredConstructor().newInstance() as StateObservable<*>
            stateModels[keyOf(type)] = model
            attach(model)
            return type.cast(model)
        }
    }

    fun <T : Any> getStateModel(type: KClass<T>): T = getStateModel(type.java)

    /** The same lookup in index form, as the editor's activities write it. */
    operator fun <T : Any> get(type: KClass<T>): T = getStateModel(type.java)

    operator fun <T> get(type: Class<T>): T = getStateModel(type)

    /** The models made so far, by [keyOf] their class. */
    fun getSettingsMap(): Map<String, StateObservable<*>> = synchronized(stateModels) { HashMap(stateModels) }

    fun hasFeature(feature: Feature): Boolean = editorType.hasFeature(feature)

    /**
     * A new settings instance that is not held by the handler, such as a layer, made with the
     * constructor that takes the arguments.
     */
    fun <T : Settings<*>> createSettingsModel(type: Class<T>, vararg args: Any?): T {
        val constructor = type.constructors.first { constructor ->
            val parameters = constructor.parameterTypes
            parameters.size == args.size && args.indices.all { i ->
                args[i] == null || parameters[i].kotlin.javaObjectType.isInstance(args[i])
            }
        }
        val model = type.cast(constructor.newInstance(*args))
        attach(model)
        return model
    }

    private fun attach(model: StateObservable<*>) {
        model.bindStateSource(this)
        (model as? Settings<*>)?.resetProperties()
        model.bindStateHandler(this)
        registerListener(model)
    }

    /**
     * Lets the object receive the events that its class's call registry names. Its init call runs
     * at once, with the events raised so far.
     */
    fun registerListener(listener: Any) {
        val registry = callRegistryOf(listener.javaClass) ?: return
        val initStates = synchronized(raisedEvents) { HashSet(raisedEvents) }
        val observer = StateEventObserver(listener, registry, initStates, this)
        synchronized(observers) { observers.add(observer) }
    }

    fun unregisterListener(listener: Any) {
        synchronized(observers) { observers.removeAll { it.instance == null || it.instance === listener } }
    }

    /**
     * Runs the event's synchronous calls here, and queues its main-thread and worker-thread calls.
     */
    fun dispatchEvent(event: String) {
        synchronized(raisedEvents) { raisedEvents.add(event) }
        for (observer in synchronized(observers) { observers.toList() }) {
            val target = observer.instance ?: continue
            observer.callbacks[event]?.call(observer, target, false)
            observer.mainCallbacks[event]?.let { handler ->
                ThreadUtils.runOnMainThread { observer.instance?.let { handler.call(observer, it, true) } }
            }
            observer.workerCallbacks[event]?.let { handler ->
                ThreadUtils.worker.addTask(object : ThreadUtils.WorkerTask(event) {
                    override fun run() {
                        observer.instance?.let { handler.call(observer, it, true) }
                    }
                })
            }
        }
    }

    /** The settings to hand back or to keep over a restart, as a new list. */
    fun createSettingsListDump(): SettingsList {
        val list = SettingsList(editorType)
        for (model in getSettingsMap().values) {
            if (model is Settings<*> && model.isPersistable()) {
                list.add(model)
            }
        }
        return list
    }

    class StateHandlerNotFoundException : Exception("The context belongs to no editor")

    companion object {
        /**
         * The editor's call registries by class: the editor.registry tables whose classes are in
         * the build, merged in the order of AssetRegistry.assets (a class in two tables keeps the
         * registry of the later one).
         */
        @JvmField
        val callRegistries = HashMap<Any, Any>().apply {
            putAll(AdjustmentPanelRegistry.factories)
            putAll(TransformPanelRegistry.factories)
            putAll(BrushPanelRegistry.factories)
            putAll(TextOptionPanelRegistry.factories)
            // ObviLixPanelRegistry's entry for the text design options (its legacy and layout
            // panels' tables stand nowhere).
            put(ObviLixOptionToolPanel::class.java, ObviLixOptionCallRegistry())
            putAll(StickerOptionPanelRegistry.factories)
            putAll(SpriteDurationRegistry.factories)
            putAll(BackgroundRemoveRegistry.factories)
            // MainUiRegistry's entry for the tool container, while its other classes are pending.
            put(ToolContainer::class.java, ToolContainerCallRegistry())
            putAll(EditorMenuRegistry.factories)
            // MainUiRegistry's entry for the menu: a selected layer opens its tool.
            put(UiStateMenu::class.java, UiStateMenuCalls())
            // ImageAdjustRegistry's entry for the clarity operation, while its others are pending.
            put(RoxClarityOperation::class.java, ClarityCallTable())
            // FilterRegistry's entry for the filter operation (the preview's GlFilterOperation stays out).
            put(RoxFilterOperation::class.java, FilterCallTable())
            // FocusRegistry's entry for the focus operation (the focus layer's table stays out).
            put(RoxFocusOperation::class.java, FocusCallTable())
            // BackendStateRegistry's entries for the layer combination, the watermark, the crop
            // mask (its l_2 is CropMaskCallTable) and the preview, while its others are pending.
            put(RoxLayerCombineOperation::class.java, LayerCombineCallTable())
            put(RoxWatermarkOperation::class.java, WatermarkCallTable())
            put(RoxCropMaskOperation::class.java, CropMaskCallTable())
            put(GlPreviewView::class.java, GlPreviewViewCallRegistry())
            // The image rect's entries of the show state's and the layer list's tables (their
            // R8-merged handlers, ShowStateListener and LayerListCallback, are pending).
            put(EditorShowState::class.java, EditorShowStateCalls())
            put(LayerListSettings::class.java, LayerListSettingsCalls())
            // BackendStateRegistry's entry for the load state: its LoadCallbackRegistry's
            // handlers are pending.
            put(LoadState::class.java, LoadStateCalls())
            // LayerCallRegistry's entry for the GL layers (its init call is pending).
            put(GlLayerBase::class.java, GlLayerCalls())
            // The UI shape layers' table (the colour pipette's, the focus guide's): its handlers'
            // halves act on ShapeLayer alone, while BackendStateRegistry keys it by a class that
            // stands nowhere.
            put(ShapeLayer::class.java, TitleBarCallRegistry())
            // MainUiRegistry's entries for the colour panels and the colour item: its
            // ui.panels.j_2 is ColorPipetteCallRegistry and its ui.viewholder.c_2 ColorPipetteCalls.
            put(ColorOptionToolPanel::class.java, ColorPipetteCallRegistry())
            put(ColorViewHolder::class.java, ColorPipetteCalls())
        }

        /** The registry of the class or of its nearest superclass that has one. */
        @JvmStatic
        fun callRegistryOf(type: Class<*>): CallRegistry? {
            var current: Class<*>? = type
            while (current != null) {
                (callRegistries[current] as? CallRegistry)?.let { return it }
                current = current.superclass
            }
            return null
        }

        @JvmStatic
        fun keyOf(type: Class<*>): String = type.name

        /** The state handler of the editor that the context belongs to. */
        @JvmStatic
        @Throws(StateHandlerNotFoundException::class)
        fun findInViewContext(context: Context): StateHandler {
            var current: Context? = context
            while (current != null) {
                if (current is EditorContextProvider) {
                    return current.stateHandler
                }
                current = (current as? ContextWrapper)?.baseContext
            }
            throw StateHandlerNotFoundException()
        }
    }
}

package app.state.events

import android.os.Parcel
import android.os.Parcelable
import editor.EditorType
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.VideoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import kotlin.reflect.KClass

/**
 * The settings that an editor is opened with and that it hands back: one instance per settings
 * class, in the order they were added.
 */
class SettingsList : StateSource, Parcelable {

    override val editorType: EditorType

    private val settings = LinkedHashMap<String, Settings<*>>()

    /** A list with the editor's own save settings. */
    constructor(editorType: EditorType) {
        this.editorType = editorType
        getSettingsModel(if (editorType == EditorType.VESDK) VideoEditorSaveSettings::class.java else PhotoEditorSaveSettings::class.java)
    }

    /** The settings of that class (or a subclass already in the list), made on first use. */
    fun <T : Settings<*>> getSettingsModel(type: Class<T>): T {
        synchronized(settings) {
            settings[type.name]?.let { return type.cast(it) }
            settings.values.firstOrNull { type.isInstance(it) }?.let { return type.cast(it) }
            val model = type.getDeclaredConstructor().newInstance()
            model.bindStateSource(this)
            settings[type.name] = model
            return model
        }
    }

    fun <T : Settings<*>> getSettingsModel(type: KClass<T>): T = getSettingsModel(type.java)

    @Suppress("UNCHECKED_CAST")
    override fun <T> getStateModel(type: Class<T>): T =
        getSettingsModel(type as Class<Settings<*>>) as T

    /** The settings in the order they were added. */
    val settingsModels: List<Settings<*>>
        get() = synchronized(settings) { settings.values.toList() }

    /** Adds settings that belong to an editor, as they are. */
    internal fun add(model: Settings<*>) {
        synchronized(settings) { settings[model.javaClass.name] = model }
    }

    /** Drops the settings once an editor has taken them over. */
    fun release() {
        synchronized(settings) { settings.clear() }
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(editorType.name)
        // Every model travels, configuration too: only the dump that an editor hands back leaves
        // out what is not persistable.
        val models = settingsModels
        dest.writeInt(models.size)
        for (model in models) {
            dest.writeParcelable(model, flags)
        }
    }

    private constructor(parcel: Parcel) {
        editorType = EditorType.valueOf(parcel.readString()!!)
        repeat(parcel.readInt()) {
            val model = parcel.readParcelable<Settings<*>>(SettingsList::class.java.classLoader)
            if (model != null) {
                model.bindStateSource(this)
                add(model)
            }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettingsList> = object : Parcelable.Creator<SettingsList> {
            override fun createFromParcel(source: Parcel): SettingsList = SettingsList(source)

            override fun newArray(size: Int): Array<SettingsList?> = arrayOfNulls(size)
        }
    }
}

package state

import app.session.serialization.EditorSessionV2
import app.session.serialization.SerializableEditorEffects
import app.session.serialization.SerializableVideoPlaylist
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects

/**
 * The editor state before a session is read: no clips, no effects, the video at full volume and
 * no aspect chosen.
 */
internal val DEFAULT_EDITOR_SESSION = EditorSessionV2(
    SerializableVideoPlaylist(emptyList(), emptyList()),
    SerializableEditorEffects(null, 1.0f, 0.0f, emptyList(), emptyList(), emptyList(), SerializableAutoCutEffects()),
    null,
)

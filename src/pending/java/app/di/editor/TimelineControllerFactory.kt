/*
 * Definition lambda that builds a SessionManager from six class-based lookups in the KoinScope
 * plus the Android context obtained through BoolUtils.androidContext. Each lookup passes null for
 * its first and third arguments and names its target by class alone. The constructor arguments are
 * named, so their order here does not need to match the constructor.
 */
package app.di.editor

import app.aspect.AspectViewModel
import app.aspect.EditorViewModel
import app.draft.SessionManager
import app.effects.ui.AudioFileRepository
import app.recording2.SessionCamera
import com.fenriro.sdk.veui.data.session.a_2
import functions.DefinitionLambda
import koinext.BoolUtils
import kotlin.jvm.internal.Lambda
import parameters.ParametersHolder
import scopes.KoinScope
import session.SessionBase

/**
 * Factory for SessionManager.
 */
internal object TimelineControllerFactory : Lambda(2), DefinitionLambda<Any> {
    override fun invoke(scope: KoinScope, params: ParametersHolder): Any {
        // The editorSession slot is filled from the a_2 binding looked up by class, so that type
        // must be bound in this scope.
        return SessionManager(
            sessionCamera = scope.get(null, SessionCamera::class, null),
            editorViewModel = scope.get(null, EditorViewModel::class, null),
            aspectViewModel = scope.get(null, AspectViewModel::class, null),
            sessionRepository = scope.get(null, SessionBase::class, null),
            editorSession = scope.get(null, a_2::class, null),
            context = BoolUtils.androidContext(scope),
            audioFileRepository = scope.get(null, AudioFileRepository::class, null),
        )
    }
}

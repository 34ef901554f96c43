/*
 * Resets editor session state in a fixed order. It resets m, clears X and conditionally calls the
 * static m helper. When m has a session, it closes it and runs ClearCurrentSessionJob on
 * AppDispatchers.dispatcher, suspending until that finishes. Afterwards only the CAMERA_TRACK
 * music effects are kept and handed back to the session, and the state data is refreshed.
 */
package editor3

import app.coroutines.AppDispatchers
import com.fenriro.sdk.veui.data.session.SerializableAutoCutThemes
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class ClearSessionJob(
    private val viewModel: EditorViewModel
) {

    suspend fun run(
        scope: CoroutineScope
    ) {

        viewModel.apply {

            with(m) {

                reset()

            }

            X = false

            if (s()) {

                EditorViewModel.m(viewModel)

            }

            if (m.hasSession()) {

                m.closeSession()

                // ClearCurrentSessionJob receives the scope created by withContext, so its work is
                // bound to this dispatcher switch.
                withContext(AppDispatchers.dispatcher) {

                    ClearCurrentSessionJob(
                        viewModel = viewModel
                    ).run(
                        scope = this
                    )

                }

            }

            // The filtered copy is built before t.clear() runs, so it holds the effects present
            // before clearing.
            t.session.e()
                .filter { it.type == MusicEffectType.CAMERA_TRACK }
                .let(::ArrayList)
                .also {

                    // When A() is false c is reset; otherwise only its auto-cut themes are
                    // replaced with an empty set.
                    if (!viewModel.A()) {

                        c.reset()

                    } else {

                        c.setAutoCutThemes(
                            value = SerializableAutoCutThemes(0, emptyList())
                        )

                    }

                    t.clear()

                    t.run {

                        session.i(it)

                        state.data.value = session.H()

                    }

                }

        }

    }

}

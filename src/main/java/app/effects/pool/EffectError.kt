/*
 * Errors an effect pipeline can report: one tied to a specific effect id, and a sealed family of
 * coded errors that each carry a code name and an optional message.
 */
package app.effects.pool

import java.util.UUID

sealed class EffectError {
    data class Effects(val effectId: UUID, val msg: String? = "Error while create effect renderer"): EffectError()
    sealed class CodedError(): EffectError() {
        data class Remote(val codeName: String, val msg: String?): CodedError()
        data class Source(val codeName: String, val msg: String?): CodedError()
        data class Renderer(val codeName: String, val msg: String?): CodedError()
        data class Unexpected(val codeName: String, val msg: String?): CodedError()
        data class Other(val codeName: String, val msg: String?): CodedError()
    }
}

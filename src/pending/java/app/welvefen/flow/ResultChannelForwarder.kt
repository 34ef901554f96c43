/*
 * Forwards each export state it receives by assigning it to the wrapped channel's value property.
 */
package app.welvefen.flow

import app.export.ExportState
import app.view.DurationFormatter

class ResultChannelForwarder(private val channel: DurationFormatter<ExportState>) : (ExportState) -> Unit {

    override fun invoke(value: ExportState) {
        channel.value = value
    }
}

/*
 * Drains the owner's formatter for each pending session and repeats until every session has been
 * removed.
 */
package com.fenriro.sdk.ve.media

import app.export4.AudioDecodeSession

internal class PendingDrainTask (
    private val pending: MutableList<AudioDecodeSession>,
    private val owner: AudioMixer
) : () -> Unit {

    override fun invoke() {
        while (pending.isNotEmpty()) {
            pending.removeAll {
                val formatter = owner.formatters[it.uuid]
                if (formatter != null) {
                    owner.drainFormatter(formatter, it.uuid)
                }

                // A session is removed once its advance is not 3 and its formatter is ready or not
                // registered.
                val ready = formatter?.isReady ?: true
                it.advance != 3 && ready
            }
        }
    }

}

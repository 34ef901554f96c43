/*
 * Passes each playback command to a list of effect players, one MusicEffectPlayer per timeline
 * effect. prepare rebuilds that list, so startFrom, setSpeed, restart and stop have nothing to act
 * on until it has run. Each of those methods logs, then calls the same method on every player in
 * list order. The last speed is remembered so that players built later start at it.
 */
package app.player2

import android.content.Context
import android.util.Log
import effects.TimelineEffect
import logging.LoggerHolder

class EffectPlayerManager(val context: Context, private val tag: String?) {
    /**
     * Stored so that prepare can hand the current speed to players it creates after setSpeed has
     * run.
     */
    var speed: Float = 1.0f
        private set
    /**
     * Built on first use without locking; a null tag yields "ExoPlayerImplnull".
     */
    private val lazyTagDelegate = lazy(LazyThreadSafetyMode.NONE) { "ExoPlayerImpl$tag" }
    val players: ArrayList<Player> = ArrayList()

    fun prepare(effects: ArrayList<TimelineEffect>) {
        Log.d(getTag(), "prepare")
        LoggerHolder.logger?.log(getTag(), "prepare")
        Log.d(getTag(), "release")
        LoggerHolder.logger?.log(getTag(), "release")
        // Old players are released before the list is cleared, so their ExoPlayer instances are
        // not left running.
        for (element in this.players) {
            element.release()
        }
        this.players.clear()
        for (eff in effects) {
            val musicEffectPlayer = MusicEffectPlayer(this.context, eff)
            musicEffectPlayer.setSpeed(this.speed)
            this.players.add(musicEffectPlayer)
        }
    }

    fun restart() {
        Log.d(getTag(), "restart")
        LoggerHolder.logger?.log(getTag(), "restart")
        for (element in this.players) {
            element.restart()
        }
    }

    fun setSpeed(newSpeed: Float) {
        val sb = StringBuilder()
        sb.append("setSpeed = ")
        sb.append(newSpeed)
        val message = sb.toString()
        Log.d(getTag(), message)
        LoggerHolder.logger?.log(getTag(), message)
        this.speed = newSpeed
        for (element in this.players) {
            element.setSpeed(newSpeed)
        }
    }

    fun startFrom(timelineTime: Long) {
        val sb = StringBuilder()
        sb.append("start from = ")
        sb.append(timelineTime)
        val message = sb.toString()
        Log.d(getTag(), message)
        LoggerHolder.logger?.log(getTag(), message)
        for (element in this.players) {
            element.startFrom(timelineTime)
        }
    }

    fun stop() {
        Log.d(getTag(), "stop")
        LoggerHolder.logger?.log(getTag(), "stop")
        for (element in this.players) {
            element.stop()
        }
    }

    fun getTag(): String {
        return this.lazyTagDelegate.value
    }
}

/*
 * Hands out effect players under a lock and takes them back reset to a clean state. acquire
 * creates a player from the factory when the list is empty, then returns the last one,
 * initialising it on first use and resizing it otherwise. release resets the player, re-adds it
 * unless that same instance is already listed, and wakes waiters. releaseAll can block until every
 * acquired player has been released, then destroys and clears them all.
 */
package app.effects.pool

import android.util.Size
import app.effects.model.EffectStack
import java.util.ArrayList
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class EffectRendererPool(factory: EffectRendererFactory) {
  private val factory: EffectRendererFactory = factory
  private val renderers: MutableList<VideoPlayer> = ArrayList<VideoPlayer>()
  private val lock: ReentrantLock = ReentrantLock()
  private val idle: Condition = lock.newCondition()

  @Volatile
  private var activeCount = 0

  fun releaseAll(waitForIdle: Boolean) {
    lock.withLock {
      while (waitForIdle && activeCount != 0) {
        // await gives up the lock while waiting, which lets release() run and signal.
        idle.await()
      }

      renderers.forEach { it.destroy(waitForIdle)  }
      renderers.clear()
    }
  }

  fun acquire(size: Size): VideoPlayer = lock.withLock {
    if (renderers.isEmpty()) {
      renderers.add(factory.getController())
    }
    val renderer = renderers.last()
    activeCount++
    if (!renderer.isInitialized) {
      renderer.initialize(size)
    } else {
      renderer.resize(size)
    }
    renderer
  }

  fun release(renderer: VideoPlayer) = lock.withLock {
    // Reset the renderer to a clean state before returning it to the pool
    renderer.pause()
    renderer.setVideoRanges(-1, emptyList())
    renderer.setEffects(EffectStack())
    renderer.seek(0, false)
    renderer.setListener(null)
    renderer.setCallback(null)

    if (renderers.none { it === renderer }) renderers.add(renderer)
    activeCount--
    idle.signalAll()
  }
}

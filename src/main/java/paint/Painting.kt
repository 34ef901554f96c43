package paint

import java.util.concurrent.locks.ReentrantLock

/**
 * The strokes painted on the image, oldest first. A stroke is started, given its points while the
 * finger moves and ended; the listeners (the brush layer) hear of each change.
 */
class Painting {

    interface PaintingListener {
        fun onChunkAdded(painting: Painting, newChunk: PaintChunk)
        fun onChunkRemoved(painting: Painting, removedChunk: PaintChunk)
        fun onChunksUpdated(painting: Painting)
        fun onPaintingUpdated(painting: Painting)
    }

    /** The strokes, read between [lock] and [unlock]. */
    class PaintChunkList {
        val reentrantLock = ReentrantLock(true)
        internal val chunks = ArrayList<PaintChunk>()

        fun lock() = reentrantLock.lock()

        fun unlock() = reentrantLock.unlock()

        fun size(): Int = chunks.size

        operator fun get(index: Int): PaintChunk = chunks[index]
    }

    /** The listeners, changed and walked under [lock]. */
    class ListenerSet {
        val lock = ReentrantLock()
        val items = LinkedHashSet<PaintingListener>()

        fun add(listener: PaintingListener) {
            lock.lock()
            try {
                items.add(listener)
            } finally {
                lock.unlock()
            }
        }

        internal fun each(action: (PaintingListener) -> Unit) {
            lock.lock()
            val current = try {
                items.toList()
            } finally {
                lock.unlock()
            }
            current.forEach(action)
        }
    }

    val paintChunks = PaintChunkList()
    val listeners = ListenerSet()

    /** The stroke being painted, null between strokes. */
    private var currentChunk: PaintChunk? = null

    /** Starts a new stroke with the brush; it joins the strokes with its first point ([addPoint]). */
    fun startPath(stroke: BrushStroke) {
        currentChunk = PaintChunk(stroke)
    }

    /**
     * Adds a point to the stroke being painted; nothing happens between strokes. The point is added
     * under the lock that the brush layer holds while it draws, so a draw sees no stroke without
     * points and no point half written.
     */
    fun addPoint(x: Float, y: Float) {
        val chunk = currentChunk ?: return
        paintChunks.lock()
        val isNew = try {
            chunk.addPoint(x, y)
            chunk.pointCount == 1 && paintChunks.chunks.add(chunk)
        } finally {
            paintChunks.unlock()
        }
        listeners.each { if (isNew) it.onChunkAdded(this, chunk) else it.onPaintingUpdated(this) }
    }

    /** Ends the stroke being painted; true when there was one. */
    fun endPath(): Boolean {
        val chunk = currentChunk ?: return false
        currentChunk = null
        chunk.fixedPoints = true
        return chunk.pointCount > 0
    }

    /** Ends any stroke still open. */
    fun closePath() {
        endPath()
    }

    /** The strokes as they are now, for the history. */
    fun createSaveState(): List<PaintChunk> {
        paintChunks.lock()
        try {
            return ArrayList(paintChunks.chunks)
        } finally {
            paintChunks.unlock()
        }
    }

    /** Puts back the strokes of a [createSaveState]; an empty list clears the painting. */
    fun restoreState(chunks: List<PaintChunk>) {
        currentChunk = null
        paintChunks.lock()
        try {
            paintChunks.chunks.clear()
            paintChunks.chunks.addAll(chunks)
        } finally {
            paintChunks.unlock()
        }
        listeners.each { it.onChunksUpdated(this) }
    }
}

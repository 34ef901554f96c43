/*
 * Exercises SessionFileRepository against a temporary session.txt. It covers a round trip of every
 * effect kind, lenient reading of a broken entry and of text that is not JSON, and the trimmer and
 * camera-recording sections sharing one file. It also checks that update keeps writers apart
 * across threads. One repository instance is shared by all the tests, each test uses its own file,
 * and results read back are compared with equals on the serializable types.
 */
package com.fenriro.sdk.veui.data.session

import android.net.Uri
import android.os.ParcelUuid
import animation.CameraRecordingsReader
import app.background.EditorMode
import app.background.SerializableCameraRecording
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import app.session.serialization.SerializableVideoPlaylist
import app.session.serialization.SerializableVideoSource
import app.subtitle.TextOnVideoAppearanceParams
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class SessionFileRepositoryTest {

    @get:Rule
    val folder = TemporaryFolder()

    private val repository = SessionFileRepository()
    private val video = Uri.parse("file:///clip.mp4")
    /**
     * Shared by all three object effects, so their coordinates must be written and read back the
     * same way.
     */
    private val place = ObjectEffectCoordinatesParams(0.1f, 0.2f, 30f, 40f, 1.5f, 15f)

    @Test
    fun everyKindOfEffectWrittenToTheSessionFileReadsBackWhole() {
        val file = folder.newFile("session.txt")
        // Used twice below, once as a timed effect and once inside the auto-cut effects, so both
        // lists must read back the same effect.
        val timed = SerializableTimedEffect("VhsEffect", 100, 900, "VHS", "vhs", 2, 1, "", ParcelUuid(UUID.randomUUID()))
        val effects = SerializableEditorEffects(
            SerializableColorV1Effect("warm"), 0.5f, 0.25f,
            listOf(
                SerializableMusicEffect(
                    ParcelUuid(UUID.randomUUID()), video, video, "bass", 2000, 500, 0, 0.75f, 1, "song", 4000,
                    MusicEffectType.TRACK, 2000, video, "singer", FadeEffect(100, 200), "cover", "track", "sub",
                )
            ),
            listOf(
                SerializableObjectEffect.SerializableTextEffect(
                    ParcelUuid(UUID.randomUUID()), place, 0, 1000, 1, 7, Uri.parse("file:///text.png"),
                    TextOnVideoAppearanceParams("Hi", "https://a.b", 1, 24f, intArrayOf(0, 2), 3, 4, 5, true, "Roboto", false, 9),
                ),
                SerializableObjectEffect.SerializableStickerEffect(
                    2, 0, 1000, 8, Uri.parse("file:///gif.gif"), ParcelUuid(UUID.randomUUID()), place, "cat", "https://hi.res", true,
                ),
                SerializableObjectEffect.SerializableBlurEffect(
                    ParcelUuid(UUID.randomUUID()), place, 0, 1000, 3, 42, "Pixelation", 1, "CircleShapeType", Uri.parse("file:///mask.png"), 24,
                ),
            ),
            listOf(timed),
            SerializableAutoCutEffects(listOf(timed)),
        )

        // The block fills the parsed JSON and saves it itself with writeJsonToFile while update
        // holds the file.
        repository.update(file) { json ->
            repository.writeSessionFields(json, effects)
            repository.writeJsonToFile(file, json)
        }

        // A single equals covers every field of every effect list.
        assertEquals(effects, repository.parseEditorEffects(repository.readJson(file)))
    }

    @Test
    fun aBrokenEntryIsDroppedAndAFileThatIsNotJsonReadsAsNoEffects() {
        val file = folder.newFile("session.txt")
        val blur = SerializableObjectEffect.SerializableBlurEffect(
            ParcelUuid(UUID.randomUUID()), place, 0, 1000, 3, 42, "Pixelation", 1, "Square", Uri.parse("file:///mask.png"), 24,
        )
        val kept = EffectJsonCodec.ObjectEffectJsonCodec.objectEffectToJson(blur)
        // The same blur is encoded again without square_size, so this entry alone cannot be read.
        val broken = EffectJsonCodec.ObjectEffectJsonCodec.objectEffectToJson(blur).apply { remove("square_size") }
        // The broken entry comes first, so reading has to continue past a failed entry to keep the
        // good one.
        file.writeText(JSONObject().put("pixelateOnVideo", JSONArray(listOf(broken, kept))).toString())

        val read = repository.parseEditorEffects(repository.readJson(file))
        assertEquals(listOf(blur), read.objects)
        // No volume key was written, so the video volume reads as 1.
        assertEquals(1f, read.videoVolume)

        // Text that fails to parse reads back as no objects and default volumes of 1.
        file.writeText("{ not json")
        val empty = repository.parseEditorEffects(repository.readJson(file))
        assertEquals(emptyList<SerializableObjectEffect>(), empty.objects)
        assertEquals(1f, empty.additionalSourceVolume)
    }

    @Test
    fun theTrimmerSessionAndCameraRecordingsKeepTheirSectionsAndAMissingKeyGivesNoPlaylist() {
        val file = folder.newFile("session.txt")
        val playlist = SerializableVideoPlaylist(
            listOf(SerializableVideoSource(video, 100, 2000, 3000, Rotation.ROTATION_90, EditorMode.GALLERY, false, Uri.EMPTY, true)),
            listOf("fade"),
        )
        val recording = SerializableCameraRecording("file:///rec.mp4", listOf("mask"), false, EditorMode.CAMERA, true, Uri.EMPTY)

        repository.writeTrimmerSession(file, playlist)
        // Written after the trimmer section. The playlist read below shows that this second write
        // left the first section in place.
        repository.writeCameraRecordings(file, listOf(recording, recording.copy(uri = "file:///rec2.mp4")))

        assertEquals(playlist, repository.readTrimmerSession(file))
        assertEquals(listOf("file:///rec.mp4", "file:///rec2.mp4"), CameraRecordingsReader.read(repository.readJson(file)).map { it.uri })

        val json = repository.readJson(file)
        // Removes only the rotation of the single source.
        json.getJSONObject("trimmer").getJSONArray("sources").getJSONObject(0).remove("rotation")
        repository.writeJsonToFile(file, json)
        // One missing key makes the whole playlist null, not a playlist without that source.
        assertNull(repository.readTrimmerSession(file))
    }

    @Test
    fun aWriterInterruptedWhileWaitingForTheFileStillLeavesItToOneWriterAtATime() {
        val file = folder.newFile("session.txt")
        // A worker cancelled while it waits for the file: its step is dropped.
        Thread.currentThread().interrupt()
        repository.update(file) { it.put("dropped", true) }
        // Clears the interrupt flag; otherwise the join below would throw InterruptedException at
        // once.
        Thread.interrupted()

        val inside = AtomicInteger()
        val most = AtomicInteger()
        // Two threads each stay inside update for 300 ms. inside counts the threads currently in
        // the block, and most keeps the highest count seen.
        List(2) {
            thread {
                repository.update(file) {
                    most.accumulateAndGet(inside.incrementAndGet()) { a, b -> maxOf(a, b) }
                    Thread.sleep(300)
                    inside.decrementAndGet()
                }
            }
        }.forEach { it.join() }

        // A peak of 1 means the blocks never overlapped, even after the interrupted attempt.
        assertEquals(1, most.get())
    }
}

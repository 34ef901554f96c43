/*
 * Checks that the editor's arguments and its quiz and question items survive a write to a Parcel
 * and a read back. The first test builds a session holding one of each kind of saved effect: a
 * colour effect, music, a blur object, a timed effect, and an auto-cut list. It wraps the session
 * in EditorArgsV2, writes it, rewinds, and compares the object read back by equality. The second
 * test writes two items into one parcel and reads them back in the same order. Each test recycles
 * its parcel at the end.
 */
package app.editor2

import android.net.Uri
import android.os.Parcel
import android.os.ParcelUuid
import app.background.EditorMode
import app.editor.interaction.ColorBackground
import app.editor.interaction.InteractionOnVideoAppearanceParams
import app.session.serialization.EditorSessionV2
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import app.session.serialization.SerializableVideoPlaylist
import app.session.serialization.SerializableVideoSource
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.data.session.SerializableObjectEffect
import com.fenriro.sdk.veui.data.session.SerializableTimedEffect
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.UUID

/**
 * Each comparison relies on the types' equals, so every field has to be both written and read for
 * the tests to pass.
 */
@RunWith(RobolectricTestRunner::class)
class EditorArgsTest {

    @Test
    fun aSavedSessionWithEveryKindOfEffectComesBackThroughTheEditorsArguments() {
        val video = Uri.parse("file:///clip.mp4")
        // The same timed effect goes into both the timed list and the auto-cut effects, so both
        // paths are checked with one value.
        val timed = SerializableTimedEffect("VhsEffect", 100, 900, "VHS", "vhs", 2, 1, "", ParcelUuid(UUID.randomUUID()))
        val session = EditorSessionV2(
            SerializableVideoPlaylist(
                listOf(SerializableVideoSource(video, 0, 3000, 3000, Rotation.ROTATION_90, EditorMode.GALLERY, false, Uri.EMPTY, true)),
                listOf("fade"),
            ),
            SerializableEditorEffects(
                SerializableColorV1Effect("warm"), 0.8f, 0.3f,
                listOf(
                    SerializableMusicEffect(
                        ParcelUuid(UUID.randomUUID()), video, video, null, 2000, 500, 0, 0.6f, 1, "song", 4000,
                        MusicEffectType.VOICE, 2000, video, "singer", FadeEffect(100, 200), "", "", "",
                    )
                ),
                listOf(
                    SerializableObjectEffect.SerializableBlurEffect(
                        ParcelUuid(UUID.randomUUID()), ObjectEffectCoordinatesParams(1f, 2f, 30f, 40f, 1f, 15f),
                        0, 1000, 3, 42, "Pixelation", 1, "CircleShapeType", Uri.parse("file:///mask.png"), 24,
                    )
                ),
                listOf(timed),
                SerializableAutoCutEffects(listOf(timed)),
            ),
            null,
        )
        // Both boolean flags are given values different from each other, so a read that swapped
        // them would fail the comparison.
        val args = EditorArgsV2(session, saveDrafts = true, enableRecordingWithoutMask = false)

        val parcel = Parcel.obtain()
        args.writeToParcel(parcel, 0)
        // Writing leaves the position at the end; reading needs it back at 0.
        parcel.setDataPosition(0)
        assertEquals(args, EditorArgsV2.CREATOR.createFromParcel(parcel))
        // Returns the parcel to the pool; it must not be used after this.
        parcel.recycle()
    }

    @Test
    fun aQuizWithItsAnswersAndAppearanceAndAQuestionWithoutOneComeBackThroughAParcel() {
        val quiz = ContentItem.Quiz(
            "Which?", listOf(QuizOption(1, "this", true), QuizOption(2, "that", false)),
            InteractionOnVideoAppearanceParams(ColorBackground.Gradient(1, 2), 3, 4, 5),
        )
        val question = ContentItem.Question("Why?")
        val parcel = Parcel.obtain()
        quiz.writeToParcel(parcel, 0)
        // Both items go into one parcel one after the other, so the reads below must follow the
        // same order, quiz first.
        question.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        assertEquals(quiz, ContentItem.Quiz.CREATOR.createFromParcel(parcel))
        // A question built with only its text must compare equal after the round trip, so the
        // fields it leaves out have to come back the same.
        assertEquals(question, ContentItem.Question.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}

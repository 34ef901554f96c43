package editor3

import com.fenriro.sdk.ve.data.aspect.AspectSettings
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import android.graphics.RectF
import android.net.Uri
import android.os.Looper
import android.os.ParcelUuid
import android.util.Size
import app.dispatch.ResolutionCalculator
import app.dispatch.Resolutions
import com.fenriro.sdk.core.AspectRatio
import androidx.fragment.app.FragmentActivity
import app.background.EditorMode
import app.background.ImageLoader
import app.background.SerializableCameraTrack
import app.editor2.EditorArgs
import app.editor2.EditorEffects
import app.effects.ui.Draft
import app.effects.pool.EffectError
import app.effects.pool.EffectRendererFactory
import app.effects.pool.EffectRendererPool
import app.effects.pool.VideoPlayer
import app.effects6.TimelineBaseViewModelTest.Companion.fake
import com.fenriro.sdk.core.effects.RectParams
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.effects.ui.TrackData
import app.effects2.EffectRegistry
import app.network.ScaleType
import app.network.VideoDrawParams
import app.session.serialization.SerializableColorV1Effect
import app.session.serialization.SerializableEditorEffects
import app.ui2.EffectsAdapter
import com.fenriro.sdk.arcloud.data.source.model.ArEffect
import com.fenriro.sdk.core.effects.CheckableArEffect
import app.video.resolution.VideoRangeList
import app.video.resolution.VideoRecordRange
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.data.session.EditorSession
import com.fenriro.sdk.veui.data.session.SerializableAutoCutEffects
import com.fenriro.sdk.veui.data.session.SerializableMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import editor.EditorInitializer
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import androidx.core.os.bundleOf
import app.objecteditor.viewmodel.TimelineEffectEditorFragment
import app.video.resolution.ScreenType
import com.facebook.react.bridge.ReactApplicationContext
import com.fenriro.sdk.ve.flow.WelveFenActivity
import editor.text.TextEditorFragment
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.misavia.learning.R
import org.koin.androidx.viewmodel.ext.android.getViewModel
import app.view.IconLoader
import android.view.View.MeasureSpec.EXACTLY
import android.view.View.MeasureSpec.makeMeasureSpec
import androidx.lifecycle.MutableLiveData
import app.analytics2.ExternalEventDispatcher
import app.editor.EditorAREffectHandler
import app.effects.ui.StringListProvider
import ar.renrenix.ArEffectRepository
import com.fenriro.sdk.arcloud.data.source.model.EffectsLoadingResult
import android.view.MotionEvent
import app.effects.transition.NoOpEffectDrawable
import app.effects2.EffectDescriptor
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.effects.SpeedEffectDrawable
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.effects.ve.speed.SpeedEffectProvider

/**
 * The timeline editor's screen in its host, with Koin started as after a good licence: opened on
 * a draft, it restores the draft's effects; asked for
 * the camera track, it keeps the draft's camera track and hands the track and the clips it was
 * opened with to the host; closed on its overlay, it also saves and empties the draft.
 */
@RunWith(RobolectricTestRunner::class)
class EditorFragmentTest {

    class HostActivity : FragmentActivity(), EditorFragment.Callback {
        var handed: Pair<TrackData?, VideoRangeList>? = null
        override fun onMusicTrackSelected(draft: Draft?, reflection: Boolean) = Unit
        override fun onCloseCurrentScreen() = Unit
        override fun onTimelineChanged(e: VideoRangeList) = Unit
        override fun onEditCancelled() = Unit
        override fun onBackRequested() = Unit
        override fun onBlurEffectEdit(e: VideoRangeList, effect: ObjectEffect.BlurEffect?) = Unit
        override fun onEffectEdit(c: ObjectEffect.InteractionEffect) = Unit
        override fun onAddInteraction() = Unit
        override fun onSoundEditOpened(e: VideoRangeList) = Unit
        override fun onSoundEditClosed() = Unit
        override fun onExportRequested(videoRanges: VideoRangeList, audioRange: TrackData?, aspectRatio: AspectSettings?) = Unit
        override fun onCameraTrackRequested(imageLoader: ImageLoader, track: TrackData?, videoRanges: VideoRangeList) {
            handed = track to videoRanges
        }
    }

    @After
    fun stop() {
        stopKoin()
    }

    private val song = Uri.parse("file:///song.mp3")
    private val track = SerializableMusicEffect(
        ParcelUuid(UUID.randomUUID()), song, song, null, 5000, 2000, 0, 1f, 0,
        "song", 9000, MusicEffectType.CAMERA_TRACK, 5000, song, "singer", FadeEffect(0, 0), "", "", "",
    )
    private val ranges = VideoRangeList(listOf(VideoRecordRange(
        durationMs = 7000, speed = 1f, sourceUri = Uri.parse("file:///clip.mp4"),
        drawParams = VideoDrawParams(ScaleType.ScaleTypeDefault, RectF(0f, 0f, 1f, 1f)),
        type = EditorMode.GALLERY, pipApplied = false, containsAudio = true
    )))

    /** The player the pool hands out (the GL renderer is a device's) and what it was told. */
    private val playerCalls = mutableListOf<String>()
    private var frames: VideoPlayer.FrameListener? = null
    private val player = fake<VideoPlayer> { name, args ->
        playerCalls += if (args.isEmpty()) name else "$name ${args.joinToString()}"
        when (name) {
            "isInitialized" -> true
            "setCallback" -> { frames = args[0] as VideoPlayer.FrameListener?; null }
            else -> null
        }
    }

    /** The screen in its host, over a restored draft whose music is a camera track. */
    private fun openEditor(): Pair<HostActivity, EditorFragment> {
        startEditorOnTheDraft()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val fragment = EditorFragment.newInstance(EditorArgs(ranges, true, false, false))
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment, "EditorFragment").commitNow()
        waitFor { !fragment.viewModel.isRestoring.get() && fragment.viewModel.editorState.value == EditorViewModel.EditorStateHolder.Idle }
        return host to fragment
    }

    /** Koin as after a good licence, and a draft in the session whose music is a camera track. */
    private fun startEditorOnTheDraft(ranges: VideoRangeList = this.ranges) {
        val context = RuntimeEnvironment.getApplication()
        val koin = startKoin(EditorInitializer(context)).koin
        // The licence gates the fx list of the editor's effects (the auto-cut transitions need
        // none) and the video's resolution cap: behind the check, the video is 720x1280.
        koin.loadModules(listOf(module {
            single { EditorEffects(autoCutTransitions = EffectRegistry.createTransitionProviders(context)) }
            single<ResolutionCalculator> {
                object : ResolutionCalculator {
                    override fun closestResolution(target: Resolutions.Resolution) = target
                    override fun sizeFor(resolution: Resolutions.Resolution, aspectRatio: AspectRatio) = Size(720, 1280)
                    override fun sizeForHeight(requiredHeight: Int, aspectRatio: AspectRatio) = Size(720, 1280)
                }
            }
            single { EffectRendererPool(object : EffectRendererFactory { override fun getController() = player }) }
        }))
        val session = koin.get<EditorSession>()
        session.saveEditorSession(ranges.data)
        session.setEditorEffects(
            SerializableEditorEffects(SerializableColorV1Effect("cold"), 1f, 1f, listOf(track), emptyList(), emptyList(), SerializableAutoCutEffects(emptyList()))
        )
    }

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while (!condition() && System.currentTimeMillis() < end)
    }

    /**
     * The flow activity opens the editor (`openEditor`) on the draft, behind its licence check
     * (which the stand-in refuses, so the flow closes at once): the draft's effects come back, and
     * the overlay's text button opens the object editor on the video's texts through the activity
     * (`onEffectSelected`), which, finding none, has the activity open the text editor.
     */
    /**
     * The flow activity (its licence refused, it closes at once) opens the editor on the draft's
     * [ranges]; its extras reach the flow's model, as its start hands them on.
     */
    private fun openEditorFromTheFlow(ranges: VideoRangeList = this.ranges): Pair<WelveFenActivity, EditorFragment> {
        val context = RuntimeEnvironment.getApplication()
        val intent = WelveFenActivity.createIntent(
            context = ReactApplicationContext(context), entryPoint = ScreenType.EDITOR,
            bundle = bundleOf("EXTRA_USE_EDITOR_V2" to false),
        )
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        assertTrue(flow.isFinishing)
        flow.viewModel = flow.getViewModel()
        flow.viewModel.extras = flow.extrasBundle

        flow.openEditor(EditorArgs(ranges, true, false, false))
        shadowOf(Looper.getMainLooper()).idle()
        val fragment = flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        waitFor { fragment.viewModel.effects().isNotEmpty() && fragment.viewModel.editorState.value == EditorViewModel.EditorStateHolder.Idle }
        assertEquals(listOf(track.uuid), fragment.viewModel.effects().map { it.uuid })
        // The overlay takes a click 500 ms after the last one (the clock starts at 0).
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        return flow to fragment
    }

    @Test
    fun theFlowOpensTheEditorOnTheDraftAndItsTextButtonOpensTheObjectEditor() {
        startEditorOnTheDraft()
        val (flow, fragment) = openEditorFromTheFlow()
        assertEquals("cold", fragment.viewModel._colorEffectEvent.value!!.content)

        fragment.binding.overlayView.binding.actionsView.binding.editorTextBtn.performClick()
        waitFor { flow.supportFragmentManager.findFragmentByTag("TextOnVideoFragment") != null }
        val objectEditor = flow.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEffectEditorFragment
        assertEquals(ObjectEffect.TextEffect::class.java, objectEditor.requireArguments().getSerializable("EXTRA_EFFECT_TYPE"))
        assertTrue(flow.supportFragmentManager.findFragmentByTag("TextOnVideoFragment") is TextEditorFragment)
    }

    /** Two clips of the user's own, a 7 s and a 3 s one. */
    private val twoClips = VideoRangeList(ranges.data + ranges.data.single().copy(
        mediaId = ParcelUuid(UUID.randomUUID()), durationMs = 3000, playToMs = 3000, sourceUri = Uri.parse("file:///clip2.mp4")
    ))

    /**
     * With the stock config, the buttons of what it doesn't support don't show (the config view,
     * the interactions, and auto-cut, which isn't configured); the blur button opens the blur
     * editor on the clips for a new blur.
     */
    @Test
    fun unsupportedButtonsDontShowAndTheBlurButtonOpensTheBlurEditorOnTheClips() {
        startEditorOnTheDraft(twoClips)
        val (flow, fragment) = openEditorFromTheFlow(twoClips)
        val buttons = fragment.binding.overlayView.binding.actionsView.binding
        assertEquals(listOf(false, false, false, true, true, true), listOf(buttons.editorViewConfigBtn, buttons.editorInteractionsBtn,
            buttons.editorAutoCutBtn, buttons.editorBlurEffectsBtn, buttons.editorCaptionsBtn, buttons.editorTextBtn).map { it.visibility == android.view.View.VISIBLE })

        buttons.editorBlurEffectsBtn.performClick()
        waitFor { flow.supportFragmentManager.findFragmentByTag("BlurEditorFragment") != null }
        val blurEditor = flow.supportFragmentManager.findFragmentByTag("BlurEditorFragment") as blur.editor.TimelineEditorFragment
        assertEquals(twoClips, blurEditor.requireArguments().getParcelable<VideoRangeList>("EXTRA_VIDEO_RANGES"))
        assertNull(blurEditor.requireArguments().getParcelable<ParcelUuid>("EXTRA_SELECTED_EFFECT_UUID"))

        // A circle blur made there (its thumb collector gives it the clips' 10 s): done writes it
        // into the draft, and once the blur editor is gone it is on the editor's board.
        waitFor { blurEditor.viewModel.baseEffects is ArrayList }
        blurEditor.viewModel.setListener(ThumbCollectorThread.ResultVideoThumbsMeta(10_000_000, 10, emptyList(), 10_000_000))
        val tools = blurEditor.binding.actionButtonsList
        tools.measure(0, 0)
        tools.layout(0, 0, 1000, 200)
        tools.getChildAt(0).performClick()
        val blur = blurEditor.viewModel.getBlurEffects().single()
        blurEditor.binding.playbackController.findViewById<android.view.View>(R.id.playbackControllerDoneButton)!!.performClick()
        waitFor { fragment.viewModel.objectEffects.value.orEmpty().isNotEmpty() }
        assertEquals(listOf(blur.uuid), fragment.viewModel.objectEffects.value!!.map { it.uuid })
    }

    /** Where auto-cut is configured, its button shows and opens auto-cut on the clips. */
    @Test
    fun theAutoCutButtonShowsWhereAutoCutIsConfiguredAndOpensAutoCut() {
        startEditorOnTheDraft(twoClips)
        GlobalContext.get().loadModules(listOf(module { factory(org.koin.core.qualifier.named("autoCutConfigured")) { true } }))
        val (flow, fragment) = openEditorFromTheFlow(twoClips)
        val autoCut = fragment.binding.overlayView.binding.actionsView.binding.editorAutoCutBtn
        assertEquals(android.view.View.VISIBLE, autoCut.visibility)

        autoCut.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(flow.supportFragmentManager.findFragmentByTag("AutoCut") is autocut.AutoCutFragment)
    }

    /**
     * Where the config enables an interaction, its button shows and opens the interaction types'
     * sheet; the poll picked there opens the interaction editor on a poll.
     */
    @Test
    fun theInteractionsButtonShowsWhereTheConfigEnablesItAndOpensTheInteractionEditor() {
        startEditorOnTheDraft(twoClips)
        GlobalContext.get().loadModules(listOf(module { single { app.editor.EditorConfig(supportsInteractionPoll = true) } }))
        val (flow, fragment) = openEditorFromTheFlow(twoClips)
        val interactions = fragment.binding.overlayView.binding.actionsView.binding.editorInteractionsBtn
        assertEquals(android.view.View.VISIBLE, interactions.visibility)

        interactions.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = flow.supportFragmentManager.findFragmentByTag("EditorInteractionsDialog") as app.editor.interaction.EditorInteractionsFragment
        sheet.binding.editorInteractionsRecyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val editor = flow.supportFragmentManager.findFragmentByTag("InteractionOnVideoFragment") as app.editor.interaction.InteractionOnVideoFragment
        assertTrue(editor.binding.editorInteractionViewContainer.getChildAt(0) is com.fenriro.sdk.veui.ui.widget.PollView)
    }

    /**
     * In the V1 editor that the flow's editor entry opens on two clips (each a second of video with
     * a tone, made by this machine's ffmpeg), the captions button opens the object editor on the
     * texts in its captions mode, with its captions sheet; its done makes the captions at the
     * captions API whose addresses the flow's caller passed, a server on this machine, and the
     * caption comes onto the object editor's timeline. Done again confirms them: the sheet and the
     * object editor close, and the caption is on the board and in the draft.
     */
    @Test
    fun theCaptionsButtonOpensTheObjectEditorInCaptionsModeAndTheConfirmedCaptionStaysOnTheBoard() {
        val context = RuntimeEnvironment.getApplication()
        context.applicationInfo.nativeLibraryDir = java.io.File("stubs/ffmpeg").absolutePath
        val clips = (1..2).map { i ->
            val clip = Uri.fromFile(java.io.File(context.cacheDir, "tone$i.mp4"))
            assertEquals(0, ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "color=s=64x64:d=1", "-f", "lavfi", "-i", "sine=d=1",
                "-c:v", "mpeg4", "-c:a", "aac", clip.path).start().waitFor())
            // Its video track, as the device's media extractor reads it.
            org.robolectric.shadows.ShadowMediaExtractor.addTrack(org.robolectric.shadows.util.DataSource.toDataSource(context, clip),
                android.media.MediaFormat.createVideoFormat("video/mp4v-es", 64, 64).apply { setLong(android.media.MediaFormat.KEY_DURATION, 1_000_000L) }, ByteArray(16))
            clip
        }
        val server = okhttp3.mockwebserver.MockWebServer()
        try {
            server.enqueue(okhttp3.mockwebserver.MockResponse().addHeader("x-transcribe-id", "loc1"))
            server.enqueue(okhttp3.mockwebserver.MockResponse().setBody("""{"text":"hello there","segments":[
                {"start":0,"end":400,"word":"hello"},{"start":400,"end":1000,"word":"there"}]}"""))
            startEditorOnTheDraft() // Koin as behind the licence; the flow's entry makes a new draft of the clips.
            // The device's fonts, which Robolectric's Typeface doesn't list.
            GlobalContext.get().loadModules(listOf(module {
                single<app.effects6.EffectsProvider> { app.effects6.EffectsProvider { listOf(app.subtitle.TextOnVideoTypeface("sans-serif", android.graphics.Typeface.DEFAULT)) } }
            }))
            // The intent that ActivityStarter.openVideoEditor("editor", [the two clips], "video") starts
            // (createEditorIntent's), with the caller's captions extras as its bundle; the licence closes it.
            val flow = Robolectric.buildActivity(WelveFenActivity::class.java, WelveFenActivity.createIntent(
                ReactApplicationContext(context), bundleOf("EXTRA_USE_EDITOR_V2" to false), null, clips.toTypedArray(), entryPoint = ScreenType.EDITOR,
                bundle = bundleOf("ARG_API_KEY" to "k", "ARG_CAPTIONS_UPLOAD_URL" to server.url("/upload").toString(),
                    "ARG_CAPTIONS_TRANSCRIBE_URL" to server.url("/transcribe").toString()),
            )).setup().get()
            assertTrue(flow.isFinishing)
            // Behind the licence the flow's model takes the extras, and its editor entry opens the V1 editor on the clips.
            flow.viewModel = flow.getViewModel()
            flow.viewModel.extras = flow.extrasBundle
            flow.startCurrentMode()
            waitFor { (flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment?)?.viewModel?.editorState?.value == EditorViewModel.EditorStateHolder.Idle }
            val fragment = flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
            assertEquals(clips, fragment.viewModel.videoRanges().data.map { it.sourceUri })
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            fragment.binding.overlayView.binding.actionsView.binding.editorCaptionsBtn.performClick()
            waitFor { flow.supportFragmentManager.findFragmentByTag("CaptionsBottomSheet")?.view != null }
            val objectEditor = objectEditor(flow)
            assertEquals(true, objectEditor.requireArguments().getBoolean("EXTRA_IS_CAPTIONS"))
            assertEquals(ObjectEffect.TextEffect::class.java, objectEditor.requireArguments().getSerializable("EXTRA_EFFECT_TYPE"))

            val sheet = flow.supportFragmentManager.findFragmentByTag("CaptionsBottomSheet")!!
            sheet.requireView().findViewById<android.view.View>(R.id.doneButton)!!.performClick()
            waitFor { objectEditor.viewModel.getEffects().isNotEmpty() }
            assertTrue(objectEditor.viewModel.isCaptionsMode())
            val caption = objectEditor.viewModel.getEffects().single() as ObjectEffect.TextEffect
            assertTrue(caption.isCaption)
            assertEquals("hello there", caption.appearanceParams.text)
            assertTrue(server.takeRequest().path!!.startsWith("/upload/"))

            // Done again confirms them: the sheet and the object editor close, the caption on the board and in the draft.
            assertEquals(dalsalor.CaptionsState.Confirm, objectEditor.viewModel.currentState.value)
            sheet.requireView().findViewById<android.view.View>(R.id.doneButton)!!.performClick()
            waitFor { flow.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") == null && fragment.viewModel.objectEffects.value.orEmpty().isNotEmpty() }
            assertNull(flow.supportFragmentManager.findFragmentByTag("CaptionsBottomSheet"))
            assertEquals(listOf(caption.uuid), fragment.viewModel.objectEffects.value.orEmpty().map { it.uuid })
            assertEquals(listOf(caption.uuid), closeAndReadTheDraft(fragment).objects.map { it.uuid })
        } finally {
            server.shutdown()
        }
    }

    /**
     * Next on the overlay's actions, as the V2 editor's Next: the effects go into the draft and the
     * flow goes on with the current draft to its next step, the cover (from there to the export's
     * start, which the flow's own test follows).
     */
    @Test
    fun nextSavesTheEffectsAndTheFlowGoesOnToTheCover() {
        startEditorOnTheDraft()
        val (flow, fragment) = openEditorFromTheFlow()
        (fragment.binding.overlayView.binding.filterList.adapter as EffectsAdapter).listener!!
            .onEffectSelected(CheckableArEffect(ArEffect(name = "warm")))

        fragment.binding.overlayView.binding.actionsView.binding.editorNextButton.performClick()
        waitFor { flow.supportFragmentManager.findFragmentByTag("CoverFragment") != null }
        assertTrue(flow.supportFragmentManager.findFragmentByTag("CoverFragment") is app.cover.ExtendedCoverImageFragment)
        assertEquals("warm", GlobalContext.get().get<EditorSession>().getEditorEffects().colorV1!!.title)
    }

    /**
     * The object editor that a button opened, given the clips' length as its thumb collector
     * reports it (which gives it room for effects); its done button saves and closes it.
     */
    private fun objectEditor(flow: WelveFenActivity): TimelineEffectEditorFragment {
        val objectEditor = flow.supportFragmentManager.findFragmentByTag("ObjEffEditorFragment") as TimelineEffectEditorFragment
        objectEditor.viewModel.setListener(ThumbCollectorThread.ResultVideoThumbsMeta(7_000_000, 7, emptyList(), 7_000_000))
        shadowOf(Looper.getMainLooper()).idle()
        return objectEditor
    }

    /** Close on the overlay saves the draft: what it then holds. */
    private fun closeAndReadTheDraft(fragment: EditorFragment): SerializableEditorEffects {
        fragment.binding.overlayView.binding.backView.performClick()
        waitFor { fragment.viewModel.editorState.value == EditorViewModel.EditorStateHolder.Empty }
        return GlobalContext.get().get<EditorSession>().getEditorEffects()
    }

    /**
     * A text typed in the text editor that the text button opened goes through the object editor
     * into the draft; when the object editor closes it is on the board, and the editor's close
     * keeps it in the draft.
     */
    @Test
    fun aTextMadeInTheTextEditorComesOntoTheBoardAndStaysInTheDraft() {
        startEditorOnTheDraft()
        val (flow, fragment) = openEditorFromTheFlow()
        fragment.binding.overlayView.binding.actionsView.binding.editorTextBtn.performClick()
        waitFor { flow.supportFragmentManager.findFragmentByTag("TextOnVideoFragment")?.view != null }
        val objectEditor = objectEditor(flow)
        val textEditor = flow.supportFragmentManager.findFragmentByTag("TextOnVideoFragment") as TextEditorFragment
        textEditor.binding.editorTextInputText.setText("Hello")
        // The flow's container (its licence refused) is laid out by no window: the text screen is.
        textEditor.requireView().run {
            measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(1920, EXACTLY))
            layout(0, 0, 1080, 1920)
        }
        textEditor.binding.editorTextActionsView.binding.editorTextDoneBtn.performClick()
        waitFor { objectEditor.viewModel.getEffects().isNotEmpty() }
        objectEditor.binding.playbackController.findViewById<android.view.View>(R.id.playbackControllerDoneButton)!!.performClick()

        waitFor { fragment.viewModel.objectEffects.value.orEmpty().isNotEmpty() }
        val text = fragment.viewModel.objectEffects.value!!.single() as ObjectEffect.TextEffect
        assertEquals("Hello", text.appearanceParams.text)
        assertTrue(fragment.viewModel.editorController.getState().visualStack.any { it.drawableUuid == text.uuid.uuid })
        // The draft's music is back on the timeline beside it.
        assertEquals(listOf(track.uuid), fragment.viewModel.effects().map { it.uuid })
        assertEquals(listOf(text.uuid), closeAndReadTheDraft(fragment).objects.map { it.uuid })
    }

    /**
     * The stickers button opens the object editor on the stickers, which has the flow show its
     * stickers sheet (the GIPHY feed, from a server on this machine); the sticker picked there
     * comes through the flow into the object editor, its GIF in a file of the session; when the
     * object editor closes it is on the board, and the editor's close keeps it in the draft. (The
     * object editor's timeline draws it with `ImageView.setImageURI`, whose file decoder Robolectric
     * lacks: `FileDescriptorImageDecoder` gives it.)
     */
    @Test
    @org.robolectric.annotation.Config(shadows = [FileDescriptorImageDecoder::class])
    fun aStickerPickedOnTheSheetThatTheStickersButtonOpensComesIntoTheObjectEditor() {
        val server = okhttp3.mockwebserver.MockWebServer()
        System.setProperty("giphy.api.url", server.url("/").toString())
        try {
            val gif = byteArrayOf(71, 73, 70, 56, 57, 97, 2, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1,
                44, 0, 0, 0, 0, 2, 0, 1, 0, 0, 2, 2, 4, 10, 0, 59)
            val preview = Uri.fromFile(java.io.File.createTempFile("wave", ".gif").apply { writeBytes(gif) })
            server.enqueue(okhttp3.mockwebserver.MockResponse().setBody("""{"data":[{"id":"wave","title":"wave",
                "images":{"fixed_height_small":{"url":"$preview"},"original":{"url":"${server.url("/wave.gif")}"}}}],
                "pagination":{"offset":0,"total_count":1,"count":1}}"""))
            // The full-size GIF that the object editor then fetches over the sticker's file.
            server.enqueue(okhttp3.mockwebserver.MockResponse().setBody(okio.Buffer().write(gif)))
            startEditorOnTheDraft()
            val (flow, fragment) = openEditorFromTheFlow()
            fragment.binding.overlayView.binding.actionsView.binding.editorStickersBtn.performClick()
            waitFor { flow.supportFragmentManager.findFragmentByTag("EditorStickersDialog")?.view != null }
            val objectEditor = objectEditor(flow)
            assertEquals(ObjectEffect.StickerEffect::class.java, objectEditor.requireArguments().getSerializable("EXTRA_EFFECT_TYPE"))
            val sheet = flow.supportFragmentManager.findFragmentByTag("EditorStickersDialog") as app.editor.stickers.StickersFragment
            var item: android.view.View? = null
            waitFor {
                item = sheet.binding.stickerList.findViewHolderForAdapterPosition(0)?.itemView
                    ?.takeIf { it.getTag(R.id.tag_editor_sticker_data) != null }
                item != null
            }

            item!!.performClick()
            val sticker = objectEditor.viewModel.getEffects().single() as ObjectEffect.StickerEffect
            assertEquals("wave", sticker.title)
            assertEquals(server.url("/wave.gif").toString(), sticker.hiResUrl)
            // The full-size GIF is written over the sticker's file in the background.
            waitFor { (objectEditor.viewModel.getEffects().single() as ObjectEffect.StickerEffect).isHiRes }
            assertEquals(gif.toList(), java.io.File(sticker.uri.path!!).readBytes().toList())
            objectEditor.binding.playbackController.findViewById<android.view.View>(R.id.playbackControllerDoneButton)!!.performClick()

            waitFor { fragment.viewModel.objectEffects.value.orEmpty().isNotEmpty() }
            val onBoard = fragment.viewModel.objectEffects.value!!.single() as ObjectEffect.StickerEffect
            assertEquals(sticker.uuid, onBoard.uuid)
            assertTrue(fragment.viewModel.editorController.getState().visualStack.any { it.drawableUuid == sticker.uuid.uuid })
            assertEquals(listOf(sticker.uuid), closeAndReadTheDraft(fragment).objects.map { it.uuid })
        } finally {
            server.shutdown()
            System.clearProperty("giphy.api.url")
        }
    }

    /**
     * The flow restores the last session (`loadLastSession`, as its restore entry does, answered
     * through its `RestoreSessionObserver`): the draft's clips open the editor, which puts the
     * draft's effects back.
     */
    @Test
    fun theFlowsSessionRestoreOpensTheEditorOnTheDraft() {
        val context = RuntimeEnvironment.getApplication()
        val clip = java.io.File(context.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) }
        startEditorOnTheDraft(VideoRangeList(listOf(ranges.data.single().copy(sourceUri = Uri.fromFile(clip)))))
        shadowOf(context).grantPermissions(*(IconLoader.MEDIA_PERMISSIONS + IconLoader.STORAGE_PERMISSIONS))
        val intent = WelveFenActivity.createIntent(
            context = ReactApplicationContext(context), entryPoint = ScreenType.DRAFTS,
            bundle = bundleOf("EXTRA_USE_EDITOR_V2" to false),
        )
        val flow = Robolectric.buildActivity(WelveFenActivity::class.java, intent).setup().get()
        flow.viewModel = flow.getViewModel()
        flow.viewModel.lastSessionResult.observe(flow, app.welvefen.flow.RestoreSessionObserver(flow))

        flow.viewModel.loadLastSession(true, false)
        waitFor { (flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment?)?.viewModel?.effects()?.isNotEmpty() == true }

        val fragment = flow.supportFragmentManager.findFragmentByTag("EditorFragment") as EditorFragment
        assertEquals(listOf(Uri.fromFile(clip)), fragment.viewModel.videoRanges().data.map { it.sourceUri })
        assertEquals(listOf(track.uuid), fragment.viewModel.effects().map { it.uuid })
    }

    /**
     * The overlay's effect panels load their lists through the editor's model: the masks that the
     * AR repository lists, then the visual and the time effects of the editor's catalogue (what a
     * good licence gives), each shown as tiles in the overlay's effects list.
     */
    @Test
    fun theEffectPanelsListTheMasksAndTheVisualAndTimeEffects() {
        startEditorOnTheDraft()
        val context = RuntimeEnvironment.getApplication()
        val masks = MutableLiveData<EffectsLoadingResult<List<ArEffect>>>()
        val repository = object : ArEffectRepository {
            override fun getEffectsLiveData() = masks
            override suspend fun fetchEffects() =
                EffectsLoadingResult.Success(listOf(ArEffect(name = "Hat", uri = "https://c/hat.zip"))).also { masks.postValue(it) }
            override suspend fun downloadEffect(effect: ArEffect) = EffectsLoadingResult.Success(effect)
            override fun setFavoriteIds(favoriteIds: Set<String>) = Unit
        }
        // The speed effects are those a licence naming them all gives.
        val catalogue = EditorEffects(
            visual = EffectRegistry.createFxEffectProviders(context),
            time = EffectRegistry.speedEffects.values.map { com.fenriro.sdk.effects.ve.speed.SpeedEffectProvider(context, it) },
        )
        GlobalContext.get().loadModules(listOf(module {
            single { catalogue }
            factory {
                val none = object : StringListProvider { override fun provide() = emptyList<String>() }
                EditorAREffectHandler(context, repository, none, none, { 0 }, ExternalEventDispatcher(fake()))
            }
        }))
        val (_, fragment) = openEditorFromTheFlow()
        val overlay = fragment.binding.overlayView
        val buttons = overlay.binding.actionsView.binding

        fun open(button: android.view.View, typeId: Int): List<String> {
            button.performClick()
            waitFor { overlay.effectsAdapter.currentList.firstOrNull()?.typeId == typeId }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            val list = overlay.binding.effectsList
            list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY))
            list.layout(0, 0, 1080, 300)
            val tile = list.getChildAt(0) as com.fenriro.sdk.veui.ui.widget.ActionableEffectView
            assertEquals(overlay.effectsAdapter.currentList.first().title, tile.binding.effectTitleView.text)
            return overlay.effectsAdapter.currentList.map { it.title }
        }

        assertEquals(listOf("Hat"), open(buttons.editorMaskEffectsBtn, 1001))
        val fx = open(buttons.editorVisualEffectsBtn, 2001)
        assertEquals(catalogue.visual.map { context.getString(it.nameRes) }, fx)
        // Each fx tile has a name and a colour of its own, the first named after its id.
        assertEquals("Acid Whip", fx.first())
        assertEquals(43, fx.toSet().size)
        assertEquals(43, fragment.viewModel.editorEffects.visual.map { context.getColor(it.colorRes) }.toSet().size)
        assertEquals(1, fragment.viewModel.effectHistory!!.stackId)
        assertEquals(listOf("Rapid", "Slow Motion"), open(buttons.editorTimeEffectsBtn, 2002))
        // The open panel's undo history is the time effects' (speed drawables, type 3).
        assertEquals(3, fragment.viewModel.effectHistory!!.stackId)
    }

    /** A visual effect as a licence gives one (the licensed drawables check the licence when made). */
    class LicensedFx : VisualEffectDrawable by NoOpEffectDrawable() {
        override val type = 1
    }

    /** A speed effect as a licence gives one. */
    class LicensedSpeed : SpeedEffectDrawable {
        override val uuid: UUID = UUID.randomUUID()
        override val type = 3
        override val speed = 2f
    }

    /** The catalogue's own provider (its name, colour and icon), giving the licensed drawable. */
    private class LicensedProvider(
        private val provider: EffectDescriptor<EffectDrawable>,
        private val drawable: () -> EffectDrawable,
    ) : EffectDescriptor<EffectDrawable> by provider {
        override fun provide() = drawable()
    }

    /**
     * From the flow, a held tile of the visual effects, then of the time effects: each applies its
     * effect from where the player was pressed to where it was let go, the clips playing meanwhile
     * and the timeline showing the effect; closing the editor saves both into the session.
     */
    @Test
    fun aHeldEffectTileAppliesItsEffectAndTheSessionKeepsIt() {
        startEditorOnTheDraft()
        val context = RuntimeEnvironment.getApplication()
        val catalogue = EditorEffects(
            visual = listOf(LicensedProvider(EffectRegistry.createFxEffectProviders(context).first(), ::LicensedFx)),
            time = listOf(LicensedProvider(SpeedEffectProvider(context, EffectRegistry.speedEffects.getValue(201L)), ::LicensedSpeed)),
        )
        GlobalContext.get().loadModules(listOf(module { single { catalogue } }))
        val (_, fragment) = openEditorFromTheFlow()
        val viewModel = fragment.viewModel
        val overlay = fragment.binding.overlayView
        val timeline = overlay.binding.timelineView
        play(fragment)
        frames!!.onDurationsChanged(listOf(0L..7000L))
        shadowOf(Looper.getMainLooper()).idle()
        // The flow, its licence refused, is closing: its views are laid out here.
        timeline.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(200, EXACTLY))
        timeline.layout(0, 0, 1080, 200)
        assertEquals(7000, timeline.duration)

        fun hold(button: android.view.View, typeId: Int, from: Int, to: Int) {
            button.performClick()
            waitFor { overlay.effectsAdapter.currentList.firstOrNull()?.typeId == typeId }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
            val list = overlay.binding.effectsList
            list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(300, EXACTLY))
            list.layout(0, 0, 1080, 300)
            val tile = list.getChildAt(0)
            frames!!.onPositionChanged(from)
            shadowOf(Looper.getMainLooper()).idle()
            playerCalls.clear()
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            assertEquals(listOf("play false"), playerCalls.filter { it.startsWith("play") })
            assertTrue(overlay.effectApplying)
            frames!!.onPositionChanged(to)
            shadowOf(Looper.getMainLooper()).idle()
            tile.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 10f, 10f, 0))
            assertNull(viewModel.applyingEffectId.value)
            assertTrue(playerCalls.contains("pause"))
        }

        val buttons = overlay.binding.actionsView.binding
        hold(buttons.editorVisualEffectsBtn, 2001, 1000, 3000)
        val fx = viewModel.editorController.getState().visualStack.single()
        assertEquals(listOf(1000, 3000), listOf(fx.startTotal, fx.endTotal))
        assertEquals(listOf(fx.drawable), viewModel.effectHistory!!.pendingDrawables.toList())
        // The timeline shows it, in the effect's colour, over the part it covers, and its undo history holds that.
        val entry = timeline.binding.effectsTimeline.effectsList.single()
        assertEquals(listOf(1000 / 7000f, 3000 / 7000f), listOf(entry.startPosition, entry.endPosition))
        assertEquals(context.getColor(R.color.visual_effect_color_acid_whip), entry.colorInt)
        assertEquals(1, timeline.effectsHistory.size)

        hold(buttons.editorTimeEffectsBtn, 2002, 3000, 5000)
        val speed = viewModel.editorController.getState().speedStack.single()
        assertEquals(listOf(3000, 5000), listOf(speed.startTotal, speed.endTotal))
        assertEquals(2, timeline.effectsHistory.peek().size)

        overlay.binding.backView.performClick()
        waitFor { viewModel.editorState.value == EditorViewModel.EditorStateHolder.Empty }
        val saved = GlobalContext.get().get<EditorSession>().getEditorEffects()
        assertEquals(
            listOf("LicensedSpeed 3000+2000", "LicensedFx 1000+2000"),
            saved.visuals.map { "${it.drawableClassName} ${it.startOnTimelineMs}+${it.effectDurationMs}" }
        )
    }

    /**
     * In the fx panel, two effects applied one after the other (as a held tile applies one: on the
     * controller, pending in the panel's history, then the end of applying): undo takes the second
     * off the clips and the timeline back to the step before it; redo puts both back.
     */
    @Test
    fun undoTakesTheLastAppliedEffectOffAndRedoPutsItBack() {
        val (_, fragment) = openEditor()
        val overlay = fragment.binding.overlayView
        val viewModel = fragment.viewModel
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        overlay.binding.actionsView.binding.editorVisualEffectsBtn.performClick()
        val applied = (0..1).map { i ->
            val timed = viewModel.createVisualTimedEffect(LicensedFx(), 1000 * i, 1000)
            viewModel.editorController.addEffect(timed)
            viewModel.effectHistory!!.pendingDrawables.push(timed.drawable)
            viewModel.applyingEffectId.value = timed.drawableUuid
            shadowOf(Looper.getMainLooper()).idle()
            overlay.binding.timelineView.binding.effectsTimeline.effectsList =
                ArrayList(overlay.binding.timelineView.binding.effectsTimeline.effectsList).apply { add(app.editor2.TimeLineEntryPosition(i, 0f, 0.1f)) }
            viewModel.applyingEffectId.value = null
            shadowOf(Looper.getMainLooper()).idle()
            timed.drawableUuid
        }
        val timeline = overlay.binding.timelineView
        fun onClips() = applied.map { viewModel.editorController.findEffect(it) != null }

        overlay.binding.undoButton.performClick()
        assertEquals(listOf(true, false), onClips())
        assertEquals(listOf(0), timeline.binding.effectsTimeline.effectsList.map { it.colorInt })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        overlay.binding.redoButton.performClick()
        assertEquals(listOf(true, true), onClips())
        assertEquals(listOf(0, 1), timeline.binding.effectsTimeline.effectsList.map { it.colorInt })
    }

    /**
     * The overlay's music button opens the app's music library; the track picked there goes on as
     * music over the video (the 30 s track as long as the 7 s clip).
     */
    @Test
    fun theMusicButtonOpensTheMusicLibraryAndItsTrackGoesOnAsMusic() {
        val (host, fragment) = openEditor()
        val context = RuntimeEnvironment.getApplication()
        val picked = java.io.File(context.cacheDir, "track.mp3").apply { writeText("sound") }
        org.robolectric.shadows.ShadowMediaExtractor.addTrack(
            org.robolectric.shadows.util.DataSource.toDataSource(context, Uri.parse(picked.toURI().toString()), null),
            android.media.MediaFormat.createAudioFormat("audio/mpeg", 44100, 2).apply { setLong(android.media.MediaFormat.KEY_DURATION, 30_000_000L) },
            ByteArray(0),
        )
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        fragment.binding.overlayView.binding.actionsView.binding.editorMusicBtn.performClick()
        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(com.misavia.MusicLibReactActivity::class.java.name, started.intent.component!!.className)

        // The library screen's JavaScript picks the track; its result goes back to the host.
        val library = Robolectric.buildActivity(com.misavia.MusicLibReactActivity::class.java, started.intent).setup().get()
        com.misavia.learning.ActivityStarterModule(ReactApplicationContext(context)).setMusicTrackForVideo(Uri.fromFile(picked).toString(), "Morning")
        shadowOf(host).callOnActivityResult(started.requestCode, shadowOf(library).resultCode, shadowOf(library).resultIntent)
        waitFor { fragment.viewModel.effects().size == 2 }
        val music = fragment.viewModel.effects().filterIsInstance<com.fenriro.sdk.veui.domain.effects.EditorMusicEffect>().single { it.sourceTitle == "Morning" }
        assertEquals(listOf(0L, 7000L), listOf(music.startOnTimelineMs, music.effectDurationMs))
        assertEquals(MusicEffectType.TRACK, music.type)
    }

    @Test
    fun theCameraTrackGoesToTheHostWithTheClips() {
        val (host, fragment) = openEditor()
        fragment.setCameraTrack()
        shadowOf(Looper.getMainLooper()).idle()

        val expected = TrackData(track.uuid.uuid, "song", song, "singer", 2000, 7000)
        assertEquals(expected to ranges, host.handed)
        assertEquals(
            SerializableCameraTrack(track.uuid.uuid, song, "song", "singer", 2000, 7000),
            GlobalContext.get().get<EditorSession>().getCameraTrack()
        )
    }

    /**
     * A colour effect and the two sound volumes picked on the overlay, then its close button: the
     * draft is saved with them, the editor emptied, and the host gets the camera track.
     */
    @Test
    fun closingOnTheOverlaySavesWhatWasPickedAndTellsTheHost() {
        val (host, fragment) = openEditor()
        val overlay = fragment.binding.overlayView
        (overlay.binding.filterList.adapter as EffectsAdapter).listener!!
            .onEffectSelected(CheckableArEffect(ArEffect(name = "warm")))
        overlay.setState(110)
        overlay.binding.volumeBar.progress = 40
        overlay.binding.opacityBar.progress = 70
        overlay.binding.backView.performClick()

        val viewModel = fragment.viewModel
        waitFor { viewModel.editorState.value == EditorViewModel.EditorStateHolder.Empty }
        assertEquals(EditorViewModel.EditorStateHolder.Empty, viewModel.editorState.value)
        assertEquals(TrackData(track.uuid.uuid, "song", song, "singer", 2000, 7000) to ranges, host.handed)
        val saved = GlobalContext.get().get<EditorSession>().getEditorEffects()
        assertEquals("warm", saved.colorV1!!.title)
        assertEquals(0.4f, saved.videoVolume)
        assertEquals(0.7f, saved.additionalSourceVolume)
        assertEquals(listOf(track.uuid), saved.musics.map { it.uuid })
    }

    /** The preview's surface is ready: the model's player plays the clips and the timeline follows it. */
    private fun play(fragment: EditorFragment) {
        val surfaceView = fragment.binding.overlayView.binding.surfaceView
        val holder = shadowOf(surfaceView).fakeSurfaceHolder
        holder.callbacks.forEach { it.surfaceCreated(holder) }
    }

    @Test
    fun thePreviewPlaysTheClipsAndTheTimelineFollowsIt() {
        val (_, fragment) = openEditor()
        play(fragment)
        assertTrue(playerCalls.contains("setVideoRanges 0, ${ranges.data}"))
        assertTrue(playerCalls.any { it.startsWith("setMusicEffects") && it.contains(track.uuid.toString()) })

        frames!!.onDurationsChanged(listOf(0L..7000L))
        frames!!.onPositionChanged(3500)
        shadowOf(Looper.getMainLooper()).idle()
        val timeline = fragment.binding.overlayView.binding.timelineView
        assertEquals(3500, timeline.progress)
        waitFor { timeline.duration == 7000 }
        assertEquals(7000, timeline.duration)
    }

    /**
     * The player can't make the effect that is being applied: the effect leaves the editor and the
     * overlay closes its panel.
     */
    @Test
    fun aPlayerErrorOnTheAppliedEffectTakesItOff() {
        val (_, fragment) = openEditor()
        play(fragment)
        val viewModel = fragment.viewModel
        val uuid = UUID.randomUUID()
        viewModel.editorController.addEffect(
            viewModel.createVisualTimedEffect(EffectRegistry.createGifEffect(uuid, song, RectParams()), 0, 1000)
        )
        val overlay = fragment.binding.overlayView
        overlay.setState(102)
        viewModel.applyingEffectId.value = uuid
        shadowOf(Looper.getMainLooper()).idle()

        frames!!.onError(EffectError.Effects(uuid))
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(viewModel.editorController.findEffect(uuid))
        assertNull(viewModel.applyingEffectId.value)
        assertEquals(100, overlay.viewState)
    }

    /**
     * The overlay's timeline measures its thumbnails when laid out: the clips' frames are asked for
     * at that size, laid out over the clip (the frames themselves are a device's decoder's).
     */
    @Test
    fun theTimelineAsksForTheClipsThumbnails() {
        val (_, fragment) = openEditor()
        waitFor { fragment.viewModel.thumbsMeta.value != null }
        val meta = fragment.viewModel.thumbsMeta.value!!
        assertEquals(listOf(ranges.data[0].mediaId), meta.videoRangesThumbsMeta.map { it.uuid })
        assertTrue(meta.totalThumbsCount > 0)
    }
}

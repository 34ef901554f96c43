/*
 * A bottom sheet that lists equalizer effects for the music effect being edited and plays that
 * effect while it is open. Touching outside does not close it, and its sheet cannot be hidden.
 * Once the view exists, EditorMusicEffectHandler loads each selected effect from the
 * activity-scoped view model into the player, and EffectsListObserver hands each equalizer list to
 * the adapter. Taps on items go to EqualizerToggleHandler. The player starts in onStart, pauses in
 * onStop, and is released on dismiss, which also cancels any running equalizer job.
 */
package app.music.editor

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.view.ContextThemeWrapper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.core.theme.resolveThemeAttribute
import app.ui.DialogEditEqualizerEffectsBinding
import app.view.nonNull
import app.view.setThrottledClickListener
import by.kirich1409.viewbindingdelegate.viewBinding
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.core.parameter.parametersOf

internal class EqualizerEffectsFragment : BottomSheetDialogFragment() {
    val binding: DialogEditEqualizerEffectsBinding by viewBinding(DialogEditEqualizerEffectsBinding::bind)

    /**
     * Scoped to the activity, so the player, selection and jobs are shared with other screens of
     * the same activity.
     */
    val viewModel: ZenteToViewModel by activityViewModel()

    /**
     * The image loader gets this fragment as its Koin parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }

    /**
     * Built on first use, with no locking. The toggle handler gets this fragment so that it can
     * reach the view model on each tap.
     */
    val adapter: EqualizerEffectAdapter by lazy(LazyThreadSafetyMode.NONE) {
        EqualizerEffectAdapter(imageLoader, EqualizerToggleHandler(this))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCanceledOnTouchOutside(false)
        // The cast holds because BottomSheetDialogFragment creates a BottomSheetDialog. The
        // listener needs that dialog to find the sheet view.
        dialog.setOnShowListener(BottomSheetShowListener(dialog as BottomSheetDialog))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated under the theme named by zenteToTrimViewStyle, so its views
        // resolve styles from that theme rather than the activity's.
        val contextThemeWrapper = ContextThemeWrapper(
            activity, resolveThemeAttribute(R.attr.zenteToTrimViewStyle, requireContext())
        )
        // cloneInContext keeps the inflater's setup but swaps in the themed context.
        return inflater.cloneInContext(contextThemeWrapper).inflate(
            R.layout.dialog_edit_equalizer_effects, container, false
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Dismiss frees the player and cancels the job from the last tap, so no equalizer apply
        // keeps running after the sheet closes.
        viewModel.musicPlayer.release()
        viewModel.volumeJob?.cancel()
    }

    override fun onStart() {
        super.onStart()
        viewModel.apply {
            // Playback restarts each time the sheet becomes visible. It then seeks asynchronously
            // to position 1, and the callback discards the reported position.
            musicPlayer.start()
            musicPlayer.seekToAsync(1L, IgnoreLongAction)
        }
    }

    override fun onStop() {
        super.onStop()
        // Pausing here stops playback while the sheet is not visible; onStart resumes it.
        viewModel.musicPlayer.pause()
        // prepare ends the position updates.
        viewModel.musicPlayer.prepare()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both buttons close the sheet.
        binding.editTrackDoneBtn.setThrottledClickListener(3) { dismiss() }
        binding.editTrackCloseBtn.setThrottledClickListener(3) { dismiss() }

        binding.editTrackEqualizerRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = this@EqualizerEffectsFragment.adapter
            // With no item animator, list updates redraw items in place without change animations.
            itemAnimator = null
        }

        // Both observers use the view lifecycle, so they are removed when the view is destroyed
        // and never touch a stale binding.
        viewModel.selectedLiveData.observe(
            viewLifecycleOwner,
            EditorMusicEffectHandler(this)
        )
        viewModel.equalizerLiveData.nonNull().observe(
            viewLifecycleOwner,
            EffectsListObserver(this)
        )
    }
}

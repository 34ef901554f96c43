/*
 * Shows auto-cut music tracks in a RecyclerView. Each row has a cover, track and artist names, a
 * play/stop icon, a download spinner and an adjust button. Rows are built by checking each child
 * view one at a time and packing them into a binding that the view holder keeps. A full bind sets
 * click listeners that call back with the row's state. The diff callback matches rows by trackId
 * and emits a two-flag payload, which lets the payload bind redraw only the play state or only the
 * download state.
 */
package autocut

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.background.ImageLoader
import app.ui.UiUtils
import com.misavia.learning.R
import com.google.android.material.progressindicator.CircularProgressIndicator
import ui.AutoCutMusicBinding

/**
 * Adapter for auto cut music tracks with Play/Stop button and download progress
 */
class AutoCutMusicAdapter(
    val onItemClick: (track: AutoCutTrackState) -> Unit,
    val onAdjustClick: (track: AutoCutTrackState) -> Unit,
) : ListAdapter<AutoCutTrackState, AutoCutMusicAdapter.MusicTrackViewHolder>(AutoCutMusicAdapter.MusicTrackDiffCallback()) {

    /**
     * While this is null, binds skip cover loading and leave the image view as it is.
     */
    var imageLoader: ImageLoader? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MusicTrackViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_autocut_music, parent, false)
        // Look up every child view; the id of the first missing one is reported
        var missingId = R.id.adjustSoundBtn
        val adjustSoundBtn = UiUtils.findChildViewById(R.id.adjustSoundBtn, view) as AppCompatImageButton?
        if (adjustSoundBtn != null) {
            missingId = R.id.artistName
            val artistName = UiUtils.findChildViewById(R.id.artistName, view) as TextView?
            if (artistName != null) {
                // The layout root must be a ConstraintLayout; any other root type makes this cast
                // throw.
                val root = view as ConstraintLayout
                missingId = R.id.clickArea
                val clickArea = UiUtils.findChildViewById(R.id.clickArea, view)
                if (clickArea != null) {
                    missingId = R.id.playStopView
                    val playStopView = UiUtils.findChildViewById(R.id.playStopView, view) as AppCompatImageView?
                    if (playStopView != null) {
                        missingId = R.id.trackCover
                        val trackCover = UiUtils.findChildViewById(R.id.trackCover, view) as AppCompatImageView?
                        if (trackCover != null) {
                            missingId = R.id.trackName
                            val trackName = UiUtils.findChildViewById(R.id.trackName, view) as TextView?
                            if (trackName != null) {
                                missingId = R.id.trackProgress
                                val trackProgress =
                                    UiUtils.findChildViewById(R.id.trackProgress, view) as CircularProgressIndicator?
                                if (trackProgress != null) {
                                    val binding = AutoCutMusicBinding(
                                        root,
                                        adjustSoundBtn,
                                        artistName,
                                        clickArea,
                                        playStopView,
                                        trackCover,
                                        trackName,
                                        trackProgress
                                    )
                                    return MusicTrackViewHolder(binding)
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only after a failed lookup. Because missingId is set just before each
        // lookup, the reported name is the view that failed, e.g. trackCover when only that view
        // is absent.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(
        holder: MusicTrackViewHolder,
        position: Int,
    ) {
        val state = getItem(position)
        val binding = holder.binding

        // Listeners are created again on every full bind, so a recycled row calls back with its
        // current item rather than an earlier one.
        binding.clickArea.setOnClickListener(PlayClickListener(this, state))
        imageLoader?.let { loader ->
            loader.loadInto(
                view = binding.trackCover,
                url = Uri.parse(state.autoCutTrack.imageUrl),
                isRound = false,
                errorResId = R.drawable.ic_recommended_sound_cover,
                cornerRadiusPx = binding.root.resources.getDimensionPixelSize(R.dimen.auto_cut_music_collection_image_rounding)
            )
        }
        // Track and artist names come directly from the track data, with no fallback for missing
        // values.
        binding.trackName.text = state.autoCutTrack.trackName
        binding.artistName.text = state.autoCutTrack.artist

        val downloadingState = state.downloadingState
        val isPlaying = state.isPlaying

        binding.playStopView.setImageResource(
            if (isPlaying) R.drawable.ic_music_library_stop
            else R.drawable.ic_music_library_play
        )
        // The background is set here, and bindDownloadState sets it again with the same inputs
        // before toggling the spinner.
        holder.bindBackground(downloadingState = downloadingState, isPlaying = isPlaying)

        holder.bindDownloadState(downloadingState, isPlaying)

        binding.adjustSoundBtn.setOnClickListener(AdjustClickListener(this, state))
    }

    override fun onBindViewHolder(
        holder: MusicTrackViewHolder,
        position: Int,
        payloads: List<Any>,
    ) {
        // With fewer than two queued payloads the default path runs, which does the full bind. For
        // example, a single payload [true, false] rebinds the whole row.
        if (payloads.size < 2) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // Each payload is the two-Boolean list from getChangePayload. Index 0 marks a playing
            // change, and any payload with it set redraws the icon and background.
            if (payloads.any { (it as? List<*>)?.getOrNull(0) == true }) {
                // Values are read from the current item, not from the payload, which carries only
                // the change flags.
                val downloadingState = getItem(position).downloadingState
                val isPlaying = getItem(position).isPlaying
                holder.binding.playStopView.setImageResource(
                    if (isPlaying) R.drawable.ic_music_library_stop
                    else R.drawable.ic_music_library_play
                )
                holder.bindBackground(downloadingState = downloadingState, isPlaying = isPlaying)
            }

            // Index 1 marks a download-state change, which refreshes the spinner, the icon
            // visibility and the background.
            if (payloads.any { (it as? List<*>)?.getOrNull(1) == true }) {
                val downloadingState = getItem(position).downloadingState
                val isPlaying = getItem(position).isPlaying

                holder.bindDownloadState(downloadingState, isPlaying)
            }
        }
    }

    /**
     * Keeps the binding so that every bind reaches the row's views without looking them up again.
     */
    inner class MusicTrackViewHolder(val binding: AutoCutMusicBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The spinner and the play/stop icon are never shown together: Downloading shows only the
         * spinner, and every other state shows only the icon.
         */
        fun bindDownloadState(downloadingState: DownloadState, isPlaying: Boolean) {
            bindBackground(downloadingState, isPlaying)
            binding.trackProgress.isVisible = downloadingState is DownloadState.Downloading
            binding.playStopView.isVisible = downloadingState !is DownloadState.Downloading
        }

        /**
         * The background is dark while the row is downloading or playing, and transparent
         * otherwise. The adjust button is visible only while playing, and INVISIBLE keeps its
         * space in the layout.
         */
        fun bindBackground(downloadingState: DownloadState, isPlaying: Boolean) {
            // Handle background changes
            binding.root.setBackgroundResource(
                if (downloadingState !is DownloadState.Downloading && !isPlaying) R.color.transparent else R.color.backgroundDark
            )
            binding.adjustSoundBtn.visibility = if (isPlaying) View.VISIBLE else View.INVISIBLE
        }
    }

    class MusicTrackDiffCallback : DiffUtil.ItemCallback<AutoCutTrackState>() {

        override fun areItemsTheSame(
            oldItem: AutoCutTrackState,
            newItem: AutoCutTrackState,
        ): Boolean {
            // Identity is the trackId, so a track whose state changes is treated as updated rather
            // than removed and inserted.
            return oldItem.autoCutTrack.trackId == newItem.autoCutTrack.trackId
        }

        override fun areContentsTheSame(
            oldItem: AutoCutTrackState,
            newItem: AutoCutTrackState,
        ): Boolean {
            // Contents are compared with AutoCutTrackState equality; any difference there leads to
            // a change payload.
            return oldItem == newItem
        }

        override fun getChangePayload(
            oldItem: AutoCutTrackState,
            newItem: AutoCutTrackState,
        ): Any {
            // For example, playback stopping while the download state stays the same gives [true,
            // false]; the order must match the indexes read in the payload bind.
            return listOf(
                oldItem.isPlaying != newItem.isPlaying,
                oldItem.downloadingState != newItem.downloadingState,
            )
        }
    }
}

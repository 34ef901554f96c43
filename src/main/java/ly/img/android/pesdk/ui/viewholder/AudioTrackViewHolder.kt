/*
 * Binds an audio track list row in two passes. bindData fills title and artist from the asset's
 * stored fields and shows any static thumbnail. createAsyncData fetches title, artist, duration
 * and, when needed, a cover into an ArtistInfo, which the two-argument bindData then applies over
 * the first pass. Each pass looks the asset up again in the AssetConfig state model through the
 * item. Selection marks the row as selected and enables its play/pause icon.
 */
package ly.img.android.pesdk.ui.viewholder

import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import androidx.annotation.Keep
import com.misavia.learning.R
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.config.AudioTrackAsset
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.panels.item.AudioTrackItem
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import kotlin.math.floor
import kotlin.math.roundToInt

@Keep
class AudioTrackViewHolder @Keep constructor(view: View) : ItemAdapter.ItemViewHolder<AudioTrackItem, AudioTrackViewHolder.ArtistInfo>(view),
        View.OnClickListener {

    /**
     * The placeholder cover is decoded once, on first use, at 64 density-independent pixels
     * square, for example 192 px at density 3.
     */
    private val defaultCover: Bitmap? by lazy {
        ImageSource.create(R.drawable.imgly_placeholder_album_cover).getBitmap((uiDensity * 64f).roundToInt(), (uiDensity * 64f).roundToInt(), true)
    }

    private val assetConfig = stateHandler.getStateModel(AssetConfig::class.java)

    private val imageView = view.findViewById<ImageSourceView?>(com.horcrux.svg.R.id.image)
    private val labelView = view.findViewById<TextView?>(R.id.label)
    private val artistView = view.findViewById<TextView?>(R.id.artist)
    private val durationView = view.findViewById<TextView?>(R.id.duration)

    private val playPauseIconView = view.findViewById<View?>(R.id.play_pause_icon)

    private val contentHolder: View? = view.findViewById<View?>(R.id.contentHolder)?.also {
        it.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        dispatchOnItemClick()
        dispatchSelection()
    }

    override fun setSelectedState(selected: Boolean) {
        contentHolder?.isSelected = selected
        // The play/pause icon is enabled only on the selected row.
        playPauseIconView?.isEnabled = selected
    }

    override fun createAsyncData(data: AudioTrackItem): ArtistInfo? {
        val audioTrack = data.getAsset(assetConfig.getAssets(AudioTrackAsset::class.java))
        if (audioTrack != null) {
            val title = audioTrack.fetchTitle()
            val artist = audioTrack.fetchArtist()

            val duration = audioTrack.fetchDuration()

            var cover: Bitmap? = null
            // A cover is fetched only when the item has no thumbnail of its own and there is an
            // image view to show it; otherwise cover stays null and the two-argument bindData
            // leaves the image untouched.
            if (!data.hasThumbnail() && imageView != null) {
                cover = audioTrack.fetchCover()
                if (cover == null) {
                    cover = defaultCover
                }
            }

            return ArtistInfo(title, artist, duration, cover)
        }
        return null
    }

    override fun bindData(data: AudioTrackItem) {
        val audioTrack = data.getAsset(assetConfig.getAssets(AudioTrackAsset::class.java))

        labelView?.let {
            val title = audioTrack?.title ?: ""
            it.text = title
        }
        artistView?.let {
            val artist = audioTrack?.artist ?: ""
            it.text = artist
        }

        if (data.hasThumbnail()) {
            data.thumbnailSource?.let {
                imageView?.setImageSource(it)
            }
        }
    }

    override fun bindData(data: AudioTrackItem, asyncData: ArtistInfo) {
        super.bindData(data, asyncData)
        labelView?.text = asyncData.title
        artistView?.text = asyncData.artist


        durationView?.let {
            // Splits whole seconds into minutes and the remainder: 125 s gives floor(125 / 60) = 2
            // minutes and 125 - 120 = 5 seconds.
            val totalSeconds = asyncData.durationInSeconds.toFloat()
            val minutes = floor(totalSeconds / 60).toLong()
            val seconds = (totalSeconds - 60f * minutes).toLong()

            it.text = it.resources.getString(R.string.vesdk_audio_composition_track_time, minutes, seconds)
        }

        asyncData.cover?.let {
            imageView?.setImageBitmap(it)
        }
    }

    data class ArtistInfo(val title: String, val artist: String, val durationInSeconds: Int, val cover: Bitmap?)
}

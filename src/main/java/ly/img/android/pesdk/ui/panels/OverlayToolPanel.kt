/*
 * Lets the user choose an overlay image, its blend mode and its intensity, writing each into
 * OverlaySettings. Attaching binds one adapter for overlays and one for blend modes. Each adapter
 * is preselected from the current settings and scrolled to that item, and the slider is set to the
 * current intensity. Taps go to listener objects constructed with this panel, while slider moves
 * come straight to onProgressChanged. The slider and the mode bar are shown only while an overlay
 * other than NONE is set, and their animators are kept in fields so each new animation cancels the
 * one before it.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.misavia.learning.R

import app.asset.OverlayAsset
import ly.img.android.pesdk.utils.PanelAnimatorListener

import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.OverlaySettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigOverlay
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.DelayedTrigger

class OverlayToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
	SeekSlider.OnSeekBarChangeListener {

	val assetConfig = stateHandler[AssetConfig::class]
	val overlaySettings = stateHandler[OverlaySettings::class]

	val uiConfig: UiConfigOverlay = stateHandler[UiConfigOverlay::class]

	override fun getHistorySettings(): Array<Class<*>> = arrayOf(OverlaySettings::class.java)

	var modeBar: View? = null
	var seekSlider: SeekSlider? = null
	var optionAdapter: ItemAdapter? = null
	var modeAdapter: ItemAdapter? = null
	var modesListView: HorizontalListView? = null
	var optionListView: HorizontalListView? = null
	/**
	 * A DelayedTrigger starting at null, with an OverlayDismissListener bound to this panel added
	 * to its listeners.
	 */
	val observer = DelayedTrigger<Enum<*>?>(null).apply {
		listeners.add(OverlayDismissListener(this@OverlayToolPanel))
	}

	override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_overlay

	override fun createExitAnimator(root: View): Animator {
		val animatorSet = AnimatorSet()

		animatorSet.playTogether(
			ObjectAnimator.ofFloat(root, "alpha", 1f, 0f),
			ObjectAnimator.ofFloat(root, "translationY", 0f, (optionListView ?: root).height.toFloat())
		)
		animatorSet.addListener(PanelAnimatorListener(root))
		animatorSet.duration = 300L
		return animatorSet
	}

	override fun createShowAnimator(root: View): Animator {
		val animatorSet = AnimatorSet()

		animatorSet.playTogether(
			ObjectAnimator.ofFloat(root, "alpha", 0f, 1f),
			ObjectAnimator.ofFloat(root, "translationY", (optionListView ?: root).height.toFloat(), 0f)
		)
		animatorSet.addListener(PanelAnimatorListener(root))
		// When the editor opens directly on this tool, the panel appears at once rather than
		// animating in.
		animatorSet.duration = if (stateHandler[UiStateMenu::class].initialToolId == "imgly_tool_overlay") 0 else 300L
		return animatorSet
	}


	/**
	 * Suppresses the lint warning raised by setting a touch listener on the mode list.
	 */
	@SuppressLint("ClickableViewAccessibility")
	override fun onAttached(context: Context, root: View) {
		super.onAttached(context, root)
		modeBar = root.findViewById(R.id.modeBar)
		seekSlider = root.findViewById(R.id.seekBar)
		optionListView = root.findViewById(R.id.optionList)
		modesListView = root.findViewById(R.id.modesList)

		val optionAdapter = ItemAdapter().apply {
			setItems(uiConfig.overlayItems)
			itemClickListener = OverlayItemClickListener(this@OverlayToolPanel)
			setSelection(uiConfig.overlayItems.findItem(overlaySettings.overlayAsset.id, false))
		}
		this.optionAdapter = optionAdapter

		val modeAdapter = ItemAdapter().apply {
			setItems(uiConfig.blendModeItems)
			itemClickListener = OverlayLayerItemClickListener(this@OverlayToolPanel)
			// Select the entry matching the current blend mode, or nothing
			setSelection(uiConfig.blendModeItems.firstOrNull { it.blendMode == overlaySettings.blendMode })
		}
		this.modeAdapter = modeAdapter

		optionListView?.apply {
			setAdapter(optionAdapter)
			scrollToPosition(optionAdapter.getSelectedIndex())
		}

		modesListView?.apply {
			setAdapter(modeAdapter)
			scrollToPosition(modeAdapter.getSelectedIndex())
			setOnTouchListener(OverlayTouchListener(this@OverlayToolPanel))
		}

		seekSlider?.apply {
			setMin(0f)
			setMax(1f)
			// With 255 steps over 0 to 1, each step changes the intensity by 1/255, about 0.0039.
			setSteps(255)
			value = overlaySettings.overlayIntensity
			setOnSeekBarChangeListener(this@OverlayToolPanel)
			// Starts pushed down by its own height so a later show slides it up into place.
			setTranslationY(height.toFloat())
		}

		// The same condition drives both bars, so they appear or hide together.
		animateSeekBar(OverlayAsset.NONE != overlaySettings.overlayAsset)
		animateModeBar(OverlayAsset.NONE != overlaySettings.overlayAsset)
	}

	override fun onStopTrackingTouch(seekSlider: SeekSlider) {}

	override fun onProgressChanged(seekSlider: SeekSlider, value: Float) {
		overlaySettings.setIntensity(value)
		// Each slider move marks the layer preview dirty so the new intensity is redrawn.
		overlaySettings.getLayerListSettings().dispatchEvent("LayerListSettings.PREVIEW_DIRTY", false)
	}

	fun animateSeekBar(show: Boolean) {
		seekSlider?.let { animView ->
			seekBarAnimator?.cancel()
			seekBarAnimator = AnimatorSet().apply {
				playTogether(
					ObjectAnimator.ofFloat(animView, "alpha", animView.alpha, if (show) 1f else 0f),
					ObjectAnimator.ofFloat(
						animView,
						"translationY",
						animView.translationY,
						if (!show) animView.height.toFloat() else 0f
					)
				)

				if (show) {
					val out = IntArray(2)
					animView.getLocationOnScreen(out)
					// Subtracting the offset gives the slider's resting top; for example, a view
					// drawn at y 1500 with translationY 120 rests at 1380.
					val buse = (out[1] - animView.translationY).toInt()
					updateStageOverlapping(buse)
				} else {
					// Remove the overlapping, because seek bar animation will end up as hidden.
					updateStageOverlapping(-1)
				}

				addListener(PanelAnimatorListener(animView))
				start()
			}
		}
	}

	var seekBarAnimator: AnimatorSet? = null

	fun animateModeBar(show: Boolean, withDelay: Boolean = false) {
		modeBar?.let { animView ->
			modeBarAnimator?.cancel()
			modeBarAnimator = AnimatorSet().apply {
				playTogether(
					ObjectAnimator.ofFloat(animView, "alpha", animView.alpha, if (show) 1f else 0f),
					ObjectAnimator.ofFloat(
						animView,
						"translationY",
						animView.translationY,
						if (!show) animView.height.toFloat() else 0f
					)
				)

				addListener(PanelAnimatorListener(animView))

				if (withDelay) {
					// The delay equals the 300 ms used by the panel animations.
					startDelay = 300L
				}
				start()
			}
		}
	}

	var modeBarAnimator: AnimatorSet? = null

	override fun onDetached() {}
}

/*
 * Lets the user pick a picture frame and writes the choice into the shared FrameSettings state.
 * When the panel is attached, it reads the crop aspect from TransformSettings and fills a filtered
 * frame list from the UI config. It then binds that list to an adapter that preselects the item
 * whose identifier equals the current frame id. Taps come back through onItemClick, which resolves
 * the item's FrameAsset and updates FrameSettings before dispatching its change event. The panel
 * fades and slides by the option list's height, and on detach it deactivates the frame settings
 * when the current id is imgly_frame_none.
 */
package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.misavia.learning.R

import app.asset.FrameAsset
import asset.AspectAsset
import helpers.ItemList
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList as AssetItemList

import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.panels.item.FrameItem
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.PanelAnimatorListener

class FrameToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
	ItemAdapter.ItemClickListener {

	val frameSettings = stateHandler[FrameSettings::class]
	val assetConfig = stateHandler[AssetConfig::class]
	/**
	 * Resolved once when the panel is built; the list filter resolves items against this, while
	 * onItemClick asks AssetConfig again on every tap.
	 */
	val frameAssetList = assetConfig.getAssets(FrameAsset::class.java)
	val uiConfig: UiConfigFrame = stateHandler[UiConfigFrame::class]

	/**
	 * Stays null until onAttached copies the aspect from TransformSettings; the frame filter reads
	 * this field whenever it runs.
	 */
	var aspectConfig: AspectAsset? = null

	override fun getHistorySettings(): Array<Class<*>> =
		arrayOf(FrameSettings::class.java, LayerListSettings::class.java)

	var optionListView: HorizontalListView? = null

	/**
	 * True when the frame id at attach time is anything other than imgly_frame_none; onItemClick
	 * checks it.
	 */
	var hasFrame = false

	override fun onBeforeDetach(root: View, animated: Boolean): Int = super.onBeforeDetach(root, animated)

	override fun onAttached(context: Context, root: View) {
		super.onAttached(context, root)

		optionListView = root.findViewById(R.id.optionList)

		aspectConfig = stateHandler[TransformSettings::class].aspectConfig

		// The list shows the configured frames that suit the crop: a frame without its own
		// design, one drawn from images, or one whose size matches the crop's aspect.
		val list = frameList
		val sourceList: AssetItemList<FrameItem> = uiConfig.frameList
		// The lambda reads aspectConfig, so the aspect is assigned before this; an item whose
		// asset cannot be resolved is kept rather than dropped.
		list.listener = ItemList.Filter { item ->
			val frameConfig = item?.getAsset(frameAssetList)
			frameConfig == null || frameConfig.isEmpty() || frameConfig.hasOverlay() || frameConfig.matchesSize(aspectConfig)
		}
		list.setItems(sourceList)

		val optionAdapter = ItemAdapter()
		optionAdapter.setItems(list)
		// If no item carries the current frame id, the selection is null.
		optionAdapter.setSelection(list.firstOrNull { it?.identifier == frameSettings.frameConfig.id })
		optionAdapter.itemClickListener = this
		optionListView?.setAdapter(optionAdapter)

		hasFrame = "imgly_frame_none" != frameSettings.frameConfig.id
	}

	override fun createExitAnimator(root: View): Animator {
		val animatorSet = AnimatorSet()

		animatorSet.playTogether(
			ObjectAnimator.ofFloat(root, "alpha", 1f, 0f),
			ObjectAnimator.ofFloat(root, "translationY", 0f, (optionListView?.height ?: 0).toFloat())
		)

		animatorSet.addListener(PanelAnimatorListener(root))
		animatorSet.duration = 300L
		return animatorSet
	}

	override fun createShowAnimator(root: View): Animator {
		val animatorSet = AnimatorSet()

		animatorSet.playTogether(
			ObjectAnimator.ofFloat(root, "alpha", 0f, 1f),
			ObjectAnimator.ofFloat(root, "translationY", (optionListView?.height ?: 0).toFloat(), 0f)
		)

		animatorSet.addListener(PanelAnimatorListener(root))
		animatorSet.duration = 300L
		return animatorSet
	}

	override fun onDetach() {
		// Leaving the panel with the none frame chosen turns FrameSettings inactive instead of
		// keeping an empty frame.
		if ("imgly_frame_none" == frameSettings.frameConfig.id) {
			frameSettings.setActive(false, true)
		}
	}

	override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_frame

	override fun getHistoryLevel(): Int = 1

	override fun onItemClick(item: AdapterItem) {
		// Every clicked item must be a FrameItem; any other a_2 throws ClassCastException here.
		val frameConfig = (item as FrameItem).getAsset(
			assetConfig.getAssets(
				FrameAsset::class.java
			)
		) ?: return

		frameSettings.frameConfigValue = frameConfig
		frameSettings.setFrameScale(frameConfig.scale)
		frameSettings.groupId = frameConfig.contentHash
		frameSettings.dispatchEvent("FrameSettings.FRAME_CONFIG", false)

		if (!hasFrame) frameSettings.setFrameScale(frameConfig.scale)
	}

	override fun onDetached() {}

	val frameList: ItemList<FrameItem?> = ItemList<FrameItem?>()
}

package ly.img.android.pesdk.ui.panels

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.view.View

import androidx.annotation.Keep

import com.misavia.learning.R

import app.asset.FrameAsset
import asset.TransformState
import app.player.CallbackAdapter
import support.AssetItemList
import support.ItemList

import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.FrameSettings
import ly.img.android.pesdk.backend.model.state.LayerListSettings
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.adapter.AdapterItem
import ly.img.android.pesdk.ui.adapter.ItemAdapter
import ly.img.android.pesdk.ui.model.state.UiConfigFrame
import ly.img.android.pesdk.ui.panels.item.v_2
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.utils.d0_2
import ly.img.android.pesdk.utils.k_2

class FrameToolPanel @Keep constructor(stateHandler: StateHandler) : AbstractToolPanel(stateHandler),
	ItemAdapter.ItemClickListener {

	val frameSettings = stateHandler.i0(FrameSettings::class.java)
	val assetConfig = stateHandler.i0(AssetConfig::class.java)
	val frameAssetList = assetConfig.H(FrameAsset::class.java)
	val uiConfig: UiConfigFrame = stateHandler.j(UiConfigFrame::class.java)

	var transformState: TransformState? = null

	override val historySettings: Array<Class<out Settings>> =
		arrayOf(FrameSettings::class.java, LayerListSettings::class.java)

	var optionListView: HorizontalListView? = null

	var hasFrame = false

	override fun onBeforeDetach(root: View, animated: Boolean): Int = super.onBeforeDetach(root, animated)

	override fun onAttached(context: Context, root: View) {
		super.onAttached(context, root)

		optionListView = root.findViewById(R.id.optionList)

		transformState = stateHandler.j(TransformSettings::class.java).T()

		val list = frameList
		val sourceList = uiConfig.u.g(uiConfig, UiConfigFrame.x[0]) as AssetItemList<v_2?>
		val list1: k_2<v_2?> = list.source
		// Move the item list over to the configured source and observe that one instead
		if (list1 !== sourceList) {
			// Identity check. When the list already uses the configured source, nothing is
			// unhooked or hooked again, so attaching again does not register the list twice.
			list1.F(list)
			list.source = sourceList
			sourceList.z(list)
		}
		list.callback = CallbackAdapter(this)
		list.refresh()

		val optionAdapter = ItemAdapter()
		optionAdapter.setItems(list)
		optionAdapter.setSelection(list.findItem(frameSettings.T().id, false))
		optionAdapter.itemClickListener = this
		optionListView?.setAdapter(optionAdapter)

		// True for any frame id other than "imgly_frame_none". It is read once per attach and
		// drives the extra scale write in onItemClick.
		hasFrame = "imgly_frame_none" != frameSettings.T().id
	}

	override fun createExitAnimator(root: View): Animator {
		val animatorSet = AnimatorSet()

		// Slides down by the option list's height while fading. If the list is missing, the offset
		// is 0 and it only fades.
		animatorSet.playTogether(
			ObjectAnimator.ofFloat(root, "alpha", 1f, 0f),
			ObjectAnimator.ofFloat(root, "translationY", 0f, (optionListView?.height ?: 0).toFloat())
		)

		animatorSet.addListener(d0_2(root))
		animatorSet.duration = 300L
		return animatorSet
	}

	override fun createShowAnimator(root: View): Animator {
		val animatorSet = AnimatorSet()

		animatorSet.playTogether(
			ObjectAnimator.ofFloat(root, "alpha", 0f, 1f),
			ObjectAnimator.ofFloat(root, "translationY", (optionListView?.height ?: 0).toFloat(), 0f)
		)

		animatorSet.addListener(d0_2(root))
		animatorSet.duration = 300L
		return animatorSet
	}

	override fun onDetach() {
		// Runs only when the selection on leaving the panel is still the "imgly_frame_none" id.
		if ("imgly_frame_none" == frameSettings.T().id) {
			frameSettings.M(false, true)
		}
	}

	override fun getLayoutResource(): Int = R.layout.imgly_panel_tool_frame

	override fun getHistoryLevel(): Int = 1

	override fun onItemClick(item: AdapterItem) {
		// Every clicked item must be a v_2; any other a_2 throws ClassCastException here.
		val frameConfig = (item as v_2).d(
			assetConfig.H(
				FrameAsset::class.java
			)
		)

		// The "FrameSettings.FRAME_CONFIG" event is sent only after the config, scale and content
		// hash are all written, so anything reacting to it reads the new values.
		frameSettings.A.h(frameSettings, FrameSettings.E[0], frameConfig)
		frameSettings.V(frameConfig.scale)
		frameSettings.B.h(frameSettings, FrameSettings.E[1], frameConfig.contentHash)
		frameSettings.e("FrameSettings.FRAME_CONFIG", false)

		// hasFrame is only set when the panel attaches, so once a panel that opened with no frame
		// gets a click, every later click sets the scale twice.
		if (!hasFrame) frameSettings.V(frameConfig.scale)
	}

	override fun onDetached() {}

	val frameList: ItemList<v_2?> = ItemList<v_2?>()
}

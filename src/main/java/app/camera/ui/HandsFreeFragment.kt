/*
 * Bottom-sheet dialog where the user picks a hands-free timer and a recording length on a duration
 * timeline, then starts recording. It shares CameraViewModel with its activity and reads the
 * timers, the limits and the recorded total from it. Its views are bound through a lookup that
 * fails on any missing view. onViewCreated fills the timer picker, sets the timeline limits and
 * visibility, and places the min-duration label. onStart then places the current-duration label.
 * Each placement waits for layout when the views are not yet measured.
 */
package app.camera.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBindings
import app.camera.ui.binding.FragmentHandsFreeBinding
import app.effects.ui.TimeFormatter
import app.view.DurationFormatterFactory.observeAsLiveData
import app.view.IconLoader
import app.view.IconLoader.layoutInflater
import app.view.setThrottledClickListener
import com.fenriro.sdk.cameraui.ui.widget.ItemPickerView
import com.fenriro.sdk.cameraui.ui.widget.VideoDurationTimeline
import com.misavia.learning.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import by.kirich1409.viewbindingdelegate.viewBinding
import org.koin.android.ext.android.get
import org.koin.android.ext.android.getKoinScope
import org.koin.androidx.viewmodel.resolveViewModel
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.qualifier.StringQualifier

class HandsFreeFragment : BottomSheetDialogFragment(R.layout.fragment_hands_free) {
  /**
   * Resolved from Koin against the activity's ViewModelStore, so this dialog gets the same
   * CameraViewModel instance as other users of that store. The unsynchronised lazy assumes access
   * from a single thread.
   */
  @OptIn(KoinInternalApi::class)
  val viewModel: CameraViewModel by lazy(LazyThreadSafetyMode.NONE) {
    val owner = requireActivity()
    resolveViewModel(CameraViewModel::class, owner.viewModelStore, extras = defaultViewModelCreationExtras, scope = getKoinScope())
  }

  val binding: FragmentHandsFreeBinding by viewBinding { fragment: Fragment ->
      val view = fragment.requireView()
      // The root of the layout has to be a ConstraintLayout
      view as ConstraintLayout
      // id always holds the ID being looked up, so the exception below names the first required
      // view that is missing.
      var id = R.id.handsFreeRecordButton
      val recordButton = ViewBindings.findChildViewById<AppCompatButton>(view, R.id.handsFreeRecordButton)
      if (recordButton != null) {
        id = R.id.handsFreeTimeline
        val timeline = ViewBindings.findChildViewById<VideoDurationTimeline>(view, R.id.handsFreeTimeline)
        if (timeline != null) {
          id = R.id.handsFreeTimelineCurrentDuration
          val currentDuration = ViewBindings.findChildViewById<TextView>(view, R.id.handsFreeTimelineCurrentDuration)
          if (currentDuration != null) {
            id = R.id.handsFreeTimelineGroup
            val timelineGroup = ViewBindings.findChildViewById<Group>(view, R.id.handsFreeTimelineGroup)
            if (timelineGroup != null) {
              id = R.id.handsFreeTimelineHint
              val timelineHint = ViewBindings.findChildViewById<TextView>(view, R.id.handsFreeTimelineHint)
              if (timelineHint != null) {
                id = R.id.handsFreeTimelineMaxDuration
                val maxDuration = ViewBindings.findChildViewById<TextView>(view, R.id.handsFreeTimelineMaxDuration)
                if (maxDuration != null) {
                  id = R.id.handsFreeTimelineMinDuration
                  val minDuration = ViewBindings.findChildViewById<TextView>(view, R.id.handsFreeTimelineMinDuration)
                  if (minDuration != null) {
                    id = R.id.handsFreeTimerItemsParent
                    val timerItemsParent = ViewBindings.findChildViewById<ItemPickerView>(view, R.id.handsFreeTimerItemsParent)
                    if (timerItemsParent != null) {
                      id = R.id.snackbarAnchor
                      val snackbarAnchor = ViewBindings.findChildViewById<View>(view, R.id.snackbarAnchor)
                      if (snackbarAnchor != null) {
                        return@viewBinding FragmentHandsFreeBinding(view, recordButton, timeline, currentDuration,
                            timelineGroup, timelineHint, maxDuration, minDuration, timerItemsParent, snackbarAnchor)
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
      throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(id)))
  }
  /**
   * Two separate formatters are fetched from Koin by name: this one for the timeline labels and
   * the next one for the timer item text.
   */
  private val timelineFormatter: TimeFormatter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    get<TimeFormatter>(StringQualifier("handsFreeTimelineDurationFormatter"))
  }
  private val timerFormatter: TimeFormatter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    get<TimeFormatter>(StringQualifier("handsFreeTimerDurationFormatter"))
  }
  /**
   * Scratch rectangle shared by every label-placement pass; each pass refills it with getHitRect
   * before reading it.
   */
  val hitRect: Rect = Rect()
  /**
   * The no-argument Handler binds to the looper of the thread that builds the fragment;
   * RecordButtonClickListener posts the recording start to it.
   */
  val handler = Handler()

  override fun onDestroyView() {
    super.onDestroyView()
    viewModel.updateUiState()
  }

  override fun onStart() {
    super.onStart()
    // Runs on every start, after onViewCreated has already set the timeline's limits and the
    // group's visibility.
    updateCurrentDurationLabel(binding.handsFreeTimeline.getRequestedDurationMs())
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)
    val binding = binding
    // Each timer entry becomes an inflated TextView tagged with the entry and labelled with its
    // formatted duration; attachToRoot is false, so setItems does the adding.
    binding.handsFreeTimerItemsParent.setItems(viewModel.timerSource.getTimers().map { timerEntry ->
      (requireContext().layoutInflater().inflate(R.layout.item_timer_entry, binding.handsFreeTimerItemsParent, false) as TextView)
          .apply {
            tag = timerEntry
            text = timerFormatter.formatDuration(timerEntry.durationMs)
          }
    })
    binding.handsFreeTimerItemsParent.clipToOutline = true
    binding.handsFreeTimerItemsParent.changeCallback = TimerItemClickListener(this)
    // The timeline shows only when the current event is ShowTimeline; a null event hides it.
    val timelineVisible = viewModel.handsFreeMode.value?.content == Preconditions.ShowTimeline
    binding.handsFreeTimelineGroup.visibility = if (timelineVisible) View.VISIBLE else View.GONE
    binding.handsFreeTimelineCurrentDuration.visibility = if (timelineVisible) View.VISIBLE else View.GONE
    binding.handsFreeTimelineMinDuration.visibility = if (timelineVisible) View.VISIBLE else View.GONE
    val timeline = binding.handsFreeTimeline
    // The maximum label is formatted only after maxDurationMs has been set from the view model.
    timeline.onActionCallback = DurationListener(this)
    timeline.minDurationMs = viewModel.config.minRecordedChunkVideoDurationMs
    timeline.maxDurationMs = viewModel.maxRecordingDurationMs
    binding.handsFreeTimelineMaxDuration.text = timelineFormatter.formatDuration(binding.handsFreeTimeline.maxDurationMs)
    binding.handsFreeRecordButton.setThrottledClickListener(3, RecordButtonClickListener(this, binding))
    // Observing with viewLifecycleOwner drops the observer when the view is destroyed.
    viewModel.selectedTimer.observeAsLiveData()
        .observe(viewLifecycleOwner, FunctionObserverAdapter(EffectSelectedHandler(this)))
    viewModel.recordingTimeline.totalDuration.run {
      val recordedDurationMs = this
      // No time is left when the recorded total exceeds max minus min. Example: max 60000, min
      // 3000 and recorded 58000 > 57000, so the timeline is disabled, the button is deactivated
      // and both duration labels are hidden.
      val noTimeLeft = this > (binding.handsFreeTimeline.maxDurationMs - binding.handsFreeTimeline.minDurationMs)
      timeline.isEnabled = !noTimeLeft
      binding.handsFreeRecordButton.isActivated = !noTimeLeft
      binding.handsFreeTimelineCurrentDuration.visibility = if (binding.handsFreeTimelineGroup.visibility == View.VISIBLE && !noTimeLeft) View.VISIBLE else View.GONE
      binding.handsFreeTimelineMinDuration.visibility = if (binding.handsFreeTimelineGroup.visibility == View.VISIBLE && !noTimeLeft) View.VISIBLE else View.GONE
      timeline.recordedDurationMs = this
      // Shows the larger of the minimum and the recorded total: with min 3000, recorded 10000
      // shows 10000 and recorded 0 shows 3000.
      binding.handsFreeTimelineMinDuration.text = timelineFormatter.formatDuration(Math.max(timeline.minDurationMs, this))
      // Widths and the hit rect are not valid before layout, so placement waits for the next
      // layout pass. Because run is inline, the return ends onViewCreated.
      if (!ViewCompat.isLaidOut(timeline) || timeline.isLayoutRequested) {
        timeline.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
          override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            // The listener removes itself first, so placement runs only once.
            view.removeOnLayoutChangeListener(this)
            timeline.getHitRect(hitRect)
            val halfWidth = binding.handsFreeTimelineMinDuration.width.toFloat() / 2f
            // The anchor is recorded minus min, but never below min: recorded 10000 with min 3000
            // gives toPosition(7000), and recorded 4000 gives toPosition(3000).
            val position = timeline.toPosition(Math.max(timeline.minDurationMs, recordedDurationMs - timeline.minDurationMs))
            val timelineLeft = hitRect.left.toFloat()
            // Centres the label on the position, then clamps it inside the timeline's hit rect;
            // coerceIn needs the label to be no wider than that rect.
            binding.handsFreeTimelineMinDuration.x = (timelineLeft - halfWidth + position).coerceIn(timelineLeft, hitRect.right - 2.0f * halfWidth)
          }
        })
        return
      }
      // Same placement as the deferred pass, done at once because the timeline is already laid
      // out.
      timeline.getHitRect(hitRect)
      val halfWidth = binding.handsFreeTimelineMinDuration.width.toFloat() / 2f
      val position = timeline.toPosition(
          Math.max(timeline.minDurationMs, this - timeline.minDurationMs))
      val timelineLeft = hitRect.left.toFloat()
      binding.handsFreeTimelineMinDuration.x = (timelineLeft - halfWidth + position).coerceIn(timelineLeft, hitRect.right - 2.0f * halfWidth)
      return
    }
  }

  /**
   * Sets and centres the current-duration label over position durationMs minus min. It does nothing while
   * the timeline group is hidden.
   */
  fun updateCurrentDurationLabel(durationMs: Long) {
    val binding = binding
    if (binding.handsFreeTimelineGroup.visibility != View.VISIBLE) return
    // The text is set before any deferral, so a deferred pass measures the label with its new
    // text.
    binding.handsFreeTimelineCurrentDuration.text = timelineFormatter.formatDuration(durationMs)
    val currentLabel = binding.handsFreeTimelineCurrentDuration
    // The label is not yet measured, so placement waits for one layout pass and the listener then
    // removes itself.
    if (!ViewCompat.isLaidOut(currentLabel) || currentLabel.isLayoutRequested) {
      currentLabel.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
          view.removeOnLayoutChangeListener(this)
          binding.handsFreeTimeline.getHitRect(hitRect)
          // An empty hit rect, as for an unmeasured timeline, skips both positioning and fading.
          if (!hitRect.isEmpty) {
            val halfWidth = binding.handsFreeTimelineCurrentDuration.width.toFloat() / 2f
            // Unlike the min label, the offset durationMs minus min has no lower bound here.
            val position = binding.handsFreeTimeline.toPosition(durationMs - binding.handsFreeTimeline.minDurationMs)
            val timelineLeft = hitRect.left.toFloat()
            val min = (timelineLeft - halfWidth + position).coerceIn(timelineLeft, hitRect.right - 2.0f * halfWidth)
            binding.handsFreeTimelineCurrentDuration.x = min
            // Fades the min label by the gap between its right edge and the current label's left
            // edge, counted in min-label widths. Example: min label at x 100 with width 50 and
            // current label at 175 gives (175 - 100 - 50) / 50 = 0.5. If the current label is
            // hidden, both side labels keep alpha 1.
            binding.handsFreeTimelineMinDuration.alpha = if (binding.handsFreeTimelineCurrentDuration.visibility == View.VISIBLE) (min - binding.handsFreeTimelineMinDuration.x - binding.handsFreeTimelineMinDuration.width) / binding.handsFreeTimelineMinDuration.width else 1.0f
            // The max label fades the same way, by the gap between the current label's right edge
            // and its own left edge.
            binding.handsFreeTimelineMaxDuration.alpha = if (binding.handsFreeTimelineCurrentDuration.visibility == View.VISIBLE) (binding.handsFreeTimelineMaxDuration.x - min - binding.handsFreeTimelineCurrentDuration.width) / binding.handsFreeTimelineMaxDuration.width else 1.0f
          }
        }
      })
      return
    }
    // Same placement and fading as the deferred pass, run at once when the label is already laid
    // out.
    binding.handsFreeTimeline.getHitRect(hitRect)
    if (!hitRect.isEmpty) {
      val halfWidth = currentLabel.width.toFloat() / 2f
      val position = binding.handsFreeTimeline.toPosition(durationMs - binding.handsFreeTimeline.minDurationMs)
      val timelineLeft = hitRect.left.toFloat()
      val min = (timelineLeft - halfWidth + position).coerceIn(timelineLeft, hitRect.right - 2.0f * halfWidth)
      currentLabel.x = min
      binding.handsFreeTimelineMinDuration.alpha = if (currentLabel.visibility == View.VISIBLE) (min - binding.handsFreeTimelineMinDuration.x - binding.handsFreeTimelineMinDuration.width) / binding.handsFreeTimelineMinDuration.width else 1.0f
      binding.handsFreeTimelineMaxDuration.alpha = if (currentLabel.visibility == View.VISIBLE) (binding.handsFreeTimelineMaxDuration.x - min - currentLabel.width) / binding.handsFreeTimelineMaxDuration.width else 1.0f
    }
  }

  companion object
}

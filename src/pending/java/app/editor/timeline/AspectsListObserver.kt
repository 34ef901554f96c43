/*
 * Observer that submits each aspect list to the fragment's aspect adapter, with a
 * ScrollOrApplyRunnable built from the same list to run once the adapter has committed it.
 */
package app.editor.timeline

import app.captions.callbacks.ScrollOrApplyRunnable
import app.effects.ui.CheckableData
import com.fenriro.sdk.ve.data.aspect.AspectSettings

class AspectsListObserver(private val fragment: VideoTrimmerFragment)
                                  : Function1<List<CheckableData<AspectSettings>>, Unit> {

                                  override fun invoke(aspects:List<CheckableData<AspectSettings>>){

                                  fragment.aspectAdapter.submitList(aspects, ScrollOrApplyRunnable(fragment, aspects))

                                  }
}

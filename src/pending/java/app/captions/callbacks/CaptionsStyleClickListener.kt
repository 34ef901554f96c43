/*
 * Opens the caption style panel for kind 0 and forwards any other kind to ArticleFragment.i0. For
 * kind 0, it marks the panel Applied and starts playback. It then loads the style of the first
 * effect accepted by a_2.b into the caption state and records owner.t0() as initialCaptionStyle.
 * Finally it calls m0, n0 and o0 with false, false and true.
 */
package app.captions.callbacks

import android.view.View
import androidx.fragment.app.Fragment
import app.ui2.Alignment
import dalsalor.CaptionsPanelState
import dalsalor.CaptionsStyle
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.captions.a_2
import io.intercom.android.sdk.helpcenter.articles.ArticleFragment

internal class CaptionsStyleClickListener(
    private val target: Fragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> (target as a_2).let { owner ->
                owner.u0().onCaptionsSheetStateChanged(CaptionsPanelState.Applied)

                owner.u0().playCaptions(showStillFrame = false)
                owner.u0().run {
                    // Only the first matching effect is read. When there is none, the caption
                    // state is left unchanged.
                    val appearanceParams = getEffects()
                        .firstOrNull { com.fenriro.sdk.veui.domain.effects.a_2.b(it) }
                        ?.let { it as ObjectEffect.TextEffect }
                        ?.q

                    if (appearanceParams != null) {
                        selectTextStyleForTime(appearanceParams.textStyleId)
                        // For example, an alignmentType with no matching Alignment index yields
                        // CENTER. With isTextFillBackground true the color is the background,
                        // otherwise the foreground.
                        val captionsStyle = CaptionsStyle(
                            align = Alignment.values().firstOrNull { it.index == appearanceParams.alignmentType }
                                ?: Alignment.CENTER,
                            fontName = appearanceParams.textFontName,
                            enableBackground = appearanceParams.isTextFillBackground,
                            color = if (appearanceParams.isTextFillBackground)
                                appearanceParams.background
                            else appearanceParams.foreground,
                            preset = appearanceParams.textStyleId
                        )
                        applyCaptionsState(style = captionsStyle)
                    }
                }
                owner.u0().run {
                    // Recorded after applyCaptionsState, so CaptionsConfirmClickListener treats
                    // only later style edits as changes.
                    initialCaptionStyle = owner.t0()

                    // если есть сохраненный стиль, выбрать его
                    getEffects()
                        .firstOrNull { effect -> com.fenriro.sdk.veui.domain.effects.a_2.b(effect) }
                        ?.let {
                            it as ObjectEffect.TextEffect
                            selectTextStyleForTime(it.q.textStyleId)
                        }
                }
                owner.m0(false)
                owner.n0(false)
                owner.o0(true)
            }
            else -> ArticleFragment.i0(target as ArticleFragment, view)
        }
    }
}

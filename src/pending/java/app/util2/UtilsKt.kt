/*
 * Holds top-level helpers that keep no state of their own: small value operations (picking the
 * smaller Rational, packing two floats into a Long, copying an AnimationVector or a stream),
 * checks and lookups that follow an EditorViewModel's N0().d() value or a DecoderFactory's source
 * links, a time-value mapping, a music-effect label and fixed IntArrays of attribute ids for
 * styled-attribute reads. The helpers call one another only where noted inside them, and none
 * keeps data between calls. The arrays are top-level vals built once when this file's class is
 * initialized, and code that reads them depends only on the position of each id.
 */
package app.util2

import animation.AnimationVector
import a40.TypeWrapperUtils
import app.enums.AdsBundleHelper
import app.background.Rational
import app.effects.model.SpeedTimedEffect
import app.video.util.DurationCalculator
import b0.MathUtils
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.google.android.gms.internal.measurement.dc_2
import com.smartlook.sdk.R
import d20.GroupKind
import g20.ClassDescriptorRef
import g20.TypeWrapper
import i30.KindChecks
import m0.PanelRegistry
import m30.TypeUtils
import t2.PackedTime
import t2.TimeConverter
import t40.DecoderFactory
import t40.EditorContextHolder
import ut.CollectionConstants
import ut.ConfigProvider
import v40.SpriteLayer
import w30.EditorViewModel
import x10.EditorContext
import java.io.InputStream
import java.io.OutputStream
import java.util.Stack

/**
 * On equal values a is returned, since a > b is false.
 */
fun minOf(a: Rational, b: Rational): Rational {
    // The > operator calls a.compareTo(b) and tests the result against 0, so which value comes
    // back follows whatever ordering Rational's compareTo defines.
    return if (a > b) b else a
}

/**
 * Returns false when d() is null or is not a TypeWrapper.
 */
fun hasTypeWrapper(viewModel: EditorViewModel): Boolean {
    // N0() and d() are called once here, and as? turns both a null value and a value of another
    // type into null, so the elvis returns false before TypeWrapperUtils is reached.
    val type = viewModel.N0().d() as? TypeWrapper ?: return false
    // The result is whatever isExternalGroup returns for the value that TypeWrapperUtils.s derives
    // from the wrapper.
    return isExternalGroup(TypeWrapperUtils.s(type))
}

/**
 * The cast to ClassDescriptorRef runs only after the null check and KindChecks.b have both passed,
 * because && stops at the first false. If either fails, the answer comes from hasTypeWrapper.
 */
fun isExternalGroup(viewModel: EditorViewModel): Boolean {
    // d() is read once into type, so the null check, KindChecks.b and the cast all test the same
    // value, even if a second N0().d() call would return something else.
    val type = viewModel.N0().d()
    // The left side is true only when TypeUtils.g returns anything other than GroupKind.g. Only
    // when that whole left side is false is hasTypeWrapper called, and it reads N0().d() again.
    return (type != null && KindChecks.b(type) && TypeUtils.g(type as ClassDescriptorRef) != GroupKind.g) ||
        hasTypeWrapper(viewModel)
}

/**
 * When an array like these is passed to obtainStyledAttributes, each element's position is the
 * index the resulting TypedArray uses for it. Inserting or reordering entries shifts the index of
 * every later attribute.
 */
val buttonGroupAttrs: IntArray = intArrayOf(
    R.attr.buttonSize,
    R.attr.colorScheme,
    R.attr.scopeUris,
)

/**
 * Entries come from several R classes, and the position here, not the R class, sets each index:
 * background is read at 0 and statusBarForeground, the last entry, at 8.
 */
val appBarLayoutAttrs: IntArray = intArrayOf(
    android.R.attr.background,
    android.R.attr.touchscreenBlocksFocus,
    android.R.attr.keyboardNavigationCluster,
    com.horcrux.svg.R.attr.elevation,
    R.attr.expanded,
    R.attr.liftOnScroll,
    com.misavia.learning.R.attr.liftOnScrollColor,
    R.attr.liftOnScrollTargetViewId,
    R.attr.statusBarForeground,
)

/**
 * layout_scrollEffect is at 0, layout_scrollFlags at 1 and layout_scrollInterpolator at 2, though
 * the first two share a line.
 */
val appBarLayoutLayoutAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.layout_scrollEffect, R.attr.layout_scrollFlags,
    R.attr.layout_scrollInterpolator,
)

/**
 * Several entries share a line, yet each still takes its own index: number sits at 18 and
 * verticalOffsetWithText, the last of the 22, at 21.
 */
val badgeAttrs: IntArray = intArrayOf(
    R.attr.backgroundColor, R.attr.badgeGravity,
    com.misavia.learning.R.attr.badgeHeight, com.misavia.learning.R.attr.badgeRadius, com.misavia.learning.R.attr.badgeShapeAppearance,
    com.misavia.learning.R.attr.badgeShapeAppearanceOverlay, com.misavia.learning.R.attr.badgeTextAppearance, R.attr.badgeTextColor,
    com.misavia.learning.R.attr.badgeWidePadding, com.misavia.learning.R.attr.badgeWidth, com.misavia.learning.R.attr.badgeWithTextHeight,
    com.misavia.learning.R.attr.badgeWithTextRadius, com.misavia.learning.R.attr.badgeWithTextShapeAppearance,
    com.misavia.learning.R.attr.badgeWithTextShapeAppearanceOverlay, com.misavia.learning.R.attr.badgeWithTextWidth,
    R.attr.horizontalOffset, com.misavia.learning.R.attr.horizontalOffsetWithText, R.attr.maxCharacterCount,
    R.attr.number, com.misavia.learning.R.attr.offsetAlignmentMode, R.attr.verticalOffset,
    com.misavia.learning.R.attr.verticalOffsetWithText,
)

/**
 * The single framework attribute, indeterminate, is at 0; the eight library attributes follow at 1
 * to 8.
 */
val progressIndicatorAttrs: IntArray = intArrayOf(
    android.R.attr.indeterminate, com.misavia.learning.R.attr.hideAnimationBehavior,
    com.misavia.learning.R.attr.indicatorColor, com.misavia.learning.R.attr.minHideDelay, com.misavia.learning.R.attr.showAnimationBehavior,
    com.misavia.learning.R.attr.showDelay, R.attr.trackColor,
    com.misavia.learning.R.attr.trackCornerRadius, com.misavia.learning.R.attr.trackThickness,
)

/**
 * The framework attributes fill 0 to 2 and backgroundTint is at 3; behavior_peekHeight is read at
 * 9, and shapeAppearance and shapeAppearanceOverlay at 21 and 22.
 */
val bottomSheetBehaviorAttrs: IntArray = intArrayOf(
    android.R.attr.maxWidth,
    android.R.attr.maxHeight,
    android.R.attr.elevation,
    com.horcrux.svg.R.attr.backgroundTint,
    R.attr.behavior_draggable,
    R.attr.behavior_expandedOffset,
    R.attr.behavior_fitToContents,
    R.attr.behavior_halfExpandedRatio,
    R.attr.behavior_hideable,
    R.attr.behavior_peekHeight,
    R.attr.behavior_saveFlags,
    com.misavia.learning.R.attr.behavior_significantVelocityThreshold,
    R.attr.behavior_skipCollapsed,
    R.attr.gestureInsetBottomIgnored,
    com.misavia.learning.R.attr.marginLeftSystemWindowInsets,
    com.misavia.learning.R.attr.marginRightSystemWindowInsets,
    com.misavia.learning.R.attr.marginTopSystemWindowInsets,
    R.attr.paddingBottomSystemWindowInsets,
    R.attr.paddingLeftSystemWindowInsets,
    R.attr.paddingRightSystemWindowInsets,
    com.misavia.learning.R.attr.paddingTopSystemWindowInsets,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
    com.misavia.learning.R.attr.shouldRemoveExpandedCorners,
)

/**
 * The seven framework attributes fill 0 to 6, so checkedIcon starts the library entries at 7.
 */
val chipAttrs: IntArray = intArrayOf(
    android.R.attr.textAppearance,
    android.R.attr.textSize,
    android.R.attr.textColor,
    android.R.attr.ellipsize,
    android.R.attr.maxWidth,
    android.R.attr.text,
    android.R.attr.checkable,
    R.attr.checkedIcon,
    R.attr.checkedIconEnabled,
    R.attr.checkedIconTint,
    R.attr.checkedIconVisible,
    R.attr.chipBackgroundColor,
    R.attr.chipCornerRadius,
    R.attr.chipEndPadding,
    R.attr.chipIcon,
    R.attr.chipIconEnabled,
    R.attr.chipIconSize,
    R.attr.chipIconTint,
    R.attr.chipIconVisible,
    R.attr.chipMinHeight,
    R.attr.chipMinTouchTargetSize,
    R.attr.chipStartPadding,
    R.attr.chipStrokeColor,
    R.attr.chipStrokeWidth,
    R.attr.chipSurfaceColor,
    com.horcrux.svg.R.attr.closeIcon,
    R.attr.closeIconEnabled,
    R.attr.closeIconEndPadding,
    R.attr.closeIconSize,
    R.attr.closeIconStartPadding,
    R.attr.closeIconTint,
    R.attr.closeIconVisible,
    R.attr.ensureMinTouchTargetSize,
    R.attr.hideMotionSpec,
    R.attr.iconEndPadding,
    R.attr.iconStartPadding,
    R.attr.rippleColor,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
    R.attr.showMotionSpec,
    R.attr.textEndPadding,
    R.attr.textStartPadding,
)

val circularIndicatorAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.indicatorDirectionCircular, com.misavia.learning.R.attr.indicatorInset,
    com.misavia.learning.R.attr.indicatorSize,
)

val clockFaceAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.clockFaceBackgroundColor, com.misavia.learning.R.attr.clockNumberTextColor,
)

val clockHandAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.clockHandColor,
    com.misavia.learning.R.attr.materialCircleRadius,
    com.misavia.learning.R.attr.selectorSize,
)

/**
 * expandedTitleMargin at 5 is followed by its bottom, end, start and top variants at 6 to 9;
 * removing any one moves every later entry, toolbarId at 23 included.
 */
val collapsingToolbarAttrs: IntArray = intArrayOf(
    R.attr.collapsedTitleGravity,
    R.attr.collapsedTitleTextAppearance,
    com.misavia.learning.R.attr.collapsedTitleTextColor,
    R.attr.contentScrim,
    R.attr.expandedTitleGravity,
    R.attr.expandedTitleMargin,
    R.attr.expandedTitleMarginBottom,
    R.attr.expandedTitleMarginEnd,
    R.attr.expandedTitleMarginStart,
    R.attr.expandedTitleMarginTop,
    R.attr.expandedTitleTextAppearance,
    com.misavia.learning.R.attr.expandedTitleTextColor,
    com.misavia.learning.R.attr.extraMultilineHeightEnabled,
    com.misavia.learning.R.attr.forceApplySystemWindowInsetTop,
    R.attr.maxLines,
    R.attr.scrimAnimationDuration,
    R.attr.scrimVisibleHeightTrigger,
    R.attr.statusBarScrim,
    com.horcrux.svg.R.attr.title,
    com.misavia.learning.R.attr.titleCollapseMode,
    R.attr.titleEnabled,
    com.misavia.learning.R.attr.titlePositionInterpolator,
    com.misavia.learning.R.attr.titleTextEllipsize,
    R.attr.toolbarId,
)

val collapsingToolbarLayoutAttrs: IntArray = intArrayOf(
    R.attr.layout_collapseMode, R.attr.layout_collapseParallaxMultiplier,
)

/**
 * behavior_autoHide is at 0 here and in fabBehaviorAttrs, so the same index works with either
 * array.
 */
val extendedFabAttrs: IntArray = intArrayOf(
    R.attr.behavior_autoHide,
    R.attr.behavior_autoShrink,
)

val fabBehaviorAttrs: IntArray = intArrayOf(R.attr.behavior_autoHide)

val foregroundAttrs: IntArray = intArrayOf(
    android.R.attr.foreground,
    android.R.attr.foregroundGravity,
    R.attr.foregroundInsidePadding,
)

val autoCompleteAttrs: IntArray = intArrayOf(
    android.R.attr.inputType,
    android.R.attr.popupElevation,
    com.misavia.learning.R.attr.simpleItemLayout,
    com.misavia.learning.R.attr.simpleItemSelectedColor,
    com.misavia.learning.R.attr.simpleItemSelectedRippleColor,
    com.misavia.learning.R.attr.simpleItems,
)

/**
 * The four insets sit at 1 to 4 in left, right, top, bottom order; navigationItemAttrs holds the
 * same four ids at 0 to 3, one place lower.
 */
val materialButtonAttrs: IntArray = intArrayOf(
    android.R.attr.background,
    android.R.attr.insetLeft,
    android.R.attr.insetRight,
    android.R.attr.insetTop,
    android.R.attr.insetBottom,
    android.R.attr.checkable,
    com.horcrux.svg.R.attr.backgroundTint,
    com.horcrux.svg.R.attr.backgroundTintMode,
    R.attr.cornerRadius,
    com.horcrux.svg.R.attr.elevation,
    com.horcrux.svg.R.attr.icon,
    R.attr.iconGravity,
    R.attr.iconPadding,
    R.attr.iconSize,
    com.horcrux.svg.R.attr.iconTint,
    com.horcrux.svg.R.attr.iconTintMode,
    R.attr.rippleColor,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
    R.attr.strokeColor,
    R.attr.strokeWidth,
    com.misavia.learning.R.attr.toggleCheckedStateOnClick,
)

val buttonToggleGroupAttrs: IntArray = intArrayOf(
    android.R.attr.enabled, R.attr.checkedButton,
    R.attr.selectionRequired, R.attr.singleSelection,
)

val calendarAttrs: IntArray = intArrayOf(
    android.R.attr.windowFullscreen,
    R.attr.dayInvalidStyle,
    R.attr.daySelectedStyle,
    R.attr.dayStyle,
    R.attr.dayTodayStyle,
    com.misavia.learning.R.attr.nestedScrollable,
    R.attr.rangeFillColor,
    R.attr.yearSelectedStyle,
    R.attr.yearStyle,
    R.attr.yearTodayStyle,
)

val navigationItemAttrs: IntArray = intArrayOf(
    android.R.attr.insetLeft,
    android.R.attr.insetRight,
    android.R.attr.insetTop,
    android.R.attr.insetBottom,
    R.attr.itemFillColor,
    R.attr.itemShapeAppearance,
    R.attr.itemShapeAppearanceOverlay,
    R.attr.itemStrokeColor,
    R.attr.itemStrokeWidth,
    R.attr.itemTextColor,
)

val checkBoxAttrs: IntArray = intArrayOf(
    android.R.attr.button,
    com.horcrux.svg.R.attr.buttonCompat,
    com.misavia.learning.R.attr.buttonIcon,
    com.misavia.learning.R.attr.buttonIconTint,
    com.misavia.learning.R.attr.buttonIconTintMode,
    com.horcrux.svg.R.attr.buttonTint,
    com.misavia.learning.R.attr.centerIfNoTextEnabled,
    com.misavia.learning.R.attr.checkedState,
    com.misavia.learning.R.attr.errorAccessibilityLabel,
    com.misavia.learning.R.attr.errorShown,
    R.attr.useMaterialThemeColors,
)

val dividerAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.dividerColor,
    com.misavia.learning.R.attr.dividerInsetEnd,
    com.misavia.learning.R.attr.dividerInsetStart,
    com.misavia.learning.R.attr.dividerThickness,
    com.misavia.learning.R.attr.lastItemDecorated,
)

val radioButtonAttrs: IntArray = intArrayOf(
    com.horcrux.svg.R.attr.buttonTint,
    R.attr.useMaterialThemeColors,
)

/**
 * This array holds the pair at 0 and 1; the same two ids sit at other positions in other arrays,
 * such as 21 and 22 in bottomSheetBehaviorAttrs.
 */
val shapeAppearanceAttrs: IntArray = intArrayOf(R.attr.shapeAppearance, R.attr.shapeAppearanceOverlay)

/**
 * The two lineHeight entries come from the framework and from a library R class, so they are
 * different resource ids and are read at 1 and 2, the same places they take in
 * textAppearanceLineHeightAttrs.
 */
val materialTextAppearanceAttrs: IntArray = intArrayOf(
    android.R.attr.letterSpacing, android.R.attr.lineHeight, com.horcrux.svg.R.attr.lineHeight,
)

val textAppearanceLineHeightAttrs: IntArray = intArrayOf(android.R.attr.textAppearance, android.R.attr.lineHeight, com.horcrux.svg.R.attr.lineHeight)

val timePickerIconAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.clockIcon, com.misavia.learning.R.attr.keyboardIcon,
)

val toolbarAttrs: IntArray = intArrayOf(
    com.misavia.learning.R.attr.logoAdjustViewBounds, com.misavia.learning.R.attr.logoScaleType,
    com.misavia.learning.R.attr.navigationIconTint, com.misavia.learning.R.attr.subtitleCentered,
    com.misavia.learning.R.attr.titleCentered,
)

val circleRadiusAttrs: IntArray = intArrayOf(com.misavia.learning.R.attr.materialCircleRadius)

val overlapTopAttrs: IntArray = intArrayOf(R.attr.behavior_overlapTop)

/**
 * The five family entries at 0 to 4 and the five size entries at 5 to 9 list the corners in the
 * same order, so each size entry's index is its family entry's index plus 5.
 */
val cornerShapeAttrs: IntArray = intArrayOf(
    R.attr.cornerFamily, R.attr.cornerFamilyBottomLeft, R.attr.cornerFamilyBottomRight,
    R.attr.cornerFamilyTopLeft, R.attr.cornerFamilyTopRight, R.attr.cornerSize,
    R.attr.cornerSizeBottomLeft, R.attr.cornerSizeBottomRight, R.attr.cornerSizeTopLeft,
    R.attr.cornerSizeTopRight,
)

/**
 * The side paddings follow the alphabetical order of the side names, so End is at 2 and Start at 5
 * rather than next to each other.
 */
val cardViewAttrs: IntArray = intArrayOf(
    R.attr.contentPadding,
    R.attr.contentPaddingBottom,
    com.misavia.learning.R.attr.contentPaddingEnd,
    R.attr.contentPaddingLeft,
    R.attr.contentPaddingRight,
    com.misavia.learning.R.attr.contentPaddingStart,
    R.attr.contentPaddingTop,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
    R.attr.strokeColor,
    R.attr.strokeWidth,
)

/**
 * The first five entries match the start of bottomSheetBehaviorAttrs, so indices 0 to 4 mean the
 * same in both, but shapeAppearance is at 6 here and at 21 there.
 */
val sheetAttrs: IntArray = intArrayOf(
    android.R.attr.maxWidth,
    android.R.attr.maxHeight,
    android.R.attr.elevation,
    com.horcrux.svg.R.attr.backgroundTint,
    R.attr.behavior_draggable,
    com.misavia.learning.R.attr.coplanarSiblingViewId,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
)

val snackbarAttrs: IntArray = intArrayOf(
    android.R.attr.maxWidth,
    R.attr.actionTextColorAlpha,
    R.attr.animationMode,
    R.attr.backgroundOverlayColorAlpha,
    com.horcrux.svg.R.attr.backgroundTint,
    com.horcrux.svg.R.attr.backgroundTintMode,
    com.horcrux.svg.R.attr.elevation,
    R.attr.maxActionInlineWidth,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
)

val tabItemAttrs: IntArray = intArrayOf(
    android.R.attr.icon,
    android.R.attr.layout,
    android.R.attr.text,
)

/**
 * tabIndicatorAnimationMode at 7 comes from another R class than its neighbours; removing it would
 * move tabIndicatorColor from 8 to 7 and every later entry down by one.
 */
val tabLayoutAttrs: IntArray = intArrayOf(
    R.attr.tabBackground,
    R.attr.tabContentStart,
    R.attr.tabGravity,
    R.attr.tabIconTint,
    R.attr.tabIconTintMode,
    R.attr.tabIndicator,
    R.attr.tabIndicatorAnimationDuration,
    com.misavia.learning.R.attr.tabIndicatorAnimationMode,
    R.attr.tabIndicatorColor,
    R.attr.tabIndicatorFullWidth,
    R.attr.tabIndicatorGravity,
    R.attr.tabIndicatorHeight,
    R.attr.tabInlineLabel,
    R.attr.tabMaxWidth,
    R.attr.tabMinWidth,
    R.attr.tabMode,
    R.attr.tabPadding,
    R.attr.tabPaddingBottom,
    R.attr.tabPaddingEnd,
    R.attr.tabPaddingStart,
    R.attr.tabPaddingTop,
    R.attr.tabRippleColor,
    com.misavia.learning.R.attr.tabSelectedTextAppearance,
    R.attr.tabSelectedTextColor,
    R.attr.tabTextAppearance,
    R.attr.tabTextColor,
    R.attr.tabUnboundedRipple,
)

/**
 * fontFamily appears twice, the framework id at 10 and the library id at 12, so the two are read
 * separately.
 */
val textStyleAttrs: IntArray = intArrayOf(
    android.R.attr.textSize,
    android.R.attr.typeface,
    android.R.attr.textStyle,
    android.R.attr.textColor,
    android.R.attr.textColorHint,
    android.R.attr.textColorLink,
    android.R.attr.shadowColor,
    android.R.attr.shadowDx,
    android.R.attr.shadowDy,
    android.R.attr.shadowRadius,
    android.R.attr.fontFamily,
    android.R.attr.textFontWeight,
    com.horcrux.svg.R.attr.fontFamily,
    com.horcrux.svg.R.attr.fontVariationSettings,
    com.horcrux.svg.R.attr.textAllCaps,
    com.horcrux.svg.R.attr.textLocale,
)

val textInputAttrs: IntArray = intArrayOf(R.attr.textInputLayoutFocusedRectEnabled)

/**
 * The seven framework attributes come first at 0 to 6, so boxBackgroundColor starts the library
 * entries at 7.
 */
val textFieldAttrs: IntArray = intArrayOf(
    android.R.attr.enabled,
    android.R.attr.textColorHint,
    android.R.attr.maxWidth,
    android.R.attr.minWidth,
    android.R.attr.hint,
    android.R.attr.maxEms,
    android.R.attr.minEms,
    R.attr.boxBackgroundColor,
    R.attr.boxBackgroundMode,
    R.attr.boxCollapsedPaddingTop,
    R.attr.boxCornerRadiusBottomEnd,
    R.attr.boxCornerRadiusBottomStart,
    R.attr.boxCornerRadiusTopEnd,
    R.attr.boxCornerRadiusTopStart,
    R.attr.boxStrokeColor,
    R.attr.boxStrokeErrorColor,
    R.attr.boxStrokeWidth,
    R.attr.boxStrokeWidthFocused,
    R.attr.counterEnabled,
    R.attr.counterMaxLength,
    R.attr.counterOverflowTextAppearance,
    R.attr.counterOverflowTextColor,
    R.attr.counterTextAppearance,
    R.attr.counterTextColor,
    R.attr.endIconCheckable,
    R.attr.endIconContentDescription,
    R.attr.endIconDrawable,
    com.misavia.learning.R.attr.endIconMinSize,
    R.attr.endIconMode,
    com.misavia.learning.R.attr.endIconScaleType,
    R.attr.endIconTint,
    R.attr.endIconTintMode,
    com.misavia.learning.R.attr.errorAccessibilityLiveRegion,
    R.attr.errorContentDescription,
    R.attr.errorEnabled,
    R.attr.errorIconDrawable,
    R.attr.errorIconTint,
    R.attr.errorIconTintMode,
    R.attr.errorTextAppearance,
    R.attr.errorTextColor,
    com.misavia.learning.R.attr.expandedHintEnabled,
    R.attr.helperText,
    R.attr.helperTextEnabled,
    R.attr.helperTextTextAppearance,
    R.attr.helperTextTextColor,
    R.attr.hintAnimationEnabled,
    R.attr.hintEnabled,
    R.attr.hintTextAppearance,
    R.attr.hintTextColor,
    R.attr.passwordToggleContentDescription,
    R.attr.passwordToggleDrawable,
    R.attr.passwordToggleEnabled,
    R.attr.passwordToggleTint,
    R.attr.passwordToggleTintMode,
    R.attr.placeholderText,
    R.attr.placeholderTextAppearance,
    R.attr.placeholderTextColor,
    R.attr.prefixText,
    R.attr.prefixTextAppearance,
    R.attr.prefixTextColor,
    R.attr.shapeAppearance,
    R.attr.shapeAppearanceOverlay,
    R.attr.startIconCheckable,
    R.attr.startIconContentDescription,
    R.attr.startIconDrawable,
    com.misavia.learning.R.attr.startIconMinSize,
    com.misavia.learning.R.attr.startIconScaleType,
    R.attr.startIconTint,
    R.attr.startIconTintMode,
    R.attr.suffixText,
    R.attr.suffixTextAppearance,
    R.attr.suffixTextColor,
)

val themeEnforcementAttrs: IntArray = intArrayOf(
    android.R.attr.textAppearance, R.attr.enforceMaterialTheme, R.attr.enforceTextAppearance,
)

/**
 * Builds a new vector with cloneInstance. Then, for every index below the clone's b(), it passes
 * this vector's a(i) and the index to e on the clone. Inside repeat, a(i) resolves on the
 * receiver, not on v.
 */
val AnimationVector.copy: AnimationVector
    /**
     * As an inline getter, this body is copied into each call site, and every read of copy builds
     * a new vector.
     */
    inline get() {
        val v = cloneInstance()
        // The count comes from the clone's b(), read once when repeat starts, and each index is
        // written into the clone with a(i) from the receiver.
        repeat(v.b()) { i ->
            v.e(a(i), i)
        }
        return v
    }

/**
 * The copy getter calls this once per read to get the vector it then fills.
 */
fun AnimationVector.cloneInstance(): AnimationVector = c()

// Combines the raw bits of both floats, the first one shifted into the high 32 bits.
fun packFloats(value: Float, floats: Float): Long {
    // For example, packFloats(1f, 2f) is 0x3F800000_40000000, because 1f has the bits 0x3F800000
    // and 2f has 0x40000000.
    return (value.toRawBits().toLong() shl 32) or (floats.toRawBits().toLong() and 0xFFFFFFFFL)
}

/**
 * Follows source links through SpriteLayer values until an EditorContextHolder is reached. Any
 * other type in the chain ends the search with null.
 */
fun DecoderFactory.findOwner(): EditorContext? {
    // Each SpriteLayer adds one recursive call. For a SpriteLayer whose source is a SpriteLayer
    // whose source is an EditorContextHolder, two recursive calls run and that holder's context is
    // returned.
    return when (this) {
        is EditorContextHolder -> context

        is SpriteLayer -> source.findOwner()
        else -> null
    }
}

/**
 * Same as copyStreamWithBuffer with an 8192-byte buffer.
 */
fun InputStream.copyStream(stream1: OutputStream): Long {
    // The Long from copyStreamWithBuffer is returned as it is, and this function closes neither
    // stream.
    return this.copyStreamWithBuffer(stream1, 8192)
}

/**
 * Reads newTime only through PackedTime's accessors, picks an end value, derives a start from
 * sourceOffset when the start differs from that end, and hands the result to TimeConverter.b.
 */
fun mapTimeValue(
    newTime: Long,
    allowAutoEnd: Boolean,
    endBound: Int,
    sourceOffset: Float
): Long {
    // Int.MAX_VALUE stands for no end. A real end is taken from newTime only when allowAutoEnd is
    // set or endBound is 2, and PackedTime.d(newTime) is also true.
    var endValue = Int.MAX_VALUE
    // && means PackedTime.d is called only when the first part holds; with allowAutoEnd false and
    // endBound 1, it is never called and endValue stays Int.MAX_VALUE whatever newTime holds.
    if ((allowAutoEnd || endBound == 2) && PackedTime.d(newTime)) {
        endValue = PackedTime.h(newTime)
    }

    // When PackedTime.j(newTime) already equals endValue, MathUtils.f is skipped and endValue is
    // passed on as is. In that case sourceOffset has no effect.
    val adjustedStart = if (PackedTime.j(newTime) != endValue) {
        // The arguments go in this order: PanelRegistry.a of sourceOffset, then
        // PackedTime.j(newTime), then endValue.
        MathUtils.f(
            PanelRegistry.a(sourceOffset),
            PackedTime.j(newTime),
            endValue
        )
    } else {
        endValue
    }

    // The returned Long is what TimeConverter.b gives for adjustedStart, PackedTime.g(newTime) and
    // the fixed 5, so newTime itself is never returned.
    return TimeConverter.b(
        adjustedStart,
        PackedTime.g(newTime),
        5
    )
}

/**
 * A null or empty artist yields sourceTitle alone. Otherwise sourceTitle, " - " and the artist are
 * passed to concatThree.
 */
fun EditorMusicEffect.getSourceLabel(): String {
    // sourceArtist is read once into a local, so the check and the concatenation see the same
    // value, and the isNullOrEmpty contract lets artist pass as non-null in the else branch.
    val artist = sourceArtist

    // An empty artist counts like null: title "Song" with artist "" gives "Song", while artist
    // "Band" sends "Song", " - " and "Band" to concatThree.
    return if (artist.isNullOrEmpty()) {
        sourceTitle
    } else {
        AdsBundleHelper.concatThree(sourceTitle, " - ", artist)
    }
}

/**
 * A singleton ConfigProvider that shares this file with the top-level helpers but uses none of
 * them.
 */
object UtilsKt : ConfigProvider {

    /**
     * The return type is Any, not Any? as in UiUtils.zza, so null cannot come out here. toInt()
     * converts whatever numeric value zzb() returns, so a fraction or high bits may be lost,
     * depending on that value's type.
     */
    override fun zza(): Any {
        CollectionConstants.a
        // The result is an Int boxed as Any.
        return dc_2.e.zza().zzb().toInt()
    }
}

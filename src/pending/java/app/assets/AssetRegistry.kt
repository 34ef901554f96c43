/*
 * Builds the editor's asset catalogue in two stages. The first time the AssetRegistry object is
 * touched, its init copies the factories maps of twenty-five registry objects into one shared map.
 * registerAssets takes a StateSource and fetches AssetConfig for each block. It hands over badge
 * stickers, frames, overlays, filter entries, smart sticker groups, text design entries, four font
 * blocks and blend modes, and sets UiConfigTheme near the end. Between the blocks it reads
 * initMarker on a series of Feature objects or calls their register method. Those classes
 * therefore initialize at fixed points in the sequence, and moving a block or a marker read
 * changes the order of these side effects.
 */
package app.assets

import app.asset.BlendModeAsset
import app.asset.FontAsset
import app.asset.FrameAsset
import app.asset.OverlayAsset
import app.asset.StickerAsset
import app.asset.StickerGroupAsset
import blend.BlendMode
import com.misavia.learning.R
import com.google.android.gms.internal.mlkit_vision_mediapipe.w3_2
import designs.HeartTextDesign
import designs.StripeTextDesign
import features.FeatureH
import features.FeatureL
import features.FeatureN
import features.FeatureO
import features.FeatureP
import features.FeatureR
import features.FeatureS
import features.FeatureT
import features.FeatureU
import features.FeatureV
import features.FeatureW
import features.FeatureX
import features.FeatureY
import features.FeatureZ
import app.filter.BaseFilter
import filters.AnimationSpec
import filters.DurationBasedSpec
import filters.Easing
import filters.Easings
import filters.EditTrackViewModel
import filters.EditorViewModel
import filters.EditorViewModel2
import filters.EnumObserver
import filters.FilterEffectA
import filters.FilterEffectA1
import filters.FilterEffectB
import filters.FilterEffectB1
import filters.FilterEffectC
import filters.FilterEffectC0
import filters.FilterEffectC1
import filters.FilterEffectD
import filters.FilterEffectD1
import filters.FilterEffectE
import filters.FilterEffectE1
import filters.FilterEffectF
import filters.FilterEffectF1
import filters.FilterEffectG
import filters.FilterEffectH
import filters.FilterEffectH1
import filters.FilterEffectI
import filters.FilterEffectJ
import filters.FilterEffectJ0
import filters.FilterEffectJ1
import filters.FilterEffectK
import filters.FilterEffectK1
import filters.FilterEffectL
import filters.FilterEffectL1
import filters.FilterEffectM
import filters.FilterEffectM0
import filters.FilterEffectM1
import filters.FilterEffectN
import filters.FilterEffectN0
import filters.FilterEffectN1
import filters.FilterEffectO
import filters.FilterEffectO1
import filters.FilterEffectP
import filters.FilterEffectP0
import filters.FilterEffectP1
import filters.FilterEffectQ
import filters.FilterEffectQ0
import filters.FilterEffectQ1
import filters.FilterEffectR
import filters.FilterEffectS
import filters.FilterEffectT
import filters.FilterEffectT0
import filters.FilterEffectU
import filters.FilterEffectV
import filters.FilterEffectV0
import filters.FilterEffectW
import filters.FilterEffectW0
import filters.FilterEffectX
import filters.FilterEffectY
import filters.FilterEffectZ0
import filters.GalleryPagerCallback
import filters.GalleryViewModel
import filters.InfiniteTransition
import filters.PanelSpec
import filters.PollEditHolder
import filters.SpriteLayer
import filters.TextAlignClickListener
import filters.TextDoneClickListener
import filters.TextFillClickListener
import filters.TransformState
import filters.VideoTrimmerViewModel
import frame.FrameDesign
import frame.FrameSides
import frame.Orientation
import frame.TileMode
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import editor.registry.AdjustmentPanelRegistry
import editor.registry.BackendLayerRegistry
import editor.registry.BackendStateRegistry
import editor.registry.BackgroundRemoveRegistry
import editor.registry.BrushPanelRegistry
import editor.registry.CompositionRegistry
import editor.registry.EditorMenuRegistry
import editor.registry.ExtraLayerRegistry
import editor.registry.FilterRegistry
import editor.registry.FocusRegistry
import editor.registry.FramePanelRegistry
import editor.registry.FrameSettingsRegistry
import editor.registry.ImageAdjustRegistry
import editor.registry.ImageFilterViewHolderRegistry
import editor.registry.MainUiRegistry
import editor.registry.MiscLayerRegistry
import editor.registry.OverlayViewHolderRegistry
import editor.registry.PreviewLayerRegistry
import editor.registry.SingleLayerRegistry
import editor.registry.SmartStickerRegistry
import editor.registry.SpriteDurationRegistry
import editor.registry.StickerOptionPanelRegistry
import editor.registry.ObviLixPanelRegistry
import editor.registry.TextOptionPanelRegistry
import editor.registry.TransformPanelRegistry
import smartsticker.SmartDateSticker0
import smartsticker.SmartDateSticker1
import smartsticker.SmartDateSticker2
import smartsticker.SmartDateSticker3
import smartsticker.SmartDateSticker4
import smartsticker.SmartDateSticker5
import smartsticker.SmartDateSticker6
import smartsticker.SmartTimeClockSticker0
import smartsticker.SmartTimeClockSticker1
import smartsticker.SmartTimeClockSticker2
import smartsticker.SmartTimeClockSticker3
import smartsticker.SmartTimeSticker0
import smartsticker.SmartTimeSticker1
import smartsticker.SmartTimeSticker2
import smartsticker.SmartTimeSticker3
import smartsticker.SmartTimeSticker4
import smartsticker.SmartTimeSticker5
import smartsticker.SmartTimeSticker6
import smartsticker.SmartTimeSticker7
import smartsticker.SmartWeatherCloudSticker0
import smartsticker.SmartWeatherCloudSticker1
import smartsticker.SmartWeatherCloudSticker2
import smartsticker.SmartWeatherThermostatSticker0
import smartsticker.SmartWeatherThermostatSticker1
import smartsticker.SmartWeatherThermostatSticker2
import smartsticker.SmartWeekdaySticker0
import smartsticker.SmartWeekdaySticker1
import smartsticker.SmartWeekdaySticker2
import smartsticker.SmartWeekdaySticker3
import smartsticker.SmartWeekdaySticker4
import smartsticker.SmartWeekdaySticker5
import smartsticker.SmartWeekdaySticker6
import app.state.events.StateSource
import obvilix.ArcObviLix
import obvilix.BlocksObviLix
import obvilix.BubbleObviLix
import obvilix.CelebrateObviLix
import obvilix.EqualWidthObviLix
import obvilix.LineObviLix
import app.text.design.MaskedBadgeDesign
import app.text.design.MaskedObviLix
import app.text.design.MultilineObviLix
import app.text.design.ParticlesObviLix
import app.text.design.RotatedObviLix
import obvilix.ShadowObviLix
import app.text.design.SpeechBubbleComicDesign
import app.text.design.ObviLix
import app.text.design.ObviLixSunshine
import app.text.design.ObviLixWatercolor

/**
 * Holds one process-wide map and one static entry point, with no per-instance state, so every
 * caller of assets or registerAssets sees the same object. Kotlin runs the init block below once,
 * on the first access to this object. That includes the first registerAssets call, so the map is
 * always filled before any asset is added.
 */
object AssetRegistry {
    /**
     * Exposed to Java as a plain static field rather than through a getter. Keys and values are
     * typed Any, so readers must cast what they look up, and get on a missing key returns null. It
     * is a plain HashMap filled by init and open to writes from any caller afterwards; nothing
     * here synchronizes those writes.
     */
    @JvmField
    val assets: HashMap<Any, Any> = hashMapOf()

    /**
     * Copies each registry's factories map in turn. HashMap.putAll replaces the existing value
     * when a key repeats, so the later line wins. For example, if FramePanelRegistry and
     * BackendStateRegistry shared a key, the value from BackendStateRegistry would remain. Reading
     * each factories property also starts that registry object's own initialization, in the listed
     * order.
     */
    init {
        // This is the first copy into the empty map. A FramePanelRegistry entry keeps its value
        // only if no registry further down defines the same key.
        assets.putAll(FramePanelRegistry.factories)
        assets.putAll(ImageFilterViewHolderRegistry.factories)
        assets.putAll(ObviLixPanelRegistry.factories)
        assets.putAll(StickerOptionPanelRegistry.factories)
        assets.putAll(SmartStickerRegistry.factories)
        assets.putAll(OverlayViewHolderRegistry.factories)
        assets.putAll(AdjustmentPanelRegistry.factories)
        assets.putAll(TransformPanelRegistry.factories)
        assets.putAll(BackgroundRemoveRegistry.factories)
        assets.putAll(SingleLayerRegistry.factories)
        assets.putAll(TextOptionPanelRegistry.factories)
        assets.putAll(BrushPanelRegistry.factories)
        assets.putAll(EditorMenuRegistry.factories)
        assets.putAll(MainUiRegistry.factories)
        assets.putAll(BackendLayerRegistry.factories)
        assets.putAll(FrameSettingsRegistry.factories)
        assets.putAll(ExtraLayerRegistry.factories)
        assets.putAll(FilterRegistry.factories)
        assets.putAll(MiscLayerRegistry.factories)
        assets.putAll(SpriteDurationRegistry.factories)
        assets.putAll(FocusRegistry.factories)
        assets.putAll(ImageAdjustRegistry.factories)
        assets.putAll(PreviewLayerRegistry.factories)
        assets.putAll(CompositionRegistry.factories)
        // This is the last copy, so its entries take precedence over every earlier registry on a
        // key clash. Moving a line up or down can change which factory a key resolves to.
        assets.putAll(BackendStateRegistry.factories)
    }

    /**
     * JvmStatic makes this callable from Java as AssetRegistry.registerAssets(...). The parameter
     * is Any, and the cast on the next line throws ClassCastException if the argument is not a
     * StateSource; that happens before anything is added. Nothing here records that the method has
     * already run, so a second call repeats every addAsset, F and register call with the same ids.
     */
    @JvmStatic
    fun registerAssets(state: Any) {
        // Everything below goes through this one handler. Each block asks it again for
        // AssetConfig, or for UiConfigTheme, instead of keeping a local reference.
        val stateHandler = state as StateSource
        // Adds twenty stickers built from drawable resources. Each id equals its drawable's
        // resource name, and each gets the same third argument, 3; the smart stickers further down
        // pass 1. The calls run in the listed order, which is not numeric by suffix (01, 04, 12,
        // 06, 13 and so on), so reordering lines changes the order of addAsset calls.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(StickerAsset::class.java).apply {
                addAsset(StickerAsset("imgly_sticker_shapes_badge_01", R.drawable.imgly_sticker_shapes_badge_01, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_04", R.drawable.imgly_sticker_shapes_badge_04, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_12", R.drawable.imgly_sticker_shapes_badge_12, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_06", R.drawable.imgly_sticker_shapes_badge_06, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_13", R.drawable.imgly_sticker_shapes_badge_13, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_36", R.drawable.imgly_sticker_shapes_badge_36, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_08", R.drawable.imgly_sticker_shapes_badge_08, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_11", R.drawable.imgly_sticker_shapes_badge_11, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_35", R.drawable.imgly_sticker_shapes_badge_35, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_28", R.drawable.imgly_sticker_shapes_badge_28, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_32", R.drawable.imgly_sticker_shapes_badge_32, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_15", R.drawable.imgly_sticker_shapes_badge_15, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_20", R.drawable.imgly_sticker_shapes_badge_20, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_18", R.drawable.imgly_sticker_shapes_badge_18, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_badge_19", R.drawable.imgly_sticker_shapes_badge_19, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_arrow_02", R.drawable.imgly_sticker_shapes_arrow_02, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_arrow_03", R.drawable.imgly_sticker_shapes_arrow_03, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_spray_01", R.drawable.imgly_sticker_shapes_spray_01, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_spray_04", R.drawable.imgly_sticker_shapes_spray_04, 3))
                addAsset(StickerAsset("imgly_sticker_shapes_spray_03", R.drawable.imgly_sticker_shapes_spray_03, 3))
            }
        }
        // Adds four frame entries, each a FrameDesign made of an orientation and four FrameSides
        // groups. By the drawable names, the first group holds the top image and the second holds
        // top_left, left and bottom_left. The third holds the matching right-side images and the
        // fourth holds the bottom image. Each group carries its own TileMode, and each FrameAsset
        // ends with a float and false.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(FrameAsset::class.java).apply {

                // The dia frame differs from the other three. It uses HorizontalInside orientation
                // and TileMode.Repeat on the one-image top and bottom groups while the three-image
                // side groups stretch, and it passes .075f instead of .1f.
                addAsset(
                    FrameAsset(
                        "imgly_frame_dia",
                        FrameDesign(
                            Orientation.HorizontalInside,
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_top,
                                ),
                                TileMode.Repeat),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_top_left,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_left,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_bottom_left,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_top_right,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_right,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_bottom_right,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_dia_bottom,
                                ),
                                TileMode.Repeat),
                        ),
                        .075f,
                        false,
                    )
                )

                // art_decor, black_passepartout and wood_passepartout share one layout:
                // VerticalInside, Stretch on all four groups, .1f and false. Only the drawable
                // prefix changes, so a frame of this kind can copy this block and swap the eight
                // resource names.
                addAsset(
                    FrameAsset(
                        "imgly_frame_art_decor",
                        FrameDesign(
                            Orientation.VerticalInside,
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_top,
                                ),
                                TileMode.Stretch),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_top_left,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_left,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_bottom_left,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_top_right,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_right,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_bottom_right,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_art_decor_bottom,
                                ),
                                TileMode.Stretch),
                        ),
                        .1f,
                        false,
                    )
                )

                // Same shape as art_decor, with the black_passepartout drawables used for all
                // eight images.
                addAsset(
                    FrameAsset(
                        "imgly_frame_black_passepartout",
                        FrameDesign(
                            Orientation.VerticalInside,
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_top,
                                ),
                                TileMode.Stretch),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_top_left,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_left,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_bottom_left,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_top_right,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_right,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_bottom_right,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_black_passepartout_bottom,
                                ),
                                TileMode.Stretch),
                        ),
                        .1f,
                        false,
                    )
                )

                // Same shape again, with the wood_passepartout drawables. This is the last frame
                // added in this block; FrameAsset.NONE is added much later, after the UI theme
                // call.
                addAsset(
                    FrameAsset(
                        "imgly_frame_wood_passepartout",
                        FrameDesign(
                            Orientation.VerticalInside,
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_top,
                                ),
                                TileMode.Stretch),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_top_left,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_left,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_bottom_left,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_top_right,
                                ),
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_right,
                                ),
                                TileMode.Stretch,
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_bottom_right,
                                )),
                            FrameSides(
                                ImageSource.create(
                                    R.drawable.imgly_frame_wood_passepartout_bottom,
                                ),
                                TileMode.Stretch),
                        ),
                        .1f,
                        false,
                    )
                )

            }
        }
        // Reading these fields makes the feature classes initialize.
        FeatureT.initMarker
        // Runs after FeatureT has initialized. The overlay list starts with OverlayAsset.NONE,
        // then adds six image overlays, each pairing a drawable with a BlendMode. golden uses
        // LIGHTEN and lightleak1 uses SCREEN; rain and vintage use OVERLAY, and mosaic and paper
        // use MULTIPLY.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(OverlayAsset::class.java).apply {
                // NONE goes in first here, as BaseFilter.NONE does in the filter block.
                // FrameAsset.NONE, by contrast, is added after its frames, near the end of the
                // method.
                addAsset(OverlayAsset.NONE)
                addAsset(
                    OverlayAsset(
                        "imgly_overlay_golden",
                        R.drawable.imgly_overlay_golden,
                        BlendMode.LIGHTEN,
                    ),
                )
                addAsset(
                    OverlayAsset(
                        "imgly_overlay_lightleak1",
                        R.drawable.imgly_overlay_lightleak1,
                        BlendMode.SCREEN,
                    ),
                )
                addAsset(
                    OverlayAsset(
                        "imgly_overlay_rain",
                        R.drawable.imgly_overlay_rain,
                        BlendMode.OVERLAY,
                    ),
                )
                addAsset(
                    OverlayAsset(
                        "imgly_overlay_mosaic",
                        R.drawable.imgly_overlay_mosaic,
                        BlendMode.MULTIPLY,
                    ),
                )
                addAsset(
                    OverlayAsset(
                        "imgly_overlay_paper",
                        R.drawable.imgly_overlay_paper,
                        BlendMode.MULTIPLY,
                    ),
                )
                // vintage is the last overlay; the overlay list gets no further entries anywhere
                // in this method.
                addAsset(
                    OverlayAsset(
                        "imgly_overlay_vintage",
                        R.drawable.imgly_overlay_vintage,
                        BlendMode.OVERLAY,
                    ),
                )
            }
        }
        // Three more classes initialize here, between the overlay and filter blocks, in the order
        // R, Y, W. A JVM class initializer runs at most once, so on a repeated call of this method
        // these reads have no further effect.
        FeatureR.initMarker
        FeatureY.initMarker
        FeatureW.initMarker
        stateHandler.getState(AssetConfig::class.java).apply {
            // Adds BaseFilter.NONE, then sixty-nine entries. Each entry is a new instance built
            // with no arguments, so no entry shares an instance with a previous call of this
            // method. The addAsset calls follow the listed order, which is not alphabetical: J1
            // through Q1 come before A, F follows G, and C follows H.
            H(BaseFilter::class.java).apply {
                addAsset(BaseFilter.NONE)
                // Eight suffix-1 effects, J1 to Q1, lead the list, ahead of the single-letter
                // effects that start at FilterEffectA.
                addAsset(FilterEffectJ1())
                addAsset(FilterEffectK1())
                addAsset(FilterEffectL1())
                addAsset(FilterEffectM1())
                addAsset(FilterEffectN1())
                addAsset(FilterEffectO1())
                addAsset(FilterEffectP1())
                addAsset(FilterEffectQ1())
                addAsset(FilterEffectA())
                addAsset(FilterEffectB())
                addAsset(FilterEffectD())
                addAsset(FilterEffectE())
                addAsset(FilterEffectG())
                addAsset(FilterEffectF())
                addAsset(FilterEffectH())
                addAsset(FilterEffectC())
                addAsset(FilterEffectI())
                addAsset(FilterEffectJ())
                addAsset(FilterEffectK())
                addAsset(FilterEffectL())
                addAsset(FilterEffectM())
                addAsset(FilterEffectN())
                addAsset(FilterEffectO())
                addAsset(FilterEffectP())
                addAsset(FilterEffectQ())
                addAsset(FilterEffectR())
                addAsset(FilterEffectS())
                addAsset(FilterEffectT())
                addAsset(FilterEffectU())
                addAsset(FilterEffectV())
                addAsset(FilterEffectW())
                addAsset(FilterEffectX())
                addAsset(FilterEffectY())
                // From here to the end of the block, effects with a 0 or 1 suffix are interleaved
                // with other imported types. All of them are built with no arguments and passed to
                // the same addAsset.
                addAsset(DurationBasedSpec())
                addAsset(Easing())
                addAsset(Easings())
                addAsset(FilterEffectC0())
                addAsset(GalleryPagerCallback())
                addAsset(EditorViewModel())
                addAsset(TextDoneClickListener())
                addAsset(TextAlignClickListener())
                addAsset(TextFillClickListener())
                addAsset(FilterEffectJ0())
                addAsset(EditorViewModel2())
                addAsset(AnimationSpec())
                addAsset(InfiniteTransition())
                addAsset(FilterEffectM0())
                addAsset(FilterEffectN0())
                addAsset(EnumObserver())
                addAsset(FilterEffectP0())
                addAsset(FilterEffectQ0())
                addAsset(EditTrackViewModel())
                addAsset(TransformState())
                addAsset(FilterEffectT0())
                addAsset(PollEditHolder())
                addAsset(FilterEffectV0())
                addAsset(FilterEffectW0())
                addAsset(VideoTrimmerViewModel())
                addAsset(PanelSpec())
                addAsset(FilterEffectZ0())
                addAsset(FilterEffectA1())
                addAsset(FilterEffectB1())
                addAsset(FilterEffectC1())
                addAsset(FilterEffectD1())
                addAsset(FilterEffectE1())
                addAsset(FilterEffectF1())
                addAsset(GalleryViewModel())
                addAsset(FilterEffectH1())
                // SpriteLayer is the last entry, so anything appended after this line is added
                // after every other filter entry.
                addAsset(SpriteLayer())
            }
        }
        // FeatureL initializes after the last filter entry and before the smart sticker groups are
        // handed over.
        FeatureL.initMarker
        // One F call receives six StickerGroupAsset values, each built from a group id and the
        // result of w3_2.c over its stickers. Member ids are the group id plus an index from 0:
        // weekday 7, date 7, time 8, time_clock 4, weather_cloud 3 and weather_thermostat 3,
        // thirty-two in all. Unlike the badge stickers above, each image comes from
        // ImageSource.create with a sticker class rather than a drawable id, and the third
        // argument is 1.
        stateHandler.getState(AssetConfig::class.java).F(
            StickerGroupAsset(
                "imgly_smart_sticker_weekday",
                w3_2.c(
                    StickerAsset(
                        "imgly_smart_sticker_weekday_0",
                        ImageSource.create(SmartWeekdaySticker0::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weekday_1",
                        ImageSource.create(SmartWeekdaySticker1::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weekday_2",
                        ImageSource.create(SmartWeekdaySticker2::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weekday_3",
                        ImageSource.create(SmartWeekdaySticker3::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weekday_4",
                        ImageSource.create(SmartWeekdaySticker4::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weekday_5",
                        ImageSource.create(SmartWeekdaySticker5::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weekday_6",
                        ImageSource.create(SmartWeekdaySticker6::class.java),
                        1,
                    ),
                ),
            ),
            StickerGroupAsset(
                "imgly_smart_sticker_date",
                w3_2.c(
                    StickerAsset(
                        "imgly_smart_sticker_date_0",
                        ImageSource.create(SmartDateSticker0::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_date_1",
                        ImageSource.create(SmartDateSticker1::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_date_2",
                        ImageSource.create(SmartDateSticker2::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_date_3",
                        ImageSource.create(SmartDateSticker3::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_date_4",
                        ImageSource.create(SmartDateSticker4::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_date_5",
                        ImageSource.create(SmartDateSticker5::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_date_6",
                        ImageSource.create(SmartDateSticker6::class.java),
                        1,
                    ),
                ),
            ),
            StickerGroupAsset(
                "imgly_smart_sticker_time",
                w3_2.c(
                    StickerAsset(
                        "imgly_smart_sticker_time_0",
                        ImageSource.create(SmartTimeSticker0::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_1",
                        ImageSource.create(SmartTimeSticker1::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_2",
                        ImageSource.create(SmartTimeSticker2::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_3",
                        ImageSource.create(SmartTimeSticker3::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_4",
                        ImageSource.create(SmartTimeSticker4::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_5",
                        ImageSource.create(SmartTimeSticker5::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_6",
                        ImageSource.create(SmartTimeSticker6::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_7",
                        ImageSource.create(SmartTimeSticker7::class.java),
                        1,
                    ),
                ),
            ),
            StickerGroupAsset(
                "imgly_smart_sticker_time_clock",
                w3_2.c(
                    StickerAsset(
                        "imgly_smart_sticker_time_clock_0",
                        ImageSource.create(SmartTimeClockSticker0::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_clock_1",
                        ImageSource.create(SmartTimeClockSticker1::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_clock_2",
                        ImageSource.create(SmartTimeClockSticker2::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_time_clock_3",
                        ImageSource.create(SmartTimeClockSticker3::class.java),
                        1,
                    ),
                ),
            ),
            StickerGroupAsset(
                "imgly_smart_sticker_weather_cloud",
                w3_2.c(
                    StickerAsset(
                        "imgly_smart_sticker_weather_cloud_0",
                        ImageSource.create(SmartWeatherCloudSticker0::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weather_cloud_1",
                        ImageSource.create(SmartWeatherCloudSticker1::class.java),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weather_cloud_2",
                        ImageSource.create(SmartWeatherCloudSticker2::class.java),
                        1,
                    ),
                ),
            ),
            StickerGroupAsset(
                "imgly_smart_sticker_weather_thermostat",
                w3_2.c(
                    StickerAsset(
                        "imgly_smart_sticker_weather_thermostat_0",
                        ImageSource.create(
                            SmartWeatherThermostatSticker0::class.java,
                        ),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weather_thermostat_1",
                        ImageSource.create(
                            SmartWeatherThermostatSticker1::class.java,
                        ),
                        1,
                    ),
                    StickerAsset(
                        "imgly_smart_sticker_weather_thermostat_2",
                        ImageSource.create(
                            SmartWeatherThermostatSticker2::class.java,
                        ),
                        1,
                    ),
                ),
            ),
        )
        // S, U and N initialize after the smart sticker groups and before any font is added.
        FeatureS.initMarker
        FeatureU.initMarker
        FeatureN.initMarker
        // First of four font blocks, with 29 entries, each an id and a path under fonts/ ending in
        // .otf or .ttf. Six ids load another font's file instead of their own. bernier_regular
        // uses sancreek, cheque_regular kumar_one_outline, hagin_caps_thin nixie_one, nexa_script
        // molle and perfograma codystar. gagalin_regular uses the permanent_marker file, whose own
        // id is added only in the third block.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(FontAsset::class.java).apply {
                addAsset(FontAsset("imgly_font_aleo_bold", "fonts/imgly_font_aleo_bold.otf"))
                addAsset(FontAsset("imgly_font_ostrich_sans_black", "fonts/imgly_font_ostrich_sans_black.otf"))
                addAsset(FontAsset("imgly_font_amaticsc", "fonts/imgly_font_amaticsc.ttf"))
                addAsset(FontAsset("imgly_font_sancreek", "fonts/imgly_font_sancreek.ttf"))
                addAsset(FontAsset("imgly_font_kumar_one_outline", "fonts/imgly_font_kumar_one_outline.ttf"))
                addAsset(FontAsset("imgly_font_fira_sans_regular", "fonts/imgly_font_fira_sans_regular.ttf"))
                addAsset(FontAsset("imgly_font_nixie_one", "fonts/imgly_font_nixie_one.ttf"))
                addAsset(FontAsset("imgly_font_lobster", "fonts/imgly_font_lobster.otf"))
                addAsset(FontAsset("imgly_font_molle", "fonts/imgly_font_molle.ttf"))
                addAsset(FontAsset("imgly_font_ostrich_sans_bold", "fonts/imgly_font_ostrich_sans_bold.otf"))
                addAsset(FontAsset("imgly_font_oswald_semi_bold", "fonts/imgly_font_oswald_semi_bold.ttf"))
                addAsset(FontAsset("imgly_font_codystar", "fonts/imgly_font_codystar.ttf"))
                addAsset(FontAsset("imgly_font_poppins", "fonts/imgly_font_poppins.ttf"))
                addAsset(FontAsset("imgly_font_trash_hand", "fonts/imgly_font_trash_hand.ttf"))
                addAsset(FontAsset("imgly_font_imgly_font_archivo_black", "fonts/imgly_font_archivo_black.ttf"))
                addAsset(FontAsset("imgly_font_carter_one", "fonts/imgly_font_carter_one.ttf"))
                addAsset(FontAsset("imgly_font_krona_one", "fonts/imgly_font_krona_one.ttf"))
                addAsset(FontAsset("imgly_font_monoton", "fonts/imgly_font_monoton.ttf"))
                addAsset(FontAsset("imgly_font_notable", "fonts/imgly_font_notable.ttf"))
                addAsset(FontAsset("imgly_font_palanquin_dark_semi_bold", "fonts/imgly_font_palanquin_dark_semi_bold.ttf"))
                addAsset(FontAsset("imgly_font_stint_ultra_expanded", "fonts/imgly_font_stint_ultra_expanded.ttf"))
                addAsset(FontAsset("imgly_font_yeseva_one", "fonts/imgly_font_yeseva_one.ttf"))
                addAsset(FontAsset("imgly_font_vt323", "fonts/imgly_font_vt323.ttf"))
                // From here to the end of the block, each id points at the file of a different
                // font. Renaming or removing one of those files affects both ids that load it.
                addAsset(FontAsset("imgly_font_bernier_regular", "fonts/imgly_font_sancreek.ttf"))
                addAsset(FontAsset("imgly_font_cheque_regular", "fonts/imgly_font_kumar_one_outline.ttf"))
                addAsset(FontAsset("imgly_font_gagalin_regular", "fonts/imgly_font_permanent_marker.ttf"))
                addAsset(FontAsset("imgly_font_hagin_caps_thin", "fonts/imgly_font_nixie_one.ttf"))
                addAsset(FontAsset("imgly_font_nexa_script", "fonts/imgly_font_molle.ttf"))
                // perfograma ends the first block. FeatureZ's marker read and the single F call
                // for text designs run next, before the second font block.
                addAsset(FontAsset("imgly_font_perfograma", "fonts/imgly_font_codystar.ttf"))
            }
        }
        FeatureZ.initMarker
        // Text designs go in through one F call, after FeatureZ is initialized and the first font
        // block is added, but before the other three font blocks. Blocks, Celebrate, EqualWidth,
        // ObviLix and MaskedObviLix get their id and defaults here; the rest are built with
        // no arguments. The plain ObviLix instance is the one registered under
        // imgly_text_design_masked, while MaskedObviLix carries the speech bubble id.
        stateHandler.getState(AssetConfig::class.java).F(
            BlocksObviLix("imgly_text_design_blocks", BlocksObviLix.DEFAULTS, BlocksObviLix.EXTRA_DEFAULTS),
            ArcObviLix(),
            BubbleObviLix(),
            StripeTextDesign(),
            CelebrateObviLix("imgly_text_design_celebrate", CelebrateObviLix.DEFAULTS, CelebrateObviLix.EXTRA_DEFAULTS),
            ShadowObviLix(),
            EqualWidthObviLix("imgly_text_design_equal_width", EqualWidthObviLix.DEFAULTS),
            LineObviLix(),
            ObviLix("imgly_text_design_masked", ObviLix.DEFAULTS),
            MaskedBadgeDesign(),
            MaskedObviLix("imgly_text_design_masked_speech_bubble", MaskedObviLix.DEFAULTS),
            SpeechBubbleComicDesign(),
            MultilineObviLix(),
            ParticlesObviLix(),
            RotatedObviLix(),
            ObviLixSunshine(),
            HeartTextDesign(),
            ObviLixWatercolor(),
        )
        // Second font block, with 19 entries, added after the text designs. hello_sunshine and
        // hello_sunshine_italic both load imgly_font_wolesbro.otf, and hello_sunshine_marker loads
        // the permanent_marker file. panton_black_caps, panton_light_caps and summer_font_light
        // reuse the roboto_black, roboto_light and sue_ellen_francisco files listed in this same
        // block.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(FontAsset::class.java).apply {
                addAsset(FontAsset("imgly_font_abril_fatface_regular", "fonts/imgly_font_abril_fatface_regular.ttf"))
                addAsset(FontAsset("imgly_font_amberlight", "fonts/imgly_font_amberlight.otf"))
                addAsset(FontAsset("imgly_font_handycheera_regular", "fonts/imgly_font_handycheera_regular.otf"))
                addAsset(FontAsset("imgly_font_hello_sunshine", "fonts/imgly_font_wolesbro.otf"))
                addAsset(FontAsset("imgly_font_hello_sunshine_italic", "fonts/imgly_font_wolesbro.otf"))
                addAsset(FontAsset("imgly_font_hello_sunshine_marker", "fonts/imgly_font_permanent_marker.ttf"))
                addAsset(FontAsset("imgly_font_montserrat_light", "fonts/imgly_font_montserrat_light.otf"))
                addAsset(FontAsset("imgly_font_ostrich_sans_heavy", "fonts/imgly_font_ostrich_sans_heavy.otf"))
                addAsset(FontAsset("imgly_font_roboto_black", "fonts/imgly_font_roboto_black.ttf"))
                addAsset(FontAsset("imgly_font_roboto_light", "fonts/imgly_font_roboto_light.ttf"))
                addAsset(FontAsset("imgly_font_petit_formal_script", "fonts/imgly_font_petit_formal_script.ttf"))
                addAsset(FontAsset("imgly_font_rasa_500", "fonts/imgly_font_rasa_500.ttf"))
                addAsset(FontAsset("imgly_font_rasa_regular", "fonts/imgly_font_rasa_regular.ttf"))
                addAsset(FontAsset("imgly_font_sue_ellen_francisco", "fonts/imgly_font_sue_ellen_francisco.ttf"))
                addAsset(FontAsset("imgly_font_ultra", "fonts/imgly_font_ultra.ttf"))
                // wolesbro gets its own id here, after hello_sunshine and hello_sunshine_italic
                // have already been given the same file.
                addAsset(FontAsset("imgly_font_wolesbro", "fonts/imgly_font_wolesbro.otf"))
                addAsset(FontAsset("imgly_font_panton_black_caps", "fonts/imgly_font_roboto_black.ttf"))
                addAsset(FontAsset("imgly_font_panton_light_caps", "fonts/imgly_font_roboto_light.ttf"))
                addAsset(FontAsset("imgly_font_summer_font_light", "fonts/imgly_font_sue_ellen_francisco.ttf"))
            }
        }
        // Third font block, with 10 entries, added straight after the second. intro_inline reuses
        // the bungee_inline file, and the two panton italic caps ids reuse the roboto black italic
        // and light italic files listed above them.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(FontAsset::class.java).apply {
                addAsset(FontAsset("imgly_font_open_sans_bold", "fonts/imgly_font_open_sans_bold.ttf"))
                addAsset(FontAsset("imgly_font_bungee_inline", "fonts/imgly_font_bungee_inline.ttf"))
                addAsset(FontAsset("imgly_font_campton_bold", "fonts/imgly_font_campton_bold.otf"))
                addAsset(FontAsset("imgly_font_galano_grotesque_bold", "fonts/imgly_font_galano_grotesque_bold.otf"))
                // This is permanent_marker's own entry. The first and second blocks already
                // reference its file through gagalin_regular and hello_sunshine_marker.
                addAsset(FontAsset("imgly_font_permanent_marker", "fonts/imgly_font_permanent_marker.ttf"))
                addAsset(FontAsset("imgly_font_roboto_black_italic", "fonts/imgly_font_roboto_black_italic.ttf"))
                addAsset(FontAsset("imgly_font_roboto_light_italic", "fonts/imgly_font_roboto_light_italic.ttf"))
                addAsset(FontAsset("imgly_font_intro_inline", "fonts/imgly_font_bungee_inline.ttf"))
                addAsset(FontAsset("imgly_font_panton_black_italic_caps", "fonts/imgly_font_roboto_black_italic.ttf"))
                addAsset(FontAsset("imgly_font_panton_light_italic_caps", "fonts/imgly_font_roboto_light_italic.ttf"))
            }
        }
        // FeatureX initializes after the third font block. The next three lines alternate register
        // calls with one marker read, in the fixed order H, P, O.
        FeatureX.initMarker
        // Unlike the marker reads, register is handed the StateSource itself. It runs after the
        // stickers, frames, overlays, filter entries, sticker groups, text designs and the first
        // three font blocks have been added, and before the theme, NONE frame, blend modes and
        // last fonts.
        FeatureH.register(stateHandler)
        FeatureP.initMarker
        // FeatureO.register receives the same handler after FeatureP has initialized. It is the
        // last Feature call before the UI theme line.
        FeatureO.register(stateHandler)

        // UiConfigTheme is fetched from the same handler as AssetConfig. The next line passes this
        // state object, the first element of UiConfigTheme.v and the Theme_Imgly style resource to
        // uiConfig.u.h. Indexing v[0] throws if v is empty.
        val uiConfig = stateHandler.getState(UiConfigTheme::class.java)
        uiConfig.u.h(uiConfig, UiConfigTheme.v[0], R.style.Theme_Imgly)
        // Adds FrameAsset.NONE after the four frames that were added much earlier, so it comes
        // last in call order. In the overlay and filter lists, NONE is the first entry instead.
        stateHandler.getState(AssetConfig::class.java).H(FrameAsset::class.java).addAsset(FrameAsset.NONE)
        // Adds nine blend modes, each taking its asset id from the enum's own id property, so an
        // asset id cannot disagree with the mode it wraps. LIGHTEN, SCREEN, OVERLAY and MULTIPLY
        // are also the modes the overlay entries above use.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(BlendModeAsset::class.java).apply {
                addAsset(BlendModeAsset(BlendMode.NORMAL.id, BlendMode.NORMAL))
                addAsset(BlendModeAsset(BlendMode.SCREEN.id, BlendMode.SCREEN))
                addAsset(BlendModeAsset(BlendMode.DARKEN.id, BlendMode.DARKEN))
                addAsset(BlendModeAsset(BlendMode.LIGHTEN.id, BlendMode.LIGHTEN))
                addAsset(BlendModeAsset(BlendMode.OVERLAY.id, BlendMode.OVERLAY))
                addAsset(BlendModeAsset(BlendMode.MULTIPLY.id, BlendMode.MULTIPLY))
                addAsset(BlendModeAsset(BlendMode.COLOR_BURN.id, BlendMode.COLOR_BURN))
                addAsset(BlendModeAsset(BlendMode.HARD_LIGHT.id, BlendMode.HARD_LIGHT))
                addAsset(BlendModeAsset(BlendMode.SOFT_LIGHT.id, BlendMode.SOFT_LIGHT))
            }
        }
        // A fourth font block of two entries, added after the blend modes. static_bold reuses the
        // nunito_bold file, so both ids load the same font, which brings the total across the four
        // blocks to sixty fonts.
        stateHandler.getState(AssetConfig::class.java).apply {
            H(FontAsset::class.java).apply {
                addAsset(FontAsset("imgly_font_nunito_bold", "fonts/imgly_font_nunito_bold.ttf"))
                addAsset(FontAsset("imgly_font_static_bold", "fonts/imgly_font_nunito_bold.ttf"))
            }
        }
        // FeatureV is the last class initialized and the final step of the method, after every
        // asset block and the UI theme call.
        FeatureV.initMarker
    }
}

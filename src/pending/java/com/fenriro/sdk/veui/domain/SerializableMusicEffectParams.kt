package com.fenriro.sdk.veui.domain

import android.net.Uri
import android.os.ParcelUuid
import androidx.annotation.Keep
import com.fenriro.sdk.core.effects.FadeEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType

@Keep
data class SerializableMusicEffectParams(
    /**
     * Unique identity of the effect.
     */
    val uuid: ParcelUuid,
    /**
     * Источник контента элемента.
     */
    val sourceUri: Uri,
    /**
     * Item URI.
     */
    val playUri: Uri,
    val equalizerEffectFilter: String?,
    /**
     * Длительность блока фрагмента на таймлайне
     */
    override val effectDurationMs: Long,
    /**
     * Начало фрагмента на источнике.
     */
    val startOnSourceMs: Long,
    /**
     * Начало фрагмента на таймлайне
     */
    override val startOnTimelineMs: Long,

    /**
     * Громкость трека
     */
    val volume: Float,
    val timelineIndex: Int,

    /**
     * Название трека
     */
    val sourceTitle: String,

    /**
     * Длительность источника
     */
    val sourceDurationMs: Long,

    /**
     * Тип эффекта
     */
    val type: MusicEffectType,


    val normalSpeedEffectDurationMs: Long,

    /**
     * Изначальный аудиофайл
     */
    val initialUri: Uri,

    /**
     * Имя артиста либо null
     */
    val sourceArtist: String? = null,
    /**
     * Эффекты нарастания и затухания звука
     */
    val fadeEffect: FadeEffect,

    /**
     * Ссылка на обложку
     */
    val coverUrl: String,

    /**
     * Ссылка на трек
     */
    val sourceTrackUrl: String,

    /**
     * Подзаголовок
     */
    val subtitle: String


) : SerializableEffectParams

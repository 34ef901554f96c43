package app.di.editor

import android.content.Context
import app.effects.ui.FileValidatorFactory
import app.effects.ui.MediaSourceResolver

object MediaValidatorSingle : (v90.b_2, s90.a_2) -> MediaSourceResolver {
    override fun invoke(
        scope: v90.b_2,
        it: s90.a_2
    ): MediaSourceResolver {
        val applicationContext = scope.a(null, Context::class, null) as Context
        // The two validators share a type and differ only by qualifier; the video one must precede
        // the image one.
        return MediaSourceResolver(
            applicationContext,
            scope.a(
                null,
                FileValidatorFactory::class,
                dt.a_2.n("videoDataValidator"),
            ) as FileValidatorFactory,
            scope.a(
                null,
                FileValidatorFactory::class,
                dt.a_2.n("imageDataValidator"),
            ) as FileValidatorFactory,
        )
    }
}

package ly.img.android.pesdk.utils

import core.AppContext

/** The classes that a string-array resource names, each checked to be a subclass of the type. */
fun <T> classArrayOf(type: Class<T>, arrayRes: Int): Array<Class<out T>> =
    AppContext.context.resources.getStringArray(arrayRes)
        .map { Class.forName(it).asSubclass(type) }
        .toTypedArray()

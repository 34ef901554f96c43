/*
 * An open EditorLaunchRequest whose intent targets the given activity class, built from the caller
 * activity.
 */
package app.editor.ui

import android.app.Activity

open class ClassLaunchRequest : EditorLaunchRequest {


    constructor(activity: Activity, clazz: Class<out Activity>) : super(activity, clazz)

}

/*
 * Wraps the Intent that will start an editor activity and makes it Parcelable. The Intent comes
 * from a caller, is built from an activity and target class, or is read back from a Parcel.
 * writeToParcel stores only that Intent, so any subclass fields are lost, and CREATOR always
 * rebuilds a ParcelLaunchRequest whatever subclass was written.
 */
package app.editor.ui

import android.app.Activity
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import permission.PermissionRequest

abstract class EditorLaunchRequest : Parcelable {

    val intent: Intent

    constructor(intent: Intent) {
        this.intent = intent
    }

    constructor(activity: Activity, clazz: Class<out Activity>) {
        this.intent = Intent(activity, clazz)
    }

    constructor(parcelIn: Parcel) {
        // Reads the single Intent that writeToParcel wrote; the !! throws NullPointerException if
        // the parcel held null there.
        intent = parcelIn.readParcelable(Intent::class.java.classLoader)!!
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(intent, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EditorLaunchRequest> = object : Parcelable.Creator<EditorLaunchRequest> {
            override fun createFromParcel(source: Parcel): EditorLaunchRequest = ParcelLaunchRequest(source)
            override fun newArray(size: Int): Array<EditorLaunchRequest?> = arrayOfNulls(size)
        }
    }

    /**
     * Pairs an activity with itself seen as an ImageLoadListener; listener is null when the
     * activity does not implement that interface.
     */
    class ActivityRef(activity: Activity) {
        val callback: Activity = activity
        val listener: PermissionRequest.ImageLoadListener? = activity as? PermissionRequest.ImageLoadListener
    }
    /**
     * Concrete type that CREATOR uses to restore any parcelled request.
     */
    class ParcelLaunchRequest : EditorLaunchRequest {

        constructor(intent: Intent) : super(intent)
        constructor(parcel: Parcel) : super(parcel)
    }


}

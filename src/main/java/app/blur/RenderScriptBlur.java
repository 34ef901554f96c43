/*
 * Blurs bitmaps with RenderScript's intrinsic blur, and configure must run first. It creates the
 * blur script with the given radius and two allocations shaped like the given bitmap. blur then
 * copies a bitmap in, runs the script into the output allocation and copies the result to the
 * output bitmap. release destroys both allocations, the script and the RenderScript context.
 */
package app.blur;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public final class RenderScriptBlur implements BlurEffect {

    public final RenderScript renderScript;
    public Allocation inputAllocation;
    public Allocation outputAllocation;
    public ScriptIntrinsicBlur blurScript;

    /**
     * release destroys this context too, so the caller must not use it after release.
     */
    public RenderScriptBlur(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    /**
     * input must have the size and config of the bitmap given to configure, because it is copied
     * into an allocation built from that bitmap. Input is copied in before the blur runs, so the
     * same bitmap may serve as both input and output.
     */
    @Override
    public final void blur(Bitmap input, Bitmap output) {
        // Without a prior configure both allocations are null, and blur returns leaving output
        // untouched.
        if (this.inputAllocation == null) {
            return;
        }
        if (this.outputAllocation == null) {
            return;
        }

        // Configure allocations
        this.inputAllocation.copyFrom(input);
        ScriptIntrinsicBlur scriptForInput = this.blurScript;
        if (scriptForInput != null) {
            scriptForInput.setInput(this.inputAllocation);
        }


        // Start effect
        ScriptIntrinsicBlur scriptForBlur = this.blurScript;
        if (scriptForBlur != null) {
            scriptForBlur.forEach(this.outputAllocation);
        }

        // Copy to bitmap
        Allocation allocation = this.outputAllocation;
        if (allocation != null) {
            allocation.copyTo(output);
        }
    }

    @Override
    public final void configure(Bitmap bitmap, float radius) {
        RenderScript renderScript = this.renderScript;

        // U8_4 is four unsigned bytes per pixel, matching ARGB_8888 bitmaps.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));

        this.blurScript = scriptIntrinsicBlur;
        if (scriptIntrinsicBlur != null) {
            // setRadius throws for radii outside the range above 0 up to 25.
            scriptIntrinsicBlur.setRadius(radius);
        }

        // With USAGE_SCRIPT only, only scripts access this allocation, and no
        // mipmaps are built.
        Allocation allocation = Allocation.createFromBitmap(
                renderScript,
                bitmap,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
        );

        this.inputAllocation = allocation;
        // The output copies the input's type, so it has the same width, height and element.
        this.outputAllocation = Allocation.createTyped(
                renderScript,
                allocation != null ? allocation.getType() : null
        );
    }

    @Override
    public final void release() {
        Allocation allocation = this.inputAllocation;
        if (allocation != null) {
            allocation.destroy();
        }

        Allocation allocation2 = this.outputAllocation;
        if (allocation2 != null) {
            allocation2.destroy();
        }

        BaseObj baseObj = this.blurScript;
        if (baseObj != null) {
            baseObj.destroy();
        }

        this.renderScript.destroy();
    }
}

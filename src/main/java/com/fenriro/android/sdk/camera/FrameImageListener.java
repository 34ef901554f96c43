/*
 * Turns one image from an ImageReader into a decoded Bitmap and hands it to the camera's message
 * handler. It uses the camera's orientation, mirroring and screen orientation for the data it
 * sends. The listener runs the trace, decode and post steps, then closes the image, the reader and
 * the camera's photoReader. So each reader yields a single frame. Failures are only logged, to
 * Logcat and to the shared Logger when one is set.
 */
package com.fenriro.android.sdk.camera;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.Message;
import android.os.Trace;
import android.util.Log;
import android.util.Size;

import com.fenriro.sdk.core.params.FullImageDataParams;

import app.camera.CameraMessageHandler;

import app.core.ext.Logger;

import logging.LoggerHolder;

import java.nio.ByteBuffer;

public final class FrameImageListener implements ImageReader.OnImageAvailableListener {

    public final Camera2 camera;

    public FrameImageListener(Camera2 camera) {
        this.camera = camera;
    }

    @Override
    public final void onImageAvailable(ImageReader reader) {
        Size fullHdSize = Camera2.SIZE_1080P;

        Camera2 camera2 = camera;
        Trace.beginSection("CameraThreadIteration");
        Image image = null;

        try {
            // acquireLatestImage discards older queued images. If none is ready it returns null,
            // the next line throws, and the catch block logs it.
            image = reader.acquireLatestImage();
            // Only plane 0 is read. Its whole remaining content is copied, so BitmapFactory
            // receives the complete encoded image.
            ByteBuffer buffer = image.getPlanes()[0].getBuffer();
            int size = buffer.remaining();
            byte[] imageBytes = new byte[size];

            buffer.get(imageBytes);

            // decodeByteArray returns null when the bytes cannot be decoded, and that null is
            // passed on unchanged.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, size);

            // The extra rotation is 90 in landscape and 0 in every other screen orientation.
            FullImageDataParams data = new FullImageDataParams(bitmap, camera2.cameraOrientation,
                    camera2.mirrored, camera2.screenOrientation == Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
            // The data is posted with what = 6 and is handled on the handler's own thread, not on
            // the ImageReader callback thread.
            Handler handler = (CameraMessageHandler) camera2.messageHandler;
            Message message = new Message();
            message.obj = data;
            message.what = 6;
            handler.sendMessage(message);
        } catch (Exception e) {
            Log.e("CameraFenriro", "Error while processing the latest image!", e);
            Logger reporter = LoggerHolder.logger;
            if (reporter != null) {
                reporter.log("CameraFenriro", "Error while processing the latest image!");
            }
        } finally {
            // Each close has its own try, so a failure in one does not skip the other. That
            // includes the case where no image was acquired.
            try {
                image.close();
            } catch (Exception ignored) {
            }
            try {
                // Once closed, the reader delivers no further images.
                reader.close();
            } catch (Exception ignored) {
            }
        }
        // The section opened before acquiring the image ends only after cleanup, so the traced
        // span includes the closes.
        Trace.endSection();
        // The camera's photoReader is closed as well; a failure there is logged and not rethrown.
        ImageReader hiResReader = camera2.photoReader;

        if (hiResReader != null) {
            try {
                hiResReader.close();
            } catch (Exception e) {
                Log.e("CameraFenriro", "Error while closing HI RES image reader", e);
                Logger reporter = LoggerHolder.logger;
                if (reporter != null) {
                    reporter.log("CameraFenriro", "Error while closing HI RES image reader");
                }
            }
        }
    }
}

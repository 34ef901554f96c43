/*
 * Runs as a coroutine body that exports a draft as a GIF into coverFile, with or without audio,
 * through the manager's serializer. create copies the four fields into a new instance with a new
 * completion, and invoke runs that copy's invokeSuspend, so each invocation works on its own
 * instance. An FFmpegException is logged and swallowed while other exceptions propagate. The same
 * result value is returned whether or not the export succeeded.
 */
package app.draft;

import android.util.Log;

import app.core.ext.Logger;
import app.export4.GifMaker;
import app.logging.LoggerHolder;

import c10.v_2;

import com.fenriro.sdk.ve.processing.FFmpegException;

import h10.d_2;

import i40.g0_2;

import java.io.File;

import j10.e_2;
import j10.i_2;

import q10.p_2;

@e_2(c = "com.fenriro.sdk.ve.flow.session.DraftManagerImpl$getDraftCover$1$1", f = "DraftManagerImpl.kt", l = {}, m = "invokeSuspend")
public final class DraftGifTask extends i_2 implements p_2 {

    public final DraftManager manager;
    public final String draftId;
    public final File coverFile;
    public final boolean withAudio;

    public DraftGifTask(DraftManager manager, String draftId, File coverFile, boolean withAudio, d_2<? super DraftGifTask> completion) {
        super(2, (d_2) completion);
        this.manager = manager;
        this.draftId = draftId;
        this.coverFile = coverFile;
        this.withAudio = withAudio;
    }

    @Override
    public final d_2<v_2> create(Object value, d_2<?> completion) {
        return (d_2<v_2>) (d_2) new DraftGifTask(manager, draftId, coverFile, withAudio, (d_2) completion);
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        return ((DraftGifTask) (Object) create((g0_2) p1, (d_2) p2)).invokeSuspend(v_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        fi.c_2.o(result);
        String draftId = this.draftId;
        boolean withAudio = this.withAudio;
        DraftManager manager = this.manager;
        // Dereferences manager, so a null manager throws NullPointerException here, before any
        // export starts.
        manager.getClass();

        // Only the output file goes into the GIF parameters; the draft id and the audio flag go to
        // exportGif directly.
        GifMaker.GifParams parameters=new GifMaker.GifParams(this.coverFile);
        try {
            manager.jsonSerializer.exportGif(draftId, parameters, withAudio);
        } catch (FFmpegException e) {
            // Logs twice: to the Android log with the stack trace, and to the shared logger, when
            // one is set, with the message only.
            Log.e("DraftManager", "Cannot make GIF. Check if FFmpeg lib is linked and documentation", e);
            Logger logger = LoggerHolder.logger;
            if (logger != null) {
                logger.error("DraftManager", "Cannot make GIF. Check if FFmpeg lib is linked and documentation");
            }
        }
        return v_2.a;
    }

}

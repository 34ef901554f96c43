/*
 * Implements a coroutine block that writes an input stream into a target file. The stream and file
 * are fixed at construction and carried into each copy that create makes. invoke builds such a
 * copy and runs its invokeSuspend, which opens the file, runs the copy step and returns that
 * step's long result boxed as a Long. On each path, the output stream and then the input are
 * passed to n_2.b along with the error, or null on success, and a failure is rethrown unchanged.
 */
package app.download;

import c10.v_2;

import com.facebook.react.uimanager.events.n_2;

import i40.g0_2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import q10.p_2;

@j10.e_2(c = "com.fenriro.sdk.arcloud.data.source.remote.EffectsRemoteDataSource$saveToFile$2", f = "EffectsRemoteDataSource.kt", l = {}, m = "invokeSuspend")
public final class StreamToFileWriter extends j10.i_2 implements p_2 {
  public final InputStream input;
  public final File target;

  public StreamToFileWriter(InputStream input, File file, h10.d_2<? super StreamToFileWriter> continuation) {
    super(2, (h10.d_2) continuation);
    this.input = input;
    this.target = file;
  }

  @Override
  public final h10.d_2<v_2> create(Object obj, h10.d_2<?> continuation) {
    // Returns a new instance for the given continuation; the obj argument is not used, and only
    // input and target carry over.
    return (h10.d_2<v_2>) (h10.d_2) new StreamToFileWriter(input, target, (h10.d_2) continuation);
  }

  @Override
  public final Object invoke(Object obj, Object continuation) {
    // Whatever invokeSuspend returns becomes invoke's result.
    return ((StreamToFileWriter) (Object) create((g0_2) obj, (h10.d_2) continuation)).invokeSuspend(v_2.a);
  }

  /**
   * Copies the input stream into the target file and closes both streams.
   */
  @Override
  public final Object invokeSuspend(Object obj) {
    fi.c_2.o(obj);
    InputStream in = input;
    File out = target;
    Long written;
    try {
      // Opening the stream creates or truncates the target file; if this throws, only the input is
      // handed on in the outer handler.
      FileOutputStream stream = new FileOutputStream(out);
      long copied;
      try {
        copied = e.a_2.c(in, stream);
      } catch (Throwable t) {
        n_2.b(stream, t);
        throw t;
      }
      // On success the output stream is handled with a null error, before the input is handled.
      n_2.b(stream, null);
      written = new Long(copied);
    } catch (Throwable t) {
      n_2.b(in, t);
      throw sneakyThrow(t);
    }
    // Reached only when nothing was thrown, so the input is handled exactly once on either path.
    n_2.b(in, null);
    return written;
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

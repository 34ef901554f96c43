/*
 * Declares how export sessions are created and started: one variant takes a listener and yields a
 * list of results, and the other yields a single preview result.
 */
package app.export2;

import app.export.ExportListener;
import app.export.ExportResultData;
import app.export.ExportTaskParams;
import app.export.ExportedPreview;

import java.util.List;

import kotlin.Result;
import kotlinx.coroutines.Deferred;

public interface EncoderDelegate {

  Deferred<List<ExportResultData>> createSessionWithOptions(
          ExportTaskParams params,
          ExportListener listener);

  void start();

  Deferred<Result<ExportedPreview>> createSession(ExportTaskParams params);
}

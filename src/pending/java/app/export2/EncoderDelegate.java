package app.export2;

import app.export.ExportProgressListener;
import app.export.ExportTaskParams;

import i40.n0_2;

/**
 * Creates export sessions from task parameters, with or without a progress listener.
 */
public interface EncoderDelegate {

  n0_2 createSessionWithOptions(
          ExportTaskParams params,
          ExportProgressListener listener);

  void start();

  n0_2 createSession(ExportTaskParams params);
}

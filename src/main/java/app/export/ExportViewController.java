/*
 * Declares how to pass task params to an export, start and cancel it, and release it, and exposes
 * its state as MutableLiveData.
 */
package app.export;

import androidx.lifecycle.MutableLiveData;

public interface ExportViewController {

    void start();

    MutableLiveData<ExportState> getState();

    void cancel();

    void setListener(ExportTaskParams input);

    void release();
}

package app.export;

import androidx.lifecycle.q0_2;

public interface ExportViewController {

    void start();

    q0_2 getState();

    void cancel();

    void setListener(ExportTaskParams input);

    void release();
}

/*
 * Marks a JobInfo builder as expedited by calling setExpedited(true) on it.
 */
package app.jobs;

import android.app.job.JobInfo;

public final class JobInfoExpediter {
  public static void markExpedited(JobInfo.Builder builder) {
    builder.setExpedited(true);
  }
}

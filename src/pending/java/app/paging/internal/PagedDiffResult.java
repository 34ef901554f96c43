/*
 * Holds a diff result together with the boolean changed, both fixed at construction.
 */
package app.paging.internal;

import androidx.recyclerview.widget.m_2;

public final class PagedDiffResult {

  public final m_2.d_2 diffResult;

  public final boolean changed;

  public PagedDiffResult(m_2.d_2 diffResult, boolean changed) {
    super();

    this.diffResult = diffResult;

    this.changed = changed;
  }
}

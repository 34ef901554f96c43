/*
 * Compares two paged lists position by position. Each check reads the item at the first position
 * from pagedStorage and the item at the second position from oldList. A reference-equal pair
 * counts as a match without calling itemComparator; any other pair is decided by the comparator.
 * Both sizes are fixed at construction: d() reports newSize and e() reports oldSize.
 */
package app.paging.internal;

import androidx.recyclerview.widget.m_2;

public final class PagedDiffCallback extends m_2.b_2 {

  public final PagedStorage<Object> pagedStorage;

  public final PagedStorage<Object> oldList;

  public final m_2.e_2<Object> itemComparator;

  public final int oldSize;

  public final int newSize;

  public PagedDiffCallback(
      PagedStorage<Object> pagedStorage,
      PagedStorage<Object> oldList,
      m_2.e_2<Object> itemComparator,
      int oldSize,
      int newSize) {
    super();

    this.pagedStorage = pagedStorage;

    this.oldList = oldList;

    this.itemComparator = itemComparator;

    this.oldSize = oldSize;

    this.newSize = newSize;
  }

  @Override
  public boolean a(int firstPosition, int secondPosition) {
    Object firstItem = this.pagedStorage.getItem(firstPosition);

    Object secondItem = this.oldList.getItem(secondPosition);

    // Two identical references, including two nulls, match here; otherwise the comparator's a
    // decides.
    return firstItem == secondItem || this.itemComparator.a(firstItem, secondItem);
  }

  @Override
  public boolean b(int firstPosition, int secondPosition) {
    Object firstItem = this.pagedStorage.getItem(firstPosition);

    Object secondItem = this.oldList.getItem(secondPosition);

    return firstItem == secondItem || this.itemComparator.b(firstItem, secondItem);
  }

  @Override
  public Object c(int firstPosition, int secondPosition) {
    Object firstItem = this.pagedStorage.getItem(firstPosition);

    Object secondItem = this.oldList.getItem(secondPosition);

    // An identical pair yields Boolean.TRUE instead of the comparator's c result.
    return firstItem == secondItem ? Boolean.TRUE : this.itemComparator.c(firstItem, secondItem);
  }

  @Override
  public int d() {
    return this.newSize;
  }

  @Override
  public int e() {
    return this.oldSize;
  }
}

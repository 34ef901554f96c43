/*
 * Exposes paged items by index, along with stored count, placeholder counts before and after, and
 * getSize.
 */
package app.paging.internal;

public interface PagedStorage<T> {

  int getPlaceholdersBefore();

  int getPlaceholdersAfter();

  T getItem(int index);

  int getStorageCount();

  int getSize();
}

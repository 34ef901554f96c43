/*
 * Turns updates given in stored-item positions into positions in the full list, where leading
 * placeholders come first, and forwards them to callback. The counts start from the old list and
 * are updated after each insert or removal. An insert at either edge first turns existing
 * placeholders into items. A removal at an edge turns items into placeholders, up to the new
 * list's counts. Both kinds of conversion are reported as a change carrying a PlaceholderPhase;
 * plain changes and moves are only shifted.
 */
package app.paging.internal;

import androidx.recyclerview.widget.x_2;

public final class PlaceholderAwareUpdateCallback<T> implements x_2 {

  public final x_2 callback;

  public final PagedStorage<T> pagedStorage;

  /**
   * These running counts describe the list as reported so far, so each later call maps positions
   * against the result of the earlier ones.
   */
  public int placeholdersBefore;

  public int placeholdersAfter;

  public int storageCount;

  // 1 = untouched, 2 = items became placeholders, 3 = placeholders became items
  public int placeholdersBeforeState;

  public int placeholdersAfterState;

  public PlaceholderAwareUpdateCallback(
      PagedStorage<T> oldList, PagedStorage<T> pagedStorage, x_2 callback) {
    super();

    this.pagedStorage = pagedStorage;

    this.callback = callback;

    this.placeholdersBefore = oldList.getPlaceholdersBefore();

    this.placeholdersAfter = oldList.getPlaceholdersAfter();

    this.storageCount = oldList.getStorageCount();

    this.placeholdersBeforeState = 1;

    this.placeholdersAfterState = 1;
  }

  @Override
  public void a(int position, int count) {
    boolean handledAtEnd;

    boolean handledAtStart = true;

    int currentCount = this.storageCount;

    PlaceholderPhase placeholderPhase = PlaceholderPhase.PLACEHOLDER_TO_ITEM;

    // An insert at or past the stored end first fills trailing placeholders, unless that side
    // already turned items into placeholders. Example: with before 5, after 10 and stored 20,
    // a(20, 4) reports c(25, 4) and leaves after at 6.
    if (position < currentCount || this.placeholdersAfterState == 2) {
      handledAtEnd = false;
    } else {
      int converted = Math.min(count, this.placeholdersAfter);

      if (converted > 0) {
        this.placeholdersAfterState = 3;

        this.callback.c(this.placeholdersBefore + position, converted, placeholderPhase);

        this.placeholdersAfter -= converted;
      }

      int remaining = count - converted;

      if (remaining > 0) {
        // Entries beyond the available placeholders are inserted right after the converted ones.
        this.callback.a(position + converted + this.placeholdersBefore, remaining);
      }

      handledAtEnd = true;
    }

    if (!handledAtEnd) {
      if (position > 0 || this.placeholdersBeforeState == 2) {
        handledAtStart = false;
      } else {
        int convertedBefore = Math.min(count, this.placeholdersBefore);

        if (convertedBefore > 0) {
          this.placeholdersBeforeState = 3;

          // The leading placeholders nearest the stored items are converted. With before 5, a(0,
          // 7) reports c(0, 5), lowers before to 0, then inserts 2 at 0.
          this.callback.c(
              0 - convertedBefore + this.placeholdersBefore, convertedBefore, placeholderPhase);

          this.placeholdersBefore -= convertedBefore;
        }

        int remainingBefore = count - convertedBefore;

        if (remainingBefore > 0) {
          this.callback.a(this.placeholdersBefore + 0, remainingBefore);
        }
      }

      if (!handledAtStart) {
        this.callback.a(position + this.placeholdersBefore, count);
      }
    }

    this.storageCount += count;
  }

  @Override
  public void b(int position, int count) {
    boolean handledAtEnd;

    boolean handledAtStart = true;

    int currentCount = this.storageCount;

    PlaceholderPhase placeholderPhase = PlaceholderPhase.ITEM_TO_PLACEHOLDER;

    if (position + count < currentCount || this.placeholdersAfterState == 3) {
      handledAtEnd = false;
    } else {
      // Only as many items become placeholders as the new list has trailing placeholders beyond
      // those already counted. A negative difference is clamped to zero, and the rest are removed.
      int converted =
          Math.min(this.pagedStorage.getPlaceholdersAfter() - this.placeholdersAfter, count);

      if (converted < 0) {
        converted = 0;
      }

      int remaining = count - converted;

      if (converted > 0) {
        this.placeholdersAfterState = 2;

        this.callback.c(this.placeholdersBefore + position, converted, placeholderPhase);

        this.placeholdersAfter += converted;
      }

      if (remaining > 0) {
        this.callback.b(converted + position + this.placeholdersBefore, remaining);
      }

      handledAtEnd = true;
    }

    if (!handledAtEnd) {
      if (position > 0 || this.placeholdersBeforeState == 3) {
        handledAtStart = false;
      } else {
        int convertedBefore =
            Math.min(this.pagedStorage.getPlaceholdersBefore() - this.placeholdersBefore, count);

        if (convertedBefore < 0) {
          convertedBefore = 0;
        }

        int remainingBefore = count - convertedBefore;

        // The removal is reported before the conversion, so the next convertedBefore items have
        // shifted to placeholdersBefore. Example: with before 0, new before 3 and stored 20, b(0,
        // 5) reports b(0, 2) then c(0, 3), and before becomes 3.
        if (remainingBefore > 0) {
          this.callback.b(this.placeholdersBefore + 0, remainingBefore);
        }

        if (convertedBefore > 0) {
          this.placeholdersBeforeState = 2;

          this.callback.c(this.placeholdersBefore + 0, convertedBefore, placeholderPhase);

          this.placeholdersBefore += convertedBefore;
        }
      }

      if (!handledAtStart) {
        this.callback.b(position + this.placeholdersBefore, count);
      }
    }

    this.storageCount -= count;
  }

  @Override
  public void c(int position, int count, Object payload) {
    this.callback.c(position + this.placeholdersBefore, count, payload);
  }

  /**
   * A move leaves the leading placeholder count unchanged, so both ends shift by the same current
   * offset.
   */
  @Override
  public void d(int fromPosition, int toPosition) {
    int offset = this.placeholdersBefore;

    this.callback.d(fromPosition + offset, toPosition + offset);
  }
}

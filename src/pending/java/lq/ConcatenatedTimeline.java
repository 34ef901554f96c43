/*
 * Builds one combined timeline from child timelines placed in list order. It records where each
 * child's windows and periods start in the combined numbering, and it maps each child uid to that
 * child's position. The totals are fixed in the constructor and returned unchanged by i() and p().
 * The List constructor first turns the children into two parallel arrays, one of sources and one
 * of uids.
 */
package lq;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

// Timeline made of the child timelines placed one after another.
@Deprecated
public final class ConcatenatedTimeline extends com.google.android.exoplayer2.a_2 {
  /**
   * Index k holds the number of windows in all children before child k.
   */
  public final int[] firstWindowIndices;
  public final int[] firstPeriodIndices;
  public final com.google.android.exoplayer2.e0_2[] mediaSources;
  public final Object[] uids;
  /**
   * If uids repeat, a later put overwrites an earlier one, so the lookup returns the last child
   * with that uid.
   */
  public final HashMap<Object, Integer> childIndexByUid;
  public final int windowCount;
  public final int periodCount;

  /**
   * Stores child.b() for each child in iteration order; every element must be an m0_2 or the cast
   * throws ClassCastException.
   */
  private static com.google.android.exoplayer2.e0_2[] mediaSourcesOf(List childSources) {
    com.google.android.exoplayer2.e0_2[] sources =
        new com.google.android.exoplayer2.e0_2[childSources.size()];
    int sourceCount = 0;
    Iterator sourceIterator = childSources.iterator();
    while (sourceIterator.hasNext()) {
      m0_2 child = (m0_2) sourceIterator.next();
      sources[sourceCount] = child.b();
      ++sourceCount;
    }
    return sources;
  }

  /**
   * Same walk as mediaSourcesOf but stores child.a(), so index k of both arrays belongs to the
   * same child if the list is not changed between the two walks.
   */
  private static Object[] uidsOf(List childSources) {
    Object[] childUids = new Object[childSources.size()];
    int uidCount = 0;
    Iterator sourceIterator = childSources.iterator();
    while (sourceIterator.hasNext()) {
      m0_2 child = (m0_2) sourceIterator.next();
      childUids[uidCount] = child.a();
      ++uidCount;
    }
    return childUids;
  }

  public ConcatenatedTimeline(
      com.google.android.exoplayer2.e0_2[] sources,
      Object[] childUids,
      or.w shuffleOrder) {
    super(shuffleOrder);
    int sourceCount = sources.length;
    // The caller's array is kept, not copied, so later writes to it by the caller show through
    // here.
    this.mediaSources = sources;
    this.firstWindowIndices = new int[sourceCount];
    this.firstPeriodIndices = new int[sourceCount];
    // childUids must be at least as long as sources, or the put below throws
    // ArrayIndexOutOfBoundsException.
    this.uids = childUids;
    this.childIndexByUid = new HashMap<>();

    // Running offsets for the loop. Example: children with period counts 2, 3, 1 and window counts
    // 1, 1, 2 give firstPeriodIndices {0, 2, 5} with periodCount 6, and firstWindowIndices {0, 1,
    // 2} with windowCount 4.
    int periodCount = 0;
    int windowCount = 0;
    int sourceIndex = 0;
    for (com.google.android.exoplayer2.e0_2 source : sources) {
      this.mediaSources[sourceIndex] = source;
      // Each offset is stored before this child's own counts are added, so it is the child's first
      // index and not its last.
      this.firstPeriodIndices[sourceIndex] = periodCount;
      this.firstWindowIndices[sourceIndex] = windowCount;
      periodCount += source.p();
      windowCount += this.mediaSources[sourceIndex].i();
      this.childIndexByUid.put(childUids[sourceIndex], sourceIndex);
      ++sourceIndex;
    }

    this.periodCount = periodCount;
    this.windowCount = windowCount;
  }

  public ConcatenatedTimeline(List childSources, or.w shuffleOrder) {
    this(mediaSourcesOf(childSources), uidsOf(childSources), shuffleOrder);
  }

  @Override
  public final int i() {
    return this.windowCount;
  }

  @Override
  public final int p() {
    return this.periodCount;
  }
}

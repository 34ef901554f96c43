package app.paging.internal;

import kotlin.jvm.functions.Function0;

/**
 * Yields no source; every invoke ends in an exception.
 */
public final class PagingSourceFactoryStub<Key, Value> implements Function0 {

  @Override
  public final Object invoke() {
    // always fails with a NullPointerException
    throw null;
  }
}

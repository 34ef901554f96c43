/*
 * Pairs a key serializer and a value serializer into a j0_2, key first.
 */
package app.serialization

import r40.b_2
import v40.j0_2

object MapSerializers {
  @JvmStatic
  fun <TKey, TValue> create(keySerializer: b_2<TKey>, valueSerializer: b_2<TValue>) = j0_2(keySerializer, valueSerializer)
}

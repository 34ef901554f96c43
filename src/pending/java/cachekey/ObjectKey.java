/*
 * Wraps any object as a key: the digest bytes come from the object's toString, while equality and
 * hash code come from the object itself.
 */
package cachekey;

import d9.t_2;

import hh.e_2;

import java.security.MessageDigest;

public final class ObjectKey implements e_2 {

  public final Object key;

  public ObjectKey(Object key) {
    t_2.e(key);
    this.key = key;
  }

  @Override
  public final void b(MessageDigest messageDigest) {
    // Two keys whose objects are unequal but print alike feed identical bytes to the digest.
    messageDigest.update(
      this.key.toString()
        .getBytes(e_2.a));
  }

  @Override
  public final boolean equals(Object other) {
    if (other instanceof ObjectKey) {
      ObjectKey ok = (ObjectKey) other;
      return this.key.equals(ok.key);
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return this.key.hashCode();
  }

  @Override
  public final String toString() {
    return "ObjectKey{" +
      "object=" + this.key + '}';
  }
}

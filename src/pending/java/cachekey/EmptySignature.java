/*
 * A shared signature that adds no bytes to a message digest, so it contributes nothing to a cache
 * key.
 */
package cachekey;

import hh.e_2;

import java.security.MessageDigest;

public final class EmptySignature implements e_2 {

  static public final EmptySignature INSTANCE = new EmptySignature();

  @Override
  public final void b(MessageDigest messageDigest) {
  }

  @Override
  public final String toString() {
    return "EmptySignature";
  }
}

/*
 * Declares no members; it only fixes o3_2's type argument to k9.i_2.
 */
package lottie.compose;

import v0.o3_2;

public interface LottieCompositionState extends o3_2<k9.i_2> {

}

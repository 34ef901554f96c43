package app.pool

/**
 * A blur kernel for BlurEffectRenderer: the weight of each linear-sampled tap pair and its offset
 * in texels.
 */
class RequestParams(val weights: FloatArray, val offsets: FloatArray)

/*
 * Holds an upload frequency and a batch limit, and derives three upload timings from the timeout
 * of that frequency. Equality and hashing use only the two constructor values, because the timings
 * follow from the frequency.
 */
package dataupload

import app.core.OrdinalHelper
import app.enums.ConfigAndMeasureHelper

class DataUploadConfiguration(val frequency: Int, val maxBatchesPerUploadJob: Int) {
    val minUploadInterval: Long
    val maxUploadInterval: Long
    val retryInterval: Long
    override fun toString(): String {
        return "DataUploadConfiguration(frequency=" + ConfigAndMeasureHelper.frequencyName(frequency)+ ", maxBatchesPerUploadJob=" + maxBatchesPerUploadJob + ")"
    }

    override fun equals(other: Any?): Boolean {
        return (this === other) || other is DataUploadConfiguration && (frequency == other.frequency) && (maxBatchesPerUploadJob == other.maxBatchesPerUploadJob)
    }

    override fun hashCode(): Int {
        return OrdinalHelper.hashCodeOf(frequency) * 31 + maxBatchesPerUploadJob
    }

    init {
        // All three intervals scale one timeout: for a timeout of 60000 ms, the minimum is 60000,
        // the retry is 300000 and the maximum is 600000.
        val b1 = ConfigAndMeasureHelper.timeoutMillis(frequency)
        minUploadInterval = 1L * b1
        maxUploadInterval = 10L * b1
        retryInterval = 5L * b1
    }
}

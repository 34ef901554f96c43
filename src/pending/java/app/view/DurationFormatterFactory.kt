package app.view

import androidx.lifecycle.q0_2
import androidx.lifecycle.r0_2

object DurationFormatterFactory {

    /**
     * @receiver LiveData to observe
     * */
    fun <T> q0_2<T>.observeAsLiveData(): DurationFormatter<T> {
        // Null values are dropped and never reach the formatter.
        return DurationFormatter<T>().apply {
            m(this@observeAsLiveData,
                r0_2 { data ->
                    data?.let {
                        l(data)
                    }
                }
            )
        }
    }
}

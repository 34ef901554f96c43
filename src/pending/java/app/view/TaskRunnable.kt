/*
 * Runs one of several actions chosen by taskType on an untyped target, which is cast to the type
 * each case expects. A target of the wrong type throws ClassCastException when run.
 */
package app.view

import com.swmansion.gesturehandler.core.GestureHandler
import d70.e_2
import sr.p_2
import wz.f_2

class TaskRunnable(
        private val target: Any?,
        private val taskType: Int
        ) : Runnable {

    override fun run() {
        when(taskType) {

            // Type 0 expects a function with no arguments and calls it.
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val tasks = (target as () -> Unit)
                tasks.invoke()
            }

            1 -> {
                (target as p_2).D()
            }

            2 -> {
                val f: GestureHandler? = (target as f_2).c
                if(f != null && f.f == 2){
                    f.a(false)
                    f.j()
                }
            }

            else -> {
                // Every taskType other than 0, 1 or 2 lands here.
                val e = (target as e_2)
                e.k.a()
            }
        }
    }

}

// Stand-in for the androidx data-binding runtime (not served by any registry): the base of the
// project's hand-written binding classes. A bound LiveData is observed for the lifecycle owner.
package androidx.databinding

import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

abstract class ViewDataBinding protected constructor(val root: View) {
    private val sources = ArrayList<Pair<LiveData<Any?>, Observer<Any?>>>()

    var lifecycleOwner: LifecycleOwner? = null
        set(value) {
            sources.forEach { (data, observer) -> data.removeObserver(observer) }
            field = value
            if (value != null) sources.forEach { (data, observer) -> data.observe(value, observer) }
        }

    /** Applies each value of [data] to the views while the lifecycle owner is active. */
    @Suppress("UNCHECKED_CAST")
    protected fun <T> bindLiveData(data: LiveData<T>?, apply: (T?) -> Unit) {
        data ?: return
        val source = data as LiveData<Any?>
        // Values are applied at once in the observer, whereas the library's bindings schedule a
        // rebind for the next frame.
        val observer = Observer<Any?> { apply(it as T?) }
        sources += source to observer
        lifecycleOwner?.let { source.observe(it, observer) }
    }
}

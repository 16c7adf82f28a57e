// Stand-in for the androidx data-binding runtime (not served by any registry): what a data-binding
// build generates into the app as DataBinderMapperImpl, creating the binding of a layout.
package androidx.databinding

import android.view.View

abstract class DataBinderMapper {
    /**
     * The library's DataBinderMapper also takes a DataBindingComponent in getDataBinder and
     * declares getLayoutId. This class has neither.
     */
    abstract fun getDataBinder(view: View, layoutId: Int): ViewDataBinding?
}

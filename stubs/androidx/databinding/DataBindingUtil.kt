// Stand-in for the androidx data-binding runtime (not served by any registry): binds a layout's
// views through the app's DataBinderMapperImpl. A bound layout's root carries the tag
// "layout/<layout name>_0", as data-binding layouts do.
package androidx.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

object DataBindingUtil {
    private val mapper: DataBinderMapper = DataBinderMapperImpl()

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> bind(root: View): T? {
        // Unlike the library, this returns no existing binding, and a view without a String tag
        // gives null here rather than an exception.
        val tag = root.tag as? String ?: return null
        val name = tag.removePrefix("layout/").substringBeforeLast("_")
        val layoutId = root.resources.getIdentifier(name, "layout", root.context.packageName)
        return mapper.getDataBinder(root, layoutId) as T?
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : ViewDataBinding> inflate(
        inflater: LayoutInflater,
        layoutId: Int,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): T {
        val view = inflater.inflate(layoutId, parent, attachToParent)
        val root = if (attachToParent && parent != null) parent.getChildAt(parent.childCount - 1) else view
        return mapper.getDataBinder(root, layoutId) as T
    }
}

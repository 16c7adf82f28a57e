/*
 * A fragment base that builds its binding by calling the binding class's static inflate method,
 * found by reflection.
 */
package com.garrilix.mvvm.base

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModel
import java.lang.reflect.ParameterizedType

/**
 * As BaseVmDbFragment, but the binding is inflated through its class (the second type argument),
 * so no layout id is needed.
 */
abstract class BaseDbFragment<VM : ViewModel, DB : ViewDataBinding> : BaseVmDbFragment<VM, DB>() {

    /**
     * Never read, because inflateBinding is overridden.
     */
    override fun layoutId(): Int = 0

    @Suppress("UNCHECKED_CAST")
    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): DB {
        // Works only when the subclass extends BaseDbFragment directly. A further subclass's
        // generic superclass is a plain class, and this cast throws.
        val bindingClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[1] as Class<DB>
        // The static inflate(LayoutInflater, ViewGroup, boolean) is invoked with a null receiver
        // and does not attach to the container.
        return bindingClass.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            .invoke(null, inflater, container, false) as DB
    }
}

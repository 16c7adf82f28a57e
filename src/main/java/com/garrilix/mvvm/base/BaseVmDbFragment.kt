/*
 * A base fragment that inflates a binding, ties it to the view lifecycle and creates a view model
 * scoped to the fragment, then calls the subclass's setup hooks.
 */
package com.garrilix.mvvm.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import me.hgj.jetpackmvvm.ext.getVmClazz

/**
 * A fragment with a view model (its first type argument) and the data binding of layoutId().
 * After the view exists: initView, then createObserver, then initData.
 */
abstract class BaseVmDbFragment<VM : ViewModel, DB : ViewDataBinding> : Fragment() {

    lateinit var mViewModel: VM

    lateinit var mDatabind: DB

    lateinit var mActivity: AppCompatActivity

    abstract fun layoutId(): Int

    abstract fun initView(savedInstanceState: Bundle?)

    open fun createObserver() {}

    open fun initData() {}

    /**
     * The default path goes through layoutId(); BaseDbFragment overrides it.
     */
    protected open fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): DB =
        DataBindingUtil.inflate(inflater, layoutId(), container, false)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mDatabind = inflateBinding(inflater, container)
        // Lets the binding observe live data only while the view exists.
        mDatabind.lifecycleOwner = viewLifecycleOwner
        return mDatabind.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The host must be an AppCompatActivity, or this cast throws.
        mActivity = requireActivity() as AppCompatActivity
        // Scoped to this fragment, so it outlives a view rebuild but not the fragment itself.
        mViewModel = ViewModelProvider(this)[getVmClazz(this)]
        initView(savedInstanceState)
        // Observers are set after the views exist and before initData, so the answers to its
        // requests find them already in place.
        createObserver()
        initData()
    }

    /** True once the fragment has left its activity or lost its view. */
    fun isFragmentGone(): Boolean {
        val act = activity
        // For example, a finishing activity or a destroyed view each make this true.
        return act == null || act.isFinishing || act.isDestroyed || !isAdded || isDetached || view == null
    }
}

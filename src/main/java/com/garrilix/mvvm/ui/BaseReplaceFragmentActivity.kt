/*
 * A host activity that rebuilds a fragment from the class name and argument bundle in its intent
 * and places it in the content view. start builds that intent.
 */
package com.garrilix.mvvm.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

/**
 * Shows one fragment, given by its class and arguments; the fragment's result goes back to the
 * launcher that started it.
 */
class BaseReplaceFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the fragment manager restores the fragment itself; adding it again would
        // stack a second copy.
        if (savedInstanceState == null) {
            val fragment = supportFragmentManager.fragmentFactory
                .instantiate(classLoader, intent.getStringExtra(EXTRA_FRAGMENT)!!)
            fragment.arguments = intent.getBundleExtra(EXTRA_ARGUMENTS)
            supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commit()
        }
    }

    companion object {
        private const val EXTRA_FRAGMENT = "replace_fragment_class"
        private const val EXTRA_ARGUMENTS = "replace_fragment_arguments"

        fun start(fragment: Fragment, activity: Activity?, launcher: ActivityResultLauncher<Intent>?) {
            // A null activity starts nothing.
            activity ?: return
            val intent = Intent(activity, BaseReplaceFragmentActivity::class.java)
                .putExtra(EXTRA_FRAGMENT, fragment.javaClass.name)
                .putExtra(EXTRA_ARGUMENTS, fragment.arguments)
            // Without a launcher this is a plain start.
            if (launcher != null) launcher.launch(intent) else activity.startActivity(intent)
        }
    }
}

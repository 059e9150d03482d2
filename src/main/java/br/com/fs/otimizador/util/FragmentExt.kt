/*
 * Adds a fragment to a container in one committed transaction; the branches differ only in
 * recording it on the back stack under no name. commit runs later on the main thread, so the
 * fragment is not yet attached when this returns.
 */
package br.com.fs.otimizador.util

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Adds on top of any fragment already in the container instead of replacing it; Back removes it
 * only when skipBackStack is false.
 */
fun FragmentActivity.addFragment(containerId: Int, fragment: Fragment, skipBackStack: Boolean = false) {
    if (skipBackStack) {
        supportFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .commit()
    } else {
        supportFragmentManager.beginTransaction()
            .add(containerId, fragment)
            .addToBackStack(null)
            .commit()
    }
}

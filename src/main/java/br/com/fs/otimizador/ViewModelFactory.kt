/*
 * Builds ViewModels for ViewModelProvider from a map of Dagger providers keyed by class. It tries
 * an exact key first, then any subtype key, and fails when neither matches.
 */
package br.com.fs.otimizador

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory @Inject
constructor(private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator = creators[modelClass]
        if (creator == null) {
            // Fallback: the first entry in map iteration order whose key is a subtype of the
            // requested class wins. For example, asking for ViewModel itself returns whichever
            // entry comes first.
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }
        // The cast is unchecked, and any exception thrown by the provider is rethrown wrapped in a
        // RuntimeException.
        try {
            return creator.get() as T
        } catch (e: Exception) {
            throw RuntimeException(e)
        }

    }
}

/*
 * A Dagger-injected fragment base that calls onViewDestroyed after every destroyed view.
 */
package br.com.fs.otimizador.feedback

abstract class BaseFragment : dagger.android.support.DaggerFragment() {

    abstract fun onViewDestroyed()

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }
}

package br.com.fs.otimizador.category.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlin.reflect.KClass

/**
 * Adaptador de RecyclerView amb estratègia de delegació per als tipus d'items.
 *
 * @see androidx.recyclerview.widget.ListAdapter
 * @see androidx.recyclerview.widget.DiffUtil
 *
 * @param delegates Parelles de classe d'item i creador de ViewHolder per a cada tipus d'element
 */
abstract class DelegateListAdapter<M : DelegateListAdapter.Identifiable<*>, VH : DelegateListAdapter.DelegateViewHolder<M>>(
    private val delegates: List<Pair<KClass<out M>, (ViewGroup) -> VH>>
) : ListAdapter<M, VH>(
    object : DiffUtil.ItemCallback<M>() {
        /**
         * Compara el contingut de dos items per determinar si són iguals.
         */
        override fun areContentsTheSame(oldItem: M, newItem: M): Boolean = oldItem == newItem
        /**
         * Compara els items per a determinar si representen el mateix element.
         */
        override fun areItemsTheSame(oldItem: M, newItem: M): Boolean = oldItem.id == newItem.id
    }
) {
    /**
     * ViewHolder base que implementa el binding d'items.
     */
    abstract class DelegateViewHolder<M: Identifiable<*>>(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * Vincula les dades amb la interfície d'usuari.
         */
        abstract fun bind(item: M)
    }
    /**
     * Interfície que defineix el contracte d'identificació dels items.
     */
    interface Identifiable<ID> {
        /**
         * DiffUtil treats items with equal ids as the same row. The id must therefore stay the
         * same across copies while the content changes.
         */
        val id: ID
    }
    /**
     * Obté l'item en una posició específica.
     */
    override fun getItem(position: Int): M {
        // Overridden to make ListAdapter's protected getItem public.
        return super.getItem(position)
    }
    /**
     * Vincula el ViewHolder amb l'item corresponent.
     */
    override fun onBindViewHolder(holder: VH, position: Int)
            = holder.bind(getItem(position))
    /**
     * Crea el ViewHolder apropiat per a un tipus de vista.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH =
        delegates[viewType].second.invoke(parent)
    /**
     * Determina el tipus de vista per a un item.
     */
    override fun getItemViewType(position: Int): Int = delegates.indexOfFirst {
        // The view type is the index in delegates of the first pair whose class equals the item's
        // exact runtime class; a subclass does not match a parent entry. onCreateViewHolder uses
        // this index to pick the factory.
        it.first == getItem(position)::class
    }
}

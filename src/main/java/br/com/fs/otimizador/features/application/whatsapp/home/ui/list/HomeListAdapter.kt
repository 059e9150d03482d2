/*
 * Shows a fixed list of home rows in a RecyclerView, inflating one row layout per item and handing
 * each row's binding to HomeViewHolder along with the current click listener. updateCategory
 * changes matching items in place and notifies only their positions, so those rows rebind with the
 * new size and count. The listener is read at bind time, so rows bound before setClickListener
 * keep the previous listener until they are rebound.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.feedback.ItemActionListener
import br.com.fs.otimizador.features.application.whatsapp.home.ui.model.HomeListItem
import br.com.limpazap.R
import app.media.model.FileInfo

class HomeListAdapter(mList: List<HomeListItem>) :
    RecyclerView.Adapter<HomeViewHolder>() {

    private var clickListener: ItemActionListener<HomeListItem>? = null

    /**
     * Holds the same list reference passed in, so the in-place edits made by updateCategory are
     * seen by anyone else holding these item objects.
     */
    private val items: List<HomeListItem> = mList

    override fun onBindViewHolder(holder: HomeViewHolder, position: Int) {
        holder.bind(
            dataModel = items[position],
            listener = clickListener
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = inflater.inflate(R.layout.whatsapp_home_list_item, parent, false)
        return HomeViewHolder(view)
    }

    fun setClickListener(listener: ItemActionListener<HomeListItem>?) {
        this.clickListener = listener
    }

    // Copies the computed size and count into every item of the given category
    fun updateCategory(category: Pair<MediaCategory, FileInfo>) {
        val size = category.second.size
        val count = category.second.count

        // Every item with an equal category is updated and notified, so two IMAGES rows would both
        // get the values and both rebind.
        items.forEachIndexed { index, homeListItem ->
            if (category.first == homeListItem.category) {
                homeListItem.size = size
                homeListItem.count = count
                notifyItemChanged(index)
            }
        }
    }

    override fun getItemCount(): Int = items.size

}

package br.com.fs.otimizador.gallery.viewmodel.switchmap.media

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Positions are virtual: with more than one item the adapter adds two positions, and every
 * position maps back to a real index.
 */
abstract class PopupAdapter(private var pathList: MutableList<String>) : RecyclerView.Adapter<PopupViewHolder>() {
  private var count: Int = pathList.size

  override fun getItemCount(): Int {
    return if (count > 1) {
      // Two extra positions let the list wrap. With count 3 there are 5 positions, and positions 3
      // and 4 show items 0 and 1.
      count + 2
    } else {
      count
    }
  }

  override fun onBindViewHolder(holder: PopupViewHolder, position: Int) {
    val realPosition = toRealPosition(position)
    // count is kept apart from pathList, so the index is checked against the list before binding.
    if (realPosition < pathList.size)
      holder.bind(pathList[realPosition])
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PopupViewHolder {
    return createItemViewHolder(parent, viewType)
  }

  abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): PopupViewHolder

  fun toRealPosition(position: Int): Int {
    return if (count <= 1) {
      0
    } else position % count

  }

  fun getDisplayPosition(position: Int): Int {
    val realPosition = toRealPosition(position)
    // Real index 0 displays as count. With 3 items, the first item displays as 3.
    return if (realPosition <= 0) count else realPosition

  }

  val size: Int get() = count

  /**
   * Removes the item at the given adapter position and decreases the item count.
   *
   * @param position - position of item to remove
   */
  fun removeItem(position: Int) {
    val realPosition = toRealPosition(position)
    if (pathList.size > realPosition) {
      pathList.removeAt(realPosition)
    }
    // count never drops below zero.
    if (count == 0) {
      return
    }
    count--
    // Going from two items to one also drops the two wrap positions, so the whole list changes.
    if (count == 1) notifyDataSetChanged() else notifyItemRemoved(position)
  }
}

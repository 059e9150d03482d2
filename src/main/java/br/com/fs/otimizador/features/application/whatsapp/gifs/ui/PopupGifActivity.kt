/*
 * Points the popup video screen at GIFs through its category, gender flag and item plural
 * overrides, and caches views found by id in a map made on first use.
 */
package br.com.fs.otimizador.features.application.whatsapp.gifs.ui

import android.view.View
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.PopupVideoActivity
import br.com.limpazap.R

class PopupGifActivity : PopupVideoActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    override fun getMediaCategory(): MediaCategory = MediaCategory.GIFS
    override fun isMasculineGender(): Boolean = true

    fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // Misses are stored as null and still count as misses, so an id with no view is searched
        // again on every call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }

    override fun getItemsPluralRes(): Int = R.plurals.gifs
}

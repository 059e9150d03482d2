/*
 * Adapts the image screen to GIFs by returning the GIF category, the gender flag and GIF plurals,
 * and memoizes views found by id in a map created on first use.
 */
package br.com.fs.otimizador.features.application.whatsapp.gifs.ui

import android.view.View
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity
import br.com.limpazap.R

class GifActivity : ImageActivity() {
    private var viewCache: HashMap<Int, View?>? = null

    override fun getMediaCategory(): MediaCategory = MediaCategory.GIFS
    override fun isMasculineGender(): Boolean = true

    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View?>().also { viewCache = it }
        var view = cache[id]
        // A null entry, whether never stored or a failed lookup, makes findViewById run again, so
        // an id with no view is searched on every call.
        if (view == null) {
            view = findViewById<View>(id)
            cache[id] = view
        }
        return view
    }

    override fun getItemsPluralRes(): Int = R.plurals.gifs

    override fun getTitlePluralRes(): Int = R.plurals.gifs
}

/*
 * Fills an ImageView in one of two ways: by URL through Glide, cropping to fill unless centerCrop
 * is false (then fitting inside), or by drawable resource, set at once. The URL form returns
 * Glide's target, so callers can keep it.
 */
package br.com.fs.otimizador.util

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

/**
 * Glide ties the request to the passed context's lifecycle, not to this view.
 */
fun ImageView.loadImage(
    context: Context,
    url: String,
    centerCrop: Boolean = true,
) = Glide.with(context)
    .load(url)
    .apply(if (centerCrop) RequestOptions().centerCrop() else RequestOptions().fitCenter())
    .into(this)

/**
 * Sets the drawable immediately; context only resolves the resource.
 */
fun ImageView.loadImage(context: Context, @DrawableRes resId: Int) {
    setImageDrawable(ContextCompat.getDrawable(context, resId))
}

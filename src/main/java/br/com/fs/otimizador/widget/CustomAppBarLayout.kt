/*
 * Compound app bar that inflates its layout and sets the title text from the lzTextTitle XML
 * attribute.
 */
package br.com.fs.otimizador.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import br.com.limpazap.R

class CustomAppBarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.component_appbar, this, true)
        orientation = VERTICAL
        // Built in code without attributes, the title keeps whatever text the layout gives it.
        attrs?.let { applyAttributes(it) }
    }

    private fun applyAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Text, 0, 0)
        findViewById<TextView>(R.id.titleTextView).apply {
            // If lzTextTitle is absent, getString returns null and the title becomes empty even
            // though attrs exist.
            text = typedArray.getString(R.styleable.Text_lzTextTitle)
        }
        // Recycle only after the last read, because the array must not be used afterwards.
        typedArray.recycle()
    }
}

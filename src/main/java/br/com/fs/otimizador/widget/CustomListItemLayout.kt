/*
 * Compound list row that inflates its layout and configures the thumbnail, title, extra info,
 * checkbox, chevron and thumbnail text from XML attributes. Image attributes are applied before
 * item attributes, and each pass reads and recycles its own styled array. When the title ends up
 * hidden, the description gets new margins, and the row's padding and both divider lines are
 * removed.
 */
package br.com.fs.otimizador.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import br.com.fs.otimizador.util.show
import br.com.limpazap.R

class CustomListItemLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.component_list_item, this, true)
        orientation = VERTICAL
        // Rows built in code without attributes keep the layout's own defaults for every child.
        attrs?.let {
            applyImageAttributes(it)
            applyItemAttributes(it)
        }
    }

    private fun applyImageAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Image, 0, 0)
        findViewById<ImageView>(R.id.thumbImageView).apply {
            // Falls back to the folder drawable when lzImageSrc is not set.
            setImageResource(typedArray.getResourceId(R.styleable.Image_lzImageSrc, R.drawable.folder))
        }
        typedArray.recycle()
        // Invoke by request for a layout to be re-assessed in the next layout pass
        findViewById<ImageView>(R.id.thumbImageView).requestLayout()
    }

    private fun applyItemAttributes(attrs: AttributeSet) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ListItem, 0, 0)
        findViewById<TextView>(R.id.titleTextView).apply {
            isSelected = true
            // Each of the four toggles defaults to hidden when its attribute is missing.
            show(typedArray.getBoolean(R.styleable.ListItem_lzShowTitle, false))
            // Checked after show runs, so it reflects the lzShowTitle value just applied.
            if (visibility != View.VISIBLE) adjustDescriptionMargins()
        }
        findViewById<TextView>(R.id.othersInfoTextView).apply {
            show(typedArray.getBoolean(R.styleable.ListItem_lzShowOtherInfo, false))
        }
        findViewById<CheckBox>(R.id.itemCheckBox).apply {
            show(typedArray.getBoolean(R.styleable.ListItem_lzShowCheckbox, false))
        }
        findViewById<ImageView>(R.id.chevronImageView).apply {
            show(typedArray.getBoolean(R.styleable.ListItem_lzShowChevron, false))
        }
        findViewById<TextView>(R.id.thumbTextView).apply {
            // A missing attribute becomes an empty string, which then hides the thumbnail text
            // view.
            val thumbText = typedArray.getString(R.styleable.ListItem_lzThumbText) ?: ""
            text = thumbText
            show(thumbText.isNotEmpty())
        }
        typedArray.recycle()
    }

    private fun adjustDescriptionMargins() {
        // Changes the description's existing params and assumes its parent is a ConstraintLayout,
        // otherwise the cast throws.
        val layoutParams = findViewById<TextView>(R.id.descriptionTextView).layoutParams as ConstraintLayout.LayoutParams
        val marginElement = context.resources.getDimension(R.dimen.margin_element).toInt()
        val padding = context.resources.getDimension(R.dimen.standard_padding).toInt()
        // Left and right get margin_element, top gets standard_padding and bottom is zero.
        layoutParams.setMargins(marginElement, padding, context.resources.getDimension(R.dimen.margin_element).toInt(), 0)

        // Assigning the params back makes the view apply the new margins.
        findViewById<TextView>(R.id.descriptionTextView).layoutParams = layoutParams
        findViewById<ConstraintLayout>(R.id.listItemConstraintLayout).setPadding(0, 0, 0, 0)
        findViewById<View>(R.id.lineViewBottom).show(false)
        findViewById<View>(R.id.lineViewTop).show(false)
    }
}

// Stand-in for the synthetic view accessors that the Kotlin Android Extensions compiler plugin
// generates for layout item_autocomplete (package kotlinx.android.synthetic.main.item_autocomplete.view):
// each id of the layout becomes a View extension property that finds the child with that id.
package kotlinx.android.synthetic.main.item_autocomplete.view

import android.view.View
import android.widget.TextView

import co.taltevio.weltalia.R

val View.contentView: TextView
    get() = findViewById(R.id.contentView)

val View.footerView: TextView
    get() = findViewById(R.id.footerView)

/*
 * Lists a search category's genres as RecyclerView rows and, only when no genre is currently
 * selected, adds one footer row after them. getItemCount and getItemViewType both branch on
 * whether currentGenre is empty, so the footer slot exists only in that case. onCreateViewHolder
 * and onBindViewHolder then inflate and fill the matching holder. Each holder subscribes to its
 * own clicks when it is built, reports them through genreSelectListener, and adds its subscription
 * to one shared CompositeSubscription.
 */
package app.callbacks2

import com.jakewharton.rxbinding.view.RxView

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braveno.R
import com.braveno.blimcore.data.models.search.SearchConfigCategory

class SearchGenreAdapter(private val context: Context, private val category: SearchConfigCategory?, private val currentGenre: String): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * View type for the footer; genre rows use 0.
     */
    private val footerViewType = 1
    private val disposables = rx.subscriptions.CompositeSubscription()
    /**
     * Set once from the category, or "" when the category is null, and passed as the third
     * listener argument on every click.
     */
    private var categoryName: String = ""

    /**
     * Receives the category, the chosen genre title ("" from the footer) and the category name;
     * clicks are ignored while it is null.
     */
    var genreSelectListener: ((SearchConfigCategory?, String, String) -> Unit)? = null

    init {
        categoryName = category?.name ?: ""
    }

    override fun getItemViewType(position: Int): Int {

        // A non-empty currentGenre means there is no footer, so every position is a genre row.
        // Otherwise the slot just past the last genre is the footer: with 4 genres, position 4
        // gets footerViewType.
        return if (currentGenre.isNotEmpty()) {

            0
        } else if (position == (category?.let { it.genres?.size } ?: 0)) {

            footerViewType
        } else {

            0
        }
    }

    override fun getItemCount(): Int {

        // Matches getItemViewType: with 4 genres this returns 4 when a genre is selected and 5
        // when none is. A null category or genre list counts as 0 genres.
        return if (currentGenre.isNotEmpty()) {

            category?.genres?.size ?: 0
        } else {

            (category?.genres?.size ?: 0) + 1
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Any view type other than 0 is treated as the footer.
        return if (viewType == 0) {

            val row = LayoutInflater.from(parent.context).inflate(R.layout.item_list_search_genre_row, parent, false)
            GenreViewHolder(row)
        } else {

            val row = LayoutInflater.from(parent.context).inflate(R.layout.item_list_search_genre_footer, parent, false)
            FooterViewHolder(row)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is FooterViewHolder) {

            val footerHolder = holder as FooterViewHolder
            footerHolder.buttonText?.text = context.getString(R.string.msg_search_see_all_v2)

        } else {

            val itemHolder = holder as GenreViewHolder
            itemHolder.genreText?.text = category?.genres?.get(position)?.title ?: ""
            // Stored so the holder's click handler can look up the genre bound here.
            itemHolder.genrePosition = position

            //In case of existing genre detected, I hide the respective one.
            if (currentGenre == category?.genres?.get(position)?.title ?: "") {

                // The row whose title equals currentGenre is collapsed to zero size, not removed,
                // so positions still match the genre list.
                itemHolder.itemView.apply {
                    visibility = View.GONE
                    layoutParams = RecyclerView.LayoutParams(0,0)
                }
            } else {

                // Holders are recycled, so a view collapsed for one position must get its inflated
                // layout params back when it is bound to another.
                itemHolder.itemView.apply {
                    visibility = View.VISIBLE
                    layoutParams = itemHolder.originalLayoutParams
                }
            }
        }
    }

    inner class FooterViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var footerButton: FrameLayout? = null
        var buttonText: TextView? = null

        init {

            footerButton = itemView.findViewById(R.id.footer_button)
            // The image is hidden once per holder; the text is set on every bind.
            footerButton?.findViewById<ImageView>(R.id.button_image)?.visibility = View.GONE

            buttonText = footerButton?.findViewById(R.id.button_text)

            footerButton?.let {

                disposables.add(RxView.clicks(it).subscribe(rx.functions.Action1 {

                    // An empty genre title marks a footer click.
                    genreSelectListener?.invoke(category, "", categoryName)
                }))
            }
        }
    }

    inner class GenreViewHolder(view: View): RecyclerView.ViewHolder(view) {

        var genreText: TextView? = null
        var genrePosition = 0
        /**
         * Taken from the inflated row, which gets params from its parent because it was inflated
         * with the parent; used to undo the zero-size collapse.
         */
        val originalLayoutParams: ViewGroup.LayoutParams? = view.layoutParams

        init {

            genreText = itemView.findViewById(R.id.genre_text)

            disposables.add(RxView.clicks(view).subscribe(rx.functions.Action1 {

                // Uses the position from the most recent bind, since the holder is reused for
                // different rows.
                val genre = category?.genres?.get(genrePosition)
                genreSelectListener?.invoke(category, genre?.title ?: "", categoryName)
            }))
        }
    }
}

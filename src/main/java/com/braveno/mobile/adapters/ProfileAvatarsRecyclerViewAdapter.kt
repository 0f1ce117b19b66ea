/*
 * Shows a list of avatar images and reports the clicked avatar's string through onAvatarClick.
 * Binding stores the raw list entry in the item view's tag and loads the image with Glide. Each
 * holder's click subscription reads that tag when the click happens.
 */
package com.braveno.mobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.braveno.R
import com.braveno.blimcore.data.models.user.Avatars
import com.bumptech.glide.Glide
import utils.DimensionUtils
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.jakewharton.rxbinding.view.RxView
import rx.Observable
import com.bumptech.glide.request.RequestOptions

class ProfileAvatarsRecyclerViewAdapter(val context: Context?, val avatars: Avatars?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Receives the clicked item's tag string. It is read at click time, so it may be set after
     * holders exist; while it is null, clicks are ignored.
     */
    var onAvatarClick: ((String) -> Unit)? = null

    override fun getItemCount(): Int {
        return avatars?.avatars?.size ?: 0
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as AvatarViewHolder
        // A null avatar list binds nothing.
        val avatarList = avatars?.avatars ?: return
        // Click handlers receive this raw entry, not the prefixed URL.
        holder.itemView.tag = avatarList[position]
        val parsedUrl = if (avatarList[position].startsWith("http")) { avatarList[position] } else { "https://" + avatarList[position] }
        // Without a context the tag is still set, but no image is loaded.
        if (context == null) return
        val pingRequestOptions = RequestOptions()
                .error(R.drawable.ic_profile_avatar_default)
                .placeholder(R.drawable.ic_placeholder_logo)
                .transform(CenterInside(), RoundedCorners(DimensionUtils.dpToPx(13)))
        Glide.with(context).load(parsedUrl).apply(pingRequestOptions).into(holder.image)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_avatar, parent, false)
        return AvatarViewHolder(view)
    }

    inner class AvatarViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.item_profile_image) lateinit var image: ImageView
        @BindView(R.id.item_profile_container) lateinit var container: RelativeLayout

        init {
            ButterKnife.bind(this, view)
            // One subscription is made per holder at creation. It reads the tag, not a captured
            // position, so recycled holders report their current item.
            RxView.clicks(view).subscribe { onAvatarClick?.invoke(view.tag.toString()) }
        }
    }
}

/*
 * Shows every profile with its avatar and name, and reports the id of a tapped profile through
 * onProfileSelected. The id travels in the item view's tag: onBindViewHolder sets it and the
 * holder's click handler reads it. Each holder subscribes to clicks once, in its init block, with
 * no throttle.
 */
package com.braveno.mobile.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.R
import com.braveno.blimcore.data.models.user.Profile
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding.view.RxView

import utils.DimensionUtils

import com.bumptech.glide.load.resource.bitmap.CenterInside

class ProfileSelectionRecyclerViewAdapter(
        private val context: Context?,
        private val profiles: List<Profile>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{
    var onProfileSelected : ((String) -> Unit)? = null

    override fun getItemCount() = profiles.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder = viewHolder as ProfileViewHolder
        var avatar = profiles[position].avatar

        if (avatar != null && !avatar.startsWith("http")) {
            avatar = "https://$avatar"
        }

        // A null id becomes an empty tag, and the click handler ignores empty tags.
        holder.itemView.tag = profiles[position].id ?: ""
        // With no context the avatar request is skipped, and the image view keeps whatever it
        // showed before.
        context?.let {
            Glide.with(it).load(avatar)
                    .apply(RequestOptions()
                            .error(R.drawable.ic_profile_avatar_default)
                            .placeholder(R.drawable.ic_placeholder_logo)
                            .transform(CenterInside(), RoundedCorners(DimensionUtils.dpToPx(13)))).into(holder.image)
        }

        holder.name.text = profiles[position].name ?: ""
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_selection, parent, false)

        return ProfileViewHolder(view)
    }

    //region ViewHolder implementation
    internal inner class ProfileViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        @BindView(R.id.item_profile_image)
        lateinit var image: ImageView

        @BindView(R.id.item_profile_text)
        lateinit var name: TextView

        init {
            ButterKnife.bind(this, view!!)

            RxView.clicks(view)
                    .subscribe {
                        // Profiles with an empty tag, meaning no id, are never reported to
                        // onProfileSelected.
                        if (view.tag.toString().isNotEmpty()) {
                            onProfileSelected?.invoke(view.tag.toString())
                        }
                    }
        }
    }
    //endregion
}

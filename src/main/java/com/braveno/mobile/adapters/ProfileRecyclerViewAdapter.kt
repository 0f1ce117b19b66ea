/*
 * Lists the account's profiles as avatars. While the profile count is below a configured limit, it
 * appends one extra "add profile" cell at the end. View type 0 marks profile cells and addViewType
 * marks the add cell, and onCreateViewHolder builds the matching holder class from that type.
 * Binding stores each profile's id in the item view's tag, and the holder's click handler reads
 * that tag at tap time, so a tap reports the profile currently bound to the cell. Click
 * subscriptions from both holder types are collected in one CompositeSubscription.
 */
package com.braveno.mobile.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import butterknife.BindView
import butterknife.ButterKnife

import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.models.user.Profile
import com.braveno.common.utils.ProfilesListManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jakewharton.rxbinding.view.RxView

import utils.DimensionUtils

import com.bumptech.glide.load.resource.bitmap.CenterInside

import java.util.concurrent.TimeUnit

import rx.subscriptions.CompositeSubscription

class ProfileRecyclerViewAdapter(
    private val activity: FragmentActivity?,
    private val profiles: List<Profile>,
    private var selectedProfile: Profile?,
    val addViewType: Int = 1) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var onProfileSelectedListener: ((String) -> Unit)? = null
    var onAddTapped: (() -> Unit)? = null
    /**
     * Read once, on first use, from the device config. It falls back to 5 when there is no profile
     * config or no limit.
     */
    private val profileLimit by lazy {
        DataManager.getInstance().deviceConfig.profileConfig?.limitByAccount ?: 5
    }
    private var subscriptions = CompositeSubscription()

    /**
     * With a limit of 5, three profiles give four items, the last being the add cell. Five or more
     * profiles give no add cell.
     */
    override fun getItemCount() = if (profiles.size >= profileLimit) profiles.size else profiles.size + 1

    /**
     * The add cell can only be told apart from profile cells when addViewType is not 0.
     */
    override fun getItemViewType(position: Int) =
        if (profiles.size >= profileLimit) 0
        else if(position == profiles.size) addViewType else 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The add cell shows no profile data, so only profile cells are bound.
        if (getItemViewType(position) == 0) {
            holder as ProfileHolder
            holder.itemView.tag = profiles[position].id
            var avatar = profiles[position].avatar

            if (avatar != null && !avatar.startsWith("http")) {
                avatar = "https://$avatar"
            }

            Glide.with(activity!!).load(avatar)
                    .apply(RequestOptions()
                            .error(R.drawable.ic_profile_avatar_default)
                            .placeholder(R.drawable.ic_placeholder_logo)
                            .transform(CenterInside(), RoundedCorners(DimensionUtils.dpToPx(13)))).into(holder.image)

            // Each branch resets both views because holders are recycled. A cell that was selected
            // before must lose its active background when it is rebound to another profile.
            if (profiles[position].id == selectedProfile?.id) {
                holder.container.setBackgroundResource(R.drawable.selector_profile_active)
                holder.mask.background = null
            } else {
                holder.container.background = null
                holder.mask.setBackgroundResource(R.drawable.background_profile_inactive)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 0) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile, parent, false)
            ProfileHolder(view)
        }
        else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_profile_add, parent, false)
            AddProfileHolder(view)
        }
    }

    // region ViewHolder Implementation
    internal inner class ProfileHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.item_profile_image) lateinit var image: ImageView

        @BindView(R.id.item_profile_container) lateinit var container: RelativeLayout

        @BindView(R.id.item_profile_image_mask) lateinit var mask: View

        init {
            ButterKnife.bind(this, view)

            // Only the first click in each one-second window is handled. The listener is skipped
            // when the tapped id matches the current profile in ProfilesListManager; that profile
            // is checked here, not selectedProfile.
            subscriptions.add(RxView.clicks(view)
                    .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        if (view.tag.toString() != ProfilesListManager.currentProfile?.id) {
                            view.tag?.let { onProfileSelectedListener?.invoke(it.toString()) }
                        }
                    })
        }
    }

    internal inner class AddProfileHolder(view: View) : RecyclerView.ViewHolder(view) {
        @BindView(R.id.item_add_profile_container) lateinit var container: RelativeLayout

        init {
            ButterKnife.bind(this, view)

            // The same one-second throttle applies here, and the tap is reported only if
            // onAddTapped is set.
            subscriptions.add(RxView.clicks(view)
                    .throttleFirst(1000L, TimeUnit.MILLISECONDS)
                    .subscribe {
                        onAddTapped?.invoke()
                    })
        }

    }
    // endregion
}

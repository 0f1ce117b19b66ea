/*
 * Takes fetched privileges and builds the subscription benefits screen. It hides the progress
 * indicator and reports fetch success or failure to analytics. A null result goes straight on to
 * registration. Otherwise it wires the close, basic and premium buttons, merges the features of
 * all tiers into one row per feature id, inflates those rows, sets the basic button's visibility
 * and finally reveals the container. All click subscriptions go into the fragment's subscriptions
 * collection.
 */
package app.callbacks3

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.braveno.R
import com.braveno.blimcore.analytics.BlimAnalytics
import com.braveno.blimcore.analytics.SDKFeature
import com.braveno.blimcore.data.models.privileges.Privileges
import com.braveno.blimcore.utils.PrivilegesUtils
import com.braveno.mobile.activities.InitActivity
import com.braveno.mobile.fragments.PrivilegesFeaturesFragment
import com.jakewharton.rxbinding.view.RxView
import subscription.SubscriptionBenefit
import rx.functions.Action1
import java.util.ArrayList
import java.util.Locale
import java.util.concurrent.TimeUnit

class TierBenefitsHandler<T>(private val fragment: PrivilegesFeaturesFragment) : Action1<T> {
    override fun call(result: T) {
        // Unchecked cast: any result that is neither Privileges nor null throws ClassCastException
        // here.
        val privileges = result as Privileges?
        fragment.setProgressVisibilityOnUi(fragment, View.GONE)
        if (privileges == null) {
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tryFetchTierBenefitsFailure"), fragment.screenName)
            fragment.proceedToRegistration()
        } else {
            BlimAnalytics.fireEvent(SDKFeature.CustomEvent, mapOf("eventName" to "tryFetchTierBenefitsSuccess"), fragment.screenName)

            // throttleFirst passes the first click and drops further clicks for the next second,
            // so a double tap acts only once.
            fragment.subscriptions.add(RxView.clicks(fragment.buttonClose)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(
                    PrivilegesNavBackSubscriber(
                        fragment
                    )
                ))

            val benefits = ArrayList<SubscriptionBenefit>()

            privileges.data?.forEach { tierPrivilege ->
                if (tierPrivilege.key == "svod") {
                    // The svod tier's name, uppercased in the default locale, becomes the header.
                    // The premium label is used when the name is null.
                    fragment.linearLayoutHeader.findViewById<TextView>(R.id.benefits_header_svod)!!.text =
                        tierPrivilege.name?.uppercase(Locale.getDefault())
                            ?: fragment.getString(R.string.msg_select_sub_type_premium)
                            .uppercase(Locale.getDefault())
                }

                // merge features of all tiers into one benefit per feature id
                tierPrivilege.features?.forEach {
                    // Non-displayable features are skipped. The lookup is a linear scan of the
                    // benefits collected so far.
                    if (it.isDisplayable()) {
                        var subscriptionBenefit: SubscriptionBenefit? = null
                        benefits.find { benefit -> benefit.id == it.id }
                            ?.let { found ->
                            subscriptionBenefit = found
                        }
                        if (subscriptionBenefit == null) {
                            // A null id becomes an empty string, so all null-id features merge
                            // into a single benefit. A feature seen only in a tier whose key is
                            // neither avod nor svod gets both flags false.
                            benefits += SubscriptionBenefit(
                                it.id ?: "",
                                it.name ?: "",
                                tierPrivilege.key == "avod",
                                tierPrivilege.key == "svod"
                            )
                        } else {
                            // Flags only ever turn on. For example, feature f1 first seen in avod
                            // gets basicEnabled true, and a later svod entry for f1 adds
                            // premiumEnabled true to the same benefit.
                            subscriptionBenefit!!.basicEnabled = subscriptionBenefit!!.basicEnabled || tierPrivilege.key == "avod"
                            subscriptionBenefit!!.premiumEnabled = subscriptionBenefit!!.premiumEnabled || tierPrivilege.key == "svod"
                        }
                    }
                }
            }

            benefits.forEach {
                try {
                    // The parent is passed so the row gets layout params, but it is not attached
                    // until addView below. Only the title and the premium icon are set on each
                    // row.
                    val view = LayoutInflater.from(fragment.activity).inflate(
                        R.layout.item_list_subscription_benefit,
                        fragment.linearLayoutBenefits, false
                    )
                    (view.findViewById<TextView>(R.id.benefit_title))!!.text = it.title
                    (view.findViewById<ImageView>(R.id.benefit_premium_enabled))!!
                        .setImageResource(
                            if (it.premiumEnabled) R.drawable.ic_benefit_enabled else R.drawable.ic_benefit_disabled)
                    fragment.linearLayoutBenefits.addView(view)
                } catch (err: Exception) {
                    // a benefit row that fails to inflate is skipped
                }
            }

            // For a registered user the basic button is hidden. An unregistered user keeps
            // whatever visibility the layout gave it.
            if (!PrivilegesUtils.isUnregisteredUser(fragment.activity)) {
                fragment.buttonContinueBasic.visibility = View.GONE
            }
            // Runs after the check above and overrides it. A registered user inside InitActivity
            // ends with the basic button visible.
            if (fragment.activity is InitActivity) {
                fragment.buttonContinueBasic.visibility = View.VISIBLE
            }

            //setup the UI button listeners here.
            fragment.subscriptions.add(RxView.clicks(fragment.buttonContinueBasic)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(PrivilegesPurchaseSubscriber(fragment)))

            // The premium button starts the purchase flow through PurchaseFlowAction, with the
            // same one-second throttling.
            fragment.subscriptions.add(RxView.clicks(fragment.buttonContinuePremium)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(PurchaseFlowAction<Void>(fragment)))

            // The container is revealed only after all rows and listeners are in place. On the
            // null-result branch it is left unchanged.
            fragment.relativeLayoutContainer.visibility = View.VISIBLE
        }
    }
}

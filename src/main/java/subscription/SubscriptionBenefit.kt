package subscription

/**
 * Specifies if and how a certain feature is available
 * with respect to the user's subscription.
 */
data class SubscriptionBenefit(val id: String?,
                               val title: String?,
                               var basicEnabled: Boolean,
                               var premiumEnabled: Boolean)

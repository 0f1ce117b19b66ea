package com.braveno.blimcore.data.models.user

import db.b_2
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; absent values
 * become null, false or an empty list.
 */
data class User(
    @b_2("accessToken") val accessToken: String? = null,
    @b_2("activeProfile") val activeProfile: Profile? = null,
    @b_2("address1") val address1: String? = null,
    @b_2("address2") val address2: String? = null,
    @b_2("canPlayVideo") val canPlayVideo: Boolean = false,
    @b_2("canRent") val canRent: Boolean = false,
    @b_2("city") val city: String? = null,
    @b_2("contract") val contract: String? = null,
    @b_2("country") val country: String? = null,
    @b_2("defaultTimezone") val defaultTimezone: String? = null,
    @b_2("deviceId") val deviceId: String? = null,
    @b_2("deviceType") val deviceType: String? = null,
    @b_2("displayName") val displayName: String? = null,
    @b_2("email") val email: String? = null,
    @b_2("entitlements") val entitlements: List<Entitlement> = ArrayList(),
    @b_2("facebookId") val facebookId: String? = null,
    @b_2("familyName") val familyName: String? = null,
    @b_2("firstName") val firstName: String? = null,
    @b_2("firstTimeLogin") val firstTimeLogin: Boolean = false,
    @b_2("id") val id: String? = null,
    @b_2("mso") val mso: List<Int> = ArrayList(),
    @b_2("package") val _package: Package? = null,
    @b_2("paymentOptions") val paymentOptions: List<PaymentOptionRegistration> = ArrayList(),
    @b_2("preferences") val preferences: Preferences? = null,
    @b_2("sessionId") val sessionId: String? = null,
    @b_2("state") val state: String? = null,
    @b_2("status") val status: Status? = null,
    @b_2("subscriptionEnd") val subscriptionEnd: String? = null,
    @b_2("trialAvailable") val trialAvailable: Boolean = false,
    @b_2("zip") val zip: String? = null,
    @b_2("trackingSignature") val trackingSignature: String? = null
) : Serializable {

    // copy returns a new User and leaves this one unchanged; the copy is shallow, so lists and
    // nested objects are shared.
    fun copyUserWithActiveProfile(activeProfile: Profile): User =
        this.copy(activeProfile = activeProfile)

    fun copyUserWithStatus(newStatus: Status): User = this.copy(status = newStatus)

    // Each constant's toString returns the same text as its b_2 value, not the constant name; for
    // example, ACCOUNT_STATUS_ERROR_PAYMENT prints "Error Payment".
    enum class Status {
        @b_2("Active")
        ACCOUNT_STATUS_ACTIVE {
            override fun toString() = "Active"
        },
        @b_2("Cancelled")
        ACCOUNT_STATUS_CANCELLED {
            override fun toString() = "Cancelled"
        },
        @b_2("Error")
        ACCOUNT_STATUS_ERROR {
            override fun toString() = "Error"
        },
        @b_2("Error Payment")
        ACCOUNT_STATUS_ERROR_PAYMENT {
            override fun toString() = "Error Payment"
        },
        @b_2("Inactive")
        ACCOUNT_STATUS_INACTIVE {
            override fun toString() = "Inactive"
        },
        @b_2("Initial")
        ACCOUNT_STATUS_INITIAL {
            override fun toString() = "Initial"
        },
        @b_2("Missing Payment")
        ACCOUNT_STATUS_MISSING_PAYMENT {
            override fun toString() = "Missing Payment"
        },
        @b_2("New")
        ACCOUNT_STATUS_NEW {
            override fun toString() = "New"
        },
        @b_2("Pending Cancellation")
        ACCOUNT_STATUS_PENDING_CANCELLATION {
            override fun toString() = "Pending Cancellation"
        },
        @b_2("Validating")
        ACCOUNT_STATUS_VALIDATING {
            override fun toString() = "Validating"
        }
    }

    companion object {
        /**
         * Changing this value makes instances serialized under the old value fail to deserialize
         * with InvalidClassException.
         */
        private const val serialVersionUID = 3304950904229279742L
    }
}

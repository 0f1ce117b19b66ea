/*
 * Holds an account record that Gson fills from JSON keys named by each SerializedName and that
 * Java serialization can also write out. The record is immutable. The two copy helpers produce a
 * changed instance with a new active profile or status, while every other field carries over.
 * Status is the closed set of account states, each mapped both ways to the same text.
 */
package com.braveno.blimcore.data.models.user

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every constructor parameter has a default, so on the JVM Kotlin also emits a no-argument
 * constructor. When Gson builds through it, any key absent from the JSON keeps its default, such
 * as false for the flags or an empty list for entitlements. The package key lands in _package
 * because package is a reserved word in Kotlin.
 */
data class User(
    @SerializedName("accessToken") val accessToken: String? = null,
    @SerializedName("activeProfile") val activeProfile: Profile? = null,
    @SerializedName("address1") val address1: String? = null,
    @SerializedName("address2") val address2: String? = null,
    @SerializedName("canPlayVideo") val canPlayVideo: Boolean = false,
    @SerializedName("canRent") val canRent: Boolean = false,
    @SerializedName("city") val city: String? = null,
    @SerializedName("contract") val contract: String? = null,
    @SerializedName("country") val country: String? = null,
    @SerializedName("defaultTimezone") val defaultTimezone: String? = null,
    @SerializedName("deviceId") val deviceId: String? = null,
    @SerializedName("deviceType") val deviceType: String? = null,
    @SerializedName("displayName") val displayName: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("entitlements") val entitlements: List<Entitlement> = ArrayList(),
    @SerializedName("facebookId") val facebookId: String? = null,
    @SerializedName("familyName") val familyName: String? = null,
    @SerializedName("firstName") val firstName: String? = null,
    @SerializedName("firstTimeLogin") val firstTimeLogin: Boolean = false,
    @SerializedName("id") val id: String? = null,
    @SerializedName("mso") val mso: List<Int> = ArrayList(),
    @SerializedName("package") val _package: Package? = null,
    @SerializedName("paymentOptions") val paymentOptions: List<PaymentOptionRegistration> = ArrayList(),
    @SerializedName("preferences") val preferences: Preferences? = null,
    @SerializedName("sessionId") val sessionId: String? = null,
    @SerializedName("state") val state: String? = null,
    @SerializedName("status") val status: Status? = null,
    @SerializedName("subscriptionEnd") val subscriptionEnd: String? = null,
    @SerializedName("trialAvailable") val trialAvailable: Boolean = false,
    @SerializedName("zip") val zip: String? = null,
    @SerializedName("trackingSignature") val trackingSignature: String? = null
) : Serializable {

    // Builds the result through the generated copy, so this instance stays unchanged. The copy is
    // shallow: list fields such as entitlements are shared with the new User, not duplicated.
    fun copyUserWithActiveProfile(activeProfile: Profile): User =
        this.copy(activeProfile = activeProfile)

    // Follows the same shallow-copy pattern as copyUserWithActiveProfile, replacing only status.
    fun copyUserWithStatus(newStatus: Status): User = this.copy(status = newStatus)

    // Each constant's SerializedName and its toString give the same text, so a JSON value like
    // "Error Payment" prints back as "Error Payment" rather than as the constant name. When the
    // JSON text matches none of these names, Gson leaves status null.
    enum class Status {
        @SerializedName("Active")
        ACCOUNT_STATUS_ACTIVE {
            override fun toString() = "Active"
        },
        @SerializedName("Cancelled")
        ACCOUNT_STATUS_CANCELLED {
            override fun toString() = "Cancelled"
        },
        @SerializedName("Error")
        ACCOUNT_STATUS_ERROR {
            override fun toString() = "Error"
        },
        @SerializedName("Error Payment")
        ACCOUNT_STATUS_ERROR_PAYMENT {
            override fun toString() = "Error Payment"
        },
        @SerializedName("Inactive")
        ACCOUNT_STATUS_INACTIVE {
            override fun toString() = "Inactive"
        },
        @SerializedName("Initial")
        ACCOUNT_STATUS_INITIAL {
            override fun toString() = "Initial"
        },
        @SerializedName("Missing Payment")
        ACCOUNT_STATUS_MISSING_PAYMENT {
            override fun toString() = "Missing Payment"
        },
        @SerializedName("New")
        ACCOUNT_STATUS_NEW {
            override fun toString() = "New"
        },
        @SerializedName("Pending Cancellation")
        ACCOUNT_STATUS_PENDING_CANCELLATION {
            override fun toString() = "Pending Cancellation"
        },
        @SerializedName("Validating")
        ACCOUNT_STATUS_VALIDATING {
            override fun toString() = "Validating"
        }
    }

    companion object {
        /**
         * Pins the serialized-form version so Java serialization does not derive one from the
         * class shape. A stream written under a different value fails to read back.
         */
        private const val serialVersionUID = 3304950904229279742L
    }
}

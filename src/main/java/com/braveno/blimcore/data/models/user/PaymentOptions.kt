/*
 * Declares no fields, so Gson fills nothing from the matching JSON object.
 */
package com.braveno.blimcore.data.models.user

import java.io.Serializable

class PaymentOptions :Serializable {
    companion object {
        private const val serialVersionUID: Long = -991186143773406746
    }
}

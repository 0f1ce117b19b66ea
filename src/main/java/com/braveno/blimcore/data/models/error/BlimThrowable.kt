/*
 * Throwable carrying a BlimError; the no-argument constructor leaves error null.
 */
package com.braveno.blimcore.data.models.error

class BlimThrowable : Throwable {
    var error: BlimError? = null

    constructor() : super()
    constructor(message: String, error: BlimError) : super(message) {
        this.error = error
    }
}

/*
 * Maps a Person to its display name, or an empty string when the name is absent.
 */
package com.braveno.mobile.viewmodel.views

import com.braveno.blimcore.data.models.asset.Person

object ActorDisplayName : (Person) -> CharSequence {
    override fun invoke(person: Person) = person.displayName ?: ""
}

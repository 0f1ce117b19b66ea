/*
 * Switches the adapter to season s. It deep-copies that season's episodes through Java
 * serialization, replaces the adapter's episode list with the copies, rebuilds the rows and
 * refreshes the whole list. Because the list holds copies, editing them leaves the asset's Season
 * objects untouched.
 */
package com.braveno.mobile.adapters

import com.braveno.blimcore.data.models.asset.Episode
import com.braveno.blimcore.data.models.asset.Season

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

internal class SeasonSelectedFunction(val listener: SeasonSelectListener) : (Int) -> Unit {

    override fun invoke(s: Int) {
        with(listener.adapter) {
            seasonIndex = s
            seasonIndex = s

            val list = mutableListOf<Episode>()

            // The cast throws ClassCastException if the entry is not a Season, and an index
            // outside seasons throws as well.
            for (i in 0 until (asset.seasons[seasonIndex] as Season).episodes.size) {
                val original = (asset.seasons[seasonIndex] as Season).episodes.get(i)

                // deep copy the episode
                val episode = try {
                    val byteArrayOutputStream = ByteArrayOutputStream()
                    val objectOutputStream = ObjectOutputStream(byteArrayOutputStream)
                    objectOutputStream.writeObject(original)

                    val bais = ByteArrayInputStream(byteArrayOutputStream.toByteArray())
                    val ois = ObjectInputStream(bais)
                    ois.readObject()
                } catch (e: Exception) {
                    e.printStackTrace()

                    null
                } as Episode?

                episode?.let { list.add(it) }
            }

            // set the episodes
            episodes.clear()
            episodes.addAll(list)

            // Rows are rebuilt only after episodes holds the new season's copies.
            buildRows(true)

            notifyDataSetChanged()
        }
    }

}

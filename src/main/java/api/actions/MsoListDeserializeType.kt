/*
 * A named TypeToken subclass that keeps List<Mso> as a runtime type, so Gson can deserialize the
 * cached list.
 */
package api.actions

import com.braveno.blimcore.data.models.mso.Mso

class MsoListDeserializeType : com.google.gson.reflect.TypeToken<List<Mso>>()

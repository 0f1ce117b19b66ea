package app.programs

import android.content.Context
import android.util.Log
import com.braveno.Blim
import com.braveno.blimcore.data.models.page.Page
import com.braveno.tv.channels.UpdateProgramsService
import i1.e_2
import i1.f_2

/**
 * Handles a loaded Page. The first non-empty "stageWidget" in zone 0 has its assets written as
 * programs into the "Recomendados" channel.
 */
class StageWidgetAction<T>(val service:UpdateProgramsService, val context:Context, val callback:UpdateProgramsService.ProgramsCallback):sc.b_2<Any>{
    override fun call_2(t: Any?) {
        // A value that is not a Page throws ClassCastException here, outside the try.
        val page = t as Page
        try {
            // An empty zones list throws IndexOutOfBoundsException, which the catch below does not
            // handle.
            var stageWidget = page.zones[0].widgets.firstOrNull { it.entity == "stageWidget" && it.items.isNotEmpty() }
            if(stageWidget!=null){
                /**clean videos**/
                val cursor = context.contentResolver.query(
                    e_2.a,
                    arrayOf("_id", "display_name"),
                    null, null, null)

                // If no row matches, channelId keeps its previous value.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val channel = i1.c_2.a(cursor)

                        if(channel.a_5.getAsString("display_name")=="Recomendados"){
                            UpdateProgramsService.channelId = channel.a_5.getAsLong("_id") ?: -1L
                            break
                        }
                    } while (cursor.moveToNext())
                }

                if(UpdateProgramsService.channelId != -1.toLong() ){
                    UpdateProgramsService.removePrograms(service, UpdateProgramsService.channelId, context)
                } else {
                    UpdateProgramsService.channelId = UpdateProgramsService.createChannel(service, context)
                }

                for((index, asset) in stageWidget.items.withIndex()){
                    // A null titleEditorial throws here, which ends the whole loop through the
                    // catch.
                    Log.d("UpdateProgramsService","New Program - "+asset.titleEditorial!!)
                    val builder = service.buildProgram(asset, Blim.getSharedInstance().applicationContext, false)
                    if(builder!=null) {
                        Blim.getSharedInstance().applicationContext.contentResolver.insert(f_2.a, builder.b())

                        // The cap is checked only after an insert and uses the item's position.
                        // The loop ends after the first insert at position 19 or later.
                        if((index+1) >= 20){
                            break
                        }
                    }
                }
            }
        }catch (e:NullPointerException) {
            e.printStackTrace()
            callback.onSuccess()
        }
    }
}

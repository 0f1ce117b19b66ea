/*
 * Takes a loaded Page and writes its stage widget's assets as preview programs on the
 * "Recomendados" channel. It looks up or creates that channel the same way ProgramsObserver does,
 * using the shared UpdateProgramsService.channelId. It then builds each program synchronously
 * through the service and inserts it directly into the provider. A NullPointerException in this
 * work reports callback.onSuccess.
 */
package app.programs

import android.content.Context
import android.util.Log
import com.braveno.Blim
import com.braveno.blimcore.data.models.page.Page
import com.braveno.tv.channels.UpdateProgramsService
import androidx.tvprovider.media.tv.TvContractCompat.Channels as e_2
import androidx.tvprovider.media.tv.TvContractCompat.PreviewPrograms as f_2
import androidx.tvprovider.media.tv.Channel

class StageWidgetAction(val service:UpdateProgramsService, val context:Context, val callback:UpdateProgramsService.ProgramsCallback):rx.functions.Action1<Any>{
    override fun call(t: Any?) {
        // Any argument that is not a Page throws ClassCastException here, outside the try.
        val page = t as Page
        try {
            // Uses only the first zone and its first widget with entity "stageWidget" that has
            // items; an empty zone list throws IndexOutOfBoundsException, which the catch does not
            // handle.
            var stageWidget = page.zones[0].widgets.firstOrNull { it.entity == "stageWidget" && it.items.isNotEmpty() }
            if(stageWidget!=null){
                /**clean videos**/
                val cursor = context.contentResolver.query(
                    e_2.CONTENT_URI,
                    arrayOf("_id", "display_name"),
                    null, null, null)

                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val channel = Channel.fromCursor(cursor)

                        if(channel.displayName=="Recomendados"){
                            UpdateProgramsService.channelId = channel.id
                            break
                        }
                    } while (cursor.moveToNext())
                }
                cursor?.close()

                // A channel id that was found or kept means old programs are removed before the
                // new ones are inserted.
                if(UpdateProgramsService.channelId != -1.toLong() ){
                    UpdateProgramsService.removePrograms(service, UpdateProgramsService.channelId, context)
                } else {
                    UpdateProgramsService.channelId = UpdateProgramsService.createChannel(service, context)
                }

                for((index, asset) in stageWidget.items.withIndex()){
                    // A null titleEditorial is logged as "null".
                    Log.d("UpdateProgramsService","New Program - "+asset.titleEditorial)
                    // with(service) puts buildProgram, declared in the service's scope, in reach
                    // for the asset.
                    val builder = with(service) { asset.buildProgram(Blim.getSharedInstance().applicationContext, false) }
                    // A null builder skips the asset without inserting anything and without
                    // reaching the limit check.
                    if(builder!=null) {
                        Blim.getSharedInstance().applicationContext.contentResolver.insert(f_2.CONTENT_URI, builder.toContentValues())

                        // The limit counts item positions but is only tested after an insert: if
                        // item 19 yields no builder, the loop goes on and stops after the next
                        // inserted item, for example index 20.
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

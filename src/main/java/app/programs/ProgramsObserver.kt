/*
 * Turns a Widget received from an rx stream into programs on the provider channel named
 * "Recomendados". onNext finds that channel and stores its id in the shared
 * UpdateProgramsService.channelId. It then clears the channel's programs, or creates the channel
 * when no id is known. After that it subscribes one AssetLoadAction per item to
 * service.assetSubscriber. Stream completion calls callback.onFailure, while stream errors and a
 * NullPointerException in onNext call callback.onSuccess.
 */
package app.programs

import android.content.Context
import android.util.Log
import com.braveno.blimcore.data.models.page.Widget
import com.braveno.tv.channels.UpdateProgramsService
import androidx.tvprovider.media.tv.TvContractCompat.Channels as e_2
import androidx.tvprovider.media.tv.Channel
import api.actions.AssetLoadAction
import rx.subscribeObserver

class ProgramsObserver(private val service: UpdateProgramsService, val callback:UpdateProgramsService.ProgramsCallback, val context: Context):rx.Observer<Widget>{
    override fun onCompleted() {
        callback.onFailure()
    }

    override fun onError(e: Throwable) {
        callback.onSuccess()
    }

    override fun onNext(widget: Widget) {
        try {
            // An empty item list does nothing and calls no callback.
            if (!widget.items.isEmpty()){
                /**clean videos**/
                val cursor = context.contentResolver.query(
                    e_2.CONTENT_URI,
                    arrayOf("_id", "display_name"),
                    null, null, null)

                // A null or empty cursor leaves channelId at whatever value it already held.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        val channel = Channel.fromCursor(cursor)

                        // Only the first channel with this exact display name is taken; the break
                        // still reaches the close below.
                        if(channel.displayName=="Recomendados"){
                            UpdateProgramsService.channelId = channel.id
                            break
                        }
                    } while (cursor.moveToNext())
                }
                cursor?.close()

                // -1 means no channel is known; because channelId is shared, an id stored by an
                // earlier run also counts.
                if(UpdateProgramsService.channelId != -1.toLong() ){
                    UpdateProgramsService.removePrograms(service, UpdateProgramsService.channelId, context)
                } else {
                    UpdateProgramsService.channelId = UpdateProgramsService.createChannel(service, context)
                }

                for(i in widget.items.indices){
                    val asset = widget.items[i]
                    Log.d("UpdateProgramsService","New Program - "+asset.titleEditorial)

                    val load = AssetLoadAction(asset.id)

                    // Each subscription is kept in the shared collection so it can be managed
                    // outside this observer.
                    UpdateProgramsService.subscriptions.add(rx.Observable.create(load).subscribeObserver(service.assetSubscriber))
                    // Caps the items at 20: at i = 19 the test 20 >= 20 ends the loop.
                    if((i+1) >= 20){
                        break
                    }
                }
            }
        }catch (e:NullPointerException){
            e.printStackTrace()
            callback.onSuccess()
        }
    }
}

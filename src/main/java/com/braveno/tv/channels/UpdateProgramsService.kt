/*
 * Refreshes the preview programs shown for the app's recommended channel on the TV home screen,
 * once for each intent the service handles. refreshPrograms picks one of two Rx pipelines, both
 * running on the IO scheduler and delivering on the main thread: with a known user it streams
 * recommended assets to ProgramsObserver, and otherwise it sets up InitManager and loads the
 * "inicio" page through the stage, error and complete actions. Asset.buildProgram turns an asset
 * into a PreviewProgram tied to the companion's channelId, so that id should hold the value
 * returned by createChannel before programs are built. The companion also deletes the app's
 * preview programs and creates the channel with its logo.
 */
package com.braveno.tv.channels

import android.annotation.TargetApi
import android.app.IntentService
import android.content.ComponentName
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteException
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.tv.TvContract
import android.net.Uri
import android.os.Build
import android.provider.BaseColumns
import android.util.Log
import app.programs.CompleteAction
import app.programs.ErrorAction
import app.programs.ProgramsObserver
import app.programs.StageWidgetAction
import api.actions.PageAction
import api.actions.RecommendedAssetsAction
import com.braveno.Blim
import com.braveno.R
import com.braveno.blimcore.data.managers.DataManager
import com.braveno.blimcore.data.managers.InitManager
import com.braveno.blimcore.data.managers.TrackingManager
import com.braveno.blimcore.data.models.asset.Asset
import com.braveno.blimcore.utils.ImageUtils
import rx.subscriptions.CompositeSubscription as b_2
import androidx.tvprovider.media.tv.Channel as c_2
import androidx.tvprovider.media.tv.TvContractCompat.Channels as e_2
import androidx.tvprovider.media.tv.TvContractCompat.PreviewPrograms as f_2
import androidx.tvprovider.media.tv.PreviewProgram
import rx.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLConnection
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import rx.Observer as d_2
import rx.schedulers.Schedulers

/**
 * A background service that refreshes the programs list for the recommended channel on the TV home
 * screen.
 */
class UpdateProgramsService : IntentService("UpdateProgramsService") {

    /**
     * Every intent starts a refresh whose outcome goes to a callback that ignores it, so nothing
     * is reported back to whoever started the service.
     */
    override fun onHandleIntent(intent: Intent?) {
        refreshPrograms(NoOpProgramsCallback())
    }

    /**
     * Unsubscribes the shared subscriptions when the service is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        // subscriptions lives in the companion object, so this unsubscribes one composite shared
        // by all instances of the service.
        subscriptions.unsubscribe()
    }

    /**
     * Observer that stores each received [Asset] as a preview program.
     */
    @JvmField
    var assetSubscriber: d_2<Asset> = object : d_2<Asset> {

        override fun onCompleted() {}

        // Errors are only printed, and the stream gives no retry.
        override fun onError(e: Throwable) {
            e.printStackTrace()
        }

        // Programs are built with a preview video; an asset without an id yields null and nothing
        // is inserted, while each other asset inserts a new row.
        override fun onNext(asset: Asset) {
            (asset.buildProgram(Blim.getSharedInstance().applicationContext,true))
                    ?.let { (Blim.getSharedInstance().applicationContext).contentResolver
                            .insert(f_2.CONTENT_URI, (it).toContentValues()) }
        }
    }

    /**
     * Callback for the result of refreshing the programs.
     */
    interface ProgramsCallback {
        fun onSuccess()
        fun onFailure()
    }

    /**
     * Builds the preview program for this asset, or returns null when the asset has no id.
     */
    fun Asset.buildProgram(context: Context,
                           isPreviewVideoEnabled: Boolean): PreviewProgram? {
        id?.let {
            // setType gives 0 when category is null or "movie" in any letter case, and 1 for any
            // other value, e.g. "documentary".
            val builder = PreviewProgram.Builder().apply {
                setChannelId(channelId)
                // Preview program type: 1 for series, 0 for movies
                setType(if (category != null && !category!!.equals("movie", ignoreCase = true)) 1 else 0)
                // Both the internal provider id and the intent URI carry the asset id, e.g. id 42
                // gives ".../asset/42/player".
                setInternalProviderId(it.toString())
                setIntentUri(Uri.parse("http://www.streaming.example/asset/" + it + "/player"))
            }

            if (isPreviewVideoEnabled) {
                val componentName = ComponentName(context, BlimPreviewVideoService::class.java)
                // The preview video URI appends the asset id to the preview programs URI and adds
                // an "input" query naming the TV input built from BlimPreviewVideoService.
                val previewVideoUri = ContentUris.withAppendedId(f_2.CONTENT_URI, it.toLong())
                        .buildUpon()
                        .appendQueryParameter("input", TvContract.buildInputId(componentName))
                        .build()
                builder.setPreviewVideoUri(previewVideoUri)
            }


            // A null or empty title leaves the program untitled.
            if (!titleEditorial.isNullOrEmpty()) {
                builder.setTitle(titleEditorial)
            }

            // The short synopsis wins; the full one is used only when the short one is null or
            // empty, and with neither no description is set.
            if (!synopsisShort.isNullOrEmpty()) {
                builder.setDescription(synopsisShort)
            } else
                if (!synopsis.isNullOrEmpty()) {
                    builder.setDescription(synopsis)
                }


            // Here it is the picture URL, not the id; when no landscape picture is found the
            // program has no poster art.
            ImageUtils.getPicture(this, context.getString(R.string.IMAGE_PROFILE_LANDSCAPE_DENSITY_XHDPI), false)?.let {
                val posterArtUri = Uri.parse(it)
                builder.setPosterArtUri(posterArtUri)
            }

            airDate?.let {
                // parse reads only the leading year and ignores the rest, so "2019-05-01" gives
                // release date "2019"; text that doesn't start with digits throws and no release
                // date is set.
                val sdf = SimpleDateFormat("yyyy", Locale.ROOT)
                try {
                    sdf.parse(it)?.let {
                        val cal = Calendar.getInstance()
                        cal.time = it
                        builder.setReleaseDate(cal.get(Calendar.YEAR).toString())
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            }

            duration?.let {
                // Duration is taken as seconds and stored in milliseconds, e.g. 5400 becomes
                // 5400000; zero or negative values set nothing.
                if (it.toInt() > 0) {
                    builder.setDurationMillis(it.toInt() * 1000)
                }
            }

            averageRating?.let {
                // The rating is stored as a decimal string, e.g. 4 becomes "4.0".
                builder.setReviewRatingStyle(0)
                builder.setReviewRating(it.toDouble().toString())
            }

            return builder.build()
        }
        return null
    }

    @TargetApi(26)
    fun refreshPrograms(callback: ProgramsCallback) {

        val context = Blim.getSharedInstance().applicationContext

        // A known user means the app data is ready, so recommended assets can be fetched directly.
        if (DataManager.getInstance().getUser() != null) {

            val assetsList = RecommendedAssetsAction.INSTANCE

            // RecommendedAssetsAction.INSTANCE serves as the subscribe function; ProgramsObserver
            // gets this service and the callback to store the results.
            rx.Observable.create(assetsList)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(ProgramsObserver(this, callback, context))


        } else {
            // InitManager is created before the page request, so the page load runs after
            // initialization with this version and device type.
            InitManager(Blim.getSharedInstance().applicationContext, "4.0.15", TrackingManager.DeviceType.ANDROID_TV)
            val action = PageAction<Any>("inicio")
            // Each of the three handlers gets the callback, so success, error and completion each
            // report through it.
            rx.Observable.create(action)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(StageWidgetAction(this, context, callback),
                            ErrorAction(callback),
                            CompleteAction(callback))
        }
    }

    companion object {

        /**
         * Id of the recommended channel.
         */
        @JvmField
        var channelId: Long = -1

        /**
         * Subscriptions that are unsubscribed when the service is destroyed.
         */
        @JvmField
        var subscriptions = b_2()

        /**
         * Deletes every preview program of the app.
         */
        @JvmStatic
        fun removePrograms(service: UpdateProgramsService, id: Long, context: Context) {

            // Only column 0, the program id, is read; the other projected columns are unused, and
            // the null selection matches every row the provider returns.
            val cursor = context.contentResolver.query(f_2.CONTENT_URI,
                    arrayOf(BaseColumns._ID, "internal_provider_id", "browsable"), null, null)

            while (cursor?.moveToNext() == true) {
                val programId = cursor.getLong(0)
                // A delete that affects no row is logged and the loop goes on with the next
                // program.
                if (context.contentResolver
                                .delete(ContentUris.withAppendedId(f_2.CONTENT_URI, programId),
                                        null, null) < 1) {
                    Log.e("UpdateProgramsService", "removeProgram id= $programId error")
                }
            }
            // The query may return null, in which case the loop never runs and nothing is closed.
            cursor?.close()
        }

        @JvmStatic
        fun createChannel(service: UpdateProgramsService, context: Context): Long {
            val builder = c_2.Builder().apply {
                setType(e_2.TYPE_PREVIEW)
                setDisplayName("Recomendados")
                val appLinkIntentUri = Uri.parse("tvrecommendation://app/browse/streaming")
                setAppLinkIntentUri(appLinkIntentUri)
            }

            // Channel values without the columns this SDK level or the app may not write
            val channelValues = ContentValues(builder.build().toContentValues())
            if (Build.VERSION.SDK_INT < 23) {
                channelValues.remove("app_link_color")
                channelValues.remove("app_link_text")
                channelValues.remove("app_link_icon_uri")
                channelValues.remove("app_link_poster_art_uri")
                channelValues.remove("app_link_intent_uri")
                channelValues.remove("internal_provider_flag1")
                channelValues.remove("internal_provider_flag2")
                channelValues.remove("internal_provider_flag3")
                channelValues.remove("internal_provider_flag4")
            }
            if (Build.VERSION.SDK_INT < 26) {
                channelValues.remove("internal_provider_id")
                channelValues.remove("transient")
                channelValues.remove("configuration_display_order")
                channelValues.remove("system_channel_key")
            }
            // These three are dropped at every SDK level; visibility is requested separately at
            // the end of this method.
            channelValues.remove("browsable")
            channelValues.remove("locked")
            channelValues.remove("system_approved")

            val channelId = context.contentResolver.run {
                val channelUrl = insert(e_2.CONTENT_URI, channelValues)
                // If the insert returns null the cast throws, so no id is returned for a failed
                // insert.
                ContentUris.parseId(channelUrl as Uri)
            }

            val channelLogoUri = Uri.parse("android.resource://com.braveno/drawable/ic_tv_channel")

            // Load the logo from a local resource or from the network
            var bitmap: Bitmap? = null
            var inputStream: InputStream? = null
            var connection: URLConnection? = null
            // normalizeScheme lowercases the scheme, so "Content" still matches; this URI's
            // android.resource scheme takes the content resolver branch.
            val scheme = channelLogoUri.normalizeScheme().scheme
            try {
                if ("android.resource" == scheme || "file" == scheme || "content" == scheme) {
                    inputStream = context.contentResolver.openInputStream(channelLogoUri)
                } else {
                    connection = URL(channelLogoUri.toString()).openConnection()
                    // The connection waits at most 3 seconds to connect and 10 seconds for data.
                    connection.connectTimeout = 3000
                    connection.readTimeout = 10000
                    inputStream = connection.getInputStream()
                }
                // decodeStream returns null for data it can't decode, and then no logo is stored.
                bitmap = BitmapFactory.decodeStream(inputStream)
            } catch (e: IOException) {
                // A failed load is only logged; the channel is still created and its id returned.
                Log.i("ChannelLogoUtils", "Failed to get logo from the URI: $channelLogoUri\n", e)
            } finally {
                // Runs on success and failure alike, closing the stream and disconnecting any HTTP
                // connection.
                if (inputStream != null) {
                    try {
                        inputStream.close()
                    } catch (e: IOException) {
                        // Ignored
                    }
                }
                if (connection is HttpURLConnection) {
                    connection.disconnect()
                }
            }

            // Store the logo in the system content provider
            bitmap?.let { logo ->
                val logoUri = TvContract.buildChannelLogoUri(channelId)
                try {
                    // use closes the stream even when compress or flush throws.
                    context.contentResolver.openOutputStream(logoUri).use { outputStream ->
                        logo.compress(Bitmap.CompressFormat.PNG, 100, outputStream!!)
                        outputStream.flush()
                    }
                } catch (e: SQLiteException) {
                    Log.i("ChannelLogoUtils", "Failed to store the logo to the system content provider.\n", e)
                } catch (e: IOException) {
                    Log.i("ChannelLogoUtils", "Failed to store the logo to the system content provider.\n", e)
                }
            }

            // requestChannelBrowsable exists only from API 26, so on older devices the channel
            // stays as inserted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                TvContract.requestChannelBrowsable(context, channelId)
            }
            // The local channelId shadows the companion field, which this method leaves unchanged;
            // callers must store the result there for buildProgram to use it.
            return channelId
        }
    }
}

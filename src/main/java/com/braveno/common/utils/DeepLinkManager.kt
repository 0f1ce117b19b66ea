/*
 * Turns a web link into a DeepLinkType plus a params map, kept in shared state that other code
 * reads. It then announces the result on deepLinkSubject. handleDeepLink normalises the URL to a
 * bare path, and the first matching prefix or exact path sets currentType and fills params. Any
 * exception during parsing calls reset. When a type was set, the subject emits whether profile
 * personalisation should open. reset clears both fields; params otherwise accumulate across calls.
 */
package com.braveno.common.utils

import rx.subjects.PublishSubject

object DeepLinkManager {

    @JvmField
    val deepLinkSubject: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Values are Int or String depending on the branch that wrote them.
     */
    @JvmField
    var params = mutableMapOf<String, Any>()
    @JvmField
    var currentType = DeepLinkType.NONE

    enum class DeepLinkType {
        NONE, LOGIN, INICIO, ASSET, MAS, MY_DOWNLOADS, WATCHLIST, REGISTERED_DEVICES, SEARCH, CHANNEL_DETAILS, EPG_GRID, EPG_LIST, EPG_LISTING, PROFILE
    }

    @JvmStatic
    fun reset(){
        currentType = DeepLinkType.NONE
        params = mutableMapOf()
    }
    @JvmStatic
    fun handleDeepLink(link: String?): Boolean {
        var openProfilePersonalisation = false
        try {
            val rawUrl = (link ?: "").replace("#", "%23").replace("https:", "http:")
                .replace("http://www.braveno.com", "")
                .replace("http://www-test.braveno.com", "")
                .replace("http://www-stage.braveno.com", "")
                .replace("http://www.streaming.example", "")

            if (rawUrl.isNotEmpty()) {
                when {
                    // This must precede the plain /cuenta/ingresar check, whose prefix also
                    // matches here. For example, /cuenta/ingresar?mso=5 gives anchor 5, while
                    // mso=abc gives -1.
                    rawUrl.startsWith("/cuenta/ingresar?mso=", ignoreCase = true) -> {
                        currentType = DeepLinkType.LOGIN
                        val providerId = rawUrl.replace("/cuenta/ingresar?mso=", "")
                        try { params["anchor"] = if (providerId.isNotEmpty()) providerId.toInt() else -1
                        } catch (e: NumberFormatException) { params["anchor"] = -1 }
                    }
                    rawUrl.startsWith("/cuenta/ingresar", ignoreCase = true) -> {
                        currentType = DeepLinkType.LOGIN
                    }
                    rawUrl.startsWith("/inicio", ignoreCase = true) -> {
                        currentType = DeepLinkType.INICIO
                        // For example, /inicio#index3 arrives as /inicio%23index3 and gives anchor
                        // 3, while a bare /inicio gives 0.
                        val anchor = rawUrl
                            .replace("/inicio%23index", "")
                            .replace("/INICIO%23index", "")
                        try { params["anchor"] = if (anchor.isNotEmpty()) anchor.toInt() else 0
                        } catch (e: NumberFormatException) { params["anchor"] = 0 }
                    }
                    rawUrl.startsWith("/asset") -> {
                        currentType =  DeepLinkType.ASSET
                        params["player"] = rawUrl.contains("/player")
                        // For example, /asset/123/player gives player true and assetId 123. A
                        // non-numeric id throws, and the outer catch resets everything.
                        params["assetId"] = rawUrl.replace("/asset/", "").replace("/player", "").toInt()
                    }
                    rawUrl == "/cuenta/mas" -> {
                        currentType =  DeepLinkType.MAS
                    }
                    rawUrl == "/cuenta/descargas" -> {
                        currentType =  DeepLinkType.MY_DOWNLOADS
                    }
                    rawUrl == "/cuenta/favoritos" -> {
                        currentType =  DeepLinkType.WATCHLIST
                    }
                    rawUrl == "/cuenta/admindispositivos" -> {
                        currentType =  DeepLinkType.REGISTERED_DEVICES
                    }
                    // A /cuenta/perfiles link with no suffix sets PROFILE without any type param.
                    rawUrl.startsWith("/cuenta/perfiles") -> {
                        currentType = DeepLinkType.PROFILE
                        val profileParams = rawUrl.replace("/cuenta/perfiles", "")
                        if (profileParams.isNotEmpty()) {
                            when {
                                profileParams.startsWith("/nuevo") -> {
                                    params["type"] = "create"
                                }
                                profileParams.startsWith("/editar") -> {
                                    params["type"] = "edit"
                                    params["profileId"] = profileParams.replace("/editar/", "")
                                }
                                profileParams.startsWith("/eliminar") -> {
                                    params["type"] = "delete"
                                    params["profileId"] = profileParams.replace("/eliminar/", "")
                                }
                                profileParams.startsWith("/personalizacion") -> {
                                    params["type"] = "personalization"
                                    openProfilePersonalisation = true
                                }
                            }
                        }
                    }
                    rawUrl.startsWith("/v2/search") || rawUrl.startsWith("/search") -> {
                        currentType =  DeepLinkType.SEARCH
                        // Every ? is removed, then pairs are split on & and =. For example,
                        // /search?q=abc&page=2 gives q to "abc" and page to "2" as strings. A pair
                        // with no = throws, and everything is reset.
                        val params2 = rawUrl.replace("/v2/search", "").replace("/search", "").replace("?", "")
                        if(params2.isNotEmpty()){
                            params.putAll(params2.split("&").map { val a = it.split("="); Pair(a[0], a[1]) })
                        }
                    }
                    //example : /canal/2139/reproducir?listado=29488971
                    rawUrl.startsWith("/canal") -> {
                        currentType = DeepLinkType.EPG_LISTING
                        // Destructuring needs at least two parts, so a link with no ? throws and
                        // is reset.
                        val (channel, listingSection) = rawUrl.split("?")
                        params["channelId"] = channel.replace("/canal/", "").replace("/reproducir", "").toInt()
                        params["listingId"] = listingSection.replace("listado=", "").toInt()
                    }
                    rawUrl.startsWith("/tv/epg") -> {
                        val params2 = rawUrl.replace("/tv/epg", "")
                        when {
                            // For example, /tv/epg#/live?channel=7 gives CHANNEL_DETAILS with
                            // channelId 7.
                            params2.startsWith("%23/live?channel=") -> {
                                currentType = DeepLinkType.CHANNEL_DETAILS
                                params["channelId"] = params2.replace("%23/live?channel=", "").toInt()
                            }
                            params2.startsWith("%23/epg") -> {
                                currentType = DeepLinkType.EPG_GRID
                                // For example, %23/epg%23index4 gives channelId 4. An empty or
                                // non-numeric index gives 0.
                                val channelIndex = params2.replace("%23/epg%23index", "")
                                try { params["channelId"] = if (channelIndex.isNotEmpty()) channelIndex.toInt() else 0
                                } catch (e: NumberFormatException) { params["channelId"] = 0 }
                            }
                            // Bare /tv/epg yields EPG_LIST with channelId 0. Any other suffix
                            // matches nothing here and sets no type.
                            params2.isEmpty() || params2.startsWith("%23index") -> {
                                currentType = DeepLinkType.EPG_LIST
                                val channelIndex = params2.replace("%23index", "")
                                try { params["channelId"] = if (channelIndex.isNotEmpty()) channelIndex.toInt() else 0
                                } catch (e: NumberFormatException) { params["channelId"] = 0 }
                            }
                        }
                    }
                }
            } else {
                reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reset()
        }
        // Emission and the return value both depend only on the final currentType. Because parse
        // failures reset it to NONE, a failed parse neither emits nor returns true.
        if(currentType != DeepLinkType.NONE){
            deepLinkSubject.onNext(openProfilePersonalisation)
        }
        return currentType != DeepLinkType.NONE
    }
}

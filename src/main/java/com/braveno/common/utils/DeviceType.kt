package com.braveno.common.utils

object DeviceTypeResolver {
    /**
     * The device kinds TabletDetector tells apart.
     */
    enum class DeviceType {
        PHONE, TABLET, TV, UNKNOWN
    }
}

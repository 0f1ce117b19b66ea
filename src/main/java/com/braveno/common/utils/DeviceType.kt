package com.braveno.common.utils

object DeviceTypeResolver {
    /**
     * Private, so visible only inside DeviceTypeResolver.
     */
    private enum class DeviceType {
        PHONE, TABLET, TV, UNKNOWN
    }
}

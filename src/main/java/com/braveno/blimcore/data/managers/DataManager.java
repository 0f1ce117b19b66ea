/*
 * Holds process-wide session state in a lazily created singleton: the user, device configuration,
 * menu, credentials and an init point. It also derives feature flags from that state. Every field
 * starts as null and changes only through its setter, so each config-based check returns false
 * until a DeviceConfig has been set. The registration, payment and update checks step through
 * devices, then android, then the setting, testing each step for null before unboxing the Boolean.
 */
package com.braveno.blimcore.data.managers;

import android.content.Context;
import android.os.Build;

import com.braveno.blimcore.data.models.device_config.DeviceConfig;
import com.braveno.blimcore.data.models.menu.Menu;
import com.braveno.blimcore.data.models.mso.InitPoint;
import com.braveno.blimcore.data.models.user.User;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

public class DataManager {
    private static DataManager instance;

    private User user;
    private DeviceConfig deviceConfig;
    private Menu menu;
    private String userName;
    private String userPassword;
    private InitPoint initPoint;

    private DataManager() {
        user = null;
        deviceConfig = null;
        menu = null;
        userName = null;
        userPassword = null;
        initPoint = null;
    }

    /**
     * Creates the instance on the first call, and every later call returns that same object. As a
     * result, all callers share one copy of the fields.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }

        return instance;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig;
    }

    public void setDeviceConfig(DeviceConfig deviceConfig) {
        this.deviceConfig = deviceConfig;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public InitPoint getInitPoint() {
        return initPoint;
    }

    public void setInitPoint(InitPoint initPoint) {
        this.initPoint = initPoint;
    }

    public boolean isGooglePlayServicesAvailable(Context context) {
        // A result of 0 means the services are present and up to date
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0;
    }

    /**
     * In-app billing needs Play services to report success and a manufacturer other than Amazon.
     * The name is compared ignoring case, so "AMAZON" blocks billing as well.
     */
    public boolean isAllowIab(Context context) {
        return isGooglePlayServicesAvailable(context) && !Build.MANUFACTURER.equalsIgnoreCase("Amazon");
    }

    public boolean isAllowRegistration(Context context) {

        // Returns false rather than throwing when any level of the config, or the flag itself, is
        // null. Only an explicit true enables registration.
        return deviceConfig != null && deviceConfig.getDevices() != null && deviceConfig.getDevices().getAndroid() != null
                && deviceConfig.getDevices().getAndroid().getAllowRegistration() != null && deviceConfig.getDevices().getAndroid().getAllowRegistration();
    }

    public boolean isAllowPayment(Context context) {
        // Needs both in-app billing and the config flag. On an Amazon device this is false
        // whatever the config says, because isAllowIab already fails there.
        return this.isAllowIab(context) && deviceConfig != null && deviceConfig.getDevices() != null && deviceConfig.getDevices().getAndroid() != null
                && deviceConfig.getDevices().getAndroid().getAllowPayment() != null && deviceConfig.getDevices().getAndroid().getAllowPayment();
    }

    public boolean isMParticleEnabled() {
        // Unlike the checks around it, this reads the library object and its flag without testing
        // them for null. Both must therefore be present whenever the Android section is.
        return deviceConfig != null && deviceConfig.getDevices() != null && deviceConfig.getDevices().getAndroid() != null && deviceConfig.getDevices().getAndroid().getLibrary().getMParticle();
    }

    public boolean isLastUpdateMandatory(Context context) {
        // Amazon devices are never told an update is mandatory, whatever the config says.
        return !Build.MANUFACTURER.equalsIgnoreCase("Amazon") && deviceConfig != null && deviceConfig.getDevices() != null && deviceConfig.getDevices().getAndroid() != null
                && deviceConfig.getDevices().getAndroid().getLastUpdateMandatory() != null && deviceConfig.getDevices().getAndroid().getLastUpdateMandatory();
    }

    public boolean isFabricEnabled() {
        return deviceConfig != null && deviceConfig.getDevices() != null && deviceConfig.getDevices().getAndroid() != null && deviceConfig.getDevices().getAndroid().getLibrary().getFabric();
    }
}

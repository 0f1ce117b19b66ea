// Stand-in for Google Play services installed on the phone (a host's part, not the app's): the
// runner installs this Robolectric shadow so that the phone reports Play services as present, as a
// phone with Google's apps does. Nothing of the services themselves runs (the Play Store's billing
// service's stand-in is PlayStoreBillingOnThePhone, the Cast module's is CastOnThePhone).
package stubs.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class GooglePlayServicesOnThePhone {

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        return ConnectionResult.SUCCESS;
    }
}

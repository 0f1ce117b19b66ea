/*
 * Binder interface with no methods, passed to ISessionManager's addCallback and removeCallback.
 */
package app.cast.framework;

import android.os.IInterface;

public interface SessionCallback extends IInterface {
}

package requests;

import api.actions.AccountInfoCallback;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.error.BlimThrowable;
import rx.Observable;
import rx.Subscriber;

/**
 * The session check after a sign-in: asks the API for the signed-in account (UserManager.retrieveAccountInfo)
 * and emits null when the session holds, or the failure as a BlimThrowable item (AccountInfoCallback).
 */
public class SessionRequest {
    public static final class Default implements Observable.OnSubscribe<BlimThrowable> {
        public static final Default INSTANCE = new Default();

        @Override
        @SuppressWarnings("unchecked")
        public void call(Subscriber<? super BlimThrowable> subscriber) {
            new UserManager().retrieveAccountInfo(new AccountInfoCallback((Subscriber<Object>) (Subscriber<?>) subscriber));
        }
    }
}

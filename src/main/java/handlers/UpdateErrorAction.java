package handlers;

import rx.functions.Action1;

/**
 * Reports a failed resume-play widget update; the widget keeps its previous content.
 */
public class UpdateErrorAction implements Action1<Throwable> {
    @Override
    public void call(Throwable throwable) {
        throwable.printStackTrace();
    }
}

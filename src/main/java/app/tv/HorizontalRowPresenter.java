/*
 * A ListRowPresenter for horizontal Leanback rows. It turns off rounded corners on children and
 * the default shadow. Each time a row is bound, its grid gets 31-pixel item spacing and a
 * ScrollListenerAction run through an RxJava Observable.
 */
package app.tv;

import android.view.ViewGroup;

import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ListRowView;
import androidx.leanback.widget.RowPresenter;

import api.actions.ScrollListenerAction;


public class HorizontalRowPresenter extends ListRowPresenter {

    public HorizontalRowPresenter(int focusZoomFactor) {
        // ListRowPresenter uses focusZoomFactor to choose how much focused items zoom.
        super(focusZoomFactor);
        enableChildRoundedCorners(false);
    }

    @Override
    public RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        RowPresenter.ViewHolder vh = super.createRowViewHolder(parent);
        return vh;
    }

    @Override
    public void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);

        ListRowView listRowView = (ListRowView) holder.view;
        HorizontalGridView gridView = listRowView.getGridView();

        // HorizontalGridView spacing is given in pixels.
        gridView.setHorizontalSpacing(31);

        // Every bind makes a new action and a new subscription for that row's grid.
        ScrollListenerAction action = new ScrollListenerAction(gridView);

        // subscribeOn runs the action's subscribe work on an io thread, observeOn delivers
        // emissions on the main thread, and subscribe() passes no handlers.
        rx.Observable.create(action)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe();
    }

    @Override
    public boolean isUsingDefaultShadow() {
        return false;
    }
}

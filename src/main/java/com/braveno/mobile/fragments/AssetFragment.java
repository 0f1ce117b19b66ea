package com.braveno.mobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.braveno.R;
import com.braveno.blimcore.data.managers.UserManager;
import com.braveno.blimcore.data.models.asset.Asset;
import com.braveno.blimcore.data.models.error.BlimError;
import com.braveno.common.iab.SubscriptionGate;
import com.braveno.mobile.activities.InitActivity;
import com.braveno.mobile.cast.BlimMediaRouteButton;
import com.braveno.mobile.viewmodel.AssetPageViewModel;

import app.callbacks3.AssetPlayerLauncher;
import app.ui.lifecycle.ViewAttacher;
import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * The asset detail screen inside AssetActivity: AssetPageViewModel loads the asset and builds the
 * header, tabs, episodes and recommendations, and this fragment shows what it attaches.
 */
public class AssetFragment extends Fragment implements ViewAttacher, AssetPageViewModel.AssetPageEvents {

    /** Set while the player (request 1000) is open; AssetActivity clears it on the result. */
    public static boolean awaitingActivityResult = false;
    /** Cleared by BaseActivity when the app goes to the background. */
    public static boolean resumeAllowed = true;
    /** When set, the next completed load asks for another one (AssetPageViewModel). */
    public static boolean shouldRefresh = false;
    /** The value of the "isFromChromecastDisconnection" argument, passed on to the player. */
    public static boolean fromChromecastDisconnection = false;

    private static final String SCREEN_NAME = "Asset Details Screen";

    @BindView(R.id.action_bar_asset_detail)
    public RelativeLayout actionBar;
    @BindView(R.id.text_action_bar_asset_detail_title)
    public TextView textViewTitle;
    @BindView(R.id.asset_fragment_main_container)
    public LinearLayout mainContainer;
    @BindView(R.id.progress_bar)
    public RelativeLayout progressBarLoading;
    @BindView(R.id.media_route_button)
    public BlimMediaRouteButton mediaRouteButton;

    public int assetId;
    public int seasonNumber;
    public boolean openInPlaybackMode;
    public Asset asset;
    public AssetPageViewModel viewModel;

    public static AssetFragment newInstance(int assetId, boolean openInPlaybackMode, boolean isFromChromecastDisconnection) {
        return newInstanceWithSeason(assetId, 0, openInPlaybackMode, isFromChromecastDisconnection);
    }

    public static AssetFragment newInstanceWithSeason(int assetId, int seasonNumber, boolean openInPlaybackMode, boolean isFromChromecastDisconnection) {
        AssetFragment fragment = new AssetFragment();
        Bundle args = new Bundle();
        args.putInt("assetId", assetId);
        args.putInt("seasonNumber", seasonNumber);
        args.putBoolean("playbackShortCut", openInPlaybackMode);
        args.putBoolean("isFromChromecastDisconnection", isFromChromecastDisconnection);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A new page waits for no player's result: a player whose task the app cleared (a link came while it played) sends none.
        awaitingActivityResult = false;
        Bundle args = getArguments();
        if (args != null) {
            assetId = args.getInt("assetId", 0);
            seasonNumber = args.getInt("seasonNumber", 0);
            openInPlaybackMode = args.getBoolean("playbackShortCut", false);
            fromChromecastDisconnection = args.getBoolean("isFromChromecastDisconnection", false);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_asset, container, false);
        ButterKnife.bind(this, view);
        View close = view.findViewById(R.id.button_action_bar_asset_detail_close);
        if (close != null) {
            close.setOnClickListener(v -> {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            });
        }
        viewModel = new AssetPageViewModel(getActivity(), this, this);
        viewModel.pageIndex = assetId;
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mediaRouteButton != null) {
            mediaRouteButton.setActivity(getActivity());
        }
    }

    /** Each resume loads the asset again (release starts a load for pageIndex). */
    @Override
    public void onResume() {
        super.onResume();
        if (viewModel != null && !awaitingActivityResult) {
            viewModel.pageIndex = assetId;
            viewModel.release();
        }
    }

    @Override
    public void onDestroy() {
        if (viewModel != null) {
            viewModel.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void attach(@NonNull ViewGroup parent) {
        setProgressVisible(View.GONE);
        if (parent.getParent() != null) {
            ((ViewGroup) parent.getParent()).removeView(parent);
        }
        mainContainer.removeAllViews();
        mainContainer.addView(parent);
        mainContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void detach() {
        setProgressVisible(View.GONE);
        mainContainer.removeAllViews();
    }

    @Override
    public void refresh() {
        setProgressVisible(View.VISIBLE);
    }

    @Override
    public void showAsset(@NonNull Asset asset) {
        this.asset = asset;
        if (textViewTitle != null) {
            textViewTitle.setText(asset.getTitleEditorial() != null ? asset.getTitleEditorial() : asset.getTitle());
        }
        // A playback shortcut (widget or deep link) starts the player once the asset is known; the
        // subscription gate decides whether it may play.
        if (openInPlaybackMode && getContext() != null) {
            openInPlaybackMode = false;
            awaitingActivityResult = true;
            SubscriptionGate.INSTANCE.retrieveAccountAndStart(true, SCREEN_NAME, getContext(), new AssetPlayerLauncher(getContext(), this));
        }
    }

    @Override
    public void showError(@Nullable BlimError error, @Nullable Asset asset) {
        setProgressVisible(View.GONE);
        if (getContext() != null && error != null && error.getMessage() != null) {
            Toast.makeText(getContext(), error.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRefreshRequested() {
        shouldRefresh = false;
        if (viewModel != null) {
            viewModel.release();
        }
    }

    /** An unauthorized answer: the stored user is removed and the app starts again from InitActivity. */
    @Override
    public void logout() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        new UserManager().deleteUser(activity.getApplicationContext());
        Intent intent = new Intent(activity.getApplicationContext(), InitActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.getApplication().startActivity(intent);
    }

    private void setProgressVisible(int visibility) {
        FragmentActivity activity = getActivity();
        if (activity != null && progressBarLoading != null) {
            activity.runOnUiThread(() -> progressBarLoading.setVisibility(visibility));
        }
    }
}

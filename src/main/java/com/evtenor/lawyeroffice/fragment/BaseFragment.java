/*
 * Base for the app's fragments: it forwards navigation, loading and dialog calls to the hosting
 * MainActivity and routes every data refresh through loadData. loadData calls onCloudLoad when a
 * user is logged in and online, and onLocalLoad otherwise. Subclasses override those two hooks.
 * While the fragment is started, a broadcast receiver maps the four *_LOADED actions onto the
 * onGetCloud* hooks. By default those hooks reload locally, so a subclass that keeps the defaults
 * redraws from local data whenever MainActivity reports a load.
 */
package com.evtenor.lawyeroffice.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.MainActivity;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;

/**
 * Each method that casts getActivity() needs MainActivity as the host; any other activity makes
 * the cast throw ClassCastException.
 */
public class BaseFragment extends Fragment {

    /**
     * Stays null until setSwipeRefreshLayout is called, which is why swipeSetRefresh checks it.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    public BaseFragment() {
    }

    /**
     * Must be given a non-null layout, since it is dereferenced at once. Pull-to-refresh then
     * calls loadData, and subclasses show or hide the spinner through swipeSetRefresh.
     */
    public final void setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        mSwipeRefreshLayout = swipeRefreshLayout;

        mSwipeRefreshLayout.setColorSchemeResources(
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    public final SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    /**
     * Posting defers setRefreshing to the view's message queue, so it runs on the UI thread after
     * work already queued. Fragments that never set a layout can still call this safely, because
     * of the null check.
     */
    public final void swipeSetRefresh(final boolean refresh) {
        if (mSwipeRefreshLayout == null) return;
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refresh);
            }
        });
    }

    /**
     * goHome, showLoading and showFragment skip the call when the activity is gone or finishing.
     * The other forwarders have no such check and need the fragment to be attached.
     */
    public final void goHome() {
        if (getActivity() == null || getActivity().isFinishing()) return;

        ((MainActivity) getActivity()).showFragment(new HomeFragment(), R.id.fragmentContainer);
    }

    public final void setPageTitle(String title) {
        ((MainActivity) getActivity()).setPageTitle(title);
    }

    public final void showLoading(boolean isShowing) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        ((MainActivity) getActivity()).showLoading(isShowing);
    }

    public final void showFragment(Fragment fragment, int containerId) {
        if (getActivity() == null || getActivity().isFinishing()) return;

        ((MainActivity) getActivity()).showFragment(fragment, containerId);
    }

    public final void confirm(String title, String msg, DialogInterface.OnClickListener onYesClickListener) {
        ((MainActivity) getActivity()).confirm(title, msg, onYesClickListener);
    }

    public final NavigationView getNavigationView() {
        return ((MainActivity) getActivity()).getNavigationView();
    }

    public final BottomNavigationView getBottomNavigationView() {
        return ((MainActivity) getActivity()).getBottomNavigationView();
    }

    public final void updateBottomNavigationState(int selectedItemId) {
        ((MainActivity) getActivity()).updateBottomNavigationState(selectedItemId);
    }

    public final void getCloudClients() {
        ((MainActivity) getActivity()).getCloudClients();
    }

    /**
     * Example: logged in but offline goes to onLocalLoad; logged out always goes local, whatever
     * the connection.
     */
    public final void loadData() {

        if (App.get().isLoggedIn()) {

            if (App.get().getAppHelper().isOnline()) onCloudLoad();
            else onLocalLoad();

        } else onLocalLoad();
    }

    /**
     * Both hooks are empty here, so a subclass that overrides neither shows nothing on refresh.
     */
    @SuppressWarnings("SameReturnValue")
    public void onLocalLoad() {
    }

    @SuppressWarnings("SameReturnValue")
    public void onCloudLoad() {
    }

    /**
     * Each of these four hooks falls back to onLocalLoad, so a subclass redraws from its local
     * source when the matching broadcast arrives, unless it overrides the hook.
     */
    public void onGetCloudClients() {
        onLocalLoad();
    }

    public void onGetCloudLawsuits() {
        onLocalLoad();
    }

    public void onGetCloudReports() {
        onLocalLoad();
    }

    public void onGetCloudTasks() {
        onLocalLoad();
    }

    /**
     * MainActivity sends the *_LOADED actions with sendBroadcast, so the receiver listens on the
     * context while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(MainActivity.ACTION_CLIENTS_LOADED);
        filter.addAction(MainActivity.ACTION_LAWSUITS_LOADED);
        filter.addAction(MainActivity.ACTION_REPORTS_LOADED);
        filter.addAction(MainActivity.ACTION_TASKS_LOADED);
        requireContext().registerReceiver(mReceiver, filter);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with the registration in onStart; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        requireContext().unregisterReceiver(mReceiver);
    }

    /**
     * Created once with the fragment, so the same instance is registered and unregistered on each
     * start and stop.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the four actions added in onStart pass the filter, so the default branch does
            // nothing.
            switch (intent.getAction()) {
                case MainActivity.ACTION_CLIENTS_LOADED:
                    onGetCloudClients();
                    break;

                case MainActivity.ACTION_LAWSUITS_LOADED:
                    onGetCloudLawsuits();
                    break;

                case MainActivity.ACTION_REPORTS_LOADED:
                    onGetCloudReports();
                    break;

                case MainActivity.ACTION_TASKS_LOADED:
                    onGetCloudTasks();
                    break;

                default:
                    break;
            }
        }
    };
}

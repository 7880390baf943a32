/*
 * Provides the shared helpers that every screen in the app inherits: pull-to-refresh wiring, a
 * connectivity check run on resume for logged-in users, bottom sheets, fragment swapping, toasts,
 * image loading, confirm and text-input dialogs, a blocking spinner and a date picker. The refresh
 * layout, the current bottom sheet and the spinner are kept in fields, so each show call replaces
 * the previous one and each hide call acts only on the latest. Subclasses call these helpers from
 * their own lifecycle methods; BaseDataActivity relies on checkConnection and confirm.
 */
package com.evtenor.lawyeroffice.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evtenor.lawyeroffice.App;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Calendar;

public class BaseActivity extends AppCompatActivity {

    private static final int RESULT_LOAD_IMAGE = 1;
    private static final int CAMERA_REQUEST = 2;
    private KProgressHUD loadingProgress;
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * The layout must be passed in before swipeSetRefresh can do anything, because until then the
     * field stays null and that method returns early.
     */
    public void setSwipeRefreshLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
        this.mSwipeRefreshLayout = mSwipeRefreshLayout;
        this.mSwipeRefreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_light);

        //Prepare an event for pull refresh
        getSwipeRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs onResume directly, so whatever a subclass does there runs again,
                // including the connection check when the user is logged in.
                onResume();
            }
        });
    }

    public SwipeRefreshLayout getSwipeRefreshLayout() {
        return mSwipeRefreshLayout;
    }

    public void swipeSetRefresh(final boolean refresh) {
        if (mSwipeRefreshLayout == null) {
            return;
        }

        // Posting to the view's queue defers the change until the view processes its message
        // queue, so the call can be made before layout or from outside the UI thread.
        mSwipeRefreshLayout.post(new Runnable() {

            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(refresh);
            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected void onResume() {
        super.onResume();
        if (App.get().isLoggedIn()) {
            checkConnection();
        }
    }

    /**
     * Returns false and shows a long toast when neither the mobile nor the Wi-Fi network is
     * connected or connecting; a connection on any other network type is not checked, so it also
     * counts as offline here.
     */
    public final boolean checkConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Devices without a mobile or Wi-Fi radio report no info for that type
        NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean is3g = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifi = wifiInfo != null && wifiInfo.isConnectedOrConnecting();

        if (!is3g && !isWifi) {
            Toast.makeText(this, "برجاء التحقق من اتصالك بالإنترنت", Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    private BottomSheetDialog mBottomSheetDialog;

    public void hideBottomSheetDialog() {
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    /**
     * Each call builds a new sheet and overwrites the field, so hideBottomSheetDialog afterwards
     * dismisses only this latest sheet, not any earlier one still showing.
     */
    public void showBottomSheetDialog(View view) {
        mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Cleared on dismiss so that a later hideBottomSheetDialog does nothing, unless a
                // newer sheet has taken the field.
                if (mBottomSheetDialog == dialog) mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Replaces whatever is in the container with the given fragment and records the step on the
     * back stack under the fragment's simple class name, so Back restores the previous fragment.
     * commitAllowingStateLoss avoids an exception when called after the activity has saved its
     * state, but such a change may be lost if the activity is later restored.
     */
    public void showFragment(Fragment fragment, int resourceId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(resourceId, fragment);
        fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    public void setImageUrl(ImageView mImg, String mImageUrl) {
        // Null or blank URLs leave the view's current image untouched; any exception thrown by the
        // Glide call is caught and ignored.
        if (mImageUrl == null || mImageUrl.trim().equals("")) {
            return;
        }

        try {
            Glide.with(this)
                    .load(mImageUrl)
                    .centerCrop()
                    .into(mImg);
        } catch (Exception e) {

        }
    }

    public void confirm(String mTitle, String mMessage, DialogInterface.OnClickListener mCallbackListener) {
        new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog)
                .setTitle(mTitle)
                .setMessage(mMessage)
                .setNegativeButton("الغاء", null)
                .setPositiveButton("موافق", mCallbackListener)
                .show();
    }

    /**
     * The TextWatcher is used only as a callback carrier: on the positive button its three methods
     * run once each, in order, with the final text and zero counts, so the caller reads the
     * entered value in afterTextChanged. Cancel calls none of them.
     */
    public void input(String mTitle, String mMessage, final TextWatcher mCallbackListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Light_Dialog);
        final EditText et = new EditText(this);

        builder.setTitle(mTitle).setView(et).setMessage(mMessage)
                .setNegativeButton("الغاء", null)
                .setPositiveButton("موافق", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallbackListener != null) {
                            mCallbackListener.beforeTextChanged(et.getText(), 0, 0, 0);
                            mCallbackListener.onTextChanged(et.getText(), 0, 0, 0);
                            mCallbackListener.afterTextChanged(et.getText());
                        }
                    }
                }).show();
    }

    /**
     * Sets the view height to keep the drawable's proportions at the current measured width, plus
     * a margin. For a 400x200 drawable the ratio is 2; with a measured width of 300 and a margin
     * of 10, the height becomes 300 / 2 + 10 = 160. The view must already be measured and must
     * hold a drawable, otherwise the width is 0 or getDrawable() is null.
     */
    public void aspectRatioByWidth(ImageView mRatioImg, int mHeightMargin) {
        if (mRatioImg == null) {
            return;
        }

        // WIDTH * (IMG HEIGHT / IMG WIDTH) = HEIGHT
        int imgWidth = mRatioImg.getDrawable().getIntrinsicWidth();
        int imgHeight = mRatioImg.getDrawable().getIntrinsicHeight();
        double ratio = (double) imgWidth / (double) imgHeight;
        double width = mRatioImg.getMeasuredWidth();
        ViewGroup.LayoutParams params = mRatioImg.getLayoutParams();
        params.height = (int) (width / ratio + mHeightMargin);
        mRatioImg.setLayoutParams(params);
    }

    public void aspectRatioByHeight(ImageView mRatioImg) {

    }


    /**
     * true shows the spinner without a label and false hides it.
     */
    public void showLoading(boolean show) {
        if (show) {
            showLoading(null);
        } else {
            hideLoading();
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        // Hiding first keeps only one spinner on screen, because the field is about to be
        // overwritten and would otherwise lose the older one. The spinner cannot be cancelled by
        // the user, so every call must be matched by hideLoading.
        hideLoading();

        loadingProgress = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
        if (message != null && !message.trim().equals("")) {
            loadingProgress.setLabel(message);
        }
        loadingProgress.show();
    }

    public void hideLoading() {
        // The field keeps the last spinner after it is dismissed; isShowing stops a second dismiss
        // on one that is already closed.
        if (loadingProgress != null && loadingProgress.isShowing()) {
            loadingProgress.dismiss();
        }
    }

    /**
     * Expects the view text as year-month-day separated by "-". Any other shape, including empty
     * text (which splits into one part), opens the picker on today's date.
     */
    public final void showDateSelect(final TextView mDateView) {
        String[] mDateArray = mDateView.getText().toString().split("-");
        int year = 0;
        int month = 0;
        int day = 0;

        if (mDateArray == null || mDateArray.length != 3) {
            Calendar myCalendar = Calendar.getInstance();
            year = myCalendar.get(Calendar.YEAR);
            month = myCalendar.get(Calendar.MONTH);
            day = myCalendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // The leading "0" makes an empty part parse as 0 instead of throwing. The month is
            // reduced by one because DatePickerDialog counts months from zero, so a stored 12
            // opens as month 11.
            year = Integer.parseInt("0" + mDateArray[0]);
            month = Integer.parseInt("0" + mDateArray[1]) - 1;
            day = Integer.parseInt("0" + mDateArray[2]);
        }

        final DatePickerDialog mDateDiag = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // Converts the picker's zero-based month back to 1-12 and pads single digits, so
                // month index 8 is written as "09" and day 5 as "05". This keeps the text in the
                // same form that the parsing above reads.
                month += 1;
                String mMonth = String.valueOf(month).length() < 2 ? "0" + month : "" + month;
                String mDay = String.valueOf(day).length() < 2 ? "0" + day : "" + day;

                mDateView.setText(year + "-" + mMonth + "-" + mDay);
            }

            @Override
            protected void finalize() throws Throwable {
                super.finalize();
            }
        }, year, month, day);

        mDateDiag.setTitle("إختر تاريخ");
        mDateDiag.show();
    }
}

/*
 * Shows the account screen: the lawyer's name, email and office read from the app profile, plus
 * buttons that lead to onboarding, profile and office screens. Logout and data erase each ask for
 * confirmation through confirm before doing anything. The web-login button only shows a toast.
 */
package com.evtenor.lawyeroffice.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.activity.OfficeActivity;
import com.evtenor.lawyeroffice.activity.OnboardActivity;
import com.evtenor.lawyeroffice.activity.ProfileActivity;
import com.evtenor.lawyeroffice.model.Profile;

public class AccountFragment extends BaseFragment{

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_account, container, false);

        setSwipeRefreshLayout(rootView.findViewById(R.id.swiperefresh));
        // Profile is read once when the view is created, so later profile edits show only after
        // the view is built again.
        Profile _profile = App.get().getProfile();

        ((TextView) rootView.findViewById(R.id.txtLawyerName)).setText(_profile.getLawyerName());
        ((TextView) rootView.findViewById(R.id.txtEmail)).setText(_profile.getLawyerEmail());
        ((TextView) rootView.findViewById(R.id.txtOfficeName)).setText(_profile.getTeamOwner() + " مكتب");

        rootView.findViewById(R.id.btnWelcome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OnboardActivity.class));
            }
        });

        rootView.findViewById(R.id.btnLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm("تسجيل الخروج", "انت على وشك تسجيل الخروج. هل انت متأكد؟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Login data is cleared before goHome, so the next screen sees a
                        // logged-out session.
                        App.get().getSessionHelper().clearLoginData();

                        goHome();
                    }
                });
            }
        });

        rootView.findViewById(R.id.btnEraseData).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm("مسح البيانات", "سوف يتم حذف جميع البيانات. هل انت متأكد؟", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Erases data through the app data factory only after the user confirms.
                        App.get().getDataFactory().eraseData();
                    }
                });
            }
        });

        rootView.findViewById(R.id.btnProfile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), ProfileActivity.class));
            }
        });

        rootView.findViewById(R.id.btnOffice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), OfficeActivity.class));
            }
        });

        rootView.findViewById(R.id.btnWebLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getActivity(), "خدمة الويب قيد التطوير وسوف تكون متاحة فى الاصدار القادم",
                        Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Passing null asks the base fragment to show its default page title.
        setPageTitle(null);
    }
}

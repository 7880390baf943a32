/*
 * Gives lawsuit-screen fragments access to the Lawsuit model owned by their host, which must be a
 * LawsuitActivity or the cast fails.
 */
package com.evtenor.lawyeroffice.fragment.lawsuit;

import androidx.fragment.app.Fragment;

import com.evtenor.lawyeroffice.activity.LawsuitActivity;
import com.evtenor.lawyeroffice.model.Lawsuit;

public class BaseLawsuitFragment extends Fragment {

    public final Lawsuit getLawsuitModel() {
        return ((LawsuitActivity) getActivity()).getLawsuitModel();
    }
}

/*
 * Gives file-screen fragments access to the File model owned by their host, which must be a
 * FileActivity or the cast fails.
 */
package com.evtenor.lawyeroffice.fragment.file;

import androidx.fragment.app.Fragment;

import com.evtenor.lawyeroffice.activity.FileActivity;
import com.evtenor.lawyeroffice.model.File;

public class BaseFileFragment extends Fragment {

    public final File getFileModel() {
        return ((FileActivity) getActivity()).getFileModel();
    }
}

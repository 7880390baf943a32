/*
 * Callback for a tapped backup file; deleting is optional.
 */
package com.evtenor.lawyeroffice.interfaces;

import java.io.File;

public interface BackupClickListener {
    void onBackupClick(File backup, int position);
    default void onBackupDelete(File backup, int position) {}
}

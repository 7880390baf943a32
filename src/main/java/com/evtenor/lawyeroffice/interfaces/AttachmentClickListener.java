/*
 * Callback for a tapped attachment file; deleting is optional.
 */
package com.evtenor.lawyeroffice.interfaces;

import java.io.File;

public interface AttachmentClickListener {
    void onAttachmentClick(File file, int position);
    default void onAttachmentDelete(File file, int position) {}
}

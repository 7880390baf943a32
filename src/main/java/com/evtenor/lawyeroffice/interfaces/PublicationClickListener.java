/*
 * Single callback for a tapped publication and its list position.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.Publication;

public interface PublicationClickListener {
    void onPublicationClick(Publication publication, int position);
}

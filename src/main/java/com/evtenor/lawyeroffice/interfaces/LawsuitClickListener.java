/*
 * Single callback for a tapped lawsuit and its list position.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.Lawsuit;

public interface LawsuitClickListener {
    void onLawsuitClick(Lawsuit lawsuit, int position);
}

/*
 * Single callback for a tapped report and its list position.
 */
package com.evtenor.lawyeroffice.interfaces;

import com.evtenor.lawyeroffice.model.Report;

public interface ReportClickListener {
    void onReportClick(Report report, int position);
}

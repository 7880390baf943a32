package com.evtenor.lawyeroffice.api;

import com.evtenor.lawyeroffice.model.Report;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Carries the fields of BaseResponse plus a list of reports under the JSON key "data".
 */
public class ReportResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<Report> data;

    /**
     * This returns null when the response has no "data" key.
     */
    public List<Report> getData() {
        return data;
    }
}

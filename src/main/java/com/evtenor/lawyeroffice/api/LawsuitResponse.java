/*
 * Holds the lawsuits read from the JSON field named data, next to whatever fields BaseResponse
 * declares.
 */
package com.evtenor.lawyeroffice.api;

import com.evtenor.lawyeroffice.model.Lawsuit;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LawsuitResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<Lawsuit> data;

    public LawsuitResponse() {
    }

    /**
     * Null when the reply had no data field.
     */
    public List<Lawsuit> getData() {
        return data;
    }

    public void setData(List<Lawsuit> data) {
        this.data = data;
    }
}

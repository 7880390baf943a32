package com.evtenor.lawyeroffice.api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The fields every API reply carries: whether the call succeeded and the server's message.
 */
public class BaseResponse {

    @Expose
    @SerializedName("status")
    private boolean status;

    @Expose
    @SerializedName("result")
    private String result;

    /**
     * False when the reply has no "status" key.
     */
    public boolean getStatus() {
        return status;
    }

    public String getResult() {
        return result;
    }
}

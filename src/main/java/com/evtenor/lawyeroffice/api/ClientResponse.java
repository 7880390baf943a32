package com.evtenor.lawyeroffice.api;

import com.evtenor.lawyeroffice.model.Client;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Carries the fields of BaseResponse plus a list of clients under the JSON key "data".
 */
public class ClientResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<Client> data;

    /**
     * This returns null when the response has no "data" key.
     */
    public List<Client> getData() {
        return data;
    }
}

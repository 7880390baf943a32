package com.evtenor.lawyeroffice.api;

import com.evtenor.lawyeroffice.model.Task;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Carries the fields of BaseResponse plus a list of tasks under the JSON key "data".
 */
public class TaskResponse extends BaseResponse {

    @Expose
    @SerializedName("data")
    private List<Task> data;

    /**
     * This returns null when the response has no "data" key.
     */
    public List<Task> getData() {
        return data;
    }
}

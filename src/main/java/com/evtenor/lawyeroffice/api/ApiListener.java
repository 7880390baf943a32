/*
 * Base callback type for ApiFactory: every method is an empty default, so callers subclass it and
 * override only the replies they need. ApiFactory finds the success methods by name through
 * reflection, so renaming one here stops its dispatch without any compile error. onError and
 * onComplete are called directly.
 */
package com.evtenor.lawyeroffice.api;

import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Profile;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

public class ApiListener {

    /**
     * Called last for every reply or failure whenever a listener was given.
     */
    public void onComplete() {
    }

    /**
     * code is the HTTP status for a server error reply and 0 for a failure with no reply.
     */
    public void onError(Throwable th, int code) {
    }

    public void onLogin(Profile user) {
    }

    public void onRegister(BaseResponse response) {
    }

    public void onForgotPassWord(BaseResponse response) {
    }

    /**
     * Takes no parameter, so the dispatcher calls it without passing a body.
     */
    public void onUpdateFcmToken() {
    }

    public void onGetProfile(Profile user) {
    }

    public void onSaveProfile(BaseResponse response) {
    }

    public void onSaveOffice(BaseResponse response) {
    }

    public void onGetClientList(ClientResponse response) {
    }

    public void onGetClient(Client client) {
    }

    public void onSaveClient(BaseResponse response) {
    }

    public void onDeleteClient(BaseResponse response) {
    }

    public void onGetLawsuitList(LawsuitResponse response) {
    }

    public void onGetLawsuit(Lawsuit lawsuit) {
    }

    public void onSaveLawsuit(BaseResponse response) {
    }

    public void onDeleteLawsuit(BaseResponse response) {
    }

    public void onGetReportList(ReportResponse response) {
    }

    public void onGetReport(Report report) {
    }

    public void onSaveReport(BaseResponse response) {
    }

    public void onDeleteReport(BaseResponse response) {
    }

    public void onGetTaskList(TaskResponse response) {
    }

    public void onGetTask(Task task) {
    }

    public void onSaveTask(BaseResponse response) {
    }

    public void onDeleteTask(BaseResponse response) {
    }


}

/*
 * Declares the REST endpoints as Retrofit methods; ApiFactory builds the implementation and
 * enqueues each returned Call. Paths are relative, so they resolve under the base URL that
 * ApiFactory ends with a slash. Every request passes through ApiFactory's header interceptor.
 */
package com.evtenor.lawyeroffice.api;

import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Profile;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ApiService {

    //profile
    @POST("lawyer/account/login")
    Call<Profile> login(@Body Map<String, String> body);

    /**
     * The Map bodies here and below are serialized by Gson into flat JSON objects with string
     * values.
     */
    @POST("lawyer/account/register")
    Call<BaseResponse> register(@Body Map<String, String> body);

    @POST("lawyer/account/forgot")
    Call<BaseResponse> forgotPassword(@Body Map<String, String> body);

    /**
     * Void means the reply body is discarded and no value reaches the listener.
     */
    @POST("lawyer/account/update_fcm_token")
    Call<Void> updateFcmToken(@Body Map<String, String> body);

    @GET("lawyer/profile")
    Call<Profile> getProfile();

    /**
     * Profile and office updates use PUT on fixed paths, with no id in the URL.
     */
    @PUT("lawyer/profile")
    Call<BaseResponse> saveProfile(@Body Map<String, String> params);

    @PUT("lawyer/office")
    Call<BaseResponse> saveOffice(@Body Map<String, String> params);

    //client
    @GET("lawyer/client")
    Call<ClientResponse> getClientList();

    @GET("lawyer/client/{id}")
    Call<Client> getClient(@Path("id") String id);

    @POST("lawyer/client")
    Call<ClientResponse> saveClient(@Body Client client);

    @DELETE("lawyer/client/{id}")
    Call<ClientResponse> deleteClient(@Path("id") String id);

    //lawsuit
    @GET("lawyer/lawsuit")
    Call<List<Lawsuit>> getLawsuitList();

    @GET("lawyer/lawsuit/{id}")
    Call<Lawsuit> getLawsuit(@Path("id") String id);

    /**
     * Saving posts the whole model object, serialized by Gson, to the collection path.
     */
    @POST("lawyer/lawsuit")
    Call<List<Lawsuit>> saveLawsuit(@Body Lawsuit lawsuit);

    /**
     * Each delete uses the same {id} path as the matching single-item GET.
     */
    @DELETE("lawyer/lawsuit/{id}")
    Call<List<Lawsuit>> deleteLawsuit(@Path("id") String id);

    //report
    @GET("lawyer/report")
    Call<List<Report>> getReportList();

    @GET("lawyer/report/{id}")
    Call<Report> getReport(@Path("id") String id);

    @POST("lawyer/report")
    Call<List<Report>> saveReport(@Body Report report);

    @DELETE("lawyer/report/{id}")
    Call<List<Report>> deleteReport(@Path("id") String id);

    //task
    @GET("lawyer/task")
    Call<List<Task>> getTaskList();

    @GET("lawyer/task/{id}")
    Call<Task> getTask(@Path("id") String id);

    @POST("lawyer/task")
    Call<List<Task>> saveTask(@Body Task task);

    @DELETE("lawyer/task/{id}")
    Call<List<Task>> deleteTask(@Path("id") String id);


}

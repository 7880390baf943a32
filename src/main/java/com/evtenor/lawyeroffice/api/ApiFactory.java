/*
 * Builds one Retrofit client for the lawyer-office REST API and wraps each endpoint in a
 * callback-style method. Every public request method enqueues a call from ApiService. It routes
 * the outcome through handleResponse or handleFailure, which call a named method on the caller's
 * ApiListener and then onComplete. The bearer token lives in mToken: the header interceptor reads
 * it on every request, and a successful login overwrites it, so later calls carry the new token.
 * One OkHttpClient is kept so that cancelAll can stop every outstanding call.
 */
package com.evtenor.lawyeroffice.api;

import android.util.Log;

import com.evtenor.lawyeroffice.model.Client;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.evtenor.lawyeroffice.model.Profile;
import com.evtenor.lawyeroffice.model.Report;
import com.evtenor.lawyeroffice.model.Task;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiFactory {

    private static final String TAG = "$$$$$$$$";
    /**
     * Used for the connect, write and whole-call limits below, so a call still running after 15
     * seconds fails and ends in onFailure.
     */
    private static final int TIME_OUT = 15; //seconds
    private String mBaseUrl;
    private ApiService mApiService;
    /**
     * Assigned as a side effect of createApiService; cancelAll reaches the shared dispatcher
     * through it.
     */
    private OkHttpClient mHttpClient;
    /**
     * The header interceptor reads this field each time a request is built rather than capturing
     * it once, so replacing it after login changes the headers of every later request.
     */
    private String mToken;


    /**
     * The token given here is sent on every request from the start, login and register included,
     * until a successful login replaces it.
     */
    public ApiFactory(String baseUrl, String token) {
        this.mToken = token;

        // Retrofit rejects a base URL without a trailing slash, and relative endpoint paths
        // resolve against the last segment; for example a base ending in /api becomes /api/, so
        // lawyer/profile is requested as /api/lawyer/profile.
        if (!baseUrl.endsWith("/"))
            this.mBaseUrl = baseUrl + "/";
        else
            this.mBaseUrl = baseUrl;

        // Must run after mBaseUrl is set, because the Retrofit builder reads it.
        mApiService = createApiService();
        Log.i(TAG, "onCreate");
    }

    private ApiService createApiService() {
        // Logs request and response lines and headers only. Because it is the first interceptor
        // added, it sees each request before the Authorization and Token headers are attached by
        // the next one.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // bodies carry passwords and tokens, so they are not logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        // Redirects are not followed, so a 3xx reply reaches handleResponse as unsuccessful, since
        // isSuccessful covers only 200 to 299, and is reported through onError with that status.
        // No response cache is configured and only HTTP/1.1 is offered.
        mHttpClient = new OkHttpClient.Builder()
                .connectTimeout(TIME_OUT, TimeUnit.SECONDS)
                .writeTimeout(TIME_OUT, TimeUnit.SECONDS)
                .callTimeout(TIME_OUT, TimeUnit.SECONDS)
                .callTimeout(TIME_OUT, TimeUnit.SECONDS)
                .followRedirects(false)
                .followSslRedirects(false)
                .cache(null)
                .protocols(Arrays.asList(Protocol.HTTP_1_1))
                .addInterceptor(interceptor)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // Rebuilds each outgoing request. Stored cache and cookie headers are
                        // dropped, and cookies are replaced by an empty value. The auth, language
                        // and JSON headers are set with header(), which replaces any value a
                        // caller gave. The same token goes out twice, as a Bearer Authorization
                        // header and as a plain Token header.
                        request = request.newBuilder()
                                .removeHeader("Cache-Control")
                                .removeHeader("Pragma")
                                .removeHeader("Cookie")
                                .header("Authorization", "Bearer " + mToken)
                                .header("Token", "" + mToken)
                                .header("Cache-Control", "no-cache")//no cache
                                .header("Cookie", "")
                                .header("Content-Type", "application/json")
                                .header("Accept-Language", "ar")
                                .method(request.method(), request.body())
                                .url(request.url())
                                .build();
                        // Hands the rewritten request on, so the network layer and all later
                        // stages see only these headers.
                        return chain.proceed(request);
                    }
                }).build();

        // Lenient parsing lets Gson accept JSON that strict mode would reject, such as unquoted
        // names or single-quoted strings.
        Gson gson = new GsonBuilder().setLenient().create();

        // Gson turns request bodies such as the Map, Client or Task arguments into JSON and parses
        // replies into the declared return types. The RxJava2 adapter is registered alongside the
        // default Call adapter that the enqueue calls below use.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mBaseUrl)
                .client(mHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        // Retrofit generates the implementation from the annotations on ApiService.
        return retrofit.create(ApiService.class);
    }

    /**
     * Cancels both queued and running calls on the shared client. Retrofit then ends each one
     * through onFailure, so its listener still receives onError with code 0 followed by
     * onComplete.
     */
    public void cancelAll() {
        mHttpClient.dispatcher().cancelAll();
    }

    //user
    public void login(String email, String password, final ApiListener listener) {
        // The credentials go out as a JSON object with the keys email and password, and the reply
        // is parsed as a Profile.
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        mApiService.login(body).enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, retrofit2.Response<Profile> response) {
                // With no listener the reply is ignored entirely, including the token it carries.
                if (listener == null)
                    return;
                if (response.isSuccessful()) {
                    // The returned token is stored before the listener is notified, so any request
                    // the listener starts from onLogin already sends it.
                    mToken = response.body().getToken();
                    listener.onLogin(response.body());
                } else {
                    // A non-2xx reply yields a Throwable whose message is the raw error body text,
                    // with the HTTP status as the code; for example a 401 reply gives code 401.
                    listener.onError(new Throwable(getError(response.errorBody())), response.code());
                }
                // Login dispatches its own reply instead of using handleResponse, which is where
                // it captures the token; onComplete follows either branch.
                listener.onComplete();
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                // Network errors, timeouts, cancellation and replies Gson cannot parse all arrive
                // here.
                handleFailure(listener, t);
            }
        });
    }

    /**
     * The caller's map is sent as the JSON body, its keys becoming the field names exactly as
     * given.
     */
    public void register(Map<String, String> params, final ApiListener listener) {
        mApiService.register(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                handleResponse(listener, response, "onRegister");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });

    }

    public void forgotPassword(String email, final ApiListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("email", email);
        mApiService.forgotPassword(body).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                // The name string must match the ApiListener method exactly, capital W included;
                // otherwise no method is found and only onComplete runs.
                handleResponse(listener, response, "onForgotPassWord");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    /**
     * Sends the push token together with the device identifier, under the keys token and
     * identifier.
     */
    public void updateFcmToken(String token, String deviceId, final ApiListener listener) {
        Map<String, String> body = new HashMap<>();
        body.put("token", token);
        body.put("identifier", deviceId);
        mApiService.updateFcmToken(body).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, retrofit2.Response<Void> response) {
                // The Void reply has no body, and onUpdateFcmToken takes no parameters, so
                // handleResponse calls it with no arguments.
                handleResponse(listener, response, "onUpdateFcmToken");
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void getProfile(final ApiListener listener) {
        // The request has no arguments; the only user identification it sends is the headers the
        // interceptor adds.
        mApiService.getProfile().enqueue(new Callback<Profile>() {
            @Override
            public void onResponse(Call<Profile> call, retrofit2.Response<Profile> response) {
                handleResponse(listener, response, "onGetProfile");
            }

            @Override
            public void onFailure(Call<Profile> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void saveProfile(Map<String, String> params, final ApiListener listener) {
        // Sent as a PUT whose JSON body is the caller's map, unchanged.
        mApiService.saveProfile(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                handleResponse(listener, response, "onSaveProfile");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void saveOffice(Map<String, String> params, final ApiListener listener) {
        mApiService.saveOffice(params).enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, retrofit2.Response<BaseResponse> response) {
                handleResponse(listener, response, "onSaveOffice");
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    //client
    public void getClientList(final ApiListener listener) {
        // The list reply is parsed as a ClientResponse wrapper rather than a bare array and passed
        // on as is.
        mApiService.getClientList().enqueue(new Callback<ClientResponse>() {
            @Override
            public void onResponse(Call<ClientResponse> call, retrofit2.Response<ClientResponse> response) {
                handleResponse(listener, response, "onGetClientList");
            }

            @Override
            public void onFailure(Call<ClientResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void getClient(String clientId, final ApiListener listener) {
        // clientId is substituted into the {id} path segment of the request.
        mApiService.getClient(clientId).enqueue(new Callback<Client>() {
            @Override
            public void onResponse(Call<Client> call, retrofit2.Response<Client> response) {
                handleResponse(listener, response, "onGetClient");
            }

            @Override
            public void onFailure(Call<Client> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void saveClient(Client client, final ApiListener listener) {
        // The whole Client object is serialized by Gson as the POST body.
        mApiService.saveClient(client).enqueue(new Callback<ClientResponse>() {
            @Override
            public void onResponse(Call<ClientResponse> call, retrofit2.Response<ClientResponse> response) {
                handleResponse(listener, response, "onSaveClient");
            }

            @Override
            public void onFailure(Call<ClientResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void deleteClient(String clientId, final ApiListener listener) {
        mApiService.deleteClient(clientId).enqueue(new Callback<ClientResponse>() {
            @Override
            public void onResponse(Call<ClientResponse> call, retrofit2.Response<ClientResponse> response) {
                handleResponse(listener, response, "onDeleteClient");
            }

            @Override
            public void onFailure(Call<ClientResponse> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    //lawsuit
    public void getLawsuitList(final ApiListener listener) {
        // The lawsuit, report and task list calls declare a bare JSON array as their reply, parsed
        // into a List of the model type.
        mApiService.getLawsuitList().enqueue(new Callback<List<Lawsuit>>() {
            @Override
            public void onResponse(Call<List<Lawsuit>> call, retrofit2.Response<List<Lawsuit>> response) {
                handleResponse(listener, response, "onGetLawsuitList");
            }

            @Override
            public void onFailure(Call<List<Lawsuit>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void getLawsuit(String lawsuitId, final ApiListener listener) {
        // An unknown id that the server answers with 404 reaches the listener as onError with code
        // 404, followed by onComplete.
        mApiService.getLawsuit(lawsuitId).enqueue(new Callback<Lawsuit>() {
            @Override
            public void onResponse(Call<Lawsuit> call, retrofit2.Response<Lawsuit> response) {
                handleResponse(listener, response, "onGetLawsuit");
            }

            @Override
            public void onFailure(Call<Lawsuit> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void saveLawsuit(Lawsuit lawsuit, final ApiListener listener) {
        // The posted Lawsuit is serialized whole, and the parsed reply is what onSaveLawsuit
        // receives through reflection.
        mApiService.saveLawsuit(lawsuit).enqueue(new Callback<List<Lawsuit>>() {
            @Override
            public void onResponse(Call<List<Lawsuit>> call, retrofit2.Response<List<Lawsuit>> response) {
                handleResponse(listener, response, "onSaveLawsuit");
            }

            @Override
            public void onFailure(Call<List<Lawsuit>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void deleteLawsuit(String lawsuitId, final ApiListener listener) {
        mApiService.deleteLawsuit(lawsuitId).enqueue(new Callback<List<Lawsuit>>() {
            @Override
            public void onResponse(Call<List<Lawsuit>> call, retrofit2.Response<List<Lawsuit>> response) {
                handleResponse(listener, response, "onDeleteLawsuit");
            }

            @Override
            public void onFailure(Call<List<Lawsuit>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    //report
    public void getReportList(final ApiListener listener) {
        mApiService.getReportList().enqueue(new Callback<List<Report>>() {
            @Override
            public void onResponse(Call<List<Report>> call, retrofit2.Response<List<Report>> response) {
                handleResponse(listener, response, "onGetReportList");
            }

            @Override
            public void onFailure(Call<List<Report>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void getReport(String reportId, final ApiListener listener) {
        // reportId fills the {id} segment, and the parsed Report is passed to onGetReport.
        mApiService.getReport(reportId).enqueue(new Callback<Report>() {
            @Override
            public void onResponse(Call<Report> call, retrofit2.Response<Report> response) {
                handleResponse(listener, response, "onGetReport");
            }

            @Override
            public void onFailure(Call<Report> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void saveReport(Report report, final ApiListener listener) {
        mApiService.saveReport(report).enqueue(new Callback<List<Report>>() {
            @Override
            public void onResponse(Call<List<Report>> call, retrofit2.Response<List<Report>> response) {
                handleResponse(listener, response, "onSaveReport");
            }

            @Override
            public void onFailure(Call<List<Report>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void deleteReport(String reportId, final ApiListener listener) {
        mApiService.deleteReport(reportId).enqueue(new Callback<List<Report>>() {
            @Override
            public void onResponse(Call<List<Report>> call, retrofit2.Response<List<Report>> response) {
                handleResponse(listener, response, "onDeleteReport");
            }

            @Override
            public void onFailure(Call<List<Report>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    //task
    public void getTaskList(final ApiListener listener) {
        mApiService.getTaskList().enqueue(new Callback<List<Task>>() {
            @Override
            public void onResponse(Call<List<Task>> call, retrofit2.Response<List<Task>> response) {
                handleResponse(listener, response, "onGetTaskList");
            }

            @Override
            public void onFailure(Call<List<Task>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void getTask(String taskId, final ApiListener listener) {
        // Like getReport: the id goes into the path and a single Task is expected back.
        mApiService.getTask(taskId).enqueue(new Callback<Task>() {
            @Override
            public void onResponse(Call<Task> call, retrofit2.Response<Task> response) {
                handleResponse(listener, response, "onGetTask");
            }

            @Override
            public void onFailure(Call<Task> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void saveTask(Task task, final ApiListener listener) {
        mApiService.saveTask(task).enqueue(new Callback<List<Task>>() {
            @Override
            public void onResponse(Call<List<Task>> call, retrofit2.Response<List<Task>> response) {
                handleResponse(listener, response, "onSaveTask");
            }

            @Override
            public void onFailure(Call<List<Task>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }

    public void deleteTask(String taskId, final ApiListener listener) {
        // The DELETE reply body, when present, is parsed and handed to onDeleteTask.
        mApiService.deleteTask(taskId).enqueue(new Callback<List<Task>>() {
            @Override
            public void onResponse(Call<List<Task>> call, retrofit2.Response<List<Task>> response) {
                handleResponse(listener, response, "onDeleteTask");
            }

            @Override
            public void onFailure(Call<List<Task>> call, Throwable t) {
                handleFailure(listener, t);
            }
        });
    }


    // dispatches the body to the listener method with the given name
    private void handleResponse(ApiListener listener, retrofit2.Response<?> response, String methodName) {
        // A null listener skips everything, onComplete included.
        if (listener == null)
            return;
        // isSuccessful is true only for statuses 200 to 299.
        if (response.isSuccessful()) {
            try {
                // getMethods lists public methods, inherited ones included, so a listener that
                // overrides nothing still matches the empty base method. The first match by name
                // wins; for example onGetTask finds onGetTask(Task) and receives the parsed Task.
                // A name that matches nothing calls no method, and only onComplete follows.
                for (Method method : listener.getClass().getMethods()) {
                    if (method.getName().equals(methodName)) {
                        // Listeners are anonymous classes of other packages, whose methods
                        // reflection may not call without this.
                        method.setAccessible(true);
                        // A method with no parameters, like onUpdateFcmToken, gets no argument;
                        // any other gets the parsed body, which is null when the reply had none.
                        if (method.getParameterTypes().length == 0)
                            method.invoke(listener);
                        else
                            method.invoke(listener, response.body());
                        // Stops at the first match, so at most one method runs for each reply.
                        break;
                    }
                }
            } catch (Exception e) {
                // Any reflection failure, including an exception thrown inside the listener method
                // and wrapped by invoke, is printed and swallowed. onError is not called in that
                // case, and onComplete still runs.
                e.printStackTrace();
            }
        } else {
            // Gives the same error shape as login: the error body text becomes the message and the
            // HTTP status becomes the code.
            listener.onError(new Throwable(getError(response.errorBody())), response.code());
        }
        // Runs after success, error or a swallowed reflection failure, so a listener can always
        // rely on it to end a request.
        listener.onComplete();
    }

    /**
     * No HTTP status exists here, so code 0 tells listeners that the failure happened before any
     * server reply was received.
     */
    private void handleFailure(ApiListener listener, Throwable t) {
        if (listener == null)
            return;
        listener.onError(t, 0);
        listener.onComplete();
    }

    /**
     * Reads the whole error body as text, which consumes it, since a response body can only be
     * read once. If reading fails, the exception's message is used instead, and that message may
     * be null.
     */
    private String getError(ResponseBody errorBody) {
        String error;
        try {
            error = errorBody.string();
        } catch (Exception e) {
            error = e.getMessage();
        }
        return error;
    }
}

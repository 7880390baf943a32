/*
 * Acts as the application object and a single shared access point: onCreate stores the instance
 * for the static get(), and the getters create each factory and helper on first use and reuse it
 * afterwards. The API factory is built from the session helper's token, and resetApiFactory drops
 * it so the next getApiFactory call builds a new one. The profile and login checks also go through
 * the session helper. The public lists hold fixed Arabic labels and database file names for other
 * classes to read.
 */
package com.evtenor.lawyeroffice;

import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.evtenor.lawyeroffice.api.ApiFactory;
import com.evtenor.lawyeroffice.helper.AppHelper;
import com.evtenor.lawyeroffice.helper.BackupHelper;
import com.evtenor.lawyeroffice.helper.NotificationHelper;
import com.evtenor.lawyeroffice.helper.SecurityHelper;
import com.evtenor.lawyeroffice.helper.SessionHelper;
import com.evtenor.lawyeroffice.model.Profile;
import com.evtenor.lawyeroffice.model.factory.DataFactory;
import com.google.firebase.FirebaseApp;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class App extends MultiDexApplication {
    /**
     * Set in onCreate and returned by get(); it is null until the application object has been
     * created, so any code that runs earlier gets null.
     */
    private static App mApp;
    private DataFactory mDataFactory;
    private ApiFactory mApiFactory;
    private SessionHelper mSessionHelper;
    private AppHelper mAppHelper;
    private BackupHelper mBackupHelper;
    private NotificationHelper mNotificationHelper;
    /**
     * Starts empty so the first getAndroidId call fetches the id; if the fetch gives null or an
     * empty string, the next call fetches it again.
     */
    private String mDeviceId="";

    /**
     * The addresses. The system property lawyeroffice.baseUrl, when set, replaces the API address.
     */
    public static final String BASE_URL = System.getProperty("lawyeroffice.baseUrl", "https://app.vendor.example/api/");
     public static final String COMPANY_URL = "https://www.vendor.example";
    public static final String MIGRATION_URL="https://vendor.example/migrate_from_9x/";

    /**
     * Arrays.asList returns fixed-size lists, so calling add or remove on these lists throws
     * UnsupportedOperationException, while set still replaces elements in place.
     */
    public List<String> DEGREES = Arrays.asList("جدول عام(تحت التدريب)",
            "إبتدائى", "إستئناف", "نقض");
    public List<String> SPECIALITIES = Arrays.asList(
            "إصابات شخصية",
            "عقارات",
            "ميراث",
            "جنايات",
            "زواج و طلاق",
            "حضانة و استشارات اسرية",
            "استشارات قانونية",
            "شركات",
            "دفاع",
            "شرعي",
            "قضايا عمالية",
            "قضايا بنوك",
            "هجرة",
            "ضرائب",
            "دولي",
            "عام",
            "ملكية فكرية",
            "دعاوى مدنية");

    public List<String> LAWSUIT_HEARING_ACTIONS = Arrays.asList(
            "تم تأجيل الجلسة",
            "تم الفصل فى القضية (النطق بالحكم)",
            "قرارات أخرى"
    );
    public List<String> LAWSUIT_TYPES = Arrays.asList(
            "دعوى مدنية",
            "دعوى جنائية",
            "أحوال شخصية",
            "دعوى إدارية",
            "نزاع دولى");

    public List<String> APP_DB = Arrays.asList(
            "lawyerOfficeDB.db", "lwdb10.db");

    public static final String DB_VERSION = "10";


    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before anything else so that get() works for any code reached from onCreate
        // onward.
        mApp = this;
        // FirebaseInitProvider has already done this on a device (the call then returns its app);
        // where no provider was started, it sets up the default app from values/firebase.xml.
        FirebaseApp.initializeApp(this);
    }

    public static App get(){
        return mApp;
    }
    //change app language
    public void applyLocale(Context context, String language){
        // Changes the process default Locale, which later Locale.getDefault calls see, but only
        // the resources of the given context; other contexts keep their configuration until they
        // are updated the same way.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config,context.getResources().getDisplayMetrics());
    }


    //Reset ApiFactory
    public void resetApiFactory(){ mApiFactory=null;}
    public String getAndroidId() {
        if(mDeviceId==null||mDeviceId.isEmpty()) mDeviceId=SecurityHelper.getAndroidId(this);
        return mDeviceId;
    }

    //Factories
    public ApiFactory getApiFactory(){
        // The token is read only when the factory is built, so after it changes, resetApiFactory
        // must be called for the next call to use the new token.
        if(mApiFactory==null) mApiFactory = new ApiFactory(BASE_URL, getSessionHelper().getToken());
        return mApiFactory;
    }
    public DataFactory getDataFactory(){
       if(mDataFactory==null) mDataFactory = new DataFactory(this);
       return mDataFactory;
    }

    //Helpers
    public SessionHelper getSessionHelper(){
        // Each helper is created on its first request and then reused, and each one receives this
        // application as its context.
        if(mSessionHelper==null) mSessionHelper = new SessionHelper(this);
        return mSessionHelper;
    }
    public AppHelper getAppHelper(){
        if(mAppHelper==null) mAppHelper = new AppHelper(this);
        return mAppHelper;
    }
    public BackupHelper getBackupHelper(){
        if(mBackupHelper==null) mBackupHelper = new BackupHelper(this);
        return mBackupHelper;
    }
    public NotificationHelper getNotificationHelper(){
        if(mNotificationHelper==null) mNotificationHelper = new NotificationHelper(this);
        return mNotificationHelper;
    }
    public Profile getProfile(){
        return getSessionHelper().getProfile();
    }
    public boolean isLoggedIn(){
        Profile profile = getProfile();
        // Requires a profile with a positive lawyer id: a null profile, a null id or an id of 0
        // gives false, while an id of 5 gives true.
        return profile!=null && profile.getLawyerId()!=null && profile.getLawyerId()>0;
    }
}

/*
 * Shows a five-page onboarding walkthrough built from drawables with fixed titles and texts. After
 * the last page it shows a dialog that can only be left through one of its two buttons. Either
 * button records in the session that the first run is done and sets RESULT_OK for the caller
 * before the activity finishes. The negative button also opens the migration web page.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.xcode.onboarding.OnBoarder;
import com.xcode.onboarding.OnBoardingPage;
import com.xcode.onboarding.OnFinishLastPage;

import java.util.ArrayList;
import java.util.List;

public class OnboardActivity extends AppCompatActivity {

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    List<OnBoardingPage> pages = new ArrayList<>();

    pages.add( new OnBoardingPage(
        R.drawable.onboarding_sync,
        "مزامنة البيانات بشكل دوري",
        "الآن بإمكانك مزامنة بياناتك بكل سهولة،  وكذلك يمكن استردادها عند الحاجة إليها بصورة تلقائية."
    ) );
    pages.add( new OnBoardingPage(
        R.drawable.onboarding_oneplace,
        "نظام واحد لجميع معلوماتك",
        "يعمل التطبيق على تسهيل إدارة الأعمال الخاصة بالقضايا والموكلين المتابعات والمستجدات والجلسات التي تتم على كل قضية."
    ) );
    pages.add( new OnBoardingPage(
        R.drawable.onboarding_stayconnected,
        "تواصل مع الموكلين",
        "من خلال إشتراكك فى التطبيق, فإنك تضمن ظهور ملفك الشخصى لجميع العملاء."
    ) );
    pages.add( new OnBoardingPage(
        R.drawable.onboarding_archive,
        "ارشفة القضايا والاستشارات",
        "تخزين جميع البيانات المتعلقة بالقضايا والعملاء والاستشارات والوثائق والمستندات،تتبع المهام الإدارية بما يضمن سهولة الوصول اليها."
    ) );
    pages.add( new OnBoardingPage(
        R.drawable.onboarding_design,
        "تصميم دقيق وشامل",
        "صمم البرنامج ليكون اداه سهلة التتبع والمراقبة على كافة مدخلات البرنامج بقاعدة بيانات الأكثر تطوراً واحترافية."
    ) );
    // The callback fires when the user moves past the last page, and it builds the data-migration
    // notice there.
    OnBoarder.startOnBoarding( this, pages, new OnFinishLastPage() {
      @Override
      public void onNext() {
        AlertDialog.Builder builder = new AlertDialog.Builder( OnboardActivity.this );
        // setCancelable(false) blocks back presses and outside taps, so within this class the
        // first-run flag is written only through one of the two buttons.
        builder.setTitle( "ترحيل البيانات" )
            .setMessage(
                "فى اى وقت يمكنك تشغيل اداة ترحيل البيانات الموجوده فى القائمة من اجل نقل بياناتك من الاصدارات القديمة. \n " +
                    "لمزيد من المعلومات تفقد الرابطhttps://vendor.example/migrate_from_9x/"
            )
            .setCancelable( false )
            .setPositiveButton( "موافق", new DialogInterface.OnClickListener() {
              public void onClick( DialogInterface dialog, int id ) {
                setResult();
                finish();
              }
            } )
            .setNegativeButton( "زيارة الموقع", new DialogInterface.OnClickListener() {
              public void onClick( DialogInterface dialog, int id ) {
                // The result and flag are set before the web page is opened, so they are already
                // stored when the user leaves for the browser.
                setResult();
                openMigrationUrl();
                finish();

              }
            } );
        builder.show();
      }
    } );
  }

  /**
   * This no-argument helper reports RESULT_OK with an empty Intent and stores "1" as the session's
   * first-run flag; both dialog buttons call it before finishing.
   */
  private void setResult() {
    Intent intent = new Intent();
    setResult( RESULT_OK, intent );
    App.get().getSessionHelper().setFirstTimeRun( "1" );
  }

  private void openMigrationUrl() {
    // ACTION_VIEW with an https Uri hands the page to whatever app the device resolves for viewing
    // it.
    Intent intent = new Intent( Intent.ACTION_VIEW );
    intent.setData( Uri.parse( "https://vendor.example/migrate_from_9x/" ) );
    startActivity( intent );
  }
}

/*
 * Edits the signed-in user's office details. On open it fetches the profile from the API, caches
 * it in the session and fills the country picker, area, address and two phone fields. Save posts
 * those fields back as a string map. Both network calls show a loading indicator that onComplete
 * hides; a save with a true status closes the screen, and errors only show a toast.
 */
package com.evtenor.lawyeroffice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.model.Profile;
import com.hbb20.CountryCodePicker;
import com.dorbezo.library.TextBox;

import java.util.HashMap;
import java.util.Map;

public class OfficeActivity extends BaseActivity {

  private CountryCodePicker ccpCountry, ccpPhone1, ccpPhone2;
  private TextBox txtArea, txtAddress;
  private EditText txtPhone1, txtPhone2;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    // Without a logged-in user there is nothing to load or save, so the screen closes at once; the
    // return stops onCreate from touching views that were never inflated.
    if( !App.get().isLoggedIn() ) {
      finish();
      return;
    }
    setContentView( R.layout.activity_office );

    ccpCountry = findViewById( R.id.ccpCountry );
    txtArea = findViewById( R.id.txtArea );
    txtAddress = findViewById( R.id.txtAddress );
    ccpPhone1 = findViewById( R.id.ccpPhone1 );
    txtPhone1 = findViewById( R.id.txtPhone1 );
    ccpPhone2 = findViewById( R.id.ccpPhone2 );
    txtPhone2 = findViewById( R.id.txtPhone2 );

    // Each picker starts on the device locale's country until bindProfile overrides it. Linking
    // each phone EditText to its picker lets the picker build the full number from its country
    // code plus the typed digits.
    ccpCountry.detectLocaleCountry( true );
    ccpPhone1.registerCarrierNumberEditText( txtPhone1 );
    ccpPhone1.detectLocaleCountry( true );
    ccpPhone2.registerCarrierNumberEditText( txtPhone2 );
    ccpPhone2.detectLocaleCountry( true );

    findViewById( R.id.btnCancel ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        finish();
      }
    } );

    findViewById( R.id.btnSave ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        saveOffice();
      }
    } );

    getProfile();
  }

  private void getProfile() {
    showLoading();
    App.get().getApiFactory().getProfile( new ApiListener() {

      @Override
      public void onGetProfile( Profile profile ) {
        App.get().getSessionHelper().setProfile( profile );
        bindProfile( profile );
      }

      @Override
      public void onError( Throwable e, int code ) {
        // If the fetch fails, the form is still filled from the last cached session profile before
        // the error is shown.
        bindProfile( App.get().getProfile() );
        Toast.makeText( OfficeActivity.this, e.getMessage(), Toast.LENGTH_LONG ).show();
      }

      @Override
      public void onComplete() {
        hideLoading();
      }
    } );
  }

  private void bindProfile( Profile profile ) {
    ccpCountry.setCountryForNameCode( profile.getOfficeCountryCode() );
    txtArea.setText( profile.getOfficeArea() );
    txtAddress.setText( profile.getOfficeAddress() );
    ccpPhone1.setFullNumber( profile.getOfficePhone1() );
    ccpPhone2.setFullNumber( profile.getOfficePhone2() );
  }

  private void saveOffice() {
    showLoading();
    Map<String, String> map = new HashMap<>();
    map.put( "country", ccpCountry.getSelectedCountryNameCode() );
    map.put( "area", txtArea.getText() );
    map.put( "address", txtAddress.getText() );
    // The three social-link keys are always sent, each as an empty string.
    map.put( "facebook", "" );
    map.put( "twitter", "" );
    map.put( "linkedin", "" );
    // Phones go out with a plus and country code; for example, code 20 and typed digits 1001234567
    // give +201001234567.
    map.put( "phone1", ccpPhone1.getFullNumberWithPlus() );
    map.put( "phone2", ccpPhone2.getFullNumberWithPlus() );
    App.get().getApiFactory().saveOffice( map, new ApiListener() {

      @Override
      public void onSaveOffice( BaseResponse response ) {
        Toast.makeText( OfficeActivity.this, response.getResult(), Toast.LENGTH_LONG ).show();
        // The server's result text is shown whatever the status, and only a true status closes the
        // screen, so a failed save keeps the user's input for another try.
        if( response.getStatus() ) {
          finish();
        }
      }

      @Override
      public void onError( Throwable e, int code ) {
        Toast.makeText( OfficeActivity.this, e.getMessage(), Toast.LENGTH_LONG ).show();
      }

      @Override
      public void onComplete() {
        hideLoading();
      }
    } );
  }
}

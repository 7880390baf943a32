/*
 * Serves as both the registration form and the profile editor, chosen by whether a user is logged
 * in. When logged in, it loads the profile into the fields and Save calls saveProfile; otherwise
 * the fields start empty and Save calls register. Both paths share validateBeforeSubmit and the
 * same specialty-list encoding. Each then posts a string map, shows a loading indicator until
 * onComplete, and closes the screen only when the response status is true.
 */
package com.evtenor.lawyeroffice.activity;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Toast;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.model.Profile;
import com.dorbezo.library.TextBox;
import com.zeeshan.material.multiselectionspinner.MultiSelectionSpinner;

import java.util.HashMap;
import java.util.Map;

public class ProfileActivity extends BaseActivity {

  private TextBox txtName, txtBirthDate, txtDegree, txtBio, txtEmail, txtPassword, txtPasswordConfirm;
  private MultiSelectionSpinner txtSpeciality;

  @Override
  protected void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    setContentView( R.layout.activity_profile );
    txtName = findViewById( R.id.txtName );
    txtBirthDate = findViewById( R.id.txtBirthDate );
    txtDegree = findViewById( R.id.txtDegree );
    txtSpeciality = findViewById( R.id.txtSpeciality );
    txtBio = findViewById( R.id.txtBio );
    txtEmail = findViewById( R.id.txtEmail );
    txtPassword = findViewById( R.id.txtPassword );
    txtPasswordConfirm = findViewById( R.id.txtPasswordConfirm );

    // Degree and specialty choices come from lists held by App. Selected entries are read back as
    // pairs whose first element is the id sent to the server.
    txtDegree.setItems( App.get().DEGREES );
    txtSpeciality.setItems( App.get().SPECIALITIES );

    findViewById( R.id.btnCancel ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        finish();
      }
    } );

    findViewById( R.id.btnSave ).setOnClickListener( new View.OnClickListener() {
      @Override
      public void onClick( View view ) {
        // The login check is made at click time rather than remembered from onCreate.
        if( App.get().isLoggedIn() ) {
          saveProfile();
        } else {
          register();
        }
      }
    } );

    // A guest gets an empty form and no profile request is made.
    if( App.get().isLoggedIn() ) {
      getProfile();
    }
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
        // If the fetch fails, the form falls back to the cached session profile before the error
        // is shown.
        bindProfile( App.get().getProfile() );
        Toast.makeText( ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG ).show();
      }

      @Override
      public void onComplete() {
        hideLoading();
      }
    } );
  }

  private void bindProfile( Profile profile ) {
    txtName.setText( profile.getLawyerName() );
    txtBirthDate.setText( profile.getLawyerBirthDate() );
    txtDegree.setSelectedItem( profile.getDegreeId().toString() );
    txtBio.setText( profile.getLawyerBio() );
    txtEmail.setText( profile.getLawyerEmail() );
    // Email is shown but locked once a profile is bound; saveProfile never sends it, and only
    // register does.
    txtEmail.setEnabled( false );
    // The password box is emptied so no stored value appears; if the confirm box is also empty,
    // the save path treats it as keeping the current password.
    txtPassword.setText( "" );
  }

  /**
   * Checks the required fields in order and stops at the first empty one with a toast, returning
   * false. Password rules are left to each caller, because editing allows blank passwords and
   * registering does not.
   */
  private boolean validateBeforeSubmit() {
    if( txtName.getText().isEmpty() ) {
      Toast.makeText( this, "من فضلك ادخل الاسم", Toast.LENGTH_LONG ).show();
      return false;
    }
    if( txtBirthDate.getText().isEmpty() ) {
      Toast.makeText( this, "من فضلك ادخل تاريخ الميلاد", Toast.LENGTH_LONG ).show();
      return false;
    }
    if( txtDegree.getText().isEmpty() ) {
      Toast.makeText( this, "من فضلك اختر درجة القيد", Toast.LENGTH_LONG ).show();
      return false;
    }
    // A null selection list counts as no choice, so the specialty loops in saveProfile and
    // register only run over a non-null, non-empty list.
    if( txtSpeciality.getSelectedItems() == null ||
        txtSpeciality.getSelectedItems().size() <= 0 ) {
      Toast.makeText( this, "من فضلك اختر التخصصات", Toast.LENGTH_LONG ).show();
      return false;
    }
    if( txtEmail.getText().isEmpty() ) {
      Toast.makeText( this, "من فضلك ادخل البريد الالكترونى", Toast.LENGTH_LONG ).show();
      return false;
    }
    return true;
  }

  private void saveProfile() {
    if( !validateBeforeSubmit() ) {
      return;
    }
    // Both password fields empty keeps the current password
    if( txtPassword.getText().isEmpty() && txtPasswordConfirm.getText().isEmpty() ) {
    } else if( !txtPassword.getText().equals( txtPasswordConfirm.getText() ) ) {
      // Reached when at least one password box is filled and the two differ; for example, "abc"
      // and "" stop here.
      Toast.makeText( this, "كلمة المرور غير متطابقة", Toast.LENGTH_LONG ).show();
      return;
    }
    // Builds a bracketed comma list from the chosen specialty ids. For ids 3 and 7 the loop yields
    // "[3,7," and trimming the last comma gives "[3,7]". An empty selection would give "[]", but
    // validation rejects it first.
    String ids = "[";
    for( Pair<String, String> item : txtSpeciality.getSelectedItems() ) {
      ids += item.first + ",";
    }
    if( ids.endsWith( "," ) ) {
      ids = ids.substring( 0, ids.length() - 1 );
    }
    ids += "]";
    showLoading();
    Map<String, String> map = new HashMap<>();
    map.put( "name", txtName.getText() );
    map.put( "birthdate", txtBirthDate.getText() );
    map.put( "degreeId", txtDegree.getSelectedItem().first );
    map.put( "specialityIds", ids );
    map.put( "bio", txtBio.getText() );
    // When both boxes were left blank, the empty password is sent as it is.
    map.put( "password", txtPassword.getText() );
    App.get().getApiFactory().saveProfile( map, new ApiListener() {

      @Override
      public void onSaveProfile( BaseResponse response ) {
        Toast.makeText( ProfileActivity.this, response.getResult(), Toast.LENGTH_LONG ).show();
        if( response.getStatus() ) {
          finish();
        }
      }

      @Override
      public void onError( Throwable e, int code ) {
        Toast.makeText( ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG ).show();
      }

      @Override
      public void onComplete() {
        hideLoading();
      }
    } );
  }

  /**
   * Unlike saveProfile, registration requires both password boxes to be filled and equal, and it
   * adds the email to the request.
   */
  private void register() {
    if( !validateBeforeSubmit() ) {
      return;
    }
    if( txtPassword.getText().isEmpty() ) {
      Toast.makeText( this, "من فضلك ادخل كلمة المرور", Toast.LENGTH_LONG ).show();
      return;
    }
    if( txtPasswordConfirm.getText().isEmpty() ) {
      Toast.makeText( this, "من فضلك ادخل تأكيد كلمة المرور", Toast.LENGTH_LONG ).show();
      return;
    }
    if( !txtPassword.getText().equals( txtPasswordConfirm.getText() ) ) {
      Toast.makeText( this, "كلمة المرور غير متطابقة", Toast.LENGTH_LONG ).show();
      return;
    }
    String ids = "[";
    for( Pair<String, String> item : txtSpeciality.getSelectedItems() ) {
      ids += item.first + ",";
    }
    if( ids.endsWith( "," ) ) {
      ids = ids.substring( 0, ids.length() - 1 );
    }
    ids += "]";
    showLoading();
    Map<String, String> map = new HashMap<>();
    map.put( "name", txtName.getText() );
    map.put( "birthdate", txtBirthDate.getText() );
    map.put( "degreeId", txtDegree.getSelectedItem().first );
    map.put( "specialityIds", ids );
    map.put( "bio", txtBio.getText() );
    map.put( "email", txtEmail.getText() );
    map.put( "password", txtPassword.getText() );
    App.get().getApiFactory().register( map, new ApiListener() {

      @Override
      public void onRegister( BaseResponse response ) {
        Toast.makeText( ProfileActivity.this, response.getResult(), Toast.LENGTH_LONG ).show();
        if( response.getStatus() ) {
          finish();
        }
      }

      @Override
      public void onError( Throwable e, int code ) {
        Toast.makeText( ProfileActivity.this, e.getMessage(), Toast.LENGTH_LONG ).show();
      }

      @Override
      public void onComplete() {
        hideLoading();
      }
    } );
  }

  public void photo_onClick( View view ) {

  }
}

/*
 * Edits one client record. onCreate binds the text boxes, offers contact suggestions in the name
 * box, wires three link buttons and then calls the inherited loadData. onLoadCloud fetches the
 * client and stores it locally, then fills the form only from the local copy through onLoadLocal.
 * onValidateSave is the only method here that copies the boxes into mClientModel, so it must run
 * before onSaveCloud or onSaveLocal for edits to reach the cloud or the local store. mClientModel
 * is the state all methods share, and its client_id decides whether the links panel and the
 * attachment dialog are offered.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.evtenor.lawyeroffice.App;
import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.api.ApiListener;
import com.evtenor.lawyeroffice.api.BaseResponse;
import com.evtenor.lawyeroffice.dialog.AttachmentDialog;
import com.evtenor.lawyeroffice.fragment.LawsuitsFragment;
import com.evtenor.lawyeroffice.fragment.PublicationFragment;
import com.evtenor.lawyeroffice.fragment.ReportsFragment;
import com.evtenor.lawyeroffice.model.Client;
import com.dorbezo.library.TextBox;

public class ClientActivity extends BaseDataActivity {
	private TextBox txtClientName, txtPhone, txtAddress, txtEntrust;
	private View layoutLinks;
	
	/**
	 * Starts empty, so client_id is null until load or onSaveCloud sets it; that null keeps the
	 * links panel hidden and makes onAttach do nothing.
	 */
	private Client mClientModel = new Client();
	
	/**
	 * The id travels as the ID extra; FLAG_ACTIVITY_NEW_TASK lets a non-activity Context start
	 * this screen.
	 */
	public static void newInstance(Context context, String Id) {
		Intent intent = new Intent(context, ClientActivity.class);
		intent.putExtra("ID", Id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_client);
		
		setToolbar(findViewById(R.id.toolbar));
		
		txtClientName = findViewById(R.id.txtClientName);
		txtPhone = findViewById(R.id.txtPhone);
		txtAddress = findViewById(R.id.txtAddress);
		txtEntrust = findViewById(R.id.txtEntrust);
		layoutLinks = findViewById(R.id.layoutLinks);
		
		txtClientName.setItems(App.get().getAppHelper().getContactList(ClientActivity.this));
		txtClientName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// A picked row is read as name#phone: "Name # 0100" fills the name "Name" and the
				// phone "0100". A row without # leaves both boxes untouched, and any parts after
				// the second are ignored.
				String[] aData = ((AppCompatTextView) view).getText().toString().split("#");
				if (aData.length >= 2) {
					txtClientName.setText(aData[0].trim());
					txtPhone.setText(aData[1].trim());
				}
			}
		});
		
		// Each link button opens a list fragment filtered to this client through the given column
		// name.
		findViewById(R.id.btnPublications).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLinkFragment(new PublicationFragment(), "pub_clientId");
			}
		});
		findViewById(R.id.btnLawsuits).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLinkFragment(new LawsuitsFragment(), "lawsuit_clientId");
			}
		});
		findViewById(R.id.btnReports).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLinkFragment(new ReportsFragment(), "report_clientId");
			}
		});
		
		// Runs before loadData so the panel starts hidden while there is no id; onLoadLocal sets
		// it again after loading.
		setButtonsVisibility();
		loadData();
    }

	@Override
	public void onLoadCloud(String Id) {
		showLoading();
		App.get().getApiFactory().getClient(Id, new ApiListener() {
			@Override
			public void onGetClient(Client item) {
				// Only a true status with a non-empty client_id is written locally; otherwise the
				// local load below shows what was stored before.
				if (item.getStatus()) {
					if (item.client_id != null && !item.client_id.isEmpty()) {
						item.createOrUpdate();
					}
				}
			}
			
			@Override
			public void onComplete() {
				// The form is filled from the local store, so a fetched client reaches the screen
				// only through createOrUpdate above.
				hideLoading();
				onLoadLocal(Id);
			}
		});
	}

	@Override
	public void onLoadLocal(String Id) {
		// If load fails, the boxes and the star keep their current state, but the panel visibility
		// is still recomputed.
		if (mClientModel.load(Id)) {
			txtClientName.setText(mClientModel.client_name);
			txtPhone.setText(mClientModel.client_phone);
			txtAddress.setText(mClientModel.client_address);
			txtEntrust.setText(mClientModel.client_attorneyNo);
			// starred must be non-null after a load; only the exact string "1" shows the star.
			getToolbar().setStarred(mClientModel.starred.equals("1"));
		}
		setButtonsVisibility();
	}
	
	@Override
	public boolean onValidateSave() {
		// Only name and phone are required. The model is updated only when both checks pass, so a
		// failed validation leaves mClientModel unchanged.
		if (txtClientName.getText() == null || txtClientName.getText().equals("")) {
			Toast.makeText(ClientActivity.this, "من فضلك أدخل إسم الموكل!", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (txtPhone.getText() == null || txtPhone.getText().equals("")) {
			Toast.makeText(ClientActivity.this, "من فضلك أدخل رقم التليفون!", Toast.LENGTH_LONG).show();
			return false;
		}
		else {
			mClientModel.client_name = txtClientName.getText();
			mClientModel.client_phone = txtPhone.getText();
			mClientModel.client_address = txtAddress.getText();
			mClientModel.client_attorneyNo = txtEntrust.getText();
		}
		
		return true;
	}
	
	@Override
	public void onSaveCloud() {
		// A new client takes its id here, so that the cloud and the local copy share it.
		if (mClientModel.client_id == null || mClientModel.client_id.isEmpty())
			mClientModel.client_id = App.get().getDataFactory().createID("clients", "client_id");
		showLoading();
		App.get().getApiFactory().saveClient(mClientModel, new ApiListener() {
			@Override
			public void onSaveClient(BaseResponse result) {
				// On a false status the server's result text is shown and nothing is written
				// locally.
				if (!result.getStatus()) {
					Toast.makeText(ClientActivity.this, result.getResult(), Toast.LENGTH_LONG).show();
				} else {
					// The local copy takes the id, shows the buttons and links and answers a caller.
					checkSaveResult(onSaveLocal());
				}
			}
			
			@Override
			public void onError(Throwable e, int type) {
				// A failed request shows the exception message, and the local copy stays
				// unwritten.
				Toast.makeText(ClientActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onComplete() {
				hideLoading();
			}
		});
	}
	
	@Override
	public String onSaveLocal() {
		// Returns the client id on success and an empty string on failure; onSaveCloud passes that
		// value to checkSaveResult.
		boolean result = mClientModel.createOrUpdate();
		
		// When a caller started this screen for a result, it gets the id and the typed name as ID
		// and NAME, and this screen finishes.
		if (getCallingActivity() != null && result) {
			Intent intent = new Intent();
			intent.putExtra("ID", mClientModel.client_id);
			intent.putExtra("NAME", txtClientName.getText());
			setResult(RESULT_OK, intent);
			finish();
		}
		
		if (result) {
			setButtonsVisibility();
			return mClientModel.client_id;
		}
		else {
			return "";
		}
	}
	
	@Override
	public boolean onDeleteLocal() {
		return mClientModel.delete();
	}
	
	@Override
	public void onAttach() {
		// Attachments are keyed by client_id in the clients table, so an unsaved client has
		// nothing to attach to.
		if (mClientModel != null && mClientModel.client_id != null && !mClientModel.client_id.isEmpty()) {
			Intent intent = new Intent(ClientActivity.this, AttachmentDialog.class);
			intent.putExtra("DOC_ID", mClientModel.client_id);
			intent.putExtra("TABLE_NAME", "clients");
			startActivity(intent);
		}
	}
	
	@Override
	public void onStarred(boolean value) {
		// The star is written at once through createOrUpdate, without validation and outside the
		// save flow.
		mClientModel.starred = value ? "1" : "0";
		mClientModel.createOrUpdate();
	}
	
	private void openLinkFragment(Fragment fragment, String fieldName) {
		Bundle args = new Bundle();
		// The filter is column='id', for example pub_clientId='42'; the client name becomes the
		// list's subtitle.
		args.putString("STATIC_FILTER", fieldName + "='" + mClientModel.client_id + "'");
		args.putString("STATIC_SUB_TITLE", mClientModel.client_name);
		fragment.setArguments(args);
		
		// The fragment is shown in MainActivity's fragmentContainer through its static instance,
		// and the FINISH_ACTIVITY broadcast is sent afterwards.
		MainActivity.instance.get().showFragment(fragment, R.id.fragmentContainer);
		sendBroadcast(new Intent("FINISH_ACTIVITY"));
	}
	
	private void setButtonsVisibility() {
		// The panel is hidden when the screen was started for a result or the client has no id. A
		// new client therefore sees the links only after a successful onSaveLocal.
		if (getCallingActivity() != null || mClientModel == null || mClientModel.client_id == null || mClientModel.client_id.isEmpty()) {
			layoutLinks.setVisibility(View.GONE);
		}
		else {
			layoutLinks.setVisibility(View.VISIBLE);
		}
	}
}

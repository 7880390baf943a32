/*
 * Edits a lawsuit in two tabs, general and events, that share one Lawsuit model exposed by
 * getLawsuitModel. A new lawsuit takes its file and client ids from intent extras in onLoadNoId.
 * onValidateSave pauses the visible general tab, then checks number, type, court, client and
 * opponent. onSaveLocal passes the subject, the place and the next hearing date to createEvent,
 * keeps the returned id in _eventID, and then writes the record. onDeleteLocal hands that id to
 * CalendarHelper.deleteEvent before deleting the record.
 */
package com.evtenor.lawyeroffice.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.adapter.FragmentViewHolder;
import androidx.viewpager2.widget.ViewPager2;

import com.evtenor.lawyeroffice.R;
import com.evtenor.lawyeroffice.dialog.AttachmentDialog;
import com.evtenor.lawyeroffice.fragment.lawsuit.LawsuitEventsFragment;
import com.evtenor.lawyeroffice.fragment.lawsuit.LawsuitGeneralFragment;
import com.evtenor.lawyeroffice.helper.CalendarHelper;
import com.evtenor.lawyeroffice.model.Lawsuit;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class LawsuitActivity extends BaseDataActivity {
	/**
	 * This activity sets only _fileId, _clientID, _eventID, starred and archived itself; the other
	 * checked fields must already be on the model before onValidateSave.
	 */
	private Lawsuit mLawsuitModel = new Lawsuit();
	
	private TabLayout tabLayout;
	private ViewPager2 viewPager;
	private PagerAdapter pagerAdapter;
	
	/**
	 * The id travels as the ID extra; the new-task flag lets a non-activity Context start this
	 * screen.
	 */
	public static void newInstance(Context context, String Id) {
		Intent intent = new Intent(context, LawsuitActivity.class);
		intent.putExtra("ID", Id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lawsuit);
		
		setToolbar(findViewById(R.id.toolbar));
		
		// Initialize TabLayout and ViewPager2
		tabLayout = findViewById(R.id.tablayout);
		viewPager = findViewById(R.id.viewPager);
		
		// Setup adapter
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle());
		viewPager.setAdapter(pagerAdapter);
		
		loadData();
		// The tabs are linked after setAdapter, because TabLayoutMediator.attach needs an adapter
		// on the pager.
		setupTabs();
	}
	
	@Override
	public void onLoadCloud(String Id) {
		super.onLoadCloud(Id);
	}
	
	@Override
	public void onLoadLocal(String Id) {
		// starred and archived must be non-null after a load; each is shown only for exactly "1".
		if (mLawsuitModel.load(Id)) {
			getToolbar().setStarred(mLawsuitModel.starred.equals("1"));
			getToolbar().setArchived(mLawsuitModel.archived.equals("1"));
		}
	}
	
	@Override
	public void onLoadNoId() {
		// A missing extra leaves the field null, and a null _clientID later fails validation.
		mLawsuitModel._fileId = getIntent().getStringExtra("lawsuit_fileId");
		mLawsuitModel._clientID = getIntent().getStringExtra("lawsuit_clientId");
	}
	
	@Override
	public boolean onValidateSave() {
		// Takes the first fragment the manager holds, and throws if there is none. onPause runs on
		// the general tab, while it is shown, before the checks below read the model; a hidden tab
		// was paused already, and its old fields would undo a next hearing copied from the events.
		Fragment CurrentFragment = getSupportFragmentManager().getFragments().get(0);
		if (CurrentFragment instanceof LawsuitGeneralFragment && CurrentFragment.isResumed()) {
			CurrentFragment.onPause();
		}
		
		// The checks stop at the first empty field, so each save attempt shows only one message.
		if (mLawsuitModel._lawsuitNo == null || mLawsuitModel._lawsuitNo.isEmpty()) {
			Toast.makeText(LawsuitActivity.this, "من فضلك أدخل رقم الدعوى!", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mLawsuitModel._type == null || mLawsuitModel._type.isEmpty()) {
			Toast.makeText(LawsuitActivity.this, "من فضلك إختر نوع الدعوى!", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mLawsuitModel._court == null || mLawsuitModel._court.isEmpty()) {
			Toast.makeText(LawsuitActivity.this, "من فضلك أدخل المحكمة!", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mLawsuitModel._clientID == null || mLawsuitModel._clientID.isEmpty()) {
			Toast.makeText(LawsuitActivity.this, "من فضلك إختر موكل!", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mLawsuitModel._opponentName == null || mLawsuitModel._opponentName.isEmpty()) {
			Toast.makeText(LawsuitActivity.this, "من فضلك إختر خصم!", Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}
	
	@Override
	public String onSaveLocal() {
		// The place text joins department and court with " / ", for example "Civil / North". The
		// returned id replaces _eventID before createOrUpdate, so the stored record carries this
		// save's event id.
		mLawsuitModel._eventID = createEvent(mLawsuitModel._subject, mLawsuitModel._department + " / " + mLawsuitModel._court, mLawsuitModel._nextHearingDate, mLawsuitModel._eventID);
		
		if (mLawsuitModel.createOrUpdate()) {
			// Returns _ID on success and an empty string otherwise; unlike the client and file
			// editors, this sets no result for a calling activity.
			return mLawsuitModel._ID;
		}
		else {
			return "";
		}
	}
	
	@Override
	public boolean onDeleteLocal() {
		try {
			// A null or non-numeric _eventID makes parseLong throw. The catch only prints the
			// error, so the record is still deleted.
			CalendarHelper.deleteEvent(LawsuitActivity.this, Long.parseLong(mLawsuitModel._eventID));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		return mLawsuitModel.delete();
	}
	
	@Override
	public void onAttach() {
		// Attachments are keyed by _ID in the lawsuits table; nothing opens for an unsaved
		// lawsuit.
		if (mLawsuitModel != null && mLawsuitModel._ID != null && !mLawsuitModel._ID.isEmpty()) {
			Intent intent = new Intent(LawsuitActivity.this, AttachmentDialog.class);
			intent.putExtra("DOC_ID", mLawsuitModel._ID);
			intent.putExtra("TABLE_NAME", "lawsuits");
			startActivity(intent);
		}
	}
	
	@Override
	public void onStarred(boolean value) {
		// The star is written at once, without validation and without touching the calendar event.
		mLawsuitModel.starred = value ? "1" : "0";
		mLawsuitModel.createOrUpdate();
	}
	
	@Override
	public void onArchived(boolean value) {
		// The archive flag is written the same way as the star, straight to the store.
		mLawsuitModel.archived = value ? "1" : "0";
		mLawsuitModel.createOrUpdate();
	}
	
	private void setupTabs() {
		// Link TabLayout and ViewPager2 using the Strategy interface
		new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
				switch (position) {
					case 0: {
						tab.setText("عام");
						tab.setIcon(R.drawable.ic_multi);
					}
					break;
					case 1: {
						tab.setText("السجل");
						tab.setIcon(R.drawable.ic_gavel);
					}
					break;
				}
			}
		}).attach();
	}
	
	/**
	 * Builds a new general or events fragment for each position; FragmentStateAdapter saves a
	 * page's state when that page is removed.
	 */
	class PagerAdapter extends FragmentStateAdapter {
		public PagerAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
			super(fragmentManager, lifecycle);
		}
		
		@NonNull
		@Override
		public Fragment createFragment(int position) {
			switch (position) {
				case 0:
					return new LawsuitGeneralFragment();
				case 1:
					return new LawsuitEventsFragment();
			}
			return null;
		}
		
		@Override
		public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
		}
		
		@Override
		public int getItemCount() {
			// Must match the two cases in createFragment and onConfigureTab.
			return 2;
		}
	}
	
	public final Lawsuit getLawsuitModel() {
		return mLawsuitModel;
	}
}

/*
 * Shows a file record in two tabs, general and items, on a ViewPager2 around one File model
 * exposed through getFileModel. onCreate attaches the pager adapter, calls the inherited loadData,
 * then links the tabs. onLoadLocal only loads the model and sets the star; this activity fills no
 * fields itself. Saving first pauses the general tab, then checks the model's file number and
 * client, then writes locally through createOrUpdate.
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
import com.evtenor.lawyeroffice.fragment.file.FileGeneralFragment;
import com.evtenor.lawyeroffice.fragment.file.FileItemsFragment;
import com.evtenor.lawyeroffice.model.File;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class FileActivity extends BaseDataActivity {
	/**
	 * This activity never sets file_no or file_clientId itself, so they must already be on the
	 * model when onValidateSave runs.
	 */
	private File mFileModel = new File();
	
	private TabLayout tabLayout;
	private ViewPager2 viewPager;
	private PagerAdapter pagerAdapter;
	
	public static void newInstance(Context context, String Id) {
		Intent intent = new Intent(context, FileActivity.class);
		intent.putExtra("ID", Id);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		
		setToolbar(findViewById(R.id.toolbar));
		
		// Initialize TabLayout and ViewPager2
		tabLayout = findViewById(R.id.tablayout);
		viewPager = findViewById(R.id.viewPager);
		
		// Setup adapter
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), getLifecycle());
		viewPager.setAdapter(pagerAdapter);
		
		loadData();
		// setupTabs must come after setAdapter, because TabLayoutMediator.attach requires the
		// pager to already have an adapter.
		setupTabs();
	}

    @Override
	public void onLoadCloud(String Id) {
		super.onLoadCloud(Id);
	}

	@Override
	public void onLoadLocal(String Id) {
		// file_starred must be non-null after a load; only "1" shows the star.
		if (mFileModel.load(Id)) {
			getToolbar().setStarred(mFileModel.file_starred.equals("1"));
		}
	}
	
	@Override
	public boolean onValidateSave() {
		// Takes the first fragment the manager holds and throws if there is none. The general tab
		// is paused so its pause handling runs before the model is checked.
		Fragment CurrentFragment = getSupportFragmentManager().getFragments().get(0);
		if (CurrentFragment instanceof FileGeneralFragment) {
			CurrentFragment.onPause();
		}
		
		if (mFileModel.file_no == null || mFileModel.file_no.isEmpty()) {
			Toast.makeText(FileActivity.this, "من فضلك أدخل رقم الملف!", Toast.LENGTH_LONG).show();
			return false;
		}
		else if (mFileModel.file_clientId == null || mFileModel.file_clientId.isEmpty()) {
			Toast.makeText(FileActivity.this, "من فضلك إختر موكل!", Toast.LENGTH_LONG).show();
			return false;
		}
		
		return true;
	}

	@Override
	public String onSaveLocal() {
		boolean result = mFileModel.createOrUpdate();
		
		// A caller that asked for a result gets the file id and file_name, and this screen
		// finishes. The return value is the id on success, or an empty string.
		if (getCallingActivity() != null && result) {
			Intent intent = new Intent();
			intent.putExtra("ID", mFileModel.file_id);
			intent.putExtra("NAME", mFileModel.file_name);
			setResult(RESULT_OK, intent);
			finish();
		}
		
		return result ? mFileModel.file_id : "";
	}
	
	@Override
	public boolean onDeleteLocal() {
		return mFileModel.delete();
	}
	
	@Override
	public void onAttach() {
		// Attachments are keyed by file_id in the files table, so nothing opens for an unsaved
		// file.
		if (mFileModel != null && mFileModel.file_id != null && !mFileModel.file_id.isEmpty()) {
			Intent intent = new Intent(FileActivity.this, AttachmentDialog.class);
			intent.putExtra("DOC_ID", mFileModel.file_id);
			intent.putExtra("TABLE_NAME", "files");
			startActivity(intent);
		}
	}
	
	@Override
	public void onStarred(boolean value) {
		// The star is written straight away, bypassing validation.
		mFileModel.file_starred = value ? "1" : "0";
		mFileModel.createOrUpdate();
	}
	
	private void setupTabs() {
		// Link TabLayout and ViewPager2 using the Strategy interface
		new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
				// Positions match createFragment: 0 is general and 1 is items.
				switch (position) {
					case 0: {
						tab.setText("عام");
						tab.setIcon(R.drawable.ic_multi);
					}
					break;
					case 1: {
						tab.setText("العناصر");
						tab.setIcon(R.drawable.ic_file);
					}
					break;
				}
			}
		}).attach();
	}
	
	/**
	 * Creates a new fragment for each page position; FragmentStateAdapter saves a page's state
	 * when that page is removed.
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
					return new FileGeneralFragment();
				case 1:
					return new FileItemsFragment();
			}
			return null;
		}

		@Override
		public void onViewDetachedFromWindow(@NonNull FragmentViewHolder holder) {
			super.onViewDetachedFromWindow(holder);
		}
		
		@Override
		public int getItemCount() {
			// Must stay in step with the cases in createFragment and onConfigureTab.
			return 2;
		}
	}
	
	public final File getFileModel() {
		return mFileModel;
	}
}

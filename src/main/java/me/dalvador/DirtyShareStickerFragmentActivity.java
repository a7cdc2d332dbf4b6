/*
 * Shows a grid of stickers for the category named in the launching Intent, whose "number" extra
 * holds the sticker count as a string. Names category1 to categoryN feed StickerGridAdapter.
 * Tapping a cell decodes that sticker's drawable, writes it as a JPEG on external storage and
 * shares it through FileProvider. The activity also runs a banner ad and a one-time tutorial
 * overlay. Back and toolbar-up share one counter, so the first of either shows an AdManager ad.
 */
package me.dalvador;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import me.dalvador.adapter.StickerGridAdapter;
import me.dalvador.holder.StickerViewHolder;
import me.dalvador.util.DisplayUtils;

public class DirtyShareStickerFragmentActivity extends AppCompatActivity implements OnItemClickListener {

	private GridView stickersGrid;
	private StickerGridAdapter adapter;
	private String category;
	private int stickerCount;
	private ArrayList<String> stickerNames;
	private Toolbar toolbar;
	private AdView adView;
	private int backPressCount = 0;
	private SharedPreferences defaultPrefs;
	/**
	 * Points at the same default preferences file as defaultPrefs and as DirtySettingActivity,
	 * which is why "disableLink" set there is visible here.
	 */
	private SharedPreferences settingsPrefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_activity_main);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Intent intent = getIntent();
		category = intent.getStringExtra("category");

		// "number" must be a String extra holding digits, such as "24". A missing value or an int
		// extra makes parseInt throw NumberFormatException.
		stickerCount = Integer.parseInt(intent.getStringExtra("number"));

		validateCategory();

		stickerNames = new ArrayList<String>();
		populateStickerNames();
		setupToolbar();

		stickersGrid = (GridView) findViewById(R.id.stickers_grid);
		adView = (AdView)findViewById(R.id.adView);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		setupGrid();
		stickersGrid.setOnItemClickListener(this);

		final RelativeLayout tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
		settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// "first_time" is set on the first visit so the tutorial overlay appears only once; the
		// cross button hides it for the current screen.
		boolean tutorialShown = settingsPrefs.getBoolean("first_time", false);
		if (!tutorialShown) {
			SharedPreferences.Editor editor = settingsPrefs.edit();
			editor.putBoolean("first_time", true);
			editor.commit();
			tutorialLayout.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tutorialLayout.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void validateCategory() {
		if (category.equals("dirty_stickers")) {
		} else if (category.equals("funny_stickers")) {
		} else if (category.equals("ugly_stickers")) {
		} else if (category.equals("nasty_stickers")) {
		} else if (category.equals("smiley_stickers")) {
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retValue;
		switch (item.getItemId()) {
		case android.R.id.home:
			// The first press raises the counter to 1, shows the ad, then raises it to 2. The next
			// up or back press makes it 3 and finishes the activity.
			backPressCount++;
			if (backPressCount == 1) {
				showAd();
				backPressCount++;
			} else {
				finish();
			}
			retValue = true;
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
			break;
		}
		return retValue;
	}

	private void populateStickerNames() {
		// Names are 1-based. Category "funny_stickers" with count 3 gives funny_stickers1,
		// funny_stickers2, funny_stickers3.
		for (int index = 1; index <= stickerCount; index++) {
			stickerNames.add(category + index);
		}
	}

	private void setupGrid() {
		// Width and height are each a quarter of the screen width, so 1080 px gives 270×270 cells.
		adapter = new StickerGridAdapter(this, android.R.layout.simple_list_item_1, stickerNames,
				DisplayUtils.getScreenWidth(this) / 4, DisplayUtils.getScreenWidth(this) / 4, stickerCount);
		// On API 15 and above, about half of the launches wrap the adapter in a swing-in
		// animation. The list view has to be attached to the wrapper before it is set on the grid.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && Math.random() < 0.5) {
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
					adapter);
			swingBottomInAnimationAdapter.setAbsListView(stickersGrid);
			stickersGrid.setAdapter(swingBottomInAnimationAdapter);
		} else {
			stickersGrid.setAdapter(adapter);
		}
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		StickerViewHolder holder = (StickerViewHolder) v.getTag();
		// The holder's sticker id is a drawable resource id; saveStickerToFile parses it back to an
		// int.
		shareSticker(String.valueOf(holder.getStickerId()));
	}

	private void shareSticker(String stickerId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		// The default is true, so the link text is added until the setting checkbox has been
		// clicked once.
		boolean addShareLink = settingsPrefs.getBoolean("disableLink", true);
		if (addShareLink) {
			intent.putExtra(Intent.EXTRA_TEXT,
					"- Share Via : \n" + getString(R.string.share_bitly));
		}
		// Nothing is written unless external storage is mounted, and a toast reports the failure
		// otherwise.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

			File savedFile = saveStickerToFile(stickerId);
			if (savedFile == null) {
				Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT).show();
			} else {
				// The FileProvider authority is the package name plus ".provider".
				Uri contentUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", savedFile);
				intent.putExtra(Intent.EXTRA_STREAM, contentUri);
				intent.setType("image/jpeg");
				startActivity(Intent.createChooser(intent, "Share with"));
			}

		} else {
			Toast.makeText(this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
		}
	}

	private File saveStickerToFile(String stickerId) {
		// stickerId is the drawable resource id turned into a string by onItemClick, and it is
		// parsed back here.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), Integer.parseInt(stickerId));
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		FileOutputStream fos;
		// The bitmap is compressed at JPEG quality 100 into memory before any file is touched.
		bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		File file = new File(
				Environment.getExternalStorageDirectory()
						+ File.separator
						+ ".Stickers for whatsapp");
		if (file.exists()) {
			file.delete();
		}
		file.mkdirs();
		// The name includes the resource id, so sharing the same sticker again overwrites the same
		// file.
		File sticker = new File(
				Environment.getExternalStorageDirectory()
						+ File.separator
						+ ".Stickers for whatsapp"
						+ File.separator
						+ "sticker" + stickerId + ".jpg");
		try {
			sticker.createNewFile();
			fos = new FileOutputStream(sticker);
			try {
				fos.write(baos.toByteArray());
			} finally {
				fos.close();
			}
		} catch (IOException e) {
			Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			// A null return is how shareSticker learns that writing failed.
			sticker = null;

		}
		return sticker;
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		backPressCount++;
		if (backPressCount == 1) {
			showAd();
			backPressCount++;
		} else {
			finish();
		}
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
	}

	public void showAd() {
		// After each shown ad, AdManager is initialized again with this activity.
		if (AdManager.isAdLoaded()) {
			AdManager.showAd();
			AdManager.initialize(this);
		}
	}
}

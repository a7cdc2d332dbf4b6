/*
 * Walks under Robolectric from the home screen through the category list to the funny_stickers
 * grid, starting each screen with the intent the previous one recorded. It then checks the grid's
 * cells, the tutorial overlay, sharing and back handling. The helpers build cells through the
 * grid's adapter and read started activities from shadows.
 */
package me.dalvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import me.dalvador.holder.StickerViewHolder;

@RunWith(RobolectricTestRunner.class)
public class StickerTest {

	// Home screen with storage access granted, its stickers button, then the category list
	private DalvaDorScreen openCategories() {
		// With write access granted beforehand, the home screen raises no permission request.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		DirtyHomeScreen home = Robolectric.buildActivity(DirtyHomeScreen.class).setup().get();
		home.findViewById(R.id.stickers_button).performClick();
		return Robolectric.buildActivity(DalvaDorScreen.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	// Chooses funny_stickers, the second category, and opens its grid
	private DirtyShareStickerFragmentActivity openGrid() {
		DalvaDorScreen categories = openCategories();
		ListView list = (ListView) categories.findViewById(R.id.category_list);
		list.performItemClick(null, 1, 1);
		return Robolectric.buildActivity(DirtyShareStickerFragmentActivity.class, shadowOf(categories).getNextStartedActivity()).setup().get();
	}

	private View cell(DirtyShareStickerFragmentActivity grid, int position) {
		GridView stickers = (GridView) grid.findViewById(R.id.stickers_grid);
		// A null convertView makes the adapter build a fresh cell with its own holder.
		return stickers.getAdapter().getView(position, null, stickers);
	}

	// Taps the first sticker and returns what the tap starts
	private Intent tapFirstSticker(DirtyShareStickerFragmentActivity grid) {
		GridView stickers = (GridView) grid.findViewById(R.id.stickers_grid);
		// The freshly built cell is passed as the clicked view, with position and id 0.
		stickers.performItemClick(cell(grid, 0), 0, 0);
		return shadowOf(grid).getNextStartedActivity();
	}

	@Test
	public void categoriesOpenTheirGridWithTheStickerCount() {
		ListView list = (ListView) openCategories().findViewById(R.id.category_list);
		String[] names = { "dirty_stickers", "funny_stickers", "ugly_stickers", "nasty_stickers", "smiley_stickers" };
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], list.getAdapter().getItem(i));
		}
		Intent intent = openGrid().getIntent();
		assertEquals("funny_stickers", intent.getStringExtra("category"));
		// funny_stickers has two drawables, so the counted extra is the string "2".
		assertEquals("2", intent.getStringExtra("number"));
	}

	@Test
	public void gridShowsEachStickerInASquareQuarterCell() {
		DirtyShareStickerFragmentActivity grid = openGrid();
		assertEquals(2, ((GridView) grid.findViewById(R.id.stickers_grid)).getAdapter().getCount());
		View cell = cell(grid, 1);
		// Cells are square, with a side of a quarter of the screen width; a 1080-pixel-wide screen
		// would give 270.
		int side = grid.getResources().getDisplayMetrics().widthPixels / 4;
		assertEquals(side, cell.getLayoutParams().width);
		assertEquals(side, cell.getLayoutParams().height);
		// Cell position 1 maps to the name funny_stickers2, which resolves to that drawable's id.
		assertEquals(R.drawable.funny_stickers2, ((StickerViewHolder) cell.getTag()).getStickerId());
		assertTrue((grid.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertTrue(((AdView) grid.findViewById(R.id.adView)).isLoading());
	}

	@Test
	public void tutorialShowsOnTheFirstOpeningOnly() {
		DirtyShareStickerFragmentActivity grid = openGrid();
		View tutorial = grid.findViewById(R.id.tut_relative);
		assertEquals(View.VISIBLE, tutorial.getVisibility());
		grid.findViewById(R.id.crossbutton).performClick();
		assertNotEquals(View.VISIBLE, tutorial.getVisibility());
		// Once the tutorial has been closed, a second opening of the grid must not show it again.
		assertNotEquals(View.VISIBLE, openGrid().findViewById(R.id.tut_relative).getVisibility());
	}

	@Test
	public void tappingAStickerSharesItsFileWithTheLinkUnlessTurnedOff() {
		// Mounted storage lets the tap save the sticker before sharing it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DirtyShareStickerFragmentActivity grid = openGrid();
		Intent chooser = tapFirstSticker(grid);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Share with", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The saved file is named after the first sticker's resource id and sits in a hidden
		// folder of external storage.
		File saved = new File(Environment.getExternalStorageDirectory(), ".Stickers for whatsapp/sticker" + R.drawable.funny_stickers1 + ".jpg");
		assertTrue(saved.length() > 0);
		Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
		// The stream is a content URI under the app's provider authority, and its last segment is
		// the file name.
		assertEquals("me.dalvador.provider", uri.getAuthority());
		assertEquals(saved.getName(), uri.getLastPathSegment());
		// By default the shared text ends with the share link string.
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(grid.getString(R.string.share_bitly)));

		// Setting disableLink to false drops the text extra on the next tap.
		PreferenceManager.getDefaultSharedPreferences(grid).edit().putBoolean("disableLink", false).commit();
		share = tapFirstSticker(grid).getParcelableExtra(Intent.EXTRA_INTENT);
		assertFalse(share.hasExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void withoutAnSdcardATapAsksForOne() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		// With storage removed the tap starts nothing, so the shadow's queue yields null.
		assertNull(tapFirstSticker(openGrid()));
		assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void firstBackShowsTheInterstitialThenUpLeaves() {
		DirtyShareStickerFragmentActivity grid = openGrid();
		// Taken before back is pressed. Afterwards this instance must be used up while AdManager
		// still reports a loaded ad, so the back press has to leave a different, loaded
		// interstitial in its static field.
		InterstitialAd shown = ReflectionHelpers.getStaticField(AdManager.class, "interstitialAd");
		grid.onBackPressed();
		assertFalse(shown.isLoaded());
		assertTrue(AdManager.isAdLoaded());
		assertFalse(grid.isFinishing());
		// Here the action bar's home item, not a second back press, finishes the grid.
		grid.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
		assertTrue(grid.isFinishing());
	}
}

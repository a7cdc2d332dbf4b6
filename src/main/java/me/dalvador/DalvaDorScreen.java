/*
 * Lists the fixed category names. A tap counts the chosen category's drawables and opens the
 * sticker grid, passing the name and that count as extras.
 */
package me.dalvador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the sticker categories; choosing one opens its sticker grid.
 */
public class DalvaDorScreen extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * List positions index this array directly, so its order is the order shown and tapped.
	 */
	private static final String[] categories = { "dirty_stickers", "funny_stickers", "ugly_stickers", "nasty_stickers", "smiley_stickers" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_screen);
		ListView categoryList = (ListView) findViewById(R.id.category_list);
		categoryList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, categories));
		categoryList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String category = categories[position];
		// The category's stickers ship as the drawables category1, category2, ... with no gap.
		int number = 0;
		// getIdentifier returns 0 for a missing name, so the loop stops at the first gap. With
		// funny_stickers1 and funny_stickers2 present and funny_stickers3 absent, number ends at
		// 2.
		while (getResources().getIdentifier(category + (number + 1), "drawable", getPackageName()) != 0) {
			number++;
		}
		Intent intent = new Intent(this, DirtyShareStickerFragmentActivity.class);
		intent.putExtra("category", category);
		intent.putExtra("number", String.valueOf(number));
		startActivity(intent);
	}
}

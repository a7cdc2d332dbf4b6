/*
 * Adapts a list of drawable names for a grid. Each cell is an ImageView of fixed size, and its
 * StickerViewHolder tag resolves the name to a resource id and shows it.
 */
package me.dalvador.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import me.dalvador.holder.StickerViewHolder;

/**
 * Shows each sticker name as its drawable, in a cell of the given size.
 */
public class StickerGridAdapter extends ArrayAdapter<String> {

	/**
	 * Pixel size given to every new cell; a recycled cell keeps the size it was built with.
	 */
	private int cellWidth;
	private int cellHeight;

	public StickerGridAdapter(Context context, int resource, ArrayList<String> stickerNames, int cellWidth, int cellHeight, int stickerCount) {
		super(context, resource, stickerNames);
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		StickerViewHolder holder;
		// A view is built and tagged only when none is recycled.
		if (convertView == null) {
			ImageView stickerImage = new ImageView(getContext());
			stickerImage.setLayoutParams(new AbsListView.LayoutParams(cellWidth, cellHeight));
			holder = new StickerViewHolder(stickerImage);
			stickerImage.setTag(holder);
			convertView = stickerImage;
		} else {
			holder = (StickerViewHolder) convertView.getTag();
		}
		// An item name with no matching drawable resolves to id 0.
		holder.setStickerId(getContext().getResources().getIdentifier(getItem(position), "drawable", getContext().getPackageName()));
		return convertView;
	}
}

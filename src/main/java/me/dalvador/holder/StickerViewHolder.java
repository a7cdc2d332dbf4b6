package me.dalvador.holder;

import android.widget.ImageView;

/**
 * Tag of a sticker cell: its image view and the drawable resource id that it shows.
 */
public class StickerViewHolder {

	public final ImageView stickerImage;
	private int stickerId;

	public StickerViewHolder(ImageView stickerImage) {
		this.stickerImage = stickerImage;
	}

	public int getStickerId() {
		return stickerId;
	}

	public void setStickerId(int stickerId) {
		this.stickerId = stickerId;
		stickerImage.setImageResource(stickerId);
	}
}

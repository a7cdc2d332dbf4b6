package me.dalvador.holder;

import android.widget.ImageView;

/**
 * Tag of a sticker cell: its image view and the drawable resource id that it shows.
 */
public class StickerViewHolder {

	public final ImageView stickerImage;
	private int stickerNumber;

	public StickerViewHolder(ImageView stickerImage) {
		this.stickerImage = stickerImage;
	}

	public int getStickerNumber() {
		return stickerNumber;
	}

	public void setStickerNumber(int stickerNumber) {
		this.stickerNumber = stickerNumber;
		stickerImage.setImageResource(stickerNumber);
	}
}

package com.melriza.yulingjj.Common.Util;

/**
 * Told when a picture in a chat row is tapped.
 */
public interface OnImageViewClickListener {

    /**
     * @param position  the index of the image to show first
     * @param imageUrl  the image URL (the message text of a picture row)
     */
    void onImageViewClick(int position, String imageUrl);
}

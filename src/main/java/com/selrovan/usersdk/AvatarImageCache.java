package com.selrovan.usersdk;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Keeps the avatars Volley loaded in memory, up to 4 MB, dropping the least recently used first.
 */
class AvatarImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

	AvatarImageCache() {
		// The limit is in bytes, because sizeOf counts each bitmap by its byte count: 4 * 1024 *
		// 1024 = 4194304.
		super(4 * 1024 * 1024);
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		return value.getByteCount();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		put(url, bitmap);
	}
}

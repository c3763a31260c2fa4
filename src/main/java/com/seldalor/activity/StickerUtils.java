/*
 * Needs both the holder's overlay and the sticker's bitmap; if either is missing, nothing is added
 * and no callback is registered.
 */
package com.seldalor.activity;

import android.content.Context;
import android.graphics.Bitmap;

import com.seldalor.filter.entity.StickerEntity;
import com.seldalor.filter.view.customview.MyHighlightView;
import com.seldalor.filter.view.customview.MyImageViewDrawableOverlay;

/**
 * Puts a downloaded sticker on the middle of a page's photo, a third as large as the photo's
 * shorter side, and selects it.
 */
public class StickerUtils {

    public interface StickerCallback {
        void onStickerChanged(StickerEntity stickerEntity);
    }

    public static void addSticker(StickerEditHolder holder, Context context, StickerEntity stickerEntity,
                                  final StickerCallback callback) {
        MyImageViewDrawableOverlay overlay = holder.getOverlay();
        Bitmap bitmap = stickerEntity.getBitmap(context);
        if (overlay == null || bitmap == null) {
            return;
        }
        // An overlay of 900x1200 gives a side of 300; a 600x400 sticker then gets scale 300/600 =
        // 0.5 and is drawn at 300x200.
        float side = Math.min(overlay.getWidth(), overlay.getHeight()) / 3f;
        // Before layout the overlay is 0 wide, so side is 0 and the sticker keeps its own size at
        // scale 1.
        float scale = side > 0 ? side / Math.max(bitmap.getWidth(), bitmap.getHeight()) : 1f;
        // 12dp converted to pixels.
        float deleteRadius = 12 * context.getResources().getDisplayMetrics().density;
        MyHighlightView highlightView = new MyHighlightView(stickerEntity, bitmap,
                overlay.getWidth() / 2f, overlay.getHeight() / 2f, scale, deleteRadius);
        // Each add replaces the overlay's removal listener, so after several adds only the last
        // callback hears any removal.
        overlay.setOnHighlightRemovedListener(new MyImageViewDrawableOverlay.OnHighlightRemovedListener() {
            @Override
            public void onHighlightRemoved(MyHighlightView removed) {
                if (callback != null) {
                    callback.onStickerChanged(removed.getStickerEntity());
                }
            }
        });
        overlay.addHighlightView(highlightView);
        overlay.setSelectedHighlightView(highlightView);
    }
}

/*
 * Builds a vertical column of wallpaper images from the file names in the assets folder
 * wallpapers. Each row is a third of the screen tall and cropped to fill. Each row's click handler
 * carries its index in that name list to ApplyWallpaperActivity, started for a result, and
 * onActivityResult decides whether this screen stays open.
 */
package com.cyvator.lockscreen.pro;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cyvator.lockscreen.pro.utilitys.OtherMethods;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Shows the bundled wallpapers. A tap opens ApplyWallpaperActivity at that wallpaper, and once one
 * is applied (result code 10) this screen closes too.
 */
public class SetWallpagerLockscreenActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_wallpaper);
        LinearLayout lnlWallpapers = findViewById(R.id.lnl_wallpapers);
        // Names come in the order the asset listing gives; a folder that cannot be listed yields
        // an empty list and so an empty screen.
        List<String> names = OtherMethods.getAllNameImageByType(this, "wallpapers");
        // For example, a 1920-pixel-tall screen gives 640-pixel rows, so about three rows are
        // visible at once.
        int height = getResources().getDisplayMetrics().heightPixels / 3;
        for (int i = 0; i < names.size(); i++) {
            // The anonymous listener can only capture an effectively final local, so the loop
            // index is copied here.
            final int position = i;
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // If an asset fails to open, the row has no image but still gets its height and click
            // handler.
            try {
                InputStream stream = getAssets().open("wallpapers/" + names.get(i));
                imageView.setImageBitmap(BitmapFactory.decodeStream(stream));
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SetWallpagerLockscreenActivity.this, ApplyWallpaperActivity.class);
                    // Only the index is sent, so it points to the right file only while the
                    // receiving screen reads the same folder in the same order.
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 1);
                }
            });
            lnlWallpapers.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any result of 10 closes this screen.
        if (resultCode == 10) {
            finish();
        }
    }
}

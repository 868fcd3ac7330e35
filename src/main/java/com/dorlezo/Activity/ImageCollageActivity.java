/*
 * Shows every image of one gallery folder, chosen by its index in the shared CU.lstGalleryData
 * list, as a full-width vertical list that scrolls.
 */
package com.dorlezo.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.dorlezo.AppCode.CS;
import com.dorlezo.AppCode.CU;
import com.dorlezo.Model.FileDetail;
import com.dorlezo.Model.FolderDetail;

/**
 * Shows the folder at CS.FolderIndex in CU.lstGalleryData: its name as the title and its files'
 * images in a vertical list.
 */
public class ImageCollageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The index defaults to 0 when the extra is absent. The list is read as it currently
        // stands, so this screen relies on CU.LoadImageData having filled it in the same process.
        FolderDetail obj = CU.lstGalleryData.get(getIntent().getIntExtra(CS.FolderIndex, 0));
        setTitle(obj.FolderName);
        LinearLayout llImages = new LinearLayout(this);
        llImages.setOrientation(LinearLayout.VERTICAL);
        for (FileDetail file : obj.lstFiles) {
            ImageView img = new ImageView(this);
            // With a WRAP_CONTENT height, this lets each image keep its aspect ratio at full
            // width.
            img.setAdjustViewBounds(true);
            llImages.addView(img, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(file.DATA).into(img);
        }
        // A ScrollView holds only one child, so all images go into the LinearLayout first.
        ScrollView svImages = new ScrollView(this);
        svImages.addView(llImages);
        setContentView(svImages);
    }
}

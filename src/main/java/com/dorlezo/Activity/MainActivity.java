/*
 * Builds the folder grid from the shared gallery list and keeps that list in step with a single
 * menu item that toggles between image and video mode. CU.LoadImageData refills the list before
 * the adapter is attached and again on every toggle. The result of the account chooser is saved to
 * preferences, and then the adapter's cloud call is made again.
 */
package com.dorlezo.Activity;

import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;

import com.dorlezo.Adapter.ImageFolderAdapter;
import com.dorlezo.AppCode.CS;
import com.dorlezo.AppCode.CU;

/**
 * The main screen: the grid of photo or video folders, with a menu item that switches between the
 * two.
 */
public class MainActivity extends AppCompatActivity {

    private static final int SPAN_COUNT = 3;
    /**
     * The thumbnail height, the width of one grid column.
     */
    public int ImageHight;
    public ImageFolderAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For example, a screen 1080 px wide gives 1080 / 3 = 360 px per thumbnail.
        ImageHight = getResources().getDisplayMetrics().widthPixels / SPAN_COUNT;
        RecyclerView rvFolder = new RecyclerView(this);
        rvFolder.setLayoutManager(new GridLayoutManager(this, SPAN_COUNT));
        // The shared list is filled before the adapter is made, so the grid's first layout already
        // has the folders.
        CU.LoadImageData(this);
        adapter = new ImageFolderAdapter(this, this);
        rvFolder.setAdapter(adapter);
        setContentView(rvFolder);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The title names the mode the item switches to, not the current one.
        menu.add(CU.IsImage ? "Videos" : "Images").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // LoadImageData reads IsImage, so the flag must flip before the reload. Any item flips it,
        // since this menu holds only one.
        CU.IsImage = !CU.IsImage;
        item.setTitle(CU.IsImage ? "Videos" : "Images");
        // The same list object is cleared and refilled in place, so the adapter is refreshed only
        // after the reload.
        CU.LoadImageData(this);
        adapter.Refresh();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1011 is the Google account chooser that the adapter's CallCloud starts.
        if (requestCode == 1011 && resultCode == RESULT_OK) {
            // The account is stored before CallCloud runs. A cancelled chooser stores nothing, so
            // getGoogleAccountDetail still gives "".
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putString(CS.Email, data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)).apply();
            adapter.CallCloud();
        }
    }
}

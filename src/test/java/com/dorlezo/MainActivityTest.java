/*
 * Runs MainActivity under Robolectric over real empty files, with the media provider served by
 * MediaStoreProvider, which derives its rows from those files. Each test drives the grid through
 * its helpers: view idles the main looper before looking up an item, click and ok idle it again so
 * dialogs and reloads finish, and field reaches into the latest dialog's text box. CU's static
 * state is reset in setUp, because it outlives each test.
 */
package com.dorlezo;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dorlezo.Activity.ImageCollageActivity;
import com.dorlezo.Activity.MainActivity;
import com.dorlezo.AppCode.CS;
import com.dorlezo.AppCode.CU;
import com.dorlezo.stubs.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity over image files in DCIM/Camera (2) and Pictures/Trip (1), a video in Movies
 * and the empty folder Pictures/Empty, and works the folder grid as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private File storage;
    private MainActivity activity;
    private RecyclerView rvFolder;

    @Before
    public void setUp() throws Exception {
        // IsImage is static, so a video-mode test would otherwise leak into the next one.
        // lstGalleryData is rebuilt by the activity's setup.
        CU.IsImage = true;
        // Glide's singleton would outlive this test's application.
        Glide.tearDown();
        // The provider is registered before the activity starts, because onCreate queries it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        storage = Environment.getExternalStorageDirectory();
        // As on a device, the shared Pictures folder is under the external storage folder.
        ShadowEnvironment.setExternalStoragePublicDirectory(storage.toPath());
        // The files are empty. Only their extensions decide which media rows they produce.
        for (String sPath : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.png", "Pictures/Trip/c.jpg", "Movies/clip.mp4"}) {
            File file = new File(storage, sPath);
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        // Empty holds no media, so only CU's disk scan lists it.
        new File(storage, "Pictures/Empty").mkdirs();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity sets the RecyclerView as the content view's only child.
        rvFolder = (RecyclerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View view(int position, int id) {
        // Idling lets pending layout finish. Without it, findViewHolderForAdapterPosition gives
        // null for a position that hasn't been laid out.
        shadowOf(Looper.getMainLooper()).idle();
        return rvFolder.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void click(int position, int id) {
        view(position, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String[] names() {
        String[] names = new String[rvFolder.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) view(i, R.id.tvFolderName)).getText().toString();
        }
        return names;
    }

    private EditText field() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The text box is taken as the second child of the custom view's first child. Any change
        // to the dialog's layout breaks this lookup.
        ViewGroup layout = (ViewGroup) ((ViewGroup) dialog.findViewById(android.support.v7.appcompat.R.id.custom)).getChildAt(0);
        return (EditText) layout.getChildAt(1);
    }

    private void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsOneItemPerFolderThenTheTiles() throws Exception {
        // Camera and Trip come from media rows in walk order, and Empty from the disk scan. The
        // two tiles show no name.
        assertEquals("[Camera, Trip, Empty, , ]", Arrays.toString(names()));
        // Glide decodes on its own threads: wait for the empty folder's picture.
        Drawable cover = null;
        // Polls at most 250 × 20 ms, about five seconds, before the cast below.
        for (int i = 0; i < 250 && cover == null; i++) {
            Thread.sleep(20);
            cover = ((ImageView) view(2, R.id.imgPackage)).getDrawable();
        }
        // Glide may serve it from its disk cache, re-encoded with a slight loss.
        int pixel = ((BitmapDrawable) cover).getBitmap().getPixel(24, 24);
        // The third argument lets each channel differ by up to 8.
        assertEquals(0x8D, Color.red(pixel), 8);
        assertEquals(0x6E, Color.green(pixel), 8);
        assertEquals(0x63, Color.blue(pixel), 8);
    }

    @Test
    public void createFolderMakesAnEmptyFolderAndRejectsAnEmptyName() {
        // Position 3 is the New Folder tile. OK with an empty field only shows the toast, and the
        // item count stays at 5.
        click(3, R.id.imgPackage);
        ok();
        assertEquals("Empty Folder Name Not Allow.", ShadowToast.getTextOfLatestToast());
        assertEquals(5, rvFolder.getAdapter().getItemCount());

        click(3, R.id.imgPackage);
        field().setText("Holiday");
        ok();
        assertTrue(new File(CU.StoragePath, "Holiday").isDirectory());
        // Holiday sorts after Empty in the disk scan, and the tiles stay last.
        assertEquals("[Camera, Trip, Empty, Holiday, , ]", Arrays.toString(names()));
    }

    @Test
    public void longPressShowsTheOperationsOnFoldersOnlyAndATapHidesThem() {
        view(0, R.id.imgPackage).performLongClick();
        // Only the three folder items (0 to 2) show their operations; the tiles stay GONE.
        for (int i = 0; i < 5; i++) {
            assertEquals(i < 3 ? View.VISIBLE : View.GONE, view(i, R.id.llOperation).getVisibility());
        }
        // A tap while operations are shown hides them and starts no activity.
        click(1, R.id.imgPackage);
        assertEquals(View.GONE, view(0, R.id.llOperation).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void renameMovesTheFolderAndItsFilesInTheGallery() {
        view(0, R.id.imgPackage).performLongClick();
        click(0, R.id.imgEdit);
        assertEquals("Camera", field().getText().toString());
        field().setText("Holiday");
        ok();
        // Renaming keeps the parent folder, DCIM.
        File folder = new File(storage, "DCIM/Holiday");
        assertFalse(new File(storage, "DCIM/Camera").exists());
        // The gallery rows follow the moved files, in walk order: a.jpg, then b.png.
        assertEquals(new File(folder, "a.jpg").getPath(), CU.lstGalleryData.get(0).lstFiles.get(0).DATA);
        assertEquals(new File(folder, "b.png").getPath(), CU.lstGalleryData.get(0).lstFiles.get(1).DATA);
        assertEquals("Holiday", names()[0]);

        // OK on the unchanged name, and an empty name that no folder can take, keep the files.
        for (String sName : new String[]{"Holiday", ""}) {
            view(0, R.id.imgPackage).performLongClick();
            click(0, R.id.imgEdit);
            field().setText(sName);
            ok();
            // Both files are still in DCIM/Holiday.
            assertEquals(2, new File(storage, "DCIM/Holiday").list().length);
            assertEquals("Holiday", names()[0]);
        }
    }

    @Test
    public void renameOfAFolderGoneFromDiskChangesNothingButReloads() {
        // The folder is removed behind the app's back, while the list still shows Camera at
        // position 0.
        for (File file : new File(storage, "DCIM/Camera").listFiles()) {
            file.delete();
        }
        new File(storage, "DCIM/Camera").delete();
        view(0, R.id.imgPackage).performLongClick();
        click(0, R.id.imgEdit);
        field().setText("Holiday");
        ok();
        assertFalse(new File(storage, "DCIM/Holiday").exists());
        // The rename creates nothing, yet the reload drops Camera, because no media row names it
        // any more.
        assertEquals("[Trip, Empty, , ]", Arrays.toString(names()));
    }

    @Test
    public void deleteRemovesTheFilesTheFolderAndItsItem() {
        view(0, R.id.imgPackage).performLongClick();
        click(0, R.id.imgDelete);
        ok();
        assertFalse(new File(storage, "DCIM/Camera").exists());
        assertEquals("[Trip, Empty, , ]", Arrays.toString(names()));
    }

    @Test
    public void tapOnAFolderOpensItsImages() {
        click(0, R.id.imgPackage);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageCollageActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the tapped item's position.
        assertEquals(0, intent.getIntExtra(CS.FolderIndex, -1));

        ImageCollageActivity collage = Robolectric.buildActivity(ImageCollageActivity.class, intent).setup().get();
        assertEquals("Camera", collage.getTitle().toString());
        ViewGroup content = collage.findViewById(android.R.id.content);
        // The path is content, then ScrollView, then LinearLayout, with one ImageView per file: 2
        // for Camera.
        assertEquals(2, ((ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).getChildCount());
    }

    @Test
    public void cloudTileAsksForTheAccountThenOpensTheLastIndex() {
        // In image mode, position 4 is the Cloud tile.
        click(4, R.id.imgPackage);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1011, chooser.requestCode);
        // After a cancel, nothing else is started and no account is stored.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals("", CU.getGoogleAccountDetail(CS.Email, activity));

        click(4, R.id.imgPackage);
        chooser = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "me@example.com"));
        // After OK, the collage opens for index 4, the Cloud tile's own position.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageCollageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(4, intent.getIntExtra(CS.FolderIndex, -1));
        assertEquals("me@example.com", CU.getGoogleAccountDetail(CS.Email, activity));
    }

    @Test
    public void videoModeListsVideoFoldersWithOneTileThatCreatesAFolder() {
        // The support toolbar holds the activity's single menu item.
        Menu menu = ((Toolbar) activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        MenuItem item = menu.getItem(0);
        assertEquals("Videos", item.getTitle().toString());
        menu.performIdentifierAction(item.getItemId(), 0);
        assertEquals("Images", item.getTitle().toString());
        // Movies is the only folder with a video. Empty and Trip follow in sorted order from the
        // disk scan, then the one tile.
        assertEquals("[Movies, Empty, Trip, ]", Arrays.toString(names()));

        // In video mode, position 3 is the New Folder tile. It opens a dialog and starts no
        // activity.
        click(3, R.id.imgPackage);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}

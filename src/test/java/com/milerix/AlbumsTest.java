/*
 * Drives the album screens end to end under Robolectric. Each test puts files in the external
 * video and photo folders, opens a screen, clicks views and follows the intents they start, then
 * checks what the lists, grids, dialogs and viewers show. Every opened controller is kept so
 * teardown can destroy them newest first. The next helper also asserts that the screen being left
 * has finished. DroneLink is reset before each test; it is used to connect a screen to a gateway
 * and to wait for a condition set by background work.
 */
package com.milerix;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.fh.lib.FHNetSDK;
import com.util.WiFiHandler;
import com.util.list.ChildHolder;
import com.welterix.technolog.activity.MapControlActivity;
import com.welterix.technology.gz_map_fpv.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The landscape 800dp by 480dp qualifiers fix the screen size, so the lists and grids lay out the
 * rows that tap searches among their visible children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AlbumsTest {
    /**
     * Controllers in opening order; close walks the list backwards, so screens opened A, B, C are
     * torn down C, B, A.
     */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private File videos, photos;

    @Before
    public void folders() throws Exception {
        // DroneLink is reset first, then the video and photo folders are created under external
        // storage at the paths WiFiHandler defines, so file helpers can write into them.
        DroneLink.reset();
        videos = new File(Environment.getExternalStorageDirectory() + WiFiHandler.videoPath);
        photos = new File(Environment.getExternalStorageDirectory() + WiFiHandler.photoPath);
        videos.mkdirs();
        photos.mkdirs();
    }

    @After
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--)
            opened.get(i).pause().stop().destroy();
    }

    private Activity open(Intent intent) throws Exception {
        // AppStart.start builds and starts the activity for the intent; its controller is kept for
        // teardown and the activity is returned.
        ActivityController<? extends Activity> controller = AppStart.start(intent);
        opened.add(controller);
        return controller.get();
    }

    private Activity start(Class<? extends Activity> type) throws Exception {
        return open(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Opens the screen that the given one started last. */
    private Activity next(Activity screen) throws Exception {
        // Runs pending main-looper work first, so a click handled through a posted message has
        // already started its intent.
        ShadowLooper.idleMainLooper();
        Intent started = shadowOf(screen).getNextStartedActivity();
        // The screen being left must have called finish, so each navigation step replaces the
        // screen instead of stacking it.
        assertTrue(screen.isFinishing());
        return open(started);
    }

    private Activity click(Activity screen, int id) throws Exception {
        // performClick returns false when the view has no click listener, so an unwired button
        // fails here before an intent is looked for.
        assertTrue(screen.findViewById(id).performClick());
        return next(screen);
    }

    private File file(File folder, String name) throws IOException {
        File f = new File(folder, name);
        // createNewFile is false if the name already exists, so each name can be created only once
        // per test; the file is empty.
        assertTrue(f.createNewFile());
        return f;
    }

    /**
     * Writes a JPEG that is width by 20 pixels and whose blue channel equals its width (40 gives
     * rgb 0,0,40), so a decoded bitmap can be matched to its file by size and colour; widths above
     * 255 would not fit one channel.
     */
    private File picture(String name, int width) throws IOException {
        File f = new File(photos, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap bitmap = Bitmap.createBitmap(width, 20, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(0, 0, width));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return f;
    }

    /** Taps (or long-presses) the list row of the file, as a finger does. */
    private void tap(AbsListView list, String name, boolean longPress) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Child indexes count from the first visible row, so the adapter position is that
            // offset plus the index.
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            // Video rows hold a ChildHolder and grid cells a Bean; anything else gets an empty
            // path, which matches no non-empty name.
            String path = item instanceof ChildHolder ? ((ChildHolder) item).file.getPath()
                    : item instanceof MediaAlbumGridViewActivity.Bean ? ((MediaAlbumGridViewActivity.Bean) item).getFilePath() : "";
            // Matching by suffix means the first visible row whose path ends with the name wins.
            if (path.endsWith(name)) {
                int position = list.getFirstVisiblePosition() + i;
                // A long press goes straight to the row view; a tap goes through the list so its
                // item-click listener receives the position and id.
                if (longPress)
                    row.performLongClick();
                else
                    list.performItemClick(row, position, list.getItemIdAtPosition(position));
                // Lets the work the listener posts, such as a dialog or a started intent, run
                // before the caller checks.
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // A file that is not on a visible row fails the test.
        throw new AssertionError(name + " not listed");
    }

    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The album dialogs are answered through the neutral button; idling the looper lets the
        // deletion and the list refresh finish.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
    }

    private int videoRows(Activity album) {
        ExpandableListView list = album.findViewById(R.id.LMedia);
        // Counts only the children of group 0, and an adapter with no groups counts as zero rows.
        return list.getExpandableListAdapter().getGroupCount() == 0 ? 0 : list.getExpandableListAdapter().getChildrenCount(0);
    }

    @Test
    public void homeAlbumsShowTheDroneCardAndBackComesHome() throws Exception {
        // Marks the SD card as present in the SDK's static state before the drone is connected.
        FHNetSDK.sdCardPresent = true;
        Activity flight = start(gxSelectUFOActivity.class);
        DroneLink.connect(flight, DroneLink.FH_W90_GATEWAY, "FH_UFO_334455");
        // Waits until background work stores SD_STATUS 2 before navigating away from the flight
        // screen.
        DroneLink.await(() -> MySharedPreferences2.getInstance().getSDStatus("SD_STATUS", 0) == 2);
        // Back from the flight screen, then the album button on the screen it opens, must lead to
        // the album chooser.
        Activity albums = click(click(flight, R.id.ufo_back), R.id.home_album);
        assertEquals(AlbumSelectActivity.class, albums.getClass());

        // The FH drone has no record list: the SD card screen stays empty.
        Activity card = click(albums, R.id.lw_list_media_anyka);
        assertEquals(0, ((AbsListView) card.findViewById(R.id.remote_list)).getCount());
        assertEquals(View.VISIBLE, card.findViewById(R.id.mnotice).getVisibility());
        // Back from the card screen returns to the chooser, and back from there goes home.
        albums = click(card, R.id.back);
        assertEquals(AlbumSelectActivity.class, albums.getClass());
        assertEquals(HomeActivity.class, click(albums, R.id.back).getClass());
        // Home's mark is used once: the chooser's next back goes to the map flight screen.
        albums = start(AlbumSelectActivity.class);
        // Started directly, the chooser still shows the SD card entry.
        assertEquals(View.VISIBLE, albums.findViewById(R.id.lw_list_media_anyka).getVisibility());
        albums.findViewById(R.id.back).performClick();
        // Only the intent's class name is checked; the map screen itself is not opened.
        assertEquals(MapControlActivity.class.getName(), shadowOf(albums).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void flightReviewChoosesAlbumsAndBackReturnsToTheFlight() throws Exception {
        // One photo, so the local grid has exactly one cell.
        picture("IMG_1.jpg", 40);
        // Review from the flight screen opens the SD-or-local chooser, whose SD entry opens the
        // remote video list.
        Activity choose = click(start(gxSelectUFOActivity.class), R.id.ufo_review);
        Activity card = click(choose, R.id.sd_album);
        assertEquals(RemoteVideoListActivity.class, card.getClass());
        Activity local = click(click(card, R.id.back), R.id.local_album);
        Activity grid = click(local, R.id.lw_list_photo);
        assertEquals(1, ((AdapterView<?>) grid.findViewById(R.id.mGridView)).getCount());
        // Each back goes one level up: grid to local chooser, the video album's cancel to local
        // chooser, its back to the first chooser, and that chooser's back to the flight screen.
        local = click(grid, R.id.album_backForward);
        assertEquals(LocalAlbumSelectActivity.class, local.getClass());
        Activity video = click(local, R.id.lw_list_media);
        assertEquals(VideoAlbumActivity.class, video.getClass());
        choose = click(click(video, R.id.cancle_button), R.id.back);
        assertEquals(SDAndLocalAlbumSelectActivity.class, choose.getClass());
        assertEquals(gxSelectUFOActivity.class, click(choose, R.id.back).getClass());
    }

    @Test
    public void localVideosPlayByKind() throws Exception {
        file(videos, "A.mp4");
        file(videos, "B.mp4");
        File fh = file(videos, "B_fh.h264");
        // The .h264 and .avi files add no row, so the list holds only A.mp4 and B.mp4.
        file(videos, "C.avi");
        Activity album = click(start(AlbumSelectActivity.class), R.id.lw_list_media);
        assertEquals(2, videoRows(album));
        ExpandableListView list = album.findViewById(R.id.LMedia);

        // A plain .mp4 goes to an outside player as an ACTION_VIEW intent with a FileProvider
        // content URI under the video folder.
        tap(list, "A.mp4", false);
        Intent view = shadowOf(album).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.welterix.technology.gz_map_fpv.fileprovider/wifiufo/UFO_Video/A.mp4", view.getData().toString());

        // B.mp4 has B_fh.h264 beside it, so its tap opens an in-app screen that plays that raw
        // file through FHNetSDK.
        tap(list, "B.mp4", false);
        open(shadowOf(album).getNextStartedActivity());
        assertEquals(fh.getPath(), FHNetSDK.getPlayBackFile());
    }

    @Test
    public void localVideosDeleteByLongPressAndSelection() throws Exception {
        file(videos, "A.mp4");
        // The raw A.h264 shares its name with A.mp4.
        File raw = file(videos, "A.h264");
        file(videos, "B.mp4");
        file(videos, "C.mp4");
        Activity album = click(start(AlbumSelectActivity.class), R.id.lw_list_media);
        ExpandableListView list = album.findViewById(R.id.LMedia);

        // A long press asks to delete one file; confirming removes both A.mp4 and the same-named
        // A.h264, leaving two rows.
        tap(list, "A.mp4", true);
        confirm();
        assertFalse(new File(videos, "A.mp4").exists() || raw.exists());
        assertEquals(2, videoRows(album));

        // The delete button first switches the list to selection mode; a tap then selects a row,
        // and the label ends with the count, here (1).
        album.findViewById(R.id.delete_button).performClick();
        ShadowLooper.idleMainLooper();
        tap(list, "B.mp4", false);
        TextView delete = album.findViewById(R.id.delete_button);
        assertTrue(delete.getText().toString().endsWith("(1)"));
        // Pressing delete again asks for confirmation and removes only the selected file, so C.mp4
        // stays and one row is left.
        delete.performClick();
        confirm();
        assertFalse(new File(videos, "B.mp4").exists());
        assertTrue(new File(videos, "C.mp4").exists());
        assertEquals(1, videoRows(album));
    }

    @Test
    public void photosSelectDownloadAndDelete() throws Exception {
        File first = picture("IMG_1.jpg", 40);
        picture("IMG_2.jpg", 60);
        Activity grid = click(start(AlbumSelectActivity.class), R.id.lw_list_photo);
        AbsListView cells = grid.findViewById(R.id.mGridView);
        assertEquals(2, cells.getCount());

        // The select button turns on selection mode, and the tap then selects IMG_1 for download.
        grid.findViewById(R.id.album_select).performClick();
        ShadowLooper.idleMainLooper();
        tap(cells, "IMG_1.jpg", false);
        View download = grid.findViewById(R.id.albums_download);
        download.performClick();
        View bar = grid.findViewById(R.id.progress_bar_download);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Waits until the media scanner has received the first photo's own path, then advances the
        // main looper two seconds so the bar is hidden and the button can be clicked again.
        DroneLink.await(() -> ShadowMediaScannerConnection.getSavedPaths().contains(first.getPath()));
        shadowOf(grid.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.INVISIBLE, bar.getVisibility());
        assertTrue(download.isClickable());

        // Discard removes the selected photo from disk and drops its cell without a confirm
        // dialog.
        grid.findViewById(R.id.ablum_discard).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(first.exists());
        assertEquals(1, cells.getCount());
        assertEquals(AlbumSelectActivity.class, click(grid, R.id.album_backForward).getClass());
    }

    /**
     * Native graphics mode makes the JPEGs decode to real pixels, so sizes and colours can be
     * checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoOpensInTheViewerAndBackReturnsToTheGrid() throws Exception {
        picture("IMG_1.jpg", 40);
        picture("IMG_2.jpg", 60);
        Activity grid = click(start(AlbumSelectActivity.class), R.id.lw_list_photo);
        AbsListView cells = grid.findViewById(R.id.mGridView);
        ImageView thumbnail = cells.getChildAt(0).findViewById(R.id.mIV_gridview);
        // Waits until Glide sets the cell's image; layer 1 of its TransitionDrawable holds the
        // loaded bitmap.
        DroneLink.await(() -> thumbnail.getDrawable() instanceof TransitionDrawable);
        Bitmap cell = ((GlideBitmapDrawable) ((TransitionDrawable) thumbnail.getDrawable()).getDrawable(1)).getBitmap();
        // Grid order is not fixed here, so the expected blue comes from whichever file sits in
        // cell 0; the tolerance of 8 allows for JPEG loss.
        int width = ((MediaAlbumGridViewActivity.Bean) cells.getItemAtPosition(0)).getFilePath().endsWith("IMG_1.jpg") ? 40 : 60;
        assertEquals(width, Color.blue(cell.getPixel(5, 5)), 8);
        tap(cells, "IMG_2.jpg", false);
        Activity viewer = next(grid);
        Bitmap shown = ((BitmapDrawable) ((ImageView) viewer.findViewById(R.id.picture)).getDrawable()).getBitmap();
        // The viewer shows IMG_2 at full size: 60 pixels wide, with blue about 60 at (30, 10).
        assertEquals(60, shown.getWidth());
        assertEquals(60, Color.blue(shown.getPixel(30, 10)), 8);

        // The back key finishes the viewer and starts the grid again, which lists both photos
        // anew.
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        grid = next(viewer);
        assertEquals(2, ((AdapterView<?>) grid.findViewById(R.id.mGridView)).getCount());
        assertEquals(AlbumSelectActivity.class, click(grid, R.id.album_backForward).getClass());
    }

    @Test
    public void emptyFoldersShowEmptyLists() throws Exception {
        Activity albums = start(AlbumSelectActivity.class);
        Activity album = click(albums, R.id.lw_list_media);
        assertEquals(0, videoRows(album));
        // With no videos the list has no rows and the notice view is shown.
        assertEquals(View.VISIBLE, album.findViewById(R.id.mnotice).getVisibility());
        Activity grid = click(start(AlbumSelectActivity.class), R.id.lw_list_photo);
        assertEquals(0, ((AdapterView<?>) grid.findViewById(R.id.mGridView)).getCount());
        assertTrue(photos.delete() && photos.createNewFile()); // a file in the folder's place: it cannot be listed
        grid = click(start(AlbumSelectActivity.class), R.id.lw_list_photo);
        // A plain file where the photo folder should be gives an empty grid.
        assertEquals(0, ((AdapterView<?>) grid.findViewById(R.id.mGridView)).getCount());
    }
}

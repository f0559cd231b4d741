/*
 * Robolectric tests of the media vault: hiding images, audio and video, viewing them, unhiding,
 * deleting and sharing. MediaStoreContent answers media store queries from a list that image and
 * media fill as they write files into external storage. open builds MediaAddedActivity for one
 * type, pick ticks files in the picker, returnPicked hands the picker's result back, and hide
 * chains these and waits for the rows in the app's database. rows reads those rows and item lays
 * out the list to reach an item's view; chooserStarted and shared inspect share chooser intents.
 * Tests check the rows, files on disk and in the cache, toasts, views and started intents.
 */
package com.zenvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvilio.Activities.AppLockActivity;
import com.zenvilio.Activities.DisplayFullScreen;
import com.zenvilio.Activities.HomeActivity;
import com.zenvilio.Activities.MediaAddedActivity;
import com.zenvilio.Activities.MediaPickerActivity;
import com.zenvilio.Picker.CustomGallery;
import com.zenvilio.Settings.Settings;
import com.zenvilio.Utils.SqlLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VaultTest extends AppTestSupport {

    /** The device's media as the media store lists it: path and MIME type. */
    public static class MediaStoreContent extends ContentProvider {
        static final List<String[]> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Each row is path then MIME type; MatrixCursor.addRow throws unless the caller's
            // projection has exactly two columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] file : files) {
                // A file is listed when the URI path contains its MIME's top type, e.g.
                // "image/png" matches a path containing "/image"; a MIME with no slash makes
                // substring throw.
                if (uri.getPath().contains("/" + file[1].substring(0, file[1].indexOf('/')))) {
                    cursor.addRow(new Object[]{file[0], file[1]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used; the other operations return neutral values.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private File storage;

    @Before
    public void deviceWithMedia() {
        // Every test starts with a password, both storage permissions granted and an empty media
        // list registered under the media store authority.
        prefs("password", "0325");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreContent.files.clear();
        // Registered for MediaStore.AUTHORITY so the app's media queries reach the list above.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreContent());
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
    }

    /**
     * Writes a real 40 by 30 blue PNG, so the file decodes as an image, and lists it as image/png.
     */
    private File image(String name) throws Exception {
        File file = new File(storage, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaStoreContent.files.add(new String[]{file.getPath(), "image/png"});
        return file;
    }

    private File media(String name, String mime) throws Exception {
        File file = new File(storage, name);
        // The bytes are only text; the tests only encrypt, copy and compare them.
        Files.write(file.toPath(), ("not really " + name + " but its bytes").getBytes());
        MediaStoreContent.files.add(new String[]{file.getPath(), mime});
        return file;
    }

    /** The vault screen that {@link #open} started last. */
    private ActivityController<MediaAddedActivity> vaultScreen;

    private MediaAddedActivity open(String title, int type) {
        Intent intent = new Intent(app, MediaAddedActivity.class).putExtra("Title", title).putExtra("selectedType", type);
        // The controller is kept so a test can later pause, stop and destroy this screen.
        vaultScreen = Robolectric.buildActivity(MediaAddedActivity.class, intent).setup();
        return vaultScreen.get();
    }

    /** "+", ticks the first of the device's media in the picker and Done. */
    private MediaPickerActivity pick(MediaAddedActivity vault, int ticks) {
        vault.findViewById(R.id.xFbMediaAdd).performClick();
        MediaPickerActivity picker = follow(MediaPickerActivity.class);
        // The gallery is found as the picker container's first child; clicks on positions 0 to
        // ticks-1 tick files in list order.
        CustomGallery gallery = (CustomGallery) ((RelativeLayout) picker.findViewById(R.id.xPickerView)).getChildAt(0);
        for (int i = 0; i < ticks; i++) {
            gallery.performItemClick(null, i, 0);
        }
        picker.findViewById(R.id.xTvDone).performClick();
        return picker;
    }

    /** Hands the picker's result to the vault, as the system does once the picker finishes. */
    private static void returnPicked(MediaAddedActivity vault, MediaPickerActivity picker) {
        // Matches the vault's pending picker request with the picker's result code and data.
        Intent request = shadowOf(vault).getNextStartedActivityForResult().intent;
        shadowOf(vault).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** Hides the device's first media file of the type through the vault's screens. */
    private MediaAddedActivity hide(String title, int type) throws Exception {
        return hide(title, type, 1);
    }

    /** Hides the device's first count media files of the type through the vault's screens. */
    private MediaAddedActivity hide(String title, int type, int count) throws Exception {
        MediaAddedActivity vault = open(title, type);
        returnPicked(vault, pick(vault, count));
        // The rows are awaited before the looper is idled so the list then shows them.
        waitFor(() -> rows().size() == count);
        idle();
        return vault;
    }

    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
        // Each row is original path, encrypted file, thumbnail and media type, indexed 0 to 3 by
        // the tests.
        try (Cursor cursor = SqlLiteDatabase.GET_DB_INSTANCE(app).getEncryptedData()) {
            while (cursor.moveToNext()) {
                rows.add(new String[]{cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.ORIGINALPATH)),
                        cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.ENCRYPTEDNAME)),
                        cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.THUMBNAIL)),
                        cursor.getString(cursor.getColumnIndex(SqlLiteDatabase.MEDIATYPE))});
            }
        }
        return rows;
    }

    private static View item(MediaAddedActivity vault, int position) {
        RecyclerView list = vault.findViewById(R.id.xRecyclerView);
        // Measured and laid out at 320 by 400 so view holders exist; without a layout
        // findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeGridOpensEachPartOfTheVault() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_grid);
        String[] titles = {"Images", "Audio", "Videos"};
        // Positions 0 to 2 open MediaAddedActivity titled Images, Audio and Videos with types 1 to
        // 3.
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MediaAddedActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("Title"));
            assertEquals(i + 1, intent.getIntExtra("selectedType", 0));
        }
        // Position 3 opens the app lock and 4 the settings.
        grid.performItemClick(null, 3, 0);
        follow(AppLockActivity.class);
        grid.performItemClick(null, 4, 0);
        follow(Settings.class);

        // An item view the grid hands back for reuse shows the item it is given
        View reused = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        // Position 1 drawn into position 0's view must show Audio, not the Images label it held.
        assertEquals("Audio", ((TextView) reused.findViewById(R.id.xTvItemName)).getText());
    }

    @Test
    public void hidingAnImageEncryptsItAndRemovesTheOriginal() throws Exception {
        File original = image("beach.png");
        byte[] bytes = Files.readAllBytes(original.toPath());

        MediaAddedActivity vault = hide("Images", 1);

        // The row keeps the original path, type ".png" and a thumbnail, and the file at the
        // encrypted path differs from the original bytes.
        String[] row = rows().get(0);
        assertEquals(original.getPath(), row[0]);
        assertEquals(".png", row[3]);
        assertFalse(row[2].isEmpty());
        byte[] stored = Files.readAllBytes(new File(row[1]).toPath());
        assertFalse(java.util.Arrays.equals(bytes, stored));
        // The original is deleted and the list shows one item.
        assertFalse(original.exists());
        assertEquals(1, ((RecyclerView) vault.findViewById(R.id.xRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void hidingAudioKeepsItsNameAndAVideoIsCopiedIntoThePrivateFolder() throws Exception {
        File song = media("song.mp3", "audio/mpeg");
        hide("Audio", 2);
        String[] row = rows().get(0);
        // For audio the thumbnail column holds the file name.
        assertEquals("song.mp3", row[2]);
        assertFalse(song.exists());

        // Empties the table so rows().get(0) is the video.
        SqlLiteDatabase.GET_DB_INSTANCE(app).mDeleteAllData();
        File video = media("clip.mp4", "video/mp4");
        byte[] bytes = Files.readAllBytes(video.toPath());
        hide("Videos", 3);
        row = rows().get(0);
        // The video's stored bytes equal the original's, copied into the app's private videoDir,
        // and the original is removed.
        assertEquals(new File(app.getDir("videoDir", 0), "clip.mp4").getPath(), row[1]);
        assertArrayEquals(bytes, Files.readAllBytes(new File(row[1]).toPath()));
        assertFalse(video.exists());
    }

    @Test
    public void doneWithNothingTickedSaysSo() throws Exception {
        image("beach.png");
        // With nothing ticked, Done shows a toast and the picker stays open.
        MediaPickerActivity picker = pick(open("Images", 1), 0);
        assertEquals("No Media Selected!", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void anOriginalStaysWhenItIsNotStoredEncrypted() throws Exception {
        File original = image("beach.png");
        MediaAddedActivity vault = open("Images", 1);
        MediaPickerActivity picker = pick(vault, 1);
        // Storage access is taken back while the picker is open
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        returnPicked(vault, picker);
        // The empty-files view showing marks that handling ended with nothing stored and the
        // original untouched.
        waitFor(() -> vault.findViewById(R.id.xLinLayNoFiles).getVisibility() == View.VISIBLE);
        assertTrue(rows().isEmpty());
        assertTrue(original.exists());

        // A file without an extension is not supported, and stays too
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Only the extensionless file is listed for the second pick.
        MediaStoreContent.files.clear();
        // IMG_0001 has no dot and so no extension; the vault refuses it with a toast and leaves
        // the file.
        File plain = media("IMG_0001", "image/jpeg");
        returnPicked(vault, pick(vault, 1));
        assertEquals("File not supported!", ShadowToast.getTextOfLatestToast());
        assertTrue(plain.exists());
    }

    @Test
    public void tappingAHiddenImageShowsItDecrypted() throws Exception {
        byte[] bytes = Files.readAllBytes(image("beach.png").toPath());
        MediaAddedActivity vault = hide("Images", 1);

        // Tapping opens DisplayFullScreen, which writes a decrypted copy to the cache; the wait
        // ends when its length matches the original.
        item(vault, 0).performClick();
        follow(DisplayFullScreen.class);
        waitFor(() -> decryptedTemp() != null && decryptedTemp().length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(decryptedTemp().toPath()));
    }

    private File decryptedTemp() {
        // Returns the first cache file named with the "video" prefix, or null when there is none
        // or the cache cannot be listed.
        File[] files = app.getCacheDir().listFiles((dir, name) -> name.startsWith("video"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void tappingHiddenAudioOpensThePlayer() throws Exception {
        media("song.mp3", "audio/mpeg");
        MediaAddedActivity vault = hide("Audio", 2);

        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Collects the shadow of each MediaPlayer created from here on, so the test can drive the
        // one the player screen makes.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> players.add(shadow));
        item(vault, 0).performClick();
        DisplayFullScreen player = follow(DisplayFullScreen.class);
        // Waits for the decrypted file, then idles so the audio layout is shown.
        waitFor(() -> decryptedTemp() != null);
        idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_player_layout).getVisibility());
        // Play followed by the prepared report shows pause, and pause then shows resume.
        player.findViewById(R.id.audio_play_IB).performClick();
        // The device reports the prepared player once the click is handled
        players.get(0).invokePreparedListener();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_pause_IB).getVisibility());
        player.findViewById(R.id.audio_pause_IB).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_resume_IB).getVisibility());

        // Closing the player releases it, and with it the progress updates
        player.findViewById(R.id.close_audio).performClick();
        // The controller in followed, the player screen here, is taken through pause, stop and
        // destroy.
        followed.pause().stop().destroy();
        // A second of looper time lets pending progress updates run before the player is checked
        // as END.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aMissingEncryptedFileIsReportedAndItsRowKept() throws Exception {
        image("beach.png");
        MediaAddedActivity vault = hide("Images", 1);
        // The row now points at a file that is gone.
        new File(rows().get(0)[1]).delete();

        item(vault, 0).performClick();
        follow(DisplayFullScreen.class);
        // The full-screen view reports the missing file by toast.
        waitFor(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Long press selects the item; unhiding then fails with the same toast and keeps the row.
        item(vault, 0).performLongClick();
        vault.findViewById(R.id.xTvUnHide).performClick();
        waitFor(() -> ShadowToast.showedToast("Something went wrong"));
        assertEquals(1, rows().size());

        SqlLiteDatabase.GET_DB_INSTANCE(app).mDeleteAllData();
        media("clip.mp4", "video/mp4");
        vault = hide("Videos", 3);
        new File(rows().get(0)[1]).delete();
        ShadowToast.reset();
        item(vault, 0).performLongClick();
        vault.findViewById(R.id.xTvUnHide).performClick();
        // For video the toast is checked right after the click, with no wait.
        assertTrue(ShadowToast.showedToast("Something went wrong"));
        assertEquals(1, rows().size());
    }

    @Test
    public void unhidePutsTheOriginalBackAndNeedsASelection() throws Exception {
        File original = image("beach.png");
        byte[] bytes = Files.readAllBytes(original.toPath());
        MediaAddedActivity vault = hide("Images", 1);

        // With nothing selected, unhide only shows a toast.
        vault.findViewById(R.id.xTvUnHide).performClick();
        assertEquals("No Media Selected", ShadowToast.getTextOfLatestToast());

        // Long press reveals the unhide action, which restores the original's bytes at its path
        // and removes the row.
        item(vault, 0).performLongClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.xTvUnHide).getVisibility());
        vault.findViewById(R.id.xTvUnHide).performClick();
        waitFor(() -> rows().isEmpty());
        assertTrue(rows().isEmpty());
        assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRow() throws Exception {
        image("beach.png");
        MediaAddedActivity vault = hide("Images", 1);

        // Kept before deleting, to check the encrypted file goes along with the row.
        File encrypted = new File(rows().get(0)[1]);
        item(vault, 0).performLongClick();
        vault.findViewById(R.id.xDeleteIcon).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog's left button confirms: row and file go and a success toast shows.
        confirm.findViewById(R.id.xTvLeft).performClick();
        assertTrue(rows().isEmpty());
        assertFalse(encrypted.exists());
        assertEquals("File deleted Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecycledRowShowsItsOwnSelection() throws Exception {
        image("beach.png");
        image("hill.png");
        MediaAddedActivity vault = hide("Images", 1, 2);
        RecyclerView list = vault.findViewById(R.id.xRecyclerView);
        item(vault, 0).performLongClick();

        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(0);
        // Binding unselected position 1 into the selected position 0 holder must reset the
        // background to white, so a reused view carries no stale selection.
        list.getAdapter().bindViewHolder(holder, 1);
        assertEquals(app.getResources().getColor(R.color.white), ((ColorDrawable) holder.itemView.getBackground()).getColor());
    }

    @Test
    public void shareOffersTheSelectedImagesOnceDecryptedAndThenRemovesThem() throws Exception {
        File[] originals = {image("beach.png"), image("hill.png")};
        byte[] bytes = Files.readAllBytes(originals[0].toPath());
        MediaAddedActivity vault = hide("Images", 1, 2);

        // Two items selected by long press; the chooser is absent right after the click and
        // appears once decryption ends.
        item(vault, 0).performLongClick();
        item(vault, 1).performLongClick();
        vault.findViewById(R.id.xTvShare).performClick();
        assertFalse(chooserStarted(vault));
        waitFor(() -> chooserStarted(vault));
        // The chooser wraps the send intent, whose EXTRA_STREAM holds one file provider URI per
        // selected item.
        List<Uri> uris = ((Intent) offered.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        for (Uri uri : uris) {
            assertEquals("com.zenvilio.provider", uri.getAuthority());
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                // Both images are the same blue bitmap compressed the same way, so each shared
                // file matches the first image's bytes.
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }

        // Back from the chooser the decrypted copies go; files unhidden later stay
        shadowOf(vault).receiveResult(offered, Activity.RESULT_CANCELED, null);
        // Handling the chooser result must not bring the originals back; only unhide does.
        assertFalse(originals[0].exists() || originals[1].exists());
        vault.findViewById(R.id.xTvUnHide).performClick();
        waitFor(() -> rows().isEmpty());
        // Destroying the vault screen after unhide must leave the restored originals in place.
        vaultScreen.pause().stop().destroy();
        assertTrue(originals[0].exists() && originals[1].exists());
    }

    @Test
    public void fullScreenShareOffersAPrivateCopyThatGoesWithTheScreen() throws Exception {
        byte[] bytes = Files.readAllBytes(image("beach.png").toPath());
        item(hide("Images", 1), 0).performClick();
        DisplayFullScreen screen = follow(DisplayFullScreen.class);
        // Saved now, before any later follow call, so this screen can be destroyed later.
        ActivityController<? extends Activity> shown = followed;
        screen.findViewById(R.id.xShareIcon).performClick();
        waitFor(() -> chooserStarted(screen));
        assertArrayEquals(bytes, shared());
        // Exactly one "decrypted" cache file is the shared copy; destroying the screen must delete
        // it.
        File[] copies = app.getCacheDir().listFiles((dir, name) -> name.startsWith("decrypted"));
        assertEquals(1, copies.length);
        shown.pause().stop().destroy();
        assertFalse(copies[0].exists());

        // A video is copied after the tap, off the main thread
        SqlLiteDatabase.GET_DB_INSTANCE(app).mDeleteAllData();
        byte[] clip = Files.readAllBytes(media("clip.mp4", "video/mp4").toPath());
        item(hide("Videos", 3), 0).performClick();
        DisplayFullScreen player = follow(DisplayFullScreen.class);
        player.findViewById(R.id.xShareIcon).performClick();
        // Right after the tap no chooser has started; it appears once the copy is done.
        assertFalse(chooserStarted(player));
        waitFor(() -> chooserStarted(player));
        assertArrayEquals(clip, shared());
    }

    /** The share chooser that {@link #chooserStarted} found last. */
    private Intent offered;

    /** Whether the screen has started a share chooser since it was last asked. */
    private boolean chooserStarted(Activity screen) {
        ShadowActivity.IntentForResult started;
        // Takes started requests in order, skipping non-chooser ones and stopping at the first
        // chooser; skipped requests are gone for later calls.
        while ((started = shadowOf(screen).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_CHOOSER.equals(started.intent.getAction())) {
                offered = started.intent;
                return true;
            }
        }
        return false;
    }

    /** The bytes of the one file that the share chooser found last offers. */
    private byte[] shared() throws Exception {
        // Expects a single URI in EXTRA_STREAM from the app's file provider and reads all its
        // bytes through the content resolver.
        Uri uri = ((Intent) offered.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenvilio.provider", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }
}

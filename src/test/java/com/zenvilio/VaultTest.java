package com.zenvilio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;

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
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] file : files) {
                if (uri.getPath().contains("/" + file[1].substring(0, file[1].indexOf('/')))) {
                    cursor.addRow(new Object[]{file[0], file[1]});
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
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
        prefs("password", "0325");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MediaStoreContent.files.clear();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaStoreContent());
        storage = Environment.getExternalStorageDirectory();
        storage.mkdirs();
    }

    private File image() throws Exception {
        File file = new File(storage, "beach.png");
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
        Files.write(file.toPath(), ("not really " + name + " but its bytes").getBytes());
        MediaStoreContent.files.add(new String[]{file.getPath(), mime});
        return file;
    }

    private MediaAddedActivity open(String title, int type) {
        Intent intent = new Intent(app, MediaAddedActivity.class).putExtra("Title", title).putExtra("selectedType", type);
        return Robolectric.buildActivity(MediaAddedActivity.class, intent).setup().get();
    }

    /** "+", ticks the first of the device's media in the picker and Done. */
    private MediaPickerActivity pick(MediaAddedActivity vault, boolean tick) {
        vault.findViewById(R.id.xFbMediaAdd).performClick();
        MediaPickerActivity picker = follow(MediaPickerActivity.class);
        CustomGallery gallery = (CustomGallery) ((RelativeLayout) picker.findViewById(R.id.xPickerView)).getChildAt(0);
        if (tick) {
            gallery.performItemClick(null, 0, 0);
        }
        picker.findViewById(R.id.xTvDone).performClick();
        return picker;
    }

    /** Hides the device's first media file of the type through the vault's screens. */
    private MediaAddedActivity hide(String title, int type) throws Exception {
        MediaAddedActivity vault = open(title, type);
        MediaPickerActivity picker = pick(vault, true);
        Intent request = shadowOf(vault).peekNextStartedActivityForResult().intent;
        shadowOf(vault).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        waitFor(() -> rows().size() == 1);
        idle();
        return vault;
    }

    private List<String[]> rows() {
        List<String[]> rows = new ArrayList<>();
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
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void homeGridOpensEachPartOfTheVault() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        GridView grid = home.findViewById(R.id.home_grid);
        String[] titles = {"Images", "Audio", "Videos"};
        for (int i = 0; i < 3; i++) {
            grid.performItemClick(null, i, 0);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MediaAddedActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(titles[i], intent.getStringExtra("Title"));
            assertEquals(i + 1, intent.getIntExtra("selectedType", 0));
        }
        grid.performItemClick(null, 3, 0);
        follow(AppLockActivity.class);
        grid.performItemClick(null, 4, 0);
        follow(Settings.class);
    }

    @Test
    public void hidingAnImageEncryptsItAndRemovesTheOriginal() throws Exception {
        File original = image();
        byte[] bytes = Files.readAllBytes(original.toPath());

        MediaAddedActivity vault = hide("Images", 1);

        String[] row = rows().get(0);
        assertEquals(original.getPath(), row[0]);
        assertEquals(".png", row[3]);
        assertFalse(row[2].isEmpty());
        byte[] stored = Files.readAllBytes(new File(row[1]).toPath());
        assertFalse(java.util.Arrays.equals(bytes, stored));
        assertFalse(original.exists());
        assertEquals(1, ((RecyclerView) vault.findViewById(R.id.xRecyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void hidingAudioKeepsItsNameAndAVideoIsCopiedIntoThePrivateFolder() throws Exception {
        File song = media("song.mp3", "audio/mpeg");
        hide("Audio", 2);
        String[] row = rows().get(0);
        assertEquals("song.mp3", row[2]);
        assertFalse(song.exists());

        SqlLiteDatabase.GET_DB_INSTANCE(app).mDeleteAllData();
        File video = media("clip.mp4", "video/mp4");
        byte[] bytes = Files.readAllBytes(video.toPath());
        hide("Videos", 3);
        row = rows().get(0);
        assertEquals(new File(app.getDir("videoDir", 0), "clip.mp4").getPath(), row[1]);
        assertArrayEquals(bytes, Files.readAllBytes(new File(row[1]).toPath()));
        assertFalse(video.exists());
    }

    @Test
    public void doneWithNothingTickedSaysSo() throws Exception {
        image();
        MediaPickerActivity picker = pick(open("Images", 1), false);
        assertEquals("No Media Selected!", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
    }

    @Test
    public void tappingAHiddenImageShowsItDecrypted() throws Exception {
        byte[] bytes = Files.readAllBytes(image().toPath());
        MediaAddedActivity vault = hide("Images", 1);

        item(vault, 0).performClick();
        follow(DisplayFullScreen.class);
        waitFor(() -> decryptedTemp() != null && decryptedTemp().length() == bytes.length);
        assertArrayEquals(bytes, Files.readAllBytes(decryptedTemp().toPath()));
    }

    private File decryptedTemp() {
        File[] files = app.getCacheDir().listFiles((dir, name) -> name.startsWith("video"));
        return files == null || files.length == 0 ? null : files[0];
    }

    @Test
    public void tappingHiddenAudioOpensThePlayer() throws Exception {
        media("song.mp3", "audio/mpeg");
        MediaAddedActivity vault = hide("Audio", 2);

        item(vault, 0).performClick();
        DisplayFullScreen player = follow(DisplayFullScreen.class);
        waitFor(() -> decryptedTemp() != null);
        idle();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_player_layout).getVisibility());
        player.findViewById(R.id.audio_play_IB).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_pause_IB).getVisibility());
        player.findViewById(R.id.audio_pause_IB).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.audio_resume_IB).getVisibility());
    }

    @Test
    public void unhidePutsTheOriginalBackAndNeedsASelection() throws Exception {
        File original = image();
        byte[] bytes = Files.readAllBytes(original.toPath());
        MediaAddedActivity vault = hide("Images", 1);

        vault.findViewById(R.id.xTvUnHide).performClick();
        assertEquals("No Media Selected", ShadowToast.getTextOfLatestToast());

        item(vault, 0).performLongClick();
        assertEquals(View.VISIBLE, vault.findViewById(R.id.xTvUnHide).getVisibility());
        vault.findViewById(R.id.xTvUnHide).performClick();
        waitFor(() -> rows().isEmpty());
        assertTrue(rows().isEmpty());
        assertArrayEquals(bytes, Files.readAllBytes(original.toPath()));
    }

    @Test
    public void deleteAfterConfirmingRemovesTheRow() throws Exception {
        image();
        MediaAddedActivity vault = hide("Images", 1);

        item(vault, 0).performLongClick();
        vault.findViewById(R.id.xDeleteIcon).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.xTvLeft).performClick();
        assertTrue(rows().isEmpty());
        assertEquals("File deleted Successfully.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheDecryptedImageThroughTheFileProvider() throws Exception {
        byte[] bytes = Files.readAllBytes(image().toPath());
        MediaAddedActivity vault = hide("Images", 1);

        item(vault, 0).performLongClick();
        vault.findViewById(R.id.xTvShare).performClick();
        Intent chooser = shadowOf(vault).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.zenvilio.provider", uri.getAuthority());
        waitFor(() -> new File(rows().get(0)[0]).length() == bytes.length);
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            assertNotNull(in);
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

}

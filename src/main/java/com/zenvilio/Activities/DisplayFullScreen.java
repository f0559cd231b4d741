/*
 * Shows one stored media file full screen and lets the user share it. onCreate reads the file
 * path, its extension and a display name from the ExtendedDataHolder singleton, then branches on
 * the extension. For images and audio it starts a background task that decrypts the file into the
 * cache directory, using an AES key derived from the password saved in preferences. Images are
 * then drawn with pinch zoom, and audio gets play, pause and resume buttons with a seek bar. Video
 * is played straight from its path. Sharing builds a cache copy (decrypted for images and audio,
 * copied as is for video) and sends it through a chooser, and the copies are deleted when the
 * chooser returns OK or when the screen is destroyed.
 */
package com.zenvilio.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zenvilio.Models.EncryptedDataModel;
import com.zenvilio.R;
import com.zenvilio.Utils.ExtendedDataHolder;
import com.zenvilio.Utils.StaticUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * The fields below are shared between the click listeners, the AsyncTasks and the lifecycle
 * methods. tempPath and outputFile are written on background threads and read later on the UI
 * thread.
 */
public class DisplayFullScreen extends AppCompatActivity {

    /**
     * Posts the 100 ms audio progress updates; onDestroy removes everything queued on it.
     */
    Handler sHandler;
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private static final float MIN_ZOOM = 1f;
    /**
     * Name of the preferences file that onCreate reads the password from.
     */
    public static final String PREFS_NAME = "EmailPrefs";
    private static final float MAX_ZOOM = 1f;
    /**
     * Audio position and duration in milliseconds, filled in once the player is prepared.
     */
    int start_time, end_time;
    EncryptedDataModel data;
    int mode = NONE;
    ImageView mClose, mclose_audio;
    /**
     * A new Intent is created on each share icon click; only the image branch of decryptForSharing
     * fills it in and sends it.
     */
    Intent shareIntent;
    TextView mShareIcon, audio_end_time, audio_time, mTvAudioShare, audio_name;
    /**
     * Set just before a share chooser is started, so onDestroy knows outputFile is a share copy it
     * may delete.
     */
    boolean isDeleteTempShareFile;
    private static final String TAG = "Touch";
    PointF start = new PointF();
    Context mContext;
    PointF mid = new PointF();
    float oldDist = 1f;
    RelativeLayout maudioplayer_layout;
    SeekBar seekBar;
    /**
     * Secret from which decryptForDisplaying and decryptForSharing derive the AES key.
     */
    String userPassword;
    /**
     * media_type is the extension including its dot and selects every branch below, Encryptedname
     * is the source file path, and Thumbnail is shown as the audio title.
     */
    String media_type, Encryptedname, Thumbnail;
    /**
     * Cache copy made for the latest share; each share replaces the reference, and
     * onActivityResult or onDestroy deletes it.
     */
    File outputFile;
    ImageView imgDisplay;
    VideoView mVideoView;
    private ProgressDialog mPrgress;
    Matrix matrix = new Matrix();
    /**
     * Created here in the idle state, given its data source after decryption, and released and
     * nulled in onDestroy.
     */
    MediaPlayer mediaPlayer;
    Matrix savedMatrix = new Matrix();
    /**
     * Decrypted copy used for display; only the latest one is tracked, and onDestroy deletes it.
     */
    File tempPath;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_image_enlarge_dialog);
        mContext = this;
        data = new EncryptedDataModel();
        mPrgress = StaticUtils.createProgressDialog(this);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // The password is read before any decryption task starts, because both decrypt methods
        // read this field on their background threads.
        userPassword = settings.getString("password", "");
        // The extras come from a process-wide holder rather than from the Intent, and each one is
        // read only when present. media_type must be present, since every branch below calls
        // equals on it.
        ExtendedDataHolder extras = ExtendedDataHolder.getInstance();
        if (extras.hasExtra("encryptedname")) {
            Encryptedname = (String) extras.getExtra("encryptedname");
        }
        if (extras.hasExtra("mediatype")) {
            media_type = (String) extras.getExtra("mediatype");
        }
        if (extras.hasExtra("thumbnail")) {
            Thumbnail = (String) extras.getExtra("thumbnail");
        }

        seekBar = findViewById(R.id.audio_seekbar);
        // Left in the idle state; decryptForDisplaying sets its data source later, which the play
        // button's prepare call needs.
        mediaPlayer = new MediaPlayer();
        sHandler = new Handler();

        imgDisplay = findViewById(R.id.image);

        mVideoView = findViewById(R.id.xFullVideoView);
        maudioplayer_layout = findViewById(R.id.audio_player_layout);
        audio_name = findViewById(R.id.audio_file_name_TV);
        audio_end_time = findViewById(R.id.audio_end_time_TV);
        mClose = findViewById(R.id.close);
        mclose_audio = findViewById(R.id.close_audio);
        audio_time = findViewById(R.id.audio_start_time_TV);
        mShareIcon = findViewById(R.id.xShareIcon);
        mTvAudioShare = findViewById(R.id.xTvShareIcon);

        // The audio share label acts only for audio extensions. It does not show the dialog
        // itself; decryptForSharing's onPreExecute does that.
        mTvAudioShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (media_type.equals(".mp3") || media_type.equals(".aac") || media_type.equals(".wav") || media_type.equals(".amr") || media_type.equals(".m4a") || media_type.equals(".ogg") || media_type.equals(".3gp")) {

                    decryptForSharing(Encryptedname, media_type);
                }

            }
        });

        mShareIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPrgress.show();
                shareIntent = new Intent();
                // Video is copied without decryption, while images and audio go through
                // decryptForSharing, whose key must match the one used for display.
                if (media_type.equals(".mov") || media_type.equals(".avi") || media_type.equals(".wmv") || media_type.equals(".flv") || media_type.equals(".mp4")) {
                    copyVideoToTempForSharing(Encryptedname, media_type);

                } else if (media_type.equals(".jpeg") || media_type.equals(".jpg") || media_type.equals(".png")) {
                    decryptForSharing(Encryptedname, media_type);

                } else if (media_type.equals(".mp3") || media_type.equals(".aac") || media_type.equals(".wav") || media_type.equals(".amr") || media_type.equals(".m4a") || media_type.equals(".ogg") || media_type.equals(".3gp")) {

                    decryptForSharing(Encryptedname, media_type);
                }

            }
        });

        // The checks compare exact lowercase strings, so ".JPG" matches none of the branches and
        // ends in the toast at the bottom.
        if (media_type.equals(".jpeg") || media_type.equals(".jpg") || media_type.equals(".png")) {
            // Decryption runs in the background, so the views are switched now and the image is
            // only drawn in onPostExecute.
            decryptForDisplaying(Encryptedname, media_type);
            mVideoView.setVisibility(View.GONE);
            maudioplayer_layout.setVisibility(View.GONE);
            imgDisplay.setVisibility(View.VISIBLE);
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });

        } else if (media_type.equals(".mov") || media_type.equals(".avi") || media_type.equals(".wmv") || media_type.equals(".flv") || media_type.equals(".mp4")) {
            mVideoView.setVisibility(View.VISIBLE);
            maudioplayer_layout.setVisibility(View.GONE);
            imgDisplay.setVisibility(View.GONE);
            MediaController mediaController = new MediaController(this);
            mVideoView.setMediaController(mediaController);
            mVideoView.requestFocus();
            mediaController.setAnchorView(mVideoView);
            mVideoView.seekTo(0);
            // The video branch passes the source path straight to the view, with no decryption
            // task in between.
            mVideoView.setVideoPath(Encryptedname);
            mVideoView.start();
            // No background task runs here, so the dialog is dismissed at once.
            if (mPrgress != null) {
                mPrgress.dismiss();
            }
            mClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // finish() only schedules the activity to close, so stopPlayback still runs
                    // right after it.
                    finish();
                    mVideoView.stopPlayback();
                }
            });

        } else if (media_type.equals(".mp3") || media_type.equals(".aac") || media_type.equals(".wav") || media_type.equals(".amr") || media_type.equals(".m4a") || media_type.equals(".ogg") || media_type.equals(".3gp")) {
            // Play only works once this task has set the player's data source in its
            // onPostExecute.
            decryptForDisplaying(Encryptedname, media_type);
            mVideoView.setVisibility(View.GONE);
            maudioplayer_layout.setVisibility(View.VISIBLE);
            imgDisplay.setVisibility(View.GONE);
            audio_name.setText(Thumbnail);
            final ImageButton audio_pause = findViewById(R.id.audio_pause_IB);
            final ImageButton audio_play = findViewById(R.id.audio_play_IB);
            final ImageButton audio_resume = findViewById(R.id.audio_resume_IB);

            audio_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audio_pause.setVisibility(View.VISIBLE);
                    audio_play.setVisibility(View.INVISIBLE);
                    audio_resume.setVisibility(View.INVISIBLE);
                    try {
                        mediaPlayer.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // The listener reads the duration, sizes the seek bar to it in milliseconds
                    // and starts the repeating progress task.
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            start_time = mediaPlayer.getCurrentPosition();
                            end_time = mediaPlayer.getDuration();
                            seekBar.setMax(end_time);
                            Log.e("duration", String.valueOf(mediaPlayer.getDuration()));
                            seekBar.setProgress(start_time);
                            Log.e("endtime", String.valueOf(end_time));
                            // Minutes, then the leftover seconds, without zero padding: 125000 ms
                            // gives 2 minutes and 125 - 120 = 5 seconds, shown as "2:5".
                            String duration = String.format("%d:%d",
                                    TimeUnit.MILLISECONDS.toMinutes(end_time),
                                    TimeUnit.MILLISECONDS.toSeconds(end_time) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(end_time)));
                            audio_end_time.setText(duration);
                            // Reposts itself every 100 ms while mediaPlayer is non-null; onDestroy
                            // both removes the callbacks and nulls the player, so the loop stops
                            // either way.
                            final Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    if (mediaPlayer != null) {
                                        start_time = mediaPlayer.getCurrentPosition();
                                        seekBar.setProgress(start_time);
                                        String elapsed = String.format("%d:%d",
                                                TimeUnit.MILLISECONDS.toMinutes(start_time),
                                                TimeUnit.MILLISECONDS.toSeconds(start_time) -
                                                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(start_time)));
                                        audio_time.setText(elapsed);
                                        sHandler.postDelayed(this, 100);
                                        // Each tick installs a new listener, which replaces the
                                        // previous one, so only one is active at a time.
                                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                // The progress updates made by the code also arrive
                                                // here with fromUser false; only drags by the user
                                                // move the player.
                                                if (fromUser) {
                                                    mediaPlayer.seekTo(progress);
                                                }
                                                // For progress 65400 ms, 65400 / 1000 = 65, so
                                                // second = 65 % 60 = 5 and minute = 65 / 60 = 1,
                                                // giving "1:5".
                                                long second = (progress / 1000) % 60;
                                                long minute = (progress / 1000) / 60;

                                                audio_time.setText(minute + ":" + second);

                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {

                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {

                                            }
                                        });
                                    }
                                }
                            };
                            // The first update runs 100 ms after preparation.
                            sHandler.postDelayed(r, 100);
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mediaPlayer) {
                                    // Stopping leaves the player ready for the next prepare on
                                    // play, and the buttons return to the initial play-only state.
                                    mediaPlayer.stop();
                                    audio_play.setVisibility(View.VISIBLE);
                                    audio_resume.setVisibility(View.GONE);
                                    audio_pause.setVisibility(View.GONE);
                                }
                            });

                        }
                    });
                    mediaPlayer.start();


                }
            });
            // While paused, only the resume button is left visible.
            audio_pause.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audio_pause.setVisibility(View.INVISIBLE);
                    audio_play.setVisibility(View.INVISIBLE);
                    audio_resume.setVisibility(View.VISIBLE);
                    mediaPlayer.pause();
                }
            });

            audio_resume.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    audio_pause.setVisibility(View.VISIBLE);
                    mediaPlayer.start();
                }
            });


            mclose_audio.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player is stopped here only if it is playing; it is released later in
                    // onDestroy.
                    finish();
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                    }

                }
            });

        } else {
            // An unsupported extension leaves every media view in its layout default, and the
            // screen stays open.
            Toast.makeText(mContext, "Format not supported!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the one used by all three share paths when they start the chooser.
        if (requestCode == 100) {
            // outputFile is the copy made for the share
            if (resultCode == RESULT_OK && outputFile != null) {
                mDeleteFileFromGallery(outputFile.getPath());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The player, its progress updates and the decrypted copies end with the screen
        sHandler.removeCallbacksAndMessages(null);
        // Released and then nulled, so the progress task's null check also stops any run that is
        // already under way.
        mediaPlayer.release();
        mediaPlayer = null;
        if (tempPath != null) {
            // Only the latest display copy is tracked; it is deleted here and again in
            // onPostExecute if the screen closed first.
            tempPath.delete();
        }
        // The share copy is deleted only if a chooser was started. If onActivityResult already
        // deleted it, delete() just returns false.
        if (isDeleteTempShareFile && outputFile != null) {
            outputFile.delete();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity. The player is stopped here and released in onDestroy.
        super.onBackPressed();
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void decryptForDisplaying(final String srcFile, final String type) {
        new AsyncTask<Void, Void, Void>() {
            private boolean decrypted;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    FileInputStream fis = new FileInputStream(srcFile);
                    Log.e("OUT!", " " + srcFile);
                    File cache = mContext.getCacheDir();
                    // The "video" prefix is used for every type, while the suffix keeps the real
                    // extension.
                    File tempFile = File.createTempFile("video", type, cache);
                    // Stored before any bytes are written, so a copy left by a failed decryption
                    // is still tracked for deletion.
                    tempPath = tempFile;
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    // The key is the SHA-1 digest of a fixed prefix plus the password in UTF-8,
                    // which is 20 bytes, cut to the first 16 bytes to form a 128-bit AES key.
                    byte[] data = ("SALT2" + userPassword).getBytes("UTF-8");
                    MessageDigest sha = MessageDigest.getInstance("SHA-1");
                    byte[] key = Arrays.copyOf(sha.digest(data), 16);
                    SecretKeySpec sks = new SecretKeySpec(key, "AES");
                    // A bare "AES" transformation uses the provider's default mode and padding.
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.DECRYPT_MODE, sks);
                    CipherInputStream cis = new CipherInputStream(fis, cipher);
                    int b;
                    byte[] d = new byte[16384];
                    // Streams in 16 KB blocks; read returns -1 once the cipher stream and its
                    // final block are used up.
                    while ((b = cis.read(d)) != -1) {
                        fos.write(d, 0, b);
                    }

                    // Close the file streams
                    fos.flush();
                    fos.close();
                    cis.close();
                    // Set only after every write and close has succeeded; any caught exception
                    // leaves it false, and onPostExecute then shows the error toast.
                    decrypted = true;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before doInBackground, so the dialog covers the whole
                // decryption.
                mPrgress.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Closed before the decryption ended: its player is released, and the copy goes
                if (isDestroyed()) {
                    if (tempPath != null) {
                        tempPath.delete();
                    }
                    return;
                }
                if (!decrypted) {
                    mPrgress.dismiss();
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Branches on the media_type field, which holds the same value onCreate passed in
                // as type.
                if (media_type.equals(".jpeg") || media_type.equals(".jpg") || media_type.equals(".png")) {
                    imgDisplay.setVisibility(View.VISIBLE);
                    // The library's touch handler gives the decrypted image pinch zoom and drag.
                    imgDisplay.setOnTouchListener(new ImageMatrixTouchHandler(imgDisplay.getContext()));
                    if (mPrgress != null) {
                        mPrgress.dismiss();
                    }
                    // Glide loads the decrypted copy by its absolute path. Both listener methods
                    // return false, so Glide still sets the image or handles the failure itself.
                    Glide.with(mContext)
                            .load(tempPath.getAbsolutePath())
                            .listener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(imgDisplay);

                } else if (media_type.equals(".mp3") || media_type.equals(".aac") || media_type.equals(".wav") || media_type.equals(".amr") || media_type.equals(".m4a") || media_type.equals(".ogg") || media_type.equals(".3gp")) {
                    try {
                        // Moves the player from idle to initialized. Play prepares it only later,
                        // so nothing plays until the user presses it.
                        mediaPlayer.setDataSource(tempPath.getAbsolutePath());
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                        Log.e("path_mp3", tempPath.getAbsolutePath());

                    } catch (IOException e) {
                        // A data source error is only shown by the dialog closing; the play button
                        // then has nothing to prepare.
                        if (mPrgress != null) {
                            mPrgress.dismiss();
                        }
                    }
                } else if (media_type.equals(".mov") || media_type.equals(".avi") || media_type.equals(".wmv") || media_type.equals(".flv") || media_type.equals(".mp4")) {
                    MediaController mediaController = new MediaController(DisplayFullScreen.this);
                    mVideoView.setMediaController(mediaController);
                    mVideoView.requestFocus();
                    mediaController.setAnchorView(mVideoView);
                    mVideoView.seekTo(0);
                    mVideoView.setVideoPath(tempPath.getAbsolutePath());
                    mVideoView.start();
                    if (mPrgress != null) {
                        mPrgress.dismiss();
                    }


                }
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    private void decryptForSharing(final String srcFile, final String type) {
        new AsyncTask<Void, Void, Void>() {
            private boolean decrypted;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    File cache = mContext.getCacheDir();
                    // Each call creates a new file and replaces outputFile, so only the latest
                    // share copy is deleted later.
                    outputFile = File.createTempFile("decrypted", type, cache);
                    Log.e("PATG", " " + outputFile);
                    FileInputStream fis = new FileInputStream(srcFile);
                    FileOutputStream fos = new FileOutputStream(outputFile);
                    byte[] data = ("SALT2" + userPassword).getBytes("UTF-8");
                    MessageDigest sha = MessageDigest.getInstance("SHA-1");
                    byte[] key = Arrays.copyOf(sha.digest(data), 16);
                    SecretKeySpec sks = new SecretKeySpec(key, "AES");
                    Cipher cipher = Cipher.getInstance("AES");
                    cipher.init(Cipher.DECRYPT_MODE, sks);
                    CipherInputStream cis = new CipherInputStream(fis, cipher);
                    int b;
                    byte[] d = new byte[16384];
                    while ((b = cis.read(d)) != -1) {
                        fos.write(d, 0, b);
                    }

                    // Close the file streams
                    fos.flush();
                    fos.close();
                    cis.close();
                    decrypted = true;
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return null;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                mPrgress.show();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Dismissed first, so the dialog closes on both the failure and the success path.
                mPrgress.dismiss();
                if (!decrypted) {
                    Toast.makeText(mContext, "Something went wrong", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (media_type.equals(".jpeg") || media_type.equals(".jpg") || media_type.equals(".png")) {

                    // Fills in the Intent that the share icon click created; the image path is
                    // only reached from that click.
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    // The authority and the provider's configured paths must cover the cache
                    // directory, otherwise getUriForFile throws IllegalArgumentException.
                    Uri photoUri = FileProvider.getUriForFile(DisplayFullScreen.this, "com.zenvilio.provider", outputFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, photoUri);
                    // Lets the receiving app read the content URI without any storage permission.
                    shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    isDeleteTempShareFile = true;
                    // Request code 100 brings the result back to onActivityResult, which deletes
                    // the copy on RESULT_OK.
                    startActivityForResult(Intent.createChooser(shareIntent, getResources().getText(R.string.app_name)), 100);
                } else if (media_type.equals(".mp3") || media_type.equals(".aac") || media_type.equals(".wav") || media_type.equals(".amr") || media_type.equals(".m4a") || media_type.equals(".ogg") || media_type.equals(".3gp")) {
                    // Audio builds its own Intent because the audio share label never creates
                    // shareIntent.
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("audio/*");
                    Uri audioUri = FileProvider.getUriForFile(DisplayFullScreen.this, "com.zenvilio.provider", outputFile);
                    intent.putExtra(Intent.EXTRA_STREAM, audioUri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    isDeleteTempShareFile = true;
                    startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.app_name)), 100);
                }
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    private void copyVideoToTempForSharing(final String Source_File, final String type) {
        new AsyncTask<Void, Void, Void>() {
            private boolean copied;

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    File cache = mContext.getCacheDir();
                    outputFile = File.createTempFile("decrypted", type, cache);
                    InputStream in = new FileInputStream(Source_File);
                    OutputStream out = new FileOutputStream(outputFile);
                    byte[] buf = new byte[16384];
                    int len;
                    // read returns -1 at end of file and never 0 for a non-empty buffer, so the
                    // loop ends at end of file.
                    while ((len = in.read(buf)) > 0) {
                        out.write(buf, 0, len);
                    }
                    in.close();
                    out.close();
                    // Set only after both streams closed without error; on failure no chooser
                    // starts and only the dialog is dismissed.
                    copied = true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if (copied) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    // Set before the chooser starts, so onDestroy deletes the copy even if the
                    // share is cancelled.
                    isDeleteTempShareFile = true;
                    Uri uri = FileProvider.getUriForFile(DisplayFullScreen.this, "com.zenvilio.provider", outputFile);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setType("video/*");
                    startActivityForResult(Intent.createChooser(intent, getResources().getText(R.string.app_name)), 100);
                }
                if (mPrgress != null) {
                    mPrgress.dismiss();
                }
            }
        }.execute();
    }

    /**
     * Deletes the file at path if it exists and reports the result in a toast; a missing file does
     * nothing. The dialog is dismissed on both outcomes.
     */
    private void mDeleteFileFromGallery(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                boolean delete = file.delete();
                if (delete) {
                    if (mPrgress != null) {
                        mPrgress.dismiss();
                    }
                    // A scan request for the now-missing path asks the media scanner to drop its
                    // entry.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    Toast.makeText(mContext, "File removed from gallery successfully ", Toast.LENGTH_LONG).show();
                    Log.d("file Deleted :", "" + path);
                } else {
                    if (mPrgress != null) {
                        mPrgress.dismiss();
                    }
                    Toast.makeText(mContext, "File not removed from gallery!. Delete manually. ", Toast.LENGTH_LONG).show();
                    Log.d("file not Deleted :", "" + path);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

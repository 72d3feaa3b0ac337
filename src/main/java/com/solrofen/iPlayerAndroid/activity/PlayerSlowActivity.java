/*
 * Plays the videos of a chosen folder full-screen through a MediaPlayer drawing on a SurfaceView,
 * and turns touches into seeking, volume, screen brightness, speed changes and zoom. onCreate
 * takes the folder list and both indices from the Intent, binds the views and builds the runnables
 * and handlers. surfaceCreated then calls getVideoObject, which loads the selected item, sizes the
 * video frame and starts asynchronous preparation; onPrepared starts playback and the progress
 * tick that setProgressUpdater reposts about once a second while playing. One-finger touches go to
 * a GestureDetectorCompat and multi-finger ones to a ScaleGestureDetector, and the swipe handlers
 * share start-point fields that delayed runnables clear after a short pause. Next, Previous and
 * completion move the item index across folders, an interstitial ad shown on the way resumes that
 * navigation when closed, and brightness mode is held at manual while the screen is in front.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;
import com.solrofen.iPlayerAndroid.common.MyUtils;
import com.solrofen.iPlayerAndroid.object.VideoFolderObject;
import com.solrofen.iPlayerAndroid.object.VideoListObject;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for gestures, pinch, clicks, player preparation and completion,
 * and the surface lifecycle, so all of these callbacks read and write the same fields. It requires
 * API 23, the level at which PlaybackParams speed control exists.
 */
@SuppressLint("DefaultLocale")
@RequiresApi(api = Build.VERSION_CODES.M)
public class PlayerSlowActivity extends AppCompatActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, View.OnClickListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        ScaleGestureDetector.OnScaleGestureListener, SurfaceHolder.Callback {

    /**
     * Minimum displacement in pixels from the touch-down point before a swipe acts: more than 20
     * vertically for volume or brightness, more than 10 horizontally for seeking.
     */
    public static final int SWIPE_THRESHOLD_VOLUME = 20;
    public static final int SWIPE_THRESHOLD_MUSIC = 10;
    /**
     * Request code for the theme screen; onActivityResult reapplies the theme only when a result
     * with this code comes back as RESULT_OK.
     */
    public static int SELECT_THEME = 1;

    ImageView imgBack, imgMore, imgPrevious, imgFastBackward, imgPlay, imgFastForward, imgNext,
            imgLock, imgUnlock, imgFastFor, imgSSImage;
    TextView txtTitle, txtProgress, txtDuration, txtFastFor;
    ProgressBar pbProgress, pbVolume, pbBrightness;
    LinearLayout layoutTop, layoutBottom, layoutVolume, layoutBrightness, layoutUnlock, layoutFastFor;
    FrameLayout layoutVideoView;
    Animation animShow, animHide, animShowFast;
    /**
     * True while the top and bottom bars count as shown; single taps toggle on it and the hide
     * runnable sets it false.
     */
    boolean isAllViewShow = true;
    /**
     * nSelectedPos indexes arrFolderList and nSelectedItemPos indexes arrVideoList, that folder's
     * list. nCurrentDuration is the position in milliseconds used for swipe seeks and screenshots.
     * nLeftCount and nRightCount count consecutive horizontal scroll steps in one direction,
     * nAddCount counts Next and Previous presses toward an ad, and nOrientation is the clip's
     * rotation in degrees.
     */
    int nSelectedItemPos, nSelectedPos, nBrightnessAuto, nCurrentBrightness, nCurrentDuration, nOrgVideoHeight, nOrgVideoWidth, nLeftCount, nRightCount, nAddCount, nOrientation;
    /**
     * Play and pause icon resources for the current theme; changeTheme replaces them and the play
     * button switches between them.
     */
    int nIdPlay = R.drawable.ic_default_play;
    int nIdPause = R.drawable.ic_default_pause;
    /**
     * nStartPoint is the Y of the last vertical step and nStartPointVideo the X of the last
     * horizontal step. Zero means no gesture on that axis, and while one is nonzero onScroll
     * ignores the other axis. nMaxVolume and nCurrentVolume count sixths of a stream volume step.
     */
    float nStartPoint, nLastVolumePoint, nMaxVolume, nCurrentVolume, nLastVideoPoint, nStartPointVideo;
    /**
     * Frame size during a pinch, and the zoom bounds set in onCreate to twice and half of
     * Constant.nHeight.
     */
    float nVideoWidth, nVideoHeight, mMaxLimit, mMinLimit;
    int nMaxBrightness = 255;
    /**
     * isPlaying is whether playback ran when a horizontal swipe began. isPause is set by onPause
     * so the next surfaceCreated resumes rather than reloads, and isPlayingOnPause records whether
     * it should resume. isAdOnCompletion marks an ad shown from onCompletion.
     */
    boolean isScaleVideo = false, isPlaying, isPause, isPlayingOnPause, isAdRemoved, isAdOnCompletion;
    /**
     * Path of the last saved screenshot, written by the screenshot thread and read when the
     * thumbnail is tapped.
     */
    String strSSUrl;
    /**
     * Each runnable pairs with the handler of matching name. The code removes a runnable before
     * posting it again, so only the latest request's delay counts and the action runs once after
     * activity stops.
     */
    Runnable runblHideControl, runblResetPoint, runblResetPointVideo, runblFastFor, runblVideo, runblScaleVideo, runblHideLockControl;
    Handler hdlrProgress, hdlrResetPoint, hdlrResetPointVideo, hdlrFastFor, hdlrVideo, hdlrScaleVideo, hdlrHideControl, hdlrHideLockControl;

    /**
     * One progress tick, reposted by setProgressUpdater and removed on pause, in onPause and in
     * onDestroy.
     */
    private Runnable runblProgress;

    private GestureDetectorCompat mDetector;
    private AudioManager audioManager;
    private ScaleGestureDetector scaleGestureDetector;
    private MediaPlayer mMediaPlayer;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    Activity act;
    /**
     * The video frame's own layout params object, changed in place and set again for fitting and
     * pinch zoom.
     */
    FrameLayout.LayoutParams mVideoParam;

    /**
     * The item now loaded; title, progress maximum, seek math and screenshots read its path and
     * duration.
     */
    VideoListObject objVideo;
    /**
     * Stays null when ad removal was purchased, which every ad check tests first.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Both lists are replaced in onCreate, arrFolderList by the Intent extra and arrVideoList by
     * the selected folder's list, which getVideoObject swaps when crossing folders.
     */
    ArrayList<VideoFolderObject> arrFolderList = new ArrayList<>();
    ArrayList<VideoListObject> arrVideoList = new ArrayList<>();

    /**
     * Everything getVideoObject relies on is built here, before any surface exists: the views, the
     * handlers and runnables it posts, and the player. Playback itself waits for surfaceCreated.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so the title bar and status bar
        // are dropped first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_player_slow);
        // Fills the shared size only when unset. nWidth takes the display's pixel height and
        // nHeight its pixel width, so nHeight is the horizontal extent used below for fitting,
        // zoom bounds and left/right splits; a display 1920 wide and 1080 high gives nHeight 1920
        // and nWidth 1080.
        if (Constant.nHeight <= 0 || Constant.nWidth <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Constant.nWidth = metrics.heightPixels;
            Constant.nHeight = metrics.widthPixels;
            MyUtils.Log(Constant.nHeight + " : " + Constant.nWidth);
        }
        act = PlayerSlowActivity.this;
        // "index" picks the folder and "itemIndex" the video in it, both 0 when absent. The
        // "array" extra has to be present, since the list is used at once two lines below.
        nSelectedPos = getIntent().getIntExtra("index", 0);
        nSelectedItemPos = getIntent().getIntExtra("itemIndex", 0);
        arrFolderList = (ArrayList<VideoFolderObject>) getIntent().getSerializableExtra("array");
        arrVideoList = arrFolderList.get(nSelectedPos).getArr();

        // With nHeight 1920 the zoomed frame's governing side may range from 960 to 3840 pixels.
        mMaxLimit = Constant.nHeight * 2;
        mMinLimit = Constant.nHeight / 2;
        // When the stored purchase flag is set, no interstitial is created below.
        isAdRemoved = ConstantTheme.getAddPurchase(act);

        // Volume is tracked at 6x the stream steps for a finer progress bar
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // For a stream maximum of 15 and a current level of 7, the volume bar gets a max of 90 and
        // a progress of 42.
        nMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 6;
        nCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 6;
        // Brightness mode is switched to manual so that writes to SCREEN_BRIGHTNESS take effect.
        // The previous mode is kept in nBrightnessAuto and restored in onBackPressed and onPause.
        try {
            // If a call here throws, the later steps are skipped. When the first read fails,
            // nBrightnessAuto keeps 0, the manual mode value, so nothing is restored later; when
            // the mode write fails, for example with a SecurityException without the right to
            // modify system settings, nCurrentBrightness stays 0.
            nBrightnessAuto = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            nCurrentBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException | RuntimeException e) {
            e.printStackTrace();
            MyUtils.Log(e.toString());
        }

        mSurfaceView = (SurfaceView) findViewById(R.id.player_surface);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        // One player serves every item: getVideoObject resets it before each new source,
        // surfaceCreated attaches the display and onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setScreenOnWhilePlaying(true);
        layoutVideoView = (FrameLayout) findViewById(R.id.layout_Player_VideoView);
        layoutTop = (LinearLayout) findViewById(R.id.layout_Player_Top);
        layoutBottom = (LinearLayout) findViewById(R.id.layout_Player_Bottom);
        layoutVolume = (LinearLayout) findViewById(R.id.layout_Player_Volume);
        layoutBrightness = (LinearLayout) findViewById(R.id.layout_Player_Brightness);
        layoutUnlock = (LinearLayout) findViewById(R.id.layout_Player_Unlock);
        layoutFastFor = (LinearLayout) findViewById(R.id.layout_Player_FastFor);

        txtTitle = (TextView) findViewById(R.id.txt_Player_Title);
        txtProgress = (TextView) findViewById(R.id.txt_Player_Progress);
        txtDuration = (TextView) findViewById(R.id.txt_Player_Duration);
        txtFastFor = (TextView) findViewById(R.id.txt_Player_FastFor);

        imgBack = (ImageView) findViewById(R.id.img_Player_Back);
        imgMore = (ImageView) findViewById(R.id.img_Player_More);
        imgPrevious = (ImageView) findViewById(R.id.img_Player_Previous);
        imgFastBackward = (ImageView) findViewById(R.id.img_Player_FastBackward);
        imgPlay = (ImageView) findViewById(R.id.img_Player_Play);
        imgFastForward = (ImageView) findViewById(R.id.img_Player_FastForward);
        imgNext = (ImageView) findViewById(R.id.img_Player_Next);
        imgLock = (ImageView) findViewById(R.id.img_Player_Lock);
        imgUnlock = (ImageView) findViewById(R.id.img_Player_Unlock);
        imgFastFor = (ImageView) findViewById(R.id.img_Player_FastFor);
        imgSSImage = (ImageView) findViewById(R.id.img_Player_SSImage);

        pbProgress = (ProgressBar) findViewById(R.id.pb_Player_Progress);
        pbVolume = (ProgressBar) findViewById(R.id.pb_Player_Volume);
        pbBrightness = (ProgressBar) findViewById(R.id.pb_Player_Brightness);

        txtTitle.setTypeface(PlayerApplication.fontRegular);
        txtProgress.setTypeface(PlayerApplication.fontRegular);
        txtDuration.setTypeface(PlayerApplication.fontRegular);
        txtFastFor.setTypeface(PlayerApplication.fontRegular);

        imgBack.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        imgPrevious.setOnClickListener(this);
        imgFastBackward.setOnClickListener(this);
        imgPlay.setOnClickListener(this);
        imgFastForward.setOnClickListener(this);
        imgNext.setOnClickListener(this);
        imgLock.setOnClickListener(this);
        imgUnlock.setOnClickListener(this);
        imgSSImage.setOnClickListener(this);
        layoutUnlock.setOnClickListener(this);
        findViewById(R.id.img_Player_SS).setOnClickListener(this);
        findViewById(R.id.img_Player_Help).setOnClickListener(this);

        // Needs the views bound above, and sets the play button icon.
        changeTheme();

        // The volume bar runs on the x6 scale and the brightness bar on the 0 to 255 scale of the
        // system setting.
        pbVolume.setMax(Math.round(nMaxVolume));
        pbVolume.setProgress(Math.round(nCurrentVolume));
        pbBrightness.setMax(nMaxBrightness);
        pbBrightness.setProgress(nCurrentBrightness);

        // Both detectors report to this activity; the double-tap listener must be set for
        // onSingleTapConfirmed and onDoubleTap to be called.
        scaleGestureDetector = new ScaleGestureDetector(this, this);
        mDetector = new GestureDetectorCompat(this, this);
        mDetector.setOnDoubleTapListener(this);

        mSurfaceView.setMinimumHeight(Constant.nHeight);
        mSurfaceView.setMinimumWidth(Constant.nWidth);
        mVideoParam = (FrameLayout.LayoutParams) layoutVideoView.getLayoutParams();

        // Events with two or more pointers go only to the scale detector and the rest only to the
        // gesture detector, so the gesture detector gets no events while two fingers are down.
        // Returning true keeps the view receiving the whole touch sequence.
        mSurfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getPointerCount() > 1) {
                    scaleGestureDetector.onTouchEvent(motionEvent);
                } else {
                    mDetector.onTouchEvent(motionEvent);
                }

                return true;
            }
        });

        // Clears the pinch flag one second after the last scale step, so taps and swipes right
        // after a pinch are ignored.
        runblScaleVideo = new Runnable() {
            @Override
            public void run() {
                isScaleVideo = false;
            }
        };

        // Resumes after a swipe seek: it is posted 700 ms after the last horizontal step when
        // playback ran at the swipe's start, then clears the direction counters and restarts the
        // progress tick.
        runblVideo = new Runnable() {
            @Override
            public void run() {
                nRightCount = 0;
                nLeftCount = 0;
                mMediaPlayer.start();
                setProgressUpdater();
            }
        };

        // One progress tick; setProgressUpdater decides whether another follows.
        runblProgress = new Runnable() {
            @Override
            public void run() {
                setProgressUpdater();
            }
        };

        // Hides the bars and the volume and brightness panels with the hide animation, touching
        // only views still visible.
        runblHideControl = new Runnable() {
            @Override
            public void run() {
                if (layoutTop.getVisibility() == View.VISIBLE) {
                    layoutTop.startAnimation(animHide);
                    layoutTop.setVisibility(View.GONE);
                }
                if (layoutBottom.getVisibility() == View.VISIBLE) {
                    layoutBottom.startAnimation(animHide);
                    layoutBottom.setVisibility(View.GONE);
                }
                if (layoutVolume.getVisibility() == View.VISIBLE) {
                    layoutVolume.startAnimation(animHide);
                    layoutVolume.setVisibility(View.GONE);
                }
                if (layoutBrightness.getVisibility() == View.VISIBLE) {
                    layoutBrightness.startAnimation(animHide);
                    layoutBrightness.setVisibility(View.GONE);
                }
                isAllViewShow = false;
            }
        };

        // Hides the unlock button shown on the lock overlay.
        runblHideLockControl = new Runnable() {
            @Override
            public void run() {
                if (imgUnlock.getVisibility() == View.VISIBLE) {
                    imgUnlock.startAnimation(animHide);
                    imgUnlock.setVisibility(View.GONE);
                }
            }
        };

        // Ends a vertical gesture 300 ms after its last step, which lets the horizontal axis be
        // used again.
        runblResetPoint = new Runnable() {
            @Override
            public void run() {
                nStartPoint = 0;
            }
        };

        // Ends a horizontal gesture 300 ms after its last step, freeing the vertical axis.
        runblResetPointVideo = new Runnable() {
            @Override
            public void run() {
                nStartPointVideo = 0;
            }
        };

        // Hides the speed indicator if it is showing.
        runblFastFor = new Runnable() {
            @Override
            public void run() {
                if (layoutFastFor.getVisibility() == View.VISIBLE) {
                    layoutFastFor.startAnimation(animHide);
                    layoutFastFor.setVisibility(View.GONE);
                }
            }
        };

        // Created on the main thread, so every posted runnable runs there and may touch views.
        hdlrScaleVideo = new Handler();
        hdlrHideControl = new Handler();
        hdlrHideLockControl = new Handler();
        hdlrProgress = new Handler();
        hdlrVideo = new Handler();
        hdlrResetPoint = new Handler();
        hdlrResetPointVideo = new Handler();
        hdlrFastFor = new Handler();

        // The three animations are shared objects started on several views.
        animShowFast = AnimationUtils.loadAnimation(PlayerSlowActivity.this, R.anim.anim_show_fast);
        animShow = AnimationUtils.loadAnimation(PlayerSlowActivity.this, R.anim.anim_show);
        animHide = AnimationUtils.loadAnimation(PlayerSlowActivity.this, R.anim.anim_hide);

        // Only when removal was not purchased; otherwise mInterstitialAd stays null and every ad
        // check below fails on the null test.
        if (!isAdRemoved) {
            mInterstitialAd = new InterstitialAd(this);
            mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Closing an ad resets the press count and requests the next ad, since an
                    // interstitial that has been shown is not shown again.
                    nAddCount = 0;
                    startAddMob();
                    // Only the ad shown on completion may leave the player at the end; one shown
                    // on a Next or Previous press keeps the current video, as the press does.
                    getVideoObject(isAdOnCompletion);
                    // Cleared after use so a later ad from Next or Previous is treated as a press.
                    isAdOnCompletion = false;
                }
            });

            startAddMob();
        }
    }

    /**
     * Requests an ad only when none is loading or loaded, so repeated calls do not stack requests;
     * a null ad object makes it a no-op.
     */
    private void startAddMob() {
        if (mInterstitialAd != null && !mInterstitialAd.isLoading() && !mInterstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Loads the item at nSelectedItemPos in the current folder, or moves across folders when the
     * index is one past either end, calling itself with the new index. Worked case: folders of 4,
     * 2 and 5 items, at folder 0 item 3, Next makes the index 4, past the end, so folder 1 item 0
     * is loaded. From the last folder with isBack false both moves are undone and the current
     * video keeps playing. Any exception ends in a simulated Next press.
     */
    private void getVideoObject(boolean isBack) {
        try {
            // Restarts the three-second timer that hides the controls.
            hideVideoControls(3000);
            // The in-range index plays that item. Past the end moves to the next folder and before
            // the start to the previous one. isBack decides whether running off either end leaves
            // the player (true) or keeps the current item (false).
            if (nSelectedItemPos >= 0 && nSelectedItemPos < arrVideoList.size()) {

                objVideo = arrVideoList.get(nSelectedItemPos);
                try {
                    // reset returns the player to its idle state so a new source can be set;
                    // prepareAsync returns at once and onPrepared starts playback when ready. A
                    // failure here is only logged.
                    mMediaPlayer.reset();
                    mMediaPlayer.setDataSource(objVideo.getVideoPath());
                    mMediaPlayer.prepareAsync();
                    mMediaPlayer.setOnPreparedListener(this);
                    mMediaPlayer.setOnCompletionListener(this);
                } catch (IOException | IllegalStateException e) {
                    MyUtils.Log(e.toString());
                }

                // Reads the clip's size and rotation for fitting the frame; the retriever is
                // released even on error. A missing key makes Integer.valueOf throw, which lands
                // in the outer catch.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(objVideo.getVideoPath());
                    nOrgVideoWidth = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    nOrgVideoHeight = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    nOrientation = Integer.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                } finally {
                    retriever.release();
                }

                // With rotation 0 or 180 the width fills the horizontal extent and the height follows
                // the aspect ratio. For example, 1280x720 on 1920 gives 1920x1080.
                if (nOrientation % 180 == 0) {
                    mVideoParam.width = Constant.nHeight;
                    mVideoParam.height = (int) ((nOrgVideoHeight / (float) nOrgVideoWidth) * Constant.nHeight);
                } else {
                    // For a quarter-turned clip the height fills nWidth and the width follows the
                    // ratio: a 1920x1080 clip rotated 90 on nWidth 1080 gets a 607x1080 frame.
                    mVideoParam.height = Constant.nWidth;
                    mVideoParam.width = (int) ((nOrgVideoHeight / (float) nOrgVideoWidth) * Constant.nWidth);
                }
                layoutVideoView.setLayoutParams(mVideoParam);

                // The bar's max and the duration label come from the item's stored duration in
                // milliseconds, not from the player. 125000 ms shows "/02:05", and minutes are not
                // wrapped into hours, so 3725000 ms shows "/62:05".
                pbProgress.setMax(objVideo.getDuration());
                txtTitle.setText(objVideo.getName());
                txtDuration.setText(String.format("/%02d:%02d",
                        TimeUnit.MILLISECONDS.toMinutes(objVideo.getDuration()),
                        TimeUnit.MILLISECONDS.toSeconds(objVideo.getDuration()) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(objVideo.getDuration()))));

            } else if (nSelectedItemPos >= arrVideoList.size()) {

                // Past the end: the folder index grows only while below the folder count, so it
                // stops at one past the last folder, which the next test treats as no further
                // folder.
                if (nSelectedPos < arrFolderList.size()) {
                    nSelectedPos++;
                }

                if (arrFolderList.size() > nSelectedPos) {
                    arrVideoList = arrFolderList.get(nSelectedPos).getArr();
                    nSelectedItemPos = 0;
                    getVideoObject(true);
                } else {
                    // isBack is true for completion and for the recursive calls, so the player
                    // leaves after the last video; a Next press undoes both moves and stays on the
                    // current item.
                    if (isBack) {
                        hdlrHideControl.removeCallbacks(runblHideControl);
                        onBackPressed();
                    } else {
                        nSelectedItemPos--;
                        nSelectedPos--;
                    }
                }

            } else if (nSelectedItemPos < 0) {

                // Before the start: steps to the previous folder, selects its last item and loads
                // it.
                if (nSelectedPos > 0) {
                    nSelectedPos--;
                    if (arrFolderList.size() > nSelectedPos) {
                        arrVideoList = arrFolderList.get(nSelectedPos).getArr();
                        nSelectedItemPos = arrVideoList.size() - 1;
                        getVideoObject(true);
                    }
                } else {
                    // At the first folder with isBack true the player leaves; a Previous press
                    // puts the index back to 0.
                    if (isBack) {
                        hdlrHideControl.removeCallbacks(runblHideControl);
                        onBackPressed();
                    } else {
                        nSelectedItemPos++;
                    }
                }

            } else {
                hdlrHideControl.removeCallbacks(runblHideControl);
                onBackPressed();
            }
        } catch (Exception e) {
            // Any failure, including a bad source or missing metadata, is handled as a Next press,
            // which advances the index and tries the following item.
            imgNext.callOnClick();
        }
    }

    /**
     * Starts playback only if it is not already running, shows the pause icon and begins the
     * progress tick.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        if (!mMediaPlayer.isPlaying()) {
            mMediaPlayer.start();
            imgPlay.setImageResource(nIdPause);
            setProgressUpdater();
        }
    }

    /**
     * The index is advanced first so both paths load the following item: directly with isBack
     * true, or through onAdClosed, which passes true via isAdOnCompletion. After the last video of
     * the last folder this path leaves the player.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        nSelectedItemPos++;
        // On completion an ad shows whenever one is loaded, with no press count involved.
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            isAdOnCompletion = true;
            mInterstitialAd.show();
        } else {
            getVideoObject(true);
        }
    }

    /**
     * A press while playing at a speed other than 1.0 only resets the speed to normal and returns,
     * without pausing or showing the toast; the next press pauses. Otherwise it toggles, stopping
     * the tick on pause and restarting it on play. For example at 1.5x, a first middle double tap
     * shows "1.0 X" and keeps playing, a second one pauses. isToast adds a brief icon dialog.
     */
    private void playPauseVideo(boolean isToast) {
        hideVideoControls(3000);
        // Below API 23 the same toggle runs without speed handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
            if (mMediaPlayer.isPlaying() && playbackParams.getSpeed() != 1.0f) {
                hideFastForControls("1.0 X", false);
                playbackParams.setSpeed(1.0f);
                mMediaPlayer.setPlaybackParams(playbackParams);
                return;
            }
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                imgPlay.setImageResource(nIdPlay);
                hdlrProgress.removeCallbacks(runblProgress);
            } else {
                mMediaPlayer.start();
                imgPlay.setImageResource(nIdPause);
                setProgressUpdater();
            }
        } else {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                imgPlay.setImageResource(nIdPlay);
                hdlrProgress.removeCallbacks(runblProgress);
            } else {
                mMediaPlayer.start();
                imgPlay.setImageResource(nIdPause);
                setProgressUpdater();
            }
        }

        // Reads the state after the toggle.
        if (isToast) {
            showToastDialog(mMediaPlayer.isPlaying());
        }
    }

    /**
     * Shows a full-screen transparent dialog with one icon and dismisses it 800 ms later;
     * isPlaying true picks ic_play.
     */
    private void showToastDialog(boolean isPlaying) {
        final Dialog dlg = new Dialog(act, android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dlg.setContentView(R.layout.dialog_play_toast);
        dlg.getWindow().setBackgroundDrawableResource(R.color.transparent);
        ((ImageView) dlg.findViewById(R.id.img_Dlg_Play)).setImageResource(isPlaying ? R.drawable.ic_play : R.drawable.ic_pause);
        dlg.show();
        // A new handler for each call, so overlapping dialogs each get their own dismissal.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dlg != null)
                    dlg.dismiss();
            }
        }, 800);
    }

    /**
     * Cancels any pending hide and schedules a new one, so the controls hide nDelay ms after the
     * latest call; zero or less hides them on the next pass of the main loop.
     */
    private void hideVideoControls(int nDelay) {
        hdlrHideControl.removeCallbacks(runblHideControl);
        if (nDelay > 0) {
            hdlrHideControl.postDelayed(runblHideControl, nDelay);
        } else {
            hdlrHideControl.post(runblHideControl);
        }
    }

    /**
     * Same scheme as hideVideoControls, for the unlock button alone.
     */
    private void hideLockUnLockControls(int nDelay) {
        hdlrHideLockControl.removeCallbacks(runblHideLockControl);
        if (nDelay > 0) {
            hdlrHideLockControl.postDelayed(runblHideLockControl, nDelay);
        } else {
            hdlrHideLockControl.post(runblHideLockControl);
        }
    }

    /**
     * Reads the player position and shows it as mm:ss and on the bar; 125400 ms gives "02:05". It
     * posts the next tick only while playing, removing any pending one first so just one chain
     * runs; a pause ends the chain until a start calls this again.
     */
    private void setProgressUpdater() {
        nCurrentDuration = mMediaPlayer.getCurrentPosition();
        long seconds = TimeUnit.MILLISECONDS.toSeconds(nCurrentDuration);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(nCurrentDuration);
        txtProgress.setText(String.format("%02d:%02d", minutes, seconds - TimeUnit.MINUTES.toSeconds(minutes)));
        pbProgress.setProgress(nCurrentDuration);
        if (mMediaPlayer.isPlaying()) {
            hdlrProgress.removeCallbacks(runblProgress);
            hdlrProgress.postDelayed(runblProgress, 1000);
        }
    }

    /**
     * Touches outside the surface view reach the gesture detector here too.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.mDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onDown(MotionEvent event) {
        // Each drag measures its direction from its own start.
        nLastVideoPoint = nLastVolumePoint = 0;
        // Returning true claims the gesture, which the detector needs before it reports scrolls
        // and taps.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
        return true;
    }

    /**
     * event1 is the touch-down event and event2 the latest, so x and y are the total displacement
     * since the finger went down. The larger axis decides: horizontal seeks, vertical sets volume
     * or brightness. The first axis used owns the gesture until its start point is cleared 300 ms
     * after its last step.
     */
    @Override
    public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
        // During a pinch and for one second after, scrolls are ignored.
        if (isScaleVideo) {
            return false;
        }
        float y = event2.getY() - event1.getY();
        float x = event2.getX() - event1.getX();

        if (Math.abs(x) > Math.abs(y)) {
            // Horizontal swipe seeks the video
            if (nStartPoint != 0) {
                // A vertical gesture is still active.
                return false;
            }
            // On the first horizontal step, records whether playback ran and where the step is, so
            // only a playing clip is paused and resumed around the seek.
            if (nStartPointVideo == 0) {
                isPlaying = mMediaPlayer.isPlaying();
                nStartPointVideo = event2.getX();
            }
            if (Math.abs(x) > SWIPE_THRESHOLD_MUSIC) {
                if (isPlaying) {
                    mMediaPlayer.pause();
                    hdlrProgress.removeCallbacks(runblProgress);
                }

                if (layoutBottom.getVisibility() == View.GONE) {
                    layoutBottom.startAnimation(animShowFast);
                    layoutBottom.setVisibility(View.VISIBLE);
                }

                // Direction is judged by the total x against the previous step's total, and a seek
                // needs two steps in a row in one direction, which absorbs one jittery step at a
                // turn.
                if (x > nLastVideoPoint) {
                    nLeftCount = 0;
                    nRightCount++;
                    if (nRightCount > 1) {
                        // The jump is the X distance since the last step, as a share of the
                        // horizontal extent less 300 px, times the clip duration. With nHeight
                        // 1920 and a 600000 ms clip, a 16.2 px step is 1%, or 6000 ms.
                        nCurrentDuration += getVideoForward(event2.getX());
                        // Seek and display happen only while the new position is below the clip's
                        // duration.
                        if (nCurrentDuration < objVideo.getDuration()) {
                            mMediaPlayer.seekTo(nCurrentDuration);
                            pbProgress.setProgress(nCurrentDuration);
                            txtProgress.setText(String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(nCurrentDuration),
                                    TimeUnit.MILLISECONDS.toSeconds(nCurrentDuration) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(nCurrentDuration))));
                        }
                    }
                } else {
                    nRightCount = 0;
                    nLeftCount++;
                    if (nLeftCount > 1) {
                        nCurrentDuration -= getVideoForward(event2.getX());
                        // Seek and display happen only while the new position stays above zero.
                        if (nCurrentDuration > 0) {
                            mMediaPlayer.seekTo(nCurrentDuration);
                            pbProgress.setProgress(nCurrentDuration);
                            txtProgress.setText(String.format("%02d:%02d",
                                    TimeUnit.MILLISECONDS.toMinutes(nCurrentDuration),
                                    TimeUnit.MILLISECONDS.toSeconds(nCurrentDuration) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(nCurrentDuration))));
                        }
                    }
                }

                // Restarts the 700 ms resume delay on each step, so playback resumes only after
                // the finger stops moving.
                hdlrVideo.removeCallbacks(runblVideo);
                if (isPlaying) {
                    hdlrVideo.postDelayed(runblVideo, 700);
                }

                // Stored for the next step's direction test.
                nLastVideoPoint = x;
            }
        } else {
            if (nStartPointVideo != 0) {
                return false;
            }
            // Marks the vertical axis as in use from its first step.
            if (nStartPoint == 0) {
                nStartPoint = event2.getY();
            }
            // Acts past 20 px of vertical travel. The touch-down raw X against half of nHeight
            // picks the side, so on a 1920 px wide screen X above 960 changes volume.
            if (Math.abs(y) > SWIPE_THRESHOLD_VOLUME) {
                // Right half controls volume, left half brightness
                if (event1.getRawX() > Constant.nHeight / 2) {
                    if (layoutVolume.getVisibility() == View.GONE) {
                        layoutVolume.startAnimation(animShowFast);
                        layoutVolume.setVisibility(View.VISIBLE);
                    }
                    // y growing means the finger moved further down, which lowers the volume. With
                    // nWidth 1080 a 7.8 px step is 1% of 780, or 0.9 of 90 units: 42 becomes 41.1,
                    // and the stream gets round(41.1 / 6) = 7.
                    if (y > nLastVolumePoint) {
                        if (nCurrentVolume > 0) {
                            nCurrentVolume = Math.max(0, nCurrentVolume - getVolume(event2.getY()));
                            // Flags 0 change the level without showing the system volume panel.
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(nCurrentVolume / 6), 0);
                            pbVolume.setProgress(Math.round(nCurrentVolume));
                        }
                    } else {
                        // Upward motion raises the volume, clamped to nMaxVolume.
                        if (nCurrentVolume < nMaxVolume) {
                            nCurrentVolume = Math.min(nMaxVolume, nCurrentVolume + getVolume(event2.getY()));
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, Math.round(nCurrentVolume / 6), 0);
                            pbVolume.setProgress(Math.round(nCurrentVolume));
                        }
                    }
                    // Kept for the next step's direction test.
                    nLastVolumePoint = y;
                } else {
                    if (layoutBrightness.getVisibility() == View.GONE) {
                        layoutBrightness.startAnimation(animShowFast);
                        layoutBrightness.setVisibility(View.VISIBLE);
                    }
                    // The brightness step uses the same distance rule scaled to 255: 7.8 px of a
                    // 780 px span is 1%, 2.55, rounded to 3.
                    if (y > nLastVolumePoint) {
                        // Top to Bottom
                        nCurrentBrightness -= Math.round(getBrightness(event2.getY()));
                        // Clamped at 0; the write below happens only for values under the maximum.
                        if (nCurrentBrightness < 0) {
                            nCurrentBrightness = 0;
                        }
                        if (nCurrentBrightness >= 0 && nCurrentBrightness < nMaxBrightness) {
                            // The bar moves only when the write succeeded; nCurrentBrightness
                            // changes either way.
                            if (putSystemSetting(Settings.System.SCREEN_BRIGHTNESS, nCurrentBrightness)) {
                                pbBrightness.setProgress(nCurrentBrightness);
                            }
                        }

                    } else {
                        // Bottom to Top
                        nCurrentBrightness += Math.round(getBrightness(event2.getY()));
                        // Clamped at nMaxBrightness before the write.
                        if (nCurrentBrightness > nMaxBrightness) {
                            nCurrentBrightness = nMaxBrightness;
                        }
                        if (nCurrentBrightness >= 0 && nCurrentBrightness <= nMaxBrightness) {
                            if (putSystemSetting(Settings.System.SCREEN_BRIGHTNESS, nCurrentBrightness)) {
                                pbBrightness.setProgress(nCurrentBrightness);
                            }
                        }
                    }
                    // Brightness shares nLastVolumePoint and nStartPoint with the volume gesture.
                    // Only one vertical gesture is tracked at a time; onDown clears it.
                    nLastVolumePoint = y;
                }
            }
        }

        // Each scroll step pushes the auto-hide to one second after the last step.
        hideVideoControls(1000);

        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {

    }

    /**
     * Handles the buttons and the overlay registered in onCreate, dispatching on the view ID.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Taps on the lock overlay show the unlock button for three seconds, or hide it if it
            // is showing.
            case R.id.layout_Player_Unlock:
                if (imgUnlock.getVisibility() == View.VISIBLE) {
                    imgUnlock.startAnimation(animHide);
                    imgUnlock.setVisibility(View.GONE);
                } else {
                    imgUnlock.startAnimation(animShowFast);
                    imgUnlock.setVisibility(View.VISIBLE);
                    hideLockUnLockControls(3000);
                }
                break;
            case R.id.img_Player_Back:
                onBackPressed();
                break;
            // Locking hides the controls at once and shows the overlay; while it is visible
            // onBackPressed does nothing.
            case R.id.img_Player_Lock:
                hideVideoControls(0);
                layoutUnlock.setVisibility(View.VISIBLE);
                break;
            // Unlocking removes the overlay; the controls stay hidden until the next tap.
            case R.id.img_Player_Unlock:
                layoutUnlock.setVisibility(View.GONE);
                break;
            // Lowers speed by 0.1, rounded to two decimals through a US-locale string so the
            // decimal point parses. A change is made only while the current speed is above 0.1, so
            // 1.0 steps down through 0.9 and 0.8 and stops at 0.1.
            case R.id.img_Player_FastBackward:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
                    float nSpeed = Float.valueOf(String.format(Locale.US, "%.02f", playbackParams.getSpeed() - 0.1f));
                    if (playbackParams.getSpeed() > 0.1f) {
                        hideVideoControls(3000);
                        hideFastForControls(nSpeed + " X", true);
                        playbackParams.setSpeed(nSpeed);
                        mMediaPlayer.setPlaybackParams(playbackParams);
                    }
                }
                break;
            // Raises speed by 0.1 while the current speed is below 2, so 1.9 goes to 2.0 and
            // further presses do nothing.
            case R.id.img_Player_FastForward:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    PlaybackParams playbackParams = mMediaPlayer.getPlaybackParams();
                    float nSpeed = Float.valueOf(String.format(Locale.US, "%.02f", playbackParams.getSpeed() + 0.1f));
                    if (playbackParams.getSpeed() < 2f) {
                        hideVideoControls(3000);
                        hideFastForControls(nSpeed + " X", false);
                        playbackParams.setSpeed(nSpeed);
                        mMediaPlayer.setPlaybackParams(playbackParams);
                    }
                }
                break;
            case R.id.img_Player_Play:
                playPauseVideo(false);
                break;
            // The index may reach one past the end, which getVideoObject reads as a move to the
            // next folder.
            case R.id.img_Player_Next:
                if (nSelectedItemPos < arrVideoList.size()) {
                    nSelectedItemPos++;
                }
                // When the count is exactly 3 and an ad is loaded, the ad is shown instead and
                // onAdClosed loads the item; onAdClosed also resets the count to 0.
                nAddCount++;
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !isAdRemoved && nAddCount == 3) {
                    mInterstitialAd.show();
                } else {
                    getVideoObject(false);
                }
                break;
            case R.id.img_Player_Previous:
                // The index may reach -1, which getVideoObject reads as a move to the previous
                // folder.
                if (nSelectedItemPos >= 0) {
                    nSelectedItemPos--;
                }
                nAddCount++;
                if (mInterstitialAd != null && mInterstitialAd.isLoaded() && !isAdRemoved && nAddCount == 3) {
                    mInterstitialAd.show();
                } else {
                    getVideoObject(false);
                }
                break;
            // Returns through onActivityResult with SELECT_THEME.
            case R.id.img_Player_More:
                startActivityForResult(new Intent(act, ThemeActivity.class), SELECT_THEME);
                break;
            // nCurrentDuration is the position from the last progress tick or swipe seek, so the
            // frame may lag playback by up to a second.
            case R.id.img_Player_SS:
                takeScreenshot(nCurrentDuration);
                break;
            // Hides the thumbnail and opens the saved image in a viewer app, adding the file
            // scheme to a bare path.
            case R.id.img_Player_SSImage:
                imgSSImage.setVisibility(View.GONE);
                if (strSSUrl != null && strSSUrl.length() > 0) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri pictureUri = Uri.parse(strSSUrl);
                    if (!strSSUrl.startsWith("file://")) {
                        pictureUri = Uri.parse("file://" + strSSUrl);
                    }
                    intent.setDataAndType(pictureUri, "image/*");
                    startActivity(intent);
                }
                break;
            case R.id.img_Player_Help:
                startActivity(new Intent(act, HelpActivity.class));
                break;
        }

    }

    /**
     * Takes the distance in pixels since the last vertical step, as a percentage of the vertical
     * extent less 300 px, scaled to nMaxVolume. It also moves nStartPoint to y and restarts the
     * 300 ms reset, so each call measures only the newest step. With nWidth 1080, 39 px gives 5%
     * of 90, or 4.5.
     */
    private float getVolume(float y) {
        float nUp = 0;
        if (y > nStartPoint) {
            nUp = y - nStartPoint;
        } else {
            nUp = nStartPoint - y;
        }
        float nPer = nUp * 100f / (Constant.nWidth - 300);
        nStartPoint = y;
        resetStartPoint();
        return nPer * nMaxVolume / 100;
    }

    /**
     * Same rule as getVolume, scaled to 0 to 255: 39 px on a 780 px span gives 5%, or 12.75.
     */
    private float getBrightness(float y) {
        float nUp = 0;
        if (y > nStartPoint) {
            nUp = y - nStartPoint;
        } else {
            nUp = nStartPoint - y;
        }
        float nPer = nUp * 100f / (Constant.nWidth - 300);
        nStartPoint = y;
        resetStartPoint();
        return nPer * nMaxBrightness / 100;
    }

    /**
     * Same rule along X over nHeight less 300, scaled to the clip duration in milliseconds and
     * rounded; it moves nStartPointVideo and restarts the horizontal reset.
     */
    private int getVideoForward(float x) {
        float nUp = 0;
        if (x > nStartPointVideo) {
            nUp = x - nStartPointVideo;
        } else {
            nUp = nStartPointVideo - x;
        }
        float nPer = nUp * 100f / (Constant.nHeight - 300);
        nStartPointVideo = x;
        resetStartPointVideo();
        return Math.round(nPer * objVideo.getDuration() / 100);
    }

    /**
     * Restarting the delay ties the reset to 300 ms after the latest step.
     */
    private void resetStartPoint() {
        hdlrResetPoint.removeCallbacks(runblResetPoint);
        hdlrResetPoint.postDelayed(runblResetPoint, 300);
    }

    private void resetStartPointVideo() {
        hdlrResetPointVideo.removeCallbacks(runblResetPointVideo);
        hdlrResetPointVideo.postDelayed(runblResetPointVideo, 300);
    }

    /**
     * Called only when the tap was not the start of a double tap. Toggles all bars and panels
     * together and, after showing them, schedules hiding in three seconds; ignored during the
     * pinch cooldown.
     */
    @Override
    public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        if (isScaleVideo) {
            return false;
        }
        if (isAllViewShow) {
            if (layoutTop.getVisibility() == View.VISIBLE) {
                layoutTop.startAnimation(animHide);
                layoutTop.setVisibility(View.GONE);
            }
            if (layoutBottom.getVisibility() == View.VISIBLE) {
                layoutBottom.startAnimation(animHide);
                layoutBottom.setVisibility(View.GONE);
            }
            if (layoutVolume.getVisibility() == View.VISIBLE) {
                layoutVolume.startAnimation(animHide);
                layoutVolume.setVisibility(View.GONE);
            }
            if (layoutBrightness.getVisibility() == View.VISIBLE) {
                layoutBrightness.startAnimation(animHide);
                layoutBrightness.setVisibility(View.GONE);
            }
            isAllViewShow = false;
        } else {
            if (layoutTop.getVisibility() == View.GONE) {
                layoutTop.startAnimation(animShow);
                layoutTop.setVisibility(View.VISIBLE);
            }
            if (layoutBottom.getVisibility() == View.GONE) {
                layoutBottom.startAnimation(animShow);
                layoutBottom.setVisibility(View.VISIBLE);
            }
            if (layoutVolume.getVisibility() == View.GONE) {
                layoutVolume.startAnimation(animShow);
                layoutVolume.setVisibility(View.VISIBLE);
            }
            if (layoutBrightness.getVisibility() == View.GONE) {
                layoutBrightness.startAnimation(animShow);
                layoutBrightness.setVisibility(View.VISIBLE);
            }
            isAllViewShow = true;
            hideVideoControls(3000);
        }
        return true;
    }

    /**
     * Splits the width into thirds at the raw X: on 1920 px, below 640 slows down, below 1280
     * toggles play with the toast, and the rest speeds up. The speed cases go through the button
     * handlers and share their limits.
     */
    @Override
    public boolean onDoubleTap(MotionEvent motionEvent) {
        if (isScaleVideo) {
            return false;
        }
        // Same size fallback as onCreate, so the thirds are computed from a real width.
        if (Constant.nHeight <= 0 || Constant.nWidth <= 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Constant.nWidth = metrics.heightPixels;
            Constant.nHeight = metrics.widthPixels;
        }
        // Left third slows down, middle toggles play, right third speeds up
        if (motionEvent.getRawX() < (Constant.nHeight / 3)) {
            imgFastBackward.callOnClick();
        } else if (motionEvent.getRawX() < (Constant.nHeight / 3) * 2) {
            playPauseVideo(true);
        } else {
            imgFastForward.callOnClick();
        }
        return true;
    }

    /**
     * getScaleFactor is the ratio since the previous scale event, so the size compounds step by
     * step: a frame 1920 wide times 1.05 becomes 2016.
     */
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        isScaleVideo = true;
        float nScale = detector.getScaleFactor();

        nVideoWidth = nVideoWidth * nScale;
        nVideoHeight = nVideoHeight * nScale;

        // The limited dimension is the width for clips at 0 or 180 and the height for quarter turns.
        // Falling under the minimum keeps the aspect ratio. Going over the maximum snaps back to
        // the surface view's size.
        if (nOrientation % 180 == 0) {
            // Below the minimum the width is pinned and the height follows the source ratio:
            // 1280x720 with mMinLimit 960 gives 960x540.
            if (nVideoWidth < mMinLimit) {
                nVideoWidth = mMinLimit;
                nVideoHeight = (int) ((nOrgVideoHeight / (float) nOrgVideoWidth) * mMinLimit);
            } else if (nVideoWidth > mMaxLimit) {
                // Above the maximum the frame takes the surface view's current size.
                nVideoWidth = mSurfaceView.getWidth();
                nVideoHeight = mSurfaceView.getHeight();
            }
        } else {
            if (nVideoHeight < mMinLimit) {
                nVideoHeight = mMinLimit;
                nVideoWidth = (int) ((nOrgVideoHeight / (float) nOrgVideoWidth) * mMinLimit);
            } else if (nVideoHeight > mMaxLimit) {
                nVideoWidth = mSurfaceView.getWidth();
                nVideoHeight = mSurfaceView.getHeight();
            }
        }

        // Applied at once; the cooldown below keeps taps and swipes off until one second after the
        // last step.
        mVideoParam.width = (int) nVideoWidth;
        mVideoParam.height = (int) nVideoHeight;
        layoutVideoView.setLayoutParams(mVideoParam);
        hdlrScaleVideo.removeCallbacks(runblScaleVideo);
        hdlrScaleVideo.postDelayed(runblScaleVideo, 1000);
        return true;
    }

    /**
     * Starts from the frame's laid-out size and hides the controls at once.
     */
    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        nVideoWidth = layoutVideoView.getWidth();
        nVideoHeight = layoutVideoView.getHeight();
        hideVideoControls(0);
        return true;
    }

    /**
     * Restarts the one-second cooldown from the end of the pinch.
     */
    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
        hdlrScaleVideo.removeCallbacks(runblScaleVideo);
        hdlrScaleVideo.postDelayed(runblScaleVideo, 1000);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }

    /**
     * Only a RESULT_OK answer to the theme request reapplies the theme.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_THEME) {
                changeTheme();
            }
        }
    }

    /**
     * Compares the stored theme name with eight known names and applies the icons, bar backgrounds
     * and progress drawables of the first match; an unknown name leaves the current look. Every
     * branch sets the play button to its play image.
     */
    private void changeTheme() {
        if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme1)) {
            nIdPlay = R.drawable.ic_default_play;
            nIdPause = R.drawable.ic_default_pause;
            imgPrevious.setImageResource(R.drawable.ic_default_previous);
            imgFastBackward.setImageResource(R.drawable.ic_default_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_default_fastforward);
            imgNext.setImageResource(R.drawable.ic_default_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_default_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_default_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.default_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.default_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.default_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme2)) {
            nIdPlay = R.drawable.ic_morden_play;
            nIdPause = R.drawable.ic_morden_pause;
            imgPrevious.setImageResource(R.drawable.ic_morden_previous);
            imgFastBackward.setImageResource(R.drawable.ic_morden_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_morden_fastforward);
            imgNext.setImageResource(R.drawable.ic_morden_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_morden_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_morden_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_morden_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_morden_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.morden_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.morden_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.morden_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme3)) {
            nIdPlay = R.drawable.ic_classic_play;
            nIdPause = R.drawable.ic_classic_pause;
            imgPrevious.setImageResource(R.drawable.ic_classic_previous);
            imgFastBackward.setImageResource(R.drawable.ic_classic_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_classic_fastforward);
            imgNext.setImageResource(R.drawable.ic_classic_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_classic_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_classic_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.classic_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.classic_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.classic_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme4)) {
            nIdPlay = R.drawable.ic_orange_play;
            nIdPause = R.drawable.ic_orange_pause;
            imgPrevious.setImageResource(R.drawable.ic_orange_previous);
            imgFastBackward.setImageResource(R.drawable.ic_orange_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_orange_fastforward);
            imgNext.setImageResource(R.drawable.ic_orange_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_orange_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_orange_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.orange_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.orange_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.orange_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme5)) {
            nIdPlay = R.drawable.ic_pink_play;
            nIdPause = R.drawable.ic_pink_pause;
            imgPrevious.setImageResource(R.drawable.ic_pink_previous);
            imgFastBackward.setImageResource(R.drawable.ic_pink_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_pink_fastforward);
            imgNext.setImageResource(R.drawable.ic_pink_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_pink_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_pink_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.pink_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.pink_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.pink_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme6)) {
            nIdPlay = R.drawable.ic_green_play;
            nIdPause = R.drawable.ic_green_pause;
            imgPrevious.setImageResource(R.drawable.ic_green_previous);
            imgFastBackward.setImageResource(R.drawable.ic_green_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_green_fastforward);
            imgNext.setImageResource(R.drawable.ic_green_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_green_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_green_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.green_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.green_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.green_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme7)) {
            nIdPlay = R.drawable.ic_chrismas_play;
            nIdPause = R.drawable.ic_chrismas_pause;
            imgPrevious.setImageResource(R.drawable.ic_chrismas_previous);
            imgFastBackward.setImageResource(R.drawable.ic_chrismas_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_chrismas_fastforward);
            imgNext.setImageResource(R.drawable.ic_chrismas_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_chrismas_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_chrismas_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.christmas_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.christmas_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.christmas_progess_vertical));
        } else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme8)) {
            nIdPlay = R.drawable.ic_halloween_play;
            nIdPause = R.drawable.ic_halloween_pause;
            imgPrevious.setImageResource(R.drawable.ic_halloween_previous);
            imgFastBackward.setImageResource(R.drawable.ic_halloween_fastbackward);
            imgPlay.setImageResource(nIdPlay);
            imgFastForward.setImageResource(R.drawable.ic_halloween_fastforward);
            imgNext.setImageResource(R.drawable.ic_halloween_next);
            layoutTop.setBackground(getDrawableFromId(R.drawable.ic_halloween_bg));
            layoutBottom.setBackground(getDrawableFromId(R.drawable.ic_halloween_bg));
            layoutBrightness.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            layoutVolume.setBackground(getDrawableFromId(R.drawable.ic_default_control_bg));
            pbProgress.setProgressDrawable(getDrawableFromId(R.drawable.halloween_progess));
            pbVolume.setProgressDrawable(getDrawableFromId(R.drawable.halloween_progess_vertical));
            pbBrightness.setProgressDrawable(getDrawableFromId(R.drawable.halloween_progess_vertical));
        }
        // Set after the backgrounds, since setBackground can replace a view's padding with the
        // drawable's own.
        layoutBrightness.setPadding(0, 20, 0, 20);
        layoutVolume.setPadding(0, 20, 0, 20);
    }

    /**
     * Uses the theme-aware overload from API 21 and the older one before it.
     */
    public Drawable getDrawableFromId(int nId) {
        Drawable drawable;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable = getResources().getDrawable(nId, getTheme());
        } else {
            drawable = getResources().getDrawable(nId);
        }
        return drawable;
    }

    /**
     * The display is attached each time the surface is created, since the surface is recreated
     * after the activity returns from the background. On first creation the selected item is
     * loaded; after a pause, playback resumes only if it was running.
     */
    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        mMediaPlayer.setDisplay(mSurfaceHolder);
        if (!isPause) {
            getVideoObject(true);
        } else {
            MyUtils.Log(nCurrentDuration + " : Current Video Position");
            // playPauseVideo toggles, and onPause paused the player, so this starts it.
            if (isPlayingOnPause) {
                playPauseVideo(false);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    @Override
    public void onBackPressed() {
        // While locked, Back is ignored.
        if (layoutUnlock.getVisibility() == View.VISIBLE) {
            return;
        }
        super.onBackPressed();
        // Automatic brightness is restored only if it was the mode before this screen switched to
        // manual.
        if (nBrightnessAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            putSystemSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    /**
     * Writes a system setting. Without the right to modify system settings (API 23+) the write
     * throws SecurityException; it is logged, the setting stays and false is returned.
     */
    private boolean putSystemSetting(String strName, int nValue) {
        try {
            Settings.System.putInt(getContentResolver(), strName, nValue);
            return true;
        } catch (SecurityException e) {
            MyUtils.Log(e.toString());
            return false;
        }
    }

    /**
     * Shows the speed label with a forward or backward arrow and hides it one second after the
     * latest call.
     */
    private void hideFastForControls(String strSpeed, boolean isBackward) {
        imgFastFor.setImageResource(isBackward ? R.drawable.ic_fastbackward : R.drawable.ic_fastforward);
        txtFastFor.setText(strSpeed);
        if (layoutFastFor.getVisibility() != View.VISIBLE) {
            layoutFastFor.startAnimation(animShow);
            layoutFastFor.setVisibility(View.VISIBLE);
        }
        hdlrFastFor.removeCallbacks(runblFastFor);
        hdlrFastFor.postDelayed(runblFastFor, 1000);
    }

    /**
     * Runs on a new thread: grabs the frame at the given millisecond position, writes it as a JPEG
     * and posts a thumbnail that stays five seconds. Any error, including a failed decode or
     * write, is only logged.
     */
    @SuppressLint("SimpleDateFormat")
    private void takeScreenshot(final int nCurrentPos) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyUtils.Log("Start take SS");
                // A third of each extent: 640x360 on a display 1920 wide and 1080 high.
                imgSSImage.getLayoutParams().width = Constant.nHeight / 3;
                imgSSImage.getLayoutParams().height = Constant.nWidth / 3;

                // The name carries day of month, 12-hour hour, minute and second: the 14th at
                // 3:15:22 gives iPlayer_14031522.jpg.
                SimpleDateFormat sdf = new SimpleDateFormat("ddhhmmss");
                try {
                    // Screenshots are saved in a folder named after the app on external storage
                    File filepath = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                    // mkdir creates only the last level of the path.
                    if (!filepath.exists()) {
                        filepath.mkdir();
                    }
                    MyUtils.Log("Start take SS 1 " + nCurrentPos);
                    MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(objVideo.getVideoPath());
                    // Frame times are in microseconds, so the position is multiplied by 1000;
                    // OPTION_CLOSEST picks the nearest frame, not just a key frame.
                    final Bitmap bitmap = retriever.getFrameAtTime(nCurrentPos * 1000L, MediaMetadataRetriever.OPTION_CLOSEST); //unit in microsecond
                    retriever.release();
                    MyUtils.Log("Start take SS 2 : " + filepath.getPath());
                    String strFileName = "iPlayer" + "_" + String.format("%s.jpg", sdf.format(new Date()));
                    // Set before the write, so the path is kept even if the write below fails.
                    strSSUrl = filepath.getPath() + "/" + strFileName;
                    File fileImage = new File(strSSUrl);
                    FileOutputStream fos = new FileOutputStream(fileImage);
                    // JPEG quality 90 of 100.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    fos.flush();
                    fos.close();
                    MyUtils.Log("Start take SS 3");
                    // View work goes back to the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (strSSUrl != null && strSSUrl.length() > 0) {
                                imgSSImage.setImageBitmap(bitmap);
                                imgSSImage.setVisibility(View.VISIBLE);
                                Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imgSSImage.setVisibility(View.GONE);
                                    }
                                }, 5000);
                            } else {
                                imgSSImage.setVisibility(View.GONE);
                            }
                        }
                    });

                    MyUtils.Log("Start take SS Path : " + strSSUrl);
                } catch (Throwable e) {
                    // Several error may come out with file handling or OOM
                    MyUtils.Log("Start take SS Error : " + e.toString());
                }
            }
        }).start();
    }

    /**
     * Only logs; sizes and layout are not recomputed here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MyUtils.Log("onConfigurationChanged");
    }

    /**
     * isPause makes the next surfaceCreated resume instead of reload; the playing state is saved
     * before the pause that clears it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MyUtils.Log("onPause");
        isPause = true;
        if (mMediaPlayer != null) {
            hdlrProgress.removeCallbacks(runblProgress);
            isPlayingOnPause = mMediaPlayer.isPlaying();
            mMediaPlayer.pause();
        }
        // Home, or a kill after it, skips Back, so automatic brightness is put back here too.
        // onResume takes manual mode again.
        if (nBrightnessAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            putSystemSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
        }
    }

    /**
     * On the first resume the mode is already manual and this writes it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (nBrightnessAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
            putSystemSetting(Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
    }

    /**
     * The tick is removed before release so no queued run calls the released player, and the null
     * field makes later null checks skip it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mMediaPlayer != null) {
            hdlrProgress.removeCallbacks(runblProgress);
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}

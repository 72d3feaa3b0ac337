/*
 * Plays videos from a list of folders full screen and moves through them, crossing folder ends,
 * starting from the position given in the intent extras read in onCreate. getVideoObject loads the
 * video at (nSelectedPos, nSelectedItemPos), and onPrepared, onCompletion and the Previous and
 * Next buttons feed it. Touches on the video pass through one listener to a two-finger double-tap
 * detector, a pinch detector that resizes the video frame, and a gesture detector whose scrolls
 * seek, change stream volume or change system brightness. Handlers run delayed Runnables that
 * auto-hide the controls, tick the progress text each second and resume playback after a seek. The
 * system brightness mode is forced to manual while the activity runs and is put back on pause or
 * back.
 */
package com.solrofen.iPlayerAndroid.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.provider.Settings.SettingNotFoundException;
import android.support.annotation.RequiresApi;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrofen.iPlayerAndroid.R;
import com.solrofen.iPlayerAndroid.common.Constant;
import com.solrofen.iPlayerAndroid.common.ConstantTheme;
import com.solrofen.iPlayerAndroid.common.MyUtils;
import com.solrofen.iPlayerAndroid.gesture.SimpleFingerGestures;
import com.solrofen.iPlayerAndroid.gesture.SimpleTwoFingerDoubleTapDetector;
import com.solrofen.iPlayerAndroid.object.VideoFolderObject;
import com.solrofen.iPlayerAndroid.object.VideoListObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * DefaultLocale is suppressed because String.format is called without a Locale for the time texts.
 * The API 21 floor matches Resources.getDrawable(int, Theme), which changeTheme calls.
 */
@SuppressLint("DefaultLocale")
@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class PlayerActivity extends AppCompatActivity implements
		GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
		OnClickListener, OnPreparedListener, OnCompletionListener,
		OnScaleGestureListener, SimpleFingerGestures.OnFingerGestureListener {

	/**
	 * Request code passed to startActivityForResult for the theme screen and checked again in
	 * onActivityResult.
	 */
	public static int SELECT_THEME = 1;
	/**
	 * Horizontal drag, in pixels from the gesture's first touch, that must be passed before
	 * onScroll starts seeking.
	 */
	public static final int SWIPE_THRESHOLD_MUSIC = 100;
	/**
	 * Vertical drag, in pixels from the gesture's first touch, that must be passed before onScroll
	 * changes volume or brightness.
	 */
	public static final int SWIPE_THRESHOLD_VOLUME = 10;

	Activity act;
	VideoView videoView;

	/**
	 * Folder list received in the "array" extra. arrVideoList is set from the folder at
	 * nSelectedPos each time a folder is entered.
	 */
	ArrayList<VideoFolderObject> arrFolderList = new ArrayList<VideoFolderObject>();
	ArrayList<VideoListObject> arrVideoList = new ArrayList<VideoListObject>();

	/**
	 * nSelectedPos indexes arrFolderList and nSelectedItemPos indexes arrVideoList.
	 * nCurrentDuration is the playback position in milliseconds; setProgressUpdater refreshes it
	 * and horizontal drags move it.
	 */
	int nSelectedPos, nSelectedItemPos, nCurrentDuration;
	VideoListObject objVideo;
	Animation animShowFast, animShow, animHide;

	/**
	 * Drag state for onScroll. nStartPoint and nStartPointVideo hold the last pointer coordinate
	 * used for a delta, where 0 means the next event becomes the start. nLastVolumePoint and
	 * nLastVideoPoint hold the previous total drag, which tells the direction. nMaxVolume and
	 * nCurrentVolume count in sixths of a stream volume step.
	 */
	float nStartPoint, nLastVolumePoint, nMaxVolume, nCurrentVolume,
			nStartPointVideo, nLastVideoPoint;
	private AudioManager audioManager;

	private GestureDetectorCompat mDetector;
	SimpleFingerGestures simpleFingerGestures;

	/**
	 * Delayed tasks that hide the control bars, hide the unlock button, resume playback after a
	 * seek, and clear the two start points.
	 */
	Runnable runblHideControl, runblHideLockControl, runblVideo, runblResetPoint,
						runblResetPointVideo;
	private Runnable runblProgress;

	/**
	 * Main-thread Handlers. Each delayed task is cancelled before it is posted again, so at most
	 * one of each kind is pending.
	 */
	Handler hdlrResetPoint = new Handler(), hdlrResetPointVideo = new Handler();

	/**
	 * True while the control bars count as shown. onSingleTapConfirmed toggles by this flag, not
	 * by each view's visibility, and the hide task clears it.
	 */
	boolean isAllViewShow = true;
	ProgressBar pbVolume, pbBrightness, pbProgress;
	ImageView imgPrevious, imgFastBackward, imgPlay, imgFastForward, imgNext,
			imgBack, imgMore, imgLock, imgUnlock;

	FrameLayout layoutVideoView;
	LinearLayout layoutBrightness, layoutVolume, layoutTop, layoutBottom,
			layoutUnlock;
	FrameLayout.LayoutParams mVideoParam;
	TextView txtTitle, txtProgress, txtDuration;
	Handler hdlrHideControl = new Handler(), hdlrHideLockControl = new Handler(),
					hdlrVideo = new Handler(), hdlrProgress = new Handler();
	/**
	 * nBrightnessAuto holds the brightness mode found at start. nCurrentBrightness is the system
	 * brightness, kept between 0 and nMaxBrightness.
	 */
	int nBrightnessAuto, nCurrentBrightness, nMaxBrightness = 255;
	/**
	 * Drawable ids for the play button's two states. changeTheme swaps them per theme, and
	 * onPrepared and playPauseVideo use them.
	 */
	int nIdPlay = R.drawable.ic_default_play, nIdPause = R.drawable.ic_default_pause;

	/**
	 * nVideoWidth and nVideoHeight are the frame size during a pinch. mMaxLimit is the widest
	 * frame allowed, twice the video's pixel width.
	 */
	int nVideoWidth, nVideoHeight, mMaxLimit;
	private ScaleGestureDetector scaleGestureDetector;

	/**
	 * Only logs which half of the screen was tapped. The split is taken at half of Constant.nHeight.
	 */
	SimpleTwoFingerDoubleTapDetector multiTouchListener = new SimpleTwoFingerDoubleTapDetector() {
		@Override
		public void onTwoFingerDoubleTap(MotionEvent event) {
			if (event.getRawX() > Constant.nHeight / 2) {
				MyUtils.Log("onTwoFingerDoubleTap : right");
			} else {
				MyUtils.Log("onTwoFingerDoubleTap : Left");
			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_player);
		act = PlayerActivity.this;

		// Both indices default to 0 when the extra is missing.
		nSelectedPos = getIntent().getIntExtra("index", 0);
		nSelectedItemPos = getIntent().getIntExtra("itemIndex", 0);
		arrFolderList = (ArrayList<VideoFolderObject>) getIntent()
				.getSerializableExtra("array");
		arrVideoList = arrFolderList.get(nSelectedPos).getArr();
		MyUtils.Log(ConstantTheme.getThemeName(act));

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Stream steps are multiplied by 6 so drags move the bar in finer units, and writes divide
		// by 6 and round. For example, a stream maximum of 15 gives a bar of 90, and a bar value
		// of 45 sets step round(7.5) = 8.
		nMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 6;
		nCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 6;

		// The original brightness mode is kept in nBrightnessAuto. The mode is then forced to
		// manual so the gesture's SCREEN_BRIGHTNESS writes are not overridden by auto brightness.
		// onBackPressed and onPause put automatic mode back.
		try {
			nBrightnessAuto = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE);
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
			nCurrentBrightness = Settings.System.getInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (SettingNotFoundException e) {
			// If the mode read fails, nBrightnessAuto stays 0, which is not
			// SCREEN_BRIGHTNESS_MODE_AUTOMATIC, so no restore happens later. If either read fails,
			// nCurrentBrightness stays 0.
			e.printStackTrace();
		}

		// initialize view
		videoView = (VideoView) findViewById(R.id.videoplayer);
		layoutVideoView = (FrameLayout) findViewById(R.id.layout_Player_VideoView);
		layoutTop = (LinearLayout) findViewById(R.id.layout_Player_Top);
		layoutBottom = (LinearLayout) findViewById(R.id.layout_Player_Bottom);
		layoutVolume = (LinearLayout) findViewById(R.id.layout_Player_Volume);
		layoutBrightness = (LinearLayout) findViewById(R.id.layout_Player_Brightness);
		layoutUnlock = (LinearLayout) findViewById(R.id.layout_Player_Unlock);
		txtTitle = (TextView) findViewById(R.id.txt_Player_Title);
		txtProgress = (TextView) findViewById(R.id.txt_Player_Progress);
		txtDuration = (TextView) findViewById(R.id.txt_Player_Duration);
		imgBack = (ImageView) findViewById(R.id.img_Player_Back);
		imgMore = (ImageView) findViewById(R.id.img_Player_More);
		imgPrevious = (ImageView) findViewById(R.id.img_Player_Previous);
		imgFastBackward = (ImageView) findViewById(R.id.img_Player_FastBackward);
		imgPlay = (ImageView) findViewById(R.id.img_Player_Play);
		imgFastForward = (ImageView) findViewById(R.id.img_Player_FastForward);
		imgNext = (ImageView) findViewById(R.id.img_Player_Next);
		imgLock = (ImageView) findViewById(R.id.img_Player_Lock);
		imgUnlock = (ImageView) findViewById(R.id.img_Player_Unlock);
		pbProgress = (ProgressBar) findViewById(R.id.pb_Player_Progress);
		pbVolume = (ProgressBar) findViewById(R.id.pb_Player_Volume);
		pbBrightness = (ProgressBar) findViewById(R.id.pb_Player_Brightness);
		// Set Fonts
		txtTitle.setTypeface(PlayerApplication.fontRegular);
		txtProgress.setTypeface(PlayerApplication.fontRegular);
		txtDuration.setTypeface(PlayerApplication.fontRegular);

		// add Listner
		imgBack.setOnClickListener(this);
		imgMore.setOnClickListener(this);
		imgPrevious.setOnClickListener(this);
		imgFastBackward.setOnClickListener(this);
		imgPlay.setOnClickListener(this);
		imgFastForward.setOnClickListener(this);
		imgNext.setOnClickListener(this);
		imgLock.setOnClickListener(this);
		imgUnlock.setOnClickListener(this);
		layoutUnlock.setOnClickListener(this);

		// changeTheme must run after the views above are found, since it sets their images and
		// drawables.
		changeTheme();
		// Each bar uses the same units as its gesture: volume in sixths of a step, brightness from
		// 0 to 255.
		pbVolume.setMax(Math.round(nMaxVolume));
		pbVolume.setProgress(Math.round(nCurrentVolume));
		pbBrightness.setMax(nMaxBrightness);
		pbBrightness.setProgress(nCurrentBrightness);
		// The activity itself is the listener for pinch, scroll, tap and double-tap callbacks.
		scaleGestureDetector = new ScaleGestureDetector(this, this);
		mDetector = new GestureDetectorCompat(this, this);

		mDetector.setOnDoubleTapListener(this);
		simpleFingerGestures = new SimpleFingerGestures();
		simpleFingerGestures.setDebug(false);
		simpleFingerGestures.setConsumeTouchEvents(true);
		simpleFingerGestures.setOnFingerGestureListener(this);
		videoView.setMinimumHeight(Constant.nHeight);
		videoView.setMinimumWidth(Constant.nWidth);
		videoView.setOnPreparedListener(this);
		videoView.setOnCompletionListener(this);

		// onScale changes this same LayoutParams object and sets it back to resize the frame.
		mVideoParam = (FrameLayout.LayoutParams) layoutVideoView
				.getLayoutParams();

		videoView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {

				// A two-finger double tap that the detector claims stops here. Otherwise, events
				// with more than one pointer go only to the pinch detector and single-pointer
				// events go only to the gesture detector, so a pinch never also scrolls. Returning
				// true keeps the whole event stream on the video view.
				if (multiTouchListener.onTouchEvent(event)) {
					return true;
				} else {
					if (event.getPointerCount() > 1) {
						scaleGestureDetector.onTouchEvent(event);
					} else {
						mDetector.onTouchEvent(event);
					}
				}

				return true;
			}
		});

		// Posted 700 ms after the last horizontal drag step to resume playback and restart the
		// progress tick.
		runblVideo = new Runnable() {
			@Override
			public void run() {
				videoView.start();
				setProgressUpdater();
			}
		};
		runblProgress = new Runnable() {
			@Override
			public void run() {
				setProgressUpdater();
			}
		};
		// Hides each visible bar with animHide. The visibility checks avoid replaying the
		// animation on a bar that is already gone.
		runblHideControl = new Runnable() {
			@Override
			public void run() {
				MyUtils.Log("runblHideControl Click Event");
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

		// Hides only the unlock button; the lock overlay itself stays.
		runblHideLockControl = new Runnable() {
			@Override
			public void run() {
				if (imgUnlock.getVisibility() == View.VISIBLE) {
					imgUnlock.startAnimation(animHide);
					imgUnlock.setVisibility(View.GONE);
				}
			}
		};

		// These two run 200 ms after the last volume, brightness or seek step. Clearing to 0 makes
		// the next onScroll take its current position as the new start, so the first step after a
		// pause in the drag moves nothing.
		runblResetPoint = new Runnable() {
			@Override
			public void run() {
				nStartPoint = 0;
			}
		};

		runblResetPointVideo = new Runnable() {
			@Override
			public void run() {
				nStartPointVideo = 0;
			}
		};

		// load animations
		animShowFast = AnimationUtils.loadAnimation(this, R.anim.anim_show_fast);
		animShow = AnimationUtils.loadAnimation(this, R.anim.anim_show);
		animHide = AnimationUtils.loadAnimation(this, R.anim.anim_hide);
		// Runs last so the Runnables, animations and views it uses or schedules already exist.
		getVideoObject(true);
	}

	/* Play Selected Video */
	private void getVideoObject(boolean isBack) {
		// Loads the video at nSelectedItemPos in folder nSelectedPos, or handles an index one past
		// either end of the folder. With isBack true (start or completion) it leaves the player
		// when no folder is left. With false (Previous or Next) it undoes the step so the current
		// video keeps playing. Each call restarts the 3 second hide timer.
		hideVideoControls(3000);

		// An index inside the current folder plays that video. The branches below handle -1 and
		// arrVideoList.size(), the values that Previous, Next and completion produce.
		if (nSelectedItemPos >= 0 && nSelectedItemPos < arrVideoList.size()) {
			// Get Video Object
			objVideo = arrVideoList.get(nSelectedItemPos);

			// initialize Video
			videoView.setVideoURI(Uri.parse(objVideo.getVideoPath()));

			// The width metadata sets the pinch limit. The retriever reads the file path directly,
			// not the URI.
			MediaMetadataRetriever retriever = new MediaMetadataRetriever();
			retriever.setDataSource(objVideo.getVideoPath());
			String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
			try {
				retriever.release();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A missing or "0" width falls back to twice Constant.nHeight. For example, a width of
			// "1280" gives mMaxLimit 2560.
			if (null != width && !width.equals("0")) {
				mMaxLimit = Integer.valueOf(width) *2;
			} else {
				mMaxLimit = Constant.nHeight * 2;
			}

			pbProgress.setMax(objVideo.getDuration());
			txtTitle.setText(objVideo.getName());
			// Shows whole minutes and the seconds left over. For example, 125000 ms gives 2 and
			// 125 - 120 = 5, shown as "/02:05". Minutes are not wrapped at 60.
			txtDuration.setText(String.format(
					"/%02d:%02d",
					TimeUnit.MILLISECONDS.toMinutes(objVideo.getDuration()),
					TimeUnit.MILLISECONDS.toSeconds(objVideo.getDuration())
							- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
							.toMinutes(objVideo.getDuration()))));
		} else {
			// Past the end, the player steps to the next folder and starts at its first item. The
			// recursive call repeats this for an empty folder, since 0 is not below a size of 0.
			if (nSelectedItemPos >= arrVideoList.size()) {
				if (nSelectedPos < arrFolderList.size()) {
					nSelectedPos = nSelectedPos + 1;
				}
				if (arrFolderList.size() > nSelectedPos) {
					arrVideoList = arrFolderList.get(nSelectedPos).getArr();
					nSelectedItemPos = 0;
					getVideoObject(true);
				} else {
					// With no next folder, auto-advance closes the player, while a button press
					// steps both indices back.
					if (isBack) {
						hdlrHideControl.removeCallbacks(runblHideControl);
						onBackPressed();
					} else {
						nSelectedItemPos--;
						nSelectedPos = nSelectedPos - 1;
					}
				}
			} else if (nSelectedItemPos < 0) {
				// Before the start, the player steps to the previous folder and its last item. An
				// empty previous folder gives -1, and the recursion steps back again.
				if (nSelectedPos > 0) {
					nSelectedPos = nSelectedPos - 1;
					if (arrFolderList.size() > nSelectedPos) {
						arrVideoList = arrFolderList.get(nSelectedPos).getArr();
						nSelectedItemPos = arrVideoList.size() - 1;
						getVideoObject(true);
					}
				} else {
					// At the first folder, auto-advance closes the player, while a button press
					// steps nSelectedItemPos back up to 0.
					if (isBack) {
						hdlrHideControl.removeCallbacks(runblHideControl);
						onBackPressed();
					} else {
						nSelectedItemPos = nSelectedItemPos + 1;
					}
				}
			} else {
				hdlrHideControl.removeCallbacks(runblHideControl);
				onBackPressed();
			}
		}
	}

	/**
	 * Fires once the set URI is ready. It starts playback and begins the one-second progress tick.
	 */
	public void onPrepared(MediaPlayer mp) {
		if (videoView.isPlaying() == false) {
			videoView.start();
			imgPlay.setImageResource(nIdPause);
			setProgressUpdater();
		}
	}

	/**
	 * Auto-advance. Passing isBack true means the player closes after the last video of the last
	 * folder.
	 */
	public void onCompletion(MediaPlayer player) {
		nSelectedItemPos = nSelectedItemPos + 1;
		getVideoObject(true);
	}

	/* PlayPause Selected Video */
	private void playPauseVideo(boolean isToast) {

		// Toggles playback, swaps the play icon, and starts or stops the progress tick. Each call
		// also restarts the 3 second hide timer.
		hideVideoControls(3000);
		if (videoView.isPlaying()) {
			videoView.pause();
			imgPlay.setImageResource(nIdPlay);
			hdlrProgress.removeCallbacks(runblProgress);
		} else {
			videoView.start();
			imgPlay.setImageResource(nIdPause);
			setProgressUpdater();
		}

		// The dialog shows the state read after the toggle.
		if (isToast) {
			showToastDialog(videoView.isPlaying());
		}
	}

	/* Show Toast Dialog */
	private void showToastDialog(boolean isPlay) {

		// A full-screen, untitled, transparent dialog that flashes the play or pause icon and is
		// dismissed after 800 ms.
		final Dialog dlg = new Dialog(act,
				android.R.style.Theme_DeviceDefault_DialogWhenLarge_NoActionBar);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dlg.setContentView(R.layout.dialog_play_toast);
		dlg.getWindow().setBackgroundDrawableResource(R.color.transparent);

		ImageView imgDlgPlay = (ImageView) dlg.findViewById(R.id.img_Dlg_Play);
		imgDlgPlay.setImageResource(isPlay ? R.drawable.ic_pause
				: R.drawable.ic_play);

		dlg.show();

		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (null != dlg) {
					dlg.dismiss();
				}
			}
		}, 800);
	}

	/* Hide Controls after particular time */
	private void hideVideoControls(int delay) {
		// Each call cancels the pending hide and restarts the countdown. A delay of 0 runs on the
		// next message loop pass, not inside this call.
		hdlrHideControl.removeCallbacks(runblHideControl);
		if (delay > 0) {
			hdlrHideControl.postDelayed(runblHideControl, delay);
		} else {
			hdlrHideControl.post(runblHideControl);
		}
	}

	/* Update Seekbar */
	private void setProgressUpdater() {
		// Shows the position as mm:ss. For example, 61500 ms gives 1 minute and 61 - 60 = 1
		// second, shown as "01:01".
		nCurrentDuration = videoView.getCurrentPosition();
		long sec = TimeUnit.MILLISECONDS.toSeconds(nCurrentDuration);
		long min = TimeUnit.MILLISECONDS.toMinutes(nCurrentDuration);
		txtProgress.setText(String.format("%02d:%02d", min, sec
				- TimeUnit.MINUTES.toSeconds(min)));

		pbProgress.setProgress(nCurrentDuration);
		// Reschedules itself every second only while playing. Cancelling first keeps a single tick
		// chain when onPrepared, runblVideo and playPauseVideo all call it.
		if (videoView.isPlaying()) {
			hdlrProgress.removeCallbacks(runblProgress);
			hdlrProgress.postDelayed(runblProgress, 1000);
		}
	}

	/* Get Volume with Delta Point */
	private float getVolume(float nCurrentPoint) {
		// Turns the pointer's distance from nStartPoint into volume units: a percentage of
		// Constant.nWidth - 300 pixels, scaled to nMaxVolume. For example, if that span were 1000,
		// a 50 px move is 5 percent, which gives 4.5 with nMaxVolume 90. The sign is dropped, and
		// onScroll picks the direction.
		float nDifference = 0;
		if (nCurrentPoint > nStartPoint) {
			nDifference = nCurrentPoint - nStartPoint;
		} else {
			nDifference = nStartPoint - nCurrentPoint;
		}

		float fVolume = nDifference * 100 / (Constant.nWidth - 300);
		// The current point becomes the start of the next step, and the 200 ms reset is restarted.
		nStartPoint = nCurrentPoint;
		resetStartPoint();
		return fVolume * nMaxVolume / 100;
	}

	/* Get Brightness with Delta Point */
	private float getBrightness(float nCurrentPoint) {
		float nDifference = 0;
		if (nCurrentPoint > nStartPoint) {
			nDifference = nCurrentPoint - nStartPoint;
		} else {
			nDifference = nStartPoint - nCurrentPoint;
		}

		// Uses the same percentage as getVolume, scaled to 0..255. For example, 50 px over a 1000
		// px span gives 12.75, which onScroll rounds to 13.
		float fBrightness = nDifference * 100 / (Constant.nWidth - 300);
		nStartPoint = nCurrentPoint;
		resetStartPoint();
		return fBrightness * nMaxBrightness / 100;
	}


	/* Calculate time to update Seekbar */
	private int getVideoForward(float nCurrentPoint) {
		// Takes the distance from nStartPointVideo as a percentage of Constant.nHeight - 300
		// pixels and turns it into milliseconds of the video's duration. For example, with a 1000
		// px span and a 600000 ms video, a 20 px move is 2 percent, or 12000 ms.
		float nDifference = nStartPointVideo - nCurrentPoint;
		if (nCurrentPoint > nStartPointVideo) {
			nDifference = nCurrentPoint - nStartPointVideo;
		}

		float fPoint = nDifference * 100 / (Constant.nHeight - 300);

		nStartPointVideo = nCurrentPoint;
		resetStartPointVideo();

		MyUtils.Log(nDifference + " : " + nCurrentPoint + " : " + fPoint + " : "
				+ (objVideo.getDuration() * fPoint / 100));
		return Math.round(objVideo.getDuration() * fPoint / 100);
	}

	/* Reset Starting Point */
	private void resetStartPoint() {
		hdlrResetPoint.removeCallbacks(runblResetPoint);
		hdlrResetPoint.postDelayed(runblResetPoint, 200);
	}

	/* Reset Starting Point VideoView */
	private void resetStartPointVideo() {
		hdlrResetPointVideo.removeCallbacks(runblResetPointVideo);
		hdlrResetPointVideo.postDelayed(runblResetPointVideo, 200);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_Player_Back:
				onBackPressed();
				break;

			case R.id.img_Player_More:
				// The theme screen's result comes back to onActivityResult.
				startActivityForResult(new Intent(act, ThemeActivity.class), SELECT_THEME);
				break;

			case R.id.img_Player_Previous:
				// Previous may move the index to -1. getVideoObject then switches folder or, with
				// isBack false, steps back to 0.
				if (nSelectedItemPos >= 0) {
					nSelectedItemPos = nSelectedItemPos - 1;
				}
				getVideoObject(false);
				break;

			case R.id.img_Player_FastBackward:
				break;

			case R.id.img_Player_Play:
				playPauseVideo(false);
				break;

			case R.id.img_Player_FastForward:
				break;

			case R.id.img_Player_Next:
				// Next may move the index to arrVideoList.size(). getVideoObject then moves on to
				// the next folder or steps back.
				if (nSelectedItemPos < arrVideoList.size()) {
					nSelectedItemPos = nSelectedItemPos + 1;
				}
				getVideoObject(false);
				break;

			case R.id.img_Player_Lock:
				// Lock hides the bars at once and shows the overlay; clicks on the overlay show
				// the unlock button.
				hideVideoControls(0);
				layoutUnlock.setVisibility(View.VISIBLE);
				break;

			case R.id.img_Player_Unlock:
				layoutUnlock.setVisibility(View.GONE);
				break;

			// Overlay clicks toggle the unlock button. When shown, the button hides itself again
			// after 3 seconds.
			case R.id.layout_Player_Unlock:
				// Show Unlock button
				if (imgUnlock.getVisibility() == View.VISIBLE) {
					imgUnlock.startAnimation(animHide);
					imgUnlock.setVisibility(View.GONE);
				} else {
					imgUnlock.startAnimation(animShowFast);
					imgUnlock.setVisibility(View.VISIBLE);
					hideLockUnLockControls(3000);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Uses the same cancel-then-post pattern as hideVideoControls, but for the unlock button only.
	 */
	private void hideLockUnLockControls(int delay) {
		// Cancel current timer and start new to hide controls
		hdlrHideLockControl.removeCallbacks(runblHideLockControl);
		if (delay > 0) {
			hdlrHideLockControl.postDelayed(runblHideLockControl, delay);
		} else {
			hdlrHideLockControl.post(runblHideLockControl);
		}
	}

	/*--------------------- Touch Events --------------------------*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Receives only touches that the video view did not consume, and sends them to the same
		// gesture detector.
		this.mDetector.onTouchEvent(event);
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent event) {
		// Each drag measures its direction from its own start.
		nLastVideoPoint = nLastVolumePoint = 0;
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
												 float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
													float distanceY) {
		// Both differences are measured from the gesture's first touch, not from the last event. A
		// mostly horizontal drag seeks. A mostly vertical one sets volume right of half of
		// Constant.nHeight, or brightness left of it.
		float diffY = e2.getY() - e1.getY();
		float diffX = e2.getX() - e1.getX();

		if (Math.abs(diffX) > Math.abs(diffY)) {
			// A value of 0 means there is no start point yet, or the 200 ms reset has fired. The
			// current x then becomes the start, so the first step moves nothing.
			if (nStartPointVideo == 0) {
				nStartPointVideo = e2.getX();
			}

			if (Math.abs(diffX) > SWIPE_THRESHOLD_MUSIC) {
				// Playback pauses while seeking, and runblVideo resumes it.
				videoView.pause();
				if (layoutBottom.getVisibility() == View.GONE) {
					layoutBottom.startAnimation(animShowFast);
					layoutBottom.setVisibility(View.VISIBLE);
				}

				// diffX above its last value means the finger moved right since the last event, so
				// the position moves forward; otherwise it moves backward.
				if (diffX > nLastVideoPoint) {
					nCurrentDuration = nCurrentDuration + getVideoForward(e2.getX());
					// The seek and the bar are updated only while the new position stays between 0
					// and the duration.
					if (nCurrentDuration < objVideo.getDuration()) {
						videoView.seekTo(nCurrentDuration);
						pbProgress.setProgress(nCurrentDuration);
					}
				} else {
					nCurrentDuration = nCurrentDuration - getVideoForward(e2.getX());
					if (nCurrentDuration > 0) {
						videoView.seekTo(nCurrentDuration);
						pbProgress.setProgress(nCurrentDuration);
					}
				}
				// Each step pushes the resume back, so playback restarts 700 ms after the drag
				// stops.
				hdlrVideo.removeCallbacks(runblVideo);
				hdlrVideo.postDelayed(runblVideo, 700);
				nLastVideoPoint = diffX;
			}
		} else {
			// Seeds the vertical start point the same way as nStartPointVideo.
			if (nStartPoint == 0) {
				nStartPoint = e2.getY();
			}

			if (Math.abs(diffY) > SWIPE_THRESHOLD_VOLUME) {
				// check LEFT or RIGHT area
				if (e1.getRawX() > (Constant.nHeight / 2)) {
					// The right side sets volume. Its bar fades in only if it was hidden.
					if (layoutVolume.getVisibility() == View.GONE) {
						layoutVolume.startAnimation(animShowFast);
						layoutVolume.setVisibility(View.VISIBLE);
					}

					// diffY above its last value means the finger moved down, which lowers the
					// level; moving up raises it.
					if (diffY > nLastVolumePoint) {
						if (nCurrentVolume > 0) {
							// The value is clamped to 0..nMaxVolume before it is converted back to
							// a stream step, and flag 0 shows no system volume panel. For example,
							// 45 - 4.5 = 40.5 sets step round(6.75) = 7.
							nCurrentVolume = Math.max(0, nCurrentVolume - getVolume(e2.getY()));
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
									Math.round(nCurrentVolume / 6), 0);
							pbVolume.setProgress(Math.round(nCurrentVolume));
						}
					} else {
						if (nCurrentVolume < nMaxVolume) {
							nCurrentVolume = Math.min(nMaxVolume, nCurrentVolume + getVolume(e2.getY()));
							audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
									Math.round(nCurrentVolume / 6), 0);
							pbVolume.setProgress(Math.round(nCurrentVolume));
						}
					}
					// The brightness branch shares nLastVolumePoint, and onDown clears it at each
					// new touch.
					nLastVolumePoint = diffY;
				} else {
					if (layoutBrightness.getVisibility() == View.GONE) {
						layoutBrightness.startAnimation(animShowFast);
						layoutBrightness.setVisibility(View.VISIBLE);
					}

					if (diffY > nLastVolumePoint) {
						// Brightness is lowered and clamped at 0 before the system setting and the
						// bar are written.
						nCurrentBrightness -= Math.round(getBrightness(e2.getY()));
						if (nCurrentBrightness < 0) {
							nCurrentBrightness = 0;
						}
						if (nCurrentBrightness >= 0 && nCurrentBrightness < nMaxBrightness) {
							Settings.System.putInt(getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS,
									nCurrentBrightness);
							pbBrightness.setProgress(nCurrentBrightness);
						}
					} else {
						// Brightness is raised and clamped at nMaxBrightness, so the written value
						// always matches what pbBrightness shows.
						nCurrentBrightness += Math.round(getBrightness(e2.getY()));
						if (nCurrentBrightness > nMaxBrightness) {
							nCurrentBrightness = nMaxBrightness;
						}
						if (nCurrentBrightness >= 0 && nCurrentBrightness <= nMaxBrightness) {
							Settings.System.putInt(getContentResolver(),
									Settings.System.SCREEN_BRIGHTNESS,
									nCurrentBrightness);
							pbBrightness.setProgress(nCurrentBrightness);
						}
					}
					nLastVolumePoint = diffY;
				}
			}
		}
		// Hide controls shortly after the gesture
		hideVideoControls(1000);
		// Every scroll restarts a 1 second hide timer, then reports the event as handled.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		MyUtils.Log("onSingleTapUp: " + e.toString());
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent event) {

		// A double tap toggles playback with the icon flash. A single tap is reported through
		// onSingleTapConfirmed only once no second tap follows.
		playPauseVideo(true);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		MyUtils.Log("onSingleTapConfirmed: " + String.valueOf(e.getPointerCount()));
		// Hides the bars the same way runblHideControl does. Showing them uses animShow and
		// restarts the 3 second hide timer.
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

	// region Simple Multi Finger Gestures
	@Override
	public boolean onSwipeLeft(int fingers, long gestureDuration,
														 double gestureDistance) {
		// Returning false reports each multi-finger gesture as not handled.
		MyUtils.Log("Swipe Left " + fingers);
		return false;
	}

	@Override
	public boolean onSwipeRight(int fingers, long gestureDuration,
															double gestureDistance) {
		MyUtils.Log("Swipe Right " + fingers);
		return false;
	}

	@Override
	public boolean onSwipeUp(int fingers, long gestureDuration,
													 double gestureDistance) {
		return false;
	}

	@Override
	public boolean onSwipeDown(int fingers, long gestureDuration,
														 double gestureDistance) {
		return false;
	}

	@Override
	public boolean onPinch(int fingers, long gestureDuration,
												 double gestureDistance) {
		return false;
	}

	@Override
	public boolean onUnpinch(int fingers, long gestureDuration,
													 double gestureDistance) {
		return false;
	}

	@Override
	public boolean onDoubleTap(int fingers) {

		return false;
	}

	/* Pinch to zoom-in and zoom-out video */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {

		// Each callback multiplies the frame by the detector's step factor, truncated to int. For
		// example, 1920 × 1.05 = 2016.
		nVideoWidth = (int) (nVideoWidth * detector.getScaleFactor());
		nVideoHeight = (int) (nVideoHeight * detector.getScaleFactor());

		// A frame narrower than Constant.nHeight or wider than mMaxLimit resets to the video
		// view's current size instead of applying the step.
		if (nVideoWidth < Constant.nHeight || nVideoWidth > mMaxLimit) {
			nVideoWidth = videoView.getWidth();
			nVideoHeight = videoView.getHeight();
		}

		// set Height and Width
		mVideoParam.width = nVideoWidth;
		mVideoParam.height = nVideoHeight;
		// Setting the params again makes the frame lay out at the new size.
		layoutVideoView.setLayoutParams(mVideoParam);
		return true;

	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {

		// Seeds the pinch from the frame's current size and hides the bars at once.
		nVideoWidth = layoutVideoView.getWidth();
		nVideoHeight = layoutVideoView.getHeight();
		hideVideoControls(0);

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
	}
	// endregion

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the theme screen reloads the theme.
		if (resultCode == RESULT_OK && requestCode == SELECT_THEME) {
			changeTheme();
		}
	}

	/* Change Theme AS Per user choice */
	private void changeTheme() {

		// Compares the stored theme name with strTheme1 to strTheme8 and swaps the icons, bar
		// backgrounds and progress drawables. A name that matches none leaves everything as it
		// was. The play button gets the play icon whatever the playback state.
		if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme1)) {
			nIdPlay = R.drawable.ic_default_play;
			nIdPause = R.drawable.ic_default_pause;

			imgPrevious.setImageResource(R.drawable.ic_default_previous);
			imgFastBackward.setImageResource(R.drawable.ic_default_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_default_fastforward);
			imgNext.setImageResource(R.drawable.ic_default_next);

			layoutTop.setBackgroundResource(R.drawable.ic_default_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_default_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.default_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.default_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.default_progess_vertical, getTheme()));
		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme2)) {
			nIdPlay = R.drawable.ic_morden_play;
			nIdPause = R.drawable.ic_morden_pause;

			imgPrevious.setImageResource(R.drawable.ic_morden_previous);
			imgFastBackward.setImageResource(R.drawable.ic_morden_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_morden_fastforward);
			imgNext.setImageResource(R.drawable.ic_morden_next);

			layoutTop.setBackgroundResource(R.drawable.ic_morden_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_morden_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_morden_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_morden_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.morden_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.morden_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.morden_progess_vertical, getTheme()));
		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme3)) {
			nIdPlay = R.drawable.ic_classic_play;
			nIdPause = R.drawable.ic_classic_pause;

			imgPrevious.setImageResource(R.drawable.ic_classic_previous);
			imgFastBackward.setImageResource(R.drawable.ic_classic_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_classic_fastforward);
			imgNext.setImageResource(R.drawable.ic_classic_next);

			layoutTop.setBackgroundResource(R.drawable.ic_classic_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_classic_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.classic_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.classic_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.classic_progess_vertical, getTheme()));
		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme4)) {
			nIdPlay = R.drawable.ic_orange_play;
			nIdPause = R.drawable.ic_orange_pause;

			imgPrevious.setImageResource(R.drawable.ic_orange_previous);
			imgFastBackward.setImageResource(R.drawable.ic_orange_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_orange_fastforward);
			imgNext.setImageResource(R.drawable.ic_orange_next);

			layoutTop.setBackgroundResource(R.drawable.ic_orange_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_orange_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.orange_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.orange_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.orange_progess_vertical, getTheme()));
		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme5)) {
			nIdPlay = R.drawable.ic_pink_play;
			nIdPause = R.drawable.ic_pink_pause;

			imgPrevious.setImageResource(R.drawable.ic_pink_previous);
			imgFastBackward.setImageResource(R.drawable.ic_pink_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_pink_fastforward);
			imgNext.setImageResource(R.drawable.ic_pink_next);

			layoutTop.setBackgroundResource(R.drawable.ic_pink_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_pink_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.pink_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.pink_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.pink_progess_vertical, getTheme()));
		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme6)) {
			nIdPlay = R.drawable.ic_green_play;
			nIdPause = R.drawable.ic_green_pause;

			imgPrevious.setImageResource(R.drawable.ic_green_previous);
			imgFastBackward.setImageResource(R.drawable.ic_green_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_green_fastforward);
			imgNext.setImageResource(R.drawable.ic_green_next);

			layoutTop.setBackgroundResource(R.drawable.ic_green_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_green_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.green_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.green_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.green_progess_vertical, getTheme()));
		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme7)) {
			nIdPlay = R.drawable.ic_chrismas_play;
			nIdPause = R.drawable.ic_chrismas_pause;

			imgPrevious.setImageResource(R.drawable.ic_chrismas_previous);
			imgFastBackward.setImageResource(R.drawable.ic_chrismas_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_chrismas_fastforward);
			imgNext.setImageResource(R.drawable.ic_chrismas_next);

			layoutTop.setBackgroundResource(R.drawable.ic_chrismas_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_chrismas_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.christmas_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.christmas_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.christmas_progess_vertical, getTheme()));

		} else if (ConstantTheme.getThemeName(act).equals(ConstantTheme.strTheme8)) {
			nIdPlay = R.drawable.ic_halloween_play;
			nIdPause = R.drawable.ic_halloween_pause;

			imgPrevious.setImageResource(R.drawable.ic_halloween_previous);
			imgFastBackward.setImageResource(R.drawable.ic_halloween_fastbackward);
			imgPlay.setImageResource(nIdPlay);
			imgFastForward.setImageResource(R.drawable.ic_halloween_fastforward);
			imgNext.setImageResource(R.drawable.ic_halloween_next);

			layoutTop.setBackgroundResource(R.drawable.ic_halloween_bg);
			layoutBottom.setBackgroundResource(R.drawable.ic_halloween_bg);
			layoutBrightness.setBackgroundResource(R.drawable.ic_default_control_bg);
			layoutVolume.setBackgroundResource(R.drawable.ic_default_control_bg);

			pbProgress.setProgressDrawable(getResources().getDrawable(
					R.drawable.halloween_progess, getTheme()));
			pbVolume.setProgressDrawable(getResources().getDrawable(
					R.drawable.halloween_progess_vertical, getTheme()));
			pbBrightness.setProgressDrawable(getResources().getDrawable(
					R.drawable.halloween_progess_vertical, getTheme()));
		}
	}

	@Override
	public void onBackPressed() {
		// The restore after super still runs, because finishing the activity does not end this
		// method.
		super.onBackPressed();
		// Automatic mode is restored only if it was on when the player opened.
		if (nBrightnessAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	/**
	 * Home, or a kill after it, skips Back, so automatic mode is put back here too. onResume takes
	 * manual mode again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (nBrightnessAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
		}
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so manual mode is written a second time at start.
		super.onResume();
		if (nBrightnessAuto == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			Settings.System.putInt(getContentResolver(),
					Settings.System.SCREEN_BRIGHTNESS_MODE,
					Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
	}
}

/*
 * Loads one post by the "mid" extra and fills a detail page with the author, time, text and
 * counts, then either a video or an optional music row plus pictures. A post with a video key or
 * id shows a tappable video, using its first picture as the cover. Any other post shows every
 * picture at full width. The fetched post is kept in moving, and every bind method and click
 * listener reads it. The video and music players pause in onPause and are freed in onDestroy.
 */
package com.zentanex.dd.activity;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.zentanex.dd.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 秀/视频/音乐动态详情：按 intent 的 "mid" 取动态，显示作者、时间、文字，
 * 视频动态播放视频（封面为第一张图），音乐动态播放音乐，其余显示图片。
 */
public class ZentaNexShowXqActivity extends BaseActivity {

	/** 视频上传到的桶（与 MyViedoFabuActivity 一致），按 HOST/桶/键 取回 */
	private static final String VIDEO_BUCKET = "dd-movie-s3-bucket";

	private int mid;
	private HttpStruct.Moving moving;

	private ImageView head;
	private TextView name, time, content, counts;
	private View videoLayout;
	private VideoView videoView;
	private ImageView videoCover, videoPlay;
	private View musicLayout;
	private ImageView musicPlay;
	private TextView musicTitle;
	private LinearLayout pics;

	/**
	 * musicPlaying is what the button shows and what the user asked for; musicPrepared says
	 * whether prepareAsync has finished. Taps made before preparation ends change only
	 * musicPlaying.
	 */
	private MediaPlayer musicPlayer;
	private boolean musicPlaying = false;
	private boolean musicPrepared = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_zentanex_show_xq);
		setbackTitle("详情");

		head = (ImageView) findViewById(R.id.show_xq_head);
		name = (TextView) findViewById(R.id.show_xq_name);
		time = (TextView) findViewById(R.id.show_xq_time);
		content = (TextView) findViewById(R.id.show_xq_content);
		counts = (TextView) findViewById(R.id.show_xq_counts);
		videoLayout = findViewById(R.id.show_xq_video_layout);
		videoView = (VideoView) findViewById(R.id.show_xq_video);
		videoCover = (ImageView) findViewById(R.id.show_xq_video_cover);
		videoPlay = (ImageView) findViewById(R.id.show_xq_video_play);
		musicLayout = findViewById(R.id.show_xq_music);
		musicPlay = (ImageView) findViewById(R.id.show_xq_music_play);
		musicTitle = (TextView) findViewById(R.id.show_xq_music_title);
		pics = (LinearLayout) findViewById(R.id.show_xq_pics);

		// 0 is the default when the extra is missing, so the page closes before any request is
		// made.
		mid = getIntent().getIntExtra("mid", 0);
		if (mid == 0) {
			ToastUtil.showToast("数据异常");
			finish();
			return;
		}
		loadMoving();
	}

	// 加载动态
	private void loadMoving() {
		// The viewer's uid comes from Config, and is 0 when none is stored.
		HttpRequest.GetMovie cmd = new HttpRequest.GetMovie(mid, new Config().getInt("uid", 0));
		HttpNetwork.getInstance().request(cmd, new HttpNetwork.NetResponseCallback() {
			@Override
			public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
				// Code 0 with no data closes the page. Any other code only shows a toast and
				// leaves the views empty.
				if (response.code == 0) {
					moving = response.getData(HttpStruct.Moving.class);
					if (moving == null) {
						ToastUtil.showToast("数据异常");
						finish();
					} else {
						bind();
					}
				} else {
					ToastUtil.showToast("加载失败");
				}
			}
		}, new HttpNetwork.NetErrorCallback() {
			@Override
			public void onError(HttpRequestPacket request, String errorMsg) {
				// A network error only shows its message; the page stays open and empty.
				ToastUtil.showToast(errorMsg);
			}
		});
	}

	private void bind() {
		name.setText(moving.nickname);
		HttpNetwork.getInstance().loadImage(StringUtil.imgUrlHead(moving.head), head,
				R.drawable.ren, R.drawable.ren, 200, 200);
		head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the author's profile page. The uid is passed as a string.
				Intent intent = new Intent(ZentaNexShowXqActivity.this, DDMycenterFourOptions.class);
				intent.putExtra("FOUR", 1);
				intent.putExtra("TYPE", 2);
				intent.putExtra("uid", moving.uid + "");
				startActivity(intent);
			}
		});
		time.setText(StringUtil.getSecondTotime(moving.create_time));
		content.setText(StringUtil.isNullOrEmpty(moving.content) ? "" : moving.content);
		// For example, 3 likes, 1 reply and 0 shares give "赞 3    评论 1    转发 0".
		counts.setText("赞 " + moving.praise_num + "    评论 " + moving.reply_num + "    转发 " + moving.turn_num);

		// pic is comma separated: "a.jpg,b.jpg" gives two entries, and null or empty gives none.
		String[] imgs = StringUtil.isNullOrEmpty(moving.pic) ? new String[0]
				: StringUtil.divideStringByComma(moving.pic);
		// Either a video key or a nonzero video_id selects video mode, and then no music row and
		// no pictures are shown.
		if (!StringUtil.isNullOrEmpty(moving.video_unique) || moving.video_id != 0) {
			bindVideo(imgs);
		} else {
			if (!StringUtil.isNullOrEmpty(moving.music_name)) {
				bindMusic();
			}
			bindPictures(imgs);
		}
	}

	/**
	 * 视频：先显示封面，点播放后从 HOST/桶/video_unique 播放
	 */
	private void bindVideo(String[] imgs) {
		videoLayout.setVisibility(View.VISIBLE);
		// Without pictures, the cover image is left as inflated.
		if (imgs.length > 0) {
			HttpNetwork.getInstance().loadImage(StringUtil.imgUrl(imgs[0]), videoCover,
					R.drawable.icon, R.drawable.icon, 0, 0);
		}
		// The URL is built once as HOST + bucket + "/" + video_unique and reused on every tap.
		final String url = CXZApplication.HOST + VIDEO_BUCKET + "/" + moving.video_unique;
		videoView.setMediaController(new MediaController(this));
		// Returning true marks the error as handled, so VideoView shows no dialog of its own. The
		// cover and play button come back so the user can try again.
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtil.showToast("视频播放失败");
				videoCover.setVisibility(View.VISIBLE);
				videoPlay.setVisibility(View.VISIBLE);
				return true;
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only the play button comes back; the cover stays hidden.
				videoPlay.setVisibility(View.VISIBLE);
			}
		});
		videoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting the URI on each tap restarts the video from the beginning.
				videoCover.setVisibility(View.GONE);
				videoPlay.setVisibility(View.GONE);
				videoView.setVideoURI(Uri.parse(url));
				videoView.start();
			}
		});
	}

	/**
	 * 音乐：点击播放/暂停 HOST + music_name
	 */
	private void bindMusic() {
		musicLayout.setVisibility(View.VISIBLE);
		musicTitle.setText(moving.music_title);
		musicPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The first tap builds the player; later taps only toggle it.
				if (musicPlayer == null) {
					try {
						musicPlayer = new MediaPlayer();
						musicPlayer.setDataSource(CXZApplication.HOST + moving.music_name);
						musicPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							@Override
							public void onPrepared(MediaPlayer mp) {
								// Starts only if the user still wants playback, so a pause tapped
								// during preparation is kept.
								musicPrepared = true;
								if (musicPlaying) {
									mp.start();
								}
							}
						});
						musicPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								setMusicPlaying(false);
							}
						});
						// Prepares off the main thread. The button shows pause at once, before any
						// sound plays.
						musicPlayer.prepareAsync();
						setMusicPlaying(true);
					} catch (Exception e) {
						// Releasing resets both flags, so the next tap starts over with a new
						// player.
						releaseMusic();
						ToastUtil.showToast("音乐播放失败");
					}
				} else if (musicPlaying) {
					// Before preparation only the flag changes; onPrepared reads it later.
					if (musicPrepared) {
						musicPlayer.pause();
					}
					setMusicPlaying(false);
				} else {
					if (musicPrepared) {
						musicPlayer.start();
					}
					setMusicPlaying(true);
				}
			}
		});
	}

	private void setMusicPlaying(boolean playing) {
		musicPlaying = playing;
		musicPlay.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	private void releaseMusic() {
		if (musicPlayer != null) {
			musicPlayer.release();
			musicPlayer = null;
		}
		musicPlaying = false;
		musicPrepared = false;
	}

	/**
	 * 图片：整宽依次排列，点击进入大图预览
	 */
	private void bindPictures(String[] imgs) {
		// Clears earlier rows so that a second bind does not duplicate the pictures.
		pics.removeAllViews();
		final ArrayList<String> paths = new ArrayList<String>();
		// One list is shared by every row's listener, and each row passes its own index to the
		// preview.
		Collections.addAll(paths, imgs);
		int width = getResources().getDisplayMetrics().widthPixels;
		int margin = StringUtil.dp2Px(this, 6);
		for (int i = 0; i < imgs.length; i++) {
			final int index = i;
			ImageView iv = new ImageView(this);
			iv.setAdjustViewBounds(true);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.bottomMargin = margin;
			pics.addView(iv, lp);
			// Asks for a decode about the screen width on each side.
			HttpNetwork.getInstance().loadImage(StringUtil.imgUrl(imgs[i]), iv,
					R.drawable.icon, R.drawable.icon, width, width);
			iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ZentaNexShowXqActivity.this, PicturePreviewActivity.class);
					intent.putStringArrayListExtra("paths", paths);
					intent.putExtra("isScale", true);
					intent.putExtra("position", index);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The video pauses in place. The music pauses and its flag drops, so it does not resume on
		// return until the user taps it again.
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
		if (musicPlayer != null && musicPlaying) {
			if (musicPrepared) {
				musicPlayer.pause();
			}
			setMusicPlaying(false);
		}
	}

	@Override
	protected void onDestroy() {
		if (videoView != null) {
			// Stops the video and frees both players before the activity goes.
			videoView.stopPlayback();
		}
		releaseMusic();
		super.onDestroy();
	}
}

/*
 * Shows one music post passed in as a serialized extra: it streams the post's audio, shows
 * playback progress, lists the post's replies page by page, and lets a logged-in user like the
 * post, reply to it or answer a listed reply. initView inflates the layout, wires the click
 * listeners and a first MediaPlayer, then Bding fills the header from the post, loads reply page 0
 * and calls play. play runs runnablebf on a new thread, which swaps in a fresh player, prepares
 * and starts it, then turns that thread into a looper thread while a second thread updates the
 * progress bar every second. The fields mediaPlayer, isPaused, isstart and playLooper are shared
 * between the UI thread and these worker threads, and onDestroy clears the flags, releases the
 * player and quits the looper.
 */
package com.zentanex.dd.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler.Callback;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evbevia.base.CXZApplication;
import com.evbevia.base.activity.BaseActivity;
import com.evbevia.base.http.HttpNetwork;
import com.evbevia.base.http.HttpNetwork.NetErrorCallback;
import com.evbevia.base.http.HttpNetwork.NetResponseCallback;
import com.evbevia.base.http.HttpRequestPacket;
import com.evbevia.base.http.HttpResponsePacket;
import com.evbevia.base.imagecache.ImageCacheManager;
import com.evbevia.base.packet.HttpRequest;
import com.evbevia.base.packet.HttpRequest.AddMovingOption;
import com.evbevia.base.packet.HttpRequest.GetReplyList;
import com.evbevia.base.packet.HttpStruct;
import com.evbevia.base.packet.HttpStruct.MusicMoving;
import com.evbevia.base.packet.HttpStruct.Replys;
import com.evbevia.base.uiextention.CircleNetworkImageView;
import com.evbevia.base.util.Config;
import com.evbevia.base.util.StringUtil;
import com.evbevia.base.util.ToastUtil;
import com.evbevia.base.util.UIHandlerUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.adapter.commentAdapter;
import com.zentanex.dd.ui.ExpressionView;
import com.zentanex.dd.ui.ExpressionView.OnPicked;
import com.zentanex.dd.ui.MyListView;
import com.zentanex.dd.utils.ImageUtil;
import com.zentanex.dd.utils.biaoqingUtils;
import com.zentanex.dd.utils.wlwUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

/**
 * 音乐播放
 *
 */
public class AudioMusicbfActivity extends BaseActivity implements OnPreparedListener {
    /**
     * The activity itself, kept so the anonymous listeners below can build intents, inflate
     * resources and show the keyboard.
     */
    Context context = this;
    View view;
    // 数据加载的页数
    int mPage = 0;
    /**
     * Becomes false when a reply page comes back with fewer than 10 items or none, and is set back
     * to true only by a refresh (more == false).
     */
    boolean mHasMore = true;
    /**
     * True while a reply request is in flight; loadMovingReply refuses to start a second one until
     * the response or error callback clears it.
     */
    boolean mLoading = false;
    /**
     * Mirrors music.is_praise and decides whether a tap on the like button is handled as adding or
     * removing the like.
     */
    private boolean isprarse = false;
    ImageView iv_music_bottom_zan;
    LinearLayout progress_container, innerlay, lin_bottom, lin_music_bottom_zan, lin_music_bottom_mess, lin_music_bottom_share;
    CircleNetworkImageView iv_bf_head;
    CircleNetworkImageView iv_tongtao_my_head;
    ImageView iv_music_start, iv_music_stop;
    ProgressBar pb_bofang;
    TextView tv_username, tv_audio_funnum, tv_audio_music_num;
    MyListView tonggao_xq_list;
    FrameLayout rel_user_info;
    /**
     * The post from the "MusicMoving" extra; initView finishes the activity when it is missing, so
     * every later use treats it as non-null.
     */
    private HttpStruct.MusicMoving music;
    /**
     * The reply input panel; it is shown in place of lin_bottom while the user types and hidden
     * again after sending.
     */
    LinearLayout chat_input;

    @Override
    protected void initView() {
        view = View.inflate(this, R.layout.audio_music_bf, null);
        setContentView(view);
        music = (MusicMoving) getIntent().getSerializableExtra("MusicMoving");
        // Returning right after finish() keeps the rest of setup from dereferencing a null post.
        if (music == null) {
            finish();
            return;
        }
        setbackTitleNei(music.music_title);
        progress_container = (LinearLayout) view.findViewById(R.id.progress_container);
        // The spinner stays visible until the first reply response or network error hides it.
        progress_container.setVisibility(View.VISIBLE);
        rel_user_info = (FrameLayout) view.findViewById(R.id.rel_user_info);
        innerlay = (LinearLayout) view.findViewById(R.id.innerlay);
        lin_bottom = (LinearLayout) view.findViewById(R.id.lin_bottom);
        chat_input = (LinearLayout) view.findViewById(R.id.chat_input);
        iv_bf_head = (CircleNetworkImageView) view.findViewById(R.id.iv_bf_head);
        iv_tongtao_my_head = (CircleNetworkImageView) view.findViewById(R.id.iv_tongtao_my_head);
        iv_music_start = (ImageView) view.findViewById(R.id.iv_music_start);
        iv_music_stop = (ImageView) view.findViewById(R.id.iv_music_stop);
        pb_bofang = (ProgressBar) view.findViewById(R.id.pb_bofang);
        tv_username = (TextView) view.findViewById(R.id.tv_username);
        tv_audio_funnum = (TextView) view.findViewById(R.id.tv_audio_funnum);
        tv_audio_music_num = (TextView) view.findViewById(R.id.tv_audio_music_num);
        iv_music_bottom_zan = (ImageView) view.findViewById(R.id.iv_music_bottom_zan);
        lin_music_bottom_zan = (LinearLayout) view.findViewById(R.id.lin_music_bottom_zan);
        lin_music_bottom_mess = (LinearLayout) view.findViewById(R.id.lin_music_bottom_mess);
        lin_music_bottom_share = (LinearLayout) view.findViewById(R.id.lin_music_bottom_share);
        tonggao_xq_list = (MyListView) view.findViewById(R.id.tonggao_xq_list);
        myOnClickListener myClickListener = new myOnClickListener();
        rel_user_info.setOnClickListener(myClickListener);
        innerlay.setOnClickListener(myClickListener);
        iv_music_start.setOnClickListener(myClickListener);
        iv_music_stop.setOnClickListener(myClickListener);
        lin_music_bottom_zan.setOnClickListener(myClickListener);
        lin_music_bottom_mess.setOnClickListener(myClickListener);
        lin_music_bottom_share.setOnClickListener(myClickListener);
        // 设置播放器
        try {
            mediaPlayer = new MediaPlayer(); // 创建 MediaPlayer对象
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC); // 设置播放流类型为音乐播放流
            mediaPlayer.setOnBufferingUpdateListener((MediaPlayer.OnBufferingUpdateListener) this);
            // The activity is this player's prepared listener, so an asynchronous prepare on it
            // would start playback in onPrepared.
            mediaPlayer.setOnPreparedListener(this);
        } catch (Exception e) {
            Log.e("mediaPlayer", "error", e);
        }
        // On completion this first player is released and the buttons go back to the stopped
        // state.
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                try {
                    mediaPlayer.release();
                    isPaused = false;
                    iv_music_start.setVisibility(View.VISIBLE);
                    iv_music_stop.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // 解决MediaPlayer异常监听
        mediaPlayer.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer arg0, int arg1, int arg2) {
                try {
                    mediaPlayer.release();
                    isPaused = false;
                    iv_music_start.setVisibility(View.VISIBLE);
                    iv_music_stop.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false tells MediaPlayer the error was not handled, so the completion
                // listener is called after it.
                return false;
            }
        });
        // Bding() starts playback, so it runs once the player above is set up.
        Bding();

    }


    /**
     * Fills the header and comment list from the post, shows the stop button, loads reply page 0
     * and starts playback; it reads music, so it must run after initView has checked it.
     */
    private void Bding() {
        iv_bf_head.setBorderWidth(0);
        iv_bf_head.setBorderColor(Color.WHITE);
        iv_bf_head.setDefaultImageResId(R.drawable.icon);
        if (!StringUtil.isNullOrEmpty(music.pic)) {
            // pic may hold several paths separated by commas; only the first is shown, prefixed
            // with the host.
            String[] strpic = music.pic.split(",");
            iv_bf_head.setImageUrl(CXZApplication.HOST + strpic[0], ImageCacheManager.getInstance().getImageLoader());
        }
        iv_tongtao_my_head.setBorderWidth(0);
        iv_tongtao_my_head.setBorderColor(Color.WHITE);
        iv_tongtao_my_head.setDefaultImageResId(R.drawable.icon);
        iv_tongtao_my_head.setImageUrl(CXZApplication.HOST + music.head, ImageCacheManager.getInstance().getImageLoader());
        iv_tongtao_my_head.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AudioUserInfoActivity.class);
                // Opens the poster's profile screen with type 1 and the poster's uid.
                intent.putExtra("type", 1);
                intent.putExtra("uid", music.uid);
                startActivity(intent);
            }
        });
        tv_username.setText(music.nickname);
        String funnum;
        // Counts above 10000 are shown in units of 万 using integer division, so 25300 becomes
        // "2万", while exactly 10000 is still shown as "10000".
        if (music.fan_num > 10000) {
            funnum = (music.fan_num / 10000) + "万";
        } else {
            funnum = music.fan_num + "";
        }
        tv_audio_funnum.setText("粉丝： " + funnum);
        tv_audio_music_num.setText("最新评论" + "(" + music.reply_num + ")");
        // Seeding isprarse from the server flag makes the first tap on the like button send the
        // opposite of the current state.
        if (music.is_praise) {
            isprarse = true;
            iv_music_bottom_zan.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_h));
        } else {
            isprarse = false;
            iv_music_bottom_zan.setImageBitmap(ImageUtil.readBitmap(R.drawable.audio_zan_n));
        }
        tonggao_xq_list.setOnItemClickListener(onItemClickListener);
        commentadp = new commentAdapter(context);
        commentadp.setMsgid(music.mid);
        commentadp.setType(1);
        tonggao_xq_list.setAdapter(commentadp);
        // The stop button is shown before audio actually starts, because play() is called right
        // after this.
        iv_music_start.setVisibility(View.GONE);
        iv_music_stop.setVisibility(View.VISIBLE);
        loadMovingReply(false);
        play();
    }

    /**
     * Tapping a reply opens the input panel so the user can answer that reply's author.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // uid 0 means no login. The login screen is opened and the reply box is not set up.
            if (config.getInt("uid", 0) == 0) {
                ToastUtil.showToast("您还未登录，请先登陆");
                Intent intent = new Intent(context, LoginActivity.class);
                startActivity(intent);
                return;
            }
            final Replys data = (Replys) commentadp.getItem(position - 1);// 列表首行是下拉刷新的头
            final ExpressionView ex = (ExpressionView) chat_input.findViewById(R.id.chat_input_expression_layer);
            final ImageButton btn = (ImageButton) chat_input.findViewById(R.id.chat_expression_btn);
            // Tag 1 means the next tap on the emoji button opens the emoji panel; tag 0 means the
            // next tap returns to the keyboard.
            btn.setTag(1);
            final Button send = (Button) chat_input.findViewById(R.id.chat_input_send_btn);
            final EditText edit = (EditText) chat_input.findViewById(R.id.chat_input_edit);
            // Any draft already in the box is kept, and the cursor is placed at its end.
            final CharSequence reply = edit.getText();
            edit.setText(reply);
            edit.setFocusable(true);
            edit.setSelection(reply.length());
            chat_input.setVisibility(View.VISIBLE);
            lin_bottom.setVisibility(View.GONE);
            // The keyboard is requested 10 ms later, after the panel has been made visible.
            UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    wlwUtil.showSoftInput(context, edit);
                    return false;
                }
            });
            // The listeners are set again on every tap, so the send button always uses the reply
            // that was tapped last.
            ex.setPickedListener(new OnPicked() {

                @Override
                public void onPicked(int index, int resourceID) {
                    // Each picked emoji is scaled to a 16dp square and attached as an ImageSpan
                    // over its text name, so the box shows the image while its string value keeps
                    // the name that gets sent.
                    Drawable dw = context.getResources().getDrawable(resourceID);
                    dw.setBounds(0, 0, StringUtil.dp2Px(context, 16), StringUtil.dp2Px(context, 16));
                    ImageSpan imageSpan = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM);
                    String name = biaoqingUtils.getText(index);
                    SpannableString spanString = new SpannableString(name);
                    spanString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    edit.append(spanString);
                }

                @Override
                public void onDelete() {
                    // Deletion goes through the edit's own key handling, as if backspace had been
                    // pressed.
                    edit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                }
            });
            btn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switches between the emoji panel and the keyboard and flips the tag so the
                    // next tap does the opposite.
                    if ((Integer) v.getTag() == 1) {
                        wlwUtil.hideSoftInput(context, edit);
                        ex.setVisibility(View.VISIBLE);
                        v.setTag(0);
                    } else {
                        ex.setVisibility(View.GONE);
                        v.setTag(1);
                        wlwUtil.showSoftInput(context, edit);
                    }
                }
            });
            send.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String content = edit.getText().toString();
                    // Only a completely empty box is rejected; text made only of spaces is sent.
                    if (content.equals("")) {
                        ToastUtil.showToast("回复内容不能为空");
                        return;
                    }
                    // Type 3 with the tapped reply's uid as the recipient marks this as an answer
                    // to that reply rather than to the post.
                    addReply(music.mid, content, data.uid, 3);
                    edit.setText("");//清空内容
                    wlwUtil.hideSoftInput(context, edit);
                    ex.setVisibility(View.GONE);
                    chat_input.setVisibility(View.GONE);
                    lin_bottom.setVisibility(View.VISIBLE);
                }
            });


        }

    };

    /**
     * One listener for the header, the content area, both play buttons and the three bottom
     * actions, dispatching on the view id.
     */
    class myOnClickListener implements OnClickListener {

        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Tapping the user area or the content area closes the reply panel and brings back
                // the bottom bar.
                case R.id.rel_user_info:
                    lin_bottom.setVisibility(View.VISIBLE);
                    chat_input.setVisibility(View.GONE);
                    break;

                case R.id.iv_music_start:
                    // isPaused is true only while audio is playing, so a stopped or finished
                    // player is resumed with start(); if it is already marked as playing, play()
                    // rebuilds the player from the start of the stream.
                    if (mediaPlayer != null && !isPaused) {
                        mediaPlayer.start();
                        isPaused = true;
                    } else {
                        play();
                    }
                    iv_music_start.setVisibility(View.GONE);
                    iv_music_stop.setVisibility(View.VISIBLE);
                    break;
                case R.id.iv_music_stop:
                    // Pausing applies only while playing; otherwise the tap does nothing and the
                    // buttons stay as they are.
                    if (mediaPlayer != null && isPaused) {
                        mediaPlayer.pause();
                        isPaused = false;
                        iv_music_start.setVisibility(View.VISIBLE);
                        iv_music_stop.setVisibility(View.GONE);
                    }


                    break;
                case R.id.innerlay:
                    lin_bottom.setVisibility(View.VISIBLE);
                    chat_input.setVisibility(View.GONE);
                    break;
                case R.id.lin_music_bottom_zan:
                    // Both branches send the same like request; the flag only decides which icon
                    // and state are set when the server accepts it.
                    if (!isprarse) {
                        addpraises(music.mid,true);
                    } else {
                        addpraises(music.mid,false);
                    }
                    break;
                case R.id.lin_music_bottom_mess:
                    // 点击回复
                    if (config.getInt("uid", 0) == 0) {
                        ToastUtil.showToast("您还未登录，请先登陆");
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                        break;
                    }
                    final ExpressionView ex = (ExpressionView) chat_input.findViewById(R.id.chat_input_expression_layer);
                    final ImageButton btn = (ImageButton) chat_input.findViewById(R.id.chat_expression_btn);
                    btn.setTag(1);
                    final Button send = (Button) chat_input.findViewById(R.id.chat_input_send_btn);
                    final EditText edit = (EditText) chat_input.findViewById(R.id.chat_input_edit);
                    final CharSequence reply = edit.getText();
                    edit.setText(reply);
                    edit.setFocusable(true);
                    edit.setSelection(reply.length());
                    chat_input.setVisibility(View.VISIBLE);
                    lin_bottom.setVisibility(View.GONE);
                    UIHandlerUtil.sendEmptyMessageDelayed(0, 10, new Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            wlwUtil.showSoftInput(context, edit);
                            return false;
                        }
                    });
                    ex.setPickedListener(new OnPicked() {

                        @Override
                        public void onPicked(int index, int resourceID) {
                            Drawable dw = context.getResources().getDrawable(resourceID);
                            dw.setBounds(0, 0, StringUtil.dp2Px(context, 16), StringUtil.dp2Px(context, 16));
                            ImageSpan imageSpan = new ImageSpan(dw, ImageSpan.ALIGN_BOTTOM);
                            String name = biaoqingUtils.getText(index);
                            SpannableString spanString = new SpannableString(name);
                            spanString.setSpan(imageSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            edit.append(spanString);
                        }

                        @Override
                        public void onDelete() {
                            edit.onKeyDown(KeyEvent.KEYCODE_DEL, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                        }
                    });
                    btn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if ((Integer) v.getTag() == 1) {
                                wlwUtil.hideSoftInput(context, edit);
                                ex.setVisibility(View.VISIBLE);
                                v.setTag(0);
                            } else {
                                ex.setVisibility(View.GONE);
                                v.setTag(1);
                                wlwUtil.showSoftInput(context, edit);
                            }
                        }
                    });
                    send.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String content = edit.getText().toString();
                            if (content.equals("")) {
                                ToastUtil.showToast("回复内容不能为空");
                                return;
                            }
                            // Type 2 with recipient uid 0 posts the reply to the post itself.
                            addReply(music.mid, content, 0, 2);
                            edit.setText("");//清空内容
                            wlwUtil.hideSoftInput(context, edit);
                            ex.setVisibility(View.GONE);
                            chat_input.setVisibility(View.GONE);
                            lin_bottom.setVisibility(View.VISIBLE);
                        }
                    });
                    break;
                case R.id.lin_music_bottom_share:
                    // 点击分享
                    Intent share_intent = new Intent();
                    share_intent.setAction(Intent.ACTION_SEND);
                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                    share_intent.putExtra(Intent.EXTRA_TEXT, "I would like to share this with you...");
                    startActivity(Intent.createChooser(share_intent, getTitle()));
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Created in Bding and then used by both loadMovingReply and the reply tap listener.
     */
    commentAdapter commentadp;

    // 加载评论列表
    public void loadMovingReply(final boolean more) {
        // While a request is running, or when load-more is asked after the last page, only a
        // "loaded" toast and the end of the refresh indicator are shown after 1 s; this also turns
        // away a refresh during a load.
        if (mLoading || (!mHasMore && more)) {
            UIHandlerUtil.sendEmptyMessageDelayed(0, 1000, new Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    ToastUtil.showToast("已加载完毕");
                    tonggao_xq_list.onRefreshComplete();
                    return false;
                }
            });
            return;
        }
        // With pages 0 and 1 loaded, a load-more asks for page 2; if that fails, the page is set
        // back to 1 so the next try asks for page 2 again.
        if (more) {
            mPage = mPage + 1;
        } else {
            mPage = 0;
            mHasMore = true;
        }
        final GetReplyList cmd = new HttpRequest.GetReplyList(music.mid, mPage, 10);
        mLoading = true;
        HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {

            @Override
            public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                mLoading = false;
                tonggao_xq_list.onRefreshComplete();
                // Code 0 is success; the data string is parsed by Gson into a list of Replys.
                if (response.code == 0) {
                    Gson gson = new Gson();
                    List<HttpStruct.Replys> movings = gson.fromJson(response.data, new TypeToken<List<HttpStruct.Replys>>() {
                    }.getType());
                    if (movings != null && movings.size() > 0) {
                        // A short page, for example 7 items, is taken as the last one.
                        if (movings.size() < 10)
                            mHasMore = false;
                        if (!more) {
                            commentadp.setMovings(movings);
                        } else {
                            commentadp.addMovings(movings);
                        }
                    } else {
                        //没有更多
                        mHasMore = false;
                    }
                } else {
                    ToastUtil.showToast("加载失败");
                    if (more) {
                        mPage--;
                    }
                }
                // The spinner is hidden after any response, whether it succeeded or not.
                progress_container.setVisibility(View.GONE);
            }
        }, new NetErrorCallback() {

            @Override
            public void onError(HttpRequestPacket request, String errorMsg) {
                ToastUtil.showToast("加载失败，请检查网络");
                mLoading = false;
                if (more) {
                    mPage--;
                }
                tonggao_xq_list.onRefreshComplete();
                progress_container.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shared by the UI thread, the playback thread and the progress thread; initView and each run
     * of runnablebf put a new instance here.
     */
    MediaPlayer mediaPlayer = new MediaPlayer(); // 创建 MediaPlayer对象
    /**
     * Volatile because the worker threads read it; it is true from the moment playback starts
     * until a pause or completion.
     */
    private volatile boolean isPaused = false;

    /**
     * Each call starts a new thread; the thread stays alive inside its looper once playback has
     * started, and playLooper then points at the newest such thread.
     */
    public void play() {
        new Thread(runnablebf).start();
    }

    // 改变bar
    public void changeProgressBar() {
        // The duration is in milliseconds, the same unit the progress thread reads from
        // getCurrentPosition.
        pb_bofang.setMax(mediaPlayer.getDuration());
        // This runs on the worker thread started by play(), so that thread gets its own Looper
        // here. Looper.loop() then keeps this thread inside the loop until onDestroy quits it.
        Looper.prepare();
        playLooper = Looper.myLooper();
        new Thread(runnable).start();
        Looper.loop();
    }

    /**
     * Keeps the progress loop running; only onDestroy sets it to false.
     */
    private volatile boolean isstart = true;
    /** The looper of the thread that play() starts; onDestroy quits it so the thread ends. */
    private volatile Looper playLooper;
    /**
     * Runs off the UI thread because prepare() blocks while the stream is fetched.
     */
    public Runnable runnablebf = new Runnable() {
        public void run() {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            try {
                // Every play builds a fresh player, and the one it replaces is released above. The
                // listeners set in initView are not attached to this instance; it gets its own
                // completion listener, which an error also reaches.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        isPaused = false;
                        iv_music_start.setVisibility(View.VISIBLE);
                        iv_music_stop.setVisibility(View.GONE);
                    }
                });
            } catch (Exception e) {
                Log.e("mediaPlayer", "error", e);
            }
            try {
                // The stream address is the host followed by the post's music_name.
                mediaPlayer.setDataSource(CXZApplication.HOST + music.music_name);
                // prepare() is synchronous here, so onPrepared is not involved and start() follows
                // at once.
                mediaPlayer.prepare();
                mediaPlayer.start();
                isPaused = true;
                // This call returns only after onDestroy quits the looper, so nothing after it
                // runs while playback lasts.
                changeProgressBar();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // The stream could not be fetched or prepared: the buttons go back to the stopped
                // state and the user is told.
                runOnUiThread(new Runnable() {
                    public void run() {
                        ToastUtil.showToast("播放失败，请检查网络");
                        iv_music_start.setVisibility(View.VISIBLE);
                        iv_music_stop.setVisibility(View.GONE);
                    }
                });
            }

        }
    };
    /**
     * Polls once a second while isstart is true and moves the bar to the player's position only
     * while audio is playing.
     */
    public Runnable runnable = new Runnable() {
        public void run() {
            while (isstart) {
                if (isPaused) {
                    pb_bofang.setProgress(mediaPlayer.getCurrentPosition());
                }
                try {
                    // With a 180000 ms track, the bar moves forward by about 1000 each tick.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {

                }
            }
        }
    };


    /**
     * Holds the logged-in uid; a value of 0 is treated as not logged in throughout this activity.
     */
    Config config = new Config();

    /**
     * Sends the reply with the current uid; on success it increases the local reply count, updates
     * the header text and reloads page 0 so the new reply shows. No error callback is passed, so a
     * network failure gives no message.
     */
    public void addReply(int mid, String content, int r_uid, int type) {
        AddMovingOption cmd = new HttpRequest.AddMovingOption(mid, config.getInt("uid", 0), r_uid, type, content);
        HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {

            @Override
            public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                if (response.code == 0) {
                    music.reply_num++;
                    tv_audio_music_num.setText("最新评论" + "(" + music.reply_num + ")");
                    loadMovingReply(false);
                } else {
                    ToastUtil.showToast("回复失败");
                }
            }
        });
    }

    /**
     * 添加点赞
     *
     * @param add 添加点赞
     */

    public void addpraises(int mid, final boolean add) {
        if (config.getInt("uid", 0) == 0) {
            ToastUtil.showToast("您还未登录，请先登陆");
            Intent intent = new Intent(context, LoginActivity.class);
            startActivity(intent);
        } else {
            AddMovingOption cmd = new HttpRequest.AddMovingOption(mid, config.getInt("uid", 0), 0, 1, "");
            HttpNetwork.getInstance().request(cmd, new NetResponseCallback() {

                @Override
                public void onResponse(HttpRequestPacket request, HttpResponsePacket response) {
                    if (response.code == 0) {
                        // The icon and both like flags change only after the server accepts the
                        // request, so a failure leaves the old state shown.
                        if (add) {
                            music.is_praise = true;
                            isprarse = true;
                            iv_music_bottom_zan.setImageBitmap(ImageUtil.readBitmap(R.drawable.like_h));
                        } else {
                            music.is_praise = false;
                            isprarse = false;
                            iv_music_bottom_zan.setImageBitmap(ImageUtil.readBitmap(R.drawable.audio_zan_n));
                        }
                    } else {
                        ToastUtil.showToast("点赞失败");
                    }
                }
            });
        }
    }

    /**
     * The steps run in order: flags cleared, current player released, looper quit, then the
     * superclass teardown.
     */
    @Override
    protected void onDestroy() {
        // The progress loop is told to end and to stop reading the player before it is released.
        isstart = false;
        isPaused = false;
        mediaPlayer.release();
        // playLooper stays null if playback never reached changeProgressBar, for example after a
        // failed prepare.
        if (playLooper != null) {
            playLooper.quit();
        }
        super.onDestroy();
    }

    /**
     * Only used by a player that has this activity as its prepared listener and is prepared
     * asynchronously; the player built in runnablebf is prepared synchronously and started there.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        // 在异步prepare监听函数里调用了start()
        mp.start();
    }

}

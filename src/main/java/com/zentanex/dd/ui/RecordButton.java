/*
 * Records a voice clip while the button is held. A press opens an indicator dialog and starts a
 * MediaRecorder writing mono AMR-NB to a time-named file, plus a thread that polls the amplitude
 * every 200 ms and posts frame codes to a handler that swaps the level image. Sliding outside the
 * button flips the dialog to its cancel view. Releasing inside finishes, while releasing outside
 * or a cancelled gesture discards. Finishing under 2 s deletes the file and shows a too-short
 * notice for 2 s; otherwise the listener gets the path and duration. A 60 s cap finishes on its
 * own.
 */
package com.zentanex.dd.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.evbevia.base.util.FileUtil;
import com.zentanex.dd.R;
import com.zentanex.dd.application.MyApplication;
import com.zentanex.dd.utils.ImageUtil;

import java.io.File;
import java.io.IOException;

public class RecordButton extends Button {
    /**
     * Minimum recording length in ms; shorter recordings are deleted instead of reported.
     */
    private static final int MIN_INTERVAL_TIME = 2000;// 2s
    private long startTime;
    /**
     * True while the finger is over the button; on release it decides between finishing and
     * cancelling.
     */
    private boolean isHover = true;
    private Dialog indicatorDlg;
    private ImageView animView;
    private View cancelView;
    private View animAreaView;
    private View tooShortView;
    private View recordView;
    /**
     * Stopped, released and nulled under the lock on this, which the level thread also takes
     * before reading the amplitude.
     */
    private MediaRecorder recorder;
    private String filePath;
    private static int[] res = new int[] {R.drawable.amp1,R.drawable.amp2,R.drawable.amp3,R.drawable.amp4,R.drawable.amp5,
        R.drawable.amp6, R.drawable.amp7,};
    public interface OnFinishListener {
        public void onFinish(String filePath, long time);
    }
    private OnFinishListener finishListener = null;

    public RecordButton(Context context) {
        super(context);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.finishListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            // Each press starts fresh, with hover state reset, a new dialog and a new recorder.
            isHover = true;
            setText("松开发送");
            createIndicatorDlg();
            startRecord();
            break;
        }
        case MotionEvent.ACTION_UP: {
            setText("按住说话");
            // isHover reflects the last ACTION_MOVE, so a release after sliding out cancels.
            if (isHover) {
                finishRecord();
            } else {
                cancelRecord();
            }
            break;
        }
        case MotionEvent.ACTION_CANCEL: {
            setText("按住说话");
            cancelRecord();
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            int[] location = new int[2];
            getLocationInWindow(location);
            // Button bounds from its window position, tested against the raw touch point.
            Rect rect = new Rect(location[0], location[1],
                    location[0] + getWidth(), location[1] + getHeight());
            if (rect.contains((int) event.getRawX(), (int) event.getRawY())) {
                // Views are toggled only when the inside/outside state changes, not on every move.
                if (!isHover) {
                    cancelView.setVisibility(View.GONE);
                    animAreaView.setVisibility(View.VISIBLE);
                    isHover = true;
                }

            } else {
                if (isHover) {
                    cancelView.setVisibility(View.VISIBLE);
                    animAreaView.setVisibility(View.GONE);
                    isHover = false;
                }
            }
            break;
        }
        }

        // Consuming every event keeps the whole gesture coming to this view; Button's own touch
        // handling is never run.
        return true;
    }

    public void createIndicatorDlg() {
        // A new dialog per press; the views looked up below are the ones the touch and finish code
        // toggle.
        indicatorDlg = new Dialog(getContext(), R.style.like_toast_dialog_style);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.record_indicator, null);
        cancelView = view.findViewById(R.id.record_indicator_cancel_area);
        animAreaView = view.findViewById(R.id.record_indicator_anim_area);
        tooShortView = view.findViewById(R.id.record_indicator_tooshort);
        recordView = view.findViewById(R.id.record_indicator_rcding);// 录音的界面
        animView = (ImageView) view.findViewById(R.id.record_indicator_anim);
        indicatorDlg.setContentView(view, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        // Any dismissal stops the recorder and the level thread; the delayed one after a too-short
        // press detaches this first, as that recording has already stopped.
        indicatorDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                stopRecord();
            }
        });
        indicatorDlg.getWindow().getAttributes().gravity = Gravity.CENTER;
        indicatorDlg.show();

        Log.d("RecordButton", "createIndicatorDlg");
    }

    private void startRecord() {

        startTime = System.currentTimeMillis();
        // The path is the local "record" store path plus the current time in ms plus .amr.
        filePath = FileUtil.getLocalStorePath("record") + MyApplication.getCurrentTimeMillis() + ".amr";
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setAudioChannels(1);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
                @Override
                public void onError(MediaRecorder mr, int what, int extra) {

                }
            });
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
                @Override
                public void onInfo(MediaRecorder mr, int what, int extra) {

                }
            });
            // If setup or start throws, the exception is only printed and no level thread is
            // created, so the later finishRecord call takes its cancel path.
            recorder.prepare();
            recorder.start();
            // Created only after start succeeds; finishRecord treats its presence as the sign that
            // a recording is running.
            obtainThread = new ObtainDecibelThread();
            obtainThread.start();
        } catch (IOException e) {
            
            e.printStackTrace();
        } catch (Exception e) {
            
            e.printStackTrace();
        }

    }

    private void stopRecord() {
        try {
            // Clearing the reference first makes a repeated stopRecord, e.g. from the dismiss
            // listener, a no-op for the thread.
            if (obtainThread != null) {
                obtainThread.exit();
                obtainThread = null;
            }
            // Same lock as the level thread's amplitude read, so getMaxAmplitude never runs on a
            // released recorder.
            synchronized (this) {
                if (recorder != null) {
                    try {
                        // stop throws RuntimeException when nothing valid was recorded; catching
                        // it here lets reset and release still run.
                        recorder.stop();
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                    recorder.reset();
                    recorder.release();
                    recorder = null;
                }
            }
        } catch (Exception e) {
            
            e.printStackTrace();
        }
    }

    private void finishRecord() {
        // No level thread means recording never started or was already finished.
        if (obtainThread == null) {
            cancelRecord();
            return;
        }
        stopRecord();
        // Elapsed ms since startRecord. For example, a 1500 ms press gives 1500 < 2000 and takes
        // the too-short branch.
        long interval = System.currentTimeMillis() - startTime;
        if (interval < MIN_INTERVAL_TIME) {
            File file = new File(filePath);
            file.delete();
            recordView.setVisibility(View.GONE);
            tooShortView.setVisibility(View.VISIBLE);
            // Captured so that if a new press replaces indicatorDlg within the 2 s, only this old
            // dialog is closed, and the field is cleared only if it still points here.
            final Dialog dlg = indicatorDlg;
            new Handler().postDelayed(new Runnable() {
                @Override
            	public void run() {
                    if (dlg != null) {
                        dlg.setOnDismissListener(null);
                        dlg.dismiss();
                        if (indicatorDlg == dlg) {
                            indicatorDlg = null;
                        }
                    }
                }
            }, 2000);
            
        } else {
            if (indicatorDlg != null) {
                // Dismissing fires the listener, which calls stopRecord again; with thread and
                // recorder already null it does nothing.
                indicatorDlg.dismiss();
                indicatorDlg = null;
            }
            if (finishListener != null) {
                finishListener.onFinish(filePath, interval);
            }
            
        }
        
    }
                                           
    private void cancelRecord() {
        // Stop first so the dialog's dismiss listener finds nothing left to stop.
        stopRecord();
        if (indicatorDlg != null) {
            indicatorDlg.dismiss();
            indicatorDlg = null;
        }
        
    }

    /**
     * Bound to the looper of the thread that constructs the view, so handleMessage runs there
     * rather than on the level thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // Codes 0 to 6 pick a frame from res. The level thread sends 10 only when the 60 s
                // cap is hit.
                if (msg.what < 10) {
                    animView.setImageBitmap(ImageUtil.readBitmap(res[msg.what]));
                } else {
                    // A later ACTION_UP then finds no level thread and goes through cancelRecord,
                    // which has nothing left to stop or dismiss.
                    finishRecord();
                }

        }
    };
    private ObtainDecibelThread obtainThread;
    private class ObtainDecibelThread extends Thread {

        /**
         * Volatile so that exit() called from another thread is seen by the polling loop.
         */
        private volatile boolean running = true;

        public void exit() {
            running = false;
        }

        @Override
        public void run() {
            while (running) {
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    
                    e.printStackTrace();
                }
                if (recorder == null || !running) {
                    break;
                }
                // After 60000 ms the thread asks the handler to finish and then ends itself.
                if (System.currentTimeMillis() - startTime > 60000) {
                   handler.sendEmptyMessage(10);
                   break;
                } else {
                    int x;
                    synchronized (RecordButton.this) {
                        // Checked again inside the lock, as the check above can race with
                        // stopRecord releasing the recorder.
                        if (recorder == null || !running) {
                            break;
                        }
                        x = recorder.getMaxAmplitude();
                    }
                    // getMaxAmplitude gives the peak since its previous call and 0 on the first
                    // call; zero readings leave the frame unchanged.
                    if (x != 0) {
                        // f is 10 times the base-10 log of the peak, bucketed in steps of 5. For
                        // example, x = 1000 gives f = 30 and frame 2, and x = 100 gives 20 and
                        // frame 0.
                        int f = (int) (10 * Math.log(x) / Math.log(10));
                        if (f < 25) {
                            handler.sendEmptyMessage(0);

                        } else if (f < 30) {
                            handler.sendEmptyMessage(1);

                        } else if (f < 35) {
                            handler.sendEmptyMessage(2);
                        } else if (f < 40) {
                            handler.sendEmptyMessage(3);
                        } else if (f < 45) {
                            handler.sendEmptyMessage(4);
                        } else if (f < 50) {
                            handler.sendEmptyMessage(5);
                        } else {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }
            }
        }

    }
}

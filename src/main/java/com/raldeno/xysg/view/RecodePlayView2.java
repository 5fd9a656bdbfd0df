/*
 * Custom layout that plays one recorded audio file and animates its speaker icon while playing, in
 * a white-on-transparent or a white-background style. onFinishInflate finds the icon and seconds
 * views. After that, callers use initview, setpath and optionally setcompltelisener before
 * startplay. An int state field tracks playing versus stopped: startplay sets play, while natural
 * completion, stopplay and onpause_stop set stop and restore the static icon. Only natural
 * completion and onpause_stop notify the listener.
 */
package com.raldeno.xysg.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.buihha.audiorecorder.Media;
import com.raldeno.xysg.R;

import java.io.IOException;

public class RecodePlayView2 extends LinearLayout {


    /**
     * The values start at 1 and rise by one: wait and init are both 1, play is 2, pause is 3 and
     * stop is 4. Only setstate can set the pause value.
     */
    public static final int STATE_WAIT=1;

    public static final int STATE_INIT= STATE_WAIT;
    public static final int STATE_PLAY= STATE_WAIT +1;
    public static final int STATE_PLAY_PAUSE= STATE_WAIT +2;
    public static final int STATE_PLAY_STOP= STATE_WAIT +3;


    public interface OnCompletePlayListener{
        public void onComplete();
    }
    private OnCompletePlayListener listener;
    /**
     * True selects the transparent background, white text and white icons; false selects the white
     * background, dark text and blue icons.
     */
    private boolean usertype2;


    public RecodePlayView2(Context context) {
        super(context);
        init(context,null);
    }

    public RecodePlayView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }
    @SuppressLint("NewApi")
    public RecodePlayView2(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        init(context,attrs);
    }
    /**
     * Only keeps the context; the child views are looked up later, in onFinishInflate, once the
     * layout's children exist.
     */
    private void init(Context context, AttributeSet attrs) {
        mcontext=context;
    }

    // 秒
    private TextView mseconds;
    private ImageView mrecode_img;
    /**
     * Must run after inflation, since it uses the views found in onFinishInflate. It also fixes
     * the style that later stop and completion calls restore.
     */
    public void initview(String seconds,boolean usertype2){
        mseconds.setText(seconds);
        this.usertype2=usertype2;

        if(usertype2){
            setBackgroundResource(R.drawable.bg_recode_transparent);
            // Opaque white text for the transparent style and opaque dark grey text for the white
            // one.
            mseconds.setTextColor(0xffffffff);
            mrecode_img.setBackgroundResource(R.drawable.recode_white_3);
        }
        else{
            setBackgroundResource(R.drawable.bg_recode_white);
            mseconds.setTextColor(0xff464646);
            mrecode_img.setBackgroundResource(R.drawable.recode_blue_3);
        }
    }
    private String filepath;
    public void setpath(String filepath){
        this.filepath=filepath;
    }

    public void setcompltelisener(OnCompletePlayListener listener){
        this.listener=listener;
    }
    private int timercount = 0;

    private Context mcontext;

    private Media media;
    private int mTotalDuration;// 总时间
    private AnimationDrawable animationdrawable;
    private int state= STATE_INIT ;

    /**
     * Writes the state without touching playback or the icon.
     */
    public void setstate(int state){
        this.state = state;
    }
    public int getstate(){
        return state;
    }
    // 强制停止播放，不执行完成回调
    public void stopplay(){
        state= STATE_PLAY_STOP ;
        if(media!=null) {
            media.stop();
        }
        if(animationdrawable!=null) {
            animationdrawable.stop();
        }
        // Resets the icon to the style's static image, which also replaces the animated
        // background.
        if(usertype2)
            mrecode_img.setBackgroundResource(R.drawable.recode_white_3);
        else
            mrecode_img.setBackgroundResource(R.drawable.recode_blue_3);

    }
    // 正在播放时停止播放并通知完成
    public void onpause_stop(){
        // Does nothing unless playing, so repeated calls notify the listener at most once per
        // playback.
        if(state== STATE_PLAY){
            stopplay();
            if(listener!=null) {
                listener.onComplete();
            }
        }
    }
    /**
     * A null or empty path does nothing. Otherwise each call creates a fresh Media for filepath,
     * whose completion callback sets stop, restores the icon and notifies the listener.
     */
    public void startplay(){
        if (isNull(filepath)) {
            // 传入地址为空
        } else {
            media = new Media(filepath, new Media.OnCompleteListener() {

                @Override
                public void onComplete(MediaPlayer mp) {
                    // 播放完毕，恢复静态图标
                    state= STATE_PLAY_STOP ;
                    if (animationdrawable != null)
                        animationdrawable.stop();
                    if(usertype2)
                        mrecode_img.setBackgroundResource(R.drawable.recode_white_3);
                    else
                        mrecode_img.setBackgroundResource(R.drawable.recode_blue_3);

                    Log.w("mlp","Media onComplete");
                    if(listener!=null)
                        listener.onComplete();

                }
            });

            // If the new Media reports it is already playing, it is stopped instead of started.
            if (!media.isPlaying()) {
                try {
                    // If getDuration or start throws IOException, the state and icon are left as
                    // they were and only the stack trace is printed.
                    mTotalDuration = media.getDuration();
                    media.start();
                    state= STATE_PLAY ;
                    timercount = 0;
                    refreshviews();

                    if(usertype2)
                        mrecode_img.setBackgroundResource(R.anim.recode_ani_a2);
                    else
                        mrecode_img.setBackgroundResource(R.anim.recode_ani_a1);

                    // The animation resource was set as the background, so getBackground returns
                    // the AnimationDrawable. Stopping it before starting makes it begin again from
                    // its first frame.
                    animationdrawable = (AnimationDrawable) mrecode_img.getBackground();
                    // 动画循环播放
                    animationdrawable.setOneShot(false);
                    animationdrawable.stop();
                    animationdrawable.start();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                media.stop();
            }
        }
    }

    /**
     * Only the wait state has a branch, and it changes nothing, so the call after starting
     * playback leaves the views as they are.
     */
    private void refreshviews(){
        switch (state){
            case STATE_WAIT:
                break;
        }
    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist among the inflated children; otherwise the fields stay null, and
        // initview and the icon resets depend on them.
        mrecode_img=(ImageView) findViewById(R.id.recode_img);

        mseconds=(TextView) findViewById(R.id.seconds);

        Log.w("mlp","onFinishInflate ");
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }
    /**
     * Treats null and the empty string alike, so startplay ignores both.
     */
    protected boolean isNull(String text){
        return text==null|| "".equals(text);
    }

}

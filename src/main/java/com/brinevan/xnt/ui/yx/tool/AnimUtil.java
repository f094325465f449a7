/*
 * Holds one float ValueAnimator at a time and forwards its values and its end to small callbacks.
 * setValueAnimator must be called before any add or start method, because those methods use the
 * field, which is null until then. Listeners attach only to the animator that is current at the
 * time of the call.
 */
package com.brinevan.xnt.ui.yx.tool;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

/**
 * 动画工具：从起始值到结束值的浮点 ValueAnimator，回报每个值和动画结束。先调用 setValueAnimator，
 * 监听器加在它创建的动画上。
 */
public class AnimUtil {

    private ValueAnimator valueAnimator;

    /**
     * 替换动画，之前加的监听器仍属于旧的动画。
     */
    public void setValueAnimator(float from, float to, long duration) {
        valueAnimator = ValueAnimator.ofFloat(from, to);
        valueAnimator.setDuration(duration);
    }

    public void addUpdateListener(final UpdateListener updateListener) {
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue returns a boxed Float here because the animator comes from
                // ofFloat.
                updateListener.progress((float) animation.getAnimatedValue());
            }
        });
    }

    public void addEndListner(final EndListener endListener) {
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // onAnimationEnd also runs after a cancel, so this callback fires for both a
                // finished and a cancelled animation.
                endListener.endUpdate(animation);
            }
        });
    }

    public void startAnimator() {
        valueAnimator.start();
    }

    public interface UpdateListener {
        void progress(float progress);
    }

    public interface EndListener {
        void endUpdate(Animator animator);
    }
}

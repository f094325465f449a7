/*
 * A TextSwitcher that is its own factory for the two TextViews it alternates between, sliding each
 * new text up from below. start copies the list and shows entry 0 without animation. When there
 * are at least two texts, start posts nextTask on a main-looper Handler. nextTask advances
 * position modulo the list size, shows that text through showCurrent and reposts itself every
 * interval milliseconds. Attaching restarts the cycle and detaching cancels it, so stepping only
 * runs while the view is on a window. The listener hears of every text shown, the first included.
 */
package com.brinevan.xnt.ui.parent.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line news ticker: shows the texts of a list one after another, each sliding up into place,
 * starting again at the first after the last.
 */
public class ADTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Milliseconds used by both the incoming and the outgoing slide.
     */
    private static final long ANIMATION_DURATION = 300;

    /**
     * Main looper, so nextTask always runs on the UI thread where it may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> texts = new ArrayList<>();
    private OnTextUpdateListener listener;
    private int interval = 3000;
    /**
     * Index into texts of the text now showing; start resets it to 0.
     */
    private int position;

    private final Runnable nextTask = new Runnable() {
        @Override
        public void run() {
            // Wraps to the start: with three texts it goes 0, 1, 2, 0. The task is only posted
            // when texts holds two or more entries, so the size is never zero here.
            position = (position + 1) % texts.size();
            showCurrent();
            // Reposting keeps the cycle going until start or onDetachedFromWindow removes it.
            handler.postDelayed(this, interval);
        }
    };

    public ADTextView(Context context) {
        this(context, null);
    }

    public ADTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewSwitcher.setFactory calls makeView at once to create its two views, so this must
        // come before any text is set.
        setFactory(this);
        // Incoming view moves from one own height below (1) to rest (0), so the new text rises
        // into place.
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIMATION_DURATION);
        // Outgoing view moves from rest up by one own height (-1), leaving upward as the new one
        // enters.
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIMATION_DURATION);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Filling the switcher lets CENTER_VERTICAL centre the line in the ticker's height.
        textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return textView;
    }

    /**
     * Milliseconds each text stays; read when the next text is scheduled.
     */
    public void setInterval(int interval) {
        // A step already posted keeps its old delay; the new value applies from the next
        // postDelayed.
        this.interval = interval;
    }

    /**
     * Shows the first text at once and then turns through the list. A new call replaces the
     * list; an empty list shows nothing.
     */
    public void start(List<String> list, OnTextUpdateListener listener) {
        // Cancels a pending step of an earlier list before texts is replaced, so it can't run
        // against the new or an empty list.
        handler.removeCallbacks(nextTask);
        this.listener = listener;
        texts.clear();
        if (list != null) {
            // Copied, so later changes to the caller's list don't reach the ticker.
            texts.addAll(list);
        }
        position = 0;
        if (texts.isEmpty()) {
            setCurrentText("");
            return;
        }
        // setCurrentText shows the first text without the slide; later texts go through setText
        // and slide.
        setCurrentText(texts.get(0));
        if (listener != null) {
            listener.onUpdate((TextView) getCurrentView(), 0);
        }
        // A single text just stays; no cycle is scheduled.
        if (texts.size() > 1) {
            handler.postDelayed(nextTask, interval);
        }
    }

    private void showCurrent() {
        // setText writes to the hidden view and switches to it with the animations, so
        // getCurrentView below is the view now showing this text.
        setText(texts.get(position));
        if (listener != null) {
            listener.onUpdate((TextView) getCurrentView(), position);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes from the current position after re-attaching; removing first keeps two steps
        // from ever being queued at once.
        if (texts.size() > 1) {
            handler.removeCallbacks(nextTask);
            handler.postDelayed(nextTask, interval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task while the view is off the window.
        handler.removeCallbacks(nextTask);
        super.onDetachedFromWindow();
    }
}

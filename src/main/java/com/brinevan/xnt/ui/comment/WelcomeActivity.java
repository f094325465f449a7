/*
 * Shows the four guide images in a swipeable pager with a dot indicator and reveals a start button
 * only on the last page. Pressing it stores "isVisiable" as true, which UpdatePageActivity reads
 * to skip this guide later, then opens LoginActivity and finishes this screen.
 */
package com.brinevan.xnt.ui.comment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.util.KeyValueStore;
import com.brinevan.xnt.R;
import com.brinevan.xnt.ui.comment.adapter.GuidePagerAdapter;

import me.relex.circleindicator.CircleIndicator;

public class WelcomeActivity extends BasicActivity {

    @InjectView(viewId = R.id.viewpager)
    private ViewPager viewPager;

    @InjectView(viewId = R.id.indicator)
    private CircleIndicator indicator;

    @InjectView(viewId = R.id.begin_user)
    private Button beginButton;

    private int[] guideImageIds;

    private KeyValueStore prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        prefs = new KeyValueStore();
        guideImageIds = new int[]{
                R.drawable.guide_page_1,
                R.drawable.guide_page_2,
                R.drawable.guide_page_3,
                R.drawable.guide_page_4
        };
        GuidePagerAdapter adapter = new GuidePagerAdapter(guideImageIds, this);
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
        // onPageSelected is not called for the initial page, so the button's hidden starting state
        // is set here.
        beginButton.setVisibility(View.GONE);
        viewPager.setCurrentItem(0);//默认
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index 3 is the last of the four images in guideImageIds; changing the array's
                // length means changing this number too.
                if (i == 3) {
                    beginButton.setVisibility(View.VISIBLE);
                } else {
                    beginButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        beginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saved before leaving so the guide checks in UpdatePageActivity send the user to
                // login instead of this guide.
                prefs.putBoolean("isVisiable", true);
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

}

/*
 * Hosts two album pages, the personal album and the class album, in a tabbed ViewPager, and both
 * are scoped to one class id. The class list from AppUtils fills the title and a bottom menu.
 * Picking a class from that menu stores its id, updates the title and reloads both pages through
 * refreshAlbums. The personal album page reports class ids through updateRedTip, which shows a red
 * dot and marks those classes in the menu. initTitleBar must run before the class id is chosen,
 * because the default class comes from the list it loads.
 */
package com.brinevan.xnt.ui.parent.circle;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.baseline.framework.ui.activity.annotation.InjectView;
import com.android.baseline.framework.ui.adapter.fragment.FragmentListStateAdapter;
import com.android.baseline.util.KeyValueStore;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.brinevan.xnt.R;
import com.brinevan.xnt.logic.api.comment.MyBasicActivty;
import com.brinevan.xnt.logic.model.comment.ClassInfo;
import com.brinevan.xnt.ui.util.AppUtils;
import com.brinevan.xnt.ui.util.dialog.BottomMenuFragment;
import com.brinevan.xnt.ui.util.listener.MenuItemClickListener;
import com.brinevan.xnt.ui.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoAlbumActivity extends MyBasicActivty {

    @InjectView(viewId = R.id.vp)
    private ViewPager        viewPager;
    @InjectView(viewId = R.id.st)
    private SmartTabLayout   tabLayout;
    private FragmentListStateAdapter pagerAdapter;
    /**
     * fragments and titles are paired by index for the tab adapter: index 0 is the personal album
     * and index 1 is the class album.
     */
    private List<Fragment>           fragments     = new ArrayList<Fragment>();
    private List<String>             titles        = new ArrayList<String>();
    private PhotoAlbumChildMFragment myAlbumFragment   = new PhotoAlbumChildMFragment();
    private PhotoAlbumChildCFragment classAlbumFragment = new PhotoAlbumChildCFragment();
    private TextView                 titleClassTxt;
    private List<ClassInfo>          classList         = new ArrayList<>();
    private List<MenuItem>           menuItems=new ArrayList<MenuItem>();
    private String                   selectedClassId   = "";
    private String                   selectedClassName = "";
    private KeyValueStore            cacheStore;
    private View                     redTipView;
    /**
     * Class ids from the latest personal album reply; showClassMenu marks the matching classes as
     * selected.
     */
    private List<String>             selectedClassIds = new ArrayList<>();
    /**
     * Read from the "from" extra; a value of 1 means the caller passed the class id and name.
     */
    private int                      fromType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_album);
    }

    @Override
    protected void onContentReady() {
        super.onContentReady();
        initTitleBar();
        fromType = getIntent().getIntExtra("from", 0);
        cacheStore = new KeyValueStore();
        // When from is 1, the title is replaced by the passed name. Otherwise the first class is
        // used, and initTitleBar has already shown its name. classList must hold at least one
        // class here.
        if (fromType == 1) {
            selectedClassId = getIntent().getStringExtra("classId");
            selectedClassName = getIntent().getStringExtra("className");
            titleClassTxt.setText(selectedClassName);
        } else {
            selectedClassId = classList.get(0).getClassId();
        }
        // A single Bundle is shared by both fragments, so both start with the same classId.
        Bundle extras = new Bundle();
        extras.putString("classId", selectedClassId);
        myAlbumFragment.setArguments(extras);
        classAlbumFragment.setArguments(extras);
        fragments.add(myAlbumFragment);
        fragments.add(classAlbumFragment);
        titles.add("我的相册");
        titles.add("班级相册");
        setupPager(fragments, titles);
    }

    public void refreshAlbums(String classId) {
        // Switches to the personal album tab, then asks both pages to reload page 1 for the given
        // class.
        viewPager.setCurrentItem(0);
        myAlbumFragment.reloadByClassId(classId);
        classAlbumFragment.reloadByClassId(classId);
    }

    public void initTitleBar() {
        View contentView = getToolbarContent();
        ImageView rightDataView = (ImageView) contentView.findViewById(R.id.right_data_view);
        View leftView = contentView.findViewById(R.id.left_lay);
        titleClassTxt = (TextView) contentView.findViewById(R.id.title_class_txt);
        redTipView = contentView.findViewById(R.id.red_tip);
        redTipView.setVisibility(View.GONE);
        rightDataView.setVisibility(View.INVISIBLE);
        classList = AppUtils.getClassList();
        // The default title is the first class, so an empty list makes get(0) throw.
        titleClassTxt.setText(classList.get(0).getClassName());
        titleClassTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // showClassMenu appends to the menuItems field, so clearing it first stops a
                // second tap from listing every class twice.
                menuItems.clear();
                showClassMenu();
            }
        });

        leftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

    }



    public void updateRedTip(List<String> classIds) {
        selectedClassIds = classIds;
        // Any reported class id shows the red dot and an empty list hides it; a null list would
        // throw on size().
        if (selectedClassIds.size() > 0) {
            redTipView.setVisibility(View.VISIBLE);
        } else {
            redTipView.setVisibility(View.GONE);
        }
    }

    public void showClassMenu() {
        BottomMenuFragment menuFragment=new BottomMenuFragment();

        for (ClassInfo info:classList){
            MenuItem menuItem=new MenuItem();
            // An item ends up selected when its class id appears in selectedClassIds. A match sets
            // true and breaks out of the loop, while a list with no match ends on false. With an
            // empty list the flag is not set here.
            for (String s:selectedClassIds){
                if (info.getClassId().equals(s)){menuItem.setSelected(true);break;}
                menuItem.setSelected(false);}
            menuItem.setSubtitle(info.getClassName());
            menuItem.setAction(info.getClassId());
            menuItem.setCallback(new MenuItemClickListener(menuFragment,menuItem) {
                @Override
                public void onMenuItemClick(View v, MenuItem menuItem) {
                    // The menu action carries the class id and the subtitle carries the name, so a
                    // tap restores both.
                    selectedClassId = menuItem.getAction();
                    // The chosen id is saved in the KeyValueStore under the key "classId".
                    cacheStore.putString("classId", selectedClassId);
                    titleClassTxt.setText(menuItem.getSubtitle());
                    refreshAlbums(selectedClassId);
                }
            });
            menuItems.add(menuItem);
        }


        menuFragment.setMenuItems(menuItems);
        menuFragment.show(getFragmentManager(), "MessageFragment");
    }


    protected void setupPager(List<Fragment> fragments, List<String> titles) {
        pagerAdapter = new FragmentListStateAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        // With two fragments the limit is 2, so neither page's view is destroyed by swiping, and
        // refreshAlbums can reach both fragments' attached api.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setCustomTabView(R.layout.news_tab_item, R.id.title_txt_select);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    public void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected int getToolbarLayoutId() {
        // Supplies the title layout whose views initTitleBar looks up.
        return R.layout.layout_class_tip_title;
    }
}

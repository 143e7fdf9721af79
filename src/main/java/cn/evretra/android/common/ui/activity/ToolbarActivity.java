package cn.evretra.android.common.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.evretra.android.common.R;

/**
 * An activity under a toolbar: the layout given to setContentView goes below an app bar whose
 * toolbar has a back button and a centred title. The title comes from getToolbarTitle (by
 * default onCreateToolbarTitle) or setToolbarTitle; setToolbarContainer puts a custom bar in the
 * toolbar instead. Menus that subclasses create show in the toolbar (the theme must have no
 * action bar of its own).
 */
public class ToolbarActivity extends BaseActivity {

    /** Id for a subclass's one menu item. */
    public static final int MENU_ITEM_DEFAULT_ID = 0x1001;

    protected AppBarLayout appBarLayout;
    protected Toolbar toolbar;
    private FrameLayout contentContainer;

    /** Toolbar with a centred title view, kept in the field toolbarTitle. */
    static class TitleToolbar extends Toolbar {

        private final TextView toolbarTitle;

        TitleToolbar(Context context) {
            super(context);
            toolbarTitle = new TextView(context);
            toolbarTitle.setId(R.id.toolbar_title);
            toolbarTitle.setTextSize(18);
            toolbarTitle.setTextColor(Color.rgb(0x33, 0x33, 0x33));
            toolbarTitle.setSingleLine();
            addView(toolbarTitle, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        appBarLayout = new AppBarLayout(this);
        appBarLayout.setId(R.id.app_bar_layout);
        appBarLayout.setBackgroundColor(Color.WHITE);
        toolbar = new TitleToolbar(this);
        toolbar.setId(R.id.toolbar);
        appBarLayout.addView(toolbar, new AppBarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.abc_action_bar_default_height_material)));
        root.addView(appBarLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        contentContainer = new FrameLayout(this);
        root.addView(contentContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        CharSequence title = getToolbarTitle();
        if (title != null) {
            setToolbarTitle(title);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        contentContainer.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentContainer, true);
    }

    @Override
    public void setContentView(View view) {
        contentContainer.removeAllViews();
        contentContainer.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * The title shown when the screen opens; null leaves it empty.
     */
    protected CharSequence getToolbarTitle() {
        return onCreateToolbarTitle();
    }

    protected CharSequence onCreateToolbarTitle() {
        return null;
    }

    public void setToolbarTitle(CharSequence title) {
        ((TitleToolbar) toolbar).toolbarTitle.setText(title);
        appBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Puts view in the toolbar in place of the title, within the toolbar's insets; the view brings
     * its own back button, so the toolbar's goes.
     */
    public void setToolbarContainer(View view) {
        toolbar.setNavigationIcon(null);
        setToolbarContainer(view, true);
    }

    /**
     * Puts view in the toolbar in place of the title; without showBack the view fills the
     * whole toolbar (it brings its own back button).
     */
    public void setToolbarContainer(View view, boolean showBack) {
        ((TitleToolbar) toolbar).toolbarTitle.setVisibility(View.GONE);
        if (!showBack) {
            toolbar.setNavigationIcon(null);
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        toolbar.addView(view, new Toolbar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        appBarLayout.setVisibility(View.VISIBLE);
    }
}

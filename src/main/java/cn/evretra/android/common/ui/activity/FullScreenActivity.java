package cn.evretra.android.common.ui.activity;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * An activity drawn over the whole screen, status bar hidden, kept awake (e.g. a camera scanner).
 */
public class FullScreenActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}

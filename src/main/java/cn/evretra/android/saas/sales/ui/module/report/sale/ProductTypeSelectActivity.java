/*
 * Shows a short list of product type choices and returns the tapped one's label to the caller
 * under "type". It is started for a result with request code 4169, which GoodReportSearchActivity
 * maps back to a product type id.
 */
package cn.evretra.android.saas.sales.ui.module.report.sale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.evretra.android.common.ui.activity.ToolbarActivity;
import cn.evretra.android.saas.sales.R;

public class ProductTypeSelectActivity extends ToolbarActivity {
    TextView tv_type_0;
    TextView tv_type_1;
    TextView tv_type_2;
    TextView tv_type_3;
    private Unbinder unbinder;


    public static void startActivity(Activity activity) {
        activity.startActivityForResult(new Intent(activity, ProductTypeSelectActivity.class), 4169);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_type_select);
        unbinder = ButterKnife.bind(this);

        // An int extra of 1 under "hide_type1" hides the second option. startActivity here doesn't
        // set it, so every option shows when launched that way.
        if (getIntent().getIntExtra("hide_type1", 0) == 1) {
            tv_type_1.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinding after super clears the bound views and listeners once. A second call would
        // throw.
        unbinder.unbind();
    }

    /**
     * Every click returns RESULT_OK, and tv_type_3 returns its displayed label under "type".
     */
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.tv_type_0:
                intent.putExtra("type", "全部");
                break;
            case R.id.tv_type_1:
                intent.putExtra("type", "自营非批");
                break;
            case R.id.tv_type_2:
                intent.putExtra("type", "自营批");
                break;
            case R.id.tv_type_3:
                // Unlike the other three, this label is read from the view, so it follows the
                // layout text, and the caller has no id mapping for it.
                intent.putExtra("type", ((TextView) view).getText().toString());
                break;
        }
        setResult(RESULT_OK, intent);
        finish();
    }
}

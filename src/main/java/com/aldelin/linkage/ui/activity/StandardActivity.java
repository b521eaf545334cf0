/*
 * Shows HTML text from the "remark" extra, with a back button that closes the screen. The title is
 * chosen by comparing the "title" extra with the peaceCreation string resource. A different or
 * missing title gets the second fixed heading.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.base.ActionBarActivity;

public class StandardActivity extends ActionBarActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standard_layout);
        setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String remark = getIntent().getStringExtra("remark");
        String title =  getIntent().getStringExtra("title");
        TextView text = (TextView) findViewById(R.id.text_remark);
        // Html.fromHtml renders markup in the remark, so callers may pass tags rather than plain
        // text.
        text.setText(Html.fromHtml(remark));
        if(title != null && title.equals(getString(R.string.peaceCreation))){
            setTitle("综治中心使用指南");
        }else{
            setTitle("心理治疗规范");
        }
    }
}

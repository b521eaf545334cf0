/*
 * Hosts a NoticeFragment as the only content of the activity_main_sr layout.
 */
package com.lanletia.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.lanletia.linkage.R;
import com.lanletia.linkage.ui.fragment.NoticeFragment;

public class NoticeMainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sr);
        // This runs on every creation, so after recreation a new fragment replaces the restored
        // one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frament_content, new NoticeFragment()).commit();
    }
}

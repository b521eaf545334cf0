/*
 * Hosts a single NoticeFragment. It inflates activity_main_sr and puts a new fragment into the
 * frament_content container each time onCreate runs.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.aldelin.linkage.R;
import com.aldelin.linkage.ui.fragment.NoticeFragment;

public class NoticeMainActivity extends AppCompatActivity {
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main_sr);
    getSupportFragmentManager().beginTransaction()
        .replace(R.id.frament_content, new NoticeFragment())
        .commit();
  }
}

/*
 * Shows one mediation notice passed in the launching Intent as a Serializable extra under
 * "mediate_inform_vo": the title, name and a formatted date go into text views, and the body is
 * indented with blank padding. onCreate reads the extra before inflating the layout. initView then
 * looks up the four views and fills them only when the extra was present, so a missing extra
 * leaves the layout's own text.
 */
package com.aldelin.linkage.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MediateInformVo;
import com.aldelin.linkage.ui.base.ActionBarActivity;
import com.aldelin.linkage.util.AppTextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MediateInformVoActivity extends ActionBarActivity {
  private MediateInformVo mMediateInformVo;
  private TextView mContentEdit;
  private String appendSpace;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);
    mMediateInformVo = (MediateInformVo) getIntent().getSerializableExtra("mediate_inform_vo");
    setContentView(R.layout.activity_dispute_tell_detail);
    initView();
  }

  private void initView() {
    TextView titleEdit = (TextView) findViewById(R.id.edit_title);
    mContentEdit = (TextView) findViewById(R.id.edit_content);
    TextView informNameEdit = (TextView) findViewById(R.id.edit_informName);
    TextView tellDateEdit = (TextView) findViewById(R.id.edit_tellDate);
    if (null != mMediateInformVo) {
      titleEdit.setText(mMediateInformVo.title);
      setSpacesContent(mMediateInformVo.content);
      informNameEdit.setText(mMediateInformVo.informName);
      tellDateEdit.setText(getStandardTime(mMediateInformVo.createDate));
    }
  }

  /**
   * Indents the body by prepending spaces whose rendered width, measured with the content view's
   * own paint, approaches the pixel size of dimen w72. The padding is built once and cached in
   * appendSpace, and mContentEdit must already be assigned.
   */
  private void setSpacesContent(String content) {
    if (appendSpace == null) {
      int appendSpaceLength = mContext.getResources().getDimensionPixelOffset(R.dimen.w72);
      appendSpace = AppTextUtils.getSpacesString(mContentEdit.getPaint(), appendSpaceLength);
    }
    mContentEdit.setText(appendSpace + content);
  }

  /**
   * Turns a millisecond epoch string into a year-month-day label in the device's default time
   * zone. Null or empty input gives an empty string, and a non-numeric string makes Long.valueOf
   * throw NumberFormatException.
   */
  public static String getStandardTime(String timestamp) {
    String s;
    if (TextUtils.isEmpty(timestamp)) {
      s = "";
    } else {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
      long time = Long.valueOf(timestamp);
      s = sdf.format(new Date(time));
    }
    return s;
  }
}

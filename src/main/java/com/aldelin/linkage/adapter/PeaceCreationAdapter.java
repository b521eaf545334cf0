/*
 * Shows convenience service entries as a grid of icon-and-title tiles in a RecyclerView. The tile
 * title is matched against string resources to pick both the fallback icon and the click action. A
 * remote androidImgUrl, when present, takes priority over the drawable fallback. Four titles start
 * an activity directly. The main-quarters title sends a GET request with the logged-in user's
 * mobile and device id, then opens an installed companion app by package name or, if it is
 * missing, asks the server for a download URL and shows it in a dialog. Renaming one of these
 * string resources therefore changes both the icon and the routing.
 */
package com.aldelin.linkage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.App;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.API;
import com.aldelin.linkage.api.SRAPI;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.api.response.SimpleResponseListener;
import com.aldelin.linkage.api.response.StringResponse;
import com.aldelin.linkage.ui.activity.AdministrationDprtMainActivity;
import com.aldelin.linkage.ui.activity.DisputeMediationActivity;
import com.aldelin.linkage.ui.activity.PsychologicalConsultActivity;
import com.aldelin.linkage.ui.activity.VolunteerActivity;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.util.LibLogger;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 平安缔造便民服务Adapter
 */
public class PeaceCreationAdapter extends RecyclerView.Adapter<PeaceCreationAdapter.VolunteerViewHolder> {

    /**
     * Held by reference, and getItemCount reads its size on every call, so any change made to this
     * list from outside must be followed by a notify call.
     */
    private ArrayList<ConvenienceVo> mDatas;
    private Context mContext;

    public PeaceCreationAdapter(Context mContext, ArrayList<ConvenienceVo> mDatas) {
        this.mContext = mContext;
        this.mDatas = mDatas;
    }

    @Override
    public PeaceCreationAdapter.VolunteerViewHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
        // Inflating with the parent but attachToRoot false gives the item the parent's layout
        // params while leaving it to the RecyclerView to add the view.
        PeaceCreationAdapter.VolunteerViewHolder viewHolder = new PeaceCreationAdapter.VolunteerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_convenience_gridview, viewGroup, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(PeaceCreationAdapter.VolunteerViewHolder viewHolder, int position) {
        final ConvenienceVo convenienceVo = mDatas.get(position);
        if (convenienceVo.title != null) {
            viewHolder.name.setText(convenienceVo.title);
        }
        if (!TextUtils.isEmpty(convenienceVo.androidImgUrl)) {
            //设置android图片的地址
            viewHolder.imageView.setImageUri(convenienceVo.androidImgUrl.replace("\\", "/"));
        } else {
            // The fallback icon is chosen by comparing the title with localized resource strings.
            // Any title that matches none of them gets the loading placeholder drawable.
            if (convenienceVo.title.equals(getStringFromId(R.string.peacemoudle_volunteer))) {
                viewHolder.imageView.setImageResource(R.drawable.ic_peace_volunteer);

            } else if (convenienceVo.title.equals(getStringFromId(R.string.peacemoudle_dispute_mediate))) {
                viewHolder.imageView.setImageResource(R.drawable.ic_peace_adjust);

            } else if (convenienceVo.title.equals(getStringFromId(R.string.peacemoudle_heart_consultroom))) {
                viewHolder.imageView.setImageResource(R.drawable.ic_peace_heart);

            } else if (convenienceVo.title.equals(getStringFromId(R.string.peacemoudle_main_quarters))) {
                viewHolder.imageView.setImageResource(R.drawable.ic_peace_mine);

            } else if (convenienceVo.title.equals(getStringFromId(R.string.peacemoudle_cluster_serve))) {
                viewHolder.imageView.setImageResource(R.drawable.icon_cluster_serve);

            } else {
                viewHolder.imageView.setImageResource(R.drawable.custom_default_image_loading);
            }
        }
        // A new listener is created per bind so a recycled holder always acts on the entry it
        // currently shows.
        viewHolder.ll_convenience.setOnClickListener(new ItemOnClickLListener(convenienceVo));
    }

    /**
     * Keeps the entry it was created for and routes the click by comparing that entry's title with
     * the same resource strings used for the icons.
     */
    class ItemOnClickLListener implements View.OnClickListener {
        private ConvenienceVo mConvenienceVo;

        public ItemOnClickLListener(ConvenienceVo convenienceVo) {
            this.mConvenienceVo = convenienceVo;
        }

        @Override
        public void onClick(View v) {
            String detailTitle = mConvenienceVo.title;
            if (detailTitle != null) {
                // These are separate if blocks rather than else-if, so exactly one branch runs
                // only while the five resource strings all differ.
                if (detailTitle.equals(getStringFromId(R.string.peacemoudle_volunteer))) {
                    Intent intent = new Intent(mContext, VolunteerActivity.class);
                    mContext.startActivity(intent);
                }
                if (detailTitle.equals(getStringFromId(R.string.peacemoudle_dispute_mediate))) {
                    mContext.startActivity(new Intent(mContext, DisputeMediationActivity.class));
                }
                if (detailTitle.equals(getStringFromId(R.string.peacemoudle_heart_consultroom))) {
                    mContext.startActivity(new Intent(mContext, PsychologicalConsultActivity.class));
                }
                if (detailTitle.equals(getStringFromId(R.string.peacemoudle_cluster_serve))) {
                    mContext.startActivity(new Intent(mContext, AdministrationDprtMainActivity.class));
                }
                if (detailTitle.equals(getStringFromId(R.string.peacemoudle_main_quarters))) {
                    User user = App.getApplication().getUser_2();
                    LibLogger.e("API===1", Utils.getUniqueID(mContext));
                    // The base URL comes from the system property API.SERVER_SETTING, with a
                    // built-in default. The user's mobile, the device id and appType=public are
                    // appended as query parameters.
                    String url = System.getProperty(API.SERVER_SETTING, "http://203.0.113.10:6001") + "/setUuidAndLoginUser?loginUser=" + user.getBasicInfo().mobile + "&uuid=" + Utils.getPhoneDeviceId() + "&appType=public";
                    LibLogger.e("API", url);
                    OkHttpClient okHttpClient = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .build();
                    // execute() is synchronous, so it runs on a new background thread; Android
                    // does not allow network calls on the main thread. Its response body is only
                    // logged, an IOException is only printed, and the app launch below does not
                    // wait for the request.
                    final Call call = okHttpClient.newCall(request);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                LibLogger.e("API===", call.execute().body().string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                    // Checks whether the companion app is installed by package name; if it is,
                    // control passes straight to it.
                    if (Utils.isInstallApp(mContext,"io.ionic.starter")) {
                        Utils.goToApp(mContext, "io.ionic.starter");
                    } else {
                        // The cast needs the context given to the constructor to be an Activity,
                        // otherwise this line throws ClassCastException.
                        SRAPI.getIonicUrl((Activity) mContext, new SimpleResponseListener<StringResponse>() {
                            @Override
                            public void onSuccess(StringResponse res) {
                                // The dialog appears only on a successful response, using the URL
                                // found in the response module. A failed response shows nothing to
                                // the user.
                                if (res.isSuccess()) {
                                    String url = res.response.getModule();
                                    Utils.showVideoDialog(mContext, url, "请下载平安小区APK");
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Resolves a string resource through the adapter's context. The title matching above uses it,
     * so comparisons follow the current locale.
     */
    private String getStringFromId(int StrId) {
        return mContext.getString(StrId);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    //自定义一个填充ViewHolder布局的构造器
    class VolunteerViewHolder extends RecyclerView.ViewHolder {
        private RemoteImageView imageView;
        private TextView name;
        private LinearLayout ll_convenience;


        /**
         * Looks the child views up once per holder, so onBindViewHolder can reuse the references
         * without calling findViewById on every bind.
         */
        public VolunteerViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.name);
            imageView = (RemoteImageView) itemView.findViewById(R.id.imageView);
            ll_convenience = (LinearLayout) itemView.findViewById(R.id.ll_convenience);
        }
    }
}

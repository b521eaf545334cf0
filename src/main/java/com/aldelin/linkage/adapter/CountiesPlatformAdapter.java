/*
 * Shows a grid of convenience entries, each with a title and an icon, and turns a tap into one of
 * three actions picked by matching the title against string resources. One action opens
 * BrowserActivity on a page whose query carries the current user's profile as URL-encoded JSON.
 * Another starts an external app when it is installed, or shows a toast when it is not. The third
 * opens a WeChat mini program through the WeChat OpenSDK. setData must run before any item is
 * tapped, because the handlers read mActivity and mUser, which only setData assigns.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.api.entity.User;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.countiesPlatform.CountiesPlatformActivity;
import com.aldelin.linkage.until.share.PlatformInfo;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.util.Utils;
import com.aldelin.linkage.widget.RemoteImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CountiesPlatformAdapter extends RecyclerView.Adapter<CountiesPlatformAdapter.VolunteerViewHolder> {
    private Context mContext;
    private CountiesPlatformActivity mActivity;
    private User mUser;
    private ArrayList<ConvenienceVo> mDatas;


    public CountiesPlatformAdapter(Context context, ArrayList<ConvenienceVo> datas) {
        mContext = context;
        mDatas = datas;
    }

    public void setData(CountiesPlatformActivity activity, User user) {
        this.mActivity = activity;
        this.mUser = user;
    }

    @Override
    public VolunteerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VolunteerViewHolder holder = new VolunteerViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_convenience_gridview, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(VolunteerViewHolder holder, int position) {
        ConvenienceVo convenienceVo = mDatas.get(position);
        // When title is null the name view is left untouched, so it keeps whatever text the holder
        // showed before.
        if(convenienceVo.title != null){
            holder.name.setText(convenienceVo.title);
        }
        holder.imageView.setImageResource(convenienceVo.resId);
        // A new listener is made on every bind and captures this item, so a recycled holder always
        // acts on the item it currently shows.
        holder.ll_convenience.setOnClickListener(new ItemOnClickListener(convenienceVo));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    class ItemOnClickListener implements View.OnClickListener {
        private ConvenienceVo mConvenienceVo;

        public ItemOnClickListener(ConvenienceVo convenienceVo) {
            this.mConvenienceVo = convenienceVo;
        }

        @Override
        public void onClick(View v) {
            String detailTitle = mConvenienceVo.title;
            if (detailTitle != null) {
                // Dispatch compares the displayed title with localized resource text, so a title
                // must match the current locale's string exactly; titles matching none of the
                // three branches do nothing on tap.
                if (detailTitle.equals(getStringFromId(R.string.module_micro_love))) {
                    // userInfoJson reads mUser, so this branch requires setData to have supplied a
                    // user.
                    String url = "https://portal.example/wxapi/srgz/index.jhtml?user=" +userInfoJson();
                    BrowserActivity.launch(mActivity, detailTitle, url);

                } else if (detailTitle.equals(getStringFromId(R.string.module_wisdom_eyes))) {
                    if (Utils.isInstallApp(mContext, "cloud.antelope.zhyy")) {
                        Utils.goToApp(mContext, "cloud.antelope.zhyy");
                    } else {
                        ToastUtil.toast(mActivity,"请先下载智慧云眼apk!");
                    }
                } else if (detailTitle.equals(getStringFromId(R.string.module_dexiangyun))) {
                    gotoDeXiangYunWX();
                }

            }
        }
    }

    class VolunteerViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RemoteImageView imageView;
        private LinearLayout ll_convenience;

        public VolunteerViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            imageView =  view.findViewById(R.id.imageView);
            ll_convenience = view.findViewById(R.id.ll_convenience);
        }
    }

    /**
     * Builds an OpenSDK API object for the app id in PlatformInfo and sends a launch request for
     * the given mini program page; the boolean result of sendReq is not checked.
     */
    private void gotoDeXiangYunWX(){
        String appId = PlatformInfo.WeiXin_AppID;
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "YOUR_MINI_PROGRAM_ID"; // 小程序原始id
        req.path = "pages/home/index";      //拉起小程序页面的可带参路径，不填默认拉起小游戏首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }

    /**
     * Packs five profile fields into JSON and URL-encodes it so it can sit in a query parameter,
     * e.g. {"userName":"A B"} becomes %7B%22userName%22%3A%22A+B%22%7D.
     */
    private String userInfoJson(){
        JSONObject obj = new JSONObject();
        obj.put("userName", mUser.getName());
        obj.put("idCardNo", mUser.getIdCardNo());
        obj.put("gender",mUser.getGender());
        obj.put("headerUrl",mUser.getHeaderUrl());
        obj.put("address",mUser.getAddress());
        return urlEncode(obj.toString());
    }

    private String getStringFromId(int StrId) {
        return mContext.getString(StrId);
    }

    /**
     * Encodes as application/x-www-form-urlencoded, so spaces become "+"; if the charset were
     * rejected the input is returned unchanged, but Java requires UTF-8 to be supported.
     */
    public static String urlEncode(String obj) {
        try {
            obj = URLEncoder.encode(obj , "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Inverse of urlEncode: "+" decodes to a space and %XX sequences to UTF-8 characters; on a
     * charset error the input comes back as given.
     */
    public static String urlDecode(String obj) {
        try {
            obj = URLDecoder.decode(obj, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj;
    }
}

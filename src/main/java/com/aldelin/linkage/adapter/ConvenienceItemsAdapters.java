/*
 * Lists convenience services in a RecyclerView grid and routes a tap on a cell by its title. Four
 * fixed titles open PaymentActivity with type 0 to 3. Five nearby-search titles open a map search
 * in BrowserActivity built from nb_x and nb_y, but only while GPS or network location is enabled.
 * Any other non-empty title opens its linkUrl. setDatas swaps the whole list and redraws.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.ConvenienceVo;
import com.aldelin.linkage.ui.activity.BrowserActivity;
import com.aldelin.linkage.ui.activity.ConvenienceListActivity;
import com.aldelin.linkage.ui.activity.PaymentActivity;
import com.aldelin.linkage.util.ToastUtil;
import com.aldelin.linkage.widget.RemoteImageView;
import com.aldelin.mobilelibrary.util.StringUtils;

import java.util.ArrayList;

public class ConvenienceItemsAdapters extends RecyclerView.Adapter<ConvenienceItemsAdapters.MyViewHolder> {

    private ArrayList<ConvenienceVo> mDatas;
    private ConvenienceListActivity activity;
    /**
     * Coordinates appended to the map search URL as nb_x and nb_y.
     */
    private double nb_x;
    private double nb_y;

    private static final long SOURCEKINDS = 1;

    public ConvenienceItemsAdapters(ConvenienceListActivity activity, ArrayList<ConvenienceVo> mConvenienceVo, double nb_x, double nb_y) {
        this.mDatas = mConvenienceVo;
        this.activity = activity;
        this.nb_x = nb_x;
        this.nb_y = nb_y;
    }

    /**
     * Leaves nb_x and nb_y at 0.0, so nearby searches started from this instance carry zero
     * coordinates.
     */
    public ConvenienceItemsAdapters(ConvenienceListActivity activity, ArrayList<ConvenienceVo> mConvenienceVo) {
        this.mDatas = mConvenienceVo;
        this.activity = activity;
    }

    @Override
    public ConvenienceItemsAdapters.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(LayoutInflater.from(activity).
                inflate(R.layout.item_convenience_gridview, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(ConvenienceItemsAdapters.MyViewHolder holder, int position) {
        ConvenienceVo details = mDatas.get(position);
        // With a null title the TextView keeps whatever text it already had.
        if (details.title != null) {
            holder.name.setText(details.title);
        }
        // A remote image URL wins, with backslashes turned into forward slashes; without one the
        // local resId is shown.
        if (!TextUtils.isEmpty(details.androidImgUrl)) {
            holder.imageView.setImageUri(details.androidImgUrl.replace("\\", "/"));
        } else {
            holder.imageView.setImageResource(details.resId);
        }
        // Each bind makes a new listener holding this row's item; onClick reads only details.
        MyOnClickLListener myOnClickLListener = new MyOnClickLListener();
        myOnClickLListener.setDetails(details);
        myOnClickLListener.setPosition(position);
        myOnClickLListener.setItems(mDatas);
        holder.ll_convenience.setOnClickListener(myOnClickLListener);
    }

    @Override
    public int getItemCount() {
        // Unlike needSetData, this expects mDatas to be non-null.
        return mDatas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private RemoteImageView imageView;
        private LinearLayout ll_convenience;


        public MyViewHolder(View view) {
            super(view);

            name = (TextView) view.findViewById(R.id.name);
            imageView = (RemoteImageView) view.findViewById(R.id.imageView);
            ll_convenience = (LinearLayout) view.findViewById(R.id.ll_convenience);

        }
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled, and false only
     * when both are off.
     */
    public static final boolean isOPen(final Context context) {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager
                .isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }

        return false;
    }


    class MyOnClickLListener implements View.OnClickListener {
        private int position;
        private ArrayList<ConvenienceVo> items;
        private ConvenienceVo details;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setItems(ArrayList<ConvenienceVo> items) {
            this.items = items;
        }

        public void setDetails(ConvenienceVo details) {
            this.details = details;
        }

        @Override
        public void onClick(View view) {
            // The constant is the receiver of each comparison, so a null title matches no branch
            // and the tap does nothing.
            if ("电费".equals(details.title)) {
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 0);
                activity.startActivity(intent);
            } else if ("水费".equals(details.title)) {
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
            } else if ("燃气费".equals(details.title)) {
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 2);
                activity.startActivity(intent);
            } else if ("手机充值".equals(details.title)) {
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 3);
                activity.startActivity(intent);
            } else if (!StringUtils.isEmpty(details.title)) {
                // These five titles need location and build a nearby search; any other title goes
                // straight to its linkUrl.
                if (details.title.equals("自行车") || details.title.equals("停车场") || details.title.equals("公共厕所") || details.title.equals("公交站") || details.title.equals("加油站")) {
                    // With location off, a toast asks the user to turn it on and nothing opens.
                    if (isOPen(activity)) {
                        if (details.title.equals("自行车")) {
                            // The five URLs differ only in the search word; nb_x and nb_y are
                            // added as their decimal string form by concatenation.
                            BrowserActivity.launch(activity, details.title, "https://map.baidu.com/mobile/webapp/search" + "/search" + "/foo=bar" + "&qt=s&wd=自行车&c=179&searchFlag=sort" + "&center_rank=1&nb_x=" + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (details.title.equals("停车场")) {
                            BrowserActivity.launch(activity, details.title, "https://map.baidu.com/mobile/webapp/search" + "/search" + "/foo=bar" + "&qt=s&wd=停车场&c=179&searchFlag=sort" + "&center_rank=1&nb_x=" + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (details.title.equals("公共厕所")) {
                            BrowserActivity.launch(activity, details.title, "https://map.baidu.com/mobile/webapp/search" + "/search" + "/foo=bar" + "&qt=s&wd=公共厕所&c=179&searchFlag=sort" + "&center_rank=1&nb_x=" + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (details.title.equals("公交站")) {
                            BrowserActivity.launch(activity, details.title, "https://map.baidu.com/mobile/webapp/search" + "/search" + "/foo=bar" + "&qt=s&wd=公交站&c=179&searchFlag=sort" + "&center_rank=1&nb_x=" + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (details.title.equals("加油站")) {
                            BrowserActivity.launch(activity, details.title, "https://map.baidu.com/mobile/webapp/search" + "/search" + "/foo=bar" + "&qt=s&wd=加油站&c=179&searchFlag=sort" + "&center_rank=1&nb_x=" + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        }
                    } else {
                        ToastUtil.toast(activity, "定位服务当前可能尚未打开，请设置打开！");
                    }
                } else {
                    BrowserActivity.launch(activity, details.title, details.linkUrl);
                }
            }
        }
    }

    /**
     * True when no list is set or the list is empty, so callers can tell whether data still has to
     * be loaded.
     */
    public boolean needSetData() {
        return mDatas == null || mDatas.size() == 0;
    }


    /**
     * Keeps the given list reference rather than a copy and redraws every item.
     */
    public void setDatas(ArrayList<ConvenienceVo> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }
}

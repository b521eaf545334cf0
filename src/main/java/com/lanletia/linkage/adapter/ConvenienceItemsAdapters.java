/*
 * Drives a grid of convenience tiles in which positions 0 to 3 are fixed bill-payment tiles with
 * built-in labels and icons, and later positions show the title and image of the list entry at the
 * same index. Because the item count is the list size, list entries 0 to 3 only reserve slots and
 * are never read. Each bind attaches a fresh listener carrying the position and entry. Fixed tiles
 * open PaymentActivity, five titles open a nearby map search around nb_x and nb_y once location is
 * enabled, and other titled tiles record an event and open their own link.
 */
package com.lanletia.linkage.adapter;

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

import com.lanletia.linkage.EventTracker;
import com.lanletia.linkage.R;
import com.lanletia.linkage.api.entity.ConvenienceVo;
import com.lanletia.linkage.util.ToastUtils;
import com.lanletia.linkage.ui.activity.BrowserActivity;
import com.lanletia.linkage.ui.activity.ConvenienceListActivity;
import com.lanletia.linkage.ui.activity.PaymentActivity;
import com.lanletia.linkage.widget.RemoteImageView;
import com.lanletia.mobilelibrary.util.StringUtils;

import java.util.ArrayList;

/**
 * 便民项目 GridView
 **/
public class ConvenienceItemsAdapters extends RecyclerView.Adapter<ConvenienceItemsAdapters.ConvenienceViewHolder> {
    private ConvenienceListActivity activity;
    private static final long SOURCEKINDS = 1;

    private ArrayList<ConvenienceVo> mDatas;
    /**
     * Map-search center coordinates; the two-argument constructor leaves both at 0.0.
     */
    private double nb_x;
    private double nb_y;

    public ConvenienceItemsAdapters(ConvenienceListActivity activity, ArrayList<ConvenienceVo> datas, double nb_x, double nb_y) {
        mDatas = datas;
        this.activity = activity;
        this.nb_x = nb_x;
        this.nb_y = nb_y;
    }

    public ConvenienceItemsAdapters(ConvenienceListActivity activity, ArrayList<ConvenienceVo> datas) {
        mDatas = datas;
        this.activity = activity;
    }

    @Override
    public ConvenienceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_convenience_gridview, parent, false);
        return new ConvenienceViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ConvenienceViewHolder holder, int position) {
        // Stays null for the four fixed tiles, and that null is what their listener receives.
        ConvenienceVo convenience = null;
        if (position == 0) {
            holder.nameView.setText("电费");
            holder.imageView.setImageResource(R.drawable.electric_charge);
        } else if (position == 1) {
            holder.nameView.setText("水费");
            holder.imageView.setImageResource(R.drawable.people_water);
        } else if (position == 2) {
            holder.nameView.setText("燃气费");
            holder.imageView.setImageResource(R.drawable.people_natgas);
        } else if (position == 3) {
            holder.nameView.setText("手机缴费");
            holder.imageView.setImageResource(R.drawable.cellular_phone);
        } else {
            // Positions from 4 onward read the list at the same index, so the first four list
            // entries are skipped.
            convenience = mDatas.get(position);
            if (convenience.title != null) {
                holder.nameView.setText(convenience.title);
            }
            if (!TextUtils.isEmpty(convenience.androidImgUrl)) {
                // Backslashes in the image URL become forward slashes before loading; an empty or
                // null URL shows the loading placeholder instead.
                holder.imageView.setImageUri(convenience.androidImgUrl.replace("\\", "/"));
            } else {
                holder.imageView.setImageResource(R.drawable.custom_default_image_loading);
            }
        }
        // A new listener per bind is needed because it stores this row's position and entry, and
        // recycled holders are rebound with other values.
        ConvenienceClickListener improvePersonalClickListener = new ConvenienceClickListener();
        improvePersonalClickListener.setConvenience(convenience);
        improvePersonalClickListener.setPosition(position);
        improvePersonalClickListener.setItems(mDatas);
        holder.container.setOnClickListener(improvePersonalClickListener);
    }

    @Override
    public int getItemCount() {
        // Counts every list entry, including the four slots covered by the fixed tiles; a list
        // shorter than four shows only that many fixed tiles.
        return mDatas.size();
    }

    /**
     * Returns true when either the GPS or the network location provider is enabled; it checks
     * neither permissions nor whether a fix exists.
     */
    public static final boolean isOPen(Context activity) {
        LocationManager locationManager
                = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS或网络定位是否开启
        boolean gps = locationManager
                .isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager
                .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }

    class ConvenienceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private RemoteImageView imageView;
        private LinearLayout container;

        public ConvenienceViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name);
            imageView = (RemoteImageView) itemView.findViewById(R.id.imageView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_convenience);
        }
    }

    /**
     * Holds the state of one bound tile; onBindViewHolder calls all three setters before attaching
     * it.
     */
    class ConvenienceClickListener implements View.OnClickListener {
        private ConvenienceVo convenience;
        private int position;
        private ArrayList<ConvenienceVo> items;

        public void setPosition(int position) {
            this.position = position;
        }

        public void setItems(ArrayList<ConvenienceVo> items) {
            this.items = items;
        }

        public void setConvenience(ConvenienceVo convenience) {
            this.convenience = convenience;
        }

        @Override
        public void onClick(View v) {
            //去使用电费的Activity
            if (position == 0) {
                // The four fixed tiles all start PaymentActivity and differ only in the "type"
                // extra, which equals the position.
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 0);
                activity.startActivity(intent);
            } else if (position == 1) {
                //去使用水费的Activity
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 1);
                activity.startActivity(intent);
            } else if (position == 2) {
                //去使用天燃气费的
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 2);
                activity.startActivity(intent);
            } else if (position == 3) {
                //去使用手机的
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("type", 3);
                activity.startActivity(intent);
            } else if (!StringUtils.isEmpty(convenience.title)) {
                // Only these five titles need location: with both providers off, a toast asks the
                // user to enable them and nothing opens. A tile at position 4 or later with an
                // empty title does nothing when tapped.
                if (convenience.title.equals("自行车") || convenience.title.equals("停车场") || convenience.title.equals("公共厕所") || convenience.title.equals("公交站") || convenience.title.equals("加油站")) {
                    if (!isOPen(activity)) {
                        ToastUtils.show(activity, "定位服务当前可能尚未打开，请设置打开！");
                    } else {
                        if (convenience.title.equals("自行车")) {
                            EventTracker.onEvent(activity, "EVENT_SERVICE_BICYCLE");
                            // Each nearby-search URL uses the tile title as the search word and
                            // appends nb_x and nb_y as the center; with the two-argument
                            // constructor, the center is 0.0, 0.0.
                            BrowserActivity.launch(activity, convenience.title, "https://map.baidu.com/mobile/webapp/search/search/foo=bar&qt=s&wd=自行车&c=179&searchFlag=sort&center_rank=1&nb_x="
                                    + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (convenience.title.equals("停车场")) {
                            EventTracker.onEvent(activity, "EVENT_SERVICE_PARK");
                            BrowserActivity.launch(activity, convenience.title, "https://map.baidu.com/mobile/webapp/search/search/foo=bar&qt=s&wd=停车场&c=179&searchFlag=sort&center_rank=1&nb_x="
                                    + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (convenience.title.equals("公共厕所")) {
                            EventTracker.onEvent(activity, "EVENT_SERVICE_LATRINE");
                            BrowserActivity.launch(activity, convenience.title, "https://map.baidu.com/mobile/webapp/search/search/foo=bar&qt=s&wd=公共厕所&c=179&searchFlag=sort&center_rank=1&nb_x="
                                    + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (convenience.title.equals("公交站")) {
                            EventTracker.onEvent(activity, "EVENT_SERVICE_BUS_STOP");
                            BrowserActivity.launch(activity, convenience.title, "https://map.baidu.com/mobile/webapp/search/search/foo=bar&qt=s&wd=公交站&c=179&searchFlag=sort&center_rank=1&nb_x="
                                    + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        } else if (convenience.title.equals("加油站")) {
                            EventTracker.onEvent(activity, "EVENT_SERVICE_GAS_STATION");
                            BrowserActivity.launch(activity, convenience.title, "https://map.baidu.com/mobile/webapp/search/search/foo=bar&qt=s&wd=加油站&c=179&searchFlag=sort&center_rank=1&nb_x="
                                    + nb_x + "&nb_y=" + nb_y + "&da_src=indexnearbypg.nearby/center_name=我的位置");
                        }
                    }
                } else {//统计点击事件
                    // Four known titles log their own event first; every other title just opens
                    // its linkUrl in the in-app browser, with the title as heading.
                    if (convenience.title.equals("数据浙江")) {
                        EventTracker.onEvent(activity, "EVENT_SERVICE_DATA");
                    } else if (convenience.title.equals("地质灾害预报")) {
                        EventTracker.onEvent(activity, "EVENT_SERVICE_DISASTER");
                    } else if (convenience.title.equals("天气预报")) {
                        EventTracker.onEvent(activity, "EVENT_SERVICE_WEATHER");
                    } else if (convenience.title.equals("彩票开奖")) {
                        EventTracker.onEvent(activity, "EVENT_SERVICE_LOTTERY");
                    }
                    BrowserActivity.launch(activity, convenience.title, convenience.linkUrl);
                }
            }
        }
    }
}

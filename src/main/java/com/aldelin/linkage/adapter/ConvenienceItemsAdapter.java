/*
 * Shows medals in a grid, one item_medal_gridview cell per MedalEntity from the inherited mList.
 * Cells are recycled through a ViewHolder kept in the view's tag. Each cell shows the medal name
 * and a dark or light image, depending on whether the medal is held.
 */
package com.aldelin.linkage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldelin.linkage.R;
import com.aldelin.linkage.api.entity.MedalEntity;
import com.aldelin.linkage.widget.RemoteImageView;

public class ConvenienceItemsAdapter extends ListAdapter<MedalEntity> {
    private Context context;

    public ConvenienceItemsAdapter(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_medal_gridview, null);
            holder = new ViewHolder();

            holder.imageView = (RemoteImageView) convertView.findViewById(R.id.imageView);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            // Placeholder shown while the image loads and again if loading fails.
            holder.imageView.setDefaultImageResource(R.drawable.medal_default);
            holder.imageView.setErrorImageResource(R.drawable.medal_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MedalEntity mMedal = mList.get(position);
        // A null name is shown as empty text, so a recycled cell never keeps the previous medal's
        // name.
        holder.name.setText(mMedal.medalName != null ? mMedal.medalName : "");
        // isHave 0 picks the dark image and 1 the light one. Any other value, or an empty URL,
        // falls back to medal_default. Backslashes in the URL become forward slashes, so a\b.png
        // turns into a/b.png.
        if (mMedal.isHave == 0 && !TextUtils.isEmpty(mMedal.medalDarkImg)) {
            holder.imageView.setImageUri(mMedal.medalDarkImg.replace("\\", "/"));
        } else if (mMedal.isHave == 1 && !TextUtils.isEmpty(mMedal.medalLightImg)) {
            holder.imageView.setImageUri(mMedal.medalLightImg.replace("\\", "/"));
        } else {
            holder.imageView.setImageResource(R.drawable.medal_default);
        }
        return convertView;
    }

    public class ViewHolder {
        private RemoteImageView imageView;
        private TextView name;
    }
}

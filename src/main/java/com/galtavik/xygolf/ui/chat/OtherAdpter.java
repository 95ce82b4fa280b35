/*
 * Feeds one page of a paged grid of image-and-title cells, eight cells per page. The constructor
 * reads a map of titles to image resource ids from the application object. It copies that map into
 * two parallel lists in the map's iteration order, so index i in both lists describes the same
 * entry. Each grid position becomes a list index by adding eight times the page number. Positions
 * past the end of the lists render as blank cells.
 */
package com.galtavik.xygolf.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtavik.xygolf.AppApplication;
import com.galtavik.xygolf.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 界面gridview 滑动切换 每页8个
 */

public class OtherAdpter extends BaseAdapter {

    private LayoutInflater inflater;

    private Map<String, Integer> mOtherMap;
    private List<Integer> otherImgList = new ArrayList<Integer>();
    private List<String> otherTitleList = new ArrayList<String>();
    /**
     * Zero-based page number; page 2 covers list indexes 16 through 23.
     */
    private int currentPage = 0;

    public OtherAdpter(Context context, int currentPage) {
        inflater = LayoutInflater.from(context);
        this.currentPage = currentPage;
        mOtherMap = AppApplication.context().getOtherMap();
        initData();
    }

    private void initData() {
        Iterator iter = mOtherMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int imgResId = (Integer) entry.getValue();
            otherImgList.add(imgResId);
            String strId = (String) entry.getKey();
            otherTitleList.add(strId);
        }
    }

    @Override
    public int getCount() {
        // Always eight, so every page shows a full grid; on the last page, cells beyond the data
        // are drawn blank.
        return 8;
    }

    @Override
    public Object getItem(int position) {
        int currentIndex = currentPage * 8 + position;
        // Returns null for positions past the data, for example position 5 on page 1 when only 12
        // entries exist, since index 13 is out of range.
        return currentIndex < otherImgList.size() ? otherImgList.get(currentIndex) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.other_item_layout, null, false);
            holder.otherIV = ((ImageView) convertView.findViewById(R.id.other_iv));
            holder.otherTv = ((TextView) convertView.findViewById(R.id.other_tv));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // index into the full list: each page holds 8 items
        int currentIndex = currentPage * 8 + position;
        if (currentIndex < otherImgList.size()) {
            holder.otherIV.setImageResource(otherImgList.get(currentIndex));
            holder.otherTv.setText(otherTitleList.get(currentIndex));
        } else {
            // A recycled cell may still hold an earlier item's image and title, so both are
            // cleared here.
            holder.otherIV.setImageDrawable(null);
            holder.otherIV.setBackgroundDrawable(null);
            holder.otherTv.setText("");
        }
        return convertView;
    }

    public static class ViewHolder {
        ImageView otherIV;
        TextView otherTv;
    }
}

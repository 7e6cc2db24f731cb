/*
 * Adapter for the cashier grid. It builds each cell in code as an icon above a name and highlights
 * the selected position. A click stores that position and refreshes the grid, and getPayType
 * returns the platform at the selected position.
 */
package com.drateno.android.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateno.sdk.adapter.callback.Yodo1PayViewCallback;

import java.util.ArrayList;

/**
 * 收银台支付方式按钮(图标+名称)，点击即选中；默认选中第一个
 */
public class Yodo1CashierGridViewAdapter extends BaseAdapter {
    /**
     * Opaque light blue, in ARGB, used as the background of the selected cell.
     */
    private static final int COLOR_SELECTED = 0xFFD6EBFF;

    private final Context context;
    private final ArrayList<PayTypeBean> data;
    /**
     * Index into data, starting at 0, so the first item is selected by default.
     */
    private int selected = 0;

    /**
     * 一个支付方式
     */
    public static class PayTypeBean {
        /** 图标drawable id */
        public int image;
        public String name;
        public Yodo1PayViewCallback.Platform payType;
    }

    public Yodo1CashierGridViewAdapter(Context context, ArrayList<PayTypeBean> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * 当前选中的支付方式，没有支付方式时为null
     */
    public Yodo1PayViewCallback.Platform getPayType() {
        // Guards against an empty list, where index 0 is out of range, and returns null in that
        // case.
        if (selected < 0 || selected >= data.size()) {
            return null;
        }
        return data.get(selected).payType;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new cell is built on every call and convertView is never reused, so each refresh
        // rebuilds every cell.
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER);
        // 8dp converted to pixels for the current screen density.
        int padding = UIUtils.dip2px(context, 8);
        item.setPadding(padding, padding, padding, padding);
        item.setBackgroundColor(position == selected ? COLOR_SELECTED : Color.TRANSPARENT);

        PayTypeBean bean = data.get(position);
        ImageView icon = new ImageView(context);
        icon.setLayoutParams(new LinearLayout.LayoutParams(UIUtils.dip2px(context, 48), UIUtils.dip2px(context, 48)));
        // An image id of 0 or less means no icon, and the 48dp slot stays blank.
        if (bean.image > 0) {
            icon.setImageResource(bean.image);
        }
        item.addView(icon);

        TextView name = new TextView(context);
        name.setText(bean.name);
        name.setTextColor(Color.BLACK);
        name.setGravity(Gravity.CENTER);
        item.addView(name);

        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position was captured as final when the cell was built; notifyDataSetChanged
                // then redraws the grid, so the old highlight clears and the new one shows.
                selected = position;
                notifyDataSetChanged();
            }
        });
        return item;
    }
}

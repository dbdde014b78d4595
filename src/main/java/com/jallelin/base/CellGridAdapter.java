package com.jallelin.base;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class CellGridAdapter extends BaseAdapter {
    final InteractiveImageView questionView;

    CellGridAdapter(InteractiveImageView questionView) {
        this.questionView = questionView;
    }

    @Override
    public int getCount() {
        // The grid is always 8 columns by 8 rows.
        return 64;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view;

        if (convertView == null) {
            view = new TextView(questionView.activity);
            // cellHeight must be set before the adapter is attached; CellGridShowListener does this.
            view.setHeight(questionView.cellHeight);
            view.setGravity(Gravity.LEFT);
        } else {
            // A recycled view may have shown another cell, so it is set up for this one below.
            view = (TextView) convertView;
        }
        // The view id carries the cell position, which CellClickListener uses to recover the
        // cell's coordinates.
        view.setId(position);

        String x = questionView.columnLabel(position);
        String y = questionView.rowLabel(position);

        view.setText(questionView.cellValues.get(x + y));

        if (questionView.cellValues.get(x + y) != null) {
            // Cells that already hold a value are shown in green.
            view.setBackgroundColor(Color.GREEN);
        } else {
            // Others are clear, also when the recycled view was green.
            view.setBackgroundColor(Color.TRANSPARENT);
        }

        view.setOnClickListener(new CellClickListener(this, view));

        return view;
    }
}

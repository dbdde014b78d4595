/*
 * Runs when the full-screen dialog appears, once its layout has a measured height. It sizes the
 * cells so eight rows fill the grid layout, so 800 pixels gives 100 per cell. It then draws the
 * bitmap behind the grid, attaches the 64-cell adapter and wires up the close button.
 */
package com.jallelin.base;

import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

class CellGridShowListener implements DialogInterface.OnShowListener {
    final ImageFullscreenClickListener fullscreenClick;

    CellGridShowListener(ImageFullscreenClickListener fullscreenClick) {
        this.fullscreenClick = fullscreenClick;
    }

    @Override
    public void onShow(DialogInterface dialog1) {
        LinearLayout gridLayout = (LinearLayout) fullscreenClick.questionView.fullscreenDialog.findViewById(ViewIds.grid_layout);

        // Must come before setAdapter, because the adapter reads cellHeight when it builds each
        // cell.
        fullscreenClick.questionView.cellHeight = gridLayout.getMeasuredHeight() / 8;

        GridView gridView = (GridView) fullscreenClick.questionView.fullscreenDialog.findViewById(ViewIds.image_view_grid);

        gridView.setBackgroundDrawable(new BitmapDrawable(fullscreenClick.bitmap));
        gridView.setAdapter(new CellGridAdapter(fullscreenClick.questionView));

        Button button = (Button) fullscreenClick.questionView.fullscreenDialog.findViewById(ViewIds.image_view_button);

        button.setOnClickListener(new ImageCloseClickListener(fullscreenClick.questionView));
    }
}

package com.cyvetix.pdftoexcel.model;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvetix.pdftoexcel.R;

/**
 * Holds the views of one recyclerview_item2 row so binding does not search the view tree again.
 */
public class FileViewHolder extends RecyclerView.ViewHolder {
    public TextView filenameView;
    public TextView statusView;
    public ProgressBar indeterminateProgress;
    public ProgressBar progressBar;
    public TextView progressText;
    public ImageView dropDownIcon;
    public LinearLayout dropDownLayout;
    public ImageView fileIcon;
    public ImageView retryIcon;
    public RelativeLayout rootLayout;

    /**
     * All lookups run once per inflated row. The field types must match the layout's views, or a
     * ClassCastException is thrown here. An id missing from the layout leaves its field null.
     */
    public FileViewHolder(View itemView) {
        super(itemView);
        filenameView = itemView.findViewById(R.id.filename_textview);
        statusView = itemView.findViewById(R.id.file_status_textview);
        indeterminateProgress = itemView.findViewById(R.id.progress_bar3);
        progressBar = itemView.findViewById(R.id.progress_bar2);
        fileIcon = itemView.findViewById(R.id.file_icon);
        retryIcon = itemView.findViewById(R.id.try_again);
        rootLayout = itemView.findViewById(R.id.root_recycler_view);
        dropDownIcon = itemView.findViewById(R.id.drop_down_icon);
        dropDownLayout = itemView.findViewById(R.id.drop_down_layout);
        progressText = itemView.findViewById(R.id.progress_bar_text);
    }

}

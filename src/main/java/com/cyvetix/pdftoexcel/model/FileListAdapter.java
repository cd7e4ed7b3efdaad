/*
 * Fills the rows of a file list in a RecyclerView. The row count comes from the items list given
 * at construction, while each row's content is read from the TransferState pending list at the
 * same position. For each row, onBindViewHolder sets the name, then uses the item's integer status
 * to choose the text color, icon, progress views and click listeners. Status 4 gets the open
 * action, statuses 5 to 9 are shown in red, and 8 and 9 add a retry icon. Statuses 1, 2, 3 and 10
 * show progress, drawn from TransferState. The listeners receive the adapter and the holder, and
 * read the adapter's package-private fields.
 */
package com.cyvetix.pdftoexcel.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvetix.pdftoexcel.R;
import com.cyvetix.pdftoexcel.Utils;
import com.cyvetix.pdftoexcel.activities.MainActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.download.DownloadFileService;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends RecyclerView.Adapter<FileViewHolder> {
    /**
     * Fields are package-private, so the listener classes in this package, which receive the
     * adapter as this, can reach them.
     */
    AppPreferences preferences;
    /**
     * Holds the caller's list by reference, so a change to that list changes getItemCount.
     */
    List<FileItem> items;
    MainActivity activity;
    ArrayList<FileItem> files;
    DownloadFileService downloadService;
    FirebaseAnalytics analytics;

    /**
     * The activity feeds TransferState and the preferences, while the separate context builds the
     * download service and the analytics instance.
     */
    public FileListAdapter(MainActivity activity, List<FileItem> items,Context context){
        this.items = items;
        this.activity = activity;
        // files is the pending list the rows show (the row listeners pass files.get(position)).
        files = TransferState.getInstance(activity).getPendingFiles();
        preferences = new AppPreferences(activity);
        downloadService = new DownloadFileService(context);
        analytics = FirebaseAnalytics.getInstance(context);
    }

    @Override
    public int getItemCount() {
        // The count comes from items, but binding indexes the TransferState pending list. That
        // list must therefore hold at least items.size() entries, or get(position) throws
        // IndexOutOfBoundsException.
        return items.size();
    }

    @Override
    public void onBindViewHolder(FileViewHolder holder, int position) {
        // Alternates row shading. Position 0 gets background_3, 1 gets background_2, 2 gets
        // background_3, and so on.
        if(position % 2 == 1){
            holder.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.background_2));
        } else {
            holder.rootLayout.setBackgroundColor(activity.getResources().getColor(R.color.background_3));
        }

        // Stores this holder on the item at the same position the row is being bound for.
        TransferState.getInstance(activity).getPendingFiles().get(position).setViewHolder(holder);
        String filename = TransferState.getInstance(activity).getPendingFiles().get(position).getName();
        // Drops the extension from the last dot onward. "report.v2.pdf" shows as "report.v2", a
        // name without a dot is shown whole, and ".pdf" shows as an empty string.
        if(TransferState.getInstance(activity).getPendingFiles().get(position).getName().contains(".")){
            filename = TransferState.getInstance(activity).getPendingFiles().get(position).getName()
                    .substring(0,TransferState.getInstance(activity).getPendingFiles().get(position).getName()
                            .lastIndexOf('.'));
        }
        holder.filenameView.setText(filename);
        // A recycled row drops the retry icon and the open action of the item it showed before;
        // the branches below set what this item has.
        holder.retryIcon.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        // Sets the generic text for the status first, and the branches below replace it. The
        // branches cover only statuses 1 to 10, so any other value keeps this text along with the
        // colors, icon, progress views and long-click listener left on the recycled holder.
        holder.statusView.setText(Utils.getStringStatus(TransferState.getInstance(activity)
                .getPendingFiles().get(position).getStatus(),activity));
        // Status 4: progress views are hidden, the text turns gray and the drop-down is shown.
        // This is the only branch that gives the whole row a click listener, the open-file action.
        // Every other status leaves the null set just above.
        if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 4){
            holder.statusView.setText(TransferState.getInstance(activity).getPendingFiles().get(position).getDate());
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.gray_text));
            holder.indeterminateProgress.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressText.setVisibility(View.INVISIBLE);
            holder.statusView.setText(TransferState.getInstance(activity).getPendingFiles().get(position).getSize());
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                    TransferState.getInstance(activity).getPendingFiles()
                            .get(position),activity));
            holder.fileIcon.setImageBitmap(icon);
            holder.dropDownIcon.setVisibility(View.VISIBLE);
            holder.dropDownLayout.setVisibility(View.VISIBLE);
            holder.dropDownLayout.setOnClickListener(new ItemClickListener(this,holder));
            holder.itemView.setOnLongClickListener(new ItemLongClickListener(this,holder));
            holder.itemView.setOnClickListener(new OpenFileClickListener(this,holder));

        }
        // Statuses 5 to 9 share the red text and hidden progress views. The nested branches differ
        // only in the retry icon and in which drop-down and long-click listener classes are
        // attached.
        if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 6
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 5
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 7
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 8
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 9){
            holder.statusView.setText(Utils.getStringStatus(TransferState.getInstance(activity)
                    .getPendingFiles().get(position).getStatus(),activity));
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.red));
            holder.indeterminateProgress.setVisibility(View.INVISIBLE);
            holder.progressBar.setVisibility(View.INVISIBLE);
            holder.progressText.setVisibility(View.INVISIBLE);
            // Status 8 wires retry to RetryClickListener, which also receives the bound position.
            if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 8){
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.retryIcon.setOnClickListener(new RetryClickListener(this, holder, position));
                holder.dropDownIcon.setVisibility(View.VISIBLE);
                holder.dropDownLayout.setVisibility(View.VISIBLE);
                holder.dropDownLayout.setOnClickListener(new ItemClickActionListener(this,holder));
                holder.itemView.setOnLongClickListener(new ItemLongClickActionListener(this,holder));
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
            } else if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 9){
                holder.retryIcon.setVisibility(View.VISIBLE);
                holder.retryIcon.setOnClickListener(new RetryDownloadClickListener(this,holder));
                holder.dropDownIcon.setVisibility(View.VISIBLE);
                holder.dropDownLayout.setVisibility(View.VISIBLE);
                holder.dropDownLayout.setOnClickListener(new ItemTapListener(this,holder));
                holder.itemView.setOnLongClickListener(new ItemHoldListener(this,holder));
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
            } else {
                // Statuses 5, 6 and 7 have no retry, so its listener is also removed here.
                holder.retryIcon.setVisibility(View.GONE);
                holder.retryIcon.setOnClickListener(null);
                holder.dropDownIcon.setVisibility(View.VISIBLE);
                holder.dropDownLayout.setVisibility(View.VISIBLE);
                holder.dropDownLayout.setOnClickListener(new ItemClickHandler(this,holder));
                holder.itemView.setOnLongClickListener(new ItemLongClickHandler(this,holder));
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
            }
        }
        // In-progress statuses hide the drop-down and keep the gray text. Each inner branch sets
        // the icon and picks indeterminate or determinate progress.
        if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 1
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 10
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 2
                || TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 3){
            holder.statusView.setText(Utils.getStringStatus(TransferState.getInstance(activity)
                    .getPendingFiles().get(position).getStatus(),activity));
            holder.statusView.setTextColor(activity.getResources().getColor(R.color.gray_text));
            holder.dropDownIcon.setVisibility(View.INVISIBLE);
            holder.dropDownLayout.setVisibility(View.GONE);
            // Statuses 2 and 1 show only the spinner, with no percentage.
            if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 2){
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
                holder.indeterminateProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);
            } else if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 1){
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
                holder.indeterminateProgress.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.INVISIBLE);
                holder.progressText.setVisibility(View.INVISIBLE);
            } else if(TransferState.getInstance(activity).getPendingFiles().get(position).getStatus() == 10){
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
                holder.indeterminateProgress.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(TransferState.getInstance(activity).getTotalCount());
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(TransferState.getInstance(activity).getTotalCount()+" %");
            } else {
                Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), Utils.getIconResourceId(
                        TransferState.getInstance(activity).getPendingFiles()
                                .get(position),activity));
                holder.fileIcon.setImageBitmap(icon);
                holder.indeterminateProgress.setVisibility(View.INVISIBLE);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.progressBar.setProgress(TransferState.getInstance(activity).getProgress());
                holder.progressText.setVisibility(View.VISIBLE);
                holder.progressText.setText(TransferState.getInstance(activity).getProgress()+" %");
            }
            // Set after the inner branch, so all four in-progress statuses share this long-click
            // menu.
            holder.itemView.setOnLongClickListener(new ItemLongClickMenuListener(this,holder));
        }
    }

    @Override
    public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout parameters but with attachToRoot false, because
        // RecyclerView attaches the row itself.
        View v = LayoutInflater.from(activity).inflate(R.layout.recyclerview_item2,parent,false);
        return new FileViewHolder(v);
    }
}

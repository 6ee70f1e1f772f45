/*
 * Shows every favorite recorded by sph as a row whose icon and tap behavior depend on the
 * favorite's class name. onCreateView copies sph.getFavorites().values() into a list once and
 * hands it to FavoriteAdapter. A FavoriteHolder opens a downloaded PDF or video, opens
 * ProductActivity for a product, or starts a URLDownloadTask with itself as the TaskDelegate. When
 * the download finishes, taskFinished swaps the icon, gives it a listener that opens the file, and
 * records a Download through sph.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.MainActivity;
import com.talvalio.pev2.ProductActivity;
import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Download;
import com.talvalio.pev2.model.Favorite;
import com.talvalio.pev2.model.Product;
import com.talvalio.pev2.model.ProductGroup;
import com.talvalio.pev2.tasks.TaskDelegate;
import com.talvalio.pev2.tasks.URLAsyncTask;
import com.talvalio.pev2.tasks.URLDownloadTask;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListFragment extends MainFragment {

    // Fields
    private FavoriteAdapter mAdapter;
    private RecyclerView mFavoriteListRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);
        mFavoriteListRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mFavoriteListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The values are copied into a list so rows can be indexed by position; row order follows
        // values(), and this code builds the list only here.
        List<Favorite> favoriteList = new ArrayList<>(sph.getFavorites().values());

        mAdapter = new FavoriteAdapter(favoriteList);
        mFavoriteListRecyclerView.setAdapter(mAdapter);
        mFavoriteListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));

        return view;
    }

    // Inner Classes
    private class FavoriteAdapter extends RecyclerView.Adapter<FavoriteHolder> {

        // Fields
        private List<Favorite> mFavorites;

        // Constructor
        public FavoriteAdapter(List<Favorite> favorites) {
            // Stored by reference; positions run from 0 to size() - 1.
            mFavorites = favorites;
        }

        // Methods
        @Override
        @NonNull
        public FavoriteHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row uses favorite_list_item, which holds the icon and the progress bar that
            // taskStarted and taskFinished toggle.
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.favorite_list_item, parent, false);
            return new FavoriteHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull FavoriteHolder holder, int position) {
            holder.bindFavorite(mFavorites.get(position));
        }

        @Override
        public int getItemCount() {
            return mFavorites.size();
        }

    }

    /**
     * One favorite row that also receives the callbacks of the downloads it starts, because it
     * passes itself as the delegate.
     */
    private class FavoriteHolder extends RecyclerView.ViewHolder implements View.OnClickListener, TaskDelegate {

        // Fields
        private Favorite mFavorite;
        /**
         * The company looked up for the current row; it is set only when the class is not "Dipra".
         */
        private Company mCompany;
        public TextView mTitleView;
        public TextView mSubtitleView;
        public ImageView mIconView;
        public ProgressBar mProgressBar;

        // Constructor
        public FavoriteHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mTitleView = view.findViewById(R.id.favorite_title);
            mSubtitleView = view.findViewById(R.id.favorite_subtitle);
            mIconView = view.findViewById(R.id.favorite_action_icon);
            mProgressBar = view.findViewById(R.id.favorite_progress_bar);
        }

        // Methods
        public void bindFavorite(Favorite favorite) {
            mFavorite = favorite;
            mTitleView.setText(mFavorite.getTitle());

            // The download icon is the fallback for a downloadable class that sph does not yet
            // report as downloaded.
            int id = R.drawable.ic_download_grey;

            // Example: a "Video" favorite that sph reports downloaded gets the play icon, and one
            // not yet downloaded keeps ic_download_grey; "Product" always gets ic_goto. Unknown
            // classes take the default branch, the same as "PDF".
            switch(mFavorite.getClassName()) {
                case "Product":
                    id = R.drawable.ic_goto;
                    break;
                case "Video":
                    id = sph.isDownloaded(mFavorite) ? R.drawable.ic_play_video_grey : id;
                    break;
                case "PDF":
                case "Dipra":
                default:
                    id = sph.isDownloaded(mFavorite) ? R.drawable.ic_document_grey : id;
            }

            mIconView.setImageResource(id);

            // Only "Dipra" rows skip the company lookup and use a fixed subtitle.
            if(!mFavorite.getClassName().equals("Dipra")) {
                mCompany = db.getCompany(mFavorite.getIdCompany());
                mSubtitleView.setText(mCompany.getTitle());
            } else {
                mSubtitleView.setText("Ductile Iron Pipe");
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // "PDF" and "Dipra" download or open a PDF, "Product" opens its page and "Video"
            // downloads or plays. Tapping a row of any other class starts nothing.
            switch(mFavorite.getClassName()) {
                case "PDF":
                case "Dipra":
                    // isDownloaded decides between opening the PDF at the favorite's filepath and
                    // downloading from that same filepath.
                    if(sph.isDownloaded(mFavorite)) {
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mFavorite.getFilepath()),"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        // this is the holder, so the task's callbacks update this row; the task
                        // and path sit in the fragment's mAsyncTask and mFilepath and run here
                        // only when hasWritePermissions returns true.
                        mAsyncTask = new URLDownloadTask(mActivity, this);
                        mFilepath = mFavorite.getFilepath();
                        if(hasWritePermissions(DOWNLOAD_TASK_REQUEST_CODE)) {
                            mAsyncTask.execute(mFilepath);
                        }
                    }
                    break;
                case "Product":
                    // The favorite's id is used as a product id, then the product's company and
                    // that company's group are looked up, so ProductActivity receives the product
                    // together with its company and group.
                    Product product = db.getProduct(mFavorite.getId());
                    Company company = db.getCompany(product.getIdCompany());
                    ProductGroup group = db.getGroup(company.getIdGroup());
                    intent.setClass(mActivity, ProductActivity.class);
                    intent.putExtra(ProductListFragment.EXTRA_PRODUCT, product);
                    intent.putExtra(MainActivity.EXTRA_COMPANY, company);
                    intent.putExtra(MainActivity.EXTRA_PRODUCT_GROUP, group);
                    startActivity(intent);
                    break;
                case "Video":
                    if(sph.isDownloaded(mFavorite)) {
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mFavorite.getFilepath()),"video/mp4");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        // Same download path as for PDFs; only the icon and the opening listener
                        // chosen later in taskFinished differ.
                        mAsyncTask = new URLDownloadTask(mActivity, this);
                        mFilepath = mFavorite.getFilepath();
                        if(hasWritePermissions(DOWNLOAD_TASK_REQUEST_CODE)) {
                            mAsyncTask.execute(mFilepath);
                        }
                    }
                    break;
            }
        }

        @Override
        public void taskStarted(URLAsyncTask task) {
            // While connected, the icon gives way to the progress bar; otherwise the alert is
            // shown and the task is cancelled.
            if(nh.isConnected()) {
                mIconView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                nh.showConnectionAlert();
                task.cancel(true);
            }
        }

        @Override
        public void taskFinished(final String result) {
            // Hidden on every finish, whether the download failed or not.
            mProgressBar.setVisibility(View.INVISIBLE);
            // A failed download leaves the row's icon as it was.
            if(result == null) {
                mIconView.setVisibility(View.VISIBLE);
                return;
            }

            int id;

            // The icon is chosen by class: "PDF" gets ic_document_white, "Video" the play icon,
            // and any other class ic_document_grey.
            switch(mFavorite.getClassName()) {
                case "PDF":
                    id = R.drawable.ic_document_white;
                    break;
                case "Video":
                    id = R.drawable.ic_play_video_grey;
                    break;
                default:
                    id = R.drawable.ic_document_grey;
            }

            mIconView.setImageResource(id);
            mIconView.setVisibility(View.VISIBLE);
            // From here on, taps on the icon run this listener while taps elsewhere on the row
            // still reach onClick; it reads mFavorite at tap time.
            mIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // A video opens from the favorite's own filepath, and other classes open from
                    // result, the path the task returned.
                    if(mFavorite.getClassName().equals("Video")) {
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(mFavorite.getFilepath()),"video/mp4");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.parse(result),"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    mActivity.startActivity(intent);
                }
            });
            // Recorded with the downloaded file, as the other lists do, so that it opens from
            // Downloads.
            sph.addDownload(new Download(mFavorite.getClassName(), mFavorite.getId(), mFavorite.getIdCompany(), mFavorite.getTitle(), result));
        }

    }

}

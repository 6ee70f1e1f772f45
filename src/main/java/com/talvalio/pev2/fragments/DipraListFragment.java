/*
 * Lists the current company's Dipra items in a RecyclerView, each row with a title, a favorite
 * toggle and a download-or-open icon. onCreateView sets up the list, and updateUI fills it once
 * from db.getDipraList for mCompany's id. A DipraHolder is rebound to other items as rows scroll,
 * so its click listeners read mDipra at tap time. Tapping the download icon either opens the
 * stored PDF or starts a URLDownloadTask whose taskStarted and taskFinished callbacks return to
 * the same holder. That holder then records the download through sph and restores the row it now
 * shows.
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

import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Dipra;
import com.talvalio.pev2.tasks.TaskDelegate;
import com.talvalio.pev2.tasks.URLAsyncTask;
import com.talvalio.pev2.tasks.URLDownloadTask;

public class DipraListFragment extends MainFragment {

    // Fields
    private RecyclerView mDipraRecyclerView;
    /**
     * Replaced on each updateUI call; the adapter keeps the array it was given, so the rows
     * reflect the database only as of that call.
     */
    private DipraAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize View and RecyclerView
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);
        mDipraRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mDipraRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        updateUI();
        return view;
    }

    // Methods
    private void updateUI() {
        // The list is read once per call, for the company in the inherited mCompany; an empty
        // array gives zero rows.
        Dipra[] dipraList = db.getDipraList(mCompany.getId());
        mAdapter = new DipraAdapter(dipraList);
        mDipraRecyclerView.setAdapter(mAdapter);
        // updateUI runs once, from onCreateView, so the list gets a single divider decoration.
        mDipraRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));
    }

    // Inner Classes
    private class DipraAdapter extends RecyclerView.Adapter<DipraHolder> {

        // Fields
        private Dipra[] mDipras;

        // Constructor
        public DipraAdapter(Dipra[] dipras) {
            // The array is stored by reference, so getItemCount and onBindViewHolder read it
            // directly.
            mDipras = dipras;
        }

        // Methods
        @Override
        @NonNull
        public DipraHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.resource_list_item, parent, false);
            return new DipraHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DipraHolder holder, int position) {
            // position indexes the array directly and runs from 0 to getItemCount() - 1.
            holder.bindDipra(mDipras[position]);
        }

        @Override
        public int getItemCount() {
            return mDipras.length;
        }

    }

    /**
     * One row that binds a Dipra, toggles its favorite and acts as the TaskDelegate of the
     * downloads it starts, so the task's callbacks update this row's views.
     */
    private class DipraHolder extends RecyclerView.ViewHolder implements TaskDelegate {

        // Fields
        private Dipra mDipra;
        public ImageView mIconView;
        public TextView mTextView;
        public ImageView mFavoriteIconView;
        public ImageView mDownloadIconView;
        public ProgressBar mProgressBar;
        /**
         * Holds the holder itself because inside the anonymous click listener this means the
         * listener, and URLDownloadTask needs the holder as its delegate.
         */
        public TaskDelegate mDelegate = this;
        /**
         * The item whose download this holder started; the holder may show another item by the
         * time the download finishes.
         */
        private Dipra mDownloadDipra;
        /**
         * The constructor's download listener, set again on every bind because taskFinished
         * replaces it with one that opens that download's file.
         */
        private View.OnClickListener mDownloadListener;

        // Constructor
        public DipraHolder(View view) {
            super(view);

            mIconView = view.findViewById(R.id.favs_list_icon);
            mIconView.setImageResource(R.drawable.ic_dipra);
            // The tint comes from the fragment's company and is applied once per holder, since
            // every row in this list shares it.
            mIconView.setColorFilter(mCompany.getColor());
            mTextView = view.findViewById(R.id.favs_label);
            mFavoriteIconView = view.findViewById(R.id.favs_favorite_icon);
            mDownloadIconView = view.findViewById(R.id.favs_download_icon);
            mProgressBar = view.findViewById(R.id.download_progress_bar);

            mFavoriteIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads mDipra at tap time, so the toggle acts on whichever item the holder is
                    // bound to then and swaps the star icon to match the new state.
                    if(sph.isFavorited(mDipra)) {
                        sph.removeFavorite(mDipra);
                        mFavoriteIconView.setImageResource(R.drawable.ic_unfavorited_grey);
                    } else {
                        sph.addFavorite(mDipra);
                        mFavoriteIconView.setImageResource(R.drawable.ic_favorited_grey);
                    }
                }
            });
            mDownloadListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // If sph reports this item downloaded, the PDF at sph.getDownloadUri opens in
                    // a viewer; otherwise a download starts only when nh.isConnected is true, and
                    // nh.showConnectionAlert runs when it is not.
                    if(sph.isDownloaded(mDipra)) {
                        Intent intent = new Intent();
                        intent.setAction(android.content.Intent.ACTION_VIEW);
                        intent.setDataAndType(sph.getDownloadUri(mDipra),"application/pdf");
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // GRANT_READ_URI_PERMISSION lets the viewing app read the URI, and
                        // NO_HISTORY keeps the viewer off the back stack once the user leaves it.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    } else {
                        if(nh.isConnected()) {
                            // The task and path go into the fragment's fields mAsyncTask and
                            // mFilepath; this code runs the task only when hasWritePermissions
                            // returns true.
                            mAsyncTask = new URLDownloadTask(mActivity, mDelegate);
                            mFilepath = mDipra.getFilepath();
                            mDownloadDipra = mDipra;
                            if(hasWritePermissions(DOWNLOAD_TASK_REQUEST_CODE)) {
                                mAsyncTask.execute(mFilepath);
                            }
                        } else {
                            nh.showConnectionAlert();
                        }
                    }
                }
            };
            mDownloadIconView.setOnClickListener(mDownloadListener);
        }

        // Methods
        public void bindDipra(Dipra dipra) {
            // Called on every bind and again from taskFinished; it reads the favorite and
            // downloaded state from sph each time, so the icons follow the current records.
            mDipra = dipra;
            mTextView.setText(mDipra.getTitle());
            mFavoriteIconView.setImageResource(sph.isFavorited(mDipra) ? R.drawable.ic_favorited_grey: R.drawable.ic_unfavorited_grey);
            mDownloadIconView.setImageResource(sph.isDownloaded(mDipra) ? R.drawable.ic_document_grey : R.drawable.ic_download_grey);
            mDownloadIconView.setOnClickListener(mDownloadListener);
        }

        @Override
        public void taskStarted(URLAsyncTask task) {
            // While connected, the download icon gives way to the progress bar; otherwise the
            // alert is shown and the task is cancelled with interruption allowed.
            if(nh.isConnected()) {
                mDownloadIconView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                nh.showConnectionAlert();
                task.cancel(true);
            }
        }

        @Override
        public void taskFinished(final String result) {
            // The progress bar is hidden whether or not the download worked.
            mProgressBar.setVisibility(View.INVISIBLE);
            // A failed download leaves the row's icon as it was.
            if(result == null) {
                mDownloadIconView.setVisibility(View.VISIBLE);
                return;
            }
            mDownloadIconView.setImageResource(R.drawable.ic_document_grey);
            mDownloadIconView.setVisibility(View.VISIBLE);
            // This listener opens the file at result and stays on the icon until the next
            // bindDipra sets mDownloadListener back.
            mDownloadIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(result),"application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mActivity.startActivity(intent);
                }
            });
            // The path is set on the downloaded item before addDownload so the recorded download
            // carries it.
            mDownloadDipra.setPdf(result);
            sph.addDownload(mDownloadDipra);
            // A holder rebound during the download shows its own item again.
            if(mDipra != mDownloadDipra) {
                bindDipra(mDipra);
            }
        }

    }

}

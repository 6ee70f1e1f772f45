/*
 * Lists the company's videos from db in a RecyclerView. Each row toggles a favourite through sph,
 * and its download icon either plays a stored download or starts a URLDownloadTask. The row's
 * holder is the task's delegate: it shows a progress bar while the download runs and, on success,
 * saves the download through sph and switches the icon to play. Because RecyclerView reuses
 * holders, a holder keeps the video it is downloading apart from the video it currently shows.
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

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Video;
import com.talvalio.pev2.tasks.TaskDelegate;
import com.talvalio.pev2.tasks.URLAsyncTask;
import com.talvalio.pev2.tasks.URLDownloadTask;

public class VideoListFragment extends MainFragment {

    private RecyclerView mRecyclerView;
    private VideoAdapter mAdapter;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);
        mRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        updateUI();
        return view;
    }

    /**
     * Called only from onCreateView here; each call adds another divider decoration on top of any
     * earlier ones.
     */
    private void updateUI() {
        // The adapter keeps this array as given and shows one row per entry, in array order.
        Video[] videoList = db.getVideoList(mCompany.getId());

        mAdapter = new VideoAdapter(videoList);
        mRecyclerView.setAdapter(mAdapter);

        DividerItemDecoration itemDecorator = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        mRecyclerView.addItemDecoration(itemDecorator);
    }


    private class VideoAdapter extends RecyclerView.Adapter<VideoHolder> {

        private Video[] mVideos;

        public VideoAdapter(Video[] videos) {
            mVideos = videos;
        }

        @Override
        public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.resource_list_item, parent, false);
            return new VideoHolder(view);
        }

        @Override
        public void onBindViewHolder(VideoHolder holder, int position) {
            Video video = mVideos[position];
            holder.bindVideo(video);
        }

        @Override
        public int getItemCount() {
            return mVideos.length;
        }
    }

    /**
     * Each holder acts as the delegate of the download it starts, so progress and results update
     * only that row.
     */
    private class VideoHolder extends RecyclerView.ViewHolder implements TaskDelegate {

        /**
         * Inside the anonymous click listener `this` means the listener, so this field carries the
         * holder into the URLDownloadTask constructor.
         */
        public TaskDelegate mDelegate = this;

        public ImageView mIconView;
        public TextView mTextView;
        public ImageView mFavoriteIconView;
        public ImageView mDownloadIconView;
        public ProgressBar mProgressBar;

        /**
         * The video currently bound; both listeners read it at click time, so after a rebind they
         * act on the new video.
         */
        private Video mVideo;
        /**
         * The video whose download this holder started; the holder may show another video by the
         * time the download finishes.
         */
        private Video mDownloadVideo;
        /**
         * The constructor's download listener, set again on every bind because taskFinished
         * replaces it with one that plays that download.
         */
        private View.OnClickListener mDownloadListener;

        public VideoHolder(View view) {
            super(view);

            mIconView = view.findViewById(R.id.favs_list_icon);
            mIconView.setImageResource(R.drawable.ic_video);
            // The icon and colour filter are set once per holder, not on each bind.
            mIconView.setColorFilter(mCompany.getColor());

            mTextView = view.findViewById(R.id.favs_label);
            mFavoriteIconView = view.findViewById(R.id.favs_favorite_icon);
            mDownloadIconView = view.findViewById(R.id.favs_download_icon);
            mProgressBar = view.findViewById(R.id.download_progress_bar);

            mFavoriteIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sph.isFavorited(mVideo)) {
                        sph.removeFavorite(mVideo);
                        mFavoriteIconView.setImageResource(R.drawable.ic_unfavorited_grey);
                    } else {
                        sph.addFavorite(mVideo);
                        mFavoriteIconView.setImageResource(R.drawable.ic_favorited_grey);
                    }
                }
            });

            mDownloadListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A stored download plays through the URI from sph, with read permission
                    // granted to the receiving app.
                    if (sph.isDownloaded(mVideo)) {
                        Uri uri = sph.getDownloadUri(mVideo);

                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setDataAndType(uri, "video/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        startActivity(intent);
                    } else {
                        // mAsyncTask and mFilepath are not declared in this holder, so every row
                        // shares them; when write permission is missing, the task is created here
                        // but not executed.
                        mAsyncTask = new URLDownloadTask(mActivity, mDelegate);
                        mFilepath = mVideo.getFilepath();
                        mDownloadVideo = mVideo;

                        // Start the download only when write permission is already held
                        if (hasWritePermissions(DOWNLOAD_TASK_REQUEST_CODE)) {
                            mAsyncTask.execute(mFilepath);
                        }
                    }
                }
            };
            mDownloadIconView.setOnClickListener(mDownloadListener);
        }

        /**
         * Resets the row from sph state and restores the constructor's listener. If a holder
         * finished downloading video A and is then bound to video B, this drops the listener that
         * plays A's file.
         */
        public void bindVideo(Video video) {
            mVideo = video;
            mTextView.setText(mVideo.getTitle());

            mFavoriteIconView.setImageResource(sph.isFavorited(mVideo) ? R.drawable.ic_favorited_grey : R.drawable.ic_unfavorited_grey);
            mDownloadIconView.setImageResource(sph.isDownloaded(mVideo) ? R.drawable.ic_play_video_grey :R.drawable.ic_download_grey);
            mDownloadIconView.setOnClickListener(mDownloadListener);
        }

        // Task Delegate Functions
        public void taskStarted(URLAsyncTask task) {
            // When offline, the task is cancelled and the alert shown; the download icon stays
            // visible and the progress bar hidden.
            if (nh.isConnected()) {
                mDownloadIconView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            } else {
                nh.showConnectionAlert();
                task.cancel(true);
            }
        }

        public void taskFinished(final String result) {
            // The progress bar is hidden whether or not the download succeeded.
            mProgressBar.setVisibility(View.INVISIBLE);
            // A failed download leaves the row's icon as it was.
            if (result == null) {
                mDownloadIconView.setVisibility(View.VISIBLE);
                return;
            }
            mDownloadIconView.setImageResource(R.drawable.ic_play_video_grey);
            mDownloadIconView.setVisibility(View.VISIBLE);

            // The new listener plays the downloaded file as video/mp4 until the next bindVideo
            // puts the constructor's listener back.
            mDownloadIconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(result), "video/mp4");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                }
            });

            // Set on the downloaded video before addDownload so the stored record carries the
            // downloaded location.
            mDownloadVideo.setUrl(result);

            // Once recorded, later binds show the play icon and the constructor's listener plays
            // the video through sph.getDownloadUri.
            sph.addDownload(mDownloadVideo);

            // A holder rebound during the download shows its own video again.
            if (mVideo != mDownloadVideo) {
                // The icon and listener set above belong to mDownloadVideo; rebinding restores the
                // right ones for the video this row now shows.
                bindVideo(mVideo);
            }
        }
    }
}

/*
 * Shows every download recorded by sph as a row with a title, a subtitle and a type icon, and
 * opens the file when the row is tapped. onCreateView copies sph.getDownloads().values() into a
 * list once and hands it to DownloadAdapter, which binds each entry to a DownloadHolder. The
 * holder picks the icon, the subtitle and the MIME type from the download's class name: "Video"
 * plays as video/mp4, and any other class opens as a PDF.
 */
package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Company;
import com.talvalio.pev2.model.Download;

import java.util.ArrayList;
import java.util.List;

public class DownloadListFragment extends MainFragment {

    // Fields
    private DownloadAdapter mAdapter;
    private RecyclerView mDownloadListRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.group_list_fragment, container, false);
        mDownloadListRecyclerView = view.findViewById(R.id.group_list_recycler_view);
        mDownloadListRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // The map's values are copied into a list so the adapter can index them by position; rows
        // follow the order in which values() yields them, and an empty map gives an empty list.
        List<Download> downloadList = new ArrayList<>(sph.getDownloads().values());

        mAdapter = new DownloadAdapter(downloadList);
        mDownloadListRecyclerView.setAdapter(mAdapter);
        mDownloadListRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL));

        return view;
    }

    // Inner Classes
    private class DownloadAdapter extends RecyclerView.Adapter<DownloadHolder> {

        // Fields
        private List<Download> mDownloads;

        // Constructor
        public DownloadAdapter(List<Download> downloads) {
            // Stored by reference; bindings read it by position from 0 to size() - 1.
            mDownloads = downloads;
        }

        // Methods
        @Override
        @NonNull
        public DownloadHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(mActivity);
            View view = inflater.inflate(R.layout.download_list_item, parent, false);
            return new DownloadHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull DownloadHolder holder, int position) {
            holder.bindDownload(mDownloads.get(position));
        }

        @Override
        public int getItemCount() {
            return mDownloads.size();
        }

    }

    /**
     * The whole item view is the click target, so a tap anywhere on the row runs onClick with the
     * download bound last.
     */
    private class DownloadHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        // Fields
        private Download mDownload;
        /**
         * Holds the company looked up for the current row; it is set only for downloads whose
         * class is not "Dipra".
         */
        private Company mCompany;
        public TextView mTitleView;
        public TextView mSubtitleView;
        public ImageView mIconView;

        // Constructor
        public DownloadHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            mTitleView = view.findViewById(R.id.download_title);
            mSubtitleView = view.findViewById(R.id.download_subtitle);
            mIconView = view.findViewById(R.id.download_action_icon);
        }

        // Methods
        public void bindDownload(Download download) {
            mDownload = download;
            // Example: class "Video" gets the play icon, while "PDF" or "Dipra" fall through to
            // the document icon.
            mIconView.setImageResource(mDownload.getClassName().equals("Video") ? R.drawable.ic_play_video_grey : R.drawable.ic_document_grey);
            mTitleView.setText(mDownload.getTitle());
            // A "Dipra" row gets a fixed subtitle with no company lookup; every other class looks
            // up its company by getIdCompany and shows that company's title.
            if(mDownload.getClassName().equals("Dipra")) {
                mSubtitleView.setText("Ductile Iron Pipe");
            } else {
                mCompany = db.getCompany(mDownload.getIdCompany());
                mSubtitleView.setText(mCompany.getTitle());
            }
        }

        @Override
        public void onClick(View view) {
            Intent intent = new Intent();
            // Only the MIME type differs between the branches; the flags are the same, and
            // GRANT_READ_URI_PERMISSION lets the viewer read the parsed file URI.
            if(mDownload.getClassName().equals("Video")) {
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(mDownload.getFilepath()),"video/mp4");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(mDownload.getFilepath()),"application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            startActivity(intent);
        }

    }

}

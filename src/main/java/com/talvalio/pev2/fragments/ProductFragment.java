package com.talvalio.pev2.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talvalio.pev2.R;
import com.talvalio.pev2.model.PDF;
import com.talvalio.pev2.model.Product;
import com.talvalio.pev2.tasks.TaskDelegate;
import com.talvalio.pev2.tasks.URLAsyncTask;
import com.talvalio.pev2.tasks.URLDownloadTask;

import java.util.List;

/**
 * Shows one product: its title, description, favorite toggle, photo and PDF list. The fragment is
 * the delegate for the photo download. Each PDF row is the delegate for its own download.
 */
public class ProductFragment extends MainFragment
        implements TaskDelegate
{
    /************************************************************************************************/
    //													Variables													//
    /************************************************************************************************/

    public static final String EXTRA_PDF_URL = "com.trilixgroup.android.pe.pdf_url";

    private Product mProduct;

    //flag for products whose record type is a one-page product
    private boolean isOnePage;

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;

    //holds the product photo
    private ImageView photoImageView;


    /************************************************************************************************/
    //												Default Constructor												//
    /************************************************************************************************/

    public ProductFragment()
    {
        // The system recreates the fragment through this constructor, and onCreate reads the
        // product back from the arguments.
    }

    public ProductFragment(Product product)
    {
        // onCreate reads the product, and then its record type, from the arguments, which the
        // system keeps for a fragment that it recreates.
        Bundle arguments = new Bundle();
        arguments.putSerializable(ProductListFragment.EXTRA_PRODUCT, product);
        setArguments(arguments);
    }



    /************************************************************************************************/
    //													Lifecycle													//
    /************************************************************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mProduct = (Product) getArguments().getSerializable(ProductListFragment.EXTRA_PRODUCT);

        //determine if this is a one-page product
        isOnePage = mProduct.getRecordType().equals("one-page-product");
    }


    /**
     * Reads isOnePage, which onCreate sets before this runs. A one-page product shows a fixed
     * title and no favorite control.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.product, container, false);

        TextView titleTextView = view.findViewById(R.id.product_title);
        //for a one-page product, display the default title
        titleTextView.setText(isOnePage ? "Products" : mProduct.getTitle());

        //fill the description and make its links clickable
        TextView descriptionTextView = view.findViewById(R.id.product_description);
        descriptionTextView.setText(mProduct.getSafeDescription());
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        //link the favorite container and image view
        final RelativeLayout favoriteLayout = view.findViewById(R.id.favorite_container);
        final ImageView favoriteView = view.findViewById(R.id.product_favorite);

        //for a one-page product, simply hide the favorite layout
        if(!isOnePage)
        {
            //if the product was favorited, change the favorite button to a gray version
            if(sph.isFavorited(mProduct))
            {
                // Only the favorited state is set here. Otherwise the drawable from the layout
                // stays.
                favoriteView.setImageResource(R.drawable.ic_favorited_grey);
            }

            //when the favorite button is clicked
            favoriteView.setOnClickListener(new View.OnClickListener()
            {
                // Each click reads the stored favorite state again instead of keeping a local
                // flag, so the icon follows what is saved.
                @Override
                public void onClick(View v)
                {
                    //if the product was already favorited, remove it from the saved preferences
                    if(sph.isFavorited(mProduct))
                    {
                        sph.removeFavorite(mProduct);
                        //change the image to an unfavorited image
                        favoriteView.setImageResource(R.drawable.ic_unfavorited_grey);
                    }
                    //if the product has not been favorited, save it to preferences
                    else
                    {
                        sph.addFavorite(mProduct);
                        //change the image to favorited image
                        favoriteView.setImageResource(R.drawable.ic_favorited_grey);
                    }
                }
            });
        }
        else
        {
            // INVISIBLE rather than GONE keeps the container's space, so the views around it do
            // not shift.
            favoriteLayout.setVisibility(View.INVISIBLE);
        }


        //create a reference to the product image view and fill it with data
        photoImageView = view.findViewById(R.id.product_photo);

        //if a photo for the product exists
        if(mProduct.getPhoto() != null)
        {
            //check if the photo is already cached on the device
            if(sph.isProductCached(mProduct.getId()))
            {
                //parse the uri of the photo
                Uri photoURI = Uri.parse(sph.getProductPhoto(mProduct.getId()));
                //set the uri as the image view
                photoImageView.setImageURI(photoURI);
            }
            //if the photo has not been downloaded and a connection exists
            else if(nh.isConnected())
            {
                String url = mProduct.getPhoto().replaceFirst("^http://", "https://");

                //create a new instance of the task and replace the existing one
                mAsyncTask = new URLDownloadTask(mActivity, this);

                //set the file path for the photo
                mFilepath = url;

                // The download starts only if hasWritePermissions returns true. If not, the photo
                // view stays visible with no image.
                if(hasWritePermissions(DOWNLOAD_TASK_REQUEST_CODE))
                {
                    mAsyncTask.execute(mFilepath);
                }
            }
            //otherwise, hide the image view
            else
            {
                photoImageView.setVisibility(View.GONE);
            }
        }
        //otherwise, hide the image view
        else
        {
            photoImageView.setVisibility(View.GONE);
        }

        //get a list of PDFs for this product
        List<PDF> pdfs = db.getPDFList(mProduct.getId());

        //if the list of PDFs is not empty
        if(!pdfs.isEmpty())
        {
            //create a reference to the recycler view and its layout manager
            mRecyclerView = view.findViewById(R.id.product_pdf_recycler_view);
            // The recycler view gets a layout manager and adapter only when the product has at
            // least one PDF.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            //construct and set the recycler view adapter
            mAdapter = new PDFAdapter(pdfs);
            mRecyclerView.setAdapter(mAdapter);
        }

        return view;
    }


    /************************************************************************************************/
    //										Task Delegate Methods														//
    /************************************************************************************************/

    @Override
    public void taskFinished(String result)
    {
        //a failed download leaves the photo view empty
        if(result == null)
        {
            return;
        }

        // result is the saved photo location. It is stored under the product id, so later views
        // load the cached photo instead of downloading again.
        Uri destinationUri = Uri.parse(result);
        sph.addProduct(mProduct.getId(), result);

        photoImageView.setImageURI(destinationUri);
    }


    /**
     * The photo needs no progress display, so nothing happens when its download starts.
     */
    @Override
    public void taskStarted(URLAsyncTask asyncTask)
    {

    }



    /************************************************************************************************/
    //												Sub Classes														//
    /************************************************************************************************/

    //adapter for the product's PDFs
    private class PDFAdapter extends RecyclerView.Adapter<PDFHolder>
    {
        private List<PDF> mPdfs;

        public PDFAdapter(List<PDF> forms) { mPdfs = forms; }

        @Override
        public PDFHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.product_document_list_item, parent, false);
            return new PDFHolder(view);
        }


        @Override
        public void onBindViewHolder(PDFHolder holder, int position)
        {
            holder.bindAttribute(mPdfs.get(position));
        }


        @Override
        public int getItemCount()
        {
            return mPdfs.size();
        }
    }


    //holder for a single PDF row
    private class PDFHolder extends RecyclerView.ViewHolder implements TaskDelegate
    {
        //pdf that is attached to this view
        private PDF mPDF;

        //task delegate instance
        private TaskDelegate mDelegate;

        //pdf whose download this holder started; the holder may show another pdf when it finishes
        private PDF mDownloadPDF;

        //the constructor's download listener, set again on every bind because taskFinished
        //replaces it with one that opens that download's file
        private View.OnClickListener mDownloadListener;

        public TextView mTextView;
        public ImageView mDownloadIconView;
        public ProgressBar mProgressBar;

        public PDFHolder(View view)
        {
            super(view);

            // The click listener below is an anonymous class, where "this" is the listener. This
            // field lets it pass the holder as the download delegate.
            mDelegate = this;

            mTextView = view.findViewById(R.id.pdf_label);
            mDownloadIconView = view.findViewById(R.id.pdf_download_icon);
            mProgressBar = view.findViewById(R.id.product_progress_bar);

            // Set once per holder, but mPDF is read at click time, so the click acts on whichever
            // PDF was bound last.
            mDownloadListener = new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    //if the pdf has already been downloaded
                    if(sph.isDownloaded(mPDF))
                    {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);

                        // The saved copy opens through the URI stored when it was downloaded.
                        intent.setDataAndType(sph.getDownloadUri(mPDF), "application/pdf");

                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                        //start intent so that the pdf will open
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        // Grants the viewer app read access to a content URI it does not own.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity(intent);
                    }
                    //otherwise, continue with the download of the pdf
                    else
                    {
                        //create a new instance of the async task
                        mAsyncTask = new URLDownloadTask(mActivity, mDelegate);

                        //set the file path
                        mFilepath = mPDF.getFilepath();
                        mDownloadPDF = mPDF;

                        //execute the task
                        if(hasWritePermissions(DOWNLOAD_TASK_REQUEST_CODE))
                        {
                            mAsyncTask.execute(mFilepath);
                        }
                    }
                }
            };
            mDownloadIconView.setOnClickListener(mDownloadListener);
        }


        /**
         * The PDF gets the product's company id on every bind, before the downloaded check below.
         */
        public void bindAttribute(PDF pdf)
        {
            mPDF = pdf;
            mPDF.setIdCompany(mProduct.getIdCompany());
            mTextView.setText(pdf.getTitle());

            // Holders are recycled across rows, so the icon is reset from the stored state on each
            // bind.
            mDownloadIconView.setImageResource(sph.isDownloaded(mPDF)
                    ? R.drawable.ic_document_white
                    : R.drawable.ic_download_white);
            mDownloadIconView.setOnClickListener(mDownloadListener);
        }


        /************************************************************************************************/
        //											Task Delegate Methods												//
        /************************************************************************************************/

        @Override
        public void taskStarted(URLAsyncTask asyncTask)
        {
            //if there is a connection, show the progress bar and hide the download icon
            if(nh.isConnected())
            {
                mDownloadIconView.setVisibility(View.INVISIBLE);
                mProgressBar.setVisibility(View.VISIBLE);
            }
            //if there is no connection, display error alert and cancel the thread
            else
            {
                nh.showConnectionAlert();
                // The task is cancelled before it runs any further, and the row's icon stays as it
                // was.
                asyncTask.cancel(true);
            }
        }

        /**
         * Swaps the click listener so later taps open the file at result directly.
         */
        @Override
        public void taskFinished(final String result)
        {
            mProgressBar.setVisibility(View.INVISIBLE);

            //a failed download leaves the row's icon as it was
            if(result == null)
            {
                mDownloadIconView.setVisibility(View.VISIBLE);
                return;
            }

            mDownloadIconView.setImageResource(R.drawable.ic_document_white);
            mDownloadIconView.setVisibility(View.VISIBLE);

            mDownloadIconView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);

                    //parse the downloaded uri
                    Uri destinationUri = Uri.parse(result);

                    intent.setDataAndType(destinationUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    //start intent so that the pdf will open
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mActivity.startActivity(intent);
                }
            });

            //set the filepath for the downloaded pdf and save in shared preferences
            mDownloadPDF.setPdf(result);
            // Saving the PDF with its new path makes isDownloaded true on later binds and clicks.
            sph.addDownload(mDownloadPDF);

            //a holder rebound during the download shows its own pdf again
            if(mPDF != mDownloadPDF)
            {
                bindAttribute(mPDF);
            }
        }

    }
}

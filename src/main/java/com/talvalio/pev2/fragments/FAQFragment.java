package com.talvalio.pev2.fragments;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talvalio.pev2.R;
import com.talvalio.pev2.model.Faq;

/**
 * Shows one FAQ: its title and its HTML answer, with clickable links.
 */
public class FAQFragment extends Fragment {

    private Faq mFaq;

    public FAQFragment() {
        // The system recreates the fragment through this constructor, and onCreateView reads the
        // FAQ back from the arguments.
    }

    public FAQFragment(Faq faq) {
        Bundle arguments = new Bundle();
        arguments.putSerializable(FaqListFragment.EXTRA_FAQ, faq);
        setArguments(arguments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFaq = (Faq) getArguments().getSerializable(FaqListFragment.EXTRA_FAQ);
        View view = inflater.inflate(R.layout.faq, container, false);

        TextView titleTextView = view.findViewById(R.id.faq_title);
        titleTextView.setText(mFaq.getTitle());

        TextView descriptionTextView = view.findViewById(R.id.faq_description);
        descriptionTextView.setText(Html.fromHtml(mFaq.getDescription()));
        descriptionTextView.setMovementMethod(LinkMovementMethod.getInstance());

        return view;
    }
}

/*
 * Builds a fragment whose view is a JavaScript-enabled WebView that loads Constants.HELP_URL,
 * while newInstance packs two optional strings into the arguments Bundle that onCreate reads back
 * into fields.
 */
package com.pelratro.subway.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelratro.subway.R;
import com.pelratro.subway.Utils.Constants;

/**
 * The help page ("Ayuda") inside the main screen: the same page WebActivity shows, in a WebView
 * with JavaScript on. Links open in the same WebView.
 */
public class AyudaFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    private WebView webView;

    public AyudaFragment() {
        // Required empty public constructor
    }

    /**
     * The strings go into the arguments Bundle rather than plain fields, so they survive when the
     * system recreates the fragment through the empty constructor.
     */
    public static AyudaFragment newInstance(String param1, String param2) {
        AyudaFragment fragment = new AyudaFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was created with the empty constructor rather
        // than newInstance; both fields then keep their null default.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ayuda, container, false);
        webView = (WebView) view.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // onCreateView runs again whenever the view is rebuilt, for example on return from the
        // back stack, so the page is fetched anew each time.
        webView.loadUrl(Constants.HELP_URL);
        return view;
    }
}

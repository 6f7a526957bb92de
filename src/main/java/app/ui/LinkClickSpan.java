package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

/** A link in a message text: a tap opens its url. */
public final class LinkClickSpan extends ClickableSpan {
    public final TextView textView;
    public final String url;

    public LinkClickSpan(TextView textView, String url) {
        this.textView = textView;
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        try {
            textView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app opens the link; the tap does nothing.
        }
    }
}

/* Stand-in for Google Play services' com.google.android.gms.common.SignInButton (not served here): a FrameLayout
 * holding its label; size and colour scheme are ignored. */
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class SignInButton extends FrameLayout {

    public SignInButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView label = new TextView(context);
        label.setText("Sign in with Google");
        addView(label);
    }

    public void setSize(int buttonSize) {
    }

    public void setColorScheme(int colorScheme) {
    }
}

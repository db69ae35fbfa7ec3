package com.selnodor.mpsc.ui;

import android.os.Bundle;

import com.selnodor.mpsc.R;

/**
 * The organizer's contact details; the e-mail and phone are links to mail and the dialer.
 */
public class ContactOrganizer extends XPBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.common);
        setContentView(R.layout.activity_contact);
        showHeader("Contact Organizer");
    }
}

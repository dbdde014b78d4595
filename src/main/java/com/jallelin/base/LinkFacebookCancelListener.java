/*
 * Negative-button listener for the link-with-Facebook prompt; it holds the originating click
 * listener, and its click runs no code.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class LinkFacebookCancelListener
    implements DialogInterface.OnClickListener
{
    final LinkFacebookClickListener listener;

    LinkFacebookCancelListener(LinkFacebookClickListener linkfacebookclicklistener)
    {
        listener = linkfacebookclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}

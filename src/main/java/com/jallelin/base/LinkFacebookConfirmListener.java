/*
 * Positive-button listener for the link prompt. It starts linking by calling linkFacebook on the
 * profile activity, reached through the originating click listener.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class LinkFacebookConfirmListener
    implements DialogInterface.OnClickListener
{
    final LinkFacebookClickListener listener;

    LinkFacebookConfirmListener(LinkFacebookClickListener linkfacebookclicklistener)
    {
        listener = linkfacebookclicklistener;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
        listener.activity.linkFacebook();
    }
}

/*
 * Button listener for the alert FacebookLinkHandler shows when linking fails; it holds that
 * handler, and its click runs no code.
 */
package com.jallelin.base;

import android.content.DialogInterface;

class FacebookLinkDialogListener
    implements DialogInterface.OnClickListener
{
    final FacebookLinkHandler handler;

    FacebookLinkDialogListener(FacebookLinkHandler facebooklinkhandler)
    {
        handler = facebooklinkhandler;
    }

    public void onClick(DialogInterface dialoginterface, int i)
    {
    }
}

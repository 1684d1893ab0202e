/*
 * Gets Glide's request manager for a context, typed as GlideRequestManager so typed chains start
 * here.
 */
package com.selmetix.commonlib.glide;

import android.content.Context;

import com.bumptech.glide.Glide;

public final class GlideHelper
{
    public static GlideRequestManager with(Context context)
    {
        return (GlideRequestManager) Glide.with(context);
    }
}

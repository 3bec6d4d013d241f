/*
 * Maps a URI to a file path, or null when no case matches.
 */
package com.dorrofen

import android.content.Context
import android.net.Uri
import android.os.Environment

object UriPathResolver {
    fun resolvePath(context: Context, uri: Uri): String? = when {
        uri.scheme == "file" -> uri.path
        // Tested before the generic content case, since these URIs also have the content scheme.
        uri.authority == "com.android.externalstorage.documents" -> {
            // E.g. primary:b.pdf splits once into primary and b.pdf; a segment without a colon
            // throws here.
            val (volume, path) = uri.lastPathSegment!!.split(":", limit = 2)
            if (volume == "primary") "${Environment.getExternalStorageDirectory()}/$path" else null
        }
        uri.scheme == "content" -> context.contentResolver.query(uri, arrayOf("_data"), null, null, null)?.use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        else -> null
    }
}

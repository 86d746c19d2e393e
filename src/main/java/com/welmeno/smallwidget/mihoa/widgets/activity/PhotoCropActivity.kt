// Picks an image, centre-crops it to a square PNG in filesDir and returns its uri as "cropped_uri"
package com.welmeno.smallwidget.mihoa.widgets.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import java.io.File
import java.io.FileOutputStream

class PhotoCropActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on a fresh start, so a recreated activity waits for the pending result instead of
        // opening a second picker.
        if (savedInstanceState == null) {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 1)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val uri = data?.data
        // A result other than OK, a missing uri, an unreadable stream or an image that won't
        // decode all end up as RESULT_CANCELED.
        val source = if (resultCode == RESULT_OK && uri != null) {
            contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }
        } else null
        if (source == null) {
            setResult(RESULT_CANCELED)
        } else {
            val side = minOf(source.width, source.height)
            // Centre square: a 1200x800 image gives side 800 at offset (200, 0), and an 800x1200
            // one gives offset (0, 200).
            val square = Bitmap.createBitmap(source, (source.width - side) / 2, (source.height - side) / 2, side, side)
            // The timestamp names a new file on each crop; nothing here removes earlier ones.
            val file = File(filesDir, "crop_${System.currentTimeMillis()}.png")
            // PNG is lossless, so the quality argument 100 has no effect.
            FileOutputStream(file).use { square.compress(Bitmap.CompressFormat.PNG, 100, it) }
            setResult(RESULT_OK, Intent().putExtra("cropped_uri", Uri.fromFile(file).toString()))
        }
        // Runs on every path, so the caller always gets either the uri or a cancel.
        finish()
    }
}

/*
 * Checks under Robolectric that the generated R ids resolve to the linked resources: the app name
 * string, a bitmap logo, opaque white and a FileProvider.
 */
package com.example

import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.core.content.FileProvider
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun checkedInRIdsResolveToTheLinkedResources() {
        assertEquals("Field Service", context.getString(R.string.app_name))
        assertTrue(context.getDrawable(R.drawable.amazoncopy_logo) is BitmapDrawable)
        assertEquals(0xFFFFFFFF.toInt(), context.getColor(R.color.white))
        // getProviderInfo looks the provider up by component in the merged manifest, so a missing
        // provider entry fails here, and its authority must be the package name plus fileprovider.
        val provider = context.packageManager.getProviderInfo(ComponentName(context, FileProvider::class.java), 0)
        assertEquals("${context.packageName}.fileprovider", provider.authority)
    }
}

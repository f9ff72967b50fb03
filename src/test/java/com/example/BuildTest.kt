package com.example

import android.graphics.drawable.BitmapDrawable
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ApplicationProvider
import com.example.ui.theme.MyApplicationTheme
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @get:Rule val compose = createComposeRule()

    @Test
    fun checkedInRIdsResolveToTheLinkedResources() {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        assertEquals("Field Service", context.getString(R.string.app_name))
        assertTrue(context.getDrawable(R.drawable.amazoncopy_logo) is BitmapDrawable)
        assertEquals(0xFFFFFFFF.toInt(), context.getColor(R.color.white))
        assertEquals("com.example.fileprovider",
            context.packageManager.getProviderInfo(android.content.ComponentName(context, androidx.core.content.FileProvider::class.java), 0).authority)
    }

    @Test
    fun composeRendersUnderTheAppTheme() {
        compose.setContent { MyApplicationTheme { Text("Olá") } }
        compose.onNodeWithText("Olá").assertIsDisplayed()
    }
}

package com.example

import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.example.data.remote.EndpointConfig
import com.example.stubs.BackOfficeStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BuildTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun checkedInRIdsResolveToTheLinkedResources() {
        assertEquals("Field Service", context.getString(R.string.app_name))
        assertTrue(context.getDrawable(R.drawable.amazoncopy_logo) is BitmapDrawable)
        assertEquals(0xFFFFFFFF.toInt(), context.getColor(R.color.white))
        val provider = context.packageManager.getProviderInfo(ComponentName(context, FileProvider::class.java), 0)
        assertEquals("${context.packageName}.fileprovider", provider.authority)
    }

    @Test
    fun mainActivityStartsOnTheSignInScreen() {
        val backOffice = BackOfficeStub()
        EndpointConfig(context).endpointUrl = backOffice.start()
        try {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.onNodeWithText("Entrar com WhatsApp").assertIsDisplayed()
            }
        } finally {
            backOffice.stop()
        }
    }
}

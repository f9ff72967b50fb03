package com.example

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Divider
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.data.remote.UserDto
import com.example.ui.theme.FieldBorder
import com.example.ui.theme.FieldDarkGreen
import com.example.ui.theme.FieldGreen
import com.example.ui.theme.FieldRed
import com.example.ui.theme.FieldTextPrimary
import com.example.ui.theme.FieldTextSecondary
import com.example.ui.viewmodel.FieldServiceViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The title and subtitle depend on selectedOrderId first and the current screen second. The
 * right-hand button jumps to settings.
 */
@Composable
private fun TopBar(
    viewModel: FieldServiceViewModel,
    scope: CoroutineScope,
    drawerState: DrawerState,
    selectedOrderId: Long?,
    currentScreenState: MutableState<AppNavigationItem>,
    authUser: UserDto?
) {
    // Delegating to the caller's MutableState makes the assignment in the settings button write
    // back to the shared state, so the whole screen recomposes, not only this bar.
    var currentScreen by currentScreenState
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .statusBarsPadding(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 12.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // DrawerState.open() is a suspend call, so it runs in the caller's scope instead
                // of directly in the click handler.
                IconButton(
                    onClick = { scope.launch { drawerState.open() } },
                    modifier = Modifier.testTag("hamburger_menu_button")
                ) {
                    Icon(
                        imageVector = Icons.Default.Menu,
                        contentDescription = "Abrir menu",
                        tint = FieldDarkGreen
                    )
                }

                Spacer(modifier = Modifier.width(6.dp))

                Column {
                    Text(
                        text = when {
                            // selectedOrderId is checked before any screen, so while an order is
                            // open the title stays on the order even if currentScreen changes.
                            selectedOrderId != null -> "Atendimento da OS"
                            currentScreen == AppNavigationItem.MINHAS_OS -> "Minhas OS"
                            currentScreen == AppNavigationItem.ENTREGADOR_OS -> "Entregador OS"
                            currentScreen == AppNavigationItem.IMAGEM_OS -> "Imagem OS"
                            currentScreen == AppNavigationItem.CLEIDIA -> "CleidIA Impressoras"
                            currentScreen == AppNavigationItem.OS_CONCLUIDAS -> "OS Concluídas"
                            currentScreen == AppNavigationItem.CONFIGURACOES -> "Dados do Técnico"
                            else -> "Gestão APP"
                        },
                        style = MaterialTheme.typography.titleMedium,
                        color = FieldDarkGreen,
                        fontWeight = FontWeight.ExtraBold
                    )
                    // An open order replaces the user subtitle. Otherwise a blank display name
                    // falls through to the configured name. A configured name that is blank or
                    // contains "Fulano" in any case is also skipped, leaving the fixed default.
                    val subtitle = if (selectedOrderId != null) {
                        "Fluxo em Campo"
                    } else {
                        // Signed-in user's name first, then the configured technician name.
                        authUser?.displayName?.takeIf { it.isNotBlank() }
                            ?: viewModel.repository.endpointConfig.technicianName
                                .takeIf { it.isNotBlank() && !it.contains("Fulano", ignoreCase = true) }
                            ?: "Técnico de Campo"
                    }
                    Text(
                        text = subtitle,
                        style = MaterialTheme.typography.bodySmall,
                        color = FieldTextSecondary
                    )
                }
            }

            // Only currentScreen is set here and selectedOrderId is left untouched, so the title
            // keeps reading "Atendimento da OS" while an order is selected.
            IconButton(
                onClick = { currentScreen = AppNavigationItem.CONFIGURACOES },
                modifier = Modifier.testTag("top_settings_button")
            ) {
                Icon(
                    imageVector = if (currentScreen == AppNavigationItem.CONFIGURACOES) Icons.Filled.Settings else Icons.Outlined.Settings,
                    contentDescription = "Configurações",
                    tint = if (currentScreen == AppNavigationItem.CONFIGURACOES) FieldGreen else FieldTextSecondary
                )
            }
        }
        Divider(color = FieldBorder, thickness = 1.dp)
    }
}

/**
 * This only renders the drawer. Selection and logout are handed back through the callbacks.
 */
@Composable
private fun DrawerContent(
    currentScreen: AppNavigationItem,
    authUser: UserDto?,
    onSelect: (AppNavigationItem) -> Unit,
    onLogout: () -> Unit,
) {
    // fillMaxHeight gives the weighted spacer below a bounded height to fill, which pins the
    // session block to the bottom.
    Column(modifier = Modifier.fillMaxHeight().padding(16.dp)) {
        Text(
            "Navegação",
            color = FieldDarkGreen,
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        Text(
            "Acesso rápido aos módulos disponíveis.",
            color = FieldTextSecondary,
            style = MaterialTheme.typography.bodyMedium
        )
        Spacer(modifier = Modifier.height(12.dp))
        // List order is the drawer order. Each test tag comes from the enum name, so MINHAS_OS
        // becomes "nav_item_minhas-os", and renaming a constant changes its tag.
        listOf(
            AppNavigationItem.VISAO_GERAL to "Início",
            AppNavigationItem.MINHAS_OS to "Minhas OS",
            AppNavigationItem.ENTREGADOR_OS to "Entregador OS",
            AppNavigationItem.IMAGEM_OS to "Imagem OS",
            AppNavigationItem.CLEIDIA to "CleidIA Imports",
            AppNavigationItem.OS_CONCLUIDAS to "OS Concluídas",
            AppNavigationItem.CONFIGURACOES to "Configurações"
        ).forEach { (item, title) ->
            NavigationDrawerItem(
                label = { Text(title, color = if (currentScreen == item) FieldGreen else FieldTextPrimary) },
                selected = currentScreen == item,
                onClick = { onSelect(item) },
                icon = { Icon(item.fallbackMaterialIcon, contentDescription = null, tint = if (currentScreen == item) FieldGreen else FieldTextSecondary) },
                modifier = Modifier.testTag("nav_item_${item.name.lowercase().replace('_', '-')}")
            )
        }
        // The spacer takes all the leftover height, so the session block stays at the bottom
        // however many items are listed above.
        Spacer(modifier = Modifier.weight(1f))
        Divider(color = FieldBorder)
        Spacer(modifier = Modifier.height(12.dp))
        Text(
            "Sessão do técnico",
            color = FieldTextSecondary,
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.SemiBold
        )
        // A null user or blank name hides both the name and its spacer, so no empty gap is left.
        val sessionName = authUser?.displayName?.takeIf { it.isNotBlank() }
        if (sessionName != null) {
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                sessionName,
                color = FieldTextPrimary,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold
            )
        }
        // The email row follows the same rule as the name. With both missing, only the header and
        // the button remain.
        val sessionEmail = authUser?.email?.takeIf { it.isNotBlank() }
        if (sessionEmail != null) {
            Spacer(modifier = Modifier.height(2.dp))
            Text(sessionEmail, color = FieldTextSecondary, style = MaterialTheme.typography.bodySmall)
        }
        Spacer(modifier = Modifier.height(8.dp))
        // The logout tag shares the "nav_item_" prefix but is not built from the list above, so it
        // must be kept in step by hand.
        OutlinedButton(
            onClick = onLogout,
            modifier = Modifier
                .fillMaxWidth()
                .testTag("nav_item_logout"),
            shape = RoundedCornerShape(14.dp),
            border = BorderStroke(1.dp, FieldBorder),
            colors = ButtonDefaults.outlinedButtonColors(containerColor = Color.White)
        ) {
            Text("SAIR DA CONTA", color = FieldRed, fontWeight = FontWeight.ExtraBold)
        }
        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The loading screen fills the whole screen on the brand background, with no drawer or top bar.
 */
@Composable
private fun LoadingScreen() {
    Box(modifier = Modifier.fillMaxSize().background(FieldDarkGreen), contentAlignment = Alignment.Center) {
        Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.Center) {
            CircularProgressIndicator(color = Color.White, strokeWidth = 4.dp, modifier = Modifier.size(48.dp))
            Spacer(modifier = Modifier.height(24.dp))
            Text("Carregando ambiente seguro...", color = Color.White, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        }
    }
}
